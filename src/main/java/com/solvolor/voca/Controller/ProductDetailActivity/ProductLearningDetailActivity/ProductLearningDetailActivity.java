/*
 * Shows the detail screen for a vocabulary set that the user has already started. It loads the
 * set's web page into a WebView and, in parallel, posts a details request. The response decides
 * whether to hand off to the not-yet-learned screen or to add the overview fragment and schedule
 * an hourly-limited review reminder. Custom "token:" URLs from the page are turned into navigation
 * to other activities. Two tabs switch between the overview and a lazily created ranking fragment
 * by hiding and showing them. Both fragments receive the same raw response JSON through the
 * "js_info" argument.
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAdapter.ProductTypeAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailFragment.ProductLearningOverviewFragment;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailFragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail activity for a learned vocabulary set; most screen state lives in fields shared between
 * the tab listener, the network callback and the WebView client.
 */
public class ProductLearningDetailActivity extends LearningBaseActivity {
    RelativeLayout rlClose;

    TextView tvName;

    TabLayout tabProduct;
    WebView wvContent;

    LoadingDialog loadingDialog;

    ProductLearningOverviewFragment productLearningOverviewFragment;
    ProductLearningRankingFragment productLearningRankingFragment;

    /**
     * Set title from the launching intent, shown until the response supplies the parent product's
     * name.
     */
    String name ="";
    /**
     * Link of the product; starts as the intent extra and is replaced by the parent's product_link
     * once the response arrives, so later remind intents use the parent link.
     */
    String productLink ="";

    CountDownTimer timerProduct;
    int isExpire = 0;
    /**
     * Set to 1 once a successful learned response has been handled.
     */
    int isLoaded = 0;

    String sUserLearn="";
    String sCurrentTime="";

    int isLearnFree = 0;

    /**
     * Raw JSON text of the last successful response; null until then, and passed to the ranking
     * fragment when it is first created.
     */
    String jsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_learning_detail_activity);

        // productId and the payment/course fields used below are not declared in this class and
        // come from LearningBaseActivity. Missing extras fall back to empty strings, which
        // getProductData relies on when choosing the course slug.
        productId = getIntent().getExtras().getString("topic_id","");
        productLink =  getIntent().getExtras().getString("product_link","");
        name =  getIntent().getExtras().getString("topic_name","");



        // Resets the adapter's static selection to its first item before this screen builds its
        // views.
        ProductTypeAdapter.selectItem = 0;

        // Order matters: views must be found before events are attached, tabs styled and data
        // requested, because getProductData writes to wvContent and the callbacks use tvName.
        addControls();
        addEvents();
        customTabProduct(tabProduct);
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
        closePage(rlClose);
        // Fragments are added once and then only hidden or shown, so each keeps its state while
        // the user switches tabs.
        tabProduct.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The overview fragment exists only after a learned response arrived; before that,
                // selecting tab 0 commits an empty transaction.
                if (tab.getPosition() == 0){
                    if(productLearningOverviewFragment!=null){
                        transaction.show(productLearningOverviewFragment);
                    }
                }else{
                    // The ranking fragment is created on the first selection of tab 1 and captures
                    // jsInfo at that moment. If the response has not arrived yet, it receives
                    // null.
                    if(productLearningRankingFragment == null){
                        productLearningRankingFragment = new ProductLearningRankingFragment();
                        Bundle data = new Bundle();
                        data.putString("js_info", jsInfo);
                        productLearningRankingFragment.setArguments(data);

                        transaction.add(R.id.rlContent,productLearningRankingFragment);
                    }else {
                        transaction.show(productLearningRankingFragment);
                    }
                }
                transaction.commit();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0){
                    if(productLearningOverviewFragment!=null){
                        transaction.hide(productLearningOverviewFragment);
                    }
                }else {
                    if(productLearningRankingFragment!=null){
                        transaction.hide(productLearningRankingFragment);
                    }
                }
                transaction.commit();

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Starts two independent loads: the details POST handled in the download callback, and the
     * WebView page. The loading dialog is hidden only by the POST callback, on success, on
     * redirect and on JSON errors.
     */
    private void getProductData(){
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ProductLearningDetailActivity.this,2);
        paymentProductLink = productLink;
        paymentProductType = "vocabulary";
        // The web page path uses the product link when one was passed, otherwise the topic id. For
        // example, an empty link with topic id "42" loads ".../42?mobile_info=1...".
        if(productLink.isEmpty()){
            courseSlug = productId;
        }else {
            courseSlug = productLink;
        }

        HashMap<String, Object> mapParam = new HashMap<String, Object>();
        HashMap<String, Object> hsMapUserInfo = helperFunction.getDataUserInfo(ProductLearningDetailActivity.this);

        mapParam.put("url", "https://home.learnapp.example/api/vocabulary/vocabulary-set-details");
        // Calls toString on the stored user id and token, so the user info map must contain both
        // keys.
        mapParam.put("user_id", hsMapUserInfo.get("user_id").toString());
        mapParam.put("login_token", hsMapUserInfo.get("login_token").toString());
        mapParam.put("topic_id", productId);
        mapParam.put("product_link", productLink);
        BaseAsyncTask basePostAsyncTask = new BaseAsyncTask(ProductLearningDetailActivity.this,false);
        basePostAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {

                try {
                    JSONObject mainObject = new JSONObject(data);
                    // Any status_code other than 1 sends the user to login. A missing status_code
                    // throws JSONException, which is caught below and only hides the dialog.
                    if(mainObject.getInt("status_code")==1){
                        jsInfo = data;
                        // A missing isLearned key counts as 0, so the user is forwarded to the
                        // not-learned screen.
                        int iIsLearned = 0;
                        if (mainObject.has("isLearned")) {
                            iIsLearned = mainObject.getInt("isLearned");

                        }

                        if (iIsLearned== 0){
                            // Passes the same id, link and name on and finishes this activity, so
                            // Back does not return to a half-loaded screen.
                            Intent intent = new Intent(ProductLearningDetailActivity.this,ProductNotLearnDetailActivity.class);
                            intent.putExtra("topic_id", productId);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", name);

                            Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            startActivity(intent,anim);
                            finish();

                        }else {
                            productLearningOverviewFragment = new ProductLearningOverviewFragment();
                            Bundle data2 = new Bundle();
                            data2.putString("js_info", data);
                            productLearningOverviewFragment.setArguments(data2);

                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.rlContent,productLearningOverviewFragment);
                            // commitAllowingStateLoss lets the add go through even if the activity
                            // state was already saved while the request was running, where
                            // commit() would throw.
                            transaction.commitAllowingStateLoss();

                            // userLearned is optional: a missing value leaves it empty.
                            sUserLearn = mainObject.optString("userLearned", "");
                            // Each optional key keeps the field's default when absent: empty time,
                            // unchanged isHasPackage, isLearnFree 0.
                            if (mainObject.has("currentTime")) {
                                sCurrentTime = mainObject.getString("currentTime");
                            }
                            if(mainObject.has("is_has_package")){
                                isHasPackage = mainObject.getBoolean("is_has_package");
                            }
                            if(mainObject.has("isLearnFree")){
                                isLearnFree = mainObject.getInt("isLearnFree");
                            }
                            int iCanReminder = 0;
                            isLoaded = 1;

                            if (mainObject.has("parent")) {
                                // The parent value is read as a string and parsed again, so it may
                                // arrive as nested JSON text. A missing parent skips the title
                                // update and the reminder entirely.
                                String sParent = mainObject.getString("parent");

                                JSONObject parentObject = new JSONObject(sParent);
                                String sName = "";

                                if (parentObject.has("name")) {
                                    sName = parentObject.getString("name");
                                    // The parent name replaces the intent's title and is also the
                                    // storage key for the reminder timestamp below. An empty name
                                    // therefore shares one key with every other parent without a
                                    // name.
                                    tvName.setText(sName);
                                }
                                if (parentObject.has("product_link")) {
                                    productLink = parentObject.getString("product_link");
                                }

                                // Remind at most once per hour for the same parent product
                                String sStart = helperFunction.getDataString(ProductLearningDetailActivity.this,sName);
                                // The first time a parent name is seen, a reminder is allowed and
                                // the current time in milliseconds is stored under that name.
                                if(sStart == ""){
                                    iCanReminder = 1;
                                    helperFunction.storeDataString(ProductLearningDetailActivity.this, sName, String.valueOf(System.currentTimeMillis()));
                                }else {
                                    long timeCurrent = System.currentTimeMillis();
                                    long timePre = Long.parseLong(sStart);

                                    // Both times are cut to whole seconds before subtracting. For
                                    // example, stored 1,000,000 ms and now 4,601,000 ms gives 4601
                                    // - 1000 = 3601 > 3600, so the reminder fires and the stored
                                    // time is reset. Exactly 3600 seconds does not fire.
                                    if(timeCurrent/1000 - timePre/1000 > 3600){
                                        iCanReminder = 1;
                                        helperFunction.storeDataString(ProductLearningDetailActivity.this, sName, String.valueOf(System.currentTimeMillis()));
                                    }
                                }

                                if(iCanReminder != 0) {
                                    if (mainObject.has("remind_quantity")) {
                                        int iRemindQuantity = mainObject.getInt("remind_quantity");
                                        // A quantity of 0 or less shows nothing even when the
                                        // hourly window allows it.
                                        if (iRemindQuantity > 0) {
                                            Handler handler = new Handler();
                                            // The dialog appears 2000 ms after the response, and
                                            // displayRemindMsg checks isFinishing in case the
                                            // activity closed in between.
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    displayRemindMsg(iRemindQuantity);

                                                }
                                            }, 2000);

                                        }
                                    }
                                }

                            }
                        }
                    }else{
                        redirectLogin(ProductLearningDetailActivity.this);
                    }
                    loadingDialog.hideLoadingScreenDialog(ProductLearningDetailActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideLoadingScreenDialog(ProductLearningDetailActivity.this);
                }
            }
        });
        basePostAsyncTask.execute(mapParam);


        // The credentials go into the page's query string. The log line prints the same URL with
        // the token masked.
        String sUserId = hsMapUserInfo.get("user_id").toString();
        String sLoginToken = hsMapUserInfo.get("login_token").toString();
        // The page needs JavaScript to emit the custom "token:" navigations handled below. Text
        // zoom is pinned to 100% so system font scaling does not change the page layout.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.learnapp.example/" + courseSlug + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id="+sUserId+"&login_token="+sLoginToken);
        Log.d("product_detail", "https://www.learnapp.example/" + courseSlug + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id="+sUserId+"&login_token=***");

        wvContent.setWebViewClient(new WebViewClient() {
            // Every branch returns true, so the WebView never follows a link on its own. Only
            // in-app http URLs are loaded, explicitly through view.loadUrl. The first matching
            // token wins, so reordering the branches changes which action a URL triggers.
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                String sUrl = request.getUrl().toString();

                // Any URL that merely contains "back:" or "login:" closes the screen with a
                // slide-out. "logout:" and "captcha-success:" must match the whole URL, ignoring
                // case.
                if (sUrl.contains("back:") || sUrl.contains("login:")) {
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (sUrl.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (sUrl.contains("login-message:")) {
                    loginDialog();
                } else if (sUrl.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (sUrl.contains("status-color:")) {
                    return true;
                } else if (sUrl.contains("store-detail:")) {
                    // The value after the first colon is the target. For "store-detail:abc" this
                    // gives ["store-detail", "abc"] and passes "abc". A URL with no text after the
                    // colon splits to one element and is ignored.
                    String[] arUrl = sUrl.split(":");
                    if (arUrl.length >= 2) {
                        Intent intent = new Intent(ProductLearningDetailActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", arUrl[1]);

                        Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, anim);
                    }

                } else if (sUrl.contains("filter:")) {
                    String[] arUrl = sUrl.split(":");
                    if (arUrl.length >= 2) {
                        Intent intent = new Intent(ProductLearningDetailActivity.this, FilterActivity.class);
                        intent.putExtra("topic_id", arUrl[1]);

                        Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, anim);
                        finish();

                    }

                } else if (sUrl.contains("learning:")) {
                    String[] arUrl = sUrl.split(":");
                    if (arUrl.length >= 2) {
                        // The two trailing zeros are passed to chooseLearning as given by this
                        // call site.
                        helperFunction.chooseLearning(ProductLearningDetailActivity.this, arUrl[1], 0, 0);
                    }

                } else if (sUrl.contains("testing:")) {
                    String[] arUrl = sUrl.split(":");
                    if (arUrl.length >= 2) {
                        helperFunction.testing(ProductLearningDetailActivity.this, arUrl[1]);
                    }

                } else if (sUrl.contains("result:")) {
                    String[] arUrl = sUrl.split(":");
                    if (arUrl.length >= 2) {
                        Intent intent = new Intent(ProductLearningDetailActivity.this, TestingResultActivity.class);
                        intent.putExtra("topic_id", arUrl[1]);

                        Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, anim);
                        finish();
                    }
                }else if (sUrl.contains("remind:")) {
                    Intent intent = new Intent(ProductLearningDetailActivity.this, RemindLessonActivity.class);
                    intent.putExtra("product_name", name);
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("product_type", "vocabulary");
                    intent.putExtra("rank", 0);

                    Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, anim);


                }else if (sUrl.contains("premium:")) {
                    Intent intent = new Intent(ProductLearningDetailActivity.this, PremiumActivity.class);
                    Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, anim);
                    finish();

                }else if (sUrl.contains("vip:")) {
                    Intent intent = new Intent(ProductLearningDetailActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "vocabulary");
                    intent.putExtra("course_slug", "");

                    Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, anim);
                    finish();

                } else if (sUrl.contains("product:")) {
                    // Format: product:<link>-<learned flag>
                    String sUrl1 = sUrl.replace("product:", "");
                    int num = sUrl1.lastIndexOf("-");

                    String sLink = sUrl1.substring(0, num);

                    String sSubStatus = sUrl1.substring(num+1);

                    if(sSubStatus.equalsIgnoreCase("1")){
                        // No topic_id is passed, so the new instance reads an empty id and builds
                        // its page from the link.
                        Intent intent = new Intent(ProductLearningDetailActivity.this, ProductLearningDetailActivity.class);
                        intent.putExtra("product_link", sLink);
                        intent.putExtra("topic_name", "");

                        Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, anim);
                        finish();
                    }else {
                        Intent intent = new Intent(ProductLearningDetailActivity.this, ProductNotLearnDetailActivity.class);
                        intent.putExtra("product_link", sLink);
                        intent.putExtra("topic_name", "");

                        Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, anim);
                        finish();
                    }


                } else if (sUrl.contains("payment-info:")) {
                    // Fields 2 to 5 of the colon split are read as course type, slug, id and
                    // package. These values are written to the inherited payment fields and also
                    // passed as extras.
                    String[] arUrl = sUrl.split(":");

                    Intent intent = new Intent(ProductLearningDetailActivity.this, PaymentCourseInfoActivity.class);


                    courseType = arUrl[2];
                    courseSlug = arUrl[3];
                    courseId = arUrl[4];
                    packageId = arUrl[5];
                    courseLearned = false;



                    intent.putExtra("course_type", courseType);
                    intent.putExtra("course_slug", courseSlug);
                    intent.putExtra("course_id", courseId);
                    intent.putExtra("package_id", packageId);
                    intent.putExtra("course_learned", courseLearned);

                    Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, anim);
                    finish();

                } else if(isInAppUrl(request.getUrl(), sUrl) || !sUrl.contains("http")){
                    if (sUrl.contains("http")) {
                        view.loadUrl(request.getUrl().toString());
                    }
                }else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
                    startActivity(i);
                }
                return true;
            }
        });
    }

    /**
     * Accepts only http or https URLs with a host. Hosts on the learnapp.example domain count as
     * in-app only when the URL carries mobile_info, so app-mode pages stay embedded. youtube.com
     * hosts always count as in-app.
     */
    private boolean isInAppUrl(Uri uri, String sUrl) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null
                || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        if (isHostInDomain(host, "learnapp.example")) {
            return sUrl.contains("mobile_info");
        }
        return isHostInDomain(host, "youtube.com");
    }

    private boolean isHostInDomain(String host, String domain) {
        // The leading dot restricts matching to real subdomains. "m.youtube.com" matches
        // "youtube.com", while "notyoutube.com" does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Walks the TabLayout's first child, the strip of tab views, and restyles every TextView
     * inside each tab. This has to run after the layout is inflated with its tabs.
     */
    private void customTabProduct(TabLayout tabProduct){
        ViewGroup vgTabs = (ViewGroup) tabProduct.getChildAt(0);
        int tabsCount = vgTabs.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vgTabs.getChildAt(j);
                int tabChildCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {

                        // Resources.getFont(int) exists only from API 26, so older devices keep
                        // the default typeface but still get the size and alignment.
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
     * Selecting tab index 1 fires the tab listener, which creates or shows the ranking fragment.
     * The layout must define at least two tabs.
     */
    public void viewTopicFragment(){
        if(tabProduct!=null) {
            tabProduct.getTabAt(1).select();

        }
    }

    /**
     * Builds a full-screen dialog with a transparent background that tells the user how many
     * lessons need review.
     */
    private void displayRemindMsg(int imRemindQuantity){

            final Dialog dialog = new Dialog(ProductLearningDetailActivity.this);
            // The no-title feature has to be requested before setContentView, which Android
            // rejects once content is set.
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.personal_remind_dialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            RelativeLayout rlRemind = dialog.findViewById(R.id.rlRemind);
            Button btnIgnore = dialog.findViewById(R.id.btnIgnore);
            Button btnReview = dialog.findViewById(R.id.btnReview);
            RelativeLayout rlReview = dialog.findViewById(R.id.rlReview);

            TextView tvContent = dialog.findViewById(R.id.tvContent);

            // The HTML message puts the lesson count inside a red font tag. FROM_HTML_MODE_LEGACY
            // turns the tag into a colored span.
            String sMsg = "Bạn có <font color='#FC4848'>"+imRemindQuantity+" bài học</font> cần ôn tập. Hãy ôn tập để giúp trí nhớ ngôn ngữ tốt hơn nhé!";
            tvContent.setText(Html.fromHtml(sMsg, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
            btnIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });


            // Review opens the same remind screen as the "remind:" URL, with the same extras, and
            // closes the dialog. This activity stays open.
            btnReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductLearningDetailActivity.this, RemindLessonActivity.class);
                    intent.putExtra("product_name", name);
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("product_type", "vocabulary");
                    intent.putExtra("rank", 0);

                   Bundle anim = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                   startActivity(intent, anim);
                   dialog.dismiss();
                }
            });

            // Tapping the root layout dismisses the dialog, which acts as tapping outside the
            // card.
            rlRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        // The dialog is skipped if the activity is finishing, for example after redirecting within
        // the 2-second delay, because showing a window for a closing activity can fail.
        if(!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }
    }
    /**
     * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp as day/month/year. With SimpleDateFormat, a
     * three-letter year field prints the full year. Unparseable input yields an empty string.
     */
    public String convertDate(String stringDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyy");
        try {
            return format.format(formatter.parse(stringDate));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * Whole days between two "yyyy-MM-dd HH:mm:ss" timestamps, as a string. Both are parsed in the
     * default time zone.
     */
    public String convertDays(String start, String end) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dateD = formatter.parse(start);
            Date dateE = formatter.parse(end);

            long diff = dateE.getTime() - dateD.getTime();

            // The division truncates toward zero. For example, 36 hours is 129,600,000 ms /
            // 86,400,000 = 1, and an end before the start gives a negative or zero count.
            int iDays = (int) (diff / (1000 * 60 * 60 * 24));
            return String.valueOf(iDays);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only when either timestamp fails to parse.
        return "";
    }



}
