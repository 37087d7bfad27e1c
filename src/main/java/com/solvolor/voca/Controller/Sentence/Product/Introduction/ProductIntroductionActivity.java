/*
 * Shows the introduction of a sentence-course product. The product link and name come from the
 * launching intent. getProductData posts to the product-detail API to refresh the name, or to jump
 * straight into learning if the product is already learned, and at the same time loads the
 * product's web page. That page's custom-scheme links are routed to native screens. Both the learn
 * button and the page's learning links call learningProduct, which posts to the product-learning
 * API and opens the lesson introduction. The views must be bound in addControls before addEvents
 * and getProductData use them.
 */
package com.solvolor.voca.Controller.Sentence.Product.Introduction;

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
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

// Introduction of product
public class ProductIntroductionActivity extends BaseActivity {
    // declare variable
    RelativeLayout rlClose, rlLearn, rlBottom;
    Button btnLearn;
    WebView wvContent;
    /**
     * jsInfo keeps the raw product-detail response once status_code is 1; name starts as the
     * intent extra and is replaced by the server's name when one is sent.
     */
    String jsInfo, productLink, name;
    /**
     * Each request creates a new LoadingDialog here, and its callback hides whatever instance the
     * field holds when the response arrives.
     */
    LoadingDialog loadingDialog;
    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sentence_product_introduction_activity);

        // get data of the product
        productLink = getIntent().getExtras().getString("product_link", "");
        name = getIntent().getExtras().getString("product_name", "");

        // add controls of the activity
        addControls();
        // Runs after addControls because the listeners use rlClose and btnLearn.
        addEvents();

        // get information of product
        getProductData();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        btnLearn = findViewById(R.id.btnLearn);
        rlLearn = findViewById(R.id.rlLearn);
        rlBottom = findViewById(R.id.rlBottom);
        // Nothing in this class makes rlBottom visible again.
        rlBottom.setVisibility(View.GONE);

        tvName = findViewById(R.id.tvName);
        // Shows the intent's name at once, so the title is not blank while the product-detail
        // request runs.
        tvName.setText(name);
        wvContent = findViewById(R.id.wvContent);
    }

    private void addEvents() {
        // close the page when you press close
        closePage(rlClose);

        //learn the product
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // disable button
                btnLearn.setEnabled(false);

                // learn
                learningProduct();
            }
        });

    }

    // get data of the product
    private void getProductData() {
        // check Internet connection
        if (!this.checkInternetConnection(this)) {
            // When offline, neither the API request nor the web page load runs, so the WebView
            // stays empty.
            return;
        }

        // create parameter to send it to api
        HashMap<String, String> params = new HashMap<String, String>();
        // The user info must hold both user_id and login_token, since toString is called on each
        // value.
        HashMap<String, String> dataUserInfo = this.helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.lingoapp.example/api/sentence/product-detail");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("product_link", productLink);

        // show loading dialog
        this.loadingDialog = new LoadingDialog();
        this.loadingDialog.loadingScreenDialog(ProductIntroductionActivity.this, 1);

        // create Async Task
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        // get data from server after download successful
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The dialog is hidden first so it also goes away when parsing below throws
                // JSONException.
                try {
                    // hide the loading dialog
                    loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);
                    // get information of product
                    JSONObject jsonObject = new JSONObject(data);
                    Integer status = jsonObject.getInt("status_code");
                    // Any status other than 1 sends the user to redirectLogin instead of showing
                    // the product.
                    if (status == 1) {
                        jsInfo = data;
                        if (jsonObject.has("product_info")) {
                            String productInfo = jsonObject.getString("product_info");
                            // product_info is read as a string and parsed again, which works
                            // whether the server sends a nested object or its JSON text.
                            JSONObject jsonProductInfo = new JSONObject(productInfo);
                            if (jsonProductInfo.has("name")){
                                name = jsonProductInfo.getString("name");
                                tvName.setText(name);
                            }
                        }

                        if (jsonObject.has("is_learned")){
                            boolean isLearned = jsonObject.getBoolean("is_learned");
                            // An already learned product skips the introduction: the learning
                            // screen opens with the possibly updated name and this page finishes.
                            if (isLearned){
                                // redirect product learning activity
                                Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", name);
                                try {
                                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                    startActivity(intent, bndlanimation);
                                } catch (IllegalArgumentException e) {
                                    // If building the animation options throws, the same intent is
                                    // started without animation.
                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                    } else {
                        redirectLogin(ProductIntroductionActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // post params to api
        task.execute(params);

        // declare variable
        String user_id = dataUserInfo.get("user_id").toString();
        String login_token = dataUserInfo.get("login_token").toString();

        // get information of product by webview
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // For productLink "daily-talk" the page is
        // ".../sentence/daily-talk?mobile_info=1&...&user_id=<id>&login_token=<token>"; the
        // mobile_info parameter is what lets later lingoapp pages stay inside this view.
        wvContent.loadUrl("https://www.lingoapp.example/sentence/" + productLink + "?mobile_info=1&course_new=1&captcha=true"
                + "&login_dialog=true&store=1&app=1"
                + "&new=1"
                + "&user_id=" + user_id + "&login_token=" + login_token);
        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Most schemes are matched with contains, so the order of these checks decides
                // which branch wins; only "logout:" and "captcha-success:" must match the whole
                // URL.
                if (url.contains("back:") || url.contains("login:")) {
                    // close the page
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) {
                    // logout
                    logout();
                } else if (url.contains("login-message:")) {
                    // show login dialog
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    // captcha is successful
                    checkCaptchaRight();
                } else if (url.contains("store-detail:")) {
                    // get store link
                    String arrUrl[] = url.split(":");
                    if (arrUrl.length >= 2) {
                        // show store detail
                        Intent intent = new Intent(ProductIntroductionActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", arrUrl[1]);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        // Unlike the premium and vip branches, this one does not finish, so back
                        // returns to this page.
                        startActivity(intent, bndlanimation);
                    }
                } else if (url.contains("premium:")) {
                    // redirect premium activity
                    Intent intent = new Intent(ProductIntroductionActivity.this, PremiumActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else if (url.contains("vip:")) {
                    // redirect vip activity
                    Intent intent = new Intent(ProductIntroductionActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "sentence");
                    intent.putExtra("course_slug", "");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else if (url.contains("learning-trial:")) {
                    // click learn by webview
                    learningProduct();
                } else if (url.contains("learning-now:")) {
                    // click continue learning by webview
                    learningProduct();
                } else if (url.contains("product:")) {
                    // The slug has the form "<link>-<flag>" and needs at least one dash. For
                    // "product:daily-talk-1" the last dash is at index 10, giving link
                    // "daily-talk" and flag "1".
                    String slug = url.replace("product:", "");

                    int indexDash = slug.lastIndexOf("-");

                    String productLink = slug.substring(0, indexDash);

                    String isLearned = slug.substring(indexDash + 1);
                    // Flag "1" opens the learning screen; any other flag reopens this activity for
                    // that product, with an empty name until its product-detail response fills it
                    // in.
                    if (isLearned.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("product_name", "");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    } else {
                        Intent _intent = new Intent(ProductIntroductionActivity.this, ProductIntroductionActivity.class);
                        _intent.putExtra("product_link", productLink);
                        _intent.putExtra("product_name", "");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(_intent, bndlanimation);
                        finish();
                    }
                } else {
                    String host = request.getUrl().getHost();
                    if ((isHost(host, "lingoapp.example") && url.contains("mobile_info")) || isHost(host, "youtube.com") || !url.contains("http")) {
                        if (url.contains("http")) {
                            view.loadUrl(request.getUrl().toString());
                        }
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    }
                }

                // Returning true for every URL means the WebView never navigates on its own; every
                // page change goes through view.loadUrl above.
                return true;
            }
        });

    }

    /**
     * Compares the host case-insensitively and accepts the domain itself or any subdomain:
     * "m.youtube.com" matches "youtube.com" but "notyoutube.com" does not, because a dot is
     * required before the domain. A null host never matches.
     */
    private static boolean isHost(String host, String domain) {
        if (host == null) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    // start learning product
    private void learningProduct() {
        // check Internet connection
        if (!this.checkInternetConnection(this)) {
            // No request is sent, so the button is re-enabled here rather than in the callback.
            btnLearn.setEnabled(true);
            return;
        }

        // create parameter to send it to api
        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> dataUserInfo = this.helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.lingoapp.example/api/sentence/product-learning");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("product_link", productLink);

        // show loading dialog
        this.loadingDialog = new LoadingDialog();
        this.loadingDialog.loadingScreenDialog(ProductIntroductionActivity.this, 1);

        // create Async Task
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        // get data from server after download successful
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // hide the loading dialog
                loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);
                // The button is re-enabled before parsing, so a bad response still leaves it
                // usable.
                btnLearn.setEnabled(true);

                try {
                    // get information of lesson
                    JSONObject jsonObject = new JSONObject(data);
                    Integer status = jsonObject.getInt("status_code");
                    if (status == 1) {
                        // A status of 1 without lesson_link, or any other status, leaves the user
                        // on this page; unlike getProductData, there is no login redirect here.
                        if (jsonObject.has("lesson_link")) {
                            String lesson_link = jsonObject.getString("lesson_link");
                            // redirect introduction of lesson page
                            Intent intent = new Intent(ProductIntroductionActivity.this, IntroductionActivity.class);
                            intent.putExtra("lesson_link", lesson_link);
                            intent.putExtra("lesson_name", "");
                            intent.putExtra("product_link", productLink);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bndlanimation);
                            // Finishing keeps this introduction off the back stack once the lesson
                            // introduction opens.
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // post params to api
        task.execute(params);
    }
}
