/*
 * Hosts the web-based AI speaking page in a WebView and connects it to native screens. onCreate
 * shows a loading dialog, then addControls reads the stored user id and login token, configures
 * the WebView and loads the speaking page with both values in the query string. It then installs
 * two clients: the chrome client answers the page's microphone requests, and the view client turns
 * special links such as "back:" or "premium:" into native actions instead of page loads. The
 * app-level microphone permission is requested last, and onPause tells the page, through a
 * JavaScript flag, that the screen has left the foreground.
 */
package com.solvolor.voca.Controller.AI.Speaking;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class AISpeakingActivity extends BaseActivity {
    WebView wvContent;
    protected LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_speaking_activity);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        // The dialog is hidden after 3000 ms even if the page is still loading; onPageFinished may
        // hide it sooner, and both paths call hide, so it can be called twice.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            loadingDialog.hideLoadingScreenDialog(AISpeakingActivity.this);
        }, 3000);

        addControls();
        addEvents();
    }

    private void addControls() {

        // The stored user info must hold both user_id and login_token; a missing key makes
        // toString throw before the WebView is set up.
        HashMap userInfo = helperFunction.getDataUserInfo(this);
        String user_id = userInfo.get("user_id").toString(), login_token = userInfo.get("login_token").toString();

        wvContent = (WebView) findViewById(R.id.wvContent);

        // Set zoom level (e.g., 100%)

        WebSettings webSettings = wvContent.getSettings();
        // JavaScript and DOM storage let the page run its script and signal back through the
        // custom links handled below; a text zoom of 100 keeps page text from following the system
        // font scale.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Both session values are placed as they are in the query string, so the page gets the
        // user and token without a separate login step.
        String speakingUrl = "https://www.learning-app.example" + "/smart-ai/speaking?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id="+user_id+"&login_token="+login_token;
        wvContent.loadUrl(speakingUrl);
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // A request from the app's site that includes audio capture is granted audio
                // only; any other request is denied. The app must also hold RECORD_AUDIO, which
                // is asked for below, before the WebView can capture sound.
                String[] resources = request.getResources();
                boolean trustedOrigin = "https".equals(request.getOrigin().getScheme())
                        && "www.learning-app.example".equals(request.getOrigin().getHost());
                for (String res : resources) {
                    // Returns on the first audio-capture entry; if none is found, or the origin
                    // check fails, the loop ends and the whole request is denied, including when
                    // the resource list is empty.
                    if (trustedOrigin && res.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                        return;
                    }
                }
                request.deny();
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every navigation the page starts is consumed here, because the method returns
                // true for any URL; links not listed below therefore do nothing instead of loading
                // in the WebView.
                String link = request.getUrl().toString();
                // Links are compared whole and ignoring case, except login-message, which matches
                // anywhere in the URL.
                if (link.equalsIgnoreCase("back:")) {
                    finish();
                    // The animation is set right after finish so this screen slides out to the
                    // right over a static one.
                    AISpeakingActivity.this.overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right);
                } else if (link.equalsIgnoreCase("library:")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("open_library_tab", true);
                    // Hands the launching screen result code 101 and an open_library_tab flag set
                    // to true before this screen closes.
                    setResult(101, resultIntent);
                    finish();
                    AISpeakingActivity.this.overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right);
                } else if (link.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (link.contains("login-message:")) {
                    loginDialog();
                } else if (link.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (link.equalsIgnoreCase("premium:")) {
                    // The premium, scholarship, teachership and partnership links open their
                    // screen over this one without calling finish, so back returns here.
                    Intent intent = new Intent(AISpeakingActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if (link.equalsIgnoreCase("scholarship:")) {
                    Intent intent = new Intent(AISpeakingActivity.this, ScholarshipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if (link.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(AISpeakingActivity.this, TeachershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if (link.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(AISpeakingActivity.this, PartnershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                return true; // Return true to override the default behavior
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.hideLoadingScreenDialog(AISpeakingActivity.this);
            }
        });
        // Asked after the WebView is set up; the page's own audio request is granted in
        // onPermissionRequest, but recording also needs this app-level grant.
        checkAndRequestMicPermission();
    }

    /**
     * Request code passed with the RECORD_AUDIO permission request.
     */
    private static final int REQ_RECORD_AUDIO = 1001;

    private void checkAndRequestMicPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission not granted, request it
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQ_RECORD_AUDIO);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wvContent != null) {
            // Sets a global flag the page's script can read to learn that the screen is no longer
            // in front.
            wvContent.evaluateJavascript("window.pageAlive = false;", null);
        }
    }

    private void addEvents() {

    }
}
