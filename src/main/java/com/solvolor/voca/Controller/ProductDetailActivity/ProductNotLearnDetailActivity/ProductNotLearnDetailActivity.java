/*
 * Shows the details of a vocabulary set the user has not started yet, and lets them start it.
 * onCreate reads the product_link, topic_id and topic_name extras, binds the views, wires the
 * learn button, then calls getProductData. getProductData posts a details request and loads the
 * product page into the WebView. The details response either hands off to
 * ProductLearningDetailActivity when the user already learns the set, or fills in the title, the
 * package list and the isLearningNow/isLearningFree flags, which decide whether the learn button
 * runs learningVocabulary or learningTrial. Custom scheme links clicked in the page are routed by
 * handleUrl to other screens or to those same two learn requests.
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity;

import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductNotLearnDetailActivity extends BaseActivity {

    RelativeLayout rlClose, rlBottom, rlLearn, rlPremium;
    TextView tvName, tvCenter;
    WebView wvContent;
    LoadingDialog loadingDialog;
    Button btnLearn;
    /**
     * productLink and name come from the launching intent; topicId does too, but the details
     * response may replace it with the parent topicid, and both learn requests send whatever value
     * it holds at that moment.
     */
    String productLink, topicId, name;
    CountDownTimer timerProduct;
    /**
     * Both flags start at 0, so until a details response sets either to 1 the learn button takes
     * the trial path.
     */
    int isLearningFree = 0, isLearningNow = 0;
    /**
     * Rebuilt from scratch by updateArrayListProductType each time a details response carries
     * product_package.
     */
    ArrayList<ProductTypeModel> arrayListProductType;
    TabLayout tabProduct;
    /**
     * Holds the raw details response, stored only when its status_code is 1.
     */
    String jsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_not_learn_detail_activity);
        // The launching intent must carry extras; each missing key falls back to an empty string,
        // which is what the "product:" links rely on when they omit topic_id.
        productLink = getIntent().getExtras().getString("product_link", "");
        topicId = getIntent().getExtras().getString("topic_id", "");
        name = getIntent().getExtras().getString("topic_name", "");
        // addControls must run first because addEvents and getProductData use the views it binds,
        // such as btnLearn, tvName and wvContent.
        addControls();
        addEvents();
        getProductData();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        rlPremium = findViewById(R.id.rlPremium);
        tabProduct = findViewById(R.id.tabProduct);
        btnLearn = findViewById(R.id.btnLearn);
        rlLearn = findViewById(R.id.rlLearn);
        rlBottom = findViewById(R.id.rlBottom);
        rlBottom.setVisibility(View.GONE);
        tvName = findViewById(R.id.tvName);
        tvCenter = findViewById(R.id.tvCenter);


        // The title from the extras stays shown until a details response supplies the parent name.
        tvName.setText(name);
        wvContent = findViewById(R.id.wvContent);
    }

    private void addEvents() {
        closePage(rlClose);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either flag equal to 1 adds the set straight away; otherwise the trial request
                // decides where to go from the server's firstTopicId.
                if (isLearningFree == 1 || isLearningNow == 1) {
                    learningVocabulary();
                } else {
                    learningTrial();
                }
            }
        });


    }

    private void getProductData() {
        // Without a connection it returns before sending any request or loading the page, so the
        // screen keeps only the name from the extras.
        boolean checkInternet = checkInternetConnection(ProductNotLearnDetailActivity.this);
        if (!checkInternet) {
            return;
        }
        // The endpoint travels in the same map as the post parameters, under the "url" key.
        HashMap hsmDataPost = new HashMap();
        HashMap hmUserInfo = helperFunction.getDataUserInfo(ProductNotLearnDetailActivity.this);
        hsmDataPost.put("url", "https://home.wordapp.example/api/vocabulary/vocabulary-set-details");
        hsmDataPost.put("user_id", hmUserInfo.get("user_id").toString());
        hsmDataPost.put("login_token", hmUserInfo.get("login_token").toString());
        hsmDataPost.put("topic_id", topicId);
        hsmDataPost.put("product_link", productLink);
        // The dialog created here is the one learningTrial shows and hides later.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ProductNotLearnDetailActivity.this, 1);
        BaseAsyncTask task = new BaseAsyncTask(ProductNotLearnDetailActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The dialog is hidden before parsing, so it disappears even when the JSON
                    // below fails to parse.
                    loadingDialog.hideLoadingScreenDialog(ProductNotLearnDetailActivity.this);
                    JSONObject jsonObject = new JSONObject(data);
                    int statusCode = jsonObject.getInt("status_code");
                    if (statusCode == 1) {
                        jsInfo = data;
                        // A userLearned value that is valid JSON and is not the literal text "[]"
                        // means the user already learns this set, so control passes to the
                        // learning detail screen.
                        if (jsonObject.has("userLearned")) {
                            if (isJSONValid(jsonObject.getString("userLearned"))) {
                                if (!jsonObject.getString("userLearned").equalsIgnoreCase("[]")) {
                                    Intent intent = new Intent(ProductNotLearnDetailActivity.this, ProductLearningDetailActivity.class);
                                    intent.putExtra("topic_id", topicId);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("topic_name", name);
                                    ActivityOptions options = null;
                                    try {
                                        // If the animation options throw IllegalArgumentException,
                                        // the catch starts the same intent without the animation.
                                        options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                                        Bundle bndlanimation =
                                                options.toBundle();
                                        startActivity(intent, bndlanimation);
                                    } catch (IllegalArgumentException e) {
                                        startActivity(intent);
                                    }
                                    // Finishing removes this screen, so Back from the learning
                                    // detail does not return here.
                                    finish();
                                }
                            }
                        }
                        // parent arrives as a JSON string and is parsed again; each key is
                        // optional and only overrides what it names.
                        if (jsonObject.has("parent")) {
                            String parent = jsonObject.getString("parent");
                            JSONObject jsParent = new JSONObject(parent);
                            if (jsParent.has("name")) {
                                tvName.setText(jsParent.getString("name"));
                            }
                            if (jsParent.has("topicid")) {
                                // Replacing topicId here changes the topic that the later
                                // add-vocabulary requests send.
                                topicId = jsParent.getString("topicid");
                            }
                            if (jsParent.has("product_package")) {
                                updateArrayListProductType(jsParent.getString("product_package"));
                            }
                        }
                        // A missing key leaves the flag at its previous value, 0 on a fresh
                        // screen.
                        if (jsonObject.has("isLearnNow")) {
                            isLearningNow = jsonObject.getInt("isLearnNow");
                        }
                        if (jsonObject.has("isLearnFree")) {
                            isLearningFree = jsonObject.getInt("isLearnFree");
                        }
                        // The learn area is made visible only after a status_code of 1.
                        rlLearn.setVisibility(View.VISIBLE);
                    } else {
                        // Any other status code sends the user to the login flow.
                        redirectLogin(ProductNotLearnDetailActivity.this);
                    }
                } catch (JSONException e) {
                    // A malformed response, or one without status_code, is only logged; the learn
                    // area keeps its visibility from the layout.
                    e.printStackTrace();
                }
            }
        });
        // The request runs asynchronously, so the WebView below starts loading without waiting for
        // the details response.
        task.execute(hsmDataPost);

        String userId = hmUserInfo.get("user_id").toString();
        String loginToken = hmUserInfo.get("login_token").toString();
        WebSettings webSettings = wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // The page address is productLink followed by fixed query flags, with the stored user_id
        // and login_token appended as query values.
        wvContent.loadUrl("https://www.wordapp.example/" + productLink + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1" + "&user_id=" + userId + "&login_token=" + loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Older platform versions call this overload; both overloads share one handler.
                return handleUrl(view, url);
            }

            // Handles the custom action schemes sent by the page
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(view, request.getUrl().toString());
            }

            // Checks run in order and the first match wins, so a URL containing both "premium:"
            // and "vip:" opens only the premium screen. Matches use contains, except "logout:" and
            // "captcha-success:", which must equal the whole URL ignoring case. It always returns
            // true, so the WebView never follows a link by itself; only the explicit loadUrl below
            // navigates.
            private boolean handleUrl(WebView view, String url) {
                if (url.contains("back:") || url.contains("login:")) {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("store-detail:")) {
                    // For "store-detail:abc" the split gives ["store-detail", "abc"], and "abc" is
                    // passed as the store link; fewer than two parts does nothing.
                    String[] links = url.split(":");
                    if (links.length >= 2) {
                        Intent intent = new Intent(ProductNotLearnDetailActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", links[1]);
                        ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        Bundle bndlanimation = options.toBundle();
                        startActivity(intent, bndlanimation);
                    }
                } else if (url.contains("premium:")) {
                    Intent intent = new Intent(ProductNotLearnDetailActivity.this, PremiumActivity.class);
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else if (url.contains("vip:")) {
                    Intent intent = new Intent(ProductNotLearnDetailActivity.this, StoreVipActivity.class);
                    // The VIP store opens with a fixed "vocabulary" course type and an empty slug.
                    intent.putExtra("course_type", "vocabulary");
                    intent.putExtra("course_slug", "");
                    ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                    Bundle bndlanimation = options.toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else if (url.contains("learning-trial:")) {
                    learningTrial();
                } else if (url.contains("learning-now:")) {
                    learningVocabulary();
                } else if (url.contains("product:")) {
                    // The text after "product:" ends in "-flag". For "product:my-set-1", the last
                    // '-' splits it into link "my-set" and flag "1", which opens the learning
                    // detail. Any other flag, such as in "my-set-0", reopens this activity for
                    // that link.
                    url = url.replace("product:", "");
                    int lastIndexOfSlug = url.lastIndexOf("-");
                    String productLink = url.substring(0, lastIndexOfSlug);
                    String textLearn = url.substring(lastIndexOfSlug + 1);
                    if (textLearn.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(ProductNotLearnDetailActivity.this, ProductLearningDetailActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("topic_name", "");
                        ActivityOptions options = null;
                        options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                        Bundle bndlanimation =
                                options.toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    } else {
                        // The new instance gets no topic_id extra, so its topicId starts empty
                        // until its own details response sets the parent topicid.
                        Intent intent = new Intent(ProductNotLearnDetailActivity.this, ProductNotLearnDetailActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("topic_name", "");
                        ActivityOptions options = null;
                        options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                        Bundle bndlanimation =
                                options.toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    }
                } else if (url.contains("payment-info:")) {
                    // Fields are taken from positions 2 to 5 and position 1 is skipped. For
                    // example, "payment-info:x:vocabulary:slug:12:3" gives type vocabulary, slug
                    // "slug", course id 12 and package id 3.
                    String[] datas = url.split(":");
                    Intent intent = new Intent(ProductNotLearnDetailActivity.this, PaymentCourseInfoActivity.class);
                    courseType = datas[2];
                    courseSlug = datas[3];
                    courseId = datas[4];
                    packageId = datas[5];
                    // Always sent as false, since this screen is only for sets not yet learned.
                    courseLearned = false;
                    intent.putExtra("course_type", courseType);
                    intent.putExtra("course_slug", courseSlug);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("package_id", packageId);
                    intent.putExtra("course_learned", courseLearned);
                    ActivityOptions options = null;
                    options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                    Bundle bndlanimation =
                            options.toBundle();
                    startActivity(intent, bndlanimation);
                    finish();

                } else if (url.contains("wordapp.example") && url.contains("mobile_info") || url.contains("youtube") || !url.contains("http")) {
                    if (url.contains("http")) {
                        view.loadUrl(url);
                    }
                } else {
                    // Any remaining http link is handed to an external app through ACTION_VIEW.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
                return true;
            }
        });
    }

    /**
     * Walks child 0 of the TabLayout and then each tab inside it, restyling every TextView found;
     * each of those levels must be a ViewGroup or the casts throw.
     */
    private void customTabProduct(TabLayout tabLayout) {
        ViewGroup viewGroup1 = (ViewGroup) tabLayout.getChildAt(0);

        for (int i = 0; i < viewGroup1.getChildCount(); i++) {

            ViewGroup viewGroup2 = (ViewGroup) viewGroup1.getChildAt(i);

            for (int j = 0; j < viewGroup2.getChildCount(); j++) {

                View tabViewChild = viewGroup2.getChildAt(j);
                if (tabViewChild instanceof TextView) {
                    // getFont on Resources needs API 26, so older devices keep the default
                    // typeface but still get the size and alignment.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((TextView) tabViewChild).setTypeface(getResources().getFont(R.font.balootamma_semibold));
                    }
                    ((TextView) tabViewChild).setTextSize(13);
                    ((TextView) tabViewChild).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

            }
        }
    }

    /**
     * Posts add-vocabulary for the current topicId behind the loading dialog created in
     * getProductData.
     */
    private void learningTrial() {
        boolean checkInternet = checkInternetConnection(ProductNotLearnDetailActivity.this);
        if (!checkInternet) {
            return;
        }
        HashMap hsmDataPost = new HashMap();
        HashMap hmUserInfo = helperFunction.getDataUserInfo(ProductNotLearnDetailActivity.this);
        hsmDataPost.put("url", "https://home.wordapp.example/api/vocabulary/add-vocabulary");
        hsmDataPost.put("user_id", hmUserInfo.get("user_id").toString());
        hsmDataPost.put("login_token", hmUserInfo.get("login_token").toString());
        hsmDataPost.put("topic_id", topicId);
        loadingDialog.loadingScreenDialog(ProductNotLearnDetailActivity.this, 1);
        BaseAsyncTask task = new BaseAsyncTask(ProductNotLearnDetailActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(ProductNotLearnDetailActivity.this);
                    JSONObject jsonObject = new JSONObject(data);
                    int statusCode = jsonObject.getInt("status_code");
                    if (statusCode == 1) {
                        // When the server returns firstTopicId, the user goes to FilterActivity
                        // for that topic; otherwise they go to the learning detail of the current
                        // topic.
                        if (jsonObject.has("firstTopicId")) {
                            String firstTopicId = jsonObject.getString("firstTopicId");
                            Intent intent = new Intent(ProductNotLearnDetailActivity.this, FilterActivity.class);
                            intent.putExtra("topic_id", firstTopicId);
                            ActivityOptions options = null;
                            options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                            Bundle bndlanimation =
                                    options.toBundle();
                            startActivity(intent, bndlanimation);
                            finish();
                        } else {
                            Intent intent = new Intent(ProductNotLearnDetailActivity.this, ProductLearningDetailActivity.class);
                            intent.putExtra("topic_id", topicId);
                            ActivityOptions options = null;
                            options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            Bundle bndlanimation =
                                    options.toBundle();
                            startActivity(intent, bndlanimation);
                            finish();
                        }
                    } else {
                        // A status_code other than 1 sends the user to login without navigating
                        // further.
                        redirectLogin(ProductNotLearnDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(hsmDataPost);
    }

    /**
     * Sends the same add-vocabulary request as learningTrial, but without a loading dialog, and
     * the reply is read through isBanned and isSuccess rather than status_code.
     */
    private void learningVocabulary() {
        boolean checkInternet = checkInternetConnection(ProductNotLearnDetailActivity.this);
        if (!checkInternet) {
            return;
        }
        HashMap hsmDataPost = new HashMap();
        HashMap hmUserInfo = helperFunction.getDataUserInfo(ProductNotLearnDetailActivity.this);
        hsmDataPost.put("url", "https://home.wordapp.example/api/vocabulary/add-vocabulary");
        hsmDataPost.put("user_id", hmUserInfo.get("user_id").toString());
        hsmDataPost.put("login_token", hmUserInfo.get("login_token").toString());
        hsmDataPost.put("topic_id", topicId);
        BaseAsyncTask task = new BaseAsyncTask(ProductNotLearnDetailActivity.this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The ban dialog appears only when isBanned is 1 and both message and content
                    // are present; the return then skips navigation entirely.
                    if (jsonObject.has("isBanned")) {
                        int isBanned = jsonObject.getInt("isBanned");
                        if (isBanned == 1 && jsonObject.has("message") && jsonObject.has("content")) {
                            String contentBanned = jsonObject.getString("content");
                            String messageBanned = jsonObject.getString("message");
                            displayBannedDialog(contentBanned, messageBanned);
                            return;
                        }
                    }
                    // A reply without isSuccess throws JSONException here, which is only logged,
                    // so nothing happens on screen.
                    int isSuccess = jsonObject.getInt("isSuccess");
                    if (isSuccess == 1) {
                        // The topic is added to the application-wide learning list only when it is
                        // absent, so repeat adds do not create duplicates.
                        if (!((VocaApplication) getApplication()).getArrLearningTopic().contains(topicId)) {
                            ((VocaApplication) getApplication()).setArrayLearningTopic(topicId);
                        }
                        Intent intent = new Intent(ProductNotLearnDetailActivity.this, ProductLearningDetailActivity.class);
                        intent.putExtra("topic_id", topicId);
                        ActivityOptions options = null;
                        options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        Bundle bndlanimation =
                                options.toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    } else {
                        // An isSuccess other than 1 is treated like an invalid session and sends
                        // the user to login.
                        redirectLogin(ProductNotLearnDetailActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(hsmDataPost);
    }


    /**
     * Builds one ProductTypeModel per package entry, copying each optional key that is present.
     */
    private void updateArrayListProductType(String jsonProductType) {
        // The list is replaced before validation, so an invalid or empty package string leaves an
        // empty list rather than the previous packages.
        arrayListProductType = new ArrayList<>();
        if (isJSONValid(jsonProductType)) {
            try {
                JSONArray jaProductType = new JSONArray(jsonProductType);
                if (jaProductType.length() > 0) {
                    for (int i = 0; i < jaProductType.length(); i++) {
                        JSONObject item = jaProductType.getJSONObject(i);
                        ProductTypeModel productTypeModel = new ProductTypeModel();
                        // The display name formats the product_type string resource with
                        // learn_time as text; for learn_time 6 the value "6" fills the
                        // placeholder. Entries without learn_time get no name.
                        if (item.has("learn_time")) {
                            productTypeModel.setLearnTime(item.getInt("learn_time"));
                            productTypeModel.setProductTypeName(String.format(getResources().getString(R.string.product_type), String.valueOf(item.getInt("learn_time"))));
                        }
                        if (item.has("price")) {
                            productTypeModel.setPrice(item.getInt("price"));
                        }
                        if (item.has("price_store")) {
                            productTypeModel.setPriceStore(item.getInt("price_store"));
                        }
                        // best_value is stored as the model's type.
                        if (item.has("best_value")) {
                            productTypeModel.setType(item.getInt("best_value"));
                        }
                        arrayListProductType.add(productTypeModel);
                    }
                }
            } catch (JSONException e) {
                // An entry that fails to parse stops the loop, but the packages already added stay
                // in the list.
                e.printStackTrace();
            }
        }
    }
}
