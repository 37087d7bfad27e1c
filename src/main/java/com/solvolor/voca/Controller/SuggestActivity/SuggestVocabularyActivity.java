/*
 * A form for suggesting a vocabulary set, with three text fields: name, description and a document
 * field. Name and description are required, and the document field may be empty. A click passes
 * the three texts to sendSuggest. It checks the connection and clears the fields, then sends all
 * three with the user's id and token through BaseAsyncTask. Status code 1 opens the success screen
 * and closes this form, any other code sends the user to login, and an unreadable reply puts the
 * entered values back.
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

public class SuggestVocabularyActivity extends BaseActivity {

    RelativeLayout rlClose;
    Button btnSend;
    EditText edtDescription, edtName, edtDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_vocabulary_activity);

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        edtDescription = findViewById(R.id.edtDescription);
        edtName = findViewById(R.id.edtName);
        edtDocument = findViewById(R.id.edtDocument);
        btnSend = findViewById(R.id.btnSend);
        helperFunction.setupUI(findViewById(R.id.suggest_vocabulary_activity), this);
    }

    private void addEvents() {
        closePage(rlClose);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the idea form, this check does not trim. A name or description of a
                // single space passes and is sent.
                if (!edtName.getText().toString().isEmpty() && !edtDescription.getText().toString().isEmpty()) {
                    String name = edtName.getText().toString(), description = edtDescription.getText().toString(), document = edtDocument.getText().toString();

                    sendSuggest(name, description, document);
                }
            }
        });
    }

    private void sendSuggest(final String name, final String description, final String document) {
        // Returning here before the fields are cleared keeps everything the user typed when there
        // is no connection.
        if (!checkInternetConnection(this)) {
            return;
        }

        // All three fields are cleared before the request and restored if the reply is unreadable.
        edtName.setText("");
        edtDescription.setText("");
        edtDocument.setText("");

        /*Call api*/
        HashMap<String, Object> params = new HashMap<>();

        HashMap<String, Object> dataUser = helperFunction.getDataUserInfo(this);

        params.put("url", "https://home.learn.example/api/vocabulary/suggest-vocabulary");
        // The id and token come from stored user info. A missing entry makes toString throw before
        // the request is built.
        params.put("user_id", dataUser.get("user_id").toString());
        params.put("login_token", dataUser.get("login_token").toString());
        // The form fields map to request keys this way: name to vocabulary_name, description to
        // vocabulary_idea and document to vocabulary_document.
        params.put("vocabulary_name", name);
        params.put("vocabulary_idea", description);
        params.put("vocabulary_document", document);

        // The request runs in the background, so the fields stay empty until the listener gets a
        // reply.
        BaseAsyncTask getData = new BaseAsyncTask(SuggestVocabularyActivity.this, false);
        getData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObj = new JSONObject(data);

                    // Non-JSON or a missing status_code is logged and the entered values are put
                    // back on the form. Any code other than 1 sends the user to login.
                    Integer status_code = jsonObj.getInt("status_code");
                    if (status_code == 1) {
                        Intent intent = new Intent(SuggestVocabularyActivity.this, SuggestSuccessActivity.class);
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, options);
                        // Finishing the form means going back from the success screen lands on the
                        // suggestion menu, not on an empty form.
                        finish();
                    }
                    else {
                        redirectLogin(SuggestVocabularyActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The restore uses the final parameters captured when sendSuggest was called,
                    // not the cleared fields.
                    edtName.setText(name);
                    edtDescription.setText(description);
                    edtDocument.setText(document);
                }
            }
        });

        getData.execute(params);
    }
}
