/*
 * Shows the server's EPT knowledge-base page in a WebView for the stored user, with a loading
 * dialog until a page finishes. Its WebViewClient tests each clicked URL against markers in a
 * fixed order. The payment, VIP, premium, knowledge-base finish and result markers each start
 * their screen and finish this activity. The logout, login and captcha markers call inherited
 * helpers and keep the page in place. Any other URL goes to ACTION_VIEW.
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
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class EptBaseActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addControls, whose findViewById calls depend on it.
        setContentView(R.layout.ept_base_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        //get dữ liệu người dùng
        HashMap data = helperFunction.getDataUserInfo(this);
        String userId = data.get("user_id").toString();
        // Both user_id and login_token must exist in the map, or toString on the null from get
        // throws and onCreate fails.
        String loginToken = data.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // Requests the ept/knowledge-base path with the same fixed flags and credentials as the
        // intro screen.
        wvContent.loadUrl(config.baseURL + "ept/knowledge-base?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&device=android&user_id="
                + userId + "&login_token=" + loginToken);

        loadingDialog = new LoadingDialog();
        // Shown after loadUrl has only started the load, so onPageFinished hides it once the page
        // arrives.
        loadingDialog.loadingScreenDialog(this, 1);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The first matching branch wins; apart from the two equalsIgnoreCase tests, a
                // marker matches anywhere in the URL.
                String url = request.getUrl().toString();
                //bắt sự kiện click để thực hiện action cần thiết
                if (url.contains(config.baseURL + "order:")) {
                    // Every occurrence of the prefix is stripped: baseURL followed by order:42
                    // yields order_id 42.
                    String orderId = url.replace(config.baseURL + "order:", "");
                    //chuyển qua payment activity
                    Intent paymentIntent = new Intent(EptBaseActivity.this, PaymentActivity.class);
                    paymentIntent.putExtra("order_id", orderId);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(paymentIntent, bndlanimation);
                    // Finishing here means Back from the payment screen skips this page; the later
                    // navigating branches behave the same.
                    finish();
                } else if (url.equalsIgnoreCase("logout:")) {
                    //logout
                    logout();
                }else if (url.contains("login-message:")) {
                    loginDialog();
                }else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                }else if (url.contains("vip:")) {
                    Intent vipIntent = new Intent(EptBaseActivity.this, VIPActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(vipIntent, bndlanimation);
                    finish();
                }else if (url.contains("premium:")) {
                    Intent vipIntent = new Intent(EptBaseActivity.this, VIPActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(vipIntent, bndlanimation);
                    finish();
                }else if (url.contains("ept-finish/knowledge-base:")) {
                    // The ept-finish/knowledge-base: test follows vip: and premium:, so a URL that
                    // also holds either of those opens VIP instead of the finish screen.
                    Intent eptBaseFinishIntent = new Intent(EptBaseActivity.this, EptBaseFinishActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(eptBaseFinishIntent, bndlanimation);
                    finish();
                }else if (url.contains("ept-result:")) {
                    Intent eptResultIntent = new Intent(EptBaseActivity.this, EptResultActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(eptResultIntent, bndlanimation);
                    finish();
                }else{
                    // Every unmatched URL leaves the app; if nothing can open it, it is ignored.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No handler for this URL.
                    }
                }
                // Returning true keeps every clicked URL out of this WebView, so the
                // knowledge-base page itself never navigates.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Called after each page load, including later ones, so the hide can run again
                // after the dialog is already gone.
                loadingDialog.hideLoadingScreenDialog(EptBaseActivity.this);
            }
        });
    }

    private void addEvents() {
        closePage(rlClose);
    }
}
