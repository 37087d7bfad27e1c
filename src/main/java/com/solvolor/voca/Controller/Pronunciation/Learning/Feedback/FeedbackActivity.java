/*
 * Sends a user's written feedback about a lesson to the server. onCreate copies the intent extras
 * into the inherited lesson and course fields, then wires the close button and the send button.
 * sendFault builds a form from those fields, the stored user id and login token, and the typed
 * text, and posts it through BaseAsyncTask. Only a reply whose status_code is 1 reveals the rlMsg
 * confirmation with a zoom-in animation.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Feedback;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class FeedbackActivity extends PronunciationLearningBaseActivity {
    RelativeLayout rlClose, rlMsg;
    Button btnSend;
    TextView tvFault, edtContent;
    String learningToken = "";
    /**
     * Sent unchanged as the "type" field of every feedback request.
     */
    int productType = 5;
    /**
     * Both are sent as they stand in every request; agent stays empty.
     */
    String device = "Android App", agent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_feedback_activity);
        // getExtras() must not be null or this throws; each missing key falls back to an empty
        // string.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        learningToken = getIntent().getExtras().getString("learning_token", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnSend = (Button) findViewById(R.id.btnSend);
        tvFault = (TextView) findViewById(R.id.tvFault);
        edtContent = (TextView) findViewById(R.id.edtContent);
        rlMsg = (RelativeLayout) findViewById(R.id.rlMsg);

        helperFunction.setupUI(findViewById(R.id.feedback_activity), this);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish so that the closing uses these animations: the screen below
                // stays still while this one zooms out.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFault();
            }
        });
    }

    private void sendFault() {
        final String content = edtContent.getText().toString().trim();
        // Blank or whitespace-only text, or no connection, makes the tap do nothing and shows no
        // message.
        if (!content.isEmpty() && checkInternetConnection(this)) {
            // The button is disabled and the field cleared before the request, so repeated taps
            // cannot resend the same text. The reply re-enables the button and, when the request
            // failed, puts the text back.
            btnSend.setEnabled(false);
            edtContent.setText("");
            HashMap<String, String> params = new HashMap<>();
            HashMap<String, String> user = helperFunction.getDataUserInfo(this);

            params.put("url", "https://home.learning.example/api/learning-feedback");
            // Throws NullPointerException if the stored user info lacks user_id or login_token.
            params.put("user_id", user.get("user_id").toString());
            params.put("login_token", user.get("login_token").toString());
            params.put("lesson_link", lessonLink);
            params.put("feedback_content", content);
            params.put("type", String.valueOf(productType));
            params.put("feedback_device", String.valueOf(device));
            params.put("user_agent", String.valueOf(agent));
            // current_link is always sent empty.
            params.put("current_link", "");
            params.put("learning_token", String.valueOf(learningToken));
            params.put("course_link", spCourseLink);
            params.put("part_link", spPartLink);
            params.put("system_type", spSystemType);
            BaseAsyncTask task = new BaseAsyncTask(this, false);
            task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    // Stays 0 if the reply is not JSON or has no status_code, and 0 is then
                    // treated as a failure below.
                    int statusCode = 0;
                    try {
                        statusCode = new JSONObject(data).getInt("status_code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A failed or refused request shows no confirmation, and the typed text comes
                    // back.
                    if (statusCode != 1) {
                        edtContent.setText(content);
                        btnSend.setEnabled(true);
                        return;
                    }
                    // Reached only when status_code is 1; the text field stays cleared.
                    Animation anim = AnimationUtils.loadAnimation(FeedbackActivity.this, R.anim.anim_zoom_in);
                    rlMsg.setVisibility(View.VISIBLE);
                    rlMsg.startAnimation(anim);
                    btnSend.setEnabled(true);
                }
            });
            task.execute(params);
        }
    }
}
