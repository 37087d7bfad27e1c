/*
 * Shows the page reached after an order completes. onCreate reads the success_link extra, then
 * addControls loads that link in a JavaScript-enabled WebView with fixed app query parameters
 * appended. The stored user's name, phone, email, id and login token are added only when the link
 * is an https link to the study site host. A WebViewClient maps the custom back:, logout:,
 * login-message: and captcha-success: links to activity actions, swallows some links and hands
 * other http links to an external app. A loading dialog covers the page and a three-second timer
 * hides it.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class OrderSuccessActivity extends BaseActivity {
    WebView wvContent;
    LoadingDialog loadingDialog;
    /**
     * Defaults to empty so isStudyAppLink always gets a non-null string; an empty link parses with
     * no scheme and takes the branch without user data.
     */
    String successLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_success_activity);
        // A missing key yields "" through the default. It must be read before addControls, because
        // both loadUrl branches build on it.
        successLink = getIntent().getExtras().getString("success_link", "");

        addControls();
        addEvents();
    }

    private void addControls() {
        // The user id and login token read here are used only in the study-site branch below,
        // though all fields are read every time.
        HashMap userInfo = helperFunction.getDataUserInfo(OrderSuccessActivity.this);
        String userID = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();
        String userName = userInfo.get("first_name").toString()+" "+userInfo.get("last_name").toString();
        String phone = userInfo.get("phone").toString();
        String email = helperFunction.getDataString(OrderSuccessActivity.this,"email");

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        if (isStudyAppLink(successLink)) {
            wvContent.loadUrl(successLink+"&app=1&v2=1&mobile_info=1&course_new=1&teachership=true&app=1&new=1&tab_info=full&device=android&user_name="+Uri.encode(userName)+"&phone_number="+Uri.encode(phone)+"&email="+Uri.encode(email)+"&user_id="+userID+"&login_token="+loginToken);
        }
        else {
            wvContent.loadUrl(successLink+"&app=1&v2=1&mobile_info=1&course_new=1&teachership=true&app=1&new=1&tab_info=full&device=android");
        }

        // Shown right after loading starts and hidden only by the timer below, since
        // onPageFinished does nothing.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(OrderSuccessActivity.this,1);

        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if(url.contains("back:")) {
                    closePage();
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
                else if((url.contains("www.studyapp.example") && url.contains("mobile_info")) || url.contains("youtube") || url.contains("blog") || url.contains("double")){}
                else if(url.contains("http")) {
                    // Only http(s) links not caught above reach an external app; URLs without http
                    // fall through and are dropped.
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
                loadingDialog.hideLoadingScreenDialog(OrderSuccessActivity.this);
            }
        }.start();
    }

    /**
     * True only for the https scheme with the study host, both compared case-insensitively.
     * Uri.parse("") gives a null scheme, which equalsIgnoreCase treats as no match.
     */
    private boolean isStudyAppLink(String link) {
        Uri uri = Uri.parse(link);
        return "https".equalsIgnoreCase(uri.getScheme()) && "www.studyapp.example".equalsIgnoreCase(uri.getHost());
    }

    private void closePage() {
        // overridePendingTransition runs right after finish so the slide-out-right animation
        // applies to this close.
        finish();
        overridePendingTransition(R.anim.anim_static,R.anim.anim_out_right);
    }

    private void addEvents() {
    }
}
