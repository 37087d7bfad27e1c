/*
 * Shows the site's teachership page in a WebView, prefilled with the signed-in user's name, phone
 * and email, and routes marker links tapped in it to app screens. onCreate reads an optional
 * before_page extra, and addControls builds the page address and installs the link interceptor.
 * addEvents then wires the close button, which uses before_page to choose between reopening
 * PremiumActivity and simply finishing. Links on the site's own host stay inside the WebView, and
 * other links go to an external handler.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.R;

import java.util.HashMap;
import java.util.Locale;

public class TeachershipActivity extends BaseActivity {

    RelativeLayout rlClose;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teachership_activity);

        try {
            // When the intent carries no extras, getExtras() returns null and the catch leaves
            // beforePage at whatever value it already held.
            beforePage = this.getIntent().getExtras().getString("before_page", "");
        } catch (NullPointerException e) {
            // no extras passed
        }

        addControls();
        addEvents();
    }

    private void addControls() {
        HashMap HashMapUserInfo;
        String userId;
        String loginToken;
        String userName;
        String url;
        String phoneNumber;
        String email;

        rlClose = (RelativeLayout) findViewById(R.id.rlClose);

        // The stored user info must hold user_id, login_token, first_name, last_name and phone.
        // The display name is first and last name joined by a single space, and the email comes
        // from separate stored string data.
        HashMapUserInfo = helperFunction.getDataUserInfo(TeachershipActivity.this);
        userId = HashMapUserInfo.get("user_id").toString();
        loginToken = HashMapUserInfo.get("login_token").toString();
        userName = HashMapUserInfo.get("first_name").toString() + " " + HashMapUserInfo.get("last_name").toString();
        phoneNumber = HashMapUserInfo.get("phone").toString();
        email = helperFunction.getDataString(TeachershipActivity.this, "email");

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        // Name, phone and email pass through Uri.encode so spaces and symbols survive in the
        // query, e.g. Ann Lee becomes Ann%20Lee.
        url = "https://www.wordlearn.example/" +
                "teachership?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&device=android&user_name=" +
                Uri.encode(userName) + "&phone_number=" + Uri.encode(phoneNumber) + "&email=" + Uri.encode(email) +
                "&user_id=" + userId + "&login_token=" + loginToken;
        wvContent.loadUrl(url);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String id;
                String url = request.getUrl().toString();
                // Only the full-site order form is recognised here. The payment screen gets no
                // type extra, and this page finishes behind it.
                if (url.contains("https://www.wordlearn.example/" + "order:")) {
                    id = url.replace("https://www.wordlearn.example/" + "order:", "");
                    Intent i = new Intent(TeachershipActivity.this, PaymentActivity.class);
                    i.putExtra("order_id", id);
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("vip:")) {
                    // No before_page extra is passed to the VIP page here.
                    Intent i = new Intent(TeachershipActivity.this, VIPActivity.class);
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.contains("premium:")) {
                    Intent i = new Intent(TeachershipActivity.this, PremiumActivity.class);
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    // Marks this page as the origin for the premium screen.
                    i.putExtra("before_page", "teachership");
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.contains("scholarship:")) {
                    Intent i = new Intent(TeachershipActivity.this, ScholarshipActivity.class);
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    i.putExtra("before_page", "teachership");
                    startActivity(i, activityBundle);
                    finish();
                } else if (isSiteHost(request.getUrl()) && !url.contains("cach-hoc-tieng-anh-thong-minh")) {
                    // Because the method returns true, the WebView cancels its own navigation, so
                    // in-site pages must be loaded explicitly here.
                    wvContent.loadUrl(url);
                } else {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // With no app able to open the link, the exception is swallowed and the
                        // tap has no effect.
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * Returns true when the host is the site domain or any subdomain of it, and false for a URI
     * without a host.
     */
    private boolean isSiteHost(Uri uri) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        // Locale.ROOT lowercasing makes the match case-insensitive without locale-specific rules,
        // such as those of Turkish.
        host = host.toLowerCase(Locale.ROOT);
        // Matching on a leading dot means a host such as m. plus the domain is accepted, while a
        // host that merely ends in the domain text without a dot is not.
        return host.equals("wordlearn.example") || host.endsWith(".wordlearn.example");
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened from the premium screen, closing reopens PremiumActivity with a backward
                // slide. From anywhere else, closing just finishes this page with a zoom-out.
                if (beforePage.equalsIgnoreCase("premium")) {
                    Intent i = new Intent(TeachershipActivity.this, PremiumActivity.class);
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                }

            }
        });
    }
}
