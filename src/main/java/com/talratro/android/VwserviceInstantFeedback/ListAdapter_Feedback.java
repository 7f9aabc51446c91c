/*
 * Feeds the question list to a ListView, one row per Questions, showing its id, its text and an
 * editable star bar. Rows are recycled through a holder kept in the view tag. Each bar's tag
 * carries its current position, so the change listener writes the rounded rating back into the
 * right Questions. The list is held by reference, not copied, so these writes are what
 * FeedbackActivity reads on Submit.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

public class ListAdapter_Feedback extends BaseAdapter {
    List<Questions> valueList;
    Context context;
    public ListAdapter_Feedback(List<Questions> listValue, Context context) {

        this.context=context;
        this.valueList=listValue;

    }
    @Override
    public int getCount() {
        return this.valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem_Feedback viewItem;
        View view;
        if (convertView == null) {
            viewItem = new ViewItem_Feedback();
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.raw_feedback, null);
            viewItem.txt_feedback_no = (TextView) view.findViewById(R.id.txt_feedback_no);
            viewItem.txt_feedback_question = (TextView) view.findViewById(R.id.txt_feedback_question);
            viewItem.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            view.setTag(viewItem);
        }
        else
        {
            viewItem = (ViewItem_Feedback) convertView.getTag();
            view = convertView;


        }

        viewItem.txt_feedback_no.setText(String.valueOf(valueList.get(position).getId()).trim()+".");
        viewItem.txt_feedback_question.setText(String.valueOf(valueList.get(position).getEnglish_question()).trim());



        // The tag is set before setRating so that, if the listener left on a recycled bar fires
        // during setRating, it writes to this row's item with this row's own value.
        viewItem.ratingBar.setTag(position);
        // The stored rating must be a numeric string, or Float.valueOf throws.
        viewItem.ratingBar.setRating(Float.valueOf(valueList.get(position).getRating()));

        viewItem.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Here we just update the rating in the ArrayList
                int vPosition=(int)ratingBar.getTag();
                // Rounding halves up stores, for example, 3.5 stars as "4".
                int roundoff_rating = Math.round(rating) ;
                valueList.get(vPosition).setRating(roundoff_rating+"");
            }
        });

        return view;
    }
}
