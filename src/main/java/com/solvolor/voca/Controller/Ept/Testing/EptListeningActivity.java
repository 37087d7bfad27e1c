/*
 * Shows the server's EPT listening page in a WebView, opened with the user id and login token from
 * stored user info. Its WebViewClient tests each clicked URL against markers in a fixed order. The
 * payment, VIP, premium and result markers start their screen and finish this activity. The
 * logout, login and captcha markers call inherited helpers and keep the page open. Any other URL
 * is offered to other apps through ACTION_VIEW.
 */
package com.solvolor.voca.Controller.Ept.Testing;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class EptListeningActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because addControls resolves rlClose and wvContent from it.
        setContentView(R.layout.ept_listening_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        //get dữ liệu người dùng
        HashMap data = helperFunction.getDataUserInfo(this);
        String userId = data.get("user_id").toString();
        // Needs both keys in the map; a missing one yields null from get, and toString on it
        // throws.
        String loginToken = data.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // Requests the ept/listening path with the same fixed flags and credentials as the other
        // EPT screens.
        wvContent.loadUrl(config.baseURL + "ept/listening?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&device=android&user_id="
                + userId + "&login_token=" + loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The first matching branch handles the URL; the contains tests match a marker at
                // any position.
                String url = request.getUrl().toString();
                //bắt sự kiện click để thực hiện action cần thiết
                if (url.contains(config.baseURL + "order:")) {
                    // For baseURL followed by order:15, replace removes the prefix and the
                    // order_id extra becomes 15.
                    String orderId = url.replace(config.baseURL + "order:", "");
                    //chuyển qua payment activity
                    Intent paymentIntent = new Intent(EptListeningActivity.this, PaymentActivity.class);
                    paymentIntent.putExtra("order_id", orderId);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(paymentIntent, bndlanimation);
                    // This activity finishes after starting payment, so Back does not land on the
                    // listening page; the other navigating branches match this.
                    finish();
                } else if (url.equalsIgnoreCase("logout:")) {
                    //logout
                    logout();
                }else if (url.contains("login-message:")) {
                    loginDialog();
                }else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                }else if (url.contains("vip:")) {
                    Intent vipIntent = new Intent(EptListeningActivity.this, VIPActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(vipIntent, bndlanimation);
                    finish();
                }else if (url.contains("premium:")) {
                    Intent vipIntent = new Intent(EptListeningActivity.this, VIPActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(vipIntent, bndlanimation);
                    finish();
                }else if (url.contains("ept-result:")) {
                    // From the listening page, ept-result: is the only marker that leads to
                    // another EPT screen.
                    Intent eptResultIntent = new Intent(EptListeningActivity.this, EptResultActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(eptResultIntent, bndlanimation);
                    finish();
                }else{
                    // Any string parses into a Uri, so a link no installed app can open falls to
                    // the catch below.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link; stay on the page.
                    }
                }
                // Returning true means the WebView never follows a clicked URL on its own.
                return true;
            }
        });
    }

    private void addEvents() {
        closePage(rlClose);
    }
}
