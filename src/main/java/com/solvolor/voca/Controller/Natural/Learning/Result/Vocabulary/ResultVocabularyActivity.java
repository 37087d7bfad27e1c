/*
 * Shows the result screen for one vocabulary lesson step. It reads lesson and study-path keys from
 * the launching intent, posts them with the stored user credentials to a result endpoint, and
 * fills three tabs (overview, detail and ranking) from the JSON reply. The raw reply is kept in
 * jsInfo and passed to the overview and detail fragments as the "js_info" argument. The ranking
 * data comes from a second endpoint, fetched only the first time its tab is chosen. When is_test
 * is 1, a WebView also loads a result page and turns its special-scheme links into moves to other
 * screens, each carrying the same six extras forward.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.VocabularyStoryActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment.ResultVocabularyFragment;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All tab fragments are added to the same rlContent container and stay there, so the tab listeners
 * switch between them with show and hide instead of replace.
 */
public class ResultVocabularyActivity extends NaturalLearningBaseActivity {
    RelativeLayout rlClose, rlLearn, rlTest;
    TabLayout tabResult;
    ResultOverviewFragment overviewFragment;
    ResultVocabularyFragment detailFragment;
    ResultRankingFragment rankingFragment;
    /**
     * Set to true when the ranking download starts, not when it succeeds, so later ranking tab
     * selections only show the fragment and never start a second request.
     */
    boolean isLoadRanking = false;
    TextView tvName, tvCenter;
    Button btnLearn, btnTest;
    WebView wvContent;
    /**
     * lessonStep starts at 1 and nothing here changes it, so both endpoints and both page URLs
     * always ask for step 1; isTest is 1 only when the WebView result page is wanted.
     */
    int lessonStep = 1, msgCase, isTest = 0;
    /**
     * jsInfo holds the whole result reply as text; it stays null until a reply parses as JSON, and
     * the detail tab checks it.
     */
    String msgTitle, msgContent, msgResult, jsInfo;
    /**
     * loadingDialog is replaced by each request, so the callbacks and the page timer hide
     * whichever dialog was created last.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_result_vocabulary_activity);
        // getExtras() returns null for an intent with no extras, so the launching screen must
        // always put at least one extra; each missing key falls back to "" or 0.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        isTest = getIntent().getExtras().getInt("is_test", 0);
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        // Views must be bound before the tab styling and the data load touch them, and the first
        // overview fragment is added before the tab listener is registered.
        addControls();
        customTabLayout(tabResult);
        getTestingResultDataResult();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlLearn = findViewById(R.id.rlLearn);
        rlTest = findViewById(R.id.rlTest);
        tabResult = findViewById(R.id.tabResult);
        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);
        btnTest = findViewById(R.id.btnTest);
        tvCenter = findViewById(R.id.tvCenter);
        wvContent = findViewById(R.id.wvContent);
        // The WebView is configured here but stays hidden; only getTestingResultDataResult makes
        // it visible, and only when isTest is 1.
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.setVisibility(View.GONE);
    }

    private void addEvents() {
        // The close button goes to the shared base-class handler with its flags and the null
        // argument passed as given.
        learningClose(this, rlClose, false, false, null);
        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Until a result reply has parsed, choosing the detail tab does nothing and
                // commits no transaction. Because onTabReselected is empty, a user already on that
                // tab must switch away and back to open it after the data arrives.
                if (tab.getPosition() == 1 && (jsInfo == null || jsInfo.isEmpty())) {
                    return;
                }
                FragmentTransaction transactionShow = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    if (overviewFragment != null) {
                        transactionShow.show(overviewFragment);
                    }
                } else if (tab.getPosition() == 1) {
                    // The detail fragment is built once with the jsInfo present at that moment and
                    // afterwards only shown or hidden, so it keeps its own state across tab
                    // switches.
                    if (detailFragment == null) {
                        detailFragment = new ResultVocabularyFragment();
                        Bundle args = new Bundle();
                        args.putString("js_info", jsInfo);
                        detailFragment.setArguments(args);
                        transactionShow.add(R.id.rlContent, detailFragment);
                    } else {
                        transactionShow.show(detailFragment);
                    }
                } else {
                    // On the first ranking selection nothing is shown yet; the empty transaction
                    // still commits, and the fragment is added later by the download callback.
                    if (!isLoadRanking) {
                        loadProductRanking();
                    } else {
                        if (rankingFragment != null) {
                            transactionShow.show(rankingFragment);
                        }
                    }
                }
                transactionShow.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Hiding the fragment of the tab being left is what stops the fragments stacked in
                // rlContent from overlapping; a fragment that was never created is skipped.
                FragmentTransaction transactionHide = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    if (overviewFragment != null) {
                        transactionHide.hide(overviewFragment);
                    }
                } else if (tab.getPosition() == 1) {
                    if (detailFragment != null) {
                        transactionHide.hide(detailFragment);
                    }
                } else {
                    if (rankingFragment != null) {
                        transactionHide.hide(rankingFragment);
                    }
                }
                transactionHide.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Moves back to the learning screen with the six lesson and study-path extras and finishes
        // this screen, so Back does not return to the result.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(ResultVocabularyActivity.this, VocabularyStoryActivity.class);
                loginIntent.putExtra("product_link",productLink);
                loginIntent.putExtra("lesson_link",lessonLink);
                loginIntent.putExtra("lesson_name",lessonName);
                loginIntent.putExtra("sp_course_link",spCourseLink);
                loginIntent.putExtra("sp_part_link",spPartLink);
                loginIntent.putExtra("sp_system_type",spSystemType);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                Bundle bndlanimation = options.toBundle();
                startActivity(loginIntent, bndlanimation);
                finish();
            }
        });
        // Same handoff as the learn button, but to the testing screen.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent testingIntent = new Intent(ResultVocabularyActivity.this, TestingVocabularyActivity.class);
                testingIntent.putExtra("product_link",productLink);
                testingIntent.putExtra("lesson_link",lessonLink);
                testingIntent.putExtra("lesson_name",lessonName);
                testingIntent.putExtra("sp_course_link",spCourseLink);
                testingIntent.putExtra("sp_part_link",spPartLink);
                testingIntent.putExtra("sp_system_type",spSystemType);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                Bundle bndlanimation = options.toBundle();
                startActivity(testingIntent, bndlanimation);
                finish();
            }
        });
        // Both buttons get the base-class press effect with the same arguments except for the
        // second colour.
        buttonPressedAnimation(btnTest, rlTest, "green", "green", 45);
        buttonPressedAnimation(btnLearn, rlLearn, "green", "white", 45);
    }

    private void getTestingResultDataResult() {
        // The stored user info must hold user_id and login_token; calling toString on a missing
        // entry throws a NullPointerException before any request is sent.
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(this);
        /**
         * LOADING WAIT DATA MESSAGE
         * */
        loadingDialog = new LoadingDialog();
        // The dialog is hidden by whichever comes first among the offline return, the reply
        // callback, the three-second page timer and the page-finished event.
        loadingDialog.loadingScreenDialog(this, 2);
        /**
         * GET CONTENT WEB VIEW
         * */
        if (isTest == 1) {
            // Only the test variant shows the embedded result page, which gets the same
            // credentials as the API call.
            wvContent.setVisibility(View.VISIBLE);
            getWebviewContent(dataUserInfo.get("user_id").toString(), dataUserInfo.get("login_token").toString());
        }
        /**
         * DISPLAY OVERVIEW TAB
         * */
        overviewFragment = new ResultOverviewFragment();
        Bundle args = new Bundle();
        overviewFragment.setArguments(args);
        FragmentTransaction transactionOverview = getSupportFragmentManager().beginTransaction();
        transactionOverview.add(R.id.rlContent, overviewFragment);
        transactionOverview.commitAllowingStateLoss();

        // When offline, no request is sent, the placeholder overview stays, and jsInfo stays null,
        // so the detail tab never opens on this screen.
        if (checkInternetConnection(this) == false) {
            loadingDialog.hideLoadingScreenDialog(this);
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The endpoint travels in the same map as the form fields, under the key "url".
        params.put("url", "https://api.learning.example/api/natural-english/result");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("lesson_step", String.valueOf(lessonStep));
        String soundType = helperFunction.getDataString(ResultVocabularyActivity.this, "sound_type");
        // A stored sound type that is empty is sent as "1"; any other stored value is sent
        // unchanged.
        params.put("sound_type", soundType == "" || soundType.isEmpty() ? "1" : soundType);
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);
        final BaseAsyncTask task = new BaseAsyncTask(ResultVocabularyActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The dialog is hidden before parsing, so a reply that is not JSON still
                    // clears it before the JSONException is caught and printed.
                    loadingDialog.hideLoadingScreenDialog(ResultVocabularyActivity.this);
                    JSONObject jsonData = new JSONObject(data);
                    // jsInfo is set as soon as the reply parses, before is_robot or status_code is
                    // checked, so even a robot or failed reply unlocks the detail tab.
                    jsInfo = data;
                    // A reply flagged is_robot = 1 opens the base-class captcha view, and none of
                    // the other fields are read.
                    if (jsonData.has("is_robot") && jsonData.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else {
                        // A reply with no status_code leaves the screen untouched; 1 fills it, and
                        // any other code sends the user to login.
                        if (jsonData.has("status_code")) {
                            Integer success = jsonData.getInt("status_code");
                            if (success == 1) {
                                if (jsonData.has("lesson")) {
                                    // getString on a nested object returns its JSON text, so
                                    // "lesson" is parsed here whether the server sends it as an
                                    // object or as a JSON-encoded string.
                                    JSONObject lessonData = new JSONObject(jsonData.getString("lesson"));
                                    if (lessonData.has("lesson_name")) {
                                        tvName.setText(lessonData.getString("lesson_name"));
                                        // Updating lessonName and productLink means the later
                                        // learn, test and WebView intents carry the server's
                                        // values rather than the intent's.
                                        lessonName = lessonData.getString("lesson_name");
                                    }
                                    if (lessonData.has("product_name")) {
                                        productName = lessonData.getString("product_name");
                                    }
                                    if (lessonData.has("product_link")) {
                                        productLink = lessonData.getString("product_link");
                                    }
                                }
                                rlTest.setVisibility(View.VISIBLE);
                                rlLearn.setVisibility(View.VISIBLE);
                                // The placeholder overview is swapped for one that receives the
                                // full reply. commitAllowingStateLoss lets the swap run even when
                                // the reply arrives after the activity has saved its state.
                                FragmentTransaction transactionOverview = getSupportFragmentManager().beginTransaction();
                                transactionOverview.remove(overviewFragment);
                                overviewFragment = new ResultOverviewFragment();
                                Bundle args = new Bundle();
                                args.putString("js_info", data);
                                overviewFragment.setArguments(args);
                                transactionOverview.add(R.id.rlContent, overviewFragment);
                                transactionOverview.commitAllowingStateLoss();
                                // These four values are kept only for displayMsg; for example,
                                // remember_quantity "80" is later shown as "80%", and msg_type
                                // picks its picture.
                                if (jsonData.has("remember_quantity")) {
                                    msgResult = jsonData.getString("remember_quantity");
                                }
                                if (jsonData.has("msg_content")) {
                                    msgContent = jsonData.getString("msg_content");
                                }
                                if (jsonData.has("msg_title")) {
                                    msgTitle = jsonData.getString("msg_title");
                                }
                                if (jsonData.has("msg_type")) {
                                    msgCase = jsonData.getInt("msg_type");
                                }
                            } else {
                                redirectLogin(ResultVocabularyActivity.this);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        task.execute(params);
    }

    private void loadProductRanking() {
        // Because the flag is never reset, a request that fails or returns an error code is not
        // retried while this screen lives.
        isLoadRanking = true;
        final HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://api.learning.example/api/natural-english/ranking-step");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("lesson_link", lessonLink);
        params.put("lesson_step", String.valueOf(lessonStep));
        params.put("course_link", spCourseLink);
        params.put("part_link", spPartLink);
        params.put("system_type", spSystemType);
        // A new dialog replaces the field, so the result request's callback would now hide this
        // one instead.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ResultVocabularyActivity.this, 1);
        final BaseAsyncTask task = new BaseAsyncTask(ResultVocabularyActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(ResultVocabularyActivity.this);
                    JSONObject jsonData = new JSONObject(data);
                    // getInt throws when status_code is missing; the catch below then prints it,
                    // and no ranking fragment is added.
                    Integer success = jsonData.getInt("status_code");
                    if (success == 1) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        rankingFragment = new ResultRankingFragment();
                        Bundle args = new Bundle();
                        args.putString("js_info", data);
                        rankingFragment.setArguments(args);
                        transaction.add(R.id.rlContent, rankingFragment);
                        // If the user left the ranking tab while the request was running, the
                        // fragment is added hidden. For example, tapping Ranking and then Overview
                        // makes the position 0 here; tapping Ranking again then shows the fragment
                        // through the isLoadRanking branch.
                        if (tabResult.getSelectedTabPosition() == 0 || tabResult.getSelectedTabPosition() == 1) {
                            transaction.hide(rankingFragment);
                        }
                        transaction.commitAllowingStateLoss();
                    } else {
                        redirectLogin(ResultVocabularyActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    /**
     * Builds a full-screen transparent dialog from the stored msg fields, with its own learn and
     * test buttons that dismiss it before doing the same handoff as the screen's buttons.
     */
    private void displayMsg() {
        final Dialog loadMsgDialog = new Dialog(ResultVocabularyActivity.this);
        // The Android window rules require requestFeature before setContentView, or it throws.
        loadMsgDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        loadMsgDialog.setContentView(R.layout.test_result_msg_dialog);
        loadMsgDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is stretched to fill the screen so the tappable rlMsgResult background covers
        // it all.
        loadMsgDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        RelativeLayout rlMsgResult = loadMsgDialog.findViewById(R.id.rlMsgResult);
        TextView tvResult = loadMsgDialog.findViewById(R.id.tvResult);
        ImageView imgMsg = loadMsgDialog.findViewById(R.id.imgMsg);
        TextView tvMsg = loadMsgDialog.findViewById(R.id.tvMsg);
        TextView tvContent = loadMsgDialog.findViewById(R.id.tvContent);
        tvResult.setText(msgResult + "%");
        tvContent.setText(msgContent);
        tvMsg.setText(msgTitle);
        Button btnLearn = loadMsgDialog.findViewById(R.id.btnLearn);
        Button btnTest = loadMsgDialog.findViewById(R.id.btnTest);
        RelativeLayout rlTest = loadMsgDialog.findViewById(R.id.rlTest);
        RelativeLayout rlLearn = loadMsgDialog.findViewById(R.id.rlLearn);
        rlTest.setVisibility(View.VISIBLE);
        rlLearn.setVisibility(View.VISIBLE);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMsgDialog.dismiss();
                Intent loginIntent = new Intent(ResultVocabularyActivity.this, VocabularyStoryActivity.class);
                loginIntent.putExtra("product_link",productLink);
                loginIntent.putExtra("lesson_link",lessonLink);
                loginIntent.putExtra("lesson_name",lessonName);
                loginIntent.putExtra("sp_course_link",spCourseLink);
                loginIntent.putExtra("sp_part_link",spPartLink);
                loginIntent.putExtra("sp_system_type",spSystemType);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                Bundle bndlanimation = options.toBundle();
                startActivity(loginIntent, bndlanimation);
                finish();
            }
        });
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMsgDialog.dismiss();
                Intent testingIntent = new Intent(ResultVocabularyActivity.this, TestingVocabularyActivity.class);
                testingIntent.putExtra("product_link",productLink);
                testingIntent.putExtra("lesson_link",lessonLink);
                testingIntent.putExtra("lesson_name",lessonName);
                testingIntent.putExtra("sp_course_link",spCourseLink);
                testingIntent.putExtra("sp_part_link",spPartLink);
                testingIntent.putExtra("sp_system_type",spSystemType);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                Bundle bndlanimation = options.toBundle();
                startActivity(testingIntent, bndlanimation);
                finish();
            }
        });
        // Tapping the dialog background closes it without leaving the screen.
        rlMsgResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMsgDialog.dismiss();
            }
        });
        // msg_type 1 or 2 shows the not-good picture and 4 the good one; any other value,
        // including 0 when msg_type was never received, keeps the layout's own image.
        if (msgCase == 1 || msgCase == 2) {
            imgMsg.setImageResource(R.drawable.result_not_good);
        } else if (msgCase == 4) {
            imgMsg.setImageResource(R.drawable.result_good);
        }
        // The dialog is not shown on a finishing activity, whose window may already be gone; the
        // exit animation is set on the window before show.
        if (isFinishing() == false) {
            loadMsgDialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            loadMsgDialog.show();
        }
        // The this. prefix is needed because the local btnLearn and btnTest shadow the fields;
        // this re-enables the screen's own buttons.
        this.btnLearn.setEnabled(true);
        this.btnTest.setEnabled(true);
    }

    /**
     * Loads the result page into the WebView and turns its special-scheme links into actions on
     * this screen. The three-second timer hides the loading dialog even if the page is slow;
     * onTick is empty, so the one-second interval does nothing.
     */
    private void getWebviewContent(String userId, String loginToken) {
        final CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(ResultVocabularyActivity.this);
            }
        };
        countDownTimer.start();
        // An empty study-path part link selects the plain lesson result path. Otherwise the path
        // is built from course link, system type and part link, and both forms end with the step
        // and the user credentials as query values.
        if (spPartLink.isEmpty()) {
            wvContent.loadUrl("https://www.learning.example/natural-english/result/" + lessonLink + "/" + lessonStep + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userId + "&login_token=" + loginToken);
        } else {
            wvContent.loadUrl("https://www.learning.example/study-path/" + spCourseLink + "/" + spSystemType + "/result/" + spPartLink + "/" + lessonStep + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userId + "&login_token=" + loginToken);
        }
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlMoved = request.getUrl().toString();
                // Returning true cancels the WebView's own navigation for the special schemes; any
                // other URL returns false and loads normally. All matches are case-insensitive and
                // whole-string, except login-message.
                if (urlMoved.equalsIgnoreCase("back:")) {
                    // back: leaves for the introduction screen with the current extras and
                    // finishes, the same as complete: below.
                    Intent introductionIntent = new Intent(ResultVocabularyActivity.this, IntroductionActivity.class);
                    introductionIntent.putExtra("product_link",productLink);
                    introductionIntent.putExtra("lesson_link",lessonLink);
                    introductionIntent.putExtra("lesson_name",lessonName);
                    introductionIntent.putExtra("sp_course_link",spCourseLink);
                    introductionIntent.putExtra("sp_part_link",spPartLink);
                    introductionIntent.putExtra("sp_system_type",spSystemType);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(introductionIntent, bndlanimation);
                    finish();
                    return true;
                } else if (urlMoved.equalsIgnoreCase("logout:")) {
                    // logout: and captcha-success: are passed to the base-class logout and captcha
                    // check, which decide what happens next.
                    logout();
                    return true;
                } else if (urlMoved.contains("login-message:")) {
                    loginDialog();
                    return true;
                } else if (urlMoved.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                    return true;
                } else if (urlMoved.equalsIgnoreCase("premium:")) {
                    // The premium screen opens with a zoom animation and without finish, so Back
                    // returns here.
                    Intent premiumIntent = new Intent(ResultVocabularyActivity.this, PremiumActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(premiumIntent, bndlanimation);
                    return true;
                } else if (urlMoved.equalsIgnoreCase("learning:")) {
                    // learning: and testing: do the same handoff as the learn and test buttons.
                    Intent learningIntent = new Intent(ResultVocabularyActivity.this, VocabularyStoryActivity.class);
                    learningIntent.putExtra("product_link",productLink);
                    learningIntent.putExtra("lesson_link",lessonLink);
                    learningIntent.putExtra("lesson_name",lessonName);
                    learningIntent.putExtra("sp_course_link",spCourseLink);
                    learningIntent.putExtra("sp_part_link",spPartLink);
                    learningIntent.putExtra("sp_system_type",spSystemType);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(learningIntent, bndlanimation);
                    finish();
                    return true;
                } else if (urlMoved.equalsIgnoreCase("testing:")) {
                    Intent testingIntent = new Intent(ResultVocabularyActivity.this, TestingVocabularyActivity.class);
                    testingIntent.putExtra("product_link",productLink);
                    testingIntent.putExtra("lesson_link",lessonLink);
                    testingIntent.putExtra("lesson_name",lessonName);
                    testingIntent.putExtra("sp_course_link",spCourseLink);
                    testingIntent.putExtra("sp_part_link",spPartLink);
                    testingIntent.putExtra("sp_system_type",spSystemType);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(testingIntent, bndlanimation);
                    finish();
                    return true;
                } else if (urlMoved.equalsIgnoreCase("complete:")) {
                    Intent introductionIntent = new Intent(ResultVocabularyActivity.this, IntroductionActivity.class);
                    introductionIntent.putExtra("product_link",productLink);
                    introductionIntent.putExtra("lesson_link",lessonLink);
                    introductionIntent.putExtra("lesson_name",lessonName);
                    introductionIntent.putExtra("sp_course_link",spCourseLink);
                    introductionIntent.putExtra("sp_part_link",spPartLink);
                    introductionIntent.putExtra("sp_system_type",spSystemType);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(introductionIntent, bndlanimation);
                    finish();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the dialog when any page finishes loading, including pages reached through
                // normal links.
                loadingDialog.hideLoadingScreenDialog(ResultVocabularyActivity.this);
                super.onPageFinished(view, url);
            }
        });
    }
}
