/*
 * Shows the vocabulary entries the server returns for the logged-in user. onCreate inflates the
 * layout, then addControls creates the list and finds the views, addEvents hands the close view to
 * the inherited closePage, and getVocabularyData posts the user's id and login token through
 * BaseAsyncTask. Its callback fills arrayListVocabulary through updateArrayListVocabulary and
 * binds that list to the ListView with ImproveVocabularyAdapter.
 */
package com.solvolor.voca.Controller.TaskActivity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.ImproveVocabularyAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.RemindModel;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImproveActivity extends BaseActivity {

    /**
     * Backing data for the adapter; updateArrayListVocabulary appends to it and nothing in this
     * class clears it.
     */
    ArrayList<RemindModel> arrayListVocabulary;
    RelativeLayout rlClose;
    ListView lvVocabulary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.improve_activity);
        // Must run before getVocabularyData so the list and the ListView exist when the response
        // arrives.
        addControls();
        addEvents();
        getVocabularyData();
    }

    private void addControls() {
        arrayListVocabulary = new ArrayList<>();
        rlClose = findViewById(R.id.rlClose);
        lvVocabulary = findViewById(R.id.lvVocabulary);
    }

    private void addEvents() {
        closePage(rlClose);
    }

    private void getVocabularyData() {
        // With no connection no request is sent and the list stays empty.
        if (!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, Object> hashMapParams;
        hashMapParams = new HashMap<>();
        HashMap<String, Object> hashMapUserInfo = helperFunction.getDataUserInfo(this);
        hashMapParams.put("url", "https://home.wordapp.example/api/vocabulary/get-improve-vocabulary");
        hashMapParams.put("user_id", hashMapUserInfo.get("user_id").toString());
        hashMapParams.put("login_token", hashMapUserInfo.get("login_token").toString());

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A response without isSuccess is ignored: no redirect, no list and no toast.
                    // Any other value, such as 0, sends the user to login and skips the list.
                    if (jsonObject.has("isSuccess")) {
                        if (jsonObject.getInt("isSuccess") != 1) {
                            redirectLogin(ImproveActivity.this);
                            return;
                        }
                        if (jsonObject.has("list_vocabulary")) {
                            updateArrayListVocabulary(jsonObject.getString("list_vocabulary"));
                            // The adapter is attached only when at least one item was parsed, so
                            // an empty array leaves the ListView without an adapter.
                            if (arrayListVocabulary.size() > 0) {
                                ImproveVocabularyAdapter topicListViewAdapter = new ImproveVocabularyAdapter(ImproveActivity.this,
                                        R.layout.review_vocabulary_item, arrayListVocabulary);
                                lvVocabulary.setAdapter(topicListViewAdapter);
                            }
                        }

                    }
                } catch (JSONException e) {
                    // Only failures on the outer response reach here, including a non-numeric
                    // isSuccess; errors inside the array are caught in updateArrayListVocabulary
                    // and show no toast.
                    e.printStackTrace();
                    Toast.makeText(ImproveActivity.this, "Không tải được dữ liệu, vui lòng thử lại.", Toast.LENGTH_LONG).show();
                }
            }
        });
        baseAsyncTask.execute(hashMapParams);
    }

    /**
     * Parses a JSON array string and appends one RemindModel per element, mapping topic_id, name
     * and quantity; a missing key leaves that setter uncalled. For example,
     * [{"topic_id":"7","quantity":12}] adds one model with id "7", quantity 12 and no name set. A
     * malformed element stops the loop, but the items already added stay.
     */
    private void updateArrayListVocabulary(String data) {

        JSONArray jsArrayTopic = null;
        try {
            jsArrayTopic = new JSONArray(data);
            if (jsArrayTopic.length() > 0) {
                for (int i = 0; i < jsArrayTopic.length(); i++) {
                    JSONObject jsObj = jsArrayTopic.getJSONObject(i);
                    RemindModel remindModel = new RemindModel();
                    if (jsObj.has("topic_id")) {
                        remindModel.setId(jsObj.getString("topic_id"));
                    }
                    if (jsObj.has("name")) {
                        remindModel.setName(jsObj.getString("name"));
                    }
                    if (jsObj.has("quantity")) {
                        remindModel.setQuantity(jsObj.getInt("quantity"));
                    }
                    arrayListVocabulary.add(remindModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
