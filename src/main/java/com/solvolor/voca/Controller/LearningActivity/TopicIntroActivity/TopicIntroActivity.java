/*
 * Shows a topic's introduction screen. onCreate reads the topic id from the launching intent,
 * binds the views, posts a request for the topic's not-yet-learned words, and wires the close and
 * learn actions. The request runs asynchronously through BaseAsyncTask. Its success callback sets
 * the title, stores parentId, is_final and isDontKnowWord in fields, and parses listWords into
 * WordModel objects for the list adapter. Pressing learn passes the same topic id to
 * FilterActivity and finishes this screen, so the filter screen takes its place.
 */
package com.solvolor.voca.Controller.LearningActivity.TopicIntroActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseAdapter.TopicIntroAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicIntroActivity extends LearningBaseActivity {

    //region INIT
    RelativeLayout rlClose;
    TextView tvName;
    ListView lvWords;
    Button btnLearn;

    /**
     * Topic id taken from the "topic_id" extra, or an empty string when the extra is absent. It is
     * both posted to the server and forwarded to FilterActivity.
     */
    String topicId;
    //status
    int isFinal = 0;
    //status
    int isUnknow = -1;

    //word data show in list
    ArrayList<WordModel> arrayListWords;
    //endregion

    //region FUNC BASE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_intro_activity);
        //get topic id from bundle
        Bundle b = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with at least the "topic_id" extra.
        topicId = b.getString("topic_id", "");
        //init variable
        addControls();
        //get data from server
        getTopicIntroData();
        //add event
        addEvents();
    }

    private void addControls(){
        //for close page
        rlClose = findViewById(R.id.rlClose);
        lvWords = findViewById(R.id.lvWords);
        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);

    }
    private void addEvents(){
        //close current activity
        learningClose(TopicIntroActivity.this, rlClose, false, false, null);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //open filter activity and show filter options
                Intent intent = new Intent(TopicIntroActivity.this, FilterActivity.class);
                //send topic id to filter activity
                intent.putExtra("topic_id", topicId);
                // The custom animation bundle only takes effect because it is passed to
                // startActivity on the next line.
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                // Finishing right after the launch means pressing back on the filter screen does
                // not return here.
                finish();
            }
        });
    }
    private void getTopicIntroData() {
        // Without a connection no request is sent, leaving the title empty and the list with no
        // adapter.
        if (!checkInternetConnection(this)) {
            return;
        }
        // All request parameters, including the endpoint under the "url" key, travel together in
        // one string map handed to execute.
        HashMap<String, String> dataPost = new HashMap<String, String>();
        //user id, login token
        HashMap<String, Object> dataUser = helperFunction.getDataUserInfo(TopicIntroActivity.this);
        dataPost.put("url", "https://home.wordlearn.example/api/vocabulary/show-topic-not-learn");
        // Both "user_id" and "login_token" must be present in the stored user info, since toString
        // is called on each value.
        dataPost.put("user_id", dataUser.get("user_id").toString());
        dataPost.put("login_token", dataUser.get("login_token").toString());
        dataPost.put("topic_id", topicId);
        String soundType = helperFunction.getDataString(TopicIntroActivity.this, "sound_type");
        // An empty stored sound preference falls back to "1", so the request always carries a
        // sound_type value.
        if (soundType == "" || soundType.isEmpty()) {
            soundType = "1";
        }
        dataPost.put("sound_type", soundType);
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String response) {
                try {
                    JSONObject obResult = new JSONObject(response);
                    //define a handler check isSuccess
                    Integer isSuccess = obResult.getInt("isSuccess");
                    //check isSuccess then assign values
                    if (isSuccess ==1 ) {
                        if (obResult.has("parentId")){
                            vocabularyId = obResult.getString("parentId");
                        }
                        if (obResult.has("topicInfo")){
                            // topicInfo is read as a string and parsed again. This works whether
                            // the server sends a nested object or an encoded JSON string.
                            String objTopicInfo = obResult.getString("topicInfo");
                            JSONObject resultTopic = new JSONObject(objTopicInfo);
                            if (resultTopic.has("name")){
                                tvName.setText(resultTopic.getString("name"));
                            }
                            if (resultTopic.has("is_final")){
                                // isFinal stays 0 when the topic info has no is_final key.
                                isFinal = resultTopic.getInt("is_final");
                            }
                        }
                        if (obResult.has("isDontKnowWord")){
                            // isUnknow keeps its initial -1 when the response omits
                            // isDontKnowWord.
                            isUnknow = obResult.getInt("isDontKnowWord");
                        }
                        if (obResult.has("listWords")){
                            // updateArrayListWords always assigns a new list, so arrayListWords is
                            // non-null here even if listWords is malformed.
                            updateArrayListWords(obResult.getString("listWords"));
                            // An empty result leaves the ListView without an adapter instead of
                            // attaching an empty one.
                            if (arrayListWords.size() > 0) {
                                //show the words in the list
                                TopicIntroAdapter adapter = new TopicIntroAdapter(TopicIntroActivity.this, R.layout.topic_intro_word_item, arrayListWords);
                                lvWords.setAdapter(adapter);
                            }
                        }
                    } else {
                        //lỗi rồi redirect qua trang login
                        redirectLogin(TopicIntroActivity.this);
                    }

                } catch (JSONException e) {
                    // Parse failures are only logged. Any title or fields set before the failure
                    // keep their values.
                    e.printStackTrace();
                }
            }
        });

        //chạy AsyncTask
        task.execute(dataPost);
    }
    /**
     * Rebuilds arrayListWords from a JSON array string, turning each element into one WordModel in
     * array order. A key missing from an element leaves the matching model property unset. For
     * example, [{"lemma":"run","pos":"verb"}] yields one model whose word is run and whose word
     * type is verb, with nothing else set.
     */
    private void updateArrayListWords(String listWord) {
        arrayListWords = new ArrayList<>();
        //check is valid json
        Boolean isJson = isJSONValid(listWord);
        // Input that fails isJSONValid yields an empty list rather than an exception.
        if (isJson) {
            try {
                JSONArray jsonArray = new JSONArray(listWord);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //define model
                        WordModel wordModel = new WordModel();
                        JSONObject getObject = jsonArray.getJSONObject(i);
                        //assign object properties value
                        if (getObject.has("definition")) {
                            wordModel.setDefinitionEn(getObject.getString("definition"));
                        }
                        if (getObject.has("definition_vi")) {
                            wordModel.setDefinitionVi(getObject.getString("definition_vi"));
                        }
                        if (getObject.has("url_image")) {
                            wordModel.setImgUrl(getObject.getString("url_image"));
                        }
                        if (getObject.has("lemma")) {
                            wordModel.setWord(getObject.getString("lemma"));
                        }
                        if (getObject.has("pos")) {
                            wordModel.setWordType(getObject.getString("pos"));
                        }
                        if (getObject.has("pronounce")) {
                            wordModel.setPronounce(getObject.getString("pronounce"));
                        }
                        if (getObject.has("synset_id")) {
                            wordModel.setDefinitionId(getObject.getString("synset_id"));
                        }
                        if (getObject.has("word_id")) {
                            wordModel.setWordId(getObject.getString("word_id"));
                        }
                        if (getObject.has("sample_en")) {
                            wordModel.setSampleEn(getObject.getString("sample_en"));
                        }
                        if (getObject.has("sample_vi")) {
                            wordModel.setSampleVi(getObject.getString("sample_vi"));
                        }
                        if (getObject.has("url_sound")) {
                            wordModel.setSoundUrl(getObject.getString("url_sound"));
                        }
                        // A model is added even when an element has none of the expected keys, so
                        // each parsed element produces one entry.
                        arrayListWords.add(wordModel);
                    }
                }
            } catch (JSONException e) {
                // A non-object element or other parse error stops the loop. Models added before it
                // stay in the list.
                e.printStackTrace();
            }
        }
    }
    //endregion
}
