/*
 * Presents a grammar product's introduction: the name from the intent, the product's web page in a
 * WebView, and a Learn button. onCreate reads product_link and product_name, binds views, then
 * calls getProductData, which both sends a product-detail API request and loads the page. The
 * reply may replace the shown name or, when the product is already learned, jump straight to the
 * learning screen. Links the page tries to open are intercepted and mapped to app screens or
 * actions, and learningProduct asks the server for a lesson and opens its intro screen. Both
 * requests share the loadingDialog field.
 */
package com.solvolor.voca.Controller.Grammar.Product.Introduction;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductIntroductionActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;
    Button btnLearn;
    RelativeLayout rlLearn;

    RelativeLayout rlBottom;

    String productLink;
    String name;
    TextView tvName;

    String jsInfo;

    /**
     * Reassigned by each request, so a callback hides whichever dialog was created most recently.
     */
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_product_introduction_activity);

        // The activity must be started with extras, since getExtras() is dereferenced directly;
        // missing keys fall back to empty strings.
        productLink = getIntent().getExtras().getString("product_link", "");
        name = getIntent().getExtras().getString("product_name", "");

        addControls();
        addEvents();

        getProductData();
    }
    private void addControls(){
        rlClose = findViewById(R.id.rlClose);
        btnLearn = findViewById(R.id.btnLearn);
        rlLearn = findViewById(R.id.rlLearn);
        rlBottom = findViewById(R.id.rlBottom);
        rlBottom.setVisibility(View.GONE);
        tvName = findViewById(R.id.tvName);
        tvName.setText(name);

        wvContent = findViewById(R.id.wvContent);
    }

    private void addEvents(){
        closePage(rlClose);

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request to block repeat taps; learningProduct turns it back
                // on when offline or once the reply arrives.
                btnLearn.setEnabled(false);
                learningProduct();
            }
        });
    }

    private void getProductData(){
        // When the connectivity check fails, neither the API request nor the page load happens,
        // leaving an empty WebView.
        if(!checkInternetConnection(ProductIntroductionActivity.this))
            return;

        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> mapinfo = helperFunction.getDataUserInfo(ProductIntroductionActivity.this);

        hashMap.put("url", "https://home.learnapp.example/api/grammar/product-detail");
        // The stored user info must contain user_id and login_token, because toString() is called
        // on the looked-up values without a null check.
        hashMap.put("user_id", mapinfo.get("user_id").toString());
        hashMap.put("login_token", mapinfo.get("login_token").toString());
        hashMap.put("product_link", productLink);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ProductIntroductionActivity.this, 1);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ProductIntroductionActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);
                    JSONObject js = new JSONObject(data);

                    // Only status_code 1 is processed; any other value calls redirectLogin. A
                    // missing status_code throws and is caught below, with nothing else done.
                    Integer status_code = js.getInt("status_code");
                    if(status_code == 1){
                        jsInfo = data;
                        //-- xử lý product_info
                        if(js.has("product_info")){
                            // getString returns the text form whether product_info arrives as a
                            // string or a nested object, and the result is then parsed again as an
                            // object.
                            String productInfo = js.getString("product_info");

                            JSONObject jsProductInfo = new JSONObject(productInfo);
                            if(jsProductInfo.has("name")){
                                name = jsProductInfo.getString("name");

                                tvName.setText(name);
                            }
                        }

                        //-- xử lý is_learned
                        if(js.has("is_learned")){
                            boolean is_learned = js.getBoolean("is_learned");

                            // An already learned product skips the intro: the learning screen
                            // opens with the possibly updated name, and this screen finishes.
                            if(is_learned){ //-- chuyển qua trang học
                                Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", name);

                                // If starting with the animation bundle throws
                                // IllegalArgumentException, the activity is started without
                                // animation, so the jump still happens.
                                try{
                                    Bundle bundle = ActivityOptions.makeCustomAnimation(ProductIntroductionActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                    startActivity(intent, bundle);
                                } catch (IllegalArgumentException e){
                                    startActivity(intent);
                                }

                                finish();
                            }
                        }
                    } else {
                        redirectLogin(ProductIntroductionActivity.this);
                    }


                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // The request runs asynchronously, so the page load below starts at once without waiting
        // for the reply.
        baseAsyncTask.execute(hashMap);

        String user_id = mapinfo.get("user_id").toString();
        String login_token = mapinfo.get("login_token").toString();

        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // The product link goes in the path, and the user's id and login token are passed as query
        // parameters.
        wvContent.loadUrl("https://www.learnapp.example/grammar/"+productLink+"?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id=" + user_id + "&login_token=" + login_token);
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Most markers are matched with contains, so a marker anywhere in the URL triggers
                // its branch, and the first matching branch wins; only "logout:" and
                // "captcha-success:" must match the whole URL.
                String url = request.getUrl().toString();
                String host = request.getUrl().getHost();

                //-- back
                if (url.contains("back:") || url.contains("login:")) {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) { //-- đăng xuất
                    logout();
                } else if (url.contains("login-message:")) { //-- Bật dialog đăng nhập
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) { //-- active sau khi check captcha
                    checkCaptchaRight();
                } else if (url.contains("premium:")) { //-- mở trang premium
                    Intent intent = new Intent(ProductIntroductionActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(ProductIntroductionActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else if (url.contains("store-detail:")) {
                    //-- mở chi tiết cửa hàng
                    String arr[] = url.split(":");
                    if (arr.length >= 2) {

                        Intent intent = new Intent(ProductIntroductionActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", arr[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(ProductIntroductionActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);

                        finish();
                    }
                } else if (url.contains("vip:")) {
                    Intent intent = new Intent(ProductIntroductionActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "grammar");
                    intent.putExtra("course_slug", "");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(ProductIntroductionActivity.this.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);

                    finish();
                } else if (url.contains("learning-trial:")){
                    learningProduct();
                } else if (url.contains("learning-now:")){ //-- xử lý học bài
                    learningProduct();
                } else if (url.contains("product:")){
                    // The marker must contain a hyphen; for "product:past-simple-1" the last
                    // hyphen splits it into product_link "past-simple" and is_learned "1". Without
                    // a hyphen, lastIndexOf returns -1 and substring throws.
                    String productLinkNew = url.replace("product:", "");

                    //-- tách product_link và is_learned
                    int last_index = productLinkNew.lastIndexOf("-");
                    String product_link = productLinkNew.substring(0, last_index);
                    String is_learned = productLinkNew.substring(last_index + 1);

                    if(is_learned.equalsIgnoreCase("1")){ //-- chuyển qua trang học
                        Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", product_link);
                        intent.putExtra("product_name", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(ProductIntroductionActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);

                        finish();
                    } else { //-- chuyển qua trang product-detail
                        // An unlearned product reopens this same activity for the new link, and
                        // the current one finishes.
                        Intent intent = new Intent(ProductIntroductionActivity.this, ProductIntroductionActivity.class);
                        intent.putExtra("product_link", product_link);
                        intent.putExtra("product_name", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(ProductIntroductionActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);

                        finish();
                    }

                } else if ((isLearnAppHost(host) && url.contains("mobile_info")) || (host != null && host.toLowerCase().contains("youtube")) || !url.contains("http")){
                    if(url.contains("http")){
                        view.loadUrl(request.getUrl().toString());
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }

                // Every path returns true, so the WebView never navigates on its own; only the
                // explicit loadUrl above changes its page.
                return true;
            }
        });
    }

    private boolean isLearnAppHost(String host){
        if(host == null)
            return false;
        String h = host.toLowerCase();
        return h.equals("learnapp.example") || h.endsWith(".learnapp.example");
    }

    /**
     * Called from the Learn button and from the "learning-trial:" and "learning-now:" page
     * markers; it asks the server which lesson to open for this product.
     */
    private void learningProduct(){
        if(!checkInternetConnection(ProductIntroductionActivity.this)) {
            btnLearn.setEnabled(true);
            return;
        }

        HashMap<String, String> hashMap = new HashMap<>();

        HashMap<String, String> mapinfo = helperFunction.getDataUserInfo(ProductIntroductionActivity.this);

        hashMap.put("url", "https://home.learnapp.example/api/grammar/product-learning");
        hashMap.put("user_id", mapinfo.get("user_id").toString());
        hashMap.put("login_token", mapinfo.get("login_token").toString());
        hashMap.put("product_link", productLink);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ProductIntroductionActivity.this, 1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ProductIntroductionActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The dialog is hidden and the button re-enabled before parsing, so both reset
                // even when the reply is not valid JSON.
                loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);
                btnLearn.setEnabled(true);
                try
                {
                    JSONObject js = new JSONObject(data);

                    Integer status_code = js.getInt("status_code");
                    if(status_code == 1){
                        // A reply without lesson_link, or with a status other than 1, leaves the
                        // user on this screen with no redirect.
                        if(js.has("lesson_link")){
                            //-- chuyển qua màn intro bài học
                            String lesson_link = js.getString("lesson_link");
                            Intent intent = new Intent(ProductIntroductionActivity.this, IntroductionActivity.class);
                            intent.putExtra("lesson_link", lesson_link);
                            intent.putExtra("lesson_name", "");
                            intent.putExtra("product_link", productLink);
                            Bundle bundle = ActivityOptions.makeCustomAnimation(ProductIntroductionActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);

                            // Finishing here means going back from the lesson intro skips this
                            // introduction.
                            finish();
                        }
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hashMap);
    }
}
