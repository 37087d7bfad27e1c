/*
 * Lets the learner report a fault in a word entry. onCreate reads topic, definition and word ids
 * plus a JSON array of fault types from the Intent extras. updateContent turns that array into a
 * spinner of LearningFaultModel items, and addEvents wires closing, selection and sending. Picking
 * an item sets faultId, which sendFault posts with the trimmed text, the user credentials and the
 * stored sound type. A status_code of 1 shows the rlMsg confirmation panel; any other reply
 * restores the text.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.FeedbackActivity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LearningFaultModel;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends LearningBaseActivity
{
    RelativeLayout rlClose,rlMsg;
    Button btnSend;
    Spinner spFault;
    TextView tvFault,edtContent;
    ArrayList<LearningFaultModel> arrayListFaults;
    /**
     * faultId stays null until the spinner reports a selection, so it is null in the request when
     * no fault list could be built.
     */
    String faultId,topicId,sFault,definitionId,wordId;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        // Missing keys fall back to empty strings, but the Intent must carry an extras bundle.
        topicId = this.getIntent().getExtras().getString("topic_id","");
        sFault = this.getIntent().getExtras().getString("fault","");
        definitionId = this.getIntent().getExtras().getString("definition_id","");
        wordId = this.getIntent().getExtras().getString("word_id","");
        addControls();
        // Runs after addControls, since it writes to tvFault and spFault, and before addEvents
        // attaches the spinner listener.
        updateContent();
        addEvents();
    }
    private void addControls()
    {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnSend = (Button) findViewById(R.id.btnSend);
        spFault = (Spinner)findViewById(R.id.spFault);
        tvFault = (TextView)findViewById(R.id.tvFault);
        edtContent = (TextView)findViewById(R.id.edtContent);
        rlMsg = (RelativeLayout)findViewById(R.id.rlMsg);
        helperFunction.setupUI(findViewById(R.id.feedback_activity),this);
    }
    private void addEvents()
    {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_static,R.anim.anim_zoom_out);
            }
        });

        spFault.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same arrayListFaults that backs the adapter, so spinner
                // rows and models line up.
                tvFault.setText(arrayListFaults.get(position).getName());
                faultId = arrayListFaults.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFault();
            }
        });
    }
    private void updateContent()
    {
        // If sFault is not valid JSON, arrayListFaults stays null and the spinner gets no adapter.
        if(isJSONValid(sFault))
        {
            try
            {
                arrayListFaults = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(sFault);
                if(jsonArray.length() > 0)
                {
                    JSONObject jsonObject;
                    for(int i = 0 ;i<jsonArray.length();i++)
                    {
                        jsonObject = jsonArray.getJSONObject(i);
                        LearningFaultModel learningFaultModel = new LearningFaultModel();

                        if(jsonObject.has("id")) learningFaultModel.setId(jsonObject.getString("id"));
                        if(jsonObject.has("fault_name"))
                        {
                            learningFaultModel.setName(jsonObject.getString("fault_name"));
                            // The first fault's name is shown in tvFault right away, before the
                            // spinner reports any selection.
                            if(i == 0)
                            {
                                tvFault.setText(jsonObject.getString("fault_name"));
                            }

                        }

                        arrayListFaults.add(learningFaultModel);
                    }
                    if(arrayListFaults.size() > 0)
                    {
                        // ArrayAdapter labels each row with the model's toString().
                        ArrayAdapter<LearningFaultModel> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arrayListFaults);
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                        spFault.setAdapter(adapter);
                    }
                }
            }
            catch (JSONException e)
            {
                // A malformed entry stops the loop before the adapter is set, so the spinner stays
                // empty.
                e.printStackTrace();
            }
        }
    }
    private void sendFault()
    {
        final String content = edtContent.getText().toString().trim();
        // Text made only of spaces trims to empty and sends nothing.
        if(content.isEmpty()) return;
        if(!checkInternetConnection(this)) return;

        // Stays disabled until the reply re-enables it, so one report is not sent twice while a
        // request is pending.
        btnSend.setEnabled(false);

        // The field is cleared before sending; the trimmed text is already held in content and
        // comes back if the request fails.
        edtContent.setText("");

        HashMap<String,Object> data = new HashMap<>();
        HashMap<String,String> dataUserInfo = helperFunction.getDataUserInfo(this);

        data.put("url","https://api.wordlearn.example/api/vocabulary/report-fault");
        // Both credential values must be present, because toString() is called on them.
        data.put("user_id",dataUserInfo.get("user_id").toString());
        data.put("login_token",dataUserInfo.get("login_token").toString());
        data.put("topic",topicId);
        data.put("definition",definitionId);
        data.put("word",wordId);
        data.put("fault",faultId);
        data.put("fault_content",content);

        String soundType = helperFunction.getDataString(this,"sound_type");
        // When no sound type is stored, "1" is sent.
        if(soundType == "" || soundType.isEmpty()) soundType = "1";

        data.put("sound_type",soundType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener()
        {
            @Override
            public void dataDownloadedSuccessfully(String data)
            {
                // Starts at 0, so an unparseable reply or one without status_code takes the
                // failure branch.
                int statusCode = 0;
                try
                {
                    statusCode = new JSONObject(data).getInt("status_code");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // A failed or refused request shows no confirmation, and the typed text comes
                // back.
                if(statusCode != 1)
                {
                    edtContent.setText(content);
                    btnSend.setEnabled(true);
                    return;
                }
                // On success the field stays cleared, the confirmation panel zooms in and the
                // button is enabled for a new report.
                Animation animation = AnimationUtils.loadAnimation(FeedbackActivity.this,R.anim.anim_zoom_in);
                rlMsg.setVisibility(View.VISIBLE);
                rlMsg.startAnimation(animation);
                btnSend.setEnabled(true);
            }
        });
        baseAsyncTask.execute(data);
    }
}
