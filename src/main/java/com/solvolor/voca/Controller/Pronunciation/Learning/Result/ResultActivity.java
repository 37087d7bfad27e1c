/*
 * Shows the pronunciation test result for one lesson or study-path part. onCreate reads the lesson
 * and study-path extras, binds the views, puts a placeholder overview fragment in rlContent and
 * requests the result JSON. When the reply arrives, the raw JSON string is kept in jsInfo and
 * handed to each tab's fragment as its "js_info" argument. The overview, detail and ranking
 * fragments are stacked in rlContent and shown or hidden by the tab listener rather than replaced,
 * and the ranking data is fetched by a second request the first time its tab is needed. When
 * "is_test" is 1, a WebView also loads the result page and turns its custom scheme links into
 * navigation.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Result;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment.ResultDetailFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends PronunciationLearningBaseActivity {

    RelativeLayout rlClose, rlLearn, rlTest;
    TabLayout tabResult;
    TextView tvName, tvCenter;
    Button btnLearn, btnTest;

    /**
     * There is one fragment per tab: 0 is the overview, 1 the detail and 2 the ranking. Each stays
     * null until it is created, and the tab listener null-checks every one before a show or hide.
     */
    ResultOverviewFragment overviewFragment;
    ResultDetailFragment detailFragment;
    ResultRankingFragment rankingFragment;

    /**
     * This field is replaced on each request. The reply callbacks, the WebView timer and
     * onPageFinished read it when they run, so they hide whichever dialog was created last.
     */
    LoadingDialog loadingDialog;

    /**
     * jsInfo holds the raw result reply, and the tab listener ignores selections until it is set.
     * The msg fields are filled from the same reply and are read by displayMsg.
     */
    String jsInfo, msgResult, msgTitle, msgContent;
    int msgCase;
    /**
     * This flag is set once the ranking request has started, so tab 2 never fetches twice. It is
     * never reset.
     */
    boolean isLoadRanking = false;
    /**
     * A value of 1 from the "is_test" extra shows the WebView result page; any other value leaves
     * the page hidden.
     */
    int isTest = 0;

    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_result_activity);

        // The extras bundle must be present. Each missing key becomes an empty string (or 0 for
        // is_test), and later code tests these values with isEmpty().
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        isTest = getIntent().getExtras().getInt("is_test", 0);

        // When sp_part_link is set, it stands in for an empty lesson link in both requests and
        // selects the study-path page in the WebView.
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // Views must be bound before the tabs are styled and before the request, which uses
        // wvContent; the tab and button listeners are attached only after the request has been
        // sent.
        addControls();
        customTabLayout(tabResult);
        getTestingResultDataResult();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlLearn = (RelativeLayout) findViewById(R.id.rlLearn);
        rlTest = (RelativeLayout) findViewById(R.id.rlTest);
        tabResult = (TabLayout) findViewById(R.id.tabResult);
        tvName = (TextView) findViewById(R.id.tvName);
        btnLearn = (Button) findViewById(R.id.btnLearn);
        btnTest = (Button) findViewById(R.id.btnTest);
        tvCenter = (TextView) findViewById(R.id.tvCenter);

//      Get testing result
        wvContent = (WebView) findViewById(R.id.wvContent);
        // The result page needs JavaScript. A text zoom of 100 keeps the page from following the
        // system font scale. The view starts hidden and is shown only for tests.
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.setVisibility(View.GONE);
    }

    private void addEvents(){
        learningClose(this, rlClose, false, false, null);

//      Load data
        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Until the result reply is stored there is no data to pass, so the selection is
                // ignored; the result callback then builds the selected tab's fragment itself.
                if(jsInfo == null || jsInfo.isEmpty()){
                    return;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if(tab.getPosition() == 0){
                    if(overviewFragment != null){
                        transaction.show(overviewFragment);
                    }
                }else if(tab.getPosition() == 1){
                    // The detail fragment is built on its first selection from the stored reply;
                    // later selections only show it again.
                    if(detailFragment == null){
                        detailFragment = new ResultDetailFragment();
                        Bundle params = new Bundle();
                        params.putString("js_info", jsInfo);
                        detailFragment.setArguments(params);

                        transaction.add(R.id.rlContent, detailFragment);
                    }else{
                        transaction.show(detailFragment);
                    }
                }else{
                    // The first visit to the ranking tab starts the request. Its callback adds the
                    // fragment, so this transaction commits with nothing in it.
                    if(isLoadRanking == false){
                        loadProductRanking();
                    }else{
                        if(rankingFragment != null){
                            transaction.show(rankingFragment);
                        }
                    }
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hiding needs only the null checks, so this runs even before jsInfo is set.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if(tab.getPosition() == 0){
                    if(overviewFragment != null){
                        transaction.hide(overviewFragment);
                    }
                }else if(tab.getPosition() == 1){
                    if(detailFragment != null){
                        transaction.hide(detailFragment);
                    }
                }else{
                    if(rankingFragment != null){
                        transaction.hide(rankingFragment);
                    }
                }
                transaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The button uses productLink and lessonName as updated from the reply; when the reply
        // lacks those keys, the values from the extras are used.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLearning(ResultActivity.this, productLink, lessonLink, lessonName);
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  // Start new activity
                // Retesting passes the same lesson and study-path extras on and finishes this
                // screen, so back does not return to the old result.
                Intent intent = new Intent(ResultActivity.this, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        buttonPressedAnimation(btnTest, rlTest, "green", "green", 45);
        buttonPressedAnimation(btnLearn, rlLearn, "green", "white", 45);

    }


//  Get testing result data
    private void getTestingResultDataResult(){
        // The stored user info must hold user_id and login_token, since both are read with
        // toString() for the page and for the request.
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(this);
        loadingDialog = new LoadingDialog();
        // The dialog stays up until a reply callback hides it or, for tests, until the page
        // finishes or the 3-second timer ends.
        loadingDialog.loadingScreenDialog(this, 2);

//        Get webview content
        if(isTest == 1) {
            wvContent.setVisibility(View.VISIBLE);
            getWebviewContent(userInfo.get("user_id").toString(), userInfo.get("login_token").toString());
        }

        // An overview with empty arguments is shown at once as a placeholder. The reply callback
        // removes it and adds one that carries the data.
        overviewFragment = new ResultOverviewFragment();
        Bundle params = new Bundle();
        overviewFragment.setArguments(params);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.rlContent, overviewFragment);
        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // at the cost of that change not being restored.
        transaction.commitAllowingStateLoss();

        // Without a connection no request is sent, so jsInfo is never set and tab changes do
        // nothing.
        if (!checkInternetConnection(this))
            return;

        // A study-path part has no lesson link of its own, so the part link goes into the URL and
        // into lesson_link.
        if(lessonLink.isEmpty()){
            if(!spPartLink.isEmpty()){
                lessonLink = spPartLink;
            }
        }

        HashMap<String, String> params2 = new HashMap<>();
        params2.put("url", "https://home.learnapp.example/api/pronunciation/learning/testing/result/" + lessonLink);
        params2.put("user_id", userInfo.get("user_id").toString());
        params2.put("login_token", userInfo.get("login_token").toString());
        params2.put("lesson_link", lessonLink);

        // An empty stored sound type sends "1"; any other stored value, such as "2", is sent as it
        // is.
        String soundType = helperFunction.getDataString(this, "sound_type");
        params2.put("sound_type", (soundType == "" || soundType.isEmpty()) ? "1" : soundType);

        params2.put("course_link", spCourseLink);
        params2.put("part_link", spPartLink);
        params2.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try{
                    // The dialog is hidden before parsing, so a reply that is not valid JSON still
                    // clears it before the catch logs the error.
                    loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                    JSONObject obj = new JSONObject(data);

//                  Save js info data
                    jsInfo = data;

                    // jsInfo is already set above, so any parseable reply unlocks the tab
                    // listener, including replies whose status is not 1. A reply without
                    // status_code changes nothing else.
                    if(obj.has("status_code")){
                        if(obj.getInt("status_code") == 1){

//                          Retrieve lesson info data JSON
                            if(obj.has("lesson")){
                                // The lesson arrives as a nested JSON value read as a string. Its
                                // name_en, product_name and product_link overwrite the values from
                                // the extras that the learn and test actions use.
                                JSONObject lessonObj = new JSONObject(obj.getString("lesson"));
                                if(lessonObj.has("name_en")){
                                    tvName.setText(lessonObj.getString("name_en"));
                                    lessonName = lessonObj.getString("name_en");
                                }
                                if(lessonObj.has("product_name")){
                                    productName = lessonObj.getString("product_name");
                                }
                                if(lessonObj.has("product_link")){
                                    productLink = lessonObj.getString("product_link");
                                }
                            }

                            // The learn and test rows are made visible only on a successful reply.
                            rlTest.setVisibility(View.VISIBLE);
                            rlLearn.setVisibility(View.VISIBLE);

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();

                            // The placeholder overview is swapped for one that carries the data in
                            // a single transaction, so both are never shown together.
                            transaction.remove(overviewFragment);
                            overviewFragment = new ResultOverviewFragment();
                            Bundle params = new Bundle();
                            params.putString("js_info", data);
                            overviewFragment.setArguments(params);
                            transaction.add(R.id.rlContent, overviewFragment);
                            // A tab opened before this reply is still empty, so its content is
                            // made now and the overview stays hidden under it.
                            if(tabResult.getSelectedTabPosition() != 0){
                                transaction.hide(overviewFragment);
                            }
                            // Tab 1 has no fragment yet because onTabSelected ignored it while
                            // jsInfo was null. Tab 2 starts the ranking request, which adds its
                            // own fragment.
                            if(tabResult.getSelectedTabPosition() == 1){
                                detailFragment = new ResultDetailFragment();
                                Bundle detailParams = new Bundle();
                                detailParams.putString("js_info", data);
                                detailFragment.setArguments(detailParams);
                                transaction.add(R.id.rlContent, detailFragment);
                            }else if(tabResult.getSelectedTabPosition() == 2){
                                loadProductRanking();
                            }
                            transaction.commitAllowingStateLoss();

//                          Get message data
                            if(obj.has("right_rate")){
                                msgResult = obj.getString("right_rate");
                            }
                            if(obj.has("msg_content")){
                                msgContent = obj.getString("msg_content");
                            }
                            if(obj.has("msg_title")){
                                msgTitle = obj.getString("msg_title");
                            }
                            if(obj.has("msg_type")){
                                msgCase = obj.getInt("msg_type");
                            }

                        }else{
                            // Any status_code other than 1 is handled by redirectLogin.
                            redirectLogin(ResultActivity.this);
                        }
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(params2);
    }

//  Load product ranking
    private void loadProductRanking(){
        // The flag is set before sending, so reselecting tab 2 during the request does not start
        // another one. It is never cleared, so after a failed reply tab 2 stays empty because
        // rankingFragment remains null.
        isLoadRanking = true;
        // This uses the same part-link fallback as the result request.
        if(lessonLink.isEmpty()){
            if(!spPartLink.isEmpty()){
                lessonLink = spPartLink;
            }
        }

        HashMap<String, String> params = new HashMap<>();
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.learnapp.example/api/pronunciation/lesson/ranking/" + lessonLink);
        params.put("user_id", userInfo.get("user_id").toString());
        params.put("login_token", userInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);

        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);

        // A new dialog replaces the field, so a later WebView timer or onPageFinished hides this
        // one instead of the first.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try{
                    loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                    JSONObject obj = new JSONObject(data);

                    // getInt throws when status_code is missing or not numeric. The catch only
                    // logs the error, so no ranking fragment is added.
                    Integer statusCode = obj.getInt("status_code");
                    if (statusCode == 1){
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The ranking reply string becomes this fragment's js_info argument,
                        // separate from jsInfo.
                        rankingFragment = new ResultRankingFragment();
                        Bundle params = new Bundle();
                        params.putString("js_info", data);
                        rankingFragment.setArguments(params);
                        transaction.add(R.id.rlContent,rankingFragment);
                        // The user may have left the ranking tab while the request ran.
                        if(tabResult.getSelectedTabPosition() != 2){
                            transaction.hide(rankingFragment);
                        }
                        transaction.commitAllowingStateLoss();
                    }else{
                        redirectLogin(ResultActivity.this);
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                }

            }
        });

        baseAsyncTask.execute(params);

    }

//  Display message
    private void displayMsg(){

//      Show message dialog
        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, or the window rejects it. The
        // transparent, full-size window lets the layout fill the screen over a clear background.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.test_result_msg_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        // These views come from the dialog's own layout, whose ids repeat btnLearn, btnTest,
        // rlTest and rlLearn, so they must be looked up on the dialog. A right_rate of 80 is shown
        // as "80%".
        RelativeLayout rlMsgResult=(RelativeLayout)dialog.findViewById(R.id.rlMsgResult);
        TextView tvResult=(TextView) dialog.findViewById(R.id.tvResult);
        ImageView imgMsg=(ImageView)dialog.findViewById(R.id.imgMsg);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvContent=(TextView)dialog.findViewById(R.id.tvContent);

//      Set data
        tvResult.setText(msgResult + "%");
        tvContent.setText(msgContent);
        tvMsg.setText(msgTitle);

//      Init button controls
        Button dialogBtnLearn = (Button)dialog.findViewById(R.id.btnLearn);
        Button dialogBtnTest = (Button)dialog.findViewById(R.id.btnTest);
        RelativeLayout dialogRlTest = (RelativeLayout)dialog.findViewById(R.id.rlTest);
        RelativeLayout dialogRlLearn = (RelativeLayout)dialog.findViewById(R.id.rlLearn);
        dialogRlTest.setVisibility(View.VISIBLE);
        dialogRlLearn.setVisibility(View.VISIBLE);

        // Both dialog buttons dismiss the dialog before they act, so it is not left open over a
        // screen that is being replaced.
        dialogBtnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chooseLearning(ResultActivity.this, productLink, lessonLink, lessonName);
            }
        });

        dialogBtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  // Start new activity
                dialog.dismiss();

                Intent intent = new Intent(ResultActivity.this, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });

        // Tapping the result area only closes the dialog.
        rlMsgResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

//      Message
        switch(msgCase){
            // A msg_type of 1 or 6 shows the not-good image and 4 shows the good one; any other
            // value keeps the image from the layout.
            case 1:(imgMsg).setImageResource(R.drawable.result_not_good);
                break;
            case 4:(imgMsg).setImageResource(R.drawable.result_good);
                break;
            case 6:(imgMsg).setImageResource(R.drawable.result_not_good);
                break;
        }

        // No dialog is shown once the activity is finishing, since its window can no longer host
        // one. The animation style is set on the window before show().
        if (!isFinishing()){
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }

        // The activity's own buttons are enabled again whether or not the dialog was shown.
        btnLearn.setEnabled(true);
        btnTest.setEnabled(true);

    }

//   Load testing result web page
    private void getWebviewContent(String userId, String loginToken){

//      Hide loading dialog after a timeout
        CountDownTimer waitTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
            }

        };
        // The timer hides the loading dialog after 3 seconds even if the page has not finished,
        // and onTick does nothing. onPageFinished may hide the dialog sooner.
        waitTimer.start();

        // A study-path part selects the study-path result page, built from the course link, system
        // type and part link; otherwise the lesson result page for lessonLink is loaded. Both URLs
        // carry the same app flags, the user id and the token in the query.
        if(spPartLink.isEmpty()){
            wvContent.loadUrl("https://www.learnapp.example/pronunciation/result/" + lessonLink + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id=" + userId + "&login_token=" + loginToken);
        }else{
            wvContent.loadUrl("https://www.learnapp.example/study-path/" + spCourseLink + "/" + spSystemType + "/result/" + spPartLink + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id=" + userId + "&login_token=" + loginToken);
        }

        // Links with custom schemes are handled here. Returning true stops the WebView from
        // loading them, and returning false lets it load any other URL.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                // "back:" and "complete:" behave the same way. Inside a study path the screen just
                // closes; otherwise it opens the product's learning screen for productLink and
                // then closes.
                if(url.equalsIgnoreCase("back:")) {
                    if(!spSystemType.isEmpty()){
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    }else{
                        Intent intent = new Intent(ResultActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", productLink);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }

                    return true;
                }
                else if(url.equalsIgnoreCase("logout:")) {
                    logout();
                    return true;
                }
                else if(url.contains("login-message:")){
                    // This link is matched with contains rather than equality, so any URL holding
                    // this text opens the login dialog.
                    loginDialog();
                    return true;
                }
                else if(url.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                    return true;
                }else if(url.equalsIgnoreCase("premium:")){
                    // The premium screen opens over this one without finishing it, so back returns
                    // here.
                    Intent intent = new Intent(ResultActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    return true;
                }else if(url.equalsIgnoreCase("learning:")){
                    chooseLearning(ResultActivity.this, productLink, lessonLink, lessonName);
                    return true;
                }else if(url.equalsIgnoreCase("testing:")){
                    // This link hands off to testing exactly as btnTest does, passing the same
                    // extras and finishing this screen.
                    Intent intent = new Intent(ResultActivity.this, TestingActivity.class);
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    startActivity(intent, bundle);
                    finish();
                    return true;
                }else if(url.equalsIgnoreCase("complete:")){
                    if(!spSystemType.isEmpty()){
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    }else{
                        Intent intent = new Intent(ResultActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", productLink);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }

                    return true;
                }
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The loading dialog is hidden when a page load ends; the 3-second timer covers
                // pages that are slow to finish.
                loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                super.onPageFinished(view, url);
            }
        });

    }

}
