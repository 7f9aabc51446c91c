/*
 * Asks for one overall star rating and a free-text remark, then starts VOCActivity with them plus
 * class-wide customer details. The customer name, LC number, question keys, feedback point and
 * driver value are static fields that are read here but set elsewhere. They must be filled before
 * this screen opens, or the extras go out as null. The rating-bar listener keeps roundoff_rating
 * and its label in step, and Submit sends whatever rating it last saw.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

public class FeedbackRemarkActivity extends AppCompatActivity {
    TextView txt_customer_name,txt_header,txt_ratingBar;
    EditText txt_additionalremarks;
    Button btn_submit;
    RatingBar ratingBar;
    static String LCNO, Customer_Name,QuestionPK,FeedbackPoint,CUSTOMERDRIVER;
    String URL;
    /**
     * Stays 0 until the bar reports a change, so submitting without touching the stars sends "0".
     */
    int roundoff_rating;
    MyApp objHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_remark);

        txt_customer_name=(TextView)findViewById(R.id.txt_customer_name);
        txt_additionalremarks=(EditText)findViewById(R.id.txt_additionalremarks);
        txt_header=(TextView)findViewById(R.id.txt_header);
        txt_ratingBar=(TextView)findViewById(R.id.txt_ratingBar);
        ratingBar=(RatingBar)findViewById(R.id.ratingBar);
        txt_header.setText("Please rate your over all service experience by selecting star options, where 5 start - Excellent, 4 star - Good, 3 star -Average, 1 and 2 star - Poor " +
                "\n કૃપયા તમને આપવામાં આવેલી સર્વિસને તેમજ સંપૂર્ણ અનુભવને સ્ટાર વિકલ્પ દ્વારા દર્શાવો.  5 સ્ટાર - સર્વોત્તમ, 4 સ્ટાર - ઉત્તમ, 3સ્ટાર - મધ્યમ, 1 તથા 2 સ્ટાર - ખરાબ");
        btn_submit=(Button)findViewById(R.id.btn_submit);

        // Customer_Name is static, so this shows whatever value was last assigned to it.
        txt_customer_name.setText(Customer_Name);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When offline, the helper shows its own dialog and nothing is sent.
                if (objHelper.isNetworkConnected(FeedbackRemarkActivity.this)) {
                    Intent intent=new Intent(FeedbackRemarkActivity.this, VOCActivity.class);
                    intent.putExtra("LCNO", LCNO);
                    intent.putExtra("CUSTOMERNAME", Customer_Name);
                    intent.putExtra("QuestionPK", QuestionPK);
                    intent.putExtra("FeedbackPoint", FeedbackPoint);
                    intent.putExtra("Remark", txt_additionalremarks.getText().toString());
                    // The rating travels as a string; for example, 4 becomes "4".
                    intent.putExtra("Rating", ""+roundoff_rating);
                    intent.putExtra("CUSTOMERDRIVER", CUSTOMERDRIVER);
                    startActivity(intent);
                }

            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Math.round rounds halves up, so 2.5 stars counts as 3 and 0.5 as 1.
                roundoff_rating = Math.round(rating) ;
                switch ( roundoff_rating) {
                    case 0:
                        txt_ratingBar.setText("Your Rating: (Please rate)");
                        break;

                    case 1:
                        txt_ratingBar.setText("Your Rating: 1 - Poor (ખરાબ)");
                        break;
                    case 2:
                        txt_ratingBar.setText("Your Rating: 2 - Poor (ખરાબ)");
                        break;
                    case 3:
                        txt_ratingBar.setText("Your Rating: 3 - Average (મધ્યમ)");
                        break;
                    case 4:
                        txt_ratingBar.setText("Your Rating: 4 - Good (ઉત્તમ)");
                        break;
                    case 5:
                        txt_ratingBar.setText("Your Rating: 5 - Excellent (સર્વોત્તમ)");
                        break;
                    // Catches any value outside 0 to 5 and shows the same prompt as 0.
                    default:
                        txt_ratingBar.setText("Your Rating: (Please rate)");
                }
            }
        });



        // The only effect here is the offline dialog that the helper shows as the screen opens.
        if (objHelper.isNetworkConnected(FeedbackRemarkActivity.this)) {



        }
    }



}
