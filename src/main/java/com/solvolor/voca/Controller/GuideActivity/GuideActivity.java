/*
 * Shows a guide web page in a WebView and turns in-page navigations into app actions. Marker URLs
 * run inherited BaseActivity actions (logout, login dialog, captcha check), open a Custom Tab,
 * start the EPT screens, or return a result that asks the caller to open its library tab. Any
 * other URL goes to an external app. The close button and the library marker both finish the
 * activity with the same slide-out animation.
 */
package com.solvolor.voca.Controller.GuideActivity;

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
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.R;

public class GuideActivity extends BaseActivity {
    WebView wvContent;
    TextView tvTitle;
    RelativeLayout rlClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvTitle = findViewById(R.id.tvTitle);

        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Text zoom 100 keeps the page's text at its own size whatever font scale the system uses.
        wvContent.getSettings().setTextZoom(100);

        wvContent.loadUrl("https://www.learnapp.example/guide?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1");

        wvContent.setWebViewClient(new WebViewClient() {
            // Only the WebResourceRequest overload is overridden, which WebView calls on Android
            // 7.0 and later; every branch returns true, so the WebView itself never loads an
            // intercepted URL, ordinary links included.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Exact markers use equalsIgnoreCase, while "login-message:" and "method:" use
                // contains and so also match when that text appears anywhere in a longer URL; the
                // checks run in order and the first match wins.
                if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("method:")) {
                    CustomTabsIntent customTabsIntent;
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    customTabsIntent = builder.build();
                    // The "method:" marker always opens the same fixed page in a Custom Tab,
                    // whatever else the URL contains.
                    customTabsIntent.launchUrl(GuideActivity.this, Uri.parse("https://www.learnapp.example/method?mobile_info=1&course_new=1"));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if (url.equalsIgnoreCase("ept-result:")) {
                    Intent intent1 = new Intent(GuideActivity.this, EptResultActivity.class);
                    Bundle bndlanimation1 =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent1, bndlanimation1);
                } else if (url.equalsIgnoreCase("ept:")) {
                    Intent intent1 = new Intent(GuideActivity.this, EptIntroActivity.class);
                    Bundle bndlanimation1 =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent1, bndlanimation1);
                } else if (url.equalsIgnoreCase("library:")) {
                    Intent intent = new Intent();
                    intent.putExtra("open_library_tab", true);
                    // The caller receives result code 101 with "open_library_tab" set to true and
                    // is expected to switch tabs itself.
                    setResult(101, intent);
                    GuideActivity.this.finish();
                    GuideActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else {
                    // Everything unmatched, including normal web links, is handed to whichever app
                    // handles ACTION_VIEW for that URI.
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this link; the page stays where it is.
                    }
                }

                return true;
            }
        });
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideActivity.this.finish();
                GuideActivity.this.overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }
}
