/*
 * Shows the scholarship web page inside a WebView and turns the links it opens into app actions.
 * The signed-in user's name, phone, email, id and token are passed to the page as query
 * parameters. onCreate first reads the optional "before_page" extra, then addControls builds the
 * WebView and addEvents wires the close button, which uses that value to pick where to go. Links
 * using in-app prefixes such as order, logout, vip or premium start app actions or other screens.
 * Pages on the site's own host reload in the WebView, and any other link goes to an external app.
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

public class ScholarshipActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scholarship_activity);

        // getExtras() is null when the screen is started without extras, so the catch skips the
        // assignment and beforePage keeps the value it already had.
        try {
            beforePage = getIntent().getExtras().getString("before_page", "");
        } catch (NullPointerException ignored) {

        }

        // addControls must run first: addEvents attaches a listener to rlClose, which is only
        // assigned in addControls.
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
        // Joins first and last name with one space, e.g. "An" and "Le" give "An Le", which
        // Uri.encode later sends as "An%20Le".
        String user_name = dataUserInfo.get("first_name").toString() + " " + dataUserInfo.get("last_name").toString();
        String phone_number = dataUserInfo.get("phone").toString();
        String email = helperFunction.getDataString(this, "email");

        // Content
        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // Name, phone and email go through Uri.encode, so spaces, "@" and "+" become percent
        // escapes instead of splitting the query string.
        wvContent.loadUrl("https://www.lessons.example/scholarship?" +
                "mobile_info=1" +
                "&course_new=1" +
                "&captcha=true" +
                "&login_dialog=true" +
                "&app=1" +
                "&teachership=true" +
                "&device=android" +
                "&user_name=" + Uri.encode(user_name) +
                "&phone_number=" + Uri.encode(phone_number) +
                "&email=" + Uri.encode(email) +
                "&user_id=" + user_id +
                "&login_token=" + login_token);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            // Link
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every branch ends by returning true, so the WebView never follows a link itself.
                // The tests run in order and the first match wins, and most use contains(), so a
                // prefix anywhere in the URL is enough.
                String url = request.getUrl().toString();
                // Payment
                if (url.contains("https://www.lessons.example/order:")) {
                    String order_id = url.replace("https://www.lessons.example/order:", "");
                    Intent intent = new Intent(ScholarshipActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", order_id);
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    // Finishing removes this screen, so Back from the payment screen does not
                    // return here.
                    finish();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();

                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("vip:")) {
                    Intent intent = new Intent(ScholarshipActivity.this, VIPActivity.class);
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    finish();
                } else if (url.contains("premium:")) {
                    Intent intent = new Intent(ScholarshipActivity.this, PremiumActivity.class);
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    intent.putExtra("before_page", "scholarship");
                    startActivity(intent, options.toBundle());
                    finish();
                } else if (url.contains("teachership:")) {
                    Intent intent = new Intent(ScholarshipActivity.this, TeachershipActivity.class);
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    intent.putExtra("before_page", "scholarship");
                    startActivity(intent, options.toBundle());
                    finish();
                } else if (isLessonsHost(request.getUrl()) && !url.contains("cach-hoc-tieng-anh-thong-minh")) {
                    wvContent.loadUrl(url);
                } else {
                    // If no installed app handles the URL, the ActivityNotFoundException is
                    // dropped and the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                return true;
            }
        });
    }

    private static boolean isLessonsHost(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("lessons.example") || host.endsWith(".lessons.example");
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When this screen was opened from the store ("premium"), closing reopens
                // PremiumActivity with a slide in the reverse direction. Otherwise it just
                // finishes with a zoom-out.
                if(beforePage.equalsIgnoreCase("premium")){
                    Intent intent = new Intent(ScholarshipActivity.this, PremiumActivity.class);
                    //Animation
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right);
                    startActivity(intent, options.toBundle());
                    finish();
                }else{
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                }

            }
        });
    }
}
