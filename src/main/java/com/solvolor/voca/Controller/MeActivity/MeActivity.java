/*
 * Shows the account page as a web page inside a WebView and intercepts every link the page tries
 * to open. The stored user id and login token are appended to the page request. Links are then
 * routed in a fixed order: a close marker finishes the activity, a premium marker opens the
 * premium screen, web links carrying mobile_info stay in the view, and other web links go to an
 * outside app.
 */
package com.solvolor.voca.Controller.MeActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class MeActivity extends BaseActivity {
    /**
     * Set up once in addControls; the link handler navigates inside this same view.
     */
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_activity);

        addControls();
        addEvents();
    }

    private void addControls(){
        wvContent = (WebView) findViewById(R.id.wvContent);

        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(MeActivity.this);
        // Both user_id and login_token must be present, because toString is called on each value
        // directly and a missing key would throw.
        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A zoom of 100 keeps the page text at its own size rather than scaling with the system
        // font setting.
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.lexi-app.example/me?mobile_info=1&v2=1&course_new=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&app_new=1&new=1&device=android&user_id=" + userId + "&login_token=" +loginToken);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                // Checked first and matched anywhere in the URL, so a link containing back: closes
                // the screen even if it also contains http.
                if(url.contains("back:")){
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if(url.equalsIgnoreCase("premium:")){
                    Intent intent = new Intent(MeActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.contains("http")){
                    // For example, a link with mobile_info in its query reloads in this view; a
                    // plain web link without it opens through ACTION_VIEW.
                    if(url.contains("mobile_info")){
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    }
                }
                
                // Always true, so the WebView never loads a URL itself, and links matching none of
                // the branches are dropped.
                return true;
            }
        });
    }

    private void addEvents(){
    }
}
