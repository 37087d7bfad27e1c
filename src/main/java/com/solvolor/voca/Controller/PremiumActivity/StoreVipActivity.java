/*
 * Shows a course's VIP store page from the website in a WebView and turns marker links tapped in
 * it into app navigation. onCreate copies the course type and slug from the launch extras into
 * inherited fields, and addControls builds the page address from them plus the stored user id and
 * login token. It then loads the page and installs a WebViewClient that intercepts link
 * navigation. A loading dialog appears as the load starts and is dismissed by a countdown timer,
 * not by page completion. Order, scholarship, teachership, partnership and payment-info links open
 * other activities, and other web links go to an external viewer.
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

public class StoreVipActivity extends BaseActivity {

    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_vip_activity);

        // The extras bundle is dereferenced without a guard, so the caller must always pass one. A
        // missing key defaults to an empty string, which leaves an empty course segment in the
        // page path.
        courseType = this.getIntent().getExtras().getString("course_type", "");
        courseSlug = this.getIntent().getExtras().getString("course_slug", "");

        // addControls reads courseType, so both fields must be set before this call.
        addControls();
    }

    private void addControls() {
        HashMap HashMapUserInfo;
        String userId;
        String loginToken;
        String url;

        // The stored user info must hold user_id and login_token entries, because toString() is
        // called on each entry directly.
        HashMapUserInfo = helperFunction.getDataUserInfo(StoreVipActivity.this);
        userId = HashMapUserInfo.get("user_id").toString();
        loginToken = HashMapUserInfo.get("login_token").toString();

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        // The course type becomes a path segment, e.g. a type of toeic gives a path ending in
        // course/toeic/vip. The user id and login token go in the query so the page can recognise
        // the signed-in user.
        url = "https://www.wordlearn.example/" + "course/" + courseType +
                "/vip?app=1&mobile_info=1&course_new=1&app=1&device=android&user_id=" + userId + "&login_token=" + loginToken;
        wvContent.loadUrl(url);

        loadingDialog = new LoadingDialog();
        // loadUrl returns at once and loads asynchronously, so a dialog shown here still covers
        // the load.
        loadingDialog.loadingScreenDialog(StoreVipActivity.this, 1);
        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Returning true for every URL means the WebView never follows a tapped link itself.
            // Each link either triggers the first matching branch below or, if it matches none, is
            // dropped. Tests use contains(), so order matters: a link holding both back: and
            // order: only closes the page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String id;
                String[] params;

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
                    // Removing the prefix leaves the order id, e.g. the site prefix followed by
                    // order:1234 yields 1234.
                    id = url.replace("https://www.wordlearn.example/" + "order:", "");
                    Intent i = new Intent(StoreVipActivity.this, PaymentActivity.class);
                    i.putExtra("order_id", id);
                    i.putExtra("type", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    // This page stays on the stack beneath the payment screen, while the
                    // scholarship, teachership and partnership branches finish it.
                    startActivity(i, activityBundle);
                } else if (url.contains("order:")) {
                    // replace removes every occurrence of the marker, e.g. order:57 yields 57, and
                    // any text after the marker becomes part of the id.
                    id = url.replace("order:", "");
                    Intent i = new Intent(StoreVipActivity.this, PaymentActivity.class);
                    i.putExtra("order_id", id);
                    i.putExtra("type", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                } else if (url.contains("scholarship:")) {
                    Intent i = new Intent(StoreVipActivity.this, ScholarshipActivity.class);
                    i.putExtra("before_page", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    // Finishing here replaces this page with the scholarship page instead of
                    // stacking it.
                    finish();
                } else if (url.contains("teachership:")) {
                    Intent i = new Intent(StoreVipActivity.this, TeachershipActivity.class);
                    // The before_page value tells the next screen where it came from;
                    // TeachershipActivity, for one, reopens PremiumActivity on close when it reads
                    // premium.
                    i.putExtra("before_page", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.contains("partnership:")) {
                    Intent i = new Intent(StoreVipActivity.this, PartnershipActivity.class);
                    i.putExtra("before_page", "premium");
                    Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(i, activityBundle);
                    finish();
                } else if (url.contains("payment-info:")) {
                    // payment-info:<course_type>:<course_slug>:<course_id>:<package_id>
                    params = url.split(":");
                    // The expected shape is five colon-separated parts, e.g.
                    // payment-info:vip:basic:12:3 splits into payment-info, vip, basic, 12 and 3.
                    // Fewer parts make the link do nothing, and extra parts are ignored.
                    if (params.length >= 5) {
                        Intent i = new Intent(StoreVipActivity.this, PaymentCourseInfoActivity.class);
                        // The inherited course fields are overwritten here, not only passed on as
                        // extras.
                        courseType = params[1];
                        courseSlug = params[2];
                        courseId = params[3];
                        packageId = params[4];
                        // A course opened from this store is always flagged as not yet learned.
                        courseLearned = false;
                        i.putExtra("course_type", courseType);
                        i.putExtra("course_slug", courseSlug);
                        i.putExtra("course_id", courseId);
                        i.putExtra("package_id", packageId);
                        i.putExtra("course_learned", courseLearned);
                        Bundle activityBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(i, activityBundle);
                    }
                } else if (url.contains("story:")) {
                    // Any story: link ignores its own contents and always opens the same fixed
                    // project page on the site in an external viewer.
                    String urlString = "https://www.wordlearn.example/" + "wordlearn-project?mobile_info=1&course_new=1";
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                    startActivity(browserIntent);
                } else if (url.contains("http")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }

                return true;
            }

        });

        // hide the loading dialog after a fixed delay
        int delayTime = 3000;
        // The dialog closes after 3000 ms whether or not the page has loaded, and ticks do
        // nothing. The timer is cancelled when the page is destroyed.
        loadingTimer = new CountDownTimer(delayTime, (long) 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(StoreVipActivity.this);
            }
        };
        // Counting starts here, just after the load was requested, so the 3000 ms run from this
        // point.
        loadingTimer.start();
    }

    /**
     * overridePendingTransition is called after finish so the closing animation is a zoom-out
     * instead of the default.
     */
    private void closePage() {
        finish();
        overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
    }
}
