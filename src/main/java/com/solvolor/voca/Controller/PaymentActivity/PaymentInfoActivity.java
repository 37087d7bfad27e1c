/*
 * Shows the premium or course payment information page in a WebView, set up in addControls with
 * the user id and login token in the query string. A WebViewClient maps pseudo-URLs from the page
 * to app actions. These are closing, logout, the login dialog, the captcha check, opening
 * PaymentActivity for an order, or opening the scholarship, teachership or partnership screens.
 * Any other navigation is offered to an external app. The loading dialog shown at start-up is
 * hidden when the page finishes loading.
 */
package com.solvolor.voca.Controller.PaymentActivity;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class PaymentInfoActivity extends BaseActivity {
    WebView wvContent;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_info_activity);
        // The intent has to carry an extras bundle. The values go into BaseActivity fields and are
        // forwarded only by the generic "order:" branch.
        courseType = getIntent().getExtras().getString("course_type", "");
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        courseId = getIntent().getExtras().getString("course_id", "");
        packageId = getIntent().getExtras().getString("package_id", "");
        courseLearned = getIntent().getExtras().getBoolean("course_learned", false);
        addControls();
    }

    private void addControls(){
        // The stored user info has to contain both user_id and login_token, since toString is
        // called on each value.
        HashMap<String, String> hsmUserData = helperFunction.getDataUserInfo(this);
        String userId = hsmUserData.get("user_id").toString();
        String loginToken = hsmUserData.get("login_token").toString();
        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A fixed 100 percent text zoom keeps the page size independent of the system font scale.
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.wordapp.example/course/"+courseType+"/"+courseSlug+"?course="+courseId+"&package="+packageId+"&mobile_info=1&course_new=1&app=1&device=android&user_id="+userId+"&login_token="+loginToken);
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        wvContent.setWebViewClient(new WebViewClient(){
            // The page signals app actions through pseudo-URLs such as "back:" or "order:"
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Markers are matched with contains, so they can appear anywhere in the URL;
                // "back:" closes the screen through closePage.
                if(url.contains("back:")){
                    closePage();
                }else if(url.equalsIgnoreCase("logout:")){
                    logout();
                }else if(url.contains("login-message:")){
                    loginDialog();
                }
                else if(url.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                }
                else if(url.contains("https://www.wordapp.example/order:")){
                    url = url.replace("https://www.wordapp.example/order:", "");
                    Intent intent = new Intent(PaymentInfoActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", url);
                    intent.putExtra("type", "premium");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }else if(url.contains("order:")){
                    // Only "order:" is removed, so a bare "order:45" gives order id "45", sent
                    // with an empty type and the course extras.
                    url = url.replace("order:", "");
                    Intent intent = new Intent(PaymentInfoActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", url);
                    intent.putExtra("type", "");
                    intent.putExtra("course_type", courseType);
                    intent.putExtra("course_slug", courseSlug);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("package_id", packageId);
                    intent.putExtra("course_learned", courseLearned);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }
                else if(url.contains("scholarship:")){
                    Intent intent = new Intent(PaymentInfoActivity.this, ScholarshipActivity.class);
                    intent.putExtra("before_page", "premium");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }else if(url.contains("teachership:")){
                    Intent intent = new Intent(PaymentInfoActivity.this, TeachershipActivity.class);
                    intent.putExtra("before_page", "premium");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }else if(url.contains("partnership:")){
                    Intent intent = new Intent(PaymentInfoActivity.this, PartnershipActivity.class);
                    intent.putExtra("before_page", "premium");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }
                else{
                    // Unmatched links go to another app. When no app can handle the link,
                    // ActivityNotFoundException is caught and the tap does nothing.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }
                // Returning true means the WebView never follows a link by itself; every
                // navigation goes through the branches above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Unlike the course info screen, the dialog is hidden on every finished load, with
                // no flag to check.
                loadingDialog.hideLoadingScreenDialog(PaymentInfoActivity.this);
            }
        });
    }

    /**
     * Used by the "back:" branch: the screen closes with the zoom-out animation.
     */
    private void closePage(){
        finish();
        overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
    }
}
