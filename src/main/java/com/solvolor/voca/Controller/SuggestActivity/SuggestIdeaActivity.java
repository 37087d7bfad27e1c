/*
 * A one-field form that sends the user's idea to the suggest-idea endpoint through BaseAsyncTask.
 * A button click passes the text to sendIdea. sendIdea checks the connection, clears the field and
 * adds the user's id and token to the request. It then hands a listener the job of reading the
 * reply. Status code 1 opens the success screen and closes the form, and any other code sends the
 * user to login.
 */
package com.solvolor.voca.Controller.SuggestActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestIdeaActivity extends BaseActivity {

    RelativeLayout rlClose;
    Button btnSend;
    EditText edtIdea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_idea_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        edtIdea = findViewById(R.id.edtIdea);
        btnSend = findViewById(R.id.btnSend);
        // Hands the layout's root view to helperFunction.setupUI along with this activity.
        helperFunction.setupUI(findViewById(R.id.suggest_idea_activity), this);
    }

    private void addEvents() {
        closePage(rlClose);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty or only spaces is ignored with no message. The text that is
                // sent keeps its spaces, so " idea " goes out with them.
                if (!edtIdea.getText().toString().trim().isEmpty()) {
                    String content = edtIdea.getText().toString();
                    sendIdea(content);
                }
            }
        });
    }

    private void sendIdea(final String content) {
        // With no connection the method returns before the field is cleared, so the typed text
        // stays.
        if (!checkInternetConnection(this)) {
            return;
        }
        // The field is cleared once the request is made; the text is put back if the reply
        // cannot be read.
        edtIdea.setText("");

        /*Call api*/
        HashMap<String, Object> params = new HashMap<>();

        HashMap<String, Object> dataUser = helperFunction.getDataUserInfo(this);

        // The "url" entry gives the endpoint, and the other entries are the form fields sent with
        // it.
        params.put("url", "https://home.learn.example/api/vocabulary/suggest-idea");
        params.put("user_id", dataUser.get("user_id").toString());
        params.put("login_token", dataUser.get("login_token").toString());
        params.put("idea", content);

        // The request runs in the background, and its reply arrives later in the listener below.
        BaseAsyncTask getData = new BaseAsyncTask(SuggestIdeaActivity.this, false);
        getData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObj = new JSONObject(data);

                    // A body that is not JSON or has no status_code throws JSONException. That is
                    // logged and the typed text is put back into the form. Any status_code other
                    // than 1 sends the user to login.
                    Integer status_code = jsonObj.getInt("status_code");
                    if (status_code == 1) {
                        Intent intent = new Intent(SuggestIdeaActivity.this, SuggestSuccessActivity.class);
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, options);
                        // Closing the form means going back from the success screen skips it and
                        // returns to the suggestion menu.
                        finish();
                    }
                    else {
                        redirectLogin(SuggestIdeaActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    edtIdea.setText(content);
                }
            }
        });

        getData.execute(params);
    }
}
