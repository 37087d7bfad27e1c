/*
 * Loads the topics due for review under one topic and lists them. onCreate reads the topic_id
 * extra, binds the close control and the list, wires the close action through closePage, then
 * starts the request. getTopicData posts the user id, login token and topic id through
 * BaseAsyncTask, and its callback hands the response's listRemind array to
 * updateArrayListRemindTopicModel. That method rebuilds arrayListRemindTopicModel, which the
 * callback then passes to a ReviewTopicAdapter.
 */
package com.solvolor.voca.Controller.TaskActivity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ReviewTopicAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RemindTopicModel;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewTopicActivity extends BaseActivity {
    RelativeLayout rlClose;
    ListView lvTopic;

    String topicId;
    ArrayList<RemindTopicModel> arrayListRemindTopicModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_topic_activity);

        // getExtras() must not be null here; a missing topic_id key yields "", which is still sent
        // in the request.
        topicId = getIntent().getExtras().getString("topic_id","");

        addControls();
        addEvents();
        getTopicData();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        lvTopic = findViewById(R.id.lvTopic);
    }

    private void addEvents() {
        closePage(rlClose);
    }

    private void getTopicData() {
        // Without a connection no request is made, so the list never gets an adapter and stays
        // empty.
        if(!checkInternetConnection(this)){
            return;
        }

        // The stored user info must hold user_id and login_token, since calling toString on a
        // missing entry throws NullPointerException.
        HashMap mapUserInfo = helperFunction.getDataUserInfo(this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", "https://home.wordlearn.example/api/vocabulary/get-remind-review-topic");
        params.put("user_id",mapUserInfo.get("user_id").toString());
        params.put("login_token", mapUserInfo.get("login_token").toString());
        params.put("topic_id", topicId);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // A response without isSuccess, or one with isSuccess 1 but no listRemind,
                    // leaves the screen unchanged without any message.
                    if(jsonObject.has("isSuccess")){
                        if(jsonObject.getInt("isSuccess") == 1){

                            if(jsonObject.has("listRemind")){
                                updateArrayListRemindTopicModel(jsonObject.getString("listRemind"));

                                // An empty listRemind array attaches no adapter, so the list shows
                                // nothing rather than an empty adapter.
                                if(arrayListRemindTopicModel.size() > 0){
                                    ReviewTopicAdapter reviewTopicAdapter = new ReviewTopicAdapter(ReviewTopicActivity.this, R.layout.review_topic_item, arrayListRemindTopicModel);
                                    lvTopic.setAdapter(reviewTopicAdapter);
                                }
                            }
                        }
                        else{
                            // Any isSuccess other than 1, such as 0, is treated as a failed
                            // session and sends the user to login.
                            redirectLogin(ReviewTopicActivity.this);
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ReviewTopicActivity.this, "Không tải được dữ liệu, vui lòng thử lại.", Toast.LENGTH_LONG).show();
                }
            }
        });
        baseAsyncTask.execute(params);
    }

    /**
     * Replaces the list with a new one on each call. Every key is optional, so an absent key
     * leaves that model field at its default. A JSONException part way through keeps the entries
     * added so far. For example, a bad third entry leaves two models.
     */
    private void updateArrayListRemindTopicModel(String remindListArray){
        arrayListRemindTopicModel = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(remindListArray);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    RemindTopicModel remindTopicModel = new RemindTopicModel();

                    if (jsonObject.has("topic_id")) {
                        remindTopicModel.setId(jsonObject.getString("topic_id"));
                    }
                    if (jsonObject.has("topic_name")) {
                        remindTopicModel.setName(jsonObject.getString("topic_name"));
                    }
                    if (jsonObject.has("parent")) {
                        remindTopicModel.setParentId(jsonObject.getString("parent"));
                    }
                    if (jsonObject.has("parent_name")) {
                        remindTopicModel.setParentName(jsonObject.getString("parent_name"));
                    }
                    if (jsonObject.has("feature_image")) {
                        remindTopicModel.setImgUrl(jsonObject.getString("feature_image"));
                    }
                    if (jsonObject.has("remind_date")) {
                        // remind_date is read as an int into the quantity field; a non-numeric
                        // value throws and ends parsing at this entry.
                        remindTopicModel.setQuantity(jsonObject.getInt("remind_date"));
                    }

                    arrayListRemindTopicModel.add(remindTopicModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
