/*
 * Shows the items the server returns for one topic id, which is taken from the launching intent,
 * for the logged-in user. onCreate reads topic_id from the extras and finds the views, then hands
 * the close view to closePage and calls getTopicData. getTopicData posts the user id, the login
 * token and the topic id through BaseAsyncTask. When the success flag is 1, the callback rebuilds
 * arrayListRemindTopicModel from list_topic and binds it to the ListView through
 * ImproveTopicAdapter. Any other flag redirects to login.
 */
package com.solvolor.voca.Controller.TaskActivity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ImproveTopicAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RemindTopicModel;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImproveTopicActivity extends BaseActivity {
    /**
     * Created only inside updateArrayListRemindTopicModel and replaced on each call, so it holds
     * just the latest response.
     */
    ArrayList<RemindTopicModel> arrayListRemindTopicModel;
    ListView lvTopic;
    RelativeLayout rlClose;
    String topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.improve_topic_activity);
        Bundle bundle = getIntent().getExtras();
        // When the key is absent this yields the empty string, and that empty string is then sent
        // as the topic_id parameter.
        topicId = bundle.getString("topic_id", "");
        addControls();
        addEvents();
        // Runs last so that lvTopic has already been found when the callback binds the adapter.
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
        // With no connection nothing is requested and the list is never built.
        if (!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, Object> hashMapParams;
        hashMapParams = new HashMap<>();
        HashMap<String, Object> hashMapUserInfo = helperFunction.getDataUserInfo(this);
        hashMapParams.put("url", "https://home.wordapp.example/api/vocabulary/get-improve-topic");
        hashMapParams.put("user_id", hashMapUserInfo.get("user_id").toString());
        hashMapParams.put("login_token", hashMapUserInfo.get("login_token").toString());
        // Adds the id read from the intent extras, so the response concerns that topic.
        hashMapParams.put("topic_id", this.topicId);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A response lacking isSuccess does nothing at all. A flag other than 1, for
                    // example 0, redirects to login before list_topic is read.
                    if (jsonObject.has("isSuccess")) {
                        if (jsonObject.getInt("isSuccess") != 1) {
                            redirectLogin(ImproveTopicActivity.this);
                            return;
                        }
                        if (jsonObject.has("list_topic")) {
                            updateArrayListRemindTopicModel(jsonObject.getString("list_topic"));
                            // Binding happens only for a non-empty result, so an empty array
                            // leaves lvTopic without an adapter.
                            if (arrayListRemindTopicModel.size() > 0) {
                                ImproveTopicAdapter topicListViewAdapter = new ImproveTopicAdapter(ImproveTopicActivity.this,
                                        R.layout.review_topic_item, arrayListRemindTopicModel);
                                lvTopic.setAdapter(topicListViewAdapter);
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Reached when the outer response fails to parse or isSuccess is not numeric.
                    // Errors within list_topic are caught in updateArrayListRemindTopicModel and
                    // show no toast.
                    e.printStackTrace();
                    Toast.makeText(ImproveTopicActivity.this, "Không tải được dữ liệu, vui lòng thử lại.", Toast.LENGTH_LONG).show();
                }
            }
        });
        baseAsyncTask.execute(hashMapParams);
    }

    /**
     * Maps each element's topic_id, topic_name, parent, parent_name, feature_image, count and
     * is_passed onto a RemindTopicModel. A missing key leaves that field unset. For example,
     * {"topic_id":"4","count":9,"is_passed":1} gives id "4", quantity 9 and isPassed 1.
     */
    private void updateArrayListRemindTopicModel(String data) {
        arrayListRemindTopicModel = new ArrayList<>();
        JSONArray jsArrayTopic = null;
        try {
            jsArrayTopic = new JSONArray(data);
            if (jsArrayTopic.length() > 0) {
                for (int i = 0; i < jsArrayTopic.length(); i++) {
                    JSONObject jsObj = jsArrayTopic.getJSONObject(i);
                    RemindTopicModel remindTopicModel = new RemindTopicModel();
                    if (jsObj.has("topic_id")) {
                        remindTopicModel.setId(jsObj.getString("topic_id"));
                    }
                    if (jsObj.has("topic_name")) {
                        remindTopicModel.setName(jsObj.getString("topic_name"));
                    }
                    if (jsObj.has("parent")) {
                        remindTopicModel.setParentId(jsObj.getString("parent"));
                    }
                    if (jsObj.has("parent_name")) {
                        remindTopicModel.setParentName(jsObj.getString("parent_name"));
                    }
                    if (jsObj.has("feature_image")) {
                        remindTopicModel.setImgUrl(jsObj.getString("feature_image"));
                    }
                    if (jsObj.has("count")) {
                        remindTopicModel.setQuantity(jsObj.getInt("count"));
                    }
                    if (jsObj.has("is_passed")) {
                        // getInt also accepts a numeric string such as "1". A non-numeric value
                        // throws, which ends the loop while keeping the models already added.
                        remindTopicModel.setIsPassed(jsObj.getInt("is_passed"));
                    }
                    arrayListRemindTopicModel.add(remindTopicModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
