/*
 * Shows a server-hosted review page for the signed-in user in a WebView and turns the page's
 * marker links into native screens. addControls reads user_id and login_token from the stored user
 * info, loads the page with them as query parameters, then installs a WebViewClient. Its
 * shouldOverrideUrlLoading tests each requested URL against a chain of markers, and the first
 * match wins. Some markers call methods of the host MainLayoutActivity, one selects the first tab,
 * some open achievement, premium, scholarship or teachership screens, and the learning markers
 * start a testing, result, introduction or course activity with the text after the first colon as
 * its id.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathCourseActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.PersonalActivity.PersonalAchievementActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class ReviewFragment extends BaseFragment {

    HelperFunction helperFunction;
    Config config;
    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.review_fragment, container, false);

        // All setup, including the page load, happens here on each view creation, so recreating
        // the view reloads the page.
        addControls(root);

        return root;
    }

    private void addControls(View root) {
        helperFunction = new HelperFunction();
        config = new Config();
        // Both keys must be present; a missing one makes get return null, and toString then throws
        // before the WebView is touched.
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
        String userID = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();

        loadingDialog = new LoadingDialog();

        wvContent = root.findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Pins text zoom at 100 percent so the page is laid out at its own text size.
        wvContent.getSettings().setTextZoom(100);
        // The stored id and token are appended as-is as the last two query parameters.
        wvContent.loadUrl("https://www.lexiapp.example/remind?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userID + "&login_token=" + loginToken);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Branches are tested top to bottom and the first match wins. The exact,
                // case-insensitive markers (achievement:, logout:, captcha-success:, premium:,
                // scholarship:, teachership:) need the whole URL to equal the marker. The others
                // use contains, so the marker may appear anywhere in the URL. The casts to
                // MainLayoutActivity require this fragment to be hosted by that activity; any
                // other host throws ClassCastException.
                String urlLink = request.getUrl().toString();

                if (urlLink.equalsIgnoreCase("achievement:"))
                {
                    Intent intent = new Intent(mActivity, PersonalAchievementActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                    mActivity.startActivity(intent, options.toBundle());
                }
                else if (urlLink.equalsIgnoreCase("logout:"))
                    ((MainLayoutActivity)mActivity).logout();
                else if (urlLink.contains("login-message:"))
                    ((MainLayoutActivity)mActivity).loginDialog();
                else if (urlLink.equalsIgnoreCase("captcha-success:"))
                    ((MainLayoutActivity)mActivity).checkCaptchaRight();
                else if (urlLink.contains("library:"))
                {
                    // Go to library screen
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    // Requires the host layout to hold R.id.tabLayout with at least one tab; index
                    // 0 is its first tab.
                    tabLayout.getTabAt(0).select();
                }
                else if (urlLink.equalsIgnoreCase("premium:")) {
                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    // Started through the fragment's own startActivity, which needs the fragment
                    // to be attached; the learning branches below go through mActivity instead.
                    startActivity(intent, options.toBundle());
                }
                else if (urlLink.equalsIgnoreCase("scholarship:")) {
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    startActivity(intent, options.toBundle());
                }
                else if (urlLink.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    startActivity(intent, options.toBundle());
                }
                else if (urlLink.contains("vocabulary-testing:"))
                {
                    // split(":") cuts at every colon and drops trailing empty pieces, so words[1]
                    // is the text between the first and second colon of the whole URL, not
                    // necessarily the text after the marker. Example: "vocabulary-testing:42"
                    // gives ["vocabulary-testing", "42"] and topic_id "42", while
                    // "vocabulary-testing:" gives one piece, so the guard skips it and nothing
                    // opens.
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, TestingActivity.class);
                        // The id is passed as a String, not parsed to a number.
                        intent.putExtra("topic_id", words[1]);
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("vocabulary-result:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, TestingResultActivity.class);
                        intent.putExtra("topic_id", words[1]);
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("grammar-testing:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        // Fully qualified names tell apart the several TestingActivity and
                        // ResultActivity classes that live in different packages.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        // Only lesson_link carries the value from the URL; product_link and
                        // lesson_name are sent as empty strings.
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", words[1]);
                        intent.putExtra("lesson_name", "");
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("grammar-result:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", words[1]);
                        intent.putExtra("lesson_name", "");
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("sentence-testing:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", words[1]);
                        intent.putExtra("lesson_name", "");
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("sentence-result:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", words[1]);
                        intent.putExtra("lesson_name", "");
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("pronunciation-testing:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", words[1]);
                        intent.putExtra("lesson_name", "");
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("pronunciation-result:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", words[1]);
                        intent.putExtra("lesson_name", "");
                        // Only this branch uses anim_out_left as the exit animation; the other
                        // learning branches use anim_static.
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("natural-testing:") || urlLink.contains("natural-result:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", words[1]);
                        intent.putExtra("lesson_name", "");
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }
                else if (urlLink.contains("study-path-testing:") || urlLink.contains("study-path-result:"))
                {
                    String[] words = urlLink.split(":");
                    if (words.length >= 2) {
                        Intent intent = new Intent(mActivity, StudyPathCourseActivity.class);
                        intent.putExtra("course_slug", words[1]);
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        mActivity.startActivity(intent, options.toBundle());
                    }
                }

                // Returning true cancels the WebView's own load for every URL seen here, matched
                // or not, so a marker URL is never requested from the network and an unmatched
                // link does nothing.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Opens SettingAccountActivity with the zoom-in enter animation, like the premium branches,
     * through the fragment's own startActivity.
     */
    private void settingAccount()
    {
        startActivity(new Intent(mActivity, SettingAccountActivity.class),
                ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle());
    }

}
