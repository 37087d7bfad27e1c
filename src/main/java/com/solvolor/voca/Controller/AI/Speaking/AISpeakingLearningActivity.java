/*
 * Hosts one AI speaking practice lesson in a WebView, chosen by the lesson_link extra, and routes
 * the page's special links to native screens. onCreate reads the extra and shows a loading dialog.
 * addControls resets a stored practice flag, configures the WebView, loads the lesson page with
 * the stored user id and login token in the query string, and installs the two clients. The chrome
 * client grants the page microphone access, and the view client maps links such as "payment:" or
 * "practice-speaking-review:" to other activities, often finishing this one so screens do not pile
 * up. Links it does not recognise are left for the WebView to load normally.
 */
package com.solvolor.voca.Controller.AI.Speaking;

import android.Manifest;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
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
import com.solvolor.voca.Controller.PremiumActivity.OrderActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class AISpeakingLearningActivity extends BaseActivity {
    WebView wvContent;
    protected LoadingDialog loadingDialog;
    /**
     * Path segment placed after /practice/ in the page URL; it stays empty if the extra is
     * missing, which loads the practice path with nothing after the slash.
     */
    String lessonLink = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_speaking_learning_activity);

        // getExtras returns null when the starting intent carries no extras, so the launcher must
        // put lesson_link on the intent or this line throws.
        Bundle extras = getIntent().getExtras();
        lessonLink = extras.getString("lesson_link", "");

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        Handler handler = new Handler(Looper.getMainLooper());
        // Hides the dialog after 3000 ms even if the lesson is still loading; onPageFinished may
        // hide it earlier.
        handler.postDelayed(() -> {
            loadingDialog.hideLoadingScreenDialog(AISpeakingLearningActivity.this);
        }, 3000);

        addControls();
        addEvents();
    }

    private void addControls() {

        HashMap userInfo = helperFunction.getDataUserInfo(this);
        // Both keys must be present in the stored user info, or toString throws before the WebView
        // is configured.
        String user_id = userInfo.get("user_id").toString(), login_token = userInfo.get("login_token").toString();

        // The ai_practice_loaded flag is stored as false each time a lesson screen is built,
        // including when one lesson restarts this activity for another.
        helperFunction.storeDataBoolean(this, "ai_practice_loaded", false);

        wvContent = (WebView) findViewById(R.id.wvContent);

        // Set zoom level (e.g., 100%)

        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setTextZoom(100);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // For lesson_link "abc" the page path becomes /smart-ai/speaking/practice/abc, followed by
        // the same query options as the main speaking screen; the segment is inserted as it is.
        String speakingUrl = "https://www.learning-app.example" + "/smart-ai/speaking/practice/" + lessonLink +"?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id="+user_id+"&login_token="+login_token;
        wvContent.loadUrl(speakingUrl);
        Log.d("calling_link", lessonLink);
        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // A request from the app's site that includes audio capture is granted audio
                // only; any other request is denied. The app also needs RECORD_AUDIO, which is
                // requested at the end of addControls.
                String[] resources = request.getResources();
                boolean trustedOrigin = "https".equals(request.getOrigin().getScheme())
                        && "www.learning-app.example".equals(request.getOrigin().getHost());
                for (String res : resources) {
                    // Grants only audio capture, on the first matching entry, and only for an
                    // https request from the app's own host; every other case reaches deny below.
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
                // Each handled link returns true, while anything unmatched falls through to return
                // false, which lets the WebView load it itself.
                String link = request.getUrl().toString();
                if (link.equalsIgnoreCase("back:")) {
                    finish();
                    AISpeakingLearningActivity.this.overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right);
                    return true;
                } else if (link.equalsIgnoreCase("library:")) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("open_library_tab", true);
                    setResult(101, resultIntent);
                    finish();
                    AISpeakingLearningActivity.this.overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right);
                    return true;
                } else if (link.equalsIgnoreCase("logout:")) {
                    logout();
                    return true;
                } else if (link.contains("login-message:")) {
                    loginDialog();
                    return true;
                } else if (link.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                    return true;
                } else if (link.contains("payment:")) {
                    // split(":") drops trailing empty parts, so "payment:" alone gives length 1
                    // and nothing opens, yet true is still returned; "payment:ord42" gives
                    // order_link "ord42". Only the part after the first colon is passed on.
                    String[] orderLink = link.split(":");
                    if (orderLink.length >= 2) {
                        Intent intent = new Intent(AISpeakingLearningActivity.this, OrderActivity.class);
                        intent.putExtra("order_link", orderLink[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        // This screen closes after starting the order screen, so going back from
                        // there skips the lesson.
                        finish();
                    }
                    return true;
                } else if (link.contains("practice-speaking-learning:")) {
                    // Starts a fresh copy of this activity with the new lesson and finishes the
                    // current one. When the link has no lesson part, the branch does not return,
                    // so the method ends with false and the WebView loads the link itself.
                    String[] practiceSpeakingLearning = link.split(":");
                    if (practiceSpeakingLearning.length >= 2) {
                        Intent intent = new Intent(AISpeakingLearningActivity.this, AISpeakingLearningActivity.class);
                        intent.putExtra("lesson_link", practiceSpeakingLearning[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                        return true;
                    }
                } else if (link.contains("practice-speaking-review:")) {
                    // Example: "practice-speaking-review:p1:r2" gives practice_link "p1" and
                    // review "r2"; with only "p1" the review extra is left off.
                    String[] practiceSpeakingLearning = link.split(":");
                    if (practiceSpeakingLearning.length >= 2) {
                        Intent intent = new Intent(AISpeakingLearningActivity.this, AISpeakingReviewActivity.class);
                        intent.putExtra("practice_link", practiceSpeakingLearning[1]);
                        if (practiceSpeakingLearning.length >= 3) {
                            intent.putExtra("review", practiceSpeakingLearning[2]);
                        }
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                        return true;
                    }
                } else if (link.equalsIgnoreCase("premium:")) {
                    // These four links open their screen over the lesson without finishing it, so
                    // back returns to the same lesson page.
                    Intent intent = new Intent(AISpeakingLearningActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    return true;
                } else if (link.equalsIgnoreCase("scholarship:")) {
                    Intent intent = new Intent(AISpeakingLearningActivity.this, ScholarshipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    return true;
                } else if (link.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(AISpeakingLearningActivity.this, TeachershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    return true;
                } else if (link.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(AISpeakingLearningActivity.this, PartnershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    return true;
                } else if (link.contains("store-page:")) {
                    // The practice tab (the main screen's third tab) opened this screen, so closing
                    // it shows that tab.
                    finish();
                    AISpeakingLearningActivity.this.overridePendingTransition( R.anim.anim_static, R.anim.anim_out_right);
                    return true;
                }
                // Reached for ordinary URLs and for practice links that have nothing after the
                // colon.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the dialog once the page is loaded, which can be sooner than the
                // three-second fallback.
                loadingDialog.hideLoadingScreenDialog(AISpeakingLearningActivity.this);
            }
        });
        // The page's audio grant above is not enough on its own; the app must also hold
        // RECORD_AUDIO, which is asked for here only when it is missing.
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
            // Sets a global flag the lesson page's script can read to learn that the screen is no
            // longer in front.
            wvContent.evaluateJavascript("window.pageAlive = false;", null);
        }
    }

    private void addEvents() {

    }
}
