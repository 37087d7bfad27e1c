/*
 * Shows the result screen for a listening lesson. It has three tabs: an overview, a detail view
 * and a ranking. Each tab is a fragment added to the same container and switched by hiding and
 * showing it. onCreate reads lesson and study-path identifiers from the intent, then fetches the
 * result JSON. Its raw text is kept in jsInfo and passed to the overview and detail fragments,
 * while the ranking is fetched on the first visit to the third tab. When the intent marks a test,
 * a WebView also loads the result page, and pseudo-URLs from that page are turned into app
 * navigation.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result.Listening;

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
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultDetailFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * productLink, lessonLink, lessonName, productName and the sp* links are inherited from
 * NaturalLearningBaseActivity, together with helpers such as learningClose, redirectLogin and
 * chooseListeningLearning.
 */
public class ResultListeningActivity extends NaturalLearningBaseActivity {
    RelativeLayout rlLearn, rlTest, rlClose;
    TabLayout tabResult;
    TextView tvName, tvCenter;
    Button btnLearn, btnTest;
    WebView wvContent;

    /**
     * Shared by the result load, the ranking load and the WebView timer. Each load assigns a new
     * dialog here, and every callback hides whatever dialog this field holds at the moment it
     * runs.
     */
    LoadingDialog loadingDialog;

    /**
     * Fixed at 2. It is sent as lesson_step to both endpoints and used as a path segment in the
     * WebView URL.
     */
    int lessonStep = 2;
    /**
     * Read from the is_test extra. Only the value 1 shows and loads the WebView; any other value
     * leaves it hidden.
     */
    int isTest = 0;

    /**
     * Each fragment is added once to R.id.rlContent and afterwards only hidden or shown, so its
     * state survives tab switches.
     */
    ResultDetailFragment detailFragment;
    ResultOverviewFragment overviewFragment;
    ResultRankingFragment rankingFragment;

    /**
     * Set to true as soon as the ranking request starts. Later visits to tab 2 therefore never
     * send a second request, even if the first one produced no fragment.
     */
    boolean isLoadRanking = false;

    /**
     * Raw body of the result response, stored before any status check. The detail tab does nothing
     * while this is null or empty.
     */
    String jsInfo;

    /**
     * These four fields are filled from the result response and read by displayMsg. msgCase
     * chooses the image there: 1 or 2 pick the not-good image, 4 picks the good one, and other
     * values leave the layout's default.
     */
    String msgTitle;
    String msgContent;
    String msgResult;
    int msgCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.natural_result_listening_activity);

        // getExtras() must not be null here, so the launching intent has to carry extras. Missing
        // keys fall back to "" or 0.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        isTest = getIntent().getExtras().getInt("is_test", 0);

        // The sp* values are forwarded to every endpoint and to each next screen. An empty
        // sp_part_link selects the natural-english WebView path instead of the study-path one.
        this.spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        this.spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        this.spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // addControls must run first, because customTabLayout and the load both use views it
        // finds. Listeners are attached only after the placeholder overview has been added.
        addControls();
        this.customTabLayout(tabResult);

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

        wvContent.setVerticalScrollBarEnabled(false);

        // JavaScript is needed for the result page's interactive content. A text zoom of 100 keeps
        // the page at its own font size whatever the system font scale is.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        wvContent.setVisibility(View.GONE);
    }

    private void addEvents() {
        learningClose(this, rlClose, false, false, null);

        // Tab positions are 0 for overview, 1 for detail, and any other position for ranking.
        // Selecting a tab shows its fragment and unselecting hides it, all within the same
        // container.
        tabResult.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The return happens before any transaction begins. For example, tapping Detail
                // before the response arrives still lets onTabUnselected hide the overview,
                // leaving the container empty. Because onTabReselected does nothing, the user has
                // to leave the tab and come back once the data exists.
                if (tab.getPosition() == 1 && (jsInfo == null || jsInfo.isEmpty())) {
                    return;
                }
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (tab.getPosition() == 0) {
                    if (overviewFragment != null) {
                        transaction.show(overviewFragment);
                    }
                } else if (tab.getPosition() == 1) {
                    // On the first visit the detail fragment is built with a snapshot of jsInfo.
                    // Later visits only show that same instance.
                    if (detailFragment == null) {
                        detailFragment = new ResultDetailFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", jsInfo);
                        detailFragment.setArguments(bundle);

                        transaction.add(R.id.rlContent, detailFragment);
                    } else {
                        transaction.show(detailFragment);
                    }
                } else {
                    // The first visit only starts the request; the ranking fragment is added in
                    // its callback, so the transaction committed here is empty. Later visits show
                    // the fragment only if that load created it.
                    if (!isLoadRanking) {
                        loadProductRanking();
                    } else {
                        if (rankingFragment != null) {
                            transaction.show(rankingFragment);
                        }
                    }
                }

                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if (tab.getPosition() == 0) {
                    if (overviewFragment != null) {
                        transaction.hide(overviewFragment);
                    }
                } else if (tab.getPosition() == 1) {
                    if (detailFragment != null) {
                        transaction.hide(detailFragment);
                    }
                } else {
                    if (rankingFragment != null) {
                        transaction.hide(rankingFragment);
                    }
                }

                transaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Uses productLink and lessonName as they stand now, which the result response may already
        // have replaced.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseListeningLearning(ResultListeningActivity.this, productLink, lessonLink, lessonName);
            }
        });

        // Starts a fresh listening test for the same lesson and path. It then finishes this
        // screen, so Back does not return to this result.
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ResultListeningActivity.this, TestingListeningActivity.class);

                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left,
                        R.anim.anim_out_right).toBundle();

                startActivity(intent, bundle);

                finish();
            }
        });

        // The same press effect is applied to both buttons and their surrounding rows, with green
        // and white styles and the value 45.
        buttonPressedAnimation(btnTest, rlTest, "green", "green", 45);
        buttonPressedAnimation(btnLearn, rlLearn, "green", "white", 45);
    }

    /**
     * Shows the loader and, for tests, starts the WebView. It puts an empty overview in place at
     * once, then requests the result and swaps in an overview built from the response.
     */
    private void getTestingResultDataResult() {
        // Precondition: the stored user info must contain user_id and login_token, because both
        // values are dereferenced with toString() below and in loadProductRanking.
        HashMap dataUser = helperFunction.getDataUserInfo(this);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        if (this.isTest == 1) {
            wvContent.setVisibility(View.VISIBLE);

            getWebviewContent(dataUser.get("user_id").toString(), dataUser.get("login_token").toString());
        }

        // A placeholder overview with an empty bundle fills the container before any data arrives.
        // It is also what stays on screen when the device is offline.
        overviewFragment = new ResultOverviewFragment();

        Bundle bundle = new Bundle();
        overviewFragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rlContent, overviewFragment);
        transaction.commitAllowingStateLoss();

        // When offline, the method stops after hiding the loader. rlTest and rlLearn are not made
        // visible on this path, although a WebView load may already be running.
        if (!checkInternetConnection(this)) {
            loadingDialog.hideLoadingScreenDialog(this);
            return;
        }

        // The "url" entry holds the endpoint. The other entries carry the credentials and the
        // lesson and path identifiers, all as strings.
        HashMap<String, String> url = new HashMap<>();

        url.put("url", "https://home.app.example/api/natural-english/result");
        url.put("user_id", dataUser.get("user_id").toString());
        url.put("login_token", dataUser.get("login_token").toString());
        url.put("lesson_link", lessonLink);
        url.put("lesson_step", String.valueOf(lessonStep));

        String systemType = helperFunction.getDataString(this, "sound_type");

        // An empty stored sound_type falls back to "1" before it is sent.
        systemType = systemType == "" || systemType.isEmpty() ? "1" : systemType;

        url.put("sound_type", systemType);

        url.put("course_link", spCourseLink);
        url.put("part_link", spPartLink);
        url.put("system_type", spSystemType);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The loader is hidden before parsing, so it closes even when the body is not
                    // valid JSON.
                    loadingDialog.hideLoadingScreenDialog(ResultListeningActivity.this);

                    JSONObject jsonData = new JSONObject(data);

                    jsInfo = data;

                    // When is_robot is 1, the captcha view replaces normal handling, and nothing
                    // else from this response is applied.
                    if (jsonData.has("is_robot") &&jsonData.getInt("is_robot") == 1) {
                        createCaptchaWebView();

                        return;
                    }

                    // A status_code other than 1 sends the user to login. A response without
                    // status_code changes nothing beyond jsInfo.
                    if (jsonData.has("status_code")) {
                        if (jsonData.getInt("status_code") != 1) {
                            redirectLogin(ResultListeningActivity.this);
                            return;
                        }

                        if (jsonData.has("lesson")) {
                            // getString followed by a new JSONObject accepts the lesson either as
                            // a nested object or as a JSON-encoded string.
                            JSONObject lesson = new JSONObject(jsonData.getString("lesson"));

                            if (lesson.has("lesson_name")) {
                                // The server's name replaces both the header text and lessonName,
                                // so later navigation passes it on.
                                tvName.setText(lesson.getString("lesson_name"));

                                lessonName = lesson.getString("lesson_name");
                            }
                            if (lesson.has("product_name")) {
                                productName = lesson.getString("product_name");
                            }

                            if (lesson.has("product_link")) {
                                productLink = lesson.getString("product_link");
                            }
                        }

                        // The learn and test rows are shown only after a successful status.
                        rlTest.setVisibility(View.VISIBLE);
                        rlLearn.setVisibility(View.VISIBLE);

                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        // overviewFragment is removed and then reassigned, because the tab
                        // listener hides and shows whatever this field points to.
                        transaction.remove(overviewFragment);

                        overviewFragment = new ResultOverviewFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", data);

                        overviewFragment.setArguments(bundle);

                        transaction.add(R.id.rlContent, overviewFragment);
                        transaction.commitAllowingStateLoss();

                        // remember_quantity is kept as text and shown with a percent sign, so "80"
                        // becomes "80%".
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
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed; fields already set before the failure keep
                    // their values.
                    e.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(url);
    }

    private void loadProductRanking() {
        // The flag is set before the request, so taps on the ranking tab during loading do not
        // start a second request.
        isLoadRanking = true;

        HashMap<String, String> url = new HashMap<>();

        HashMap dataUser = helperFunction.getDataUserInfo(this);

        url.put("url", "https://home.app.example/api/natural-english/ranking-step");
        url.put("user_id", dataUser.get("user_id").toString());
        url.put("login_token", dataUser.get("login_token").toString());
        url.put("lesson_link", lessonLink);
        url.put("lesson_step", String.valueOf(lessonStep));

        url.put("course_link", spCourseLink);
        url.put("part_link", spPartLink);
        url.put("system_type", spSystemType);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);

        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(ResultListeningActivity.this);

                    JSONObject jsonData = new JSONObject(data);

                    // getInt requires status_code. If it is missing, a JSONException skips
                    // creating the fragment, and the tab will not retry because isLoadRanking is
                    // already true.
                    int statusCode = jsonData.getInt("status_code");

                    if (statusCode == 1) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        rankingFragment = new ResultRankingFragment();

                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", data);

                        rankingFragment.setArguments(bundle);

                        transaction.add(R.id.rlContent, rankingFragment);
                        // Covers the case where the user leaves the ranking tab before the
                        // response. For example, if the selected position is now 0, the ranking
                        // fragment is added hidden so it does not cover the overview.
                        if (tabResult.getSelectedTabPosition() != 2) {
                            transaction.hide(rankingFragment);
                        }
                        transaction.commitAllowingStateLoss();
                    } else {
                        // Any status other than 1 is treated as an expired session and leads to
                        // login.
                        redirectLogin(ResultListeningActivity.this);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        baseAsyncTask.execute(url);
    }

    /**
     * Builds a full-screen dialog showing the score, title and message from the result fields. It
     * offers the same learn and test actions as the main buttons.
     */
    private void displayMsg() {
        final Dialog dialog = new Dialog(this);
        // requestFeature has to be called before setContentView, because Android rejects window
        // features once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.test_result_msg_dialog);
        // With a transparent background and MATCH_PARENT size, the layout's own views fill the
        // whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlMsgResult = (RelativeLayout) dialog.findViewById(R.id.rlMsgResult);

        TextView tvResult = (TextView) dialog.findViewById(R.id.tvResult);
        ImageView imgMsg = (ImageView) dialog.findViewById(R.id.imgMsg);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);

        tvResult.setText(msgResult + "%");
        tvContent.setText(msgContent);
        tvMsg.setText(msgTitle);

        Button btnLearn = (Button) dialog.findViewById(R.id.btnLearn);
        Button btnTest = (Button) dialog.findViewById(R.id.btnTest);

        RelativeLayout rlTest = (RelativeLayout) dialog.findViewById(R.id.rlTest);
        RelativeLayout rlLearn = (RelativeLayout) dialog.findViewById(R.id.rlLearn);

        rlTest.setVisibility(View.VISIBLE);
        rlLearn.setVisibility(View.VISIBLE);

        // The dialog is dismissed first so it is not left attached when navigation or finish()
        // follows.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                chooseListeningLearning(ResultListeningActivity.this, productLink, lessonLink, lessonName);
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(ResultListeningActivity.this, TestingListeningActivity.class);

                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left,
                        R.anim.anim_out_right).toBundle();

                startActivity(intent, bundle);

                finish();
            }
        });

        // Tapping rlMsgResult only closes the dialog, with no navigation.
        rlMsgResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (this.msgCase == 1 || this.msgCase == 2) {
            imgMsg.setImageResource(R.drawable.result_not_good);
        } else if (this.msgCase == 4) {
            imgMsg.setImageResource(R.drawable.result_good);
        }

        // The dialog is shown only while the activity is not finishing, because showing one for a
        // finishing activity can fail with a window token error.
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;

            dialog.show();
        }

        // this.btnLearn and this.btnTest are the activity's own buttons, not the dialog locals of
        // the same name.
        this.btnLearn.setEnabled(true);
        this.btnTest.setEnabled(true);
    }

    private void getWebviewContent(final String userId, final String loginToken) {
        // The 3000 ms timer has an empty onTick. Its onFinish hides the loader after about three
        // seconds even if the page is still loading; onPageFinished may hide it sooner.
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(ResultListeningActivity.this);
            }
        }.start();


        // With spPartLink "p", spCourseLink "c", spSystemType "s" and lessonStep 2, the study-path
        // branch builds the path "study-path/c/s/result/p/2". The user id and login token are
        // appended to the query in both branches.
        if (spPartLink.isEmpty()) {
            wvContent.loadUrl("https://www.app.example/" + "natural-english/result/" + lessonLink +"/" + lessonStep + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userId + "&login_token=" + loginToken);
        } else {
            wvContent.loadUrl("https://www.app.example/" + "study-path/" + spCourseLink + "/" + spSystemType + "/result/" + spPartLink + "/" + lessonStep + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userId + "&login_token=" + loginToken);
        }

        // The page requests app actions through pseudo-URLs such as "back:" or "premium:"
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true consumes the navigation; returning false lets the WebView load
                // the URL itself. Every scheme is matched exactly, ignoring case, except
                // login-message:, which uses contains and so also matches URLs with extra text.
                String url = request.getUrl().toString();

                // back: and complete: both go to the lesson introduction with the same extras,
                // then finish this screen.
                if (url.equalsIgnoreCase("back:")) {
                    Intent intent = new Intent(ResultListeningActivity.this, IntroductionActivity.class);

                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left,
                            R.anim.anim_out_right).toBundle();

                    startActivity(intent, bundle);

                    finish();

                    return true;
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();

                    return true;
                } else if (url.contains("login-message:")) {
                    loginDialog();

                    return true;
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    // The page signals a solved captcha, and checkCaptchaRight handles what
                    // follows.
                    checkCaptchaRight();

                    return true;
                } else if (url.equalsIgnoreCase("premium:")) {
                    // The premium screen opens without finishing this one, so Back returns to the
                    // result.
                    Intent intent = new Intent(ResultListeningActivity.this, PremiumActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in,
                            R.anim.anim_static).toBundle();

                    startActivity(intent, bundle);

                    return true;
                } else if (url.equalsIgnoreCase("learning:")) {
                    // Unlike testing:, this action does not finish the activity here.
                    chooseListeningLearning(ResultListeningActivity.this, productLink, lessonLink, lessonName);

                    return true;
                } else if (url.equalsIgnoreCase("testing:")) {
                    Intent intent = new Intent(ResultListeningActivity.this, TestingListeningActivity.class);

                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);

                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left,
                            R.anim.anim_out_right).toBundle();

                    startActivity(intent, bundle);

                    finish();

                    return true;
                } else if (url.equalsIgnoreCase("complete:")) {
                    Intent intent = new Intent(ResultListeningActivity.this, IntroductionActivity.class);

                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", spSystemType);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left,
                            R.anim.anim_out_right).toBundle();

                    startActivity(intent, bundle);

                    finish();

                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This hide can run after the timer or the result callback has already hidden the
                // loader.
                loadingDialog.hideLoadingScreenDialog(ResultListeningActivity.this);

                super.onPageFinished(view, url);
            }
        });
    }
}
