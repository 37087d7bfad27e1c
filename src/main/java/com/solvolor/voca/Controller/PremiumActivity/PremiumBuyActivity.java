/*
 * Shows a premium purchase page in a WebView and turns the page's link clicks into native app
 * actions. onCreate reads the course type and slug from the launching intent, and addControls
 * loads the page with the stored user id and login token in its query string. A custom
 * WebViewClient catches every navigation and matches it against pseudo-URL markers to open
 * payment, scholarship, teachership, partnership or course-info screens, or to leave the screen. A
 * loading dialog covers the page for a fixed three seconds.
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

public class PremiumBuyActivity extends BaseActivity {
    WebView wvContent;
    /**
     * Created and shown in addControls; only the countdown timer hides it, so it stays up for
     * three seconds however long the page takes to load.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_vip_activity);
        // Both values go into inherited fields and default to an empty string when the extra is
        // absent; courseType becomes the last path segment of the purchase URL.
        courseType = getIntent().getExtras().getString("course_type","");
        courseSlug = getIntent().getExtras().getString("course_slug","");

        addControls();
    }
    private void addControls() {
        // The values come from a map, and toString() is called on each without a check, so both
        // keys must be present.
        HashMap data = helperFunction.getDataUserInfo(this);
        String user_id = data.get("user_id").toString();
        String login_token = data.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        // JavaScript stays on because the page reports user actions by navigating to marker URLs
        // that the client below intercepts.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes text zoom at 100 percent so the page renders at its designed text size.
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.learning-site.example/premium/buy/"+courseType+"?app=1&mobile_info=1&course_new=1&app=1&device=android&user_id="+user_id+"&login_token="+ login_token);
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this,1);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // The page signals app actions through pseudo-URL schemes such as "back:" or "order:"
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Branches are tested in order and the first match wins, so a URL containing
                // several markers takes only the earliest one.
                if (url.contains("back:")) {
                    closePage();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("https://www.learning-site.example/order:")) {
                    String orderId = url.replace("https://www.learning-site.example/order:","");
                    Intent intent = new Intent(PremiumBuyActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("type", "premium");
                    // Slide-in-from-right animation, repeated for every screen this page opens.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("order:")) {
                    String orderId = url.replace("order:","");
                    Intent intent = new Intent(PremiumBuyActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("type", "premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("scholarship:")){
                    Intent intent = new Intent(PremiumBuyActivity.this, ScholarshipActivity.class);
                    intent.putExtra("before_page","");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("teachership:")){
                    Intent intent = new Intent(PremiumBuyActivity.this, TeachershipActivity.class);
                    intent.putExtra("before_page","");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("partnership:")){
                    Intent intent = new Intent(PremiumBuyActivity.this, PartnershipActivity.class);
                    intent.putExtra("before_page","premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    // Only the partnership branch finishes this activity, so Back from that screen
                    // does not return to the purchase page.
                    finish();
                } else if (url.contains("payment-info:")) {
                    // "payment-info:vip:slug:7:3" splits into five parts, giving type "vip", slug
                    // "slug", course id "7" and package id "3". Shorter URLs are ignored.
                    String[] arr = url.split(":");
                    if (arr.length>=5){
                        Intent intent = new Intent(PremiumBuyActivity.this, PaymentCourseInfoActivity.class);
                        // Overwrites the inherited course fields and always marks the course as
                        // not learned before passing them on.
                        courseType = arr[1];
                        courseSlug = arr[2];
                        courseId = arr[3];
                        packageId = arr[4];
                        courseLearned = false;
                        intent.putExtra("course_type", courseType);
                        intent.putExtra("course_slug", courseSlug);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("package_id", packageId);
                        intent.putExtra("course_learned", courseLearned);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                    }
                } else if (url.contains("story:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.learning-site.example/voca-project?mobile_info=1&course_new=1"));
                    startActivity(intent);
                } else if (url.contains("http")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                // Returning true for every URL means the WebView itself never navigates after the
                // first load.
                return true;
            }
        });

        // Hide the loading dialog after three seconds
        loadingTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            // Runs once, 3000 ms after start; the 1000 ms ticks do nothing.
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(PremiumBuyActivity.this);
            }
        }.start();
    }

    private void closePage() {
        finish();
        // Called right after finish() so this screen leaves with a zoom-out animation instead of
        // the default transition.
        overridePendingTransition(R.anim.anim_static,R.anim.anim_zoom_out);
    }
}
