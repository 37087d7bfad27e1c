/*
 * Shows the store web page in a WebView and sends each link the page opens to an app screen, an
 * external app, or nowhere. addControls builds the URL with the stored user's details, shows a
 * loading dialog and installs the link handler. addEvents then wires the close button and starts a
 * timer that hides that dialog. The order matters, because the timer uses loadingDialog and the
 * listener uses rlClose, and addControls assigns both. Most in-app links open a screen on top of
 * this one. The premium, scholarship, teachership and partnership links replace it instead.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class StoreActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_activity);

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);

        // Get data info
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(this);
        // Each of these keys must be in the map, because calling toString() on a missing entry
        // throws.
        String user_id = dataUserInfo.get("user_id").toString();
        String login_token = dataUserInfo.get("login_token").toString();
        String user_name = dataUserInfo.get("first_name").toString() + " " + dataUserInfo.get("last_name").toString();
        String phone_number = dataUserInfo.get("phone").toString();
        String email = helperFunction.getDataString(this, "email");

        // Content
        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // User name, phone and email are percent-encoded with Uri.encode, so spaces and symbols
        // stay inside their parameter values.
        wvContent.loadUrl("https://www.lessons.example/store?" +
                "app=1" +
                "&v2=1" +
                "&mobile_info=1&course_new=1&teachership=true" +
                "&app=1" + "&new=1" +
                "&tab_info=full" +
                "&device=android" +
                "&user_name=" + Uri.encode(user_name) +
                "&phone_number=" + Uri.encode(phone_number) +
                "&email=" + Uri.encode(email) +
                "&user_id=" + user_id +
                "&login_token=" + login_token);

        // Loading screen
        loadingDialog = new LoadingDialog();
        // The dialog shows as soon as loading starts. Only the timer in addEvents hides it,
        // because onPageFinished below does nothing.
        loadingDialog.loadingScreenDialog(StoreActivity.this, 1);


        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            // Link
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Back
                if (url.contains("back:")) {
                   closePage();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();

                } else if (url.contains("payment:")) {
                    // replace() removes every "payment:" in the URL, e.g. "payment:abc" gives
                    // "abc", which goes on as order_link.
                    String value = url.replace("payment:", "");

                    Intent intent = new Intent(StoreActivity.this, OrderActivity.class);
                    intent.putExtra("order_link", value);
                    intent.putExtra("type", "");
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());

                } else if (url.contains("store-detail:")) {
                    // Data
                    String[] values = url.split(":");

                    if (values.length >= 2) {
                        // Link
                        String link = values[1];

                        // Call activity
                        Intent intent = new Intent(StoreActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", link);
                        //Animation
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        startActivity(intent, options.toBundle());
                    }
                } else if (url.contains("premium:")) {
                    Intent intent = new Intent(StoreActivity.this, PremiumActivity.class);
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    finish();
                } else if (url.contains("vip:")) {
                    // Data
                    String[] values = url.split(":");

                    if (values.length >= 2) {
                        // Call activity
                        Intent intent = new Intent(StoreActivity.this, StoreVipActivity.class);
                        // A vip link carries the course type and an empty slug. A study-path link
                        // has the opposite layout: the type is fixed as "study-path" and the slug
                        // comes from the URL.
                        intent.putExtra("course_type", values[1]);
                        intent.putExtra("course_slug", "");
                        //Animation
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                        startActivity(intent, options.toBundle());
                    }

                } else if (url.contains("study-path:")) {
                    // Data
                    String[] values = url.split(":");

                    if (values.length >= 2) {
                        // Call activity
                        Intent intent = new Intent(StoreActivity.this, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "study-path");
                        intent.putExtra("course_slug", values[1]);
                        //Animation
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                        startActivity(intent, options.toBundle());
                    }

                } else if (url.contains("https://www.lessons.example/order:")) {
                    String order_id = url.replace("https://www.lessons.example/order:", "");

                    Intent intent = new Intent(StoreActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("type", "premium");
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());

                } else if (url.contains("order:")) {
                    String order_id = url.replace("order:", "");

                    Intent intent = new Intent(StoreActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("type", "premium");
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());

                } else if (url.contains("scholarship:")) {
                    Intent intent = new Intent(StoreActivity.this, ScholarshipActivity.class);
                    intent.putExtra("before_page", "premium");
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    finish();

                } else if (url.contains("teachership:")) {
                    Intent intent = new Intent(StoreActivity.this, TeachershipActivity.class);
                    intent.putExtra("before_page", "premium");
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    finish();

                } else if (url.contains("partnership:")) {
                    Intent intent = new Intent(StoreActivity.this, PartnershipActivity.class);
                    intent.putExtra("before_page", "premium");
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    finish();

                } else if (url.contains("payment-info:")) {
                    // Data
                    String[] values = url.split(":");
                    // Needs at least six colon-separated parts. Parts 0 and 1 are skipped, and for
                    // a:b:type:slug:12:3 it sends course_type "type", course_slug "slug",
                    // course_id "12" and package_id "3".
                    if (values.length >= 6) {
                        // Call activity
                        Intent intent = new Intent(StoreActivity.this, PaymentCourseInfoActivity.class);
                        intent.putExtra("course_type", values[2]);
                        intent.putExtra("course_slug", values[3]);
                        intent.putExtra("course_id", values[4]);
                        intent.putExtra("package_id", values[5]);
                        intent.putExtra("course_learned", false);

                        //Animation
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                        startActivity(intent, options.toBundle());
                    }
                } else if (url.contains("tel:")) {
                    // Rebuilds the dial URI from the text after the first colon, e.g. "tel:0123"
                    // opens the dialer with 0123 already filled in, without placing the call.
                    String[] values = url.split(":");
                    if (values.length >= 2) {
                        Uri uri = Uri.parse("tel:" + values[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }

                } else if (url.contains("mailto:")) {
                    // Only the part between the first and second colon becomes the mail address
                    // passed to the mail app.
                    String[] values = url.split(":");
                    if (values.length >= 2) {
                        // Mail
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + values[1]));
                        startActivity(intent);
                    }
                } else if (url.contains("suggest:")) {
                    Intent intent = new Intent(StoreActivity.this, SuggestActivity.class);
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    startActivity(intent, options.toBundle());
                } else if (url.contains("story:")) {
                    // Ignores the rest of the link and always opens the fixed project page in an
                    // external app.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.lessons.example/project" + "?mobile_info=1&course_new=1"));
                    startActivity(intent);
                } else if ((url.contains("lessons.example") && url.contains("mobile_info")) || url.contains("youtube") || url.contains("blog") || url.contains("double")) {
                    // Ignored: neither loaded nor opened externally
                } else if (url.contains("http")) {
                    // Any other http(s) link opens externally. A URL that reaches past this test
                    // matches no branch and is dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }

                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {


            }
        });
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { closePage();}
        });

        // Hide the loading screen after 3 seconds
        loadingTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(StoreActivity.this);
            }
        }.start();
    }

    /**
     * Called from both the close button and the "back:" link, so both leave the screen with the
     * same slide-out animation.
     */
    private void closePage(){
        finish();
        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
    }

}
