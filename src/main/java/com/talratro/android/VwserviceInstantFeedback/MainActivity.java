/*
 * Looks up a customer by chassis number, mobile number or registration number and shows the
 * profile and vehicle data the server returns. It then confirms the registered mobile number with
 * a one-time code before opening the feedback screen. The three radio buttons set the static FLAG,
 * which POST sends along with the typed value. Each of the three AsyncTask subclasses reads the
 * shared URL field, runs a static POST helper on a background thread, and parses the JSON reply on
 * the UI thread. The private SharedPreferences file named by str_preference is the shared store:
 * the lookup writes profile and vehicle keys into it, and the OTP and profile-update requests read
 * phone1 and the *_updated keys back out, so those requests send the "-" default unless a lookup
 * ran first.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen drives the whole flow. Views are found once in onCreate and then shown or hidden as
 * the lookup succeeds or fails, while the popups for editing details and picking a vehicle are
 * inflated fresh on each open.
 */
public class MainActivity extends AppCompatActivity {
    Button btn_getCustomerDetails, btn_EditDetails;
    LinearLayout linearLayout1;
    PopupWindow popupWindow;
    /**
     * These views are static because the static POST helper reads txt_RegistrationNo, and the
     * tasks' result handlers update the rest, all through class-level references.
     */
    static LinearLayout layout_customerdetails;
    static TextView txt_title, txt_customer_name, txt_customer_contactno, txt_email,
            txt_model, txt_variant,txt_header;
    static EditText txt_RegistrationNo;
    RadioButton rb_chassisno, rb_mobileno, rb_registrationno;
    /**
     * Each click handler sets URL just before it executes its task, and doInBackground reads it.
     * Whichever handler ran last therefore decides which endpoint a task posts to.
     */
    String URL;
    /**
     * FLAG is "1" for chassis number, "2" for mobile number and "3" for registration number. It is
     * sent as is_flag and also picks the error text and the result title. Being static, it
     * outlives a restart of the activity, which is why onCreate resets it.
     */
    static String CHASSISNO, FLAG = "2";
    static Button btn_change, btn_start_no, btn_start_yes;
    /**
     * On each successful lookup this list is rebuilt with one UserDetail per vehicle in the
     * response.
     */
    static List<UserDetail> ArrayData_Att;
    MyApp objHelper;
    /**
     * This static handle on the preference file lets the static POST_OTP and POST_UpdateDetails
     * methods read stored values without an activity reference.
     */
    static SharedPreferences sp;
    /**
     * This list backs the vehicle-selection popup, where list positions index it directly. It is
     * cleared and refilled only when a lookup returns something other than exactly one vehicle.
     */
    final List<Vehicle> ArrayData_Vehicle = new ArrayList<Vehicle>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_main);
            layout_customerdetails = (LinearLayout) findViewById(R.id.layout_customerdetails);
            SharedPreferences preferences = getSharedPreferences(
                    getResources().getString(R.string.str_preference), MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Wiping the preferences at startup means no profile, OTP or staged edit from an
            // earlier session can feed the requests made in this one.
            editor.clear().commit();//clear preferences
            // FLAG has to be reset here because it is static. After btn_start_no relaunches the
            // activity, FLAG would otherwise keep the last selected mode while the layout shows
            // Mobile No checked.
            FLAG = "2";// the layout starts with Mobile No checked

            sp = getSharedPreferences(
                    getResources().getString(R.string.str_preference),
                    MODE_PRIVATE);

            rb_chassisno = (RadioButton) findViewById(R.id.radioButton_Chassis);
            rb_mobileno = (RadioButton) findViewById(R.id.radioButton_Mobile);
            rb_registrationno = (RadioButton) findViewById(R.id.radioButton_Regsitrationno);
            txt_RegistrationNo = (EditText) findViewById(R.id.txt_RegistrationNo);

            txt_title = (TextView) findViewById(R.id.txt_title);
            txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
            txt_customer_contactno = (TextView) findViewById(R.id.txt_customer_contactno);
            txt_email = (TextView) findViewById(R.id.txt_email);
            txt_model = (TextView) findViewById(R.id.txt_model);
            txt_variant = (TextView) findViewById(R.id.txt_variant);
            txt_header = (TextView) findViewById(R.id.txt_header);

            btn_getCustomerDetails = (Button) findViewById(R.id.btn_GetCustomerDetails);
            btn_EditDetails = (Button) findViewById(R.id.btn_EditDetails);

            btn_start_no = (Button) findViewById(R.id.btn_start_no);
            btn_start_yes = (Button) findViewById(R.id.btn_start_yes);
            btn_change = (Button) findViewById(R.id.btn_change);

            // Each radio handler checks its own button, unchecks the other two by hand, changes
            // the input hint and sets FLAG, so FLAG always matches the checked button.
            rb_chassisno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txt_RegistrationNo.setHint("Enter Chassis No");
                    rb_chassisno.setChecked(true);
                    rb_mobileno.setChecked(false);
                    rb_registrationno.setChecked(false);
                    FLAG = "1";
                }
            });
            rb_mobileno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txt_RegistrationNo.setHint("Enter Mobile No");
                    rb_chassisno.setChecked(false);
                    rb_mobileno.setChecked(true);
                    rb_registrationno.setChecked(false);
                    FLAG = "2";
                }
            });
            rb_registrationno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txt_RegistrationNo.setHint("Enter Registration No");
                    rb_chassisno.setChecked(false);
                    rb_mobileno.setChecked(false);
                    rb_registrationno.setChecked(true);
                    FLAG = "3";
                }
            });
            btn_getCustomerDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty or whitespace-only input never reaches the server. The error text
                    // follows FLAG, for example "Enter Registration No" when FLAG is "3", and
                    // focus returns to the field.
                    if (txt_RegistrationNo.getText().length() == 0 || txt_RegistrationNo.getText().toString().trim().isEmpty()) {
                        switch (FLAG) {
                            case "1":
                                txt_RegistrationNo.setError("Enter Chassis No");
                                break;
                            case "2":
                                txt_RegistrationNo.setError("Enter Mobile No");
                                break;
                            case "3":
                                txt_RegistrationNo.setError("Enter Registration No");
                                break;
                        }
                        txt_RegistrationNo.requestFocus();
                        return;
                    } else if (objHelper.isNetworkConnected(MainActivity.this)) {
                        SharedPreferences preferences = getSharedPreferences(
                                getResources().getString(R.string.str_preference),
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // Clearing before each lookup removes the previous customer's keys,
                        // including staged *_updated values and any stored OTP, so they cannot mix
                        // with the new customer's data.
                        editor.clear().commit();//clear preferences
                        HideKeyboad();
                        // The endpoint is the base link from resources with "login" appended. The
                        // task reads URL once it starts.
                        URL = getResources().getString(R.string.str_link_live) + "login";
                        HttpAsyncTask task = new HttpAsyncTask();
                        task.execute();
                    }

                }
            });
            btn_start_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // phone1 is written only by a successful lookup or a confirmed profile update.
                    // Before either has happened, the dialog shows "-".
                    String mobileno = sp.getString("phone1", "-");
                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                    alert.setTitle("Please Confirm your mobilie number to send OTP");
                    alert.setMessage("Your registered mobile number is : " + mobileno);
                    alert.setIcon(R.drawable.confirm);
                    alert.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            HideKeyboad();
                            URL = getResources().getString(R.string.str_link_live) + "send_otp";
                            HttpAsyncTask_OTP task = new HttpAsyncTask_OTP();
                            task.execute();
                        }
                    });
                    // Because the dialog cannot be cancelled, the user has to choose Confirm,
                    // which sends the OTP request, or Cancel.
                    alert.setCancelable(false);
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                }
            });

            btn_start_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishing and relaunching the same intent runs onCreate again. That clears
                    // preferences, resets FLAG and hides the details, which returns the screen to
                    // its starting state.
                    finish();
                    startActivity(getIntent());
                }
            });
            // The details block and the Yes/No buttons stay hidden until a lookup succeeds, and
            // onPostExecute of HttpAsyncTask makes them visible again.
            layout_customerdetails.setVisibility(View.INVISIBLE);
            btn_start_yes.setVisibility(View.INVISIBLE);
            btn_start_no.setVisibility(View.INVISIBLE);
            txt_header.setVisibility(View.INVISIBLE);
            HideKeyboad();

            // ctx is the static context the tasks and the vehicle popup use for dialogs, toasts
            // and preference access.
            ctx = this;
            linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
            btn_EditDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater layoutInflater
                            = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    // Each tap inflates a new full-screen popup and stores it in the shared
                    // popupWindow field. Later code that dismisses popupWindow therefore acts on
                    // whichever popup was opened last.
                    View popupView = layoutInflater.inflate(R.layout.popup, null);
                    popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.MATCH_PARENT);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setFocusable(true);
                    popupWindow.update();
                    popupWindow.showAtLocation(linearLayout1, Gravity.CENTER, 0, 0);
                    Button btnUpdate = (Button) popupView.findViewById(R.id.btn_edit_update);
                    Button btnCancel = (Button) popupView.findViewById(R.id.btn_edit_cancel);
                    final EditText txt_edit_Mobileno = (EditText) popupView.findViewById(R.id.txt_edit_Mobileno);
                    final EditText txt_edit_Address = (EditText) popupView.findViewById(R.id.txt_edit_Address);
                    final EditText txt_edit_Emailid = (EditText) popupView.findViewById(R.id.txt_edit_Emailid);
                    // The fields are prefilled from the profile values the lookup stored. With no
                    // lookup yet, each shows "-".
                    String mobileno = sp.getString("phone1", "-");
                    String address = sp.getString("address1", "-");
                    String emailid = sp.getString("email", "-");
                    txt_edit_Mobileno.setText(mobileno);
                    txt_edit_Address.setText(address);
                    txt_edit_Emailid.setText(emailid);
                    txt_edit_Mobileno.requestFocus();

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });
                    btnUpdate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The new values are staged under *_updated keys rather than
                            // overwriting phone1, address1 and email. The main keys change only
                            // after the server reports success in HttpAsyncTask_UpdateDetails.
                            SharedPreferences.Editor editor = sp.edit();
                            // This reads the old phone1 before any change to it, because the
                            // update URL names the profile by its current number.
                            String mobileno = sp.getString("phone1", "-");
                            editor.putString("phone1_updated", txt_edit_Mobileno.getText().toString());
                            editor.putString("address1_updated", txt_edit_Address.getText().toString());
                            editor.putString("email_updated", txt_edit_Emailid.getText().toString());
                            editor.commit();
                            // The URL ends in profile_update/ followed by the stored number, for
                            // example a stored "-" when no lookup has run.
                            URL = getResources().getString(R.string.str_link_live) + "profile_update/" + mobileno;
                            HttpAsyncTask_UpdateDetails task = new HttpAsyncTask_UpdateDetails();
                            task.execute();
                        }
                    });
                }
            });

        }catch (Exception ex){
            // An exception anywhere in setup is logged, and the remaining setup steps after the
            // throwing line are skipped.
            Log.e("SIF","err"+ex.getMessage());
        }

        // This listener is registered outside the try block, so it is attached even if a step
        // inside the block threw.
        btn_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectVehicle_POPUP();
            }
        });
    }
    /**
     * Shows a full-screen list of ArrayData_Vehicle. Tapping a row stores that vehicle's model,
     * variant, chassis number and registration number in preferences, replacing the last-vehicle
     * values the lookup wrote, then shows its model and variant and closes the popup.
     */
    private void SelectVehicle_POPUP() {
        LayoutInflater layoutInflater
                = (LayoutInflater)getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_vehicle, null);
        popupWindow = new PopupWindow(
                popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(linearLayout1, Gravity.CENTER, 0, 0);
        ListView listView = (ListView)popupView.findViewById(R.id.list_vehicle);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into ArrayData_Vehicle, which works because the
                // adapter is built from that same list in the same order.
                String strvariant = ArrayData_Vehicle.get(position).getVariant().toString();
                String strmodel = ArrayData_Vehicle.get(position).getModel().toString();
                String strchassis_number = ArrayData_Vehicle.get(position).getChassis_number().toString();
                String strcar_registration_number = ArrayData_Vehicle.get(position).getCar_registration_number().toString();
                // It reaches preferences through the static ctx rather than sp, but both name the
                // same private file, so the vehicle keys land beside the profile keys.
                SharedPreferences preferences = ctx.getSharedPreferences(ctx.getResources().getString(R.string.str_preference), ctx.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("model", strmodel);
                editor.putString("variant", strvariant);
                editor.putString("chassis_number", strchassis_number);
                editor.putString("car_registration_number", strcar_registration_number);
                editor.commit();
                txt_model.setText(strmodel);
                txt_variant.setText(strvariant);
                popupWindow.dismiss();
            }
        });
        ListAdapter_Vehicle listAdapter = new ListAdapter_Vehicle(ArrayData_Vehicle, MainActivity.this);
        listView.setAdapter(listAdapter);
        // The plain adapter is wrapped so rows animate in from the bottom, starting after 300 ms.
        // The second setAdapter call replaces the plain adapter with the wrapper.
        SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(listAdapter);
        swingBottomInAnimationAdapter.setAbsListView(listView);
        swingBottomInAnimationAdapter.getViewAnimator().setInitialDelayMillis(300);
        listView.setAdapter(swingBottomInAnimationAdapter);
    }

    static Context ctx;
    private static Handler myHandler;

    /**
     * Sends a form-encoded POST with enter_login set to the trimmed input and is_flag set to FLAG.
     * For example, FLAG "3" and input " AB12 " send enter_login=AB12&is_flag=3. On any exception
     * it logs and returns "", which then fails JSON parsing in onPostExecute, so the user sees
     * only the progress dialog close.
     */
    public static String POST(String url,Context ctx) {
        String result = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            List urlParameters = new ArrayList(2);
            // The EditText's text is read here on the background thread, since doInBackground is
            // the caller.
            urlParameters.add(new BasicNameValuePair("enter_login", txt_RegistrationNo.getText().toString().trim()));
            urlParameters.add(new BasicNameValuePair("is_flag", FLAG));
            httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            // When there is a body, it is read in full into one string for the caller to parse as
            // JSON.
            if (inputStream != null) {
                result = convertInputStreamToString(ctx, inputStream);
            } else
                Log.e("SIF", "null inputstream");
        } catch (Exception ex) {
            Log.e("SIF", "err:" + ex.getMessage());
        }
        return result;
    }
    /**
     * Runs the customer lookup. The progress dialog is created together with the task, on the UI
     * thread inside the click handler, and is shown in onPreExecute and dismissed first thing in
     * onPostExecute.
     */
    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog pDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            return POST(URL, MainActivity.this);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setTitle("VW: Get Customer Details");
            pDialog.setInverseBackgroundForced(true);
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            String sText = MainActivity.this.getString(R.string.str_waiting);
            Drawable dProgressBar = MainActivity.this.getResources().getDrawable(R.drawable.my_progress_indeterminate);
            pDialog.setIndeterminateDrawable(dProgressBar);
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sText);
            // The span covers the whole waiting text, from 0 to its length, so the entire message
            // renders in black.
            mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, sText.length(), 0);
            pDialog.setMessage(mSpannableStringBuilder);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            myHandler = new Handler();
            try {
                // The reply must carry both status and messenge keys. A missing key or a body that
                // is not JSON throws JSONException, which is only logged.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("messenge");

                // Only an exact "1" counts as success. A status of " 1" passes the emptiness test
                // but fails compareTo, so it goes to the failure branch.
                if (status.trim().isEmpty() == false && status.compareTo("1") == 0) {
                    JSONObject jsonObject_result = jsonObject.getJSONObject("result");
                    JSONArray jsonArray_user = jsonObject_result.getJSONArray("user");
                    JSONObject jsonObject_user = null;
                    JSONObject jsonObject_user_profile = jsonObject_result.getJSONObject("user_profile");
                    ArrayData_Att = new ArrayList<UserDetail>();
                    String chassis_number = "";
                    String car_registration_number = "";
                    String model = "";
                    String variant="";
                    // After the loop, model, variant, chassis_number, car_registration_number and
                    // jsonObject_user hold the last vehicle in the array, and those last values
                    // become the stored defaults. With an empty array the strings stay "" and
                    // jsonObject_user stays null.
                    for (int i = 0; i < jsonArray_user.length(); i++) {
                        jsonObject_user = jsonArray_user.getJSONObject(i);
                        model = jsonObject_user.getString("model").toString().trim();
                        variant = jsonObject_user.getString("variant").toString().trim();
                        chassis_number = jsonObject_user.getString("chassis_number").toString().trim();
                        car_registration_number = jsonObject_user.getString("car_registration_number").toString().trim();
                        UserDetail mListView_att = new UserDetail(model, variant, chassis_number, car_registration_number);
                        ArrayData_Att.add(mListView_att);
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("model", model);
                    editor.putString("variant", variant);
                    editor.putString("chassis_number", chassis_number);
                    editor.putString("car_registration_number", car_registration_number);
                    // VEHICLE keeps the whole vehicle array as JSON text, and result keeps the
                    // entire result object, for later readers of the preference file.
                    editor.putString("VEHICLE", jsonArray_user.toString());
                    editor.putString("result", String.valueOf(jsonObject_result));
                    editor.putString("name", jsonObject_user_profile.getString("name").trim());
                    editor.putString("phone1", jsonObject_user_profile.getString("phone1").trim());
                    String email = jsonObject_user_profile.getString("email").trim();

                    // fall back to a default address when the profile has none
                    if (email.trim().isEmpty() == true || email.length() == 0) {
                         email = "feedback.desk@mail.example";
                        editor.putString("email", email);
                    }else
                    { editor.putString("email", email);}


                    editor.putString("address1", jsonObject_user_profile.getString("address1").trim());
                    // Putting null for a key in a SharedPreferences editor removes it, so any
                    // earlier SIGNATURE entry is dropped.
                    editor.putString("SIGNATURE", null);
                    editor.commit();
                    String str_title = "";
                    // The title echoes the input exactly as typed, untrimmed, with a prefix chosen
                    // by FLAG. For example, FLAG "2" with input 98765 gives "DETAILS OF MOBILE NO:
                    // 98765".
                    switch (FLAG) {
                        case "1":
                            str_title = "DETAILS OF CHASSIS NO: " + txt_RegistrationNo.getText();
                            break;
                        case "2":
                            str_title = "DETAILS OF MOBILE NO: " + txt_RegistrationNo.getText();
                            break;
                        case "3":
                            str_title = "DETAILS OF REGISTRATION NO: " + txt_RegistrationNo.getText();
                            break;
                    }
                    txt_title.setText(str_title);
                    layout_customerdetails.setVisibility(View.VISIBLE);
                    btn_start_yes.setVisibility(View.VISIBLE);
                    btn_start_no.setVisibility(View.VISIBLE);
                    txt_header.setVisibility(View.VISIBLE);
                    txt_customer_contactno.setText(jsonObject_user_profile.getString("phone1").trim());
                    txt_email.setText(jsonObject_user_profile.getString("email").trim());
                    txt_customer_name.setText(jsonObject_user_profile.getString("name").trim());
                    // With exactly one vehicle, the change button is hidden and that vehicle's
                    // model and variant are shown directly. Any other count, including zero, fills
                    // ArrayData_Vehicle and opens the selection popup, which is empty when the
                    // array was empty.
                    if (jsonArray_user.length() == 1) {
                        btn_change.setVisibility(View.INVISIBLE);
                        try {
                            txt_model.setText(jsonObject_user.getString("model").trim());
                            txt_variant.setText(jsonObject_user.getString("variant").trim());
                        } catch (JSONException ex) {
                            Log.e("SIF", "err: " + ex.getMessage());
                        }
                    } else {
                        btn_change.setVisibility(View.VISIBLE);
                        ArrayData_Vehicle.clear();
                        for (int i = 0; i < jsonArray_user.length(); i++) {
                            jsonObject_user = jsonArray_user.getJSONObject(i);
                            String strmodel = jsonObject_user.getString("model").toString().trim();
                            String strvariant = jsonObject_user.getString("variant").toString().trim();
                            String strchassis_number = jsonObject_user.getString("chassis_number").toString().trim();
                            String strcar_registration_number = jsonObject_user.getString("car_registration_number").toString().trim();
                            Vehicle mListView_Vehicle = new Vehicle(strmodel, strvariant,strchassis_number, strcar_registration_number);
                            ArrayData_Vehicle.add(mListView_Vehicle);
                        }
                        SelectVehicle_POPUP();
                    }

                } else {
                    // On a non-success status the details are hidden again, and the server's
                    // message is shown both as a dialog and as a toast.
                    layout_customerdetails.setVisibility(View.INVISIBLE);
                    btn_start_yes.setVisibility(View.INVISIBLE);
                    btn_start_no.setVisibility(View.INVISIBLE);
                    txt_header.setVisibility(View.INVISIBLE);
                    new AlertDialog.Builder(ctx)
                            .setTitle("VW: SIF")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException ex) {
                Log.e("InputStream", "error: " + ex.getMessage());
            }
        }
    }

    /**
     * Posts the stored phone1 as the only form field and returns the raw body, or "" after logging
     * if anything fails. With no lookup done, the value sent is "-".
     */
    public static String POST_OTP(String url, Context ctx) {
        String result = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            String mobileno = sp.getString("phone1", "-");
            List urlParameters = new ArrayList(1);
            urlParameters.add(new BasicNameValuePair("phone1", mobileno));
            httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                result = convertInputStreamToString(ctx, inputStream);
            } else
                Log.e("SIF", "null inputstream");
        } catch (Exception ex) {
            Log.e("SIF", "err:" + ex.getMessage());
        }
        return result;
    }

    /**
     * Requests a one-time code for the registered number and, on success, shows a dialog that
     * checks the typed code on the device against the code in the response.
     */
    private class HttpAsyncTask_OTP extends AsyncTask<String, Void, String> {
        private final ProgressDialog pDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            return POST_OTP(URL, MainActivity.this);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setTitle("VW: Send OTP");
            pDialog.setInverseBackgroundForced(true);
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            String sText = MainActivity.this.getString(R.string.str_waiting);
            Drawable dProgressBar = MainActivity.this.getResources().getDrawable(R.drawable.my_progress_indeterminate);
            pDialog.setIndeterminateDrawable(dProgressBar);
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sText);
            mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, sText.length(), 0);
            pDialog.setMessage(mSpannableStringBuilder);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            myHandler = new Handler();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("messenge");
                // On success the code from the response is stored under OTP, and the same value is
                // captured in get_otp for the check in the Submit handler.
                if (status.trim().isEmpty() == false && status.compareTo("1") == 0) {
                    JSONObject result_otp = jsonObject.getJSONObject("result");
                    final String get_otp = result_otp.getString("get_otp").toString().trim();
                    Log.e("SIF", "get_otp received");
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("OTP", get_otp);
                    editor.commit();
                    String mobileno = sp.getString("phone1", "-");
                    AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
                    alert.setTitle("Please verify your mobile number with OTP");
                    alert.setMessage("OTP sent successfully on your registered mobile number: " + mobileno);
                    // The input box is built in code and set as the dialog's view, so nothing in
                    // the layout files defines it.
                    final EditText input = new EditText(MainActivity.this);
                    input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    input.setGravity(Gravity.CENTER_HORIZONTAL);
                    alert.setView(input);
                    alert.setIcon(R.drawable.confirm);
                    alert.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String str = input.getText().toString();
                            // The comparison is an exact string match with no trimming, so "1234 "
                            // does not match "1234". A mismatch shows a toast and closes the
                            // dialog, and the user has to tap Yes again to request a new code.
                            if (str.equals(get_otp)) {
                                // Only a matching code opens FeedbackActivity. MainActivity is not
                                // finished, so it stays underneath.
                                Intent intent = new Intent(MainActivity.this, FeedbackActivity.class);
                                startActivity(intent);
                            } else {
                                Toast.makeText(getApplicationContext(), "Wrong OTP!", Toast.LENGTH_SHORT).show();
                                dialog.cancel();
                            }
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                } else {
                    // On failure the details are hidden just as after a failed lookup, and a later
                    // retry needs a new lookup to show them again.
                    layout_customerdetails.setVisibility(View.INVISIBLE);
                    btn_start_yes.setVisibility(View.INVISIBLE);
                    btn_start_no.setVisibility(View.INVISIBLE);
                    txt_header.setVisibility(View.INVISIBLE);
                    new AlertDialog.Builder(ctx)
                            .setTitle("VW: SIF")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .show();
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException ex) {
                Log.e("InputStream", "error: " + ex.getMessage());
            }
        }
    }

    /**
     * Sends the staged *_updated values as the form fields phone1, emailid and address1, while the
     * URL path carries the old number. Any key not staged goes as "-", and any failure returns ""
     * after logging.
     */
    public static String POST_UpdateDetails(String url, Context ctx) {
        String result = "";
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpClient httpClient = new DefaultHttpClient();
            String mobileno = sp.getString("phone1_updated", "-");
            String email = sp.getString("email_updated", "-");
            String address = sp.getString("address1_updated", "-");
            List urlParameters = new ArrayList(3);
            urlParameters.add(new BasicNameValuePair("phone1", mobileno));
            urlParameters.add(new BasicNameValuePair("emailid", email));
            urlParameters.add(new BasicNameValuePair("address1", address));
            httpPost.setEntity(new UrlEncodedFormEntity(urlParameters));
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse httpResponse = httpClient.execute(httpPost);
            InputStream inputStream = httpResponse.getEntity().getContent();
            if (inputStream != null) {
                result = convertInputStreamToString(ctx, inputStream);
            } else
                Log.e("SIF", "null inputstream");
        } catch (Exception ex) {
            Log.e("SIF", "err:" + ex.getMessage());
        }
        return result;
    }

    /**
     * Submits the edited profile. Only after a success reply does it copy the staged values into
     * the main profile keys and refresh the shown contact details.
     */
    private class HttpAsyncTask_UpdateDetails extends AsyncTask<String, Void, String> {
        private final ProgressDialog pDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            return POST_UpdateDetails(URL, MainActivity.this);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setTitle("VW: Update Details");
            pDialog.setInverseBackgroundForced(true);
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            String sText = MainActivity.this.getString(R.string.str_waiting);
            Drawable dProgressBar = MainActivity.this.getResources().getDrawable(R.drawable.my_progress_indeterminate);
            pDialog.setIndeterminateDrawable(dProgressBar);
            ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.BLACK);
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sText);
            mSpannableStringBuilder.setSpan(mForegroundColorSpan, 0, sText.length(), 0);
            pDialog.setMessage(mSpannableStringBuilder);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            myHandler = new Handler();
            try {
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("messenge");

                // On success the staged values replace phone1, address1 and email, so later OTP
                // requests go to the new number. On failure the main keys stay unchanged and the
                // staged keys remain until the next lookup clears them.
                if (status.trim().isEmpty() == false && status.compareTo("1") == 0) {
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                    SharedPreferences.Editor editor = sp.edit();
                    String mobileno = sp.getString("phone1_updated", "-");
                    String address = sp.getString("address1_updated", "-");
                    String emailid = sp.getString("email_updated", "-");
                    editor.putString("phone1", mobileno);
                    editor.putString("address1", address);
                    editor.putString("email", emailid);
                    editor.commit();
                    txt_email.setText(emailid);
                    txt_customer_contactno.setText(mobileno);
                   }
                // The message dialog appears in both the success and the failure case. Its OK
                // button dismisses popupWindow, which is the edit popup unless the vehicle popup
                // was opened after it.
                new AlertDialog.Builder(ctx)
                        .setTitle("VW: SIF")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                popupWindow.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();
            } catch (JSONException ex) {
                Log.e("InputStream", "error: " + ex.getMessage());
            }
        }
    }

    /**
     * Reads the stream line by line with the platform default charset and joins the lines with no
     * separator. That does not affect JSON parsing, because JSON strings cannot contain raw line
     * breaks. The stream is closed in finally even when a read throws.
     */
    private static String convertInputStreamToString(Context context, InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while ((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;
    }
    /**
     * Hides the soft keyboard using the focused view's window token. When no view has focus,
     * nothing happens.
     */
    private void HideKeyboad() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
