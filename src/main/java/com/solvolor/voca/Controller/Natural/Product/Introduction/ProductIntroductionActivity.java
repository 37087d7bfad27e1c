/*
 * Shows an introduction screen for one product, identified by the product link passed in the
 * intent. onCreate binds the views and then calls getProductData. That method posts a
 * product-detail request, and its reply can update the shown name, send an already-learned user
 * straight to ProductLearningActivity, or force a new login. The same method also loads the
 * product's web page with the user's id and token, and its WebViewClient turns special markers in
 * clicked URLs into app actions. The Learn button and the "learning-trial:" and "learning-now:"
 * markers all call learningProduct. It requests the product's lesson and opens
 * IntroductionActivity on success.
 */
package com.solvolor.voca.Controller.Natural.Product.Introduction;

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
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductIntroductionActivity extends BaseActivity {
    //init control
    RelativeLayout rlClose, rlLearn, rlBottom;
    WebView wvContent;
    Button btnLearn;
    TextView tvName;

    //store data
    String productLink, name;

    //loading dialog
    LoadingDialog loadingDialog;

    //response data
    String jsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_product_introduction_activity);

        //get data from bundle
        productLink = getIntent().getExtras().getString("product_link", "");
        name = getIntent().getExtras().getString("product_name", "");

        //control
        addControls();

        //on Click
        addEvents();

        //get data
        getProductData();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        btnLearn = (Button) findViewById(R.id.btnLearn);
        rlLearn = (RelativeLayout) findViewById(R.id.rlLearn);
        // The bottom bar is hidden as soon as the views are bound.
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);

        //gone this layout
        rlBottom.setVisibility(View.GONE);

        //set value
        tvName = (TextView) findViewById(R.id.tvName);
        tvName.setText(name);

        //web view
        wvContent = (WebView) findViewById(R.id.wvContent);
    }

    private void addEvents() {
        //close
        closePage(rlClose);

        //check and to learning page
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeated taps while the request runs. learningProduct enables
                // it again when offline or once a reply arrives.
                btnLearn.setEnabled(false);
                learningProduct();
            }
        });
    }

    private void getProductData() {
        //check internet connection
        if (!checkInternetConnection(this)) {
            return;
        }

        //map
        HashMap<String, String> maps = new HashMap<String, String>();
        HashMap<String, String> paramUser = helperFunction.getDataUserInfo(this);
        // The request map carries the endpoint under "url", the stored user id and login token,
        // and the product link.
        maps.put("url", "https://home.learnapp.example/api/natural-english/product-detail");
        maps.put("user_id", paramUser.get("user_id").toString());
        maps.put("login_token", paramUser.get("login_token").toString());
        maps.put("product_link", productLink);

        //dialog
        loadingDialog = new LoadingDialog();
        // Shown here and hidden first thing in the reply handler, before any parsing that could
        // throw.
        loadingDialog.loadingScreenDialog(this, 1);

        BaseAsyncTask dataHomeAsync = new BaseAsyncTask(ProductIntroductionActivity.this, false);
        dataHomeAsync.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    //dissmiss loading generate
                    loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);

                    //parse to JSONObject
                    JSONObject json = new JSONObject(data);

                    //check status code
                    Integer statusCode = json.getInt("status_code");

                    // Only status 1 is handled as success; any other status sends the user to log
                    // in again.
                    if (statusCode == 1) {
                        jsInfo = data;

                        // "product" holds a JSON object as a string, so it is parsed again to read
                        // product_name.
                        if (json.has("product")) {
                            String product = json.getString("product");

                            JSONObject productJson = new JSONObject(product);
                            if (productJson.has("product_name")) {
                                name = productJson.getString("product_name");
                                tvName.setText(name);
                            }
                        }

                        // When is_learned is 1 the introduction is skipped: the learning screen
                        // opens with the link and the possibly updated name, and this screen
                        // finishes.
                        if (json.has("is_learned")) {
                            int isLearned = json.getInt("is_learned");
                            if (isLearned == 1) {
                                ActivityOptions options = null;
                                Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", name);
                                // If building the custom animation throws
                                // IllegalArgumentException, the activity starts without it.
                                try {
                                    options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                                    startActivity(intent, options.toBundle());
                                } catch (IllegalArgumentException e) {
                                    startActivity(intent);
                                }

                                finish();
                            }
                        }

                    } else {
                        //force user login again
                        redirectLogin(ProductIntroductionActivity.this);
                        return;
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the loading dialog has already been
                    // hidden.
                    e.printStackTrace();
                }
            }
        });
        // The request runs in the background, and the web page is set up without waiting for it.
        dataHomeAsync.execute(maps);


        //get post data and set up webview
        String userId = paramUser.get("user_id").toString();
        String loginToken = paramUser.get("login_token").toString();
        // JavaScript is enabled for the page, and text zoom is fixed at 100 so system font scaling
        // does not resize it.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.learnapp.example/natural-english/" + productLink + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id=" + userId + "&login_token=" + loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Branches are checked in order and most use contains, so a URL holding several
                // markers takes the first one that matches. "logout:" and "captcha-success:" must
                // match the whole URL, ignoring case.
                if (url.contains("back:") || url.contains("login:")) {
                    //intent
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("store-detail:")) {
                    // Splitting on ":" uses only the second piece as the store link. Example:
                    // "store-detail:abc" opens StoreDetailActivity with "abc", and a URL with
                    // fewer than two pieces does nothing.
                    String[] productLinkArr = url.split(":");
                    if (productLinkArr.length >= 2) {
                        ActivityOptions options;

                        //store detail
                        Intent intent = new Intent(ProductIntroductionActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", productLinkArr[1]);
                        options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        startActivity(intent, options.toBundle());
                    }
                } else if (url.contains("premium:")) {
                    //premium
                    ActivityOptions options;
                    Intent intent = new Intent(ProductIntroductionActivity.this, PremiumActivity.class);
                    options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    startActivity(intent, options.toBundle());
                    finish();
                } else if (url.contains("vip:")) {
                    //vip
                    ActivityOptions options;
                    Intent intent = new Intent(ProductIntroductionActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "natural");
                    intent.putExtra("course_slug", "");
                    options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    startActivity(intent, options.toBundle());
                    finish();
                } else if (url.contains("learning-trial:")) {
                    //learning trial
                    learningProduct();
                } else if (url.contains("learning-now:")) {
                    //learning product
                    learningProduct();
                } else if (url.contains("product:")) {
                    // The text after "product:" ends with "-" and a trial flag. Example:
                    // "product:my-course-1" gives param "my-course-1", separator 9, link
                    // "my-course" and flag "1", which opens the learning screen. Any other flag
                    // opens a new introduction screen for that link. Both paths finish this
                    // screen.
                    String param = url.replace("product:", "");
                    int separator = param.lastIndexOf("-");
                    String productLinkTmp = param.substring(0, separator);
                    String isTrial = param.substring(separator + 1);
                    if (isTrial.equalsIgnoreCase("1")) {
                        //learning product
                        ActivityOptions options;
                        Intent intent = new Intent(ProductIntroductionActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", productLinkTmp);
                        intent.putExtra("product_name", "");
                        options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                        startActivity(intent, options.toBundle());
                        finish();
                    } else {
                        //product introduction
                        ActivityOptions options;
                        Intent intent = new Intent(ProductIntroductionActivity.this, ProductIntroductionActivity.class);
                        intent.putExtra("product_link", productLinkTmp);
                        intent.putExtra("product_name", "");
                        options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                        startActivity(intent, options.toBundle());
                        finish();
                    }
                } else if (isHostOf(request.getUrl(), "learnapp.example") && url.contains("mobile_info") || isHostOf(request.getUrl(), "youtube.com") || !url.contains("http")) {
                    //some urls are loaded inside the app
                    if (url.contains("http")) {
                        //load to screen
                        view.loadUrl(request.getUrl().toString());
                    }
                } else {
                    //open in external browser
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                // Returning true on every path means the WebView never follows a link on its own;
                // in-app loads happen only through the explicit loadUrl above.
                return true;
            }
        });
    }

    /**
     * Case-insensitive host check that accepts the domain itself or any subdomain. Example:
     * "M.YouTube.com" matches "youtube.com", but "notyoutube.com" does not, because a dot must
     * come before the domain. A URI with no host never matches.
     */
    private static boolean isHostOf(Uri uri, String domain) {
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private void learningProduct() {
        //check internet connection
        if (checkInternetConnection(this) == false) {
            // Re-enables the button that the click handler disabled, since no request will be
            // sent.
            btnLearn.setEnabled(true);
            return;
        }

        //map
        HashMap<String, String> maps = new HashMap<String, String>();
        HashMap<String, String> paramUser = helperFunction.getDataUserInfo(this);
        maps.put("url", "https://home.learnapp.example/api/natural-english/product-learning");
        maps.put("user_id", paramUser.get("user_id").toString());
        maps.put("login_token", paramUser.get("login_token").toString());
        maps.put("product_link", productLink);

        //dialog
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        BaseAsyncTask dataHomeAsync = new BaseAsyncTask(ProductIntroductionActivity.this, false);
        dataHomeAsync.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                //dissmiss loading generate
                loadingDialog.hideLoadingScreenDialog(ProductIntroductionActivity.this);
                // The button is re-enabled as soon as any reply arrives, before parsing.
                btnLearn.setEnabled(true);

                try {
                    //parse to JSONObject
                    JSONObject json = new JSONObject(data);

                    //check status code
                    Integer statusCode = json.getInt("status_code");

                    if (statusCode == 1) {
                        // With status 1 but no lesson_link, the screen stays open and nothing else
                        // happens.
                        if (json.has("lesson_link")) {
                            //set up to product
                            ActivityOptions options;

                            //lesson
                            String link = json.getString("lesson_link");
                            // Defaults to "" when the reply has no "lesson" object or that object
                            // has no lesson_name.
                            String lessonName = "";
                            if (json.has("lesson")) {
                                JSONObject jsonLesson = new JSONObject(json.getString("lesson"));
                                if (jsonLesson.has("lesson_name")) {
                                    lessonName = jsonLesson.getString("lesson_name");
                                }
                            }

                            //to lesson
                            Intent intent = new Intent(ProductIntroductionActivity.this, IntroductionActivity.class);
                            intent.putExtra("lesson_link", link);
                            intent.putExtra("lesson_name", lessonName);
                            intent.putExtra("product_link", productLink);
                            options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            // The lesson screen gets the lesson link, its name and this product's
                            // link, and this screen then finishes.
                            startActivity(intent, options.toBundle());

                            //close this screen
                            finish();
                        }
                    } else {
                        // Any status other than 1 is silently ignored here, unlike getProductData,
                        // which forces a new login.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        dataHomeAsync.execute(maps);
    }
}
