/*
 * Shows a topic's community filter screen for the product id passed in the intent. A placeholder
 * intro fragment appears at once. The user id, login token, product id and sound type are then
 * posted to the server, and a reply with status_code 1 replaces the intro with one that carries
 * the product id and topic name. The raw reply is kept in sJson, and hideIntroPageContent later
 * hands it to the filter fragment. Call hideIntroPageContent only after the reply has arrived;
 * otherwise the filter fragment gets a null "js_info".
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment.LibraryCommunityFilterFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment.LibraryCommunityFilterIntroFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityFilterActivity extends LibraryCommunityLearningBaseActivity {
    RelativeLayout rlIntroContent, rlContent;
    String productId;
    LibraryCommunityFilterIntroFragment filterIntroFragment;
    LibraryCommunityFilterFragment filterFragment;
    /**
     * Raw server reply, null until the download callback runs; it becomes the filter fragment's
     * "js_info" argument.
     */
    String sJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_filter_activity);
        // get topic information
        productId = this.getIntent().getExtras().getString("product_id", "");
        addControls();
        addEvents();
        getFilterData();
    }

    private void addControls() {
        rlIntroContent = findViewById(R.id.rlIntroContent);
        rlContent = findViewById(R.id.rlContent);
    }

    private void addEvents() {
    }

    // get filter data from server
    private void getFilterData() {
        // This intro has empty arguments and fills rlIntroContent while offline or while the
        // request is pending.
        filterIntroFragment = new LibraryCommunityFilterIntroFragment();
        Bundle bn = new Bundle();
        filterIntroFragment.setArguments(bn);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rlIntroContent, filterIntroFragment);
        ft.commit();

        // check internet connection
        if (!checkInternetConnection(this)) {
            // Without a connection only the placeholder intro stays and sJson remains null.
            return;
        }
        HashMap<String, String> dataList = new HashMap<>();
        // get data user
        HashMap<String, String> userList = helperFunction.getDataUserInfo(this);
        // set data for post
        dataList.put("url", "https://home.app.example/api/vocabulary/get-filter-community");
        // Both "user_id" and "login_token" must be stored, because a missing key makes toString
        // throw a NullPointerException.
        dataList.put("user_id", userList.get("user_id").toString());
        dataList.put("login_token", userList.get("login_token").toString());
        dataList.put("product_id", productId);
        String sound_type = helperFunction.getDataString(this, "sound_type");
        // An empty stored sound type falls back to "1": "" becomes "1", and "2" stays "2".
        sound_type = (sound_type == "" || sound_type.isEmpty() ? "1" : sound_type);
        dataList.put("sound_type", sound_type);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String response) {
                try {
                    JSONObject jsInfo = new JSONObject(response);
                    // Stored before the status check, so a failure reply is kept as well.
                    sJson = response;
                    // A reply without "status_code" is ignored and the placeholder intro stays.
                    if (jsInfo.has("status_code")) {
                        // handle response messasge
                        if (jsInfo.getInt("status_code") == 1) {
                            vocabularyId = productId;
                            // init information
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.remove(filterIntroFragment);
                            // A new instance is built because the product id and topic name are
                            // supplied only as creation arguments.
                            filterIntroFragment = new LibraryCommunityFilterIntroFragment();
                            Bundle bn = new Bundle();
                            bn.putString("product_id", productId);
                            if (jsInfo.has("topic_info")) {
                                // "topic_info" is read as a string and parsed again into its own
                                // object.
                                JSONObject topic_info = new JSONObject(jsInfo.getString("topic_info"));
                                if (topic_info.has("m_topic_name")) {
                                    bn.putString("product_name", topic_info.getString("m_topic_name"));
                                }
                            }
                            filterIntroFragment.setArguments(bn);
                            ft.add(R.id.rlIntroContent, filterIntroFragment);
                            // The reply can arrive after the activity has saved its state, where a
                            // plain commit would throw IllegalStateException.
                            ft.commitAllowingStateLoss();
                        } else {
                            // Any status_code other than 1 goes to redirectLogin.
                            redirectLogin(LibraryCommunityFilterActivity.this);
                        }
                    }

                } catch (JSONException e) {
                    // Unparseable JSON is only logged, and the placeholder intro stays on screen.
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(dataList);
    }

    public void hideIntroPageContent(Button btnStart) {
        if (rlIntroContent != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            filterFragment = new LibraryCommunityFilterFragment();
            Bundle bn = new Bundle();
            bn.putString("product_id", productId);
            bn.putString("js_info", sJson);
            filterFragment.setArguments(bn);
            // Replace clears anything already in rlContent, so repeated calls leave only one
            // filter fragment.
            ft.replace(R.id.rlContent, filterFragment);
            ft.commit();

            // The intro panel slides down by its own height over 300 ms. It is then set to GONE so
            // it no longer takes space or catches touches over the filter content.
            rlIntroContent.animate().translationY(rlIntroContent.getHeight()).
                            setDuration(300).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    rlIntroContent.setVisibility(View.GONE);
                                }
                            });
        }
    }
}
