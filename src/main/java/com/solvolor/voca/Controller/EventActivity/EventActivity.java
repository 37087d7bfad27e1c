/*
 * Shows the events web page in a WebView, signed with the stored user id and login token, and
 * turns the page's link clicks into native actions. onCreate inflates the layout, then addControls
 * finds the views, loads the page and installs the WebViewClient, and addEvents wires the close
 * button. Every navigation the page attempts goes through shouldOverrideUrlLoading. Matched links
 * open a premium, scholarship, teachership, partnership or event-detail screen, select a tab on
 * the main screen, or call a BaseActivity action, and unmatched links do nothing.
 */
package com.solvolor.voca.Controller.EventActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class EventActivity extends BaseActivity {

    RelativeLayout rlClose;
    TextView tvTitle;

    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_activity);


        // addControls must run first because it assigns rlClose, which addEvents hands to
        // closePage.
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvTitle = findViewById(R.id.tvTitle);

        // Lấy thông tin user
        HashMap userInfo = helperFunction.getDataUserInfo(EventActivity.this);
        // The map values are read with toString, so both "user_id" and "login_token" must be
        // stored before this screen opens; a missing key makes get return null and the call throw.
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        // Khởi tạo webview
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);

        // Bật javascript
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes text zoom at 100 percent so the page is laid out at the size it declares.
        wvContent.getSettings().setTextZoom(100);

        // Dialog loading
        loadingDialog = new LoadingDialog();

        // Load đường dẫn website
        wvContent.loadUrl("https://www.learning-portal.example/events"
                + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1"
                + "&user_id=" + userId
                + "&login_token=" + loginToken);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The checks run top to bottom and the first match wins. Exact schemes use
                // equalsIgnoreCase, but "login-message:", "store-page:" and "event" use contains.
                // For example "store-page:event" is taken by the store branch, so the broad
                // "event" test must stay last.
                String url = request.getUrl().toString();

                if (url.equalsIgnoreCase("logout:")) {
                    // Đăng suất ra
                    logout();
                } else if (url.contains("login-message:")) {
                    // Mở trang login
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    // Captcha đúng
                    checkCaptchaRight();
                } else if (url.equalsIgnoreCase("premium:")) {
                    // Mở trang premium
                    Intent i = new Intent(EventActivity.this, PremiumActivity.class);
                    // This screen is not finished here, so backing out of the opened page returns
                    // to the event list.
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);
                } else if (url.equalsIgnoreCase("scholarship:")) {
                    // Mở trang học bổng
                    Intent i = new Intent(EventActivity.this, ScholarshipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);
                } else if (url.equalsIgnoreCase("teachership:")) {
                    // Mở trang tài trợ giảng dạy
                    Intent i = new Intent(EventActivity.this, TeachershipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);
                } else if (url.equalsIgnoreCase("partnership:")) {
                    // Mở trang đối tác
                    Intent i = new Intent(EventActivity.this, PartnershipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);
                } else if (url.contains("store-page:")) {
                    // Mở tab cửa hàng
                    // The store is the main screen's tab 3 (PackageFragment, as MainCourseFragment's
                    // store-page: selects); this page closes onto it.
                    MainLayoutActivity.tabLayout.getTabAt(3).select();
                    // Selecting the tab requires MainLayoutActivity's static tabLayout to exist
                    // and hold at least four tabs. Finishing this screen then reveals the main
                    // screen with that tab showing.
                    finish();
                } else if (url.contains("event")) {
                    // Mở trang chi tiết sự kiện
                    Intent i = new Intent(EventActivity.this, EventDetailActivity.class);
                    // The full URL is passed on as the link. Because it contains "http",
                    // EventDetailActivity loads it as given instead of appending it to the events
                    // base path.
                    i.putExtra("link", url);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(i, animation);
                }

                // Returning true for every URL stops the WebView from navigating by itself, so the
                // list page never leaves its first load.
                return true;
            }
        });
    }

    private void addEvents() {
        // Đóng trang
        closePage(rlClose);
    }
}
