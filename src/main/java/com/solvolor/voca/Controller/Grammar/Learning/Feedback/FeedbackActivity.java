/*
 * Lets the user send a text report about the current lesson item. onCreate copies the lesson link,
 * data type, theory id and type, question id and course fields from the intent extras, some of
 * them into inherited fields. sendFault skips empty input and the no-connection case, disables the
 * button, clears the box and posts the report through BaseAsyncTask. The callback then either
 * shows a zooming confirmation panel, or restores the typed text when the status code is not 1; in
 * both cases the button is turned back on.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Feedback;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class FeedbackActivity extends GrammarLearningBaseActivity {
    RelativeLayout rlClose;
    Button btnSend;
    TextView tvFault;
    TextView edtContent;
    RelativeLayout rlMsg;

    /**
     * These defaults are replaced in onCreate; a missing "data_type" extra gives 0 there, not 1.
     */
    int dataType = 1;
    String theoryId = "";
    int questionId = 0;
    String theoryType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_feedback_activity);

        // getExtras() must be non-null, so the activity must be started with extras.
        lessonLink = getIntent().getExtras().getString("lesson_link", "");

        dataType = getIntent().getExtras().getInt("data_type", 0);
        theoryId = getIntent().getExtras().getString("theory_id", "");
        questionId = getIntent().getExtras().getInt("question_id", 0);
        theoryType = getIntent().getExtras().getString("theory_type", "");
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
        helperFunction.setupUI(findViewById(R.id.feedback_activity), this);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the close uses anim_static for the screen coming back and
                // anim_zoom_out for this one.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFault();
            }
        });
    }

    private void sendFault() {
        // Trimmed, so whitespace-only input counts as empty and nothing is sent.
        final String content = edtContent.getText().toString().trim();
        if (content.isEmpty())
        {
            return;
        }

        // Without a connection it returns before changing anything, so the text and button stay as
        // they were.
        if(!checkInternetConnection(this))
        {
            return;
        }

        // Disabling before the request blocks a second send of the same text.
        // dataDownloadedSuccessfully turns it back on, and puts the text back when the request
        // failed.
        btnSend.setEnabled(false);
        // content is final, so the callback can still put the text back after the box is cleared.
        edtContent.setText("");

        HashMap<String, String> param = new HashMap<>();
        // The returned map must hold user_id and login_token; a missing entry throws on toString
        // below.
        HashMap userInfoData = helperFunction.getDataUserInfo(this);
        param.put("url", "https://api.lessons.example/api/grammar/learning/feedback");
        param.put("user_id", userInfoData.get("user_id").toString());
        param.put("login_token", userInfoData.get("login_token").toString());
        param.put("lesson_link", this.lessonLink);
        param.put("feedback_content", content);
        param.put("data_type", String.valueOf(dataType));
        param.put("theory_type", theoryType);
        param.put("theory_id", String.valueOf(theoryId));
        param.put("question_id", String.valueOf(questionId));

        param.put("course_link", this.spCourseLink);
        param.put("part_link", this.spPartLink);
        param.put("system_type", this.spSystemType);

        BaseAsyncTask task = new BaseAsyncTask(FeedbackActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Starts at 0, so an unparsable reply or a missing status_code is treated like a
                // failure.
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
                // Only status 1 reaches here; the box stays cleared and the button is re-enabled
                // so another report can be sent.
                Animation scaleUpAnimation = AnimationUtils.loadAnimation(FeedbackActivity.this, R.anim.anim_zoom_in);
                rlMsg.setVisibility(View.VISIBLE);
                rlMsg.startAnimation(scaleUpAnimation);
                btnSend.setEnabled(true);
            }
        });
        // The single parameter map is passed as a one-element array.
        task.execute(new HashMap[]{param});
    }
}
