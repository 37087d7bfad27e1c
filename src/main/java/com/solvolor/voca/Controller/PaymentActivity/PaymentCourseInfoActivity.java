/*
 * Shows a course's product page in a WebView and turns the pseudo-URLs that page navigates to into
 * app actions. onCreate copies the course extras into base-class fields. getProductData then shows
 * a loading dialog, loads the course page with the user id and login token as query parameters,
 * and installs a WebViewClient. Navigations to "order:" or "orders:" open PaymentActivity with the
 * order id and the course extras. The remaining navigations are loaded in place, ignored, or
 * handed to another app. isHided is shared between the two callbacks so the dialog is not hidden
 * after an "orders:" hand-off.
 */
package com.solvolor.voca.Controller.PaymentActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.R;

import java.util.HashMap;

public class PaymentCourseInfoActivity extends BaseActivity {
    WebView wvContent;
    /**
     * Set only by the "orders:" branch; once it is true, onPageFinished no longer hides the
     * loading dialog.
     */
    boolean isHided = false;
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_course_info_activity);
        // The intent has to carry an extras bundle. These values go into fields declared in
        // BaseActivity and are forwarded unchanged to PaymentActivity.
        courseType = getIntent().getExtras().getString("course_type", "");
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        courseId = getIntent().getExtras().getString("course_id", "");
        packageId = getIntent().getExtras().getString("package_id", "");
        courseLearned = getIntent().getExtras().getBoolean("course_learned", false);
        addControls();
        getProductData();
    }

    private void addControls(){
        wvContent = (WebView) findViewById(R.id.wvContent);
    }

    private void addEvents(){

    }

    private void getProductData(){
        // When offline the method returns before the dialog is shown or the page loaded, leaving
        // the WebView empty.
        if(!checkInternetConnection(this)){
            return;
        }
        HashMap<String, String> hsmData = new HashMap<>();
        HashMap<String, String> hsmUserData = helperFunction.getDataUserInfo(this);

        hsmData.put("url", "https://home.wordapp.example/api/natural-english/product-detail");
        hsmData.put("user_id", hsmUserData.get("user_id").toString());
        hsmData.put("login_token", hsmUserData.get("login_token").toString());
        loadingDialog = new LoadingDialog();
        // The dialog is shown before loading starts and is hidden in onPageFinished.
        loadingDialog.loadingScreenDialog(this, 1);

        String userId = hsmUserData.get("user_id").toString();
        String loginToken = hsmUserData.get("login_token").toString();
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.wordapp.example/course/"+courseType+"/"+courseSlug+"?course="+courseId+"&package="+packageId+"&mobile_info=1&course_new=1&app=1&device=android&new=1&user_id="+userId+"&login_token="+loginToken);
        wvContent.setWebViewClient(new WebViewClient(){
            // The page signals app actions through pseudo-URLs such as "back:" or "order:"
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Markers are matched with contains, so they can appear anywhere in the URL. Both
                // "back:" and "login:" close this screen with a slide-out to the right.
                if(url.contains("back:") || url.contains("login:")){
                    PaymentCourseInfoActivity.this.finish();
                    PaymentCourseInfoActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }else if(url.equalsIgnoreCase("logout:")){
                    logout();
                }
                else if(url.contains("login-message:")){
                    loginDialog();
                }
                else if(url.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                }
                else if(url.contains("orders:")){
                    isHided = true;
                    // Strips the site prefix, so a URL ending in "orders:123" yields order id
                    // "123".
                    url = url.replace("https://www.wordapp.example/orders:", "");
                    Intent intent = new Intent(PaymentCourseInfoActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", url);
                    intent.putExtra("type", "");
                    intent.putExtra("course_type", courseType);
                    intent.putExtra("course_slug", courseSlug);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("package_id", packageId);
                    intent.putExtra("course_learned", courseLearned);
                    startActivity(intent);
                    // Unlike the "order:" branch below, no custom animation is passed here.
                    finish();
                }
                else if(url.contains("order:")){
                    url = url.replace("https://www.wordapp.example/order:", "");
                    Intent intent = new Intent(PaymentCourseInfoActivity.this, PaymentActivity.class);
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
                else if((url.contains("wordapp.example") && url.contains("mobile_info")) || url.contains("youtube") || !url.contains("http")){
                    if(url.contains("http")){
                        view.loadUrl(request.getUrl().toString());
                    }
                }
                else{
                    // Any other link is handed to another app through ACTION_VIEW.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                // Returning true stops the WebView from loading the URL by itself; in-view
                // navigation happens only through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After an "orders:" hand-off this screen is finishing, so the dialog is left as
                // it is.
                if(!isHided){
                    loadingDialog.hideLoadingScreenDialog(PaymentCourseInfoActivity.this);
                }
            }
        });
    }
}
