/*
 * Shows a sentence-course product screen. On creation it reads the product link and name from the
 * intent extras, requests product details through BaseAsyncTask, and at the same time loads the
 * product's web page into a WebView. A successful detail response either sends a user who has not
 * yet learned the product to the introduction screen, or adds an overview fragment, records the
 * trial, package and expiry flags, and may schedule a review-reminder dialog. The ranking tab
 * fetches its data only on first selection; later tab switches just show and hide the two
 * fragments. Custom URL schemes clicked in the page are routed to other activities.
 */
package com.solvolor.voca.Controller.Sentence.Product.Learning;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Product.Learning.Fragment.ProductLearningOverviewFragment;
import com.solvolor.voca.Controller.Sentence.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningActivity extends SentenceLearningBaseActivity {
    RelativeLayout rlClose;
    TabLayout tabProduct;
    WebView wvContent;
    TextView tvName;

    LoadingDialog loadingDialog;
    String name = "";

    ProductLearningOverviewFragment productLearningOverviewFragment;
    ProductLearningRankingFragment productLearningRankingFragment;

    /**
     * Integer flags copied from the detail response when present; isLoaded becomes 1 once a
     * learned product's data has been parsed.
     */
    int isExpired = 0;
    int isLoaded = 0;
    int isTrial = 0;
    /**
     * Set before the ranking request starts, so later selections of the ranking tab show the
     * existing fragment instead of requesting again; nothing in this class resets it.
     */
    boolean isLoadRanking = false;

    /**
     * Raw JSON text of the last detail response whose status_code was 1.
     */
    String jsInfo;

    /**
     * Number of lessons due for review, kept in a field so the delayed runnable can read it two
     * seconds later.
     */
    int remindQuantity = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_product_learning_activity);
        // productLink is not declared here; it is inherited from SentenceLearningBaseActivity and
        // is read later by the request, the WebView URL and every routed intent.
        productLink = getIntent().getExtras().getString("product_link", "");
        name = getIntent().getExtras().getString("product_name", "");

        addControls();
        addEvents();
        customTabProduct(tabProduct);
        getProductData();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tabProduct = (TabLayout) findViewById(R.id.tabProduct);
        tvName = (TextView) findViewById(R.id.tvName);
        wvContent = (WebView) findViewById(R.id.wvContent);
        tvName.setText(name);
    }

    private void addEvents() {
        closePage(rlClose);
        tabProduct.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Position 0 is the overview; any other position is treated as the ranking tab.
                if (tab.getPosition() == 0) {
                    if (productLearningOverviewFragment != null) {
                        transaction.show(productLearningOverviewFragment);
                    }
                } else {
                    // On the first selection this transaction commits with nothing in it, because
                    // the ranking fragment is added later by loadProductRanking's callback.
                    if (!isLoadRanking) {
                        loadProductRanking();
                    } else {
                        if (productLearningRankingFragment != null)
                            transaction.show(productLearningRankingFragment);
                    }
                }
                transaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The null checks cover tabs switched before the matching response has created its
                // fragment.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    if (productLearningOverviewFragment != null) {
                        transaction.hide(productLearningOverviewFragment);
                    }
                } else {
                    if (productLearningRankingFragment != null) {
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
     * Shows the loading dialog, posts the detail request, then loads the web page without waiting
     * for that request to finish.
     */
    private void getProductData() {
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        // Inherited payment fields are pointed at this product with type "sentence".
        paymentProductLink = productLink;
        paymentProductType = "sentence";

        HashMap<String, String> hsDataPost = new HashMap<String, String>();
        // The user-info map must contain user_id and login_token; a missing key makes toString()
        // throw NullPointerException.
        HashMap hsDataUserInfo = helperFunction.getDataUserInfo(this);

        // The map carries the target endpoint under "url" alongside the posted fields.
        hsDataPost.put("url", "https://home.lingoapp.example/api/sentence/product-detail");
        hsDataPost.put("user_id", hsDataUserInfo.get("user_id").toString());
        hsDataPost.put("login_token", hsDataUserInfo.get("login_token").toString());
        hsDataPost.put("product_link", productLink);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ProductLearningActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsData = new JSONObject(data);
                    // A missing status_code makes getInt throw; the catch below still hides the
                    // loading dialog. Any code other than 1 goes to redirectLogin.
                    int statusCode = jsData.getInt("status_code");
                    if (statusCode == 1) {
                        jsInfo = data;
                        // If is_learned is absent, no fragment is added and the screen stays on
                        // the web content.
                        if (jsData.has("is_learned")) {
                            if (!jsData.getBoolean("is_learned")) {
                                // A product not yet learned goes to its introduction screen, and
                                // this activity finishes so back does not return here.
                                Intent intent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", name);
                                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                                startActivity(intent, bundle);
                                ProductLearningActivity.this.finish();
                            } else {
                                productLearningOverviewFragment = new ProductLearningOverviewFragment();
                                Bundle args = new Bundle();
                                // The fragment receives the whole raw response rather than parsed
                                // fields.
                                args.putString("js_info", data);
                                productLearningOverviewFragment.setArguments(args);

                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                transaction.add(R.id.rlContent, productLearningOverviewFragment);
                                // The response can arrive after the activity has saved its state,
                                // where commit() would throw IllegalStateException.
                                transaction.commitAllowingStateLoss();

                                if (jsData.has("is_trial")) {
                                    isTrial = jsData.getInt("is_trial");
                                }

                                if (jsData.has("is_has_package")) {
                                    isHasPackage = jsData.getBoolean("is_has_package");
                                }
                                if (jsData.has("is_expired")) {
                                    isExpired = jsData.getInt("is_expired");
                                }

                                isLoaded = 1;
                                if (jsData.has("product_info")) {
                                    // getString also returns the JSON text of a nested object, so
                                    // product_info parses here whether it arrives as a string or
                                    // as an object.
                                    String strProductInfo = jsData.getString("product_info");
                                    JSONObject jsProductInfo = new JSONObject(strProductInfo);
                                    if (jsProductInfo.has("name")) {
                                        tvName.setText(jsProductInfo.getString("name"));
                                        // The server's name replaces the one from the intent and
                                        // is what the remind intents later pass on.
                                        name = jsProductInfo.getString("name");
                                    }
                                    // The reminder is shown at most once per hour for each product
                                    String timeAwardNotify = helperFunction.getDataString(ProductLearningActivity.this, jsProductInfo.getString("name"));
                                    // On the first visit to a product, the current time is stored
                                    // and the reminder check below still runs.
                                    if (timeAwardNotify == "") {
                                        String time = String.valueOf(System.currentTimeMillis());
                                        helperFunction.storeDataString(ProductLearningActivity.this, jsProductInfo.getString("name"), time);
                                    } else {
                                        long now = System.currentTimeMillis();
                                        long dateSaved = Long.parseLong(timeAwardNotify);
                                        // Each timestamp is cut to whole seconds before
                                        // subtracting. Example: saved 1,000,000 ms and now
                                        // 3,700,999 ms gives 3700 - 1000 = 2700 ≤ 3600, so no
                                        // reminder; at 4,601,000 ms the difference is 3601, a new
                                        // time is stored and the reminder may be scheduled.
                                        if (now / 1000 - dateSaved / 1000 <= 3600) {
                                            // The return skips the hide call at the end of this
                                            // callback, so the dialog is hidden here first.
                                            loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                                            return;
                                        }
                                        String time = String.valueOf(System.currentTimeMillis());
                                        helperFunction.storeDataString(ProductLearningActivity.this, jsProductInfo.getString("name"), time);
                                    }

                                    // A reminder is scheduled only when remind_quantity is present
                                    // and above zero; it appears after a 2000 ms delay.
                                    if (jsData.has("remind_quantity") && jsData.getInt("remind_quantity") > 0) {
                                        remindQuantity = jsData.getInt("remind_quantity");
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayRemindMsg(remindQuantity);
                                            }
                                        }, 2000);
                                    }
                                }
                            }
                        }
                    } else {
                        redirectLogin(ProductLearningActivity.this);
                    }
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                }
            }
        });
        // The request runs asynchronously, so the WebView setup below begins before any response
        // arrives.
        baseAsyncTask.execute(hsDataPost);

        String userId = hsDataUserInfo.get("user_id").toString();
        String loginToken = hsDataUserInfo.get("login_token").toString();

        // The page needs JavaScript; text zoom is pinned at 100 percent.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // The user id and login token are passed to the page as query parameters.
        wvContent.loadUrl("https://www.lingoapp.example/sentence/" + productLink + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id=" + userId + "&login_token=" + loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every branch ends in return true, so the WebView never navigates by itself; only
                // branches that call view.loadUrl keep a page in it.
                String url = request.getUrl().toString();
                // Most checks use contains, so the first matching branch wins. For example,
                // "exercise:lesson-1" splits on ":" into ["exercise", "lesson-1"] and lesson-1
                // becomes the lesson link.
                if (url.contains("back:") || url.contains("login:")) {
                    ProductLearningActivity.this.finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.contains("captcha-success:") && url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("store-detail:")){
                    // Only the segment after the first colon is used; anything after a second
                    // colon is dropped.
                    String product[] = url.split(":");
                    if (product.length >=2) {
                        Intent intent = new Intent(ProductLearningActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link",product[1]);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent,bundle);
                    }
                } else if (url.contains("status-color:")) {
                    // ignored
                } else if (url.contains("introduction:")) {
                    String lesson[] = url.split(":");
                    if (lesson.length >=2) {
                        Intent intent = new Intent(ProductLearningActivity.this, IntroductionActivity.class);
                        intent.putExtra("product_link",productLink);
                        intent.putExtra("lesson_link",lesson[1]);
                        intent.putExtra("lesson_name","");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                        startActivity(intent,bundle);
                        ProductLearningActivity.this.finish();
                    }
                } else if (url.contains("exercise:")) {
                    String lesson[] = url.split(":");
                    if (lesson.length >=2) {
                        // The final argument to the inherited chooseLearning is 0 for "exercise:"
                        // and 1 for "exercised:".
                        chooseLearning(ProductLearningActivity.this, productLink, lesson[1], "", 0);
                    }
                } else if (url.contains("exercised:")) {
                    String lesson[] = url.split(":");
                    if (lesson.length >=2) {
                        chooseLearning(ProductLearningActivity.this, productLink, lesson[1], "", 1);
                    }
                } else if (url.contains("testing:")) {
                    String lesson[] = url.split(":");
                    if (lesson.length >=2) {
                        Intent intent = new Intent(ProductLearningActivity.this, TestingActivity.class);
                        intent.putExtra("product_link",productLink);
                        intent.putExtra("lesson_link",lesson[1]);
                        intent.putExtra("lesson_name","");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                        startActivity(intent,bundle);
                        ProductLearningActivity.this.finish();
                    }
                } else if (url.contains("result:")) {
                    String lesson[] = url.split(":");
                    if (lesson.length >=2) {
                        Intent intent = new Intent(ProductLearningActivity.this, ResultActivity.class);
                        intent.putExtra("product_link",productLink);
                        intent.putExtra("lesson_link",lesson[1]);
                        intent.putExtra("lesson_name","");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                        startActivity(intent,bundle);
                        ProductLearningActivity.this.finish();
                    }
                } else if (url.contains("remind:")) {
                    // Same destination and extras as the review button in displayRemindMsg, but
                    // this activity stays open.
                    Intent intent = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                    intent.putExtra("product_name",name);
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("product_type","sentence");
                    intent.putExtra("rank", 0);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                } else if (url.contains("vip:")) {
                    Intent intent = new Intent(ProductLearningActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "sentence");
                    intent.putExtra("course_slug", "");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                    ProductLearningActivity.this.finish();
                } else if (url.contains("premium:")) {
                    Intent intent = new Intent(ProductLearningActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    ProductLearningActivity.this.finish();
                } else if (url.contains("product:")) {
                    // The text after "product:" is split at its last dash. Example:
                    // "product:my-course-1" gives slug "my-course" and type "1", which reopens
                    // this activity; any other type opens the introduction screen. The text must
                    // contain a dash, since substring(0, -1) throws.
                    url = url.replace("product:", "");
                    int vitriGach = url.lastIndexOf("-");
                    String slug = url.substring(0, vitriGach);
                    String productType = url.substring(vitriGach + 1);
                    if (productType.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(ProductLearningActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link",slug);
                        intent.putExtra("product_name","");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                        startActivity(intent,bundle);
                        ProductLearningActivity.this.finish();
                    } else {
                        Intent intent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                        intent.putExtra("product_link",slug);
                        intent.putExtra("product_name","");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                        startActivity(intent,bundle);
                        ProductLearningActivity.this.finish();
                    }
                } else if((isWebHostOf(request.getUrl(), "lingoapp.example") && url.contains("mobile_info")) || isWebHostOf(request.getUrl(), "youtube.com") || !URLUtil.isNetworkUrl(url)) {
                    if (URLUtil.isNetworkUrl(url)) {
                        view.loadUrl(request.getUrl().toString());
                    }
                } else {
                    // Any other network URL goes to an external viewer; if no app can handle it,
                    // startActivity throws ActivityNotFoundException.
                    Uri webpage = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    /**
     * True only for http or https URLs whose lower-cased host equals the domain or ends with "."
     * plus it. Example: "m.youtube.com" matches, while "myyoutube.com" does not, because of the
     * dot.
     */
    private static boolean isWebHostOf(Uri uri, String domain) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        // Locale.ROOT keeps lower-casing independent of the device language.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Posts the ranking request and adds the ranking fragment when the response arrives.
     */
    private void loadProductRanking() {
        isLoadRanking = true;
        HashMap<String, String> hsDataPost = new HashMap<String, String>();
        HashMap hsDataUserInfo = helperFunction.getDataUserInfo(this);

        hsDataPost.put("url", "https://home.lingoapp.example/api/sentence/product/ranking");
        hsDataPost.put("user_id", hsDataUserInfo.get("user_id").toString());
        hsDataPost.put("login_token", hsDataUserInfo.get("login_token").toString());
        hsDataPost.put("product_link", productLink);

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(ProductLearningActivity.this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The dialog is hidden before parsing, so it closes even when the JSON is
                    // malformed.
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                    JSONObject jsData = new JSONObject(data);
                    int statusCode = jsData.getInt("status_code");
                    if (statusCode == 1) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        productLearningRankingFragment = new ProductLearningRankingFragment();
                        Bundle args = new Bundle();
                        args.putString("js_info", data);
                        productLearningRankingFragment.setArguments(args);
                        // The ranking fragment shares the container with the overview; the
                        // overview was already hidden when its tab was unselected.
                        transaction.add(R.id.rlContent, productLearningRankingFragment);
                        transaction.commitAllowingStateLoss();
                    } else {
                        redirectLogin(ProductLearningActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hsDataPost);
    }

    /**
     * Walks the TabLayout's first child, the tab strip, and styles every TextView inside each tab.
     * It applies the font only on API 26 and later, then sets the size to 13 sp and start
     * alignment. Only tabs that exist when it runs are styled.
     */
    private void customTabProduct(TabLayout tabProduct) {
        ViewGroup viewGroup = (ViewGroup) tabProduct.getChildAt(0);
        int tabsCount = viewGroup.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) viewGroup.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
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
     * Builds a full-screen dialog with a transparent background that offers to open the review
     * screen.
     */
    private void displayRemindMsg(int remindQuantity) {
        Dialog dialog = new Dialog(ProductLearningActivity.this);
        // requestFeature must come before setContentView, or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_remind_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlRemind = dialog.findViewById(R.id.rlRemind);
        Button btnIgnore = dialog.findViewById(R.id.btnIgnore);
        Button btnReview = dialog.findViewById(R.id.btnReview);
        RelativeLayout rlReview = dialog.findViewById(R.id.rlReview);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        // The lesson count is wrapped in a red font tag, which Html.fromHtml turns into a colored
        // span; this two-argument overload needs API 24.
        String htmlContent = "Bạn có <font color='#FC4848'>" + remindQuantity + " bài học</font> cần ôn tập. Hãy ôn tập để giúp trí nhớ ngôn ngữ tốt hơn nhé!";
        tvContent.setText(Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY),TextView.BufferType.SPANNABLE);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the review screen with the same extras as the "remind:" URL, then closes
                // the dialog.
                Intent intent = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                intent.putExtra("product_name",name);
                intent.putExtra("product_link", productLink);
                intent.putExtra("product_type","sentence");
                intent.putExtra("rank", 0);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                dialog.dismiss();
            }
        });

        // Tapping the layout around the content closes the dialog.
        rlRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The two-second delay can end after the activity has begun finishing, and showing a
        // dialog then can throw a BadTokenException.
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }
    }
}
