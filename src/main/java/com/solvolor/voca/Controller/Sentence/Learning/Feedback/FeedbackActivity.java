/*
 * Lets a learner send a typed complaint about the current lesson. onCreate copies lesson and
 * course identifiers from the launching intent into fields, addControls binds the views, and
 * addEvents wires the close control and the send button. sendFault bundles the text, the stored
 * user credentials and those identifiers into one map for BaseAsyncTask. The reply then decides
 * between showing a confirmation panel and putting the text back.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Feedback;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Objects;

public class FeedbackActivity extends SentenceLearningBaseActivity {

    RelativeLayout rlClose, rlMsg;
    TextView tvFault, edtContent;
    Button btnSend;

    String learningToken = "";
    /**
     * Sent unchanged as the "type" entry of every feedback request; nothing in this class changes
     * it.
     */
    int productType = 7;
    /**
     * device and agent go out as feedback_device and user_agent; agent stays empty because nothing
     * here assigns it.
     */
    String device = "Android App";
    String agent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_feedback_activity);

        //Lấy bundle được truyền sang
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        // learning_token is read only here and forwarded with the feedback; a missing extra
        // becomes an empty string rather than null.
        learningToken = getIntent().getExtras().getString("learning_token", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        btnSend = findViewById(R.id.btnSend);
        tvFault = findViewById(R.id.tvFault);
        edtContent = findViewById(R.id.edtContent);
        rlMsg = findViewById(R.id.rlMsg);

        helperFunction.setupUI(findViewById(R.id.feedback_activity), FeedbackActivity.this);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish comes first and overridePendingTransition right after it, so the zoom-out
                // replaces the default exit animation of this closing screen.
                finish();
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
        //- Hàm này dùng để gửi lỗi
        final String content = edtContent.getText().toString().trim();

        // Whitespace-only text trims to empty, so it sends nothing and leaves the button enabled.
        // A missing connection does the same, so no view state changes until both checks pass.
        if (content.isEmpty()) return;
        if (!checkInternetConnection(FeedbackActivity.this)) return;

        // Disabled before the request so repeated taps don't send duplicates; the reply re-enables
        // it and puts the text back when the request failed.
        btnSend.setEnabled(false);
        edtContent.setText("");

        HashMap<String, String> header = new HashMap<>();
        // Credentials come from stored user info, and user_id and login_token are read with
        // toString, so both entries must be present.
        HashMap userInfo = helperFunction.getDataUserInfo(FeedbackActivity.this);
        Objects.requireNonNull(config);
        // The map carries the target address under "url" alongside the form fields, and
        // BaseAsyncTask receives it as its only argument.
        header.put("url", "https://home.learning-app.example/api/learning-feedback");
        header.put("user_id", userInfo.get("user_id").toString());
        header.put("login_token", userInfo.get("login_token").toString());
        header.put("lesson_link", lessonLink);
        header.put("feedback_content", content);
        header.put("type", String.valueOf(productType));
        header.put("feedback_device", String.valueOf(device));
        header.put("user_agent", String.valueOf(agent));
        header.put("current_link", "");
        header.put("learning_token", String.valueOf(learningToken));
        header.put("course_link", spCourseLink);
        header.put("part_link", spPartLink);
        header.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(FeedbackActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Starting at 0 means an unparsable body, for example plain text, lands in the
                // failure branch just like a status_code of 0 or 2; only a reply such as
                // {"status_code":1} counts as sent.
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
                Animation zoom_in = AnimationUtils.loadAnimation(FeedbackActivity.this, R.anim.anim_zoom_in);
                rlMsg.setVisibility(View.VISIBLE);
                rlMsg.startAnimation(zoom_in);
                // The text box stays empty after success, so a second send needs new text, while
                // the confirmation panel remains visible.
                btnSend.setEnabled(true);
            }
        });
        baseAsyncTask.execute(new HashMap[]{header});
    }
}
