/*
 * Displays the user's achievement web page inside a WebView, passing the stored user id and login
 * token as query parameters. onCreate inflates the layout, addControls binds the views and starts
 * the page load, and addEvents then wires the close control and a WebViewClient that intercepts
 * every link the page tries to open.
 */
package com.solvolor.voca.Controller.PersonalActivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class PersonalAchievementActivity extends BaseActivity {
    RelativeLayout rlClose;
    TextView tvTitle;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_achievement_activity);
        // addControls must run first, because addEvents uses rlClose and wvContent, which are
        // assigned there.
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvTitle = findViewById(R.id.tvTitle);
        //Xu ly web
        HashMap userInfo = helperFunction.getDataUserInfo(PersonalAchievementActivity.this);
        // Both user_id and login_token are expected in the stored info; an absent key makes get
        // return null and toString throw.
        String user_id = userInfo.get("user_id").toString();
        String login_token = userInfo.get("login_token").toString();
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);//hide scroll
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A zoom of 100 percent keeps page text at its own size whatever the system font scale is.
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.learnapp.example/personal/achievement?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id="+user_id+"&login_token="+login_token);
    }

    private void addEvents(){
        closePage(rlClose);
        wvContent.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlOverr = request.getUrl().toString();
                // logout: and captcha-success: must match the whole URL ignoring case, while
                // login-message: may appear anywhere, so login-message:expired still opens the
                // dialog.
                if(urlOverr.equalsIgnoreCase("logout:")){
                    logout();
                }else if(urlOverr.contains("login-message:")){
                    loginDialog();
                }else if(urlOverr.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                }else{
                    // Every other URL, ordinary web links included, goes to an outside app through
                    // ACTION_VIEW instead of loading in this WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(urlOverr));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link; stay on the page.
                    }
                }
                // Returning true tells the WebView the load was handled, so it never navigates for
                // any intercepted link.
                return true;
            }
        });
    }
}
