/*
 * Shows one pronunciation product: it reads the product link and name from the launching intent,
 * builds the views and the tab listener, then calls getProductData. getProductData sends a
 * product-detail API request and, without waiting, loads the product's web page into the WebView.
 * The API response either sends a user who has not learned the product to the introduction screen,
 * or adds the overview fragment, stores the flags and may show a review reminder. The reminder is
 * considered at most once an hour per product name. The second tab fetches ranking data on its
 * first selection and adds its fragment to the same rlContent container, after which the tab
 * listener only shows and hides the two fragments. Links tapped in the WebView are routed by their
 * text to other screens, to an in-app load, or to an external viewer.
 */
package com.solvolor.voca.Controller.Pronunciation.Product.Learning;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.Fragment.ProductLearningOverviewFragment;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningActivity extends PronunciationLearningBaseActivity {
    RelativeLayout rlClose;
    TabLayout tabProduct;
    TextView tvName;
    /**
     * name starts as the intent's product name and is replaced by the server's product_info name
     * once that arrives; the reminder flows read it. jsInfo keeps the raw detail JSON of a
     * status_code 1 response.
     */
    String name = "", jsInfo;
    WebView wvContent;
    /**
     * Flags copied from the detail response when present; otherwise they keep 0. isLoaded becomes
     * 1 once a learned product's response has been processed.
     */
    int isExpired = 0, isLoaded = 0, isTrial = 0;
    LoadingDialog loadingDialog;
    ProductLearningOverviewFragment productLearningOverviewFragment;
    ProductLearningRankingFragment productLearningRankingFragment;
    /**
     * Set true before the ranking request is sent, so only the first selection of the second tab
     * requests data; this class never resets it.
     */
    boolean isLoadRanking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_product_learning_activity);
        // Get argument
        productLink = getIntent().getExtras().getString("product_link", "");
        name = getIntent().getExtras().getString("product_name", "");
        // Init
        addControls();
        addEvents();
        customTabProduct(tabProduct);
        // Runs last because the WebView client and the response callbacks depend on the fields set
        // above.
        getProductData();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tabProduct = findViewById(R.id.tabProduct);
        tvName = findViewById(R.id.tvName);
        tvName.setText(name);
        wvContent = findViewById(R.id.wvContent);
    }

    private void addEvents() {
        // closePage is inherited and receives the close area.
        closePage(rlClose);
        tabProduct.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each callback opens and commits its own transaction. On a switch, TabLayout
                // reports the unselected tab before the selected one, so the old fragment is
                // hidden before the new one is shown.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    if (productLearningOverviewFragment != null) {
                        ft.show(productLearningOverviewFragment);
                    }
                } else {
                    // Any position other than 0 counts as the ranking tab. On its first selection
                    // loadProductRanking adds the fragment through a later transaction of its own,
                    // so this ft commits with nothing in it.
                    if (!isLoadRanking) loadProductRanking();
                    else if (productLearningRankingFragment != null) ft.show(productLearningRankingFragment);
                }
                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    // Hiding the overview when leaving tab 0 keeps the ranking fragment, which
                    // shares rlContent, from being drawn underneath it.
                    if (productLearningOverviewFragment != null) ft.hide(productLearningOverviewFragment);
                } else {
                    if (productLearningRankingFragment != null) ft.hide(productLearningRankingFragment);
                }
                ft.commit();
            }

            // Reselecting the current tab does nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void getProductData() {
        // Start loading
        loadingDialog = new LoadingDialog();
        // The loading screen stays up until the response callback hides it on each of its exits.
        loadingDialog.loadingScreenDialog(this, 2);
        // Get link detail
        paymentProductLink = productLink;
        paymentProductType = "pronunciation";
        // Data object
        HashMap<String, String> data = new HashMap<>();
        // Both user_id and login_token must be in the stored user info; a missing one makes
        // toString throw here.
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(this);
        // The endpoint travels in the same map under "url", with the product link appended to the
        // path; the other entries are the request fields.
        data.put("url", "https://home.learnsite.example/api/pronunciation/product-detail/" + productLink);
        data.put("user_id", userInfo.get("user_id").toString());
        data.put("login_token", userInfo.get("login_token").toString());
        data.put("product_link", productLink);
        // Data download task
        BaseAsyncTask apiDataGetter = new BaseAsyncTask(this, false);
        apiDataGetter.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing status_code throws JSONException; the catch block then hides the
                    // loading screen and shows nothing.
                    int statusCode = jsonObject.getInt("status_code");
                    if (statusCode == 1) {
                        jsInfo = json;
                        // If is_learned is absent, neither the overview nor the introduction is
                        // shown, but the dialog is still hidden below.
                        if (jsonObject.has("is_learned")) {
                            boolean is_learned = jsonObject.getBoolean("is_learned");
                            // An unlearned product opens the introduction with the same link and
                            // name and closes this screen; control still falls through to hide the
                            // loading dialog.
                            if (is_learned == false) {
                                // Not learned yet: go to product introduction
                                Intent intent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", name);
                                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                startActivity(intent, bundle);
                                finish();
                            } else {
                                productLearningOverviewFragment = new ProductLearningOverviewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("js_info", jsInfo);
                                productLearningOverviewFragment.setArguments(bundle);
                                FragmentTransaction ft = getSupportFragmentManager()
                                        .beginTransaction();
                                // The overview gets the whole detail JSON under js_info and is
                                // added to rlContent without being hidden, so it is visible as tab
                                // 0.
                                ft.add(R.id.rlContent, productLearningOverviewFragment);
                                // Allowing state loss lets the add succeed even if the response
                                // arrives after the activity saved its state; in that case the
                                // fragment can be dropped on restore.
                                ft.commitAllowingStateLoss();
                                // is_trial, is_has_package and is_expired are optional; an absent
                                // key leaves the earlier value in place.
                                if (jsonObject.has("is_trial")) {
                                    isTrial = jsonObject.getInt("is_trial");
                                }
                                if (jsonObject.has("is_has_package")) {
                                    isHasPackage = jsonObject.getBoolean("is_has_package");
                                }
                                if (jsonObject.has("is_expired")) {
                                    isExpired = jsonObject.getInt("is_expired");
                                }
                                isLoaded = 1;
                                if (jsonObject.has("product_info")) {
                                    // getString turns a nested object into its JSON text, so
                                    // product_info can be an object or a JSON string; both are
                                    // parsed again here.
                                    String packageInfo = jsonObject.getString("product_info");
                                    JSONObject packageObject = new JSONObject(packageInfo);
                                    if (packageObject.has("name")) {
                                        tvName.setText(packageObject.getString("name"));
                                        name = packageObject.getString("name");
                                    }
                                    // Show the remind message at most once an hour per product
                                    String timeAwardNotify = helperFunction.getDataString(ProductLearningActivity.this, packageObject.getString("name"));
                                    if(timeAwardNotify == "") {
                                        // On the first visit the current time is saved and the
                                        // reminder check continues.
                                        helperFunction.storeDataString(ProductLearningActivity.this, packageObject.getString("name"), String.valueOf(System.currentTimeMillis()));
                                    } else {
                                        long timeStamp = System.currentTimeMillis();
                                        // Both times are reduced to seconds before comparing. For
                                        // example, a stored value of 1,000,000,000 ms and a
                                        // current 1,003,000,000 ms give 1,003,000 − 1,000,000 =
                                        // 3000 s, which is within 3600, so the method returns
                                        // early without updating the stored time. At 3601 s or
                                        // more the time is overwritten and the reminder check
                                        // continues.
                                        if(timeStamp/1000 - Long.parseLong(timeAwardNotify)/1000 <= 3600) {
                                            // The early return skips the common hide call at the
                                            // end of the try block, so the dialog has to be hidden
                                            // here.
                                            loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                                            return;
                                        } else {
                                            helperFunction.storeDataString(ProductLearningActivity.this, packageObject.getString("name"), String.valueOf(System.currentTimeMillis()));
                                        }
                                    }
                                    // Only a positive remind_quantity schedules the dialog, and it
                                    // appears 2000 ms later. displayRemindMsg checks isFinishing
                                    // itself, because this screen may already be closing by then.
                                    if(jsonObject.has("remind_quantity") && jsonObject.getInt("remind_quantity") > 0) {
                                        int remindQuantity = jsonObject.getInt("remind_quantity");
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayRemindMsg(remindQuantity);
                                            }
                                        },2000);
                                    }
                                }
                            }
                        }
                    } else {
                        // Any status other than 1 goes to the inherited login redirect.
                        redirectLogin(ProductLearningActivity.this);
                    }
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                } catch (JSONException e) {
                    // An error when handling
                    e.printStackTrace();
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                }
            }
        });

        // The request runs on its own while the WebView load below starts at once, so the page and
        // the API response can arrive in either order.
        apiDataGetter.execute(data);
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();
        // Enable java script for browser
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes the page's text zoom at 100 percent.
        wvContent.getSettings().setTextZoom(100);
        // The query string carries the user id, the login token and several flags for the page.
        // Navigation from this page then goes through the client set below.
        wvContent.loadUrl("https://www.learnsite.example/pronunciation/" + productLink + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id=" + userId + "&login_token=" + loginToken);
        // Override click event
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Branches are tested in order and the first match wins. Most of them use contains
                // on the whole URL, so a marker such as "theory:" anywhere in the string selects
                // its branch.
                String url = request.getUrl().toString();
                // Closes this screen with a slide-out-right animation.
                if (url.contains("back:") || url.contains("login:")) {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("status-color:")) {
                    // status-color: links are consumed with no action.
                    return true;
                } else if (url.contains("store-detail:")) {
                    // The slug is the text after the first colon. For "store-detail:abc", split
                    // gives ["store-detail", "abc"]. For "store-detail:", split drops the trailing
                    // empty string, the length is 1, and nothing opens. If the slug itself
                    // contains a colon, only the part before it is used.
                    String[] linkSlug = url.split(":");
                    if (linkSlug.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", linkSlug[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                } else if (url.contains("introduction:")) {
                    String[] linkSlug = url.split(":");
                    if (linkSlug.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, IntroductionActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", linkSlug[1]);
                        // The lesson name is passed empty for introduction and theory. Testing and
                        // result pass the inherited lessonName instead.
                        intent.putExtra("lesson_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }
                } else if (url.contains("theory:")) {
                    String[] linkSlug = url.split(":");
                    if (linkSlug.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, TheoryActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", linkSlug[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }
                } else if (url.contains("exercise:")) {
                    String[] linkSlug = url.split(":");
                    if (linkSlug.length >= 2) {
                        // chooseLearning and chooseTestingLearning are inherited; this screen
                        // stays open after them, unlike the lesson branches that call finish.
                        chooseLearning(ProductLearningActivity.this, productLink, linkSlug[1], "");
                    }
                } else if (url.contains("exercised:")) {
                    String[] linkSlug = url.split(":");
                    if (linkSlug.length >= 2) {
                        chooseTestingLearning(ProductLearningActivity.this, productLink, linkSlug[1], lessonName);
                    }
                } else if (url.contains("testing:")) {
                    String[] linkSlug = url.split(":");
                    if (linkSlug.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, TestingActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", linkSlug[1]);
                        intent.putExtra("lesson_name", lessonName);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }
                } else if (url.contains("result:")) {
                    String[] linkSlug = url.split(":");
                    if (linkSlug.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, ResultActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", linkSlug[1]);
                        intent.putExtra("lesson_name", lessonName);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }
                } else if (url.contains("remind:")) {
                    String[] linkSlug = url.split(":");
                    // A slug must be present, but only this product's name, link and type, with
                    // rank 0, are passed to the remind screen.
                    if (linkSlug.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                        intent.putExtra("product_name", name);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("product_type", "pronunciation");
                        intent.putExtra("rank", 0);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                    }
                } else if (url.contains("premium:")) {
                    Intent intent = new Intent(ProductLearningActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    // Premium and VIP open their screens and close this one. The VIP screen is
                    // given the pronunciation course type with no slug.
                    finish();
                } else if (url.contains("vip:")) {
                    Intent intent = new Intent(ProductLearningActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "pronunciation");
                    intent.putExtra("course_slug", "");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    finish();
                } else if (url.contains("product:")) {
                    // Every "product:" marker is removed. The payload must contain a hyphen:
                    // everything before the last hyphen is the link and the rest is the finished
                    // flag. For example, "product:ipa-basics-1" gives the link "ipa-basics" and
                    // the flag "1". This local productLink hides the field for the rest of the
                    // branch.
                    String productPayload = url.replace("product:", "");
                    int postion = productPayload.lastIndexOf("-");
                    String productLink = productPayload.substring(0, postion);
                    String isFinished = productPayload.substring(postion + 1);
                    // Only the flag "1" reopens this activity for the other product. Any other
                    // value opens its introduction screen.
                    if (isFinished.equalsIgnoreCase("1")) {
                        // Go to product detail
                        Intent intent = new Intent(ProductLearningActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("product_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    } else {
                        // Go to product introduction
                        Intent intent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("product_name", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    }
                } else if (isHostOf(request.getUrl(), "learnsite.example") && url.contains("mobile_info")
                        || isHostOf(request.getUrl(), "youtube.com") || isHostOf(request.getUrl(), "youtube-nocookie.com")
                        || isHostOf(request.getUrl(), "youtu.be") || !URLUtil.isNetworkUrl(url)) {
                    // Operator precedence makes "mobile_info" a requirement only for the learnsite
                    // host; YouTube hosts load in-app with any query. Non-http(s) URLs that
                    // reach this branch are swallowed, because the method still returns true and
                    // nothing is loaded.
                    if (URLUtil.isNetworkUrl(url)) {
                        view.loadUrl(request.getUrl().toString());
                    }
                } else {
                    // Any other http(s) link is handed to the system with ACTION_VIEW and leaves
                    // the app.
                    Uri webpage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
                // Returning true for every URL means the WebView never navigates by itself; the
                // only in-app load is the explicit view.loadUrl call above.
                return true;
            }
        });
    }

    /**
     * Matches only http or https URIs, with scheme and host compared without regard to case. The
     * host must equal the domain or end with a dot plus the domain: "m.youtube.com" matches
     * "youtube.com", but "notyoutube.com" does not, because the dot is required.
     */
    private static boolean isHostOf(Uri uri, String domain) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // URIs without a scheme or host, such as the custom markers above, never match.
        if (scheme == null || host == null) return false;
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Fetches the ranking for the same product with the stored credentials and adds its fragment
     * on success.
     */
    private void loadProductRanking() {
        isLoadRanking = true;
        // Data object
        HashMap<String, String> data = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(this);
        data.put("url", "https://home.learnsite.example/api/pronunciation/product/ranking/" + productLink);
        data.put("user_id", userInfo.get("user_id").toString());
        data.put("login_token", userInfo.get("login_token").toString());
        data.put("product_link", productLink);
        // Start loading
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        // Data download task
        BaseAsyncTask apiDataGetter = new BaseAsyncTask(this, false);
        apiDataGetter.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String json) {
                try {
                    // Hidden before parsing, so the loading screen closes on each parsed outcome,
                    // including the JSONException path.
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                    JSONObject jsonObject = new JSONObject(json);
                    int statusCode = jsonObject.getInt("status_code");
                    if (statusCode == 1) {
                        FragmentTransaction ft = getSupportFragmentManager()
                                .beginTransaction();
                        // The ranking fragment gets the raw ranking JSON and is added to rlContent
                        // visible. The overview fragment has already been hidden by the unselect
                        // callback.
                        productLearningRankingFragment = new ProductLearningRankingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", json);
                        productLearningRankingFragment.setArguments(bundle);
                        ft.add(R.id.rlContent, productLearningRankingFragment);
                        ft.commitAllowingStateLoss();
                    } else {
                        // A status other than 1 goes to the login redirect; the fragment stays
                        // null.
                        redirectLogin(ProductLearningActivity.this);
                    }
                } catch (JSONException e) {
                    // An error when handling
                    e.printStackTrace();
                }
            }
        });

        apiDataGetter.execute(data);
    }

    private void customTabProduct(TabLayout tab) {
        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab; each
        // TextView inside a tab view is styled. Only tabs that exist at call time are affected.
        ViewGroup vg = (ViewGroup) tab.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // getResources().getFont needs API 26 (O), so older devices keep the default
                    // typeface but still get the size and alignment.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Typeface typeface = getResources().getFont(R.font.balootamma_semibold);
                        ((TextView) tabViewChild).setTypeface(typeface);
                    }
                    TextView view = (TextView) tabViewChild;
                    // A plain setTextSize call is in sp, so the labels follow the user's font
                    // scale.
                    view.setTextSize(13);
                    view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            }
        }
    }

    // Display the dialog for lessons due for review
    private void displayRemindMsg(int quantity) {
        final Dialog dialog = new Dialog(this);
        // requestFeature must run before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_remind_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background and match_parent size let the dialog's own layout fill the
        // whole window.
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Get control
        RelativeLayout rlRemind = (RelativeLayout) dialog.findViewById(R.id.rlRemind);
        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
        Button btnReview = (Button) dialog.findViewById(R.id.btnReview);
        RelativeLayout rlReview = dialog.findViewById(R.id.rlReview);
        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        // The fixed message embeds quantity inside a red font tag; for example, 3 shows the count
        // phrase with "3" in red.
        tvContent.setText(Html.fromHtml("Bạn có <font color='#FC4848'>" + quantity + " bài học</font> cần ôn tập. Hãy ôn tập để giúp trí nhớ ngôn ngữ tốt hơn nhé!", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        // Add events
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Review opens the remind screen with the same extras as the remind: link and dismisses
        // the dialog, without finishing this activity.
        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                intent.putExtra("product_name", name);
                intent.putExtra("product_link", productLink);
                intent.putExtra("product_type", "pronunciation");
                intent.putExtra("rank", 0);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                dialog.dismiss();
            }
        });

        // A tap on rlRemind also closes the dialog.
        rlRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Because the dialog is posted 2 seconds after the response, this check keeps it from
        // being shown on an activity that is already finishing; the bottom animation is set before
        // show so that it applies.
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }
    }
}
