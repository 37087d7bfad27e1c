/*
 * Shows the site's pricing page in a WebView with the signed-in user's details in the query and
 * turns marker links tapped there into app navigation. onCreate reads an optional before_page
 * extra, which closePage later uses to choose where a back: link returns. A loading dialog shown
 * right after the load starts is dismissed when the page finishes. Order, scholarship, teachership
 * and partnership links replace this page with another activity, and links matching no marker go
 * to an external handler.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class VIPActivity extends BaseActivity {

    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide a WebView with the id wvContent.
        setContentView(R.layout.premium_activity);

        try {
            // With no extras, the catch leaves beforePage at its prior value, which closePage
            // later reads.
            beforePage = this.getIntent().getExtras().getString("before_page", "");
        } catch (NullPointerException e) {
            // no extras passed
        }

        addControls();
    }

    private void addControls() {
        HashMap HashMapUserInfo;
        String userId;
        String loginToken;
        String userName;
        String email;
        String phoneNumber;
        String url;

        // The stored user info must hold user_id, login_token, first_name, last_name and phone
        // entries, and email is read from separate stored string data.
        HashMapUserInfo = helperFunction.getDataUserInfo(VIPActivity.this);
        userId = HashMapUserInfo.get("user_id").toString();
        loginToken = HashMapUserInfo.get("login_token").toString();
        userName = HashMapUserInfo.get("first_name").toString() + " " + HashMapUserInfo.get("last_name").toString();
        phoneNumber = HashMapUserInfo.get("phone").toString();
        email = helperFunction.getDataString(VIPActivity.this, "email");

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        // Name, phone and email are URL-encoded, while the user id and login token are appended as
        // stored.
        url = "https://www.wordlearn.example/" + "pricing?mobile_info=1&v2=1&course_new=1&captcha=true&login_dialog=true&app=1&new=1&tab_info=full&device=android&user_name=" +
                Uri.encode(userName) + "&phone_number=" + Uri.encode(phoneNumber) + "&email=" + Uri.encode(email) +
                "&user_id=" + userId + "&login_token=" + loginToken;
        wvContent.loadUrl(url);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(VIPActivity.this, 1);

        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog is hidden as soon as a page finishes loading, not after a fixed
                // delay.
                loadingDialog.hideLoadingScreenDialog(VIPActivity.this);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String id;
                String url = request.getUrl().toString();
                if (url.contains("back:")) {
                    closePage();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("https://www.wordlearn.example/" + "order:")) {
                    id = url.replace("https://www.wordlearn.example/" + "order:", "");
                    Intent i = new Intent(VIPActivity.this, PaymentActivity.class);
                    i.putExtra("order_id", id);
                    i.putExtra("type", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    // The payment screen replaces this page, so going back from payment does not
                    // return here.
                    finish();
                } else if (url.contains("order:")) {
                    // A bare marker such as order:42 yields the id 42.
                    id = url.replace("order:", "");
                    Intent i = new Intent(VIPActivity.this, PaymentActivity.class);
                    i.putExtra("order_id", id);
                    i.putExtra("type", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.contains("scholarship:")) {
                    Intent i = new Intent(VIPActivity.this, ScholarshipActivity.class);
                    // With premium as before_page, TeachershipActivity reopens PremiumActivity
                    // when closed, not this page.
                    i.putExtra("before_page", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.contains("teachership:")) {
                    Intent i = new Intent(VIPActivity.this, TeachershipActivity.class);
                    i.putExtra("before_page", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.contains("partnership:")) {
                    Intent i = new Intent(VIPActivity.this, PartnershipActivity.class);
                    i.putExtra("before_page", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else {
                    // Every link matching no marker is handed out, including non-http schemes. If
                    // no app can take it, the exception is swallowed and nothing happens.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * Pages that opened this one with a before_page value are restarted with a backward slide,
     * e.g. before_page scholarship makes a back: link start ScholarshipActivity again. Any other
     * value just finishes this page with a zoom-out.
     */
    private void closePage() {
        // equalsIgnoreCase lets Scholarship or SCHOLARSHIP match as well.
        if (beforePage.equalsIgnoreCase("scholarship")) {
            Intent i = new Intent(VIPActivity.this, ScholarshipActivity.class);
            Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
            startActivity(i, activityBundle);
            finish();
        } else if (beforePage.equalsIgnoreCase("partnership")) {
            Intent i = new Intent(VIPActivity.this, PartnershipActivity.class);
            Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
            startActivity(i, activityBundle);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
        }
    }

}
