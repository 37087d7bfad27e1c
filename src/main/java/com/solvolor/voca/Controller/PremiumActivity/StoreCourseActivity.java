/*
 * Shows a store course page in a WebView for the signed-in user and turns the page's special link
 * taps into app navigation. onCreate stores the course type and slug from the launching intent in
 * inherited fields, and addControls then builds the page address with the user id and login token,
 * shows a loading dialog and installs a WebViewClient. That client's shouldOverrideUrlLoading
 * checks each tapped URL against a fixed series of tokens and opens other screens, the dialer, a
 * mail app or a browser. Its onPageFinished hides the loading dialog again.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathCourseActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class StoreCourseActivity extends BaseActivity {
    WebView wvContent;
    /**
     * Created and shown in addControls, then hidden by onPageFinished through this same reference.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_course_activity);

        // getExtras() returns null when the launching intent carries no extras, so callers must
        // put extras on it; an absent key here just gives the empty string.
        courseType = getIntent().getExtras().getString("course_type", "");
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        addControls();
    }

    private void addControls() {
        // Both user_id and login_token must be in the returned map, because a missing key makes
        // toString() throw before the page loads.
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(StoreCourseActivity.this);
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Keeps text scaling at 100 percent so the system font-size setting does not enlarge the
        // page text.
        wvContent.getSettings().setTextZoom(100);
        // The path joins type and slug from the intent, and the user id and login token go in the
        // query so the page opens for the signed-in user; an empty type or slug leaves an empty
        // path segment.
        wvContent.loadUrl("https://www.learn-store.example" + "/vip/" + courseType + "/" + courseSlug + "?app=1&mobile_info=1&course_new=1&app=1&device=android&user_id=" + userId + "&login_token=" + loginToken);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(StoreCourseActivity.this, 1);

        wvContent.setWebViewClient(new WebViewClient(){
            // Each tapped URL is checked against the tokens below in this order and the first
            // match wins, so order matters when one URL holds two tokens. Returning true in every
            // case keeps the WebView from loading the URL itself, and a URL that matches no branch
            // is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                if (url.contains("back:")) {
                    closePage();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("buy:")) {
                    // For buy:a:b the split gives three parts and the third, b, becomes the
                    // study-path slug; with fewer parts nothing happens.
                    String[] arrURL = url.split(":");
                    if (arrURL.length >= 3) {
                        Intent intent = new Intent(StoreCourseActivity.this, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "study-path");
                        intent.putExtra("course_slug", arrURL[2]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        StoreCourseActivity.this.startActivity(intent, bundle);
                    }
                } else if (url.contains("https://www.learn-store.example" + "/order:")) {
                    String orderId = url.replace("https://www.learn-store.example" + "/order:", "");
                    Intent intent = new Intent(StoreCourseActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("type", "premium");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent,bundle);
                    // Both order branches close this page, so going back from the payment screen
                    // does not return here.
                    finish();
                } else if (url.contains("order:")) {
                    // Every occurrence of order: is removed, so order:123 gives the id 123.
                    String orderId = url.replace("order:", "");
                    Intent intent = new Intent(StoreCourseActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("type", "premium");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent,bundle);
                    finish();
                } else if (url.contains("scholarship:")) {
                    Intent intent = new Intent(StoreCourseActivity.this, ScholarshipActivity.class);
                    // The scholarship, teachership and partnership screens get an empty
                    // before_page, and this page stays open beneath them.
                    intent.putExtra("before_page", "");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    StoreCourseActivity.this.startActivity(intent, bundle);
                } else if (url.contains("teachership:")) {
                    Intent intent = new Intent(StoreCourseActivity.this, TeachershipActivity.class);
                    intent.putExtra("before_page", "");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    StoreCourseActivity.this.startActivity(intent, bundle);
                } else if (url.contains("partnership:")) {
                    Intent intent = new Intent(StoreCourseActivity.this, PartnershipActivity.class);
                    intent.putExtra("before_page", "");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    StoreCourseActivity.this.startActivity(intent, bundle);
                } else if (url.contains("store:")) {
                    // For store:x the second part, x, is passed as the course type to
                    // StoreVipActivity with an empty slug.
                    String[] arrURL = url.split(":");
                    if (arrURL.length >= 2) {
                        Intent intent = new Intent(StoreCourseActivity.this, StoreVipActivity.class);
                        intent.putExtra("course_type", arrURL[1]);
                        intent.putExtra("course_slug", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        StoreCourseActivity.this.startActivity(intent, bundle);
                    }
                } else if (url.contains("study-path-cefr:")) {
                    String[] arrURL = url.split(":");
                    if (arrURL.length >= 2) {
                        Intent intent = new Intent(StoreCourseActivity.this, StudyPathCourseActivity.class);
                        // Only the text between the first and second colon becomes the slug, and
                        // course_buy is passed as 1.
                        intent.putExtra("course_slug", arrURL[1]);
                        intent.putExtra("course_buy", 1);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        StoreCourseActivity.this.startActivity(intent, bundle);
                    }
                } else if (url.contains("payment-info:")) {
                    // Needs six parts and skips index 1, so payment-info:p:t:s:i:k gives type t,
                    // slug s, id i and package k. split drops trailing empty strings, so an empty
                    // package id leaves five parts and nothing happens.
                    String[] arrURL = url.split(":");

                    if (arrURL.length >= 6) {
                        Intent intent = new Intent(StoreCourseActivity.this, PaymentCourseInfoActivity.class);

                        // These inherited fields are overwritten here, so later code in this
                        // activity sees the tapped course rather than the one it was opened with.
                        courseType = arrURL[2];
                        courseSlug = arrURL[3];
                        courseId = arrURL[4];
                        packageId = arrURL[5];
                        courseLearned = false;

                        intent.putExtra("course_type", courseType);
                        intent.putExtra("course_slug", courseSlug);
                        intent.putExtra("course_id", courseId);
                        intent.putExtra("package_id", packageId);
                        intent.putExtra("course_learned", courseLearned);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        StoreCourseActivity.this.startActivity(intent, bundle);
                    }
                } else if (url.contains("tel:")) {
                    String[] arrURL = url.split(":");
                    if (arrURL.length >= 2) {
                        // Only the text between the first and second colon is kept, so tel:123
                        // becomes tel:123 again; ACTION_DIAL opens the dialer without placing the
                        // call.
                        Uri callTel = Uri.parse("tel:" + arrURL[1]);
                        Intent intentTel = new Intent(Intent.ACTION_DIAL, callTel);
                        StoreCourseActivity.this.startActivity(intentTel);
                    }
                } else if (url.contains("mailto:")) {
                    String[] arrURL = url.split(":");
                    if (arrURL.length >= 2) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
                        // As with tel:, only the text up to the next colon is kept as the mail
                        // address.
                        emailIntent.setData(Uri.parse("mailto:" + arrURL[1]));
                        StoreCourseActivity.this.startActivity(emailIntent);
                    }
                } else if (url.contains("suggest:")) {
                    Intent intent = new Intent(StoreCourseActivity.this, SuggestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    StoreCourseActivity.this.startActivity(intent, bundle);
                } else if (url.contains("story:")) {
                    // The tapped URL is ignored and a fixed project page opens in an external app.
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
                // Hides the dialog shown in addControls once a page load completes.
                loadingDialog.hideLoadingScreenDialog(StoreCourseActivity.this);
            }
        });
    }

    private void closePage() {
        // overridePendingTransition comes right after finish() so the zoom-out replaces the
        // default exit animation.
        finish();
        overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
    }


}
