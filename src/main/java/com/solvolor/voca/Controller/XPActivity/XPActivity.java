/*
 * Hosts the XP web page and turns navigations the page starts into app actions. addControls reads
 * the user id and login token from the stored user info and appends them to the page URL. It then
 * installs a WebViewClient that compares each target URL against fixed command strings. back: and
 * library: close the screen, library: also returning result 101. logout:, login-message: and
 * captcha-success: call methods inherited from BaseActivity. Four commands open the premium-type
 * screens on top of this one, and store-page: selects a main-screen tab and closes.
 */
package com.solvolor.voca.Controller.XPActivity;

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

public class XPActivity extends BaseActivity {
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xp_activity);

        addControls();
        addEvents();
    }

    private void addControls() {

        HashMap dataUser = helperFunction.getDataUserInfo(this);
        // toString throws NullPointerException if either entry is missing from the stored user
        // info.
        String userId = dataUser.get("user_id").toString();
        String loginToken = dataUser.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // The page receives the user's id and login token as query parameters, appended after the
        // fixed flags.
        wvContent.loadUrl("https://www.wordlearn.example/xp?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userId + "&login_token=" + loginToken);

        wvContent.setWebViewClient(new WebViewClient() {

            // The page sends app commands as custom URL schemes; every navigation is consumed here
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Most commands must match the whole URL exactly, ignoring case, but
                // login-message: and store-page: use contains, so they also match when other text
                // surrounds them.
                String eventURL = request.getUrl().toString();

                if(eventURL.equalsIgnoreCase("back:")){
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }
                else if( eventURL.equalsIgnoreCase("library:")){
                    Intent data = new Intent();
                    data.putExtra("open_library_tab", true);
                    // Result code 101 with open_library_tab set to true tells the activity that
                    // started this one to show its library tab.
                    setResult(101, data);
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }
                else if(eventURL.equalsIgnoreCase("logout:")){
                    // logout, loginDialog and checkCaptchaRight are inherited from BaseActivity
                    // and leave this screen open unless they close it themselves.
                    logout();
                }
                else if(eventURL.contains("login-message:")){
                    loginDialog();
                }
                else if(eventURL.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                }
                else if(eventURL.equalsIgnoreCase("premium:")){
                    Intent intent = new Intent(XPActivity.this, PremiumActivity.class);
                    // Each screen opens with a zoom-in while this one stays static; this activity
                    // is not finished, so back returns to the XP page.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if(eventURL.equalsIgnoreCase("scholarship:")){
                    Intent intent = new Intent(XPActivity.this, ScholarshipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if(eventURL.equalsIgnoreCase("teachership:")){
                    Intent intent = new Intent(XPActivity.this, TeachershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if(eventURL.equalsIgnoreCase("partnership:")){
                    Intent intent = new Intent(XPActivity.this, PartnershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if(eventURL.contains("store-page:")){
                    // The store is the main screen's tab 3 (PackageFragment, as MainCourseFragment's
                    // store-page: selects); this page closes onto it.
                    MainLayoutActivity.tabLayout.getTabAt(3).select();
                    // This close uses the default transition, unlike back: and library:, which
                    // slide out to the right.
                    finish();
                }

                // A URL matching no command, such as an ordinary link, does nothing at all,
                // because the WebView never navigates itself.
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
