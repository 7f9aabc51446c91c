/*
 * Carries one feedback question: its id and English text as parsed from the server JSON, and a
 * rating string. The rating starts at "1" in FeedbackActivity and is overwritten by
 * ListAdapter_Feedback as the user moves the stars.
 */
package com.talratro.android.VwserviceInstantFeedback;

public class Questions {
    String id;
    String english_question;
    String Rating;

    public Questions(String id, String english_question, String rating) {
        this.id = id;
        this.english_question = english_question;
        this.Rating = rating;
    }

    public String getRating() {

        return Rating;
    }

    public void setRating(String rating) {
        Rating = rating;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnglish_question() {
        return english_question;
    }

    public void setEnglish_question(String english_question) {
        this.english_question = english_question;
    }
}
