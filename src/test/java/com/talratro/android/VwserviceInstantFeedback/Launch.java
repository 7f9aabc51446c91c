/*
 * Starts the stub server at str_link_live, builds MainActivity in Robolectric and prints its
 * visible text views as a tree, then stops the server. Each printed line gives the view's class,
 * its text, its hint in brackets when set, and "(checked)" for a checked radio or checkbox.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FeedbackServer;

/** The app's start, not a test: the stub server and MainActivity in Robolectric, and what the first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        FeedbackServer server = new FeedbackServer(RuntimeEnvironment.getApplication().getString(R.string.str_link_live));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        print(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void print(View view, String indent) {
        // Views that are INVISIBLE or GONE are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " [" + text.getHint() + "]" : "")
                    + (view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : ""));
        }
        // For a view that is not a ViewGroup the condition fails at once, so leaves recurse no
        // further; each level adds two spaces of indent.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
