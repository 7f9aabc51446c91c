/*
 * Drives the question list, remark and voice-of-customer screens against the stub server that
 * StubServerTest starts fresh for each test. The checks read the saved preferences, the dialogs
 * shown and the query values the server kept. Other tests cover the offline paths and the GET,
 * POST and Alert helpers.
 */
package com.talratro.android.VwserviceInstantFeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class FeedbackTest extends StubServerTest {

    @Test
    public void questionRatingsAreSavedAndSentWithTheRemark() {
        // The lookup saves the customer's answer in the preferences, and the question screen built
        // next lists its three questions from there.
        lookUp(R.id.radioButton_Mobile, "9800000001");
        FeedbackActivity questions = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(3, questions.adapter.getCount());
        View row = questions.adapter.getView(0, null, questions.listfeedback);
        assertEquals("1.", ((TextView) row.findViewById(R.id.txt_feedback_no)).getText().toString());
        // Each question row starts at one star.
        assertEquals(1f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        ((RatingBar) questions.adapter.getView(1, null, questions.listfeedback).findViewById(R.id.ratingBar)).setRating(4.5f);

        questions.btn_submit.performClick();
        // Ids and ratings are saved comma-joined in row order: rows 0 and 2 keep 1, and row 1 has
        // 5.
        assertEquals("1,2,3", MainActivity.sp.getString("QUESTIONPK", null));
        assertEquals("1,5,1", MainActivity.sp.getString("RATING", null));
        Intent next = shadowOf(questions).getNextStartedActivity();
        assertEquals(VOCActivity.class.getName(), next.getComponent().getClassName());

        VOCActivity voc = Robolectric.buildActivity(VOCActivity.class, next).setup().get();
        assertEquals("Asha Patel", voc.txt_customer_name.getText().toString());
        voc.txt_voc.setText("Quick and friendly");
        voc.btn_submit.performClick();
        // Background tasks run inline (see StubServerTest), so idling the main looper delivers the
        // server's answer.
        idle();
        assertEquals("Thank you for your feedback on 3 questions", dialogMessage());
        Map<String, String> kept = server.kept.get(0);
        // FeedbackPoint equals the saved RATING, and the chassis number comes from the earlier
        // chassis-free mobile lookup's saved vehicle.
        assertEquals("1,5,1", kept.get("FeedbackPoint"));
        assertEquals("Quick and friendly", kept.get("Remark"));
        assertEquals("CH1001", kept.get("chassis_number"));

        // A cached result without its question array lists no questions.
        MainActivity.sp.edit().putString("result", "{}").commit();
        assertEquals(0, Robolectric.buildActivity(FeedbackActivity.class).setup().get().adapter.getCount());
    }

    @Test
    public void remarkScreenLabelsTheStarsAndHandsRemarkAndRatingOn() {
        FeedbackRemarkActivity remark = Robolectric.buildActivity(FeedbackRemarkActivity.class).setup().get();
        // The label index equals the whole number of stars.
        String[] labels = {"(Please rate)", "1 - Poor", "2 - Poor", "3 - Average", "4 - Good", "5 - Excellent"};
        for (int stars = 5; stars >= 0; stars--) {
            remark.ratingBar.setRating(stars);
            assertTrue(remark.txt_ratingBar.getText().toString().startsWith("Your Rating: " + labels[stars]));
        }
        remark.ratingBar.setRating(3.5f);
        remark.txt_additionalremarks.setText("Washed the car too");
        remark.btn_submit.performClick();
        Intent next = shadowOf(remark).getNextStartedActivity();
        // 3.5 stars is handed on as the Rating extra "4".
        assertEquals("4", next.getStringExtra("Rating"));

        // No question ratings were saved before, so the server refuses the submission.
        VOCActivity voc = Robolectric.buildActivity(VOCActivity.class, next).setup().get();
        assertEquals("Washed the car too", voc.txt_voc.getText().toString());
        voc.btn_submit.performClick();
        idle();
        assertEquals("Feedback is missing its questions or ratings", dialogMessage());
        assertTrue(server.kept.isEmpty());
    }

    @Test
    public void offlineScreensShowTheDialogAndSendNothing() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can go back online later; a null active network is what the app treats
        // as offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String offline = "You are offline please check your internet connection";
        FeedbackActivity questions = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The question screen shows the offline dialog as soon as it is created.
        assertEquals(offline, dialogMessage());
        // Back online, Submit on the screen that listed nothing opens nothing.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        questions.btn_submit.performClick();
        assertNull(shadowOf(questions).getNextStartedActivity());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildActivity(FeedbackRemarkActivity.class).setup();
        assertEquals(offline, dialogMessage());

        // Without this dismissal, the remark screen's offline dialog would still be showing, and
        // the last check could pass even if the VOC screen showed nothing.
        ShadowDialog.getLatestDialog().dismiss();
        VOCActivity voc = Robolectric.buildActivity(VOCActivity.class).setup().get();
        voc.btn_submit.performClick();
        idle();
        assertEquals(offline, dialogMessage());
        assertTrue(server.kept.isEmpty());
    }

    @Test
    public void helpersGetAndPostOrGiveEmpty() throws Exception {
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        // Nothing listens on port 1, so requests there fail.
        String link = app.getString(R.string.str_link_live), unreachable = "http://127.0.0.1:1/";
        // A login with no form values finds no customer and gets status "0".
        assertTrue(app.GetJSONfromURL(link + "login").startsWith("{\"status\":\"0\""));
        assertEquals("", app.GetJSONfromURL(unreachable));
        assertTrue(FeedbackActivity.POST(link + "feedback?QuestionPK=1&FeedbackPoint=5", app).contains("on 1 questions"));
        assertEquals("", FeedbackActivity.POST(unreachable, app));

        VOCActivity voc = Robolectric.buildActivity(VOCActivity.class).setup().get();
        app.Alert(voc, "Title", "Message", "OK", R.drawable.confirm);
        assertEquals("Message", dialogMessage());
        // Alerts cannot be dismissed with the back key.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }
}
