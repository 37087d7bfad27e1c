/*
 * Shows the pricing page in a JavaScript-enabled WebView, passing the stored user's name, phone,
 * email, id and login token as query parameters, and turns the page's custom links into app
 * navigation. addControls loads the page, shows a loading dialog that a three-second timer hides,
 * and installs a WebViewClient. Its if/else chain maps prefixes such as payment:, order:, vip:,
 * study-path: and payment-info: to activities, with extras parsed out of the URL. Links to the
 * scholarship, teachership and partnership screens finish this activity and pass before_page
 * premium. closePage reads before_page to restart the screen this one replaced, so both sides must
 * agree on those values.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class PremiumActivity extends BaseActivity {
    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premium_activity);

        try {
            // Missing extras raise a NullPointerException that is swallowed, leaving beforePage as
            // it was; closePage relies on this value to choose where to go back.
            beforePage = getIntent().getExtras().getString("before_page", "");
        } catch (NullPointerException e) {

        }

        addControls();
    }

    private void addControls() {
        HashMap userInfo = helperFunction.getDataUserInfo(PremiumActivity.this);
        String userID = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();
        String userName = userInfo.get("first_name").toString() + " " + userInfo.get("last_name").toString();
        String phone = userInfo.get("phone").toString();
        String email = helperFunction.getDataString(PremiumActivity.this, "email");

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        // Name, phone and email are URL-encoded because they may hold spaces or symbols; the id
        // and token are appended unencoded.
        wvContent.loadUrl("https://www.studyapp.example/pricing" + "?app=1&v2=1&mobile_info=1&course_new=1&teachership=true&app=1&new=1&tab_info=full&device=android&user_name=" + Uri.encode(userName) + "&phone_number=" + Uri.encode(phone) + "&email=" + Uri.encode(email) + "&user_id=" + userID + "&login_token=" + loginToken);

        loadingDialog = new LoadingDialog();
        // Only the timer below dismisses this; onPageFinished is empty, so finishing the page load
        // does not hide it.
        loadingDialog.loadingScreenDialog(PremiumActivity.this, 1);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Log.d("orderLink",url);

                if (url.contains("back:")) {
                    closePage();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("payment:")) {
                    // Everything except the payment: text is passed on; for example, payment:abc
                    // gives order_link abc. This activity stays in the back stack.
                    String orderLink = url.replace("payment:", "");
                    Intent intent = new Intent(PremiumActivity.this, OrderActivity.class);
                    intent.putExtra("order_link", orderLink);
                    intent.putExtra("type", "");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("store-detail:")) {
                    // Splitting on ':' makes index 1 the text between the first and second colon,
                    // so store-detail:guide gives link guide and anything after a further colon is
                    // dropped. A bare store-detail: splits to one element, because trailing empty
                    // strings are removed, and the branch does nothing.
                    String[] splitUrl = url.split(":");
                    if (splitUrl.length >= 2) {
                        Intent intent = new Intent(PremiumActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", splitUrl[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("vip:")) {
                    // Same split rule: vip:basic passes course_type basic with an empty slug.
                    String[] splitUrl = url.split(":");
                    if (splitUrl.length >= 2) {
                        Intent intent = new Intent(PremiumActivity.this, StoreVipActivity.class);
                        intent.putExtra("course_type", splitUrl[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                } else if (url.contains("study-path:")) {
                    // Here the part after the colon becomes the slug, while course_type is fixed
                    // to study-path.
                    String[] splitUrl = url.split(":");
                    if (splitUrl.length >= 2) {
                        Intent intent = new Intent(PremiumActivity.this, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "study-path");
                        intent.putExtra("course_slug", splitUrl[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                } else if (url.contains("https://www.studyapp.example/order:")) {
                    // A link ending in order:42 yields ID 42, passed on with type premium; this
                    // activity is not finished.
                    String orderID = url.replace("https://www.studyapp.example/order:", "");
                    Intent intent = new Intent(PremiumActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderID);
                    intent.putExtra("type", "premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("order:")) {
                    // Removes every order: occurrence, so order:42 gives 42.
                    String orderID = url.replace("order:", "");
                    Intent intent = new Intent(PremiumActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderID);
                    intent.putExtra("type", "premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.contains("scholarship:")) {
                    // This activity finishes and passes before_page premium so the target knows it
                    // was opened from here.
                    Intent intent = new Intent(PremiumActivity.this, ScholarshipActivity.class);
                    intent.putExtra("before_page", "premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else if (url.contains("teachership:")) {
                    Intent intent = new Intent(PremiumActivity.this, TeachershipActivity.class);
                    intent.putExtra("before_page", "premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else if (url.contains("partnership:")) {
                    // With before_page premium, PartnershipActivity's close button starts this
                    // activity again, which is needed because finish() below removes it.
                    Intent intent = new Intent(PremiumActivity.this, PartnershipActivity.class);
                    intent.putExtra("before_page", "premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else if (url.contains("payment-info:")) {
                    String[] splitUrl = url.split(":");
                    // Needs at least six colon-separated parts. Indexes 2 to 5 become course_type,
                    // course_slug, course_id and package_id, and index 1 is not used; for example,
                    // payment-info:x:t:s:7:9 passes t, s, 7 and 9 as strings.
                    if (splitUrl.length >= 6) {
                        Intent intent = new Intent(PremiumActivity.this, PaymentCourseInfoActivity.class);
                        intent.putExtra("course_type", splitUrl[2]);
                        intent.putExtra("course_slug", splitUrl[3]);
                        intent.putExtra("course_id", splitUrl[4]);
                        intent.putExtra("package_id", splitUrl[5]);
                        intent.putExtra("course_learned", false);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                    }
                } else if (url.contains("tel:")) {
                    // tel:0123 splits into tel and 0123; ACTION_DIAL opens the dialer with that
                    // number filled in without placing the call.
                    String[] splitUrl = url.split(":");
                    if (splitUrl.length >= 2) {
                        Uri number = Uri.parse("tel:" + splitUrl[1]);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                    }
                } else if (url.contains("mailto:")) {
                    // Only the text up to a second colon is kept as the address; a bare mailto:
                    // yields one part and is skipped.
                    String[] splitUrl = url.split(":");
                    if (splitUrl.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + splitUrl[1])); // or just "mailto:" for blank
                        startActivity(intent);
                    }
                } else if (url.contains("suggest:")) {
                    Intent intent = new Intent(PremiumActivity.this, SuggestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("story:")) {
                    // The URL's content is ignored here; a fixed project page is opened in an
                    // external app.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studyapp.example/studyapp-project?mobile_info=1&course_new=1"));
                    startActivity(intent);
                } else if ((url.contains("www.studyapp.example") && url.contains("mobile_info")) || url.contains("youtube") || url.contains("blog") || url.contains("double")) {
                } else if (url.contains("http")) {
                    // Reached only by http links that the preceding empty branch did not swallow;
                    // URLs without http are dropped.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
            }
        });

        // Hide the loading screen after three seconds
        loadingTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(PremiumActivity.this);
            }
        }.start();
    }

    private void closePage() {
        // Triggered by back:. PartnershipActivity finishes itself after opening this page with
        // before_page partnership, so that screen is started again with a slide-in-left;
        // scholarship is handled the same way. Any other value just finishes.
        if (beforePage.equalsIgnoreCase("scholarship")) {
            Intent intent = new Intent(PremiumActivity.this, ScholarshipActivity.class);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
            startActivity(intent, bundle);
            finish();
        } else if (beforePage.equalsIgnoreCase("partnership")) {
            Intent intent = new Intent(PremiumActivity.this, PartnershipActivity.class);
            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
            startActivity(intent, bundle);
            finish();
        } else {
            finish();
            overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
        }
    }

}
