/*
 * Takes the customer's free-text remark and posts it, with question ids and ratings, to the
 * "feedback" path under str_link_live as query values of a single request. QuestionPK and
 * FeedbackPoint come from intent extras of those names when present, otherwise from the QUESTIONPK
 * and RATING preferences. The click handler first writes the URL field and then starts
 * HttpAsyncTask. The task's background step posts that field through FeedbackActivity.POST, and
 * its result step turns the JSON answer into an alert.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice of customer: takes the customer's own words and sends them to the server with the ratings
 * that FeedbackActivity saved to preferences or FeedbackRemarkActivity passed as extras.
 */
public class VOCActivity extends AppCompatActivity {
    TextView txt_customer_name;
    EditText txt_voc;
    Button btn_submit;
    /**
     * Written by the Submit handler just before the task starts, and read by doInBackground, which
     * ignores its own arguments.
     */
    String URL;
    MyApp objHelper;
    SharedPreferences sp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voc);
        objHelper = (MyApp) getApplication();
        sp = getSharedPreferences(getResources().getString(R.string.str_preference), MODE_PRIVATE);

        txt_customer_name = (TextView) findViewById(R.id.txt_customer_name);
        txt_voc = (EditText) findViewById(R.id.txt_voc);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // A CUSTOMERNAME extra wins over the saved name; with neither, the label is empty.
        txt_customer_name.setText(extra("CUSTOMERNAME", sp.getString("name", "")));
        if (getIntent().hasExtra("Remark")) {
            txt_voc.setText(getIntent().getStringExtra("Remark"));
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no URL is built and no task starts, so nothing reaches the
                // server.
                if (objHelper.isNetworkConnected(VOCActivity.this)) {
                    // The values travel in the query, as POST sends no body.
                    Uri.Builder builder = Uri.parse(getResources().getString(R.string.str_link_live) + "feedback").buildUpon()
                            .appendQueryParameter("chassis_number", sp.getString("chassis_number", ""))
                            .appendQueryParameter("phone1", sp.getString("phone1", ""))
                            .appendQueryParameter("QuestionPK", extra("QuestionPK", sp.getString("QUESTIONPK", "")))
                            .appendQueryParameter("FeedbackPoint", extra("FeedbackPoint", sp.getString("RATING", "")))
                            .appendQueryParameter("Remark", txt_voc.getText().toString());
                    // These extras are added only when present, so a request from a screen that
                    // passed none of them carries just the five values above.
                    for (String key : new String[]{"Rating", "LCNO", "CUSTOMERDRIVER"}) {
                        String value = getIntent().getStringExtra(key);
                        if (value != null) {
                            builder.appendQueryParameter(key, value);
                        }
                    }
                    URL = builder.build().toString();
                    // A new task on each click, since an AsyncTask instance can execute only once.
                    HttpAsyncTask task = new HttpAsyncTask();
                    task.execute();
                }
            }
        });
    }

    /**
     * The extra of that name, or the given value when the extra is not there.
     */
    private String extra(String name, String otherwise) {
        String value = getIntent().getStringExtra(name);
        return value != null ? value : otherwise;
    }

    private class HttpAsyncTask extends AsyncTask<String, Void, String> {
        private final ProgressDialog pDialog = new ProgressDialog(VOCActivity.this);

        @Override
        protected String doInBackground(String... urls) {
            // POST gives an empty string when the server cannot be reached, as the tests show.
            return FeedbackActivity.POST(URL, VOCActivity.this);
        }

        @Override
        protected void onPreExecute() {
            pDialog.setTitle("Send Feedback");
            pDialog.setInverseBackgroundForced(true);
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(true);
            String sText = VOCActivity.this.getString(R.string.str_waiting);
            Drawable dProgressBar = VOCActivity.this.getResources().getDrawable(R.drawable.my_progress_indeterminate);
            pDialog.setIndeterminateDrawable(dProgressBar);
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(sText);
            mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sText.length(), 0);
            pDialog.setMessage(mSpannableStringBuilder);
            pDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            pDialog.dismiss();
            try {
                // An empty or non-JSON answer throws here, so the failure is only logged and no
                // alert appears, though the dialog is already gone.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("messenge");
                // Status "1" picks the confirm icon; any other status, such as "0" for a refused
                // submission, picks the warning icon. The server's "messenge" text is shown either
                // way.
                objHelper.Alert(VOCActivity.this, "Feedback", message, "OK",
                        status.compareTo("1") == 0 ? R.drawable.confirm : R.drawable.ic_action_warning);
            } catch (JSONException ex) {
                Log.e("SIF", "err: " + ex.getMessage());
            }
        }
    }
}
