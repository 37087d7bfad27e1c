/*
 * Loads the filter screen for one topic, then hands the server's reply to the filtering step.
 * onCreate reads the topic id and three sp_ values from the intent, finds the two panels, and
 * calls getFilterData. That method first shows an intro fragment with no arguments, then, if
 * checkInternetConnection passes, posts the user's id, login token, topic and sound type through a
 * BaseAsyncTask. The listener keeps the raw reply in sJson and branches on is_robot, status_code
 * and isExpire. hideIntroPageContent passes sJson, vocabularyId and topicId on to a
 * FilterFragment, so it needs that reply: until the reply arrives, sJson is still null.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterFragment;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterIntroFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends LearningBaseActivity {

    RelativeLayout rlIntroContent, rlContent;
    String topicId, sJson;
    FilterIntroFragment filterIntroFragment;
    FilterFragment filterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_activity);

        // The intent must carry an extras bundle; for each key it lacks, getString falls back to
        // an empty string.
        topicId = getIntent().getExtras().getString("topic_id", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        addControls();
        addEvents();
        getFilterData();
    }

    private void addControls(){
        rlIntroContent = findViewById(R.id.rlIntroContent);
        rlContent = findViewById(R.id.rlContent);
    }

    private void addEvents(){

    }

    /**
     * Shows the intro panel at once, then asks the server for the topic's screening data and
     * rebuilds the intro from the reply.
     */
    private void getFilterData(){
        // This first intro fragment gets an empty bundle and is added before the connection check,
        // so the intro area has content even when the method returns offline.
        filterIntroFragment = new FilterIntroFragment();
        Bundle bundle = new Bundle();
        filterIntroFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.rlIntroContent, filterIntroFragment);
        ft.commit();

        boolean checkInternet = checkInternetConnection(this);
        // When offline, the request is never sent, so sJson stays null and vocabularyId is not
        // updated here.
        if (!checkInternet) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // The stored user info must hold both user_id and login_token, because toString is called
        // on each entry.
        HashMap hmUserInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.learnwords.example/api/vocabulary/get-screening-data");
        params.put("user_id", hmUserInfo.get("user_id").toString());
        params.put("login_token", hmUserInfo.get("login_token").toString());
        params.put("topic_id", topicId);

        String preSoundType = helperFunction.getDataString(this, "sound_type");
        // A stored sound type is sent as it is, for example "2", and an empty one becomes "1".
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

                    // sJson is assigned only after parsing succeeds, so a reply that is not valid
                    // JSON leaves the previous value and ends in the catch below.
                    sJson = data;

                    // The robot check runs before status_code, so a reply flagged is_robot = 1
                    // calls createCaptchaWebView and nothing else.
                    if (dataJson.has("is_robot") && dataJson.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                        return;
                    }

                    if (dataJson.has("status_code")){
                        if (dataJson.getInt("status_code") == 1){
                            //call ben fragment
                            if (dataJson.has("parentId")) {
                                vocabularyId = dataJson.getString("parentId");
                            }
                            // A new intro fragment replaces the old one in rlIntroContent, because
                            // the new arguments are set on a fresh instance.
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.remove(filterIntroFragment);
                            filterIntroFragment = new FilterIntroFragment();
                            Bundle bundle = new Bundle();
                            // If the reply has no parentId, this still puts whatever vocabularyId
                            // already held.
                            bundle.putString("parent_id", vocabularyId);
                            if (dataJson.has("parentName")){
                                bundle.putString("parent_name", dataJson.getString("parentName"));
                            }
                            if (dataJson.has("topicName")){
                                bundle.putString("topic_name", dataJson.getString("topicName"));
                            }
                            bundle.putString("sp_course_link", spCourseLink);
                            bundle.putString("sp_part_link", spPartLink);
                            bundle.putString("sp_system_type", spSystemType);
                            filterIntroFragment.setArguments(bundle);
                            ft.add(R.id.rlIntroContent, filterIntroFragment);
                            ft.commit();
                            return;
                        }

                        // For any status other than 1: isExpire = 1 with parentId "12" calls
                        // paymentPage with "12" and 0; isExpire = 1 without parentId, or any other
                        // case, calls redirectLogin. A reply with no status_code does nothing.
                        if (dataJson.has("isExpire")){
                            if (dataJson.getInt("isExpire") == 1){
                                if (dataJson.has("parentId")) {
                                    vocabularyId = dataJson.getString("parentId");

                                    paymentPage(FilterActivity.this, vocabularyId, 0);
                                    return;
                                }
                                redirectLogin(FilterActivity.this);
                                return;
                            }
                        }

                        redirectLogin(FilterActivity.this);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params);
    }

    /**
     * Swaps the intro for the filter content: a FilterFragment replaces whatever rlContent holds,
     * and the intro panel slides away. The early return covers a call made before addControls
     * found the panel.
     */
    public void hideIntroPageContent(Button button){
        if (rlIntroContent == null){
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        filterFragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parent_id", vocabularyId);
        bundle.putString("topic_id", topicId);
        bundle.putString("js_info", sJson);
        bundle.putString("sp_course_link", spCourseLink);
        bundle.putString("sp_part_link", spPartLink);
        bundle.putString("sp_system_type", spSystemType);
        filterFragment.setArguments(bundle);
        ft.replace(R.id.rlContent, filterFragment);
        ft.commit();

        // Moving the panel down by its own height takes 300 ms and carries it fully out of its
        // place; after that it is set to GONE, so it no longer takes up space in the layout.
        rlIntroContent.animate()
                .translationY(rlIntroContent.getHeight()).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rlIntroContent.setVisibility(View.GONE);
                    }
                });
    }
}
