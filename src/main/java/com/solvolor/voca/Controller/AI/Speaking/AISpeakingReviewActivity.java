/*
 * Shows a speaking-practice review page from the learning site in a WebView and turns the page's
 * custom-scheme navigations into native actions. onCreate reads the practice link and optional
 * review value from the launching intent and shows a loading dialog. addControls then builds the
 * signed-in URL, installs a chrome client that answers page permission requests and a view client
 * that intercepts special URLs, and asks for the microphone permission. The loading dialog is
 * hidden when a page finishes loading or after three seconds, whichever comes first. Intercepted
 * URLs close this screen, set a result, or start order, premium, practice or review screens.
 */
package com.solvolor.voca.Controller.AI.Speaking;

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

public class AISpeakingReviewActivity extends BaseActivity {
    /**
     * Both are read from the launching intent in onCreate and default to empty; review is added to
     * the page URL only when it is non-empty.
     */
    String practiceLink = "", review = "";

    WebView wvContent;

    protected LoadingDialog loadingDialog;

    /**
     * Request code sent with the RECORD_AUDIO runtime request; it only identifies that request in
     * the permission result callback.
     */
    private static final int REQ_RECORD_AUDIO = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai_speaking_learning_activity);

        // getExtras() must not be null here, so the launching intent has to carry at least one
        // extra; a missing key gives an empty string rather than null.
        practiceLink = getIntent().getExtras().getString("practice_link", "");
        review = getIntent().getExtras().getString("review", "");

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        // Fallback hide after 3000 ms in case onPageFinished comes late or not at all, so hiding
        // may be requested twice: once from here and once from onPageFinished.
        new Handler(Looper.getMainLooper()).postDelayed(() -> loadingDialog.hideLoadingScreenDialog(this), 3000);

        addControls();
        addEvents();
    }

    private void addControls() {
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(this);
        // Stored user info must contain user_id and login_token, otherwise toString() on a null
        // value throws before the page is loaded.
        String userId = dataUserInfo.get("user_id").toString(), loginToken = dataUserInfo.get("login_token").toString();

        // Resets the stored ai_practice_loaded flag to false every time this screen builds its
        // WebView.
        helperFunction.storeDataBoolean(this, "ai_practice_loaded", false);

        wvContent = findViewById(R.id.wvContent);
        // JavaScript and DOM storage are switched on before loadUrl so the first load already runs
        // with them; the session itself travels as the user_id and login_token query parameters.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.getSettings().setTextZoom(100);
        wvContent.getSettings().setDomStorageEnabled(true);
        wvContent.getSettings().setDatabaseEnabled(true);
        // For practice link abc and review xyz the URL ends in
        // &user_id=<id>&login_token=<token>&review=xyz; practiceLink is inserted as a path segment
        // without encoding.
        String link = "https://www.learning-site.example/smart-ai/speaking/review/" + practiceLink + "?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userId + "&login_token=" + loginToken;
        if(!review.isEmpty()){
            link += "&review=" + review;
        }
        wvContent.loadUrl(link);
        // The logged URL masks the token by replacing the exact &login_token=value part with ***.
        Log.d("calling_link", link.replace("&login_token=" + loginToken, "&login_token=***"));



        wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Cho phép quyền micro/camera nếu có
                String[] resources = request.getResources();
                // A request from the learning site that includes audio capture is granted audio
                // only. Any other request is denied.
                boolean trustedOrigin = "https".equals(request.getOrigin().getScheme())
                        && "www.learning-site.example".equals(request.getOrigin().getHost());
                for (String r : resources) {
                    if (trustedOrigin && r.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                        return;
                    }
                }
                // Không cấp quyền nào thì từ chối
                request.deny();
            }
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });

        // Xử lý các URL đặc biệt do WebView gửi về
        wvContent.setWebViewClient(new WebViewClient() {
            // Returning true consumes the URL so the WebView does not try to load it; returning
            // false lets ordinary links load. The checks run in order and the first match wins.
            // The contains checks match the marker anywhere in the URL, while the equalsIgnoreCase
            // checks need the whole URL to be the marker.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if ((url.equalsIgnoreCase("back:"))) {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);

                    return true;
                }
                else if(url.equalsIgnoreCase("library:")) {
                    Intent intent = new Intent();
                    intent.putExtra("open_library_tab", true);
                    // The caller receives result code 101 and the open_library_tab extra only if
                    // it started this screen for a result.
                    setResult(
                            101,
                            intent
                    );
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);

                    return true;
                }
                else if(url.equalsIgnoreCase("logout:")) {
                    logout();

                    return true;
                }
                else if(url.contains("login-message:")){
                    loginDialog();
                    return true;
                }
                else if((url.equalsIgnoreCase("captcha-success:"))) {
                    checkCaptchaRight();
                    return true;
                }
                else if(url.contains("payment:")){
                    // Splitting on ':' turns payment:abc into [payment, abc], so abc becomes the
                    // order link; a bare payment: yields one element, so nothing opens but the URL
                    // is still consumed.
                    String[] paymentStr = url.split(":");
                    if(paymentStr.length >= 2){
                        Intent intent = new Intent(AISpeakingReviewActivity.this, OrderActivity.class);
                        intent.putExtra("order_link", paymentStr[1]);
                        Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, b);

                        finish();
                    }

                    return true;
                }
                else if(url.contains("practice-speaking-learning:")){
                    // Unlike payment:, a bare practice-speaking-learning: with no link is not
                    // consumed and falls through to return false, so the WebView tries to load it.
                    String[] practiceStr = url.split(":");
                    if(practiceStr.length >= 2){
                        Intent intent = new Intent(AISpeakingReviewActivity.this, AISpeakingLearningActivity.class);
                        intent.putExtra("lesson_link", practiceStr[1]);
                        Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, b);

                        finish();

                        return true;
                    }
                } else if(url.contains("practice-speaking-review:")){
                    // practice-speaking-review:abc:xyz gives practice_link abc and review xyz.
                    // With only two parts the new screen gets no review extra, so its default of
                    // an empty string applies. This screen is replaced by a fresh copy of itself.
                    String[] practiceStr = url.split(":");
                    if(practiceStr.length >= 2){
                        Intent intent = new Intent(AISpeakingReviewActivity.this, AISpeakingReviewActivity.class);
                        intent.putExtra("practice_link", practiceStr[1]);

                        if(practiceStr.length >= 3){
                            intent.putExtra("review", practiceStr[2]);
                        }

                        Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, b);

                        finish();

                        return true;
                    }
                }
                else if(url.equalsIgnoreCase("premium:")){
                    // The premium-style screens open on top without finishing this one, so closing
                    // them returns to this page.
                    Intent intent = new Intent(AISpeakingReviewActivity.this, PremiumActivity.class);
                    Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, b);

                    return true;
                }
                else if(url.equalsIgnoreCase("scholarship:")){
                    Intent intent = new Intent(AISpeakingReviewActivity.this, ScholarshipActivity.class);
                    Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, b);

                    return true;
                }
                else if(url.equalsIgnoreCase("teachership:")){
                    Intent intent = new Intent(AISpeakingReviewActivity.this, TeachershipActivity.class);
                    Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, b);

                    return true;
                }
                else if(url.equalsIgnoreCase("partnership:")){
                    Intent intent = new Intent(AISpeakingReviewActivity.this, PartnershipActivity.class);
                    Bundle b = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, b);

                    return true;
                }
                else if(url.contains("store-page:")){
                    // The practice tab (the main screen's third tab) opened this screen, so closing
                    // it shows that tab.
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page load, not only the first, so later navigations also
                // call hide.
                loadingDialog.hideLoadingScreenDialog(AISpeakingReviewActivity.this);
            }
        });

        // The page receives audio only when the app itself holds RECORD_AUDIO and the WebView
        // grant above also allows it. This request is not awaited, so the page may load before the
        // user answers.
        checkAndRequestMicPermission();
    }

    private void addEvents() {
    }

    private void checkAndRequestMicPermission() {
        int perm = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
        if (perm != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                this,
                new String[]{android.Manifest.permission.RECORD_AUDIO},
                REQ_RECORD_AUDIO
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (wvContent != null) {
            // Sets a page-level flag to false each time the activity pauses; this class never sets
            // it back to true, and the null callback means the script's result is ignored.
            wvContent.evaluateJavascript("window.pageAlive = false;", null);
        }
    }
}
