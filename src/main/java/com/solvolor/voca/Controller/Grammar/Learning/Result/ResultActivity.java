/*
 * Shows the result of a grammar lesson test and lets the learner go back to learning or retake the
 * test. onCreate reads the lesson, product and study-path links from the intent, then
 * getTestingResultDataResult shows a loading dialog, adds a placeholder overview fragment and
 * posts to the result endpoint. A successful reply replaces the overview with one built from the
 * raw JSON and unlocks the tabs through jsInfo. The tab listener shows and hides three fragments,
 * and the ranking one is fetched only when its tab is first selected. When is_test is 1, a WebView
 * also loads a result page whose custom-scheme links are caught to navigate between screens.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Result;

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

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultFragment.ResultDetailFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as productLink, lessonLink, lessonName, productName and the sp* links are inherited,
 * and the buttons and web view pass them on to the next screen.
 */
public class ResultActivity extends GrammarLearningBaseActivity {
    /**
     * Each request puts a new LoadingDialog here, and every hide callback acts on whichever dialog
     * the field holds when that callback runs.
     */
    LoadingDialog loadingDialog;
    RelativeLayout rlClose, rlLearn, rlTest;
    TabLayout tabResult;
    ResultOverviewFragment overviewFragment;
    ResultDetailFragment detailFragment;
    ResultRankingFragment rankingFragment;
    TextView tvName, tvCenter;
    WebView wvContent;
    Button btnLearn, btnTest;
    /**
     * Raw body of the result response, null until it arrives; tab selection does nothing while it
     * is null or empty.
     */
    String jsInfo;
    /**
     * Set to true before the ranking request is sent and never reset, so the ranking request goes
     * out at most once per activity instance.
     */
    boolean isLoadRanking = false;

    /**
     * Only the value 1 makes the web view visible and loads the result page into it.
     */
    int isTest = 0;
    /**
     * Filled from the result response and read only by displayMsg to fill the result dialog.
     */
    String msgResult, msgContent, msgTitle;
    /**
     * Set from msg_type; displayMsg uses it to pick the dialog image, and it stays 0 if the reply
     * has no msg_type.
     */
    int msgCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry an extras bundle, because getExtras() is dereferenced
        // directly on each of the following lines.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_result_activity);
        productLink = this.getIntent().getExtras().getString("product_link", "");
        lessonLink = this.getIntent().getExtras().getString("lesson_link", "");
        lessonName = this.getIntent().getExtras().getString("lesson_name", "");
        // A missing is_test extra gives 0, so the web view stays hidden.
        isTest = this.getIntent().getExtras().getInt("is_test", 0);


        // Empty defaults matter later: an empty spPartLink selects the plain lesson result URL,
        // and an empty spSystemType makes back and complete open the product learning screen.
        this.spCourseLink = this.getIntent().getExtras().getString("sp_course_link", "");
        this.spPartLink = this.getIntent().getExtras().getString("sp_part_link", "");
        this.spSystemType = this.getIntent().getExtras().getString("sp_system_type", "");

        addControls();
        customTabLayout(tabResult);

        // The request starts before the listeners are attached; its reply arrives later through
        // the async callback.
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
        wvContent = (WebView) findViewById(R.id.wvContent);
        // JavaScript is needed by the result page. Text zoom is fixed at 100 percent so the page
        // lays out at its own sizes, and the view stays hidden unless isTest is 1.
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.setVisibility(View.GONE);
    }

    private void addEvents(){
        learningClose(this, rlClose, false, false, null);

        // Tab position 0 is the overview, 1 is the detail and any other position is the ranking.
        // Each fragment is added once and then toggled with show and hide, so its state survives
        // tab switches.
        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Until the result reply has arrived there is no JSON to give the detail fragment,
                // so selection is ignored.
                if(jsInfo == null || jsInfo.isEmpty()){
                    return;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if(tab.getPosition() == 0){
                    if(overviewFragment != null){
                        transaction.show(overviewFragment);
                    }
                }
                else if(tab.getPosition() == 1){
                    // The detail fragment is created on first selection with the stored JSON and
                    // is only shown after that.
                    if(detailFragment == null){
                        detailFragment = new ResultDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        detailFragment.setArguments(bundle);
                        transaction.add(R.id.rlContent, detailFragment);
                    }
                    else{
                        transaction.show(detailFragment);
                    }
                }
                else{
                    // On first selection the ranking request is started and this transaction
                    // commits with nothing in it; the fragment is added later in the request
                    // callback. Later selections just show it.
                    if(isLoadRanking == false){
                        loadProductRanking();
                    }
                    else{
                        if(rankingFragment != null){
                            transaction.show(rankingFragment);
                        }
                    }
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if(tab.getPosition() == 0){
                    if(overviewFragment != null){
                        transaction.hide(overviewFragment);
                    }
                }
                else if(tab.getPosition() == 1){
                    if(detailFragment != null){
                        transaction.hide(detailFragment);
                    }
                }
                else{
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

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current links and name, which the result reply may have replaced with
                // the server's values.
                chooseLearning(ResultActivity.this, productLink, lessonLink, lessonName);
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the testing screen with the same lesson and study-path links and finishes
                // this one, so back does not return here.
                Intent intent = new Intent(ResultActivity.this, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, options);
                finish();
            }
        });

        // Ties the press animation of each button to its surrounding layout.
        buttonPressedAnimation(btnTest, rlTest, "green", "green", 45);
        buttonPressedAnimation(btnLearn, rlLearn, "green", "white", 45);
    }

    private void getTestingResultDataResult(){
        // The stored user info must contain user_id and login_token, because toString() is called
        // on them without a null check.
        HashMap userHashMap = helperFunction.getDataUserInfo(ResultActivity.this);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ResultActivity.this, 2);

        if(isTest == 1){
            wvContent.setVisibility(View.VISIBLE);
            getWebviewContent(userHashMap.get("user_id").toString(), userHashMap.get("login_token").toString());
        }

        // A placeholder overview with an empty bundle is added right away so the content area is
        // filled before any reply; commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        overviewFragment = new ResultOverviewFragment();
        Bundle bundle = new Bundle();
        overviewFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.rlContent, overviewFragment);
        transaction.commitAllowingStateLoss();

        // With no connection no request is sent, so jsInfo stays null and the tabs do nothing; the
        // loading dialog is then hidden only by the web view timer or page load when isTest is 1.
        if(!checkInternetConnection(this)){
            return;
        }
        HashMap<String, String> hashMapPost = new HashMap<>();
        hashMapPost.put("url", "https://home.lessons.example/api/grammar/result");
        hashMapPost.put("user_id", userHashMap.get("user_id").toString());
        hashMapPost.put("login_token", userHashMap.get("login_token").toString());
        hashMapPost.put("lesson_link", lessonLink);

        String soundType = helperFunction.getDataString(ResultActivity.this, "sound_type");
        // An empty stored sound type falls back to "1" before it is sent.
        if(soundType == "" || soundType.isEmpty()){
            soundType = "1";
        }

        hashMapPost.put("sound_type", soundType);
        hashMapPost.put("course_link", spCourseLink);
        hashMapPost.put("part_link", spPartLink);
        hashMapPost.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The dialog is hidden first, so it goes away even if parsing below throws.
                    loadingDialog.hideLoadingScreenDialog(ResultActivity.this);

                    JSONObject jsonObject = new JSONObject(data);

                    // jsInfo is set before the robot and status checks, so any reply that parses
                    // as JSON unlocks tab switching.
                    jsInfo = data;

                    // When is_robot is 1 the captcha view is opened and the rest of the reply is
                    // ignored.
                    if(jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1){
                        createCaptchaWebView();
                        return;
                    }

                    // A reply without status_code changes nothing further. A status other than 1
                    // sends the user to the login flow.
                    if(jsonObject.has("status_code")) {
                        if (jsonObject.getInt("status_code") == 1) {
                            if(jsonObject.has("lesson")){
                                // Reading the lesson with getString and then parsing it again
                                // accepts the value either as a nested object or as a JSON-encoded
                                // string, because org.json turns a nested object into its JSON
                                // text.
                                JSONObject jsonObjectLesson = new JSONObject(jsonObject.getString("lesson"));
                                if(jsonObjectLesson.has("name_en")){
                                    tvName.setText(jsonObjectLesson.getString("name_en"));
                                    // lessonName is overwritten so the learn and test actions pass
                                    // the server's English name.
                                    lessonName = jsonObjectLesson.getString("name_en");
                                }
                                if(jsonObjectLesson.has("product_name")){
                                    productName = jsonObjectLesson.getString("product_name");
                                }
                                if(jsonObjectLesson.has("product_link")){
                                    productLink = jsonObjectLesson.getString("product_link");
                                }
                            }

                            rlTest.setVisibility(View.VISIBLE);
                            rlLearn.setVisibility(View.VISIBLE);

                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                            // The placeholder is removed and the field now points to the new
                            // fragment, so the tab listener shows and hides the one that carries
                            // the data.
                            transaction.remove(overviewFragment);
                            overviewFragment = new ResultOverviewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("js_info", data);
                            overviewFragment.setArguments(bundle);

                            transaction.add(R.id.rlContent, overviewFragment);
                            transaction.commitAllowingStateLoss();

                            // Each message field is set only if its key is present; missing keys
                            // keep the earlier value, which is null at first.
                            if(jsonObject.has("right_rate")){
                                msgResult = jsonObject.getString("right_rate");
                            }

                            if(jsonObject.has("msg_content")){
                                msgContent = jsonObject.getString("msg_content");
                            }

                            if(jsonObject.has("msg_title")){
                                msgTitle = jsonObject.getString("msg_title");
                            }

                            if(jsonObject.has("msg_type")){
                                msgCase = jsonObject.getInt("msg_type");
                            }
                        } else {
                            redirectLogin(ResultActivity.this);
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(hashMapPost);
    }

    private void loadProductRanking() {

        // The flag is set before the request, so selecting the tab again while the request is
        // pending does not send a second request.
        isLoadRanking = true;

        HashMap<String, String> hashMapPost = new HashMap<>();
        HashMap userHashMap = helperFunction.getDataUserInfo(ResultActivity.this);

        hashMapPost.put("url", "https://home.lessons.example/api/grammar/result/ranking");
        hashMapPost.put("user_id", userHashMap.get("user_id").toString());
        hashMapPost.put("login_token", userHashMap.get("login_token").toString());
        hashMapPost.put("lesson_link", lessonLink);

        hashMapPost.put("course_link", spCourseLink);
        hashMapPost.put("part_link", spPartLink);
        hashMapPost.put("system_type", spSystemType);

        // A new dialog replaces the one in loadingDialog, and hide calls made later act on this
        // instance.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ResultActivity.this, 1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);

        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                    JSONObject jsObjectAll = new JSONObject(data);

                    // getInt throws when status_code is missing; the catch only prints the error,
                    // so no ranking fragment is added and, with the flag still true, the request
                    // is not retried.
                    Integer statusCode = jsObjectAll.getInt("status_code");

                    if (statusCode == 1) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        // The fragment is added as visible, holding the full ranking JSON for it
                        // to read.
                        rankingFragment = new ResultRankingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", data);
                        rankingFragment.setArguments(bundle);
                        transaction.add(R.id.rlContent, rankingFragment);

                        transaction.commitAllowingStateLoss();
                    }
                    else{
                        redirectLogin(ResultActivity.this);
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(hashMapPost);
    }

    private void displayMsg() {
        // Builds a full-screen dialog with a transparent background that shows the stored rate,
        // title and content, with its own learn and test buttons.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.test_result_msg_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlMsgResult = (RelativeLayout) dialog.findViewById(R.id.rlMsgResult);

        TextView tvResult = (TextView) dialog.findViewById(R.id.tvResult);
        ImageView imgMsg = (ImageView) dialog.findViewById(R.id.imgMsg);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);

        // The stored rate is shown with a percent sign added after it.
        tvResult.setText(msgResult + "%");
        tvContent.setText(msgContent);
        tvMsg.setText(msgTitle);

        Button dialogBtnLearn = (Button) dialog.findViewById(R.id.btnLearn);
        Button dialogBtnTest = (Button) dialog.findViewById(R.id.btnTest);
        RelativeLayout rlTest = (RelativeLayout) dialog.findViewById(R.id.rlTest);
        RelativeLayout rlLearn = (RelativeLayout) dialog.findViewById(R.id.rlLearn);

        // These are the dialog's own layouts; the local names hide the activity fields of the same
        // name.
        rlTest.setVisibility(View.VISIBLE);
        rlLearn.setVisibility(View.VISIBLE);

        dialogBtnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each dialog button dismisses the dialog before it navigates, and the test path
                // then finishes the activity.
                dialog.dismiss();
                chooseLearning(ResultActivity.this, productLink, lessonLink, lessonName);
            }
        });

        dialogBtnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(ResultActivity.this, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, options);
                finish();
            }
        });

        // Tapping the dialog's outer layout just closes it.
        rlMsgResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // msg_type 4 shows the good image, 1 and 6 show the not-good image, and any other value
        // keeps the layout's default image.
        if(msgCase != 1){
            if(msgCase == 4){
                imgMsg.setImageResource(R.drawable.result_good);
            } else if(msgCase == 6){
                imgMsg.setImageResource(R.drawable.result_not_good);
            }
        }
        else{
            imgMsg.setImageResource(R.drawable.result_not_good);
        }

        // The dialog is shown only while the activity is not finishing, since showing a window on
        // a finishing activity can fail.
        if (!this.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }

        // These are the activity's own buttons, not the dialog's.
        btnLearn.setEnabled(true);
        btnTest.setEnabled(true);
    }

    private void getWebviewContent(String userId, String loginToken){
        // The timer hides the loading dialog after 3 seconds even if the page has not finished.
        // onPageFinished also hides it, so whichever comes first closes it and the later call
        // repeats the hide.
        new CountDownTimer(3000, 1000){
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
            }

        }.start();

        // An empty spPartLink loads the lesson result page by lessonLink; otherwise the study-path
        // page is built from the course link, system type and part link. The user id and token are
        // passed in the query string.
        if(spPartLink.isEmpty()){
            wvContent.loadUrl("https://www.lessons.example/grammar/result/"+lessonLink+"?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id="+userId+"&login_token="+loginToken);
        }
        else{
            wvContent.loadUrl("https://www.lessons.example/study-path/"+spCourseLink+"/"+spSystemType+"/result/"+spPartLink+"?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id="+userId+"&login_token="+loginToken);
        }

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Custom-scheme links are handled here and return true so the web view does not
                // try to load them.
                if(url.equalsIgnoreCase("back:")){
                    // With no study-path system type the product learning screen is opened for
                    // productLink; otherwise the activity just finishes with a slide-out
                    // animation.
                    if(spSystemType.isEmpty()){
                        Intent productLearningIntent = new Intent(ResultActivity.this, ProductLearningActivity.class);
                        productLearningIntent.putExtra("product_link", productLink);

                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        startActivity(productLearningIntent, options);
                        finish();
                    }
                    else{
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    }
                    return true;
                }
                else if(url.equalsIgnoreCase("logout:")){
                    logout();
                    return true;
                }
                else if(url.contains("login-message:")){
                    loginDialog();
                    return true;
                }
                else if(url.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                    return true;
                }
                else if(url.equalsIgnoreCase("premium:")){
                    Intent intent = new Intent(ResultActivity.this, PremiumActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                    return true;
                }
                else if(url.equalsIgnoreCase("learning:")){
                    // Same as the learn button, using the links held at the time of the click.
                    chooseLearning(ResultActivity.this, productLink, lessonLink, lessonName);
                    return true;
                }
                else if(url.equalsIgnoreCase("testing:")){
                    Intent intent = new Intent(ResultActivity.this, TestingActivity.class);
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    startActivity(intent, options);
                    finish();
                    return true;
                }
                else if(url.equalsIgnoreCase("complete:")){
                    // Handled the same way as back.
                    if(spSystemType.isEmpty()){
                        Intent productLearningIntent = new Intent(ResultActivity.this, ProductLearningActivity.class);
                        productLearningIntent.putExtra("product_link", productLink);

                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        startActivity(productLearningIntent, options);
                        finish();
                    }
                    else{
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    }
                    return true;
                }
                else{
                    // Any other URL returns false and loads inside the web view as usual.
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for each page that finishes, including later navigations, so the hide can
                // run several times.
                loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                super.onPageFinished(view, url);
            }
        });
    }
}
