/*
 * Fetches the words due for review from the remind-review API and lists them. onCreate first
 * builds the views and an empty list, then wires the close button, and only then starts the
 * download, so that the callback finds lvVocabulary and arrayListVocabulary ready. The async
 * task's success callback checks the response status, parses the "listRemind" array into
 * RemindModel items through updateArrayListVocabulary, and attaches a ReviewVocabularyAdapter once
 * at least one item exists.
 */
package com.solvolor.voca.Controller.TaskActivity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ReviewVocabularyAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RemindModel;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends BaseActivity {
    RelativeLayout rlClose;
    ListView lvVocabulary;

    ArrayList<RemindModel> arrayListVocabulary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.review_activity);
        addControls();
        addEvents();
        getVocabularyData();
    }

    private void addControls() {
        arrayListVocabulary = new ArrayList<>();
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        lvVocabulary = (ListView) findViewById(R.id.lvVocabulary);
    }

    private void addEvents() {
        // closePage and checkInternetConnection are not declared here, so they come from
        // BaseActivity, as does helperFunction.
        closePage(rlClose);
    }

    private void getVocabularyData() {
        // When the device is offline the method returns with no request and no message, and the
        // list stays without an adapter.
        if(!checkInternetConnection(this)){
            return;
        }
        HashMap<String, String> hashMapParams = new HashMap<>();
        HashMap userInfo = helperFunction.getDataUserInfo(this);
        // The endpoint travels inside the same map as the credentials, under the "url" key, and
        // BaseAsyncTask receives the whole map when execute runs.
        hashMapParams.put("url", "https://home.learning-site.example/api/vocabulary/get-remind-review-vocabulary");
        hashMapParams.put("user_id", userInfo.get("user_id").toString());
        hashMapParams.put("login_token", userInfo.get("login_token").toString());
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A response without "isSuccess" is ignored. Any value other than 1 sends the
                    // user to the login screen, and a non-numeric value throws from getInt and
                    // lands in the toast handler.
                    if(!jsonObject.has("isSuccess")) return;
                    boolean isSuccess = jsonObject.getInt("isSuccess") == 1;
                    if(!isSuccess) { redirectLogin(ReviewActivity.this); return; }
                    if(jsonObject.has("listRemind")){
                        // getString returns the array's JSON text, which updateArrayListVocabulary
                        // parses again.
                        String listTaskJson = jsonObject.getString("listRemind");
                        updateArrayListVocabulary(listTaskJson);
                        // An adapter is set only when the list is non-empty, so an empty reminder
                        // list leaves the ListView blank.
                        if(arrayListVocabulary.size()>0){
                            ReviewVocabularyAdapter reviewVocabularyAdapter = new ReviewVocabularyAdapter(ReviewActivity.this, R.layout.review_vocabulary_item, arrayListVocabulary);
                            lvVocabulary.setAdapter(reviewVocabularyAdapter);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ReviewActivity.this, "Không tải được dữ liệu, vui lòng thử lại.", Toast.LENGTH_LONG).show();
                }
            }
        });
        baseAsyncTask.execute(hashMapParams);
    }

    /**
     * Appends to arrayListVocabulary without clearing it, so a second call would duplicate items.
     * Fields absent from an entry keep RemindModel's defaults. A JSONException partway through
     * stops the loop but keeps the items already added, and the caller then shows that partial
     * list.
     */
    private void updateArrayListVocabulary(String listTaskJson) {
        try {
            JSONArray array = new JSONArray(listTaskJson);
            RemindModel remindModel;
            JSONObject detailTaskObject;
            for (int i = 0; i < array.length(); i++) {
                detailTaskObject = array.getJSONObject(i);
                remindModel = new RemindModel();
                if(detailTaskObject.has("topic_id")){
                    remindModel.setId(detailTaskObject.getString("topic_id"));
                }
                if(detailTaskObject.has("name")){
                    remindModel.setName(detailTaskObject.getString("name"));
                }
                if(detailTaskObject.has("quantity")){
                    remindModel.setQuantity(detailTaskObject.getInt("quantity"));
                }
                arrayListVocabulary.add(remindModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
