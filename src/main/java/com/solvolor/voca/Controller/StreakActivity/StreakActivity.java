/*
 * Shows a web page inside a WebView and turns the page's link requests into app actions. The
 * signed-in user's id and login token go into the query string of the first URL loaded. Every link
 * the page then follows goes through shouldOverrideUrlLoading. It checks the URL against fixed
 * markers such as back: or premium: in order, and the first match wins. A match closes this
 * screen, returns a result, opens a premium-related screen or calls a BaseActivity helper. A URL
 * that matches nothing is dropped.
 */
package com.solvolor.voca.Controller.StreakActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Objects;

public class StreakActivity extends BaseActivity {

    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.streak_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        HashMap<String, Object> dataUser = helperFunction.getDataUserInfo(this);
        // HashMap.get returns null for a missing key, so if either entry is absent the toString
        // call throws and the screen fails during onCreate.
        String user_id = dataUser.get("user_id").toString(),login_token = dataUser.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = wvContent.getSettings();
        // Scripts on the page need JavaScript enabled to run at all.
        webSettings.setJavaScriptEnabled(true);
        // Pins page text to 100% so the system font-size setting does not rescale the page layout.
        webSettings.setTextZoom(100);

        // The id and token are appended as plain strings with no encoding, and the parameter app=1
        // appears twice in the query.
        wvContent.loadUrl("https://www.learn.example/streak" + "?app=1&v3=1&mobile_info=1&course_new=" + "1"
                + "&captcha=true&login_dialog=true&app=1&user_id="+ user_id+"&login_token="+ login_token);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Most markers must equal the whole URL, ignoring case. login-message: and
                // store-page: only need to appear somewhere in it, so "login-message:expired"
                // still opens the login dialog.
                String url = request.getUrl().toString();

                if(url.equalsIgnoreCase("back:")){
                    finish();
                    // Run after finish so that this screen slides out to the right while the one
                    // beneath it stays still.
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if(url.equalsIgnoreCase("library:")) {
                    Intent _returnIntent = new Intent();
                    // library: hands the starting screen result code 101 with open_library_tab set
                    // to true, then closes the same way as back:.
                    _returnIntent.putExtra("open_library_tab", true);
                    setResult(101, _returnIntent);
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if(url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if(url.contains("login-message:")) {
                    loginDialog();
                } else if(url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.equalsIgnoreCase("premium:")) {
                    Intent intent = new Intent(StreakActivity.this, PremiumActivity.class);
                    // Each premium-related screen zooms in over this one, which stays on the
                    // stack, so going back returns to the streak page.
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (url.equalsIgnoreCase("scholarship:")) {
                    Intent intent = new Intent(StreakActivity.this, ScholarshipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (url.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(StreakActivity.this, TeachershipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (url.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(StreakActivity.this, PartnershipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (url.contains("store-page:")) {
                    // The store is the main screen's tab 3 (PackageFragment, as MainCourseFragment's
                    // store-page: selects); this page closes onto it.
                    Objects.requireNonNull(MainLayoutActivity.tabLayout.getTabAt(3)).select();
                    // Reads the static tabLayout held by MainLayoutActivity, so that screen must
                    // already exist. requireNonNull throws if tab index 3 is missing. This close
                    // has no custom animation.
                    finish();
                }

                // Returning true for every URL, matched or not, stops the WebView from loading any
                // of them, so ordinary web links on the page also go nowhere.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

    }

    private void addEvents() {

    }

}
