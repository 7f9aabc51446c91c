package com.talratro.android.VwserviceInstantFeedback;

import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Holds the views of one question row of ListAdapter_Feedback.
 */
public class ViewItem_Feedback {
    TextView txt_feedback_no;
    TextView txt_feedback_question;
    RatingBar ratingBar;
}
