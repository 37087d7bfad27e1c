/*
 * Shows one topic's filter result in two tabs and lets the user start learning from it. onCreate
 * reads the extras, finds the views, styles the tabs through customTabLayout, adds an overview
 * fragment with no arguments to rlContent and requests the result data. addEvents then wires the
 * close button, the tab listener and the learn button. Both tab fragments share rlContent and are
 * shown or hidden, not replaced. The vocabulary fragment is built the first time it is needed,
 * from jsInfo. A successful reply sets tvName and vocabularyId, sets isUnknow to 0 and rebuilds
 * the overview from the data.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterResultFragment.FilterResultOverviewFragment;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterResultFragment.FilterResultVocabularyFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterResultActivity extends LearningBaseActivity {

    RelativeLayout rlClose;
    TabLayout tabResult;
    TextView tvName;
    Button btnLearn;
    String jsInfo, topicId;
    /**
     * isUnknow stays -1 until a reply with status_code 1 sets it to 0. isLearnContext is 0 and no
     * code here changes it.
     */
    int isUnknow = -1, isLearnContext = 0;
    FilterResultVocabularyFragment filterResultVocabularyFragment;
    FilterResultOverviewFragment filterResultOverviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.filter_result_activity);
        topicId = getIntent().getExtras().getString("topic_id", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        addControls();
        customTabLayout(tabResult);
        getFilterDataResult();

        addEvents();
    }

    private void addControls(){
        rlClose = findViewById(R.id.rlClose);
        tabResult = findViewById(R.id.tabResult);
        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);
    }

    private void addEvents(){
        learningClose(this, rlClose, false, false, null);

        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab before any reply has arrived does nothing. onTabUnselected has
                // no such guard, so the outgoing fragment is still hidden.
                if (jsInfo == null || jsInfo.isEmpty()){
                    return;
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Position 0 is the overview; every other position maps to the vocabulary
                // fragment.
                if (tab.getPosition() == 0){
                    if (filterResultOverviewFragment != null){
                        ft.show(filterResultOverviewFragment);
                    }
                } else {
                    // The vocabulary fragment is made once, with the jsInfo held at that moment,
                    // and after that it is only shown again.
                    if (filterResultVocabularyFragment == null) {
                        filterResultVocabularyFragment = new FilterResultVocabularyFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        filterResultVocabularyFragment.setArguments(bundle);
                        ft.add(R.id.rlContent, filterResultVocabularyFragment);
                    } else {
                        ft.show(filterResultVocabularyFragment);
                    }
                }
                ft.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hiding the outgoing tab's fragment here, and showing the incoming one in
                // onTabSelected, keeps just one of the stacked fragments in rlContent visible.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0){
                    if (filterResultOverviewFragment != null){
                        ft.hide(filterResultOverviewFragment);
                    }
                } else {
                    if (filterResultVocabularyFragment != null) {
                        ft.hide(filterResultVocabularyFragment);
                    }
                }
                ft.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this is pressed before a successful reply, chooseLearning gets isUnknow = -1.
                chooseLearning(FilterResultActivity.this, topicId, isUnknow, isLearnContext);
            }
        });
    }

    /**
     * Adds an overview fragment with no arguments at once, then requests the topic's screening
     * result and rebuilds the tab fragments from the reply.
     */
    private void getFilterDataResult(){
        filterResultOverviewFragment = new FilterResultOverviewFragment();
        Bundle bundle = new Bundle();
        filterResultOverviewFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rlContent, filterResultOverviewFragment);
        ft.commit();

        boolean checkInternet = checkInternetConnection(this);
        if (!checkInternet) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap hmUserInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.learnwords.example/api/vocabulary/screening-data-result");
        params.put("user_id", hmUserInfo.get("user_id").toString());
        params.put("login_token", hmUserInfo.get("login_token").toString());
        params.put("topic_id", topicId);

        String preSoundType = helperFunction.getDataString(this, "sound_type");
        String soundType = preSoundType != "" && !preSoundType.isEmpty() ? preSoundType : "1";
        params.put("sound_type", soundType);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject dataJson = new JSONObject(data);

                    // jsInfo is set before any status check. A robot or failed reply therefore
                    // also makes it non-empty, and a later tab selection would build the
                    // vocabulary fragment from that reply.
                    jsInfo = data;

                    if (dataJson.has("is_robot") && dataJson.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                        return;
                    }

                    if (dataJson.has("status_code")){
                        if (dataJson.getInt("status_code") == 1){
                            isUnknow = 0;
                            //call ben fragment
                            if (dataJson.has("topicInfo")) {
                                // topicInfo is read as text and then parsed again as its own
                                // object, and only the name and parent keys are used.
                                JSONObject topicInfo = new JSONObject(dataJson.getString("topicInfo"));
                                if (topicInfo.has("name")){
                                    tvName.setText(topicInfo.getString("name"));
                                }
                                if (topicInfo.has("parent")){
                                    vocabularyId = topicInfo.getString("parent");
                                }
                            }

                            // The overview fragment is replaced by a new one that carries the
                            // reply data.
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.remove(filterResultOverviewFragment);
                            filterResultOverviewFragment = new FilterResultOverviewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("js_info", data);
                            filterResultOverviewFragment.setArguments(bundle);
                            ft.add(R.id.rlContent, filterResultOverviewFragment);
                            // Suppose the user picked the vocabulary tab before the reply:
                            // onTabUnselected hid the old overview and onTabSelected returned
                            // early. So the new overview goes in hidden, and the vocabulary
                            // fragment is made here, because no tab event will create it.
                            if (tabResult.getSelectedTabPosition() != 0) {
                                ft.hide(filterResultOverviewFragment);
                                // The vocabulary tab was opened before this reply, so its list is
                                // made now.
                                if (filterResultVocabularyFragment == null) {
                                    filterResultVocabularyFragment = new FilterResultVocabularyFragment();
                                    Bundle vocabularyBundle = new Bundle();
                                    vocabularyBundle.putString("js_info", data);
                                    filterResultVocabularyFragment.setArguments(vocabularyBundle);
                                    ft.add(R.id.rlContent, filterResultVocabularyFragment);
                                }
                            }
                            ft.commit();
                            return;
                        }

                        // The same rule as on the filter screen applies: isExpire = 1 with
                        // parentId goes to paymentPage with that id and 0, and every other
                        // non-success reply goes to redirectLogin.
                        if (dataJson.has("isExpire")){
                            if (dataJson.getInt("isExpire") == 1){
                                if (dataJson.has("parentId")) {
                                    vocabularyId = dataJson.getString("parentId");

                                    paymentPage(FilterResultActivity.this, vocabularyId, 0);
                                    return;
                                }
                                redirectLogin(FilterResultActivity.this);
                                return;
                            }
                        }

                        redirectLogin(FilterResultActivity.this);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params);
    }
}
