/*
 * Shows the web study-path page for the slug in the launching intent and maps the page's
 * custom-scheme navigations to app actions. The slug is read in onCreate before addControls builds
 * the page address with the stored user id and login token. A loading dialog covers the load until
 * onPageFinished. shouldOverrideUrlLoading either closes the screen, calls an inherited helper, or
 * opens a store detail or study-path course screen.
 */
package com.solvolor.voca.Controller.LibraryActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class StudyPathActivity extends BaseActivity {

    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_path_activity);
        // getExtras() must not be null; the empty default only covers a missing course_slug key,
        // and the slug must be set before addControls builds the address.
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        addControls();
        addEvents();
    }

    private void addControls() {
        HashMap<String, String> hashMap = helperFunction.getDataUserInfo(StudyPathActivity.this);
        String userId = hashMap.get("user_id").toString();
        String loginToken = hashMap.get("login_token").toString();

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // Uses the same parameter set as the skills course page plus store=1, under the study-path
        // route.
        wvContent.loadUrl("https://www.lexicon.example"
                + "/library/study-path/" + courseSlug
                + "?mobile_info=1"
                + "&course_new=1"
                + "&captcha=true"
                + "&login_dialog=true"
                + "&store=1"
                + "&app=1"
                + "&new=1"
                + "&tab_info=full"
                + "&device=android"
                + "&user_id=" + userId
                + "&login_token=" + loginToken);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);

        wvContent.setWebViewClient(new WebViewClient() {
            // The page signals app actions through custom URL schemes; every navigation is handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Branches are tried in order and the first match wins. back: matches anywhere in
                // the URL, while logout: and captcha-success: match only as the whole URL,
                // ignoring case.
                if (url.contains("back:")) {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("store-detail:")) {
                    // Takes the text between the first and second colon. Example:
                    // store-detail:english-pack splits into store-detail and english-pack, so
                    // english-pack is passed as link. A bare store-detail: splits into one
                    // element, since trailing empty strings are dropped, so nothing opens.
                    String[] arrStoreLink = url.split(":");
                    if (arrStoreLink.length >= 2) {
                        Intent intent = new Intent(StudyPathActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", arrStoreLink[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(StudyPathActivity.this.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                } else if (url.contains("course-study-path:")) {
                    // Follows the same split rule as the store link; the second segment becomes
                    // the course_slug for the next screen.
                    String[] arrCourseSlug = url.split(":");
                    if (arrCourseSlug.length >= 2) {
                        Intent intent = new Intent(StudyPathActivity.this, StudyPathCourseActivity.class);
                        intent.putExtra("course_slug", arrCourseSlug[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(StudyPathActivity.this.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                // Returning true keeps the WebView from following any link, so unmatched URLs are
                // dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.hideLoadingScreenDialog(StudyPathActivity.this);
            }
        });

    }

    private void addEvents() {
    }
}
