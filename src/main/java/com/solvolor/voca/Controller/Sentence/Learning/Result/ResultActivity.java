/*
 * Shows the outcome of a sentence lesson or study-path part. It reads lesson and course
 * identifiers from the launching intent and posts them to a result endpoint through BaseAsyncTask.
 * The JSON reply is passed as "js_info" to three fragments that share rlContent and are switched
 * by show/hide from the tab bar: overview (tab 0), detail (tab 1, built on first selection) and
 * ranking (tab 2, fetched by a second request on first selection). When is_test is 1, a WebView
 * also loads a result page, and its custom-scheme links are caught to move to learning, testing,
 * premium or product screens. The learn and test buttons restart the lesson or the test, and the
 * test path closes this screen.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Result;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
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
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment.ResultDetailFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends SentenceLearningBaseActivity {
    RelativeLayout rlClose,rlLearn, rlTest;
    TabLayout tabResult;
    TextView tvName;
    Button btnLearn, btnTest;
    TextView tvCenter;

    // Dialog
    LoadingDialog loadingDialog;

    /**
     * The three tab fragments are kept so tab changes can show or hide the same instances. Each
     * stays null until it is created: overview in onCreate, detail on the first tab 1 selection,
     * ranking when its response arrives.
     */
    ResultOverviewFragment overviewFragment;
    ResultDetailFragment detailFragment;
    ResultRankingFragment rankingFragment;

    /**
     * Stays GONE unless the intent's is_test is 1; in that case getTestingResultDataResult makes
     * it visible and loads the result page.
     */
    WebView wvContent;

    /**
     * Raw body of the latest result response, or null before one arrives. Tab selection is ignored
     * while it is null or empty, and the overview and detail fragments get it under "js_info".
     */
    String jsInfo;
    /**
     * Set to true before the ranking request is sent and never reset, so the ranking request goes
     * out at most once per activity instance, whatever its outcome.
     */
    boolean isLoadRanking = false;
    /**
     * Value of the "is_test" extra, with 0 when absent. Only 1 turns on the result WebView.
     */
    int isTest = 0;
    /**
     * Filled from right_rate, msg_content and msg_title of a successful result response and shown
     * by displayMsg. They stay null when the keys are missing.
     */
    String msgResult, msgContent,msgTitle;
    /**
     * From msg_type: in displayMsg, 1 and 6 pick the not-good image and 4 the good one. Other
     * values leave the layout's default image.
     */
    int msgCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_result_activity);

        // GET STRING
        productLink = getIntent().getExtras().getString("product_link","");
        lessonLink = getIntent().getExtras().getString("lesson_link","");
        lessonName = getIntent().getExtras().getString("lesson_name","");
        isTest = getIntent().getExtras().getInt("is_test",0);

        // These study-path values are empty strings outside a study path. An empty spPartLink
        // selects the lesson result URL, and an empty spSystemType makes back/complete open the
        // product screen.
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // CONTROLS
        addControls();

        // TAB LAYOUT FOR RESULT ACTIVITY
        customTabLayout(tabResult);

        // GET DATA RESULT FROM SERVER
        getTestingResultDataResult();

        // Listeners are attached last, after the placeholder overview fragment has been added and
        // the result request started.
        addEvents();

    }

    private void addControls() {
        rlClose     = (RelativeLayout) findViewById(R.id.rlClose);
        rlLearn = (RelativeLayout) findViewById(R.id.rlLearn);
        rlTest = (RelativeLayout) findViewById(R.id.rlTest);

        tabResult   = (TabLayout) findViewById(R.id.tabResult);
        tvName      = (TextView) findViewById(R.id.tvName);

        btnLearn    = (Button) findViewById(R.id.btnLearn);
        btnTest     = (Button) findViewById(R.id.btnTest);
        tvCenter    = (TextView) findViewById(R.id.tvCenter);

        // The WebView is configured here but only made visible and loaded when isTest is 1.
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false); // hide scrollbar
        wvContent.getSettings().setJavaScriptEnabled(true); // enabled JS
        wvContent.getSettings().setTextZoom(100); // set default zoom
        wvContent.setVisibility(View.GONE); // change gone/visible to show full UI
    }

    private void addEvents() {
        // Click close
        learningClose( ResultActivity.this, rlClose,false,false,null);

        // Every selection or unselection runs its own transaction and hides or shows fragments
        // instead of replacing them, so a fragment created once keeps its view across tab
        // switches.
        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selections before a result has been stored do nothing, so detail and ranking
                // cannot be built without data. onTabUnselected has no such check.
                if(jsInfo == null || jsInfo.isEmpty())return;
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Tab 0 maps to the overview fragment, which always exists after onCreate, either
                // as the placeholder or as the data-filled one.
                if(tab.getPosition() == 0){
                    if(overviewFragment != null) {
                        fragmentTransaction.show(overviewFragment);
                    }
                }else if(tab.getPosition() == 1){
                    // The detail fragment is created on its first selection with whatever jsInfo
                    // holds at that moment. Later selections show that same instance.
                    if(detailFragment == null) {
                        detailFragment = new ResultDetailFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        detailFragment.setArguments(bundle);

                        fragmentTransaction.add(R.id.rlContent, detailFragment);
                    }else {
                        fragmentTransaction.show(detailFragment);
                    }
                }else{
                    // The first ranking selection only starts loadProductRanking, which adds the
                    // fragment later in its own transaction. In that case the transaction
                    // committed below is empty.
                    if( ! isLoadRanking ) {
                        loadProductRanking();
                    }else{
                        if(rankingFragment != null) {
                            fragmentTransaction.show(rankingFragment);
                        }
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if(tab.getPosition() == 0){
                    if(overviewFragment != null) {
                        fragmentTransaction.hide(overviewFragment);
                    }
                }else if(tab.getPosition() == 1){
                    if(detailFragment != null) {
                        fragmentTransaction.hide(detailFragment);
                    }
                }else{
                    if(rankingFragment != null) {
                        fragmentTransaction.hide(rankingFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // CLICK LEARN
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses productLink and lessonName as the result response may have overwritten
                // them, not as they were in the intent.
                chooseLearning(ResultActivity.this, productLink,lessonLink,lessonName,1);
            }
        });

        //  CLICK TEST
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relaunches the test with the same six extras this activity received, where
                // product_link and lesson_name may have been updated by the response. finish()
                // then drops this result screen from the back stack.
                Intent testingIntent = new Intent( ResultActivity.this, TestingActivity.class);

                testingIntent.putExtra("product_link",productLink);
                testingIntent.putExtra("lesson_link",lessonLink);
                testingIntent.putExtra("lesson_name",lessonName);

                testingIntent.putExtra("sp_course_link", spCourseLink);
                testingIntent.putExtra("sp_part_link", spPartLink);
                testingIntent.putExtra("sp_system_type",  spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                        R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(testingIntent,bundle);
                finish();
            }
        });

        // ANIMATION BUTTONS
        buttonPressedAnimation(btnTest, rlTest,"green","green",45);
        buttonPressedAnimation(btnLearn,rlLearn,"green","white",45);
    }

    /**
     * Shows the loading dialog, starts the optional WebView, adds an empty overview placeholder
     * and then requests the result. The response callback replaces the placeholder with a filled
     * overview and stores the data used by tabs, buttons and displayMsg.
     */
    private void getTestingResultDataResult() {
        // GET DATA USER INFO
        HashMap<String,Object> dataUserInfo = helperFunction.getDataUserInfo(ResultActivity.this);

        // SHOW LOADING DIALOG
        loadingDialog = new LoadingDialog();
        // Shown before the connectivity check so every exit path has a dialog to hide: the offline
        // return, the response callback, or, when isTest is 1, the WebView timer or page finish.
        loadingDialog.loadingScreenDialog(ResultActivity.this,2);

        // DISPLAY BACKGROUND
        if (isTest == 1) {
            wvContent.setVisibility(View.VISIBLE);
            getWebviewContent( dataUserInfo.get("user_id").toString(), dataUserInfo.get("login_token").toString());
        }

        // ADD FIRST FRAGMENT
        overviewFragment = new ResultOverviewFragment();
        Bundle bundle = new Bundle();
        overviewFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.rlContent, overviewFragment);
        // commitAllowingStateLoss is used here and in the response callbacks, so a commit after
        // state has been saved does not throw.
        fragmentTransaction.commitAllowingStateLoss();

        // Offline, only the loading dialog is closed. jsInfo stays null, so tab changes stay inert
        // and the learn/test containers are not made visible.
        if(!checkInternetConnection(ResultActivity.this)){
            loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
            return;
        }

        HashMap<String, String> myData = new HashMap<String, String>();
        myData.put("url", "https://home.learning.example/api/sentence/result");
        myData.put("user_id", dataUserInfo.get("user_id").toString());
        myData.put("login_token", dataUserInfo.get("login_token").toString());
        myData.put("lesson_link", lessonLink);
        String soundType = helperFunction.getDataString(ResultActivity.this, "sound_type");
        // An empty stored sound type is sent as "1".
        myData.put("sound_type", (soundType == "" || soundType.isEmpty()) ? "1": soundType);

        // For a plain lesson these three values are sent as empty strings.
        myData.put("course_link", spCourseLink);
        myData.put("part_link", spPartLink);
        myData.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ResultActivity.this,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // HIDE LOADING SCREEN DIALOG
                    loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                    JSONObject js  = new JSONObject(data);
                    // jsInfo is stored before the robot and status checks, so any reply that
                    // parses as JSON enables tab selections, even one that is then rejected.
                    jsInfo = data;

                    // A robot flag of 1 hands off to createCaptchaWebView and stops. No lesson
                    // data, buttons or overview are updated in that case.
                    if( js.has("is_robot") &&js.getInt("is_robot") == 1){
                        createCaptchaWebView();
                        return;
                    }

                    // Without status_code nothing further happens and the overview stays the empty
                    // placeholder.
                    if( js.has("status_code")){

                        if(js.getInt("status_code") != 1){
                            redirectLogin(ResultActivity.this);
                            return;
                        }

                        if( js.has("lesson")){
                            // The lesson value is read with getString and parsed again, which
                            // accepts both a nested JSON object and a JSON-encoded string.
                            JSONObject lesson = new JSONObject(js.getString("lesson"));
                            if( lesson.has("name_en")){
                                tvName.setText(lesson.getString("name_en"));
                                // lessonName is overwritten so that the learn and test actions
                                // pass the server's English name.
                                lessonName = lesson.getString("name_en");
                            }

                            if(lesson.has("product_name")){
                                productName = lesson.getString("product_name");
                            }

                            if(lesson.has("product_link")){
                                // The updated productLink is what the learn, test, back and
                                // complete actions later send on.
                                productLink = lesson.getString("product_link");
                            }
                        }

                        // The learn and test containers become visible only after a response with
                        // status_code 1.
                        rlTest.setVisibility(View.VISIBLE);
                        rlLearn.setVisibility(View.VISIBLE);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        // Removing the placeholder and adding the filled overview in one
                        // transaction means rlContent never holds both at once. The field then
                        // points at the new instance for later show/hide.
                        fragmentTransaction.remove(overviewFragment);

                        overviewFragment = new ResultOverviewFragment();
                        Bundle resultBundle = new Bundle();
                        resultBundle.putString("js_info", jsInfo);
                        overviewFragment.setArguments(resultBundle);

                        fragmentTransaction.add(R.id.rlContent, overviewFragment);
                        fragmentTransaction.commitAllowingStateLoss();

                        // right_rate is kept as a string and displayMsg shows it with a "%"
                        // suffix.
                        if(js.has("right_rate")){
                            msgResult = js.getString("right_rate");
                        }

                        if( js.has("msg_content")){
                            msgContent = js.getString("msg_content");
                        }

                        if( js.has("msg_title")){
                            msgTitle = js.getString("msg_title");
                        }

                        if( js.has("msg_type")){
                            msgCase = js.getInt("msg_type");
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged. The dialog is already hidden and the
                    // placeholder overview stays.
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(myData);
    }

    /**
     * Fetches ranking data on the first tab 2 selection and adds a ResultRankingFragment holding
     * the raw reply. The flag is set before sending, so reselecting the tab while the request is
     * pending does not send it again.
     */
    private void loadProductRanking() {
        isLoadRanking = true;

        HashMap<String, String> myData = new HashMap<String, String>();

        HashMap<String,Object>  dataUserInfo = helperFunction.getDataUserInfo(this);
        myData.put("url", "https://home.learning.example/api/sentence/result/ranking");
        myData.put("user_id", dataUserInfo.get("user_id").toString());
        myData.put("login_token", dataUserInfo.get("login_token").toString());
        myData.put("lesson_link", lessonLink);

        myData.put("course_link", spCourseLink);
        myData.put("part_link", spPartLink);
        myData.put("system_type", spSystemType);

        // SHOW LOADING DIALOG
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ResultActivity.this,1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ResultActivity.this,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // HIDE LOADING SCREEN DIALOG
                    loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                    JSONObject js  = new JSONObject(data);

                    // status_code is read without a has check: if it is missing, a JSONException
                    // is thrown and caught, no ranking fragment is added, and the tab stays empty
                    // because isLoadRanking is already true.
                    if( js.getInt("status_code") == 1) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        rankingFragment = new ResultRankingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", data);
                        rankingFragment.setArguments(bundle);
                        // The ranking fragment is added visible on top of rlContent's other
                        // fragments, matching the tab that started the load.
                        fragmentTransaction.add(R.id.rlContent, rankingFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    }else{
                        redirectLogin(ResultActivity.this);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(myData);
    }

    /**
     * Builds a full-screen dialog with a transparent background showing the stored rate, title,
     * content and a result image. Its learn and test buttons repeat the activity's own button
     * actions after dismissing the dialog, and tapping rlMsgResult just dismisses it.
     */
    private void displayMsg(){
        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView; it cannot be applied once content has
        // been set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.test_result_msg_dialog);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlMsgResult = dialog.findViewById(R.id.rlMsgResult);

        TextView tvResult = dialog.findViewById(R.id.tvResult);

        ImageView imgMsg = dialog.findViewById(R.id.imgMsg);


        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        TextView tvContent = dialog.findViewById(R.id.tvContent);

        // If right_rate was never received, msgResult is null and the text reads "null%".
        tvResult.setText(msgResult+"%");

        tvContent.setText(msgContent);

        tvMsg.setText(msgTitle);

        Button btnLearn = dialog.findViewById(R.id.btnLearn);
        Button btnTest = dialog.findViewById(R.id.btnTest);

        RelativeLayout rlTest = dialog.findViewById(R.id.rlTest);
        RelativeLayout rlLearn = dialog.findViewById(R.id.rlLearn);

        rlTest.setVisibility(View.VISIBLE);
        rlLearn.setVisibility(View.VISIBLE);

        // CLICK LEARN
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                chooseLearning(ResultActivity.this, productLink,lessonLink,lessonName,1);
            }
        });

        //  CLICK TEST
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish() keeps the dialog's window from outliving the
                // activity.
                dialog.dismiss();
                Intent testingIntent = new Intent( ResultActivity.this, TestingActivity.class);

                testingIntent.putExtra("product_link",productLink);
                testingIntent.putExtra("lesson_link",lessonLink);
                testingIntent.putExtra("lesson_name",lessonName);

                testingIntent.putExtra("sp_course_link", spCourseLink);
                testingIntent.putExtra("sp_part_link", spPartLink);
                testingIntent.putExtra("sp_system_type",  spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                        R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(testingIntent,bundle);
                finish();
            }
        });

        rlMsgResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Example: msg_type 4 shows result_good, while 1 or 6 shows result_not_good.
        if(msgCase == 1){
            imgMsg.setImageResource(R.drawable.result_not_good);
        }else if( msgCase == 4){
            imgMsg.setImageResource(R.drawable.result_good);
        }else if( msgCase == 6){
            imgMsg.setImageResource(R.drawable.result_not_good);
        }


        /* CHECK ACTIVITY IS RUNNING */
        if (!this.isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }

        // The this prefix targets the activity's buttons, since the local buttons above share
        // their names.
        this.btnLearn.setEnabled(true);
        this.btnTest.setEnabled(true);
    }

    /**
     * Loads the result page for the current lesson or study-path part with the user's credentials
     * in the query, and routes its custom-scheme links to native screens. The loading dialog
     * closes after a fixed 3 seconds or on page finish, whichever comes first.
     */
    private void getWebviewContent( String userID, String loginToken){
        // Runs for 3000 ms with an unused 1000 ms tick. It exists only to close the loading dialog
        // even if the page never reports that it has finished.
        CountDownTimer detectLoadUITimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
            }
        };

        detectLoadUITimer.start();

        // An empty spPartLink means a plain lesson, so the lesson result page is loaded. Otherwise
        // the study-path page is built from course link, system type and part link.
        if(spPartLink.isEmpty()) {
            wvContent.loadUrl("https://www.learning.example/sentence/result/" + lessonLink + "?app=1&v3=1&" +
                    "mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id=" + userID + "&login_token=" + loginToken);
        }else{
            wvContent.loadUrl("https://www.learning.example/study-path/" + spCourseLink + "/"+spSystemType+"/result/"+ spPartLink+"?app=1&v3=1&" +
                    "mobile_info=1&course_new=1&captcha=true&login_dialog=true&user_id=" + userID + "&login_token=" + loginToken);
        }

        // Returning true stops the WebView from loading a link itself. Only the listed schemes are
        // handled here, and everything else returns false and loads in place.
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String link = request.getUrl().toString();
                // Most schemes must match the whole URL, ignoring case. "login-message:" uses
                // contains, so it also matches when extra text surrounds it.
                if( link.equalsIgnoreCase("back:")){
                    // Inside a study path the screen just closes with a slide-out. Otherwise the
                    // product learning screen is opened for productLink and this one is finished.
                    if(!spSystemType.isEmpty()){
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    }else {
                        Intent productActivityIntent = new Intent(ResultActivity.this, ProductLearningActivity.class);
                        productActivityIntent.putExtra("product_link", productLink);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                                R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        startActivity(productActivityIntent, bundle);
                        finish();
                    }
                    return true;
                }else if( link.equalsIgnoreCase("logout:")){
                    logout();
                    return true;
                }else if( link.contains("login-message:")){
                    loginDialog();
                    return true;
                }else if( link.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                    return true;
                }else if( link.equalsIgnoreCase("premium:")){
                    Intent premiumActivityIntent = new Intent( ResultActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(premiumActivityIntent,bundle);
                    return true;
                }else if( link.equalsIgnoreCase("learning:")){
                    chooseLearning(ResultActivity.this, productLink,lessonLink,lessonName,1);
                    return true;
                }else if( link.equalsIgnoreCase("testing:")){
                    // Same extras and transition as the activity's own test button, ending in
                    // finish().
                    Intent testingIntent = new Intent( ResultActivity.this, TestingActivity.class);
                    testingIntent.putExtra("product_link",productLink);
                    testingIntent.putExtra("lesson_link",lessonLink);
                    testingIntent.putExtra("lesson_name",lessonName);

                    testingIntent.putExtra("sp_course_link", spCourseLink);
                    testingIntent.putExtra("sp_part_link", spPartLink);
                    testingIntent.putExtra("sp_system_type",  spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                            R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    startActivity(testingIntent,bundle);
                    finish();
                    return true;
                }else if(link.equalsIgnoreCase("complete:")){
                    // "complete:" leads to the same destinations as "back:".
                    if(!spSystemType.isEmpty()){
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    }else {
                        Intent productActivityIntent = new Intent(ResultActivity.this, ProductLearningActivity.class);
                        productActivityIntent.putExtra("product_link", productLink);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),
                                R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                        startActivity(productActivityIntent, bundle);
                        finish();
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Together with the timer and the result callback, this is one of up to three hide
                // calls for the same loading dialog.
                loadingDialog.hideLoadingScreenDialog(ResultActivity.this);
                super.onPageFinished(view,url);
            }
        });
    }
}
