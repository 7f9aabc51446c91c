/*
 * Builds the question-rating screen from a JSON result stored in shared preferences, then hands
 * the chosen ratings to VOCActivity. onCreate parses the "feedback_question" array into Questions,
 * each starting at rating "1", and shows them through ListAdapter_Feedback inside a swing-in
 * animation adapter. The rating bars write back into those same Questions objects. Submit
 * therefore reads the current ratings straight from the adapter, joins ids and ratings into two
 * comma lists, saves them and moves on. POST and its stream reader are a separate blocking helper
 * for an HTTP POST with no body.
 */
package com.talratro.android.VwserviceInstantFeedback;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    private static final int INITIAL_DELAY_MILLIS = 300;
    static List<Questions> ArrayData_Feedback;
    ListView listfeedback;
    String URL,LCNO,CUSTOMERDRIVER,Customer_Name;
    Button btn_submit;
    ListAdapter_Feedback adapter;
    MyApp objHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        listfeedback = (ListView) findViewById(R.id.list_feedback);
        btn_submit=(Button)findViewById(R.id.btn_submit);

        // isNetworkConnected is static, so these calls do not depend on objHelper holding an
        // instance. When offline it shows its own dialog and this screen does nothing more; the
        // list is not made then, so Submit does nothing.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter is only set when the screen was built online, so this check keeps Submit
                // from reading a list that was never made.
                if (objHelper.isNetworkConnected(FeedbackActivity.this) && adapter != null) {
                    List<Questions> list = new ArrayList<Questions>();

                    // getItem returns the same Questions objects the rating bars update, so this
                    // copy holds the ratings as currently shown.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        list.add((Questions) adapter.getItem(i));
                    }
                    String QuestionID = "", QuestionRating = "";
                    // Joins in list order, so position n in both strings is the same question. For
                    // example, ids "3" and "7" with ratings "4" and "1" give "3,7" and "4,1". An
                    // empty list leaves both strings empty.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            QuestionID = list.get(i).getId();
                            QuestionRating = list.get(i).getRating();
                        } else {
                            QuestionID += "," + list.get(i).getId();
                            QuestionRating += "," + list.get(i).getRating();
                        }
                    }
                    Log.e("SIF","QUESTION: "+QuestionID+" ;RATING: "+QuestionRating);

                    SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.str_preference), MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("QUESTIONPK", QuestionID);
                    editor.putString("RATING", QuestionRating);
                    // commit writes synchronously, so both values are stored before VOCActivity
                    // starts.
                    editor.commit();

                    Intent intent = new Intent(FeedbackActivity.this, VOCActivity.class);
                    startActivity(intent);
                }
            }
        });

        if (objHelper.isNetworkConnected(FeedbackActivity.this)) {

            SharedPreferences settings = getSharedPreferences(getResources().getString(R.string.str_preference), MODE_PRIVATE);
            String result = settings.getString("result",null);

            JSONObject jsonObject = null;
            JSONArray feedback_question = null;
            // Emptied before parsing, so a result without its questions lists none.
            ArrayData_Feedback = new ArrayList<>();
            try {
                jsonObject = new JSONObject(result);
                feedback_question=jsonObject.getJSONArray("feedback_question");

                for (int i = 0; i < feedback_question.length(); i++) {

                    JSONObject json = feedback_question.getJSONObject(i);
                    // Each question starts at rating "1". ListAdapter_Feedback parses this string
                    // as a float to set the bar, so it has to stay numeric.
                    Questions questions = new Questions (json.getString("id").toString().trim(),json.getString("english_question").toString().trim(),"1");
                    ArrayData_Feedback.add(questions);

                }
            } catch (JSONException e) {
                // Questions parsed before a bad entry stay in the list, and the screen is still
                // built with them.
                Log.e("SIF","err: "+ e.getMessage());
            }

            adapter =new ListAdapter_Feedback(ArrayData_Feedback,this);
            listfeedback.setAdapter(adapter);

            // The wrapper draws its rows from the same adapter, so Submit can still read items
            // through adapter after the wrapper becomes the list view's adapter.
            SwingBottomInAnimationAdapter animationadapter = new SwingBottomInAnimationAdapter(adapter);
            animationadapter.setAbsListView(listfeedback);
            animationadapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
            listfeedback.setAdapter(animationadapter);

        }

    }

    /**
     * Sends a POST with no body and returns the response text. If anything throws, including a
     * response without an entity, it returns an empty string. It blocks the calling thread until
     * the body is read.
     */
    public static String POST(String url, Context context){
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            org.apache.http.client.HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);

            // 3. Execute POST request to the given URL
            HttpResponse httpResponse= httpclient.execute(httpPost);

            // 4. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 5. convert inputstream to string
            if(inputStream != null){
                result = convertInputStreamToString(context, inputStream);
            }

        } catch (Exception e) {
        }

        return result;
    }

    /**
     * readLine drops line terminators, so a multi-line body comes back joined with no separators.
     * The stream is closed even when reading fails.
     */
    private static String convertInputStreamToString(Context context, InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        try {
            while((line = bufferedReader.readLine()) != null)
                result += line;
        } finally {
            inputStream.close();
        }
        return result;

    }

}
