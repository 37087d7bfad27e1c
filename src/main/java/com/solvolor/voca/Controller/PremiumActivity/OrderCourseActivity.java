/*
 * Shows a web order page for one product and maps special links clicked in it to app screens or
 * system intents. onCreate reads the product_link extra, then addControls loads the page with the
 * user id and login token in its query, and addEvents installs the link handler. A payment link
 * hands the rest of its URL to OrderActivity as the order link. Site links that carry mobile_info
 * stay inside the WebView, while other web links open outside the app.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;
import java.util.Locale;

public class OrderCourseActivity extends BaseActivity {
    WebView wvContent;
    String productLink = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_course_activity);


        //Get Data
        productLink = getIntent().getExtras().getString("product_link", "");

        addControls();
        addEvents();
    }

    /**
     * The stored user info must hold user_id and login_token; both values go into the query string
     * unencoded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void addControls() {
        //Lấy dữ liệu người dùng
        HashMap dataUserInfo = helperFunction.getDataUserInfo(this);

        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();

        //Mapping
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.learning.example/order/" + productLink + "?mobile_info=1&v2=1&course_new=1&captcha=true&login_dialog=true&app=1&app_new=1&user_id=" + userId + "&login_token=" + loginToken);

    }

    private void addEvents() {
        //Quản lý sự kiện trong webview.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Always returns true, so the WebView loads a page only when this handler passes it
            // back through view.loadUrl. Branches are checked in order. Each uses a substring
            // match, except logout: and captcha-success:, which must equal the whole URL.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();

                if (url.contains("back:")) {
                    closePage();
                }
                else if (url.contains("premium:")){
                    Intent trueIntent = new Intent(OrderCourseActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(trueIntent, bundle);
                    finish();
                }
                else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                }
                else if (url.contains("login-message:")) {
                    loginDialog();
                }
                else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                }
                else if (url.contains("payment:")) {
                    // Example: payment:ABC becomes the order link ABC. Every occurrence of
                    // payment: is removed, not only a leading one.
                    String orderLink = url.replace("payment:", "");
                    Intent trueIntent = new Intent(OrderCourseActivity.this, OrderActivity.class);
                    trueIntent.putExtra("order_link", orderLink);
                    trueIntent.putExtra("type", "");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(trueIntent, bundle);
                    finish();
                }
                else if (url.contains("store-detail:")) {
                    // store-detail:slug passes slug as the link extra; any text after a second
                    // colon is dropped.
                    String[] array = url.split(":");
                    if (array.length >= 2) {
                        Intent trueIntent = new Intent(OrderCourseActivity.this, StoreDetailActivity.class);
                        trueIntent.putExtra("link", array[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(trueIntent, bundle);
                        finish();
                    }
                }
                else if (url.contains("tel:")) {
                    String[] array = url.split(":");
                    if (array.length >= 2) {
                        Uri u = Uri.parse("tel:" + array[1]);
                        Intent i = new Intent(Intent.ACTION_DIAL, u);
                        startActivity(i);
                    }
                } else if (url.contains("mailto:")) {
                    String[] array = url.split(":");
                    if (array.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + array[1]));
                        startActivity(intent);
                    }
                } else if (url.contains("http")) {
                    // A link stays in the WebView only when it carries mobile_info and isSiteUrl
                    // accepts its scheme and host; hosts that only look like the site's go to an
                    // outside viewer.
                    if (url.contains("mobile_info") && isSiteUrl(request.getUrl())){
                        view.loadUrl(url);
                    }
                    else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }

                return true;
            }
        });
    }

    private void closePage() {
        finish();
        overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
    }

    private boolean isSiteUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("learning.example") || host.endsWith(".learning.example");
    }

}
