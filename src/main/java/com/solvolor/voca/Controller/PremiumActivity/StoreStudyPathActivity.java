/*
 * Shows a study-path store page in a WebView for the signed-in user and maps the page's special
 * link taps to app screens or outside apps. onCreate reads the course type and slug into inherited
 * fields, and addControls then loads the page, shows a loading dialog and installs a
 * WebViewClient. The client runs the tapped URL through a shorter series of tokens than the course
 * store, with different close behaviour. A CountDownTimer stored in the inherited loadingTimer
 * field hides the dialog.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class StoreStudyPathActivity extends BaseActivity {
    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The store_vip_activity layout has to hold a WebView with id wvContent for addControls to
        // find.
        setContentView(R.layout.store_vip_activity);

        // The launching intent must carry extras, because getExtras() is null otherwise; absent
        // keys give the empty string.
        courseType = getIntent().getExtras().getString("course_type", "");
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        addControls();
    }

    private void addControls() {
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(StoreStudyPathActivity.this);
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        // The address uses only the slug under /course/vip/; courseType from onCreate is not part
        // of it.
        wvContent.loadUrl("https://www.learn-store.example" + "/course/vip/" + courseSlug + "?app=1&mobile_info=1&course_new=1&app=1&device=android&user_id=" + userId + "&login_token=" + loginToken);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(StoreStudyPathActivity.this, 1);

        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Tokens are checked in this order and the first match wins. Returning true keeps
                // every tapped URL out of the WebView, so unmatched URLs are dropped.
                String url = request.getUrl().toString();
                if (url.contains("back:")) {
                    closePage();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("https://www.learn-store.example" + "/order:")) {
                    String orderId = url.replace("https://www.learn-store.example" + "/order:", "");
                    Intent intent = new Intent(StoreStudyPathActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("type", "premium");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent,bundle);
                } else if (url.contains("order:")) {
                    String orderId = url.replace("order:", "");
                    Intent intent = new Intent(StoreStudyPathActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("type", "premium");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent,bundle);
                } else if (url.contains("scholarship:")) {
                    Intent intent = new Intent(StoreStudyPathActivity.this, ScholarshipActivity.class);
                    // These three screens get before_page premium and this page is closed behind
                    // them, unlike the order branches.
                    intent.putExtra("before_page", "premium");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    StoreStudyPathActivity.this.startActivity(intent, bundle);
                    finish();
                } else if (url.contains("teachership:")) {
                    Intent intent = new Intent(StoreStudyPathActivity.this, TeachershipActivity.class);
                    intent.putExtra("before_page", "premium");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    StoreStudyPathActivity.this.startActivity(intent, bundle);
                    finish();
                } else if (url.contains("partnership:")) {
                    Intent intent = new Intent(StoreStudyPathActivity.this, PartnershipActivity.class);
                    intent.putExtra("before_page", "premium");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    StoreStudyPathActivity.this.startActivity(intent, bundle);
                    finish();
                } else if (url.contains("payment-info:")) {
                    String[] arrURL = url.split(":");

                    // Needs five parts and reads indices 1 to 4, so payment-info:t:s:i:k gives
                    // type t, slug s, id i and package k; a trailing empty field is dropped by
                    // split and leaves too few parts.
                    if (arrURL.length >= 5) {
                        Intent intent = new Intent(StoreStudyPathActivity.this, PaymentCourseInfoActivity.class);

                        // Overwrites the inherited course fields with the tapped course's values.
                        courseType = arrURL[1];
                        courseSlug = arrURL[2];
                        courseId = arrURL[3];
                        packageId = arrURL[4];
                        courseLearned = false;

                        intent.putExtra("course_type", courseType);
                        intent.putExtra("course_slug", courseSlug);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("package_id", packageId);
                        intent.putExtra("course_learned", courseLearned);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        StoreStudyPathActivity.this.startActivity(intent, bundle);
                    }
                } else if (url.contains("story:")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.learn-store.example" + "/about-project?mobile_info=1&course_new=1"));
                    startActivity(browserIntent);
                } else if (url.contains("http")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // The loading dialog is hidden after a fixed delay instead of on page load
        loadingTimer = new CountDownTimer(3000, 1000) {
            // The 1000 ms tick has no effect because onTick is empty; only the 3000 ms total
            // matters.
            public void onTick(long millisUntilFinished) {
            }
            // Runs once, 3000 ms after start(), whether or not the page has finished loading.
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(StoreStudyPathActivity.this);
            }
        }.start();
    }

    private void closePage() {
        // finish() comes first so the following call swaps the default exit animation for a
        // zoom-out.
        finish();
        overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
    }


}
