/*
 * Shows the server's EPT introduction page in a WebView for the stored user, and turns clicked
 * URLs in that page into app actions. addControls loads the page and shows a loading dialog that
 * onPageFinished hides. It also installs a WebViewClient whose shouldOverrideUrlLoading tests each
 * clicked URL against markers in a fixed order. Markers for payment, VIP, knowledge base, reading,
 * listening or result start that screen and finish this one. The logout, login and captcha markers
 * call inherited helpers and leave the page open.
 */
package com.solvolor.voca.Controller.Ept.Intro;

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
import com.solvolor.voca.Controller.Ept.Testing.EptBaseActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptListeningActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptReadingActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

/**
 * helperFunction, config, closePage, logout, loginDialog and checkCaptchaRight used below are not
 * declared here and come from the BaseActivity hierarchy.
 */
public class EptIntroActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ept_intro_activity);
        // addControls must run after setContentView, because its findViewById lookups return null
        // until the layout has been inflated.
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        //get dữ liệu người dùng
        HashMap data = helperFunction.getDataUserInfo(this);
        // Both keys must be present: HashMap.get returns null for an absent key, and calling
        // toString on that null throws before any page is loaded.
        String userId = data.get("user_id").toString();
        String loginToken = data.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Pins text zoom at 100 percent, so the page keeps its designed text size whatever value
        // the WebView would otherwise apply.
        wvContent.getSettings().setTextZoom(100);
        // The query string carries the user id and login token read above, next to fixed flags
        // such as app=1 and device=android.
        wvContent.loadUrl(config.baseURL + "ept?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&device=android&user_id=" + userId + "&login_token=" + loginToken);

        loadingDialog = new LoadingDialog();
        // loadUrl only starts the load, so the dialog shown here is already up when onPageFinished
        // later hides it.
        loadingDialog.loadingScreenDialog(this, 1);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The checks run top to bottom and the first match wins. Most use contains, so a
                // marker anywhere in the URL counts. A URL holding both vip: and reading: opens
                // the VIP screen.
                String url = request.getUrl().toString();
                //bắt sự kiện click để thực hiện action cần thiết
                if (url.contains(config.baseURL + "order:")) {
                    // replace removes every occurrence of the prefix: for baseURL followed by
                    // order:42, the order_id extra is 42.
                    String orderId = url.replace(config.baseURL + "order:", "");
                    //chuyển qua payment activity
                    Intent paymentIntent = new Intent(EptIntroActivity.this, PaymentActivity.class);
                    paymentIntent.putExtra("order_id", orderId);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(paymentIntent, bndlanimation);
                    // finish takes this screen off the back stack, so Back from the next screen
                    // does not return here; every navigating branch below does the same.
                    finish();
                } else if (url.equalsIgnoreCase("logout:")) {
                    //logout
                    logout();
                }else if (url.contains("login-message:")) {
                    loginDialog();
                }else if (url.equalsIgnoreCase("captcha-success:")) {
                    // Unlike the contains checks, this branch and the logout branch match only
                    // when the whole URL equals the marker, ignoring case. None of the logout,
                    // login and captcha branches finishes the activity.
                    checkCaptchaRight();
                }else if (url.contains("vip:")) {
                    Intent vipIntent = new Intent(EptIntroActivity.this, VIPActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(vipIntent, bndlanimation);
                    finish();
                }else if (url.contains("premium:")) {
                    Intent vipIntent = new Intent(EptIntroActivity.this, VIPActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(vipIntent, bndlanimation);
                    finish();
                }else if (url.contains("knowledge-base:")) {
                    // This check comes before reading:, listening: and ept-result:, so a URL that
                    // also contains one of those still opens the knowledge-base screen.
                    Intent eptBaseIntent = new Intent(EptIntroActivity.this, EptBaseActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(eptBaseIntent, bndlanimation);
                    finish();
                }else if (url.contains("reading:")) {
                    Intent eptReadingIntent = new Intent(EptIntroActivity.this, EptReadingActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(eptReadingIntent, bndlanimation);
                    finish();
                }else if (url.contains("listening:")) {
                    Intent eptListeningIntent = new Intent(EptIntroActivity.this, EptListeningActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(eptListeningIntent, bndlanimation);
                    finish();
                }else if (url.contains("ept-result:")) {
                    Intent eptResultIntent = new Intent(EptIntroActivity.this, EptResultActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(eptResultIntent, bndlanimation);
                    finish();
                } else {
                    // Any other link, ordinary web links included, goes out through ACTION_VIEW.
                    // If no app can open it, it is ignored.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(browserIntent);
                    } catch (ActivityNotFoundException e) {
                        // No app handles this link; stay on the page.
                    }
                }
                // Returning true means the WebView never loads a clicked URL itself, even one
                // handed to ACTION_VIEW, so the intro page stays shown.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs each time a page finishes loading, not only for the first page, while the
                // dialog is shown only once in addControls.
                loadingDialog.hideLoadingScreenDialog(EptIntroActivity.this);
            }
        });
    }

    private void addEvents() {
        // Passes the close button to the inherited closePage.
        closePage(rlClose);
    }
}
