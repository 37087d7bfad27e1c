/*
 * Shows the result of a community filter for the product id in the intent, with an overview tab
 * and a vocabulary tab. A placeholder overview goes into rlContent first. The result request then
 * runs, and when isSuccess is 1 it sets the topic name, derives isUnknow and rebuilds the overview
 * with the reply. Tab changes hide the leaving fragment and show the entering one. The vocabulary
 * fragment is built from the saved reply only on its first selection. The Learn button passes
 * productId, isUnknow and isLearnContext to chooseLearning.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment.LibraryCommunityFilterResultFragment.LibraryCommunityFilterResultOverviewFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment.LibraryCommunityFilterResultFragment.LibraryCommunityFilterResultVocabularyFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityFilterResultActivity extends LibraryCommunityLearningBaseActivity {
    RelativeLayout rlClose;
    Button btnLearn;
    TabLayout tabResult;
    TextView tvName;
    /**
     * jsInfo holds the raw result reply and is null until the download callback runs.
     */
    String productId, jsInfo;
    LibraryCommunityFilterResultOverviewFragment filterResultOverviewFragment;
    LibraryCommunityFilterResultVocabularyFragment filterResultVocabularyFragment;
    /**
     * isUnknow stays -1 until a reply has "dont_know_quantity": 3 gives 1 and 0 gives 0.
     * isLearnContext is always 1 here.
     */
    int isUnknow = -1, isLearnContext = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_filter_result_activity);
        // get topic information
        productId = this.getIntent().getExtras().getString("product_id", "");
        addControls();
        // Must follow addControls, which assigns tabResult.
        customTabLayout(tabResult);
        getFilterDataResult();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tabResult = findViewById(R.id.tabResult);
        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);
    }

    private void addEvents() {
        learningClose(this, rlClose, true, false, null);

        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // result data not loaded yet
                if (jsInfo == null || jsInfo.isEmpty()) {
                    return;
                }
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Position 0 is the overview, and every other position maps to the vocabulary
                // fragment.
                if (tab.getPosition() == 0) {
                    // overview
                    if (filterResultOverviewFragment != null) {
                        ft.show(filterResultOverviewFragment);
                    }
                } else {
                    if (filterResultVocabularyFragment != null) {
                        ft.show(filterResultVocabularyFragment);
                    } else {
                        // add new fragment
                        filterResultVocabularyFragment = new LibraryCommunityFilterResultVocabularyFragment();
                        Bundle bn = new Bundle();
                        bn.putString("js_info", jsInfo);
                        filterResultVocabularyFragment.setArguments(bn);
                        ft.add(R.id.rlContent, filterResultVocabularyFragment);
                    }
                }
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hides the fragment of the tab being left; onTabSelected shows the new one in its
                // own transaction.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    // overview
                    if (filterResultOverviewFragment != null) {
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
            public void onClick(View view) {
                chooseLearning(LibraryCommunityFilterResultActivity.this, productId, isUnknow, isLearnContext);
            }
        });
    }

    private void getFilterDataResult() {
        filterResultOverviewFragment = new LibraryCommunityFilterResultOverviewFragment();
        Bundle bn = new Bundle();
        filterResultOverviewFragment.setArguments(bn);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Clears fragments the manager already holds in rlContent, such as ones restored after
        // recreation, so a second overview is not stacked on top.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored != null && restored.getId() == R.id.rlContent) {
                ft.remove(restored);
            }
        }
        ft.add(R.id.rlContent, filterResultOverviewFragment);
        ft.commit();

        // check internet connection
        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, String> dataList = new HashMap<>();
        // get data user
        HashMap<String, String> userList = helperFunction.getDataUserInfo(this);
        // set data for post
        dataList.put("url", "https://home.app.example/api/vocabulary/filter-community-result");
        // Requires stored "user_id" and "login_token", because a missing key makes toString throw
        // a NullPointerException.
        dataList.put("user_id", userList.get("user_id").toString());
        dataList.put("login_token", userList.get("login_token").toString());
        dataList.put("product_id", productId);
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type becomes "1".
        sound_type = (sound_type == "" || sound_type.isEmpty() ? "1" : sound_type);
        dataList.put("sound_type", sound_type);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String response) {
                try {
                    JSONObject jsInfo = new JSONObject(response);
                    // The local JSONObject shadows the field, so the field is set through the
                    // qualified this, and this happens before the status check.
                    LibraryCommunityFilterResultActivity.this.jsInfo = response;
                    // A reply without "isSuccess" is ignored and the placeholder overview stays.
                    if (jsInfo.has("isSuccess")) {
                        // handle response messasge
                        if (jsInfo.getInt("isSuccess") == 1) {
                            vocabularyId = productId;

                            // header
                            if (jsInfo.has("topic_info")) {
                                // "topic_info" is read as a string and parsed again into its own
                                // object.
                                JSONObject topic_info = new JSONObject(jsInfo.getString("topic_info"));
                                if (topic_info.has("m_topic_name")) {
                                    tvName.setText(topic_info.getString("m_topic_name"));
                                }
                            }
                            // isUnknow
                            if (jsInfo.has("dont_know_quantity")) {
                                // A reply without "dont_know_quantity" leaves isUnknow at -1.
                                if (jsInfo.getInt("dont_know_quantity") > 0) {
                                    isUnknow = 1;
                                } else {
                                    isUnknow = 0;
                                }
                            }

                            // init information
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.remove(filterResultOverviewFragment);
                            // A new instance is needed because the reply reaches the overview only
                            // as a creation argument.
                            filterResultOverviewFragment = new LibraryCommunityFilterResultOverviewFragment();
                            Bundle bn = new Bundle();
                            bn.putString("js_info", response);
                            filterResultOverviewFragment.setArguments(bn);
                            ft.add(R.id.rlContent, filterResultOverviewFragment);
                            // The reply can arrive after state was saved, where a plain commit
                            // would throw IllegalStateException.
                            ft.commitAllowingStateLoss();
                        } else {
                            // Any isSuccess value other than 1 goes to redirectLogin.
                            redirectLogin(LibraryCommunityFilterResultActivity.this);
                        }
                    }

                } catch (JSONException e) {
                    // A parse error is only logged, and the placeholder overview remains.
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(dataList);
    }
}
