/*
 * Exercises the lookup screen against the stub server. A radio button picks the kind of number and
 * the lookup fills MainActivity's views and preferences; a customer with two vehicles chooses one
 * from a popup. The tests also cover the profile edit popup, No restarting the screen, Yes leading
 * through two OTP dialogs to the questions, and the offline path. MainActivity keeps its views in
 * static fields, so each check refers to the activity created last.
 */
package com.talratro.android.VwserviceInstantFeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends StubServerTest {

    @Test
    public void emptyBoxGetsAnErrorNamingTheChosenNumber() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.rb_mobileno.performClick();
        assertTrue(activity.rb_mobileno.isChecked());
        // The hint follows the chosen radio button.
        assertEquals("Enter Mobile No", MainActivity.txt_RegistrationNo.getHint().toString());
        // Details and the Yes button stay hidden until a lookup succeeds.
        assertEquals(View.INVISIBLE, MainActivity.layout_customerdetails.getVisibility());
        assertEquals(View.INVISIBLE, MainActivity.btn_start_yes.getVisibility());

        activity.btn_getCustomerDetails.performClick();
        // An empty box gets an error that repeats the chosen kind's hint, switching to "Enter
        // Chassis No" after Chassis is picked.
        assertEquals("Enter Mobile No", MainActivity.txt_RegistrationNo.getError().toString());
        activity.rb_chassisno.performClick();
        activity.btn_getCustomerDetails.performClick();
        assertEquals("Enter Chassis No", MainActivity.txt_RegistrationNo.getError().toString());
    }

    @Test
    public void looksCustomersUpByMobileChassisAndRegistrationNumber() {
        lookUp(R.id.radioButton_Mobile, "9800000001");
        // The title upper-cases the kind of number and appends the number typed.
        assertEquals("DETAILS OF MOBILE NO: 9800000001", MainActivity.txt_title.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.layout_customerdetails.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.btn_start_yes.getVisibility());
        assertEquals("Asha Patel", MainActivity.txt_customer_name.getText().toString());
        assertEquals("9800000001", MainActivity.txt_customer_contactno.getText().toString());
        assertEquals("asha@mail.example", MainActivity.txt_email.getText().toString());
        assertEquals("Hatchback 1.0", MainActivity.txt_model.getText().toString());
        assertEquals("Base", MainActivity.txt_variant.getText().toString());

        lookUp(R.id.radioButton_Chassis, "CH2002");
        assertEquals("DETAILS OF CHASSIS NO: CH2002", MainActivity.txt_title.getText().toString());
        assertEquals("Estate 2.0", MainActivity.txt_model.getText().toString());
        // The chosen vehicle's chassis number is saved for the later feedback request.
        assertEquals("CH2002", MainActivity.sp.getString("chassis_number", null));

        lookUp(R.id.radioButton_Regsitrationno, "GJ03EF3001");
        assertEquals("DETAILS OF REGISTRATION NO: GJ03EF3001", MainActivity.txt_title.getText().toString());
        assertEquals("Meena Joshi", MainActivity.txt_customer_name.getText().toString());
        // Her email is empty: the preferences get the fallback address.
        assertEquals("feedback.desk@mail.example", MainActivity.sp.getString("email", null));
    }

    @Test
    public void unknownNumberShowsTheServersMessage() {
        lookUp(R.id.radioButton_Mobile, "9000000000");
        // The server's "messenge" is shown as given, and the details layout stays hidden.
        assertEquals("No customer found for 9000000000", dialogMessage());
        assertEquals(View.INVISIBLE, MainActivity.layout_customerdetails.getVisibility());
    }

    @Test
    public void customerWithTwoVehiclesPicksOneFromThePopup() {
        MainActivity activity = lookUp(R.id.radioButton_Mobile, "9800000002");
        // Two vehicles in the answer open the picker instead of filling the details directly.
        assertTrue(activity.popupWindow.isShowing());
        ListView list = (ListView) activity.popupWindow.getContentView().findViewById(R.id.list_vehicle);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("MODEL: Estate 2.0", ((TextView) row.findViewById(R.id.model)).getText().toString());
        assertEquals("VARIANT: Sport", ((TextView) row.findViewById(R.id.variant)).getText().toString());

        // Picking row 1 closes the popup, shows that vehicle and saves its chassis number.
        list.performItemClick(row, 1, 1);
        assertFalse(activity.popupWindow.isShowing());
        assertEquals("Estate 2.0", MainActivity.txt_model.getText().toString());
        assertEquals("Sport", MainActivity.txt_variant.getText().toString());
        assertEquals("CH2002", MainActivity.sp.getString("chassis_number", null));

        // Change reopens the same picker.
        MainActivity.btn_change.performClick();
        assertTrue(activity.popupWindow.isShowing());
    }

    @Test
    public void editDetailsUpdatesPhoneAndEmail() {
        MainActivity activity = lookUp(R.id.radioButton_Mobile, "9800000001");
        activity.btn_EditDetails.performClick();
        View popup = activity.popupWindow.getContentView();
        // The edit popup is prefilled from the saved profile, here its address; Cancel closes it
        // without sending.
        assertEquals("12 Ring Road, Surat", ((EditText) popup.findViewById(R.id.txt_edit_Address)).getText().toString());
        popup.findViewById(R.id.btn_edit_cancel).performClick();
        assertFalse(activity.popupWindow.isShowing());

        activity.btn_EditDetails.performClick();
        popup = activity.popupWindow.getContentView();
        ((EditText) popup.findViewById(R.id.txt_edit_Mobileno)).setText("9811111111");
        ((EditText) popup.findViewById(R.id.txt_edit_Emailid)).setText("asha.new@mail.example");
        // Update posts to the stub's profile_update path. After the answer, the screen and the
        // saved phone1 both take the new values.
        popup.findViewById(R.id.btn_edit_update).performClick();
        idle();
        assertEquals("Profile updated", dialogMessage());
        assertEquals("9811111111", MainActivity.txt_customer_contactno.getText().toString());
        assertEquals("asha.new@mail.example", MainActivity.txt_email.getText().toString());
        assertEquals("9811111111", MainActivity.sp.getString("phone1", null));
    }

    @Test
    public void noStartsTheScreenAfresh() {
        MainActivity activity = lookUp(R.id.radioButton_Chassis, "CH1001");
        MainActivity.btn_start_no.performClick();
        // No finishes this screen and starts MainActivity again.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The new screen shows Mobile No checked, and a mobile number is looked up as one.
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The static fields now hold the fresh activity's views.
        MainActivity.txt_RegistrationNo.setText("9800000001");
        fresh.btn_getCustomerDetails.performClick();
        idle();
        assertEquals("DETAILS OF MOBILE NO: 9800000001", MainActivity.txt_title.getText().toString());
    }

    @Test
    public void yesConfirmsByOtpAndOnlyTheRightCodeOpensTheQuestions() {
        MainActivity activity = lookUp(R.id.radioButton_Mobile, "9800000001");
        MainActivity.btn_start_yes.performClick();
        // Yes first asks the customer to confirm the registered number.
        assertEquals("Your registered mobile number is : 9800000001", dialogMessage());

        enterOtp("wrong");
        // A wrong code only shows a toast and opens nothing.
        assertEquals("Wrong OTP!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity.btn_start_yes.performClick();
        // Passing null types the code the server sent, which the app saved under "OTP"; only that
        // code opens the questions.
        enterOtp(null);
        assertEquals(FeedbackActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Confirms the number, then types the given code, or the one the server sent when null. */
    private static void enterOtp(String code) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends the OTP request, and idling delivers the answer that opens the code
        // dialog.
        idle();
        AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("OTP sent successfully on your registered mobile number: 9800000001", dialogMessage());
        // The code box is the first child of the dialog's custom view frame.
        FrameLayout custom = (FrameLayout) otp.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(code != null ? code : MainActivity.sp.getString("OTP", null));
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void offlineLookupShowsTheDialogAndSendsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only this activity's connectivity manager is switched to offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.rb_mobileno.performClick();
        MainActivity.txt_RegistrationNo.setText("9800000001");
        activity.btn_getCustomerDetails.performClick();
        idle();
        assertEquals("You are offline please check your internet connection", dialogMessage());
        // No phone1 was saved, so the lookup stored nothing.
        assertNull(MainActivity.sp.getString("phone1", null));
    }
}
