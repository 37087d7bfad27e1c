/*
 * Shows the partnership page in a WebView signed in with the stored user id and login token, and
 * routes the page's navigations to other screens. onCreate records the before_page extra, then
 * addControls loads the page and installs a WebViewClient. That client turns order:, vip: and
 * premium: links into new activities and finishes this one, passes logout, login and captcha
 * signals to inherited handlers, keeps site links inside the WebView and sends other links to
 * external apps. addEvents wires the close button, whose target depends on before_page.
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

public class PartnershipActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.partnership_activity);

        try {
            // With no extras getExtras() returns null; the NullPointerException is swallowed and
            // beforePage keeps the value it already had.
            beforePage = getIntent().getExtras().getString("before_page","");
        }
        catch (NullPointerException e){

        }

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);

        HashMap userInfo = helperFunction.getDataUserInfo(PartnershipActivity.this);
        String userID = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // The user id and login token travel as query parameters, so the page receives the session
        // without a separate sign-in step.
        wvContent.loadUrl("https://www.studyapp.example/partnership"+"?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&device=android&user_id="+userID+"&login_token="+loginToken);

        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if(url.contains("https://www.studyapp.example/order:")) {
                    // The order ID is whatever follows the prefix; for example, a link ending in
                    // order:42 yields "42". This activity then finishes so going back does not
                    // return here.
                    String orderID = url.replace("https://www.studyapp.example/order:","");
                    Intent intent = new Intent(PartnershipActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id",orderID);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent,bundle);
                    finish();
                }
                else if(url.equalsIgnoreCase("logout:")) {
                    logout();
                }
                else if(url.contains("login-message:")) {
                    loginDialog();
                }
                else if(url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                }
                else if(url.contains("vip:")) {
                    Intent intent = new Intent(PartnershipActivity.this, VIPActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent,bundle);
                    finish();
                }
                else if(url.contains("premium:")) {
                    Intent intent = new Intent(PartnershipActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    // Tells PremiumActivity to restart this screen when it closes, since finish()
                    // below removes this screen from the back stack.
                    intent.putExtra("before_page","partnership");
                    startActivity(intent,bundle);
                    finish();
                }
                else if(url.contains("www.studyapp.example") && !url.contains("cach-hoc-tieng-anh-thong-minh")) {
                    wvContent.loadUrl(url);
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // When no installed app can handle the URL the exception is swallowed and
                        // the tap does nothing.
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e){

                    }
                }
                return true;
            }
        });
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PremiumActivity finishes itself after opening this screen with before_page
                // premium, so closing must start it again rather than just finish. Any other value
                // simply finishes with a zoom-out.
                if(beforePage.equalsIgnoreCase("premium")) {
                    Intent intent = new Intent(PartnershipActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                    startActivity(intent,bundle);
                    finish();
                }
                else {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                }
            }
        });

    }
}
