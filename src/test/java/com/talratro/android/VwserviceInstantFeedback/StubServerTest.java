package com.talratro.android.VwserviceInstantFeedback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.FeedbackServer;

/** Runs each test against a fresh stub server; the app's background tasks run in line. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    FeedbackServer server;

    @Before
    public void startServer() throws Exception {
        server = new FeedbackServer(RuntimeEnvironment.getApplication().getString(R.string.str_link_live));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the dialog shown last. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** Starts the first screen and looks a number up, after choosing its kind with the given radio button. */
    static MainActivity lookUp(int radioButton, String number) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(radioButton).performClick();
        MainActivity.txt_RegistrationNo.setText(number);
        activity.btn_getCustomerDetails.performClick();
        idle();
        return activity;
    }
}
