/*
 * Lists the user's learning sets. onCreate binds the views and the close and add actions, then
 * posts a library request through BaseAsyncTask. The callback takes one of three paths. It opens a
 * captcha web view when the response flags the request as a robot. It redirects to login when
 * isSuccess is not 1. Otherwise it parses listParent into LearningSetModel entries, keeping only
 * those whose is_vip is 0. The add button opens no screen itself; it finishes with result code 101
 * and an open_library_tab flag.
 */
package com.solvolor.voca.Controller.LearningSetActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.LearningSetAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LearningSetModel;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LearningSetActivity extends BaseActivity {

    //region INIT Variables
    RelativeLayout rlClose;
    RelativeLayout rlAdd;
    ListView lvLearningSet;

    /**
     * Created on the first non-empty response and reused afterwards, so later loads only notify it
     * of data changes.
     */
    LearningSetAdapter learningSetAdapter;

    /**
     * Backing list shared with the adapter. It is created once in addControls, and
     * updateLearningSetArrayList appends to it without clearing it.
     */
    ArrayList<LearningSetModel> arrListLearningSet;

    public static boolean isScrolling = false;
    //endregion

    //region BASE FUNC
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_set_activity);
        //init variable
        addControls();
        //add event
        addEvents();
        // The request starts after addEvents, so the close and add controls respond while data is
        // loading.
        getLearningSet();
    }

    //endregion

    //region ADD CONTROL
    private void addControls() {
        // Created before any request so that the parser always has a list to append to.
        arrListLearningSet = new ArrayList<LearningSetModel>();
        //mapping
        rlClose = findViewById(R.id.rlClose);
        lvLearningSet = findViewById(R.id.lvLearningSet);
        rlAdd = findViewById(R.id.rlAddVocabulary);
    }
    //endregion

    //region ADD EVENT
    private void addEvents() {
        //close page event
        closePage(rlClose);
        rlAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //send direct to open thu vien
                Intent intent = new Intent();
                // Result data reaches the launching screen only if this activity was started for a
                // result.
                intent.putExtra("open_library_tab", true);
                //set result code
                setResult(101, intent);

                finish();
                //trigger animation close right page
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }
    //endregion

    //region GET DATA FROM SERVER
    private void getLearningSet() {
        // With no connection nothing is requested and the list stays empty.
        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> dataPost = new HashMap<String, String>();
        //user id, login token
        HashMap<String, Object> dataUser = helperFunction.getDataUserInfo(LearningSetActivity.this);
        dataPost.put("url", "https://home.wordlearn.example/api/vocabulary/user-library");
        dataPost.put("user_id", dataUser.get("user_id").toString());
        dataPost.put("login_token", dataUser.get("login_token").toString());

        //task manager
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String response) {
                try {
                    JSONObject obResult = new JSONObject(response);
                    //check isRobot then show captcha
                    if (obResult.has("isRobot") && obResult.getInt("isRobot") == 1) {
                        //call capcha web view
                        createCaptchaWebView();
                    } else {
                        // getInt throws when isSuccess is missing. The catch below logs the error
                        // and nothing else happens.
                        Integer isSuccess = obResult.getInt("isSuccess");
                        //check isSuccess then assign values
                        if (isSuccess == 1) {
                            //get user lesson
                            if (obResult.has("listParent")) {
                                updateLearningSetArrayList(obResult.getString("listParent"));

                                // When no non-VIP set was parsed, no adapter is created or
                                // notified.
                                if (arrListLearningSet.size() > 0) {
                                    if (learningSetAdapter == null) {
                                        learningSetAdapter = new LearningSetAdapter(LearningSetActivity.this, R.layout.learning_set_item, arrListLearningSet);
                                        lvLearningSet.setAdapter(learningSetAdapter);
                                    } else {
                                        // The adapter already holds arrListLearningSet, so
                                        // notifying it is enough to show the appended entries.
                                        learningSetAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        } else {
                            //lỗi rồi redirect qua trang login
                            redirectLogin(LearningSetActivity.this);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //chạy AsyncTask
        task.execute(dataPost);
    }
    //endregion

    //region UPDATE LEARNING SET LIST
    private void updateLearningSetArrayList(String listParent) {
        // Appends one LearningSetModel for each element whose is_vip key is present and equals 0.
        // Elements without is_vip, or with any other value, are skipped. For example, elements
        // with is_vip 0, 1 and no key give one new entry.
        try {
            JSONArray jsonArray = new JSONArray(listParent);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    //only keep lessons that are not vip
                    if (jsonObject.has("is_vip") && jsonObject.getInt("is_vip") == 0) {
                        LearningSetModel learningSetModel = new LearningSetModel(jsonObject);
                        arrListLearningSet.add(learningSetModel);
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop, and entries appended before it remain in the list.
            e.printStackTrace();
        }
    }
    //endregion
}
