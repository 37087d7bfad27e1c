/*
 * Shows a pronunciation product's introduction page and routes the user onward from it. onCreate
 * reads the product link and name from the intent, binds views and wires the learn button, then
 * getProductData posts a detail request and, without waiting for it, loads the product page into
 * the WebView. If the response marks the product as learned, this screen hands over to
 * ProductLearningActivity and closes. The WebView's navigations are intercepted and marker URLs
 * act as commands: close, logout, store, premium, start learning, or open another product.
 * learningProduct, reached from the button or the page, posts a learning request and opens
 * IntroductionActivity for the returned lesson link.
 */
package com.solvolor.voca.Controller.Pronunciation.Product.Introduction;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductIntroductionActivity extends BaseActivity {
    RelativeLayout rlClose;
    Button btnLearn;
    WebView wvContent;
    TextView tvName;
    String productLink;
    String name;
    LoadingDialog loadingDialog;
    /**
     * Full JSON text of the last detail response whose status_code was 1.
     */
    String jsInfo;
    RelativeLayout rlBottom, rlLearn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_product_introduction_activity);
        productLink = getIntent().getExtras().getString("product_link", "");
        name = getIntent().getExtras().getString("product_name", "");
        addControls();
        addEvents();
        getProductData();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnLearn = (Button) findViewById(R.id.btnLearn);
        rlLearn = (RelativeLayout) findViewById(R.id.rlLearn);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        rlBottom.setVisibility(View.GONE);
        tvName = (TextView) findViewById(R.id.tvName);
        // Shows the name from the intent until the detail response supplies one.
        tvName.setText(name);
        wvContent = (WebView) findViewById(R.id.wvContent);
    }

    private void addEvents() {
        closePage(rlClose);

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button blocks repeat taps while a request is pending;
                // learningProduct enables it again when there is no connection or when its
                // response arrives.
                btnLearn.setEnabled(false);
                learningProduct();
            }
        });
    }

    private void getProductData() {
        // With no connection the method returns before both the request and the page load, so the
        // WebView stays empty.
        if(!checkInternetConnection(this)){
            return ;
        }
        HashMap<String, String> postData = new HashMap<>();
        // userInfo must hold user_id and login_token; the toString calls below throw if either is
        // absent.
        HashMap<?, ?> userInfo = helperFunction.getDataUserInfo(this);
        postData.put("url", "https://api.learning-app.example/api/pronunciation/product-detail/"+ productLink);
        postData.put("user_id", userInfo.get("user_id").toString());
        postData.put("login_token", userInfo.get("login_token").toString());
        postData.put("product_link", productLink);
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);

        BaseAsyncTask asyncTask = new BaseAsyncTask(ProductIntroductionActivity.this, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                try {
                    // The dialog is hidden before parsing, so a malformed response still clears
                    // the loading screen.
                    loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);
                    JSONObject jsonObject = new JSONObject(result);
                    Integer statusCode = jsonObject.getInt("status_code");
                    // Any status other than 1 is treated as a lost session and sends the user to
                    // login.
                    if(statusCode == 1){
                        jsInfo = result;
                        if(jsonObject.has("product_info")){
                            String productInfo = jsonObject.getString("product_info");
                            // getString turns the nested product_info value into text, which is
                            // then parsed into its own object.
                            JSONObject productInfoObject = new JSONObject(productInfo);
                            if(productInfoObject.has("name")){
                                name = productInfoObject.getString("name");
                                tvName.setText(name);
                            }
                        }

                        // A product already learned skips this introduction: the learning screen
                        // opens with the possibly updated name, and this screen closes.
                        if(jsonObject.has("is_learned") && jsonObject.getBoolean("is_learned")){
                            Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", name);
                            try {
                                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                startActivity(intent, bundle);

                            }catch (IllegalArgumentException e){
                                startActivity(intent);
                            }
                            finish();
                        }
                    }else{
                        redirectLogin(ProductIntroductionActivity.this);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The request runs asynchronously; the WebView setup below does not wait for its result.
        asyncTask.execute(postData);

        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // User id and login token go as query parameters so the page identifies the same user as
        // the API requests.
        wvContent.loadUrl("https://www.learning-app.example/pronunciation/"+ productLink+"?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id="+ userId +"&login_token="+loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            // Every navigation is consumed here because the method always returns true; branches
            // are tried in order, so a URL holding several markers takes the first that matches.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                // These markers match anywhere in the URL, whereas logout: and captcha-success:
                // must be the entire URL, ignoring case.
                if(url.contains("back:") || url.contains("login:")){
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }else if(url.equalsIgnoreCase("logout:")){
                    logout();
                }else if(url.contains("login-message:")){
                    loginDialog();
                }else if(url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                }else if(url.contains("store-detail:")) {
                    // Example: store-detail:abc splits into store-detail and abc, and abc becomes
                    // the link extra; with more colons only the second piece is passed.
                    String[] storeDetail = url.split(":");
                    if (storeDetail.length >= 2) {
                        Intent intent = new Intent(ProductIntroductionActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", storeDetail[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }else if(url.contains("premium:")) {
                    Intent intent = new Intent(ProductIntroductionActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }else if(url.contains("vip:")){
                    Intent intent = new Intent(ProductIntroductionActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "pronunciation");
                    intent.putExtra("course_slug", "");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }else if(url.contains("learning-trial:")) {
                    learningProduct();
                }

                else if(url.contains("learning-now:")) {
                    learningProduct();
                }else if(url.contains("product:")) {
                    // Format: product:<link>-<isLearning>
                    String slug = url.replace("product:", "");
                    // Example: product:intro-a-1 leaves slug intro-a-1; the last dash splits it
                    // into link intro-a and flag 1, which opens the learning screen, while any
                    // other flag reopens this activity for that link.
                    int indexDash = slug.lastIndexOf("-");
                    String link = slug.substring(0 ,indexDash);
                    String isLearning = slug.substring(indexDash+1);
                    if(isLearning.equalsIgnoreCase("1")){
                        Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", link);
                        intent.putExtra("product_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }else {
                        Intent intent = new Intent(ProductIntroductionActivity.this, ProductIntroductionActivity.class);
                        intent.putExtra("product_link", link);
                        intent.putExtra("product_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }

                }else if(isHostOf(request.getUrl().getHost(), "learning-app.example") && url.contains("mobile_info") || isHostOf(request.getUrl().getHost(), "youtube.com") || !url.contains("http")){
                    if(url.contains("http")){
                        view.loadUrl(request.getUrl().toString());
                    }
                }else{
                    // Any other http link leaves the app through an ACTION_VIEW intent.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                return true;
            }
        });
    }

    /**
     * Matches the domain itself or any subdomain in lowercase: m.learning-app.example matches
     * learning-app.example, but otherlearning-app.example does not, since a dot must precede the
     * domain.
     */
    private static boolean isHostOf(String host, String domain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    private void learningProduct() {
        if(!checkInternetConnection(this)){
            // No response will come to re-enable the button, so it is done here.
            btnLearn.setEnabled(true);
            return ;
        }
        HashMap<String, String> postData = new HashMap<>();
        HashMap<?, ?> userInfo = helperFunction.getDataUserInfo(this);
        postData.put("url", "https://api.learning-app.example/api/pronunciation/product-learning/"+ productLink);
        postData.put("user_id", userInfo.get("user_id").toString());
        postData.put("login_token", userInfo.get("login_token").toString());
        postData.put("product_link", productLink);
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);

        BaseAsyncTask asyncTask = new BaseAsyncTask(ProductIntroductionActivity.this, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                // Loading screen and button are restored as soon as any response arrives, before
                // parsing.
                loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);
                btnLearn.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Integer statusCode = jsonObject.getInt("status_code");
                    // Unlike getProductData, a non-1 status or a missing lesson_link is ignored
                    // and the user stays on this screen.
                    if(statusCode == 1){
                        if(jsonObject.has("lesson_link")){
                            String lessonLink = jsonObject.getString("lesson_link");
                            Intent intent = new Intent(ProductIntroductionActivity.this, IntroductionActivity.class);
                            intent.putExtra("lesson_link", lessonLink);
                            intent.putExtra("lesson_name", "");
                            intent.putExtra("product_link", productLink);
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                            // This screen closes after opening the lesson, so going back skips it.
                            finish();

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(postData);
    }

}
