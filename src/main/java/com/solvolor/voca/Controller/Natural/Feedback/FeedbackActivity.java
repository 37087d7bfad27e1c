/*
 * Sends a learner's typed feedback about the current lesson to a learning-feedback endpoint and
 * confirms it on screen. onCreate copies the lesson, token and course context from the launching
 * intent into fields. It then finds the views and binds the close and send clicks. sendFault trims
 * the text and builds a parameter map that adds the user id and login token. It runs a
 * BaseAsyncTask, whose callback shows the message panel only when the reply's status_code is 1.
 */
package com.solvolor.voca.Controller.Natural.Feedback;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class FeedbackActivity extends NaturalLearningBaseActivity {

    /* VIEW CONTROL */
    Button btnSend;
    RelativeLayout rlClose;
    TextView tvFault;
    TextView edtContent;
    RelativeLayout rlMsg;

    /* DATA */
    String learningToken = "";
    /**
     * Sent as the "type" parameter in decimal form, so 4 goes out as "4"; device and agent fill
     * feedback_device and user_agent the same way.
     */
    int productType = 4;
    String device = "Android App";
    String agent = "";
    /**
     * Stays 0 when the launching intent has no ref_id extra, and is sent as "ref_id".
     */
    int refId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_feedback_activity);

        // lessonLink and the three sp fields belong to the base activity. A missing key falls back
        // to an empty string, so the later params.put calls receive "" rather than null.
        this.lessonLink = getIntent().getExtras().getString("lesson_link", "");
        this.learningToken = getIntent().getExtras().getString("learning_token", "");
        this.refId = getIntent().getExtras().getInt("ref_id", 0);
        this.spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        this.spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        this.spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // Order matters: addEvents sets listeners on the views that addControls looks up, so
        // swapping the two would call setOnClickListener on null fields.
        this.addControls();
        this.addEvents();
    }

    /**
     * CONTROL INIT
     */
    private void addControls() {
        this.rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        this.btnSend = (Button) findViewById(R.id.btnSend);
        this.tvFault = (TextView) findViewById(R.id.tvFault);
        this.edtContent = (TextView) findViewById(R.id.edtContent);
        this.rlMsg = (RelativeLayout) findViewById(R.id.rlMsg);

        this.helperFunction.setupUI(findViewById(R.id.feedback_activity), this);
    }

    /**
     * EVENTS
     */
    private void addEvents() {
        this.rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the screen closes with the static and zoom-out
                // animations instead of the default transition.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        this.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFault();
            }
        });
    }

    /**
     * FEEDBACK TO SERVER
     */
    private void sendFault() {
        // Held in a final local so the reply callback can put the exact text back after the field
        // is cleared. Trimming means a body of only spaces counts as empty.
        final String content = edtContent.getText().toString().trim();
        // Empty text or no connection returns without a request or a message, and the button stays
        // enabled.
        if (!content.isEmpty()) {
            if (checkInternetConnection(this)) {
                // Disabled to block repeat submissions while the request runs. The reply
                // re-enables it.
                btnSend.setEnabled(false);
                // The field can be cleared now because the text was already copied into content;
                // a failed request puts it back.
                edtContent.setText("");

                final HashMap<String, String> params = new HashMap<>();
                // The stored user info must hold both user_id and login_token; if either is
                // missing, toString throws before any request is made.
                HashMap dataUserInfo = helperFunction.getDataUserInfo(this);
                params.put("url", "https://learning.example/api/learning-feedback");
                params.put("user_id", dataUserInfo.get("user_id").toString());
                params.put("login_token", dataUserInfo.get("login_token").toString());
                params.put("lesson_link", this.lessonLink);
                params.put("feedback_content", content);
                params.put("type", String.valueOf(this.productType));
                params.put("feedback_device", String.valueOf(this.device));
                params.put("user_agent", String.valueOf(this.agent));
                // current_link is always sent empty from this screen.
                params.put("current_link", "");
                params.put("learning_token", String.valueOf(this.learningToken));
                params.put("ref_id", String.valueOf(this.refId));
                params.put("course_link", this.spCourseLink);
                params.put("part_link", this.spPartLink);
                params.put("system_type", this.spSystemType);

                BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
                // The listener is attached before execute so the reply has a receiver.
                baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        // Starts at 0 so a reply that is not JSON, or that lacks status_code,
                        // falls into the failure branch. {"status_code":1} shows the panel, while
                        // {"status_code":0} or plain text restores the typed content.
                        int statusCode = 0;
                        try {
                            statusCode = new JSONObject(data).getInt("status_code");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A failed or refused request shows no confirmation, and the typed text
                        // comes back.
                        if (statusCode != 1) {
                            edtContent.setText(content);
                            btnSend.setEnabled(true);
                            return;
                        }
                        Animation animation = AnimationUtils.loadAnimation(FeedbackActivity.this, R.anim.anim_zoom_in);

                        // The panel is made visible before the zoom-in starts, since an animation
                        // on a hidden view is not seen.
                        rlMsg.setVisibility(View.VISIBLE);
                        rlMsg.startAnimation(animation);
                        // Re-enabled after a success too, so the user may send another note.
                        btnSend.setEnabled(true);
                    }
                });
                baseAsyncTask.execute(params);
            }
        }
    }
}
