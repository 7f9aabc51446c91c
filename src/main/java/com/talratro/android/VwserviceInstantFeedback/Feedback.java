/*
 * Holds one feedback entry as a sequence number, question text, question key and rating, each a
 * mutable field with a getter and setter. The rating is kept as a String rather than a number, so
 * any parsing is left to whoever reads it.
 */
package com.talratro.android.VwserviceInstantFeedback;

public class Feedback {
    int no;
    String Question;
    String questionPK;
    String Rating;

    public Feedback(int no, String question, String questionPK, String rating) {
        this.no = no;
        this.Question = question;
        this.questionPK = questionPK;
        this.Rating = rating;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        this.Question = question;
    }

    public String getQuestionPK() {
        return questionPK;
    }

    public void setQuestionPK(String questionPK) {
        this.questionPK = questionPK;
    }

    public String getRating() {
        return Rating;
    }

    public void setRating(String rating) {
        this.Rating = rating;
    }

}
