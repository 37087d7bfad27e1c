/*
 * Shows a product's web page in a WebView and turns special markers in the links clicked there
 * into app navigation. onCreate reads the product link and type from the launching intent.
 * getProductData then checks the connection, shows a loading dialog and loads a URL that carries
 * the stored user id and login token. It also installs a WebViewClient whose
 * shouldOverrideUrlLoading routes each link: markers close the screen, log out, show dialogs or
 * open other screens; learning-site pages marked mobile_info load in place; and anything else goes
 * to an external app. onPageFinished hides the dialog.
 */
package com.solvolor.voca.Controller.PremiumActivity;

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
import com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;

import java.util.HashMap;
import java.util.Locale;

public class CourseDetailActivity extends BaseActivity {
    /**
     * Both fields default to empty; getProductData rewrites productType into a path segment.
     */
    String productLink = "",productType="";
    WebView wvContent;
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail_activity);
        // getExtras() is null when the intent has no extras, and this line would then throw; a
        // missing key falls back to "".
        productLink = getIntent().getExtras().getString("product_link","");
        productType = getIntent().getExtras().getString("product_type","");
        addControls();
        getProductData();
    }

    private void addControls(){
        wvContent = findViewById(R.id.wvContent);

    }

    private void getProductData() {
        // Without a connection the method returns before the dialog or the WebView is set up, so
        // the page stays blank.
        if(!checkInternetConnection(this))
            return;
        loadingDialog=new LoadingDialog();
        loadingDialog.loadingScreenDialog(this,1);
        // A "vocabulary" type adds no path segment. Any other type becomes a folder: for example,
        // "course" turns into "course/", giving the path course/<link>.
        if(productType.equalsIgnoreCase("vocabulary")){
            productType = "";
        }
        else{
            productType = productType +"/";
        }
        HashMap hashMap = new HashMap<>();
        hashMap = helperFunction.getDataUserInfo(CourseDetailActivity.this);
        // The stored user info must hold user_id and login_token; if either is missing, get
        // returns null and toString throws.
        String user_id = hashMap.get("user_id").toString();
        String login_token = hashMap.get("login_token").toString();
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        wvContent.loadUrl("https://www.learning-site.example/" + productType + productLink + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&new=1&buy=1&user_id=" + user_id + "&login_token=" + login_token);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // The checks run in order, so the first match wins. contains matches a marker
                // anywhere in the URL, while logout: and captcha-success: must equal the whole
                // URL, ignoring case.
                if(url.contains("back:") || url.contains("login:")){
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }else if(url.equalsIgnoreCase("logout:")){
                    logout();
                }else if(url.contains("login-message:")){
                    loginDialog();
                }else if(url.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                }else if(url.contains("premium:")){
                    Intent intent = new Intent(CourseDetailActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }else if(url.contains("learning-trial:") || url.contains("learning-now:")){

                }else if(url.contains("product:")){
                    // For example, "product:abc-def-1" becomes "abc-def-1", and the last dash
                    // splits it into the link "abc-def" and the type "1". With no dash,
                    // lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
                    url = url.replace("product:","");
                    String productLink = url.substring(0,url.lastIndexOf("-"));
                    String productType = url.substring(url.lastIndexOf("-") + 1);

                    // Type "1" opens the learning screen; any other type opens the introduction
                    // screen. Both replace this activity.
                    if(productType.equalsIgnoreCase("1")){
                        Intent intent = new Intent(CourseDetailActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("product_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }else{
                        Intent intent = new Intent(CourseDetailActivity.this, ProductIntroductionActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("product_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }

                }else if (isLearningSiteUri(request.getUrl()) && url.contains("mobile_info")) {
                    view.loadUrl(request.getUrl().toString());
                }else{
                    // Any other URL goes to whichever app handles ACTION_VIEW; if no app does, the
                    // exception is swallowed and the tap does nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }

                // Returning true means the WebView never follows a link by itself; a link opens in
                // place only through the explicit loadUrl above.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished page, including pages loaded in place, and hides
                // the dialog shown in getProductData.
                loadingDialog.hideLoadingScreenDialog(CourseDetailActivity.this);
            }
        });
    }

    /**
     * Returns false for a missing host or a scheme other than http or https. The host is
     * lower-cased with Locale.ROOT, so an upper-case host still matches whatever the device
     * language. Because the suffix starts with a dot, subdomains are accepted but a host that
     * merely ends with the same letters is not.
     */
    private static boolean isLearningSiteUri(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (host == null || !("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("learning-site.example") || host.endsWith(".learning-site.example");
    }

}
