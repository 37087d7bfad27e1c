/*
 * Shows one grammar product, taking its link and name from the intent extras. getProductData sends
 * a product-detail request and, without waiting for it, loads the product's web page into a
 * WebView. The response either sends the user to the product introduction screen and closes this
 * one, or adds the overview fragment, stores the trial, package and expiry flags, and may show a
 * review reminder at most once an hour per product name. The ranking tab fetches its data on first
 * selection through loadProductRanking, and tab changes then only show and hide the two fragments.
 * The WebView client reads marker strings in clicked URLs and opens the matching screen instead of
 * navigating.
 */
package com.solvolor.voca.Controller.Grammar.Product.Learning;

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
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.Fragment.ProductLearningOverviewFragment;
import com.solvolor.voca.Controller.Grammar.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductLearningActivity extends GrammarLearningBaseActivity {
    RelativeLayout rlClose;
    TabLayout tabProduct;
    TextView tvName;
    /**
     * Starts as the intent's product_name and is replaced by product_info.name from the detail
     * response, so later screens get the server's name.
     */
    String name = "";
    WebView wvContent;
    /**
     * Holds the raw detail response, written only when status_code is 1.
     */
    String jsInfo;
    int isExpired = 0;
    /**
     * Set to 1 only after a learned product's detail response has been handled; it stays 0 after
     * an error or a redirect.
     */
    int isLoaded = 0;
    int isTrial = 0;
    /**
     * Both fragments stay null until their request succeeds, which is why the tab listener checks
     * for null before showing or hiding them.
     */
    ProductLearningOverviewFragment productLearningOverviewFragment;
    ProductLearningRankingFragment productLearningRankingFragment;
    /**
     * Shared by both requests: each request replaces it, and each callback hides whichever dialog
     * the field holds when that callback runs.
     */
    LoadingDialog loadingDialog;
    /**
     * Set before the ranking request starts, so it is never sent twice; if it fails, the flag
     * stays true and later selections only show a fragment that exists.
     */
    boolean isLoadRanking = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_product_learning_activity);
        // The intent must carry extras; product_link and product_name fall back to empty strings
        // when their keys are missing.
        Bundle extras = getIntent().getExtras();
        productLink = extras.getString("product_link", "");
        name = extras.getString("product_name", "");
        // Views must be bound before addEvents attaches listeners to them and before
        // getProductData writes to tvName and wvContent, so the order of these calls matters.
        addControls();
        addEvents();
        customTabProduct(tabProduct);
        getProductData();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tabProduct = findViewById(R.id.tabProduct);
        tvName = findViewById(R.id.tvName);
        // Shows the caller's name right away; the detail response may replace it later.
        tvName.setText(name);
        wvContent = findViewById(R.id.wvContent);
    }

    private void addEvents() {
        closePage(rlClose);
        tabProduct.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Position 0 is the overview and every other position is the ranking. The first
                // ranking selection only starts the request, and that request's callback adds the
                // fragment itself.
                if (tab.getPosition() == 0) {
                    if (productLearningOverviewFragment != null) {
                        fragmentTransaction.show(productLearningOverviewFragment);
                    }
                } else {
                    if (!isLoadRanking) {
                        loadProductRanking();
                    } else {
                        if (productLearningRankingFragment != null) {
                            fragmentTransaction.show(productLearningRankingFragment);
                        }

                    }
                }
                // Also commits the empty transaction made on the first ranking selection, which
                // does nothing.
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Runs before onTabSelected for the new tab, so the old fragment is hidden before
                // the other is shown or requested.
                if (tab.getPosition() == 0) {
                    if (productLearningOverviewFragment != null) {
                        fragmentTransaction.hide(productLearningOverviewFragment);
                    }
                } else {
                    if (productLearningRankingFragment != null) {
                        fragmentTransaction.hide(productLearningRankingFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Sends the detail request and sets up the WebView at the same time; the page loads whatever
     * the request returns.
     */
    private void getProductData() {
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ProductLearningActivity.this, 2);
        // Fills inherited payment fields with this product and the fixed type "grammar".
        paymentProductLink = productLink;
        paymentProductType = "grammar";
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(ProductLearningActivity.this);
        params.put("url", "https://home.learn.example/api/grammar/product-detail");
        // The stored user info must contain user_id and login_token; a missing key makes toString
        // throw a NullPointerException here.
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("product_link", productLink);
        BaseAsyncTask syncGetOverallInfo = new BaseAsyncTask(ProductLearningActivity.this, false);
        syncGetOverallInfo.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                try {
                    JSONObject jsonObjectNew = new JSONObject(result);
                    // Only status_code 1 counts as success; any other value goes to redirectLogin.
                    int success = jsonObjectNew.getInt("status_code");
                    if (success == 1) {
                        jsInfo = result;
                        // If is_learned is absent, no fragment is added and the screen shows only
                        // the web page and tabs.
                        if (jsonObjectNew.has("is_learned")) {
                            if (!jsonObjectNew.getBoolean("is_learned")) {
                                //Mở trang giới thiệu!
                                Intent intent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", name);
                                Bundle bndlanimation = ActivityOptions.
                                        makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                startActivity(intent, bndlanimation);
                                // Execution continues after finish, so the loading dialog is still
                                // hidden further down.
                                finish(); //Không load cái nền
                            } else {
                                //Load dữ liệu!
                                productLearningOverviewFragment = new ProductLearningOverviewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("js_info", result);
                                productLearningOverviewFragment.setArguments(bundle);
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.add(R.id.rlContent, productLearningOverviewFragment);
                                // The response can arrive after the activity has saved its state,
                                // and commitAllowingStateLoss avoids the exception a plain commit
                                // would throw then.
                                fragmentTransaction.commitAllowingStateLoss();
                                // Each flag is optional, and a missing one keeps its current value
                                // (0 or the inherited default).
                                if (jsonObjectNew.has("is_trial")) {
                                    isTrial = jsonObjectNew.getInt("is_trial");
                                }
                                if (jsonObjectNew.has("is_has_package")) {
                                    isHasPackage = jsonObjectNew.getBoolean("is_has_package");
                                }
                                if (jsonObjectNew.has("is_expired")) {
                                    isExpired = jsonObjectNew.getInt("is_expired");
                                }
                                isLoaded = 1;
                                if (jsonObjectNew.has("product_info")) {
                                    String productInfo = jsonObjectNew.getString("product_info");
                                    // product_info is read as a string and parsed again as its own
                                    // JSON object.
                                    JSONObject jsonObjectNew1 = new JSONObject(productInfo);
                                    if (jsonObjectNew1.has("name")) {
                                        tvName.setText(jsonObjectNew1.getString("name"));
                                        name = jsonObjectNew1.getString("name");
                                    }

                                    //Chỉ hiển thị tối đa 1 lần trong 60 phút!
                                    String key = jsonObjectNew1.getString("name");
                                    // The product name is the preference key, so products with the
                                    // same name share one reminder timer. If name is missing,
                                    // getString throws and the catch block hides the dialog.
                                    String value = helperFunction.getDataString(ProductLearningActivity.this, key);
                                    if (value == "") {
                                        helperFunction.storeDataString(ProductLearningActivity.this, key, String.valueOf(System.currentTimeMillis()));
                                    } else {
                                        long timeNow = System.currentTimeMillis();
                                        long timeOld = Long.parseLong(value);
                                        // Both times are cut to whole seconds before the
                                        // subtraction. For example, old 3,600,000 ms and now
                                        // 7,200,500 ms give 7200 − 3600 = 3600, which is still
                                        // inside the window, while 3601 would go past it.
                                        long timeCheck = timeNow / 1000 - timeOld / 1000;
                                        // Inside the hour, the method returns early, so the dialog
                                        // is hidden here because the later hide call is skipped.
                                        // After the hour, the stored time is reset and the
                                        // reminder check goes on. On a first visit the time is
                                        // stored and the check goes on too.
                                        if (timeCheck <= 3600) {
                                            loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                                            return;
                                        } else {
                                            helperFunction.storeDataString(ProductLearningActivity.this, key, String.valueOf(System.currentTimeMillis()));
                                        }
                                    }
                                    // The reminder appears only for a positive remind_quantity,
                                    // and only after the throttle above has let this call through.
                                    if (jsonObjectNew.has("remind_quantity") && jsonObjectNew.getInt("remind_quantity") > 0) {
                                        int remindQuantity = jsonObjectNew.getInt("remind_quantity");
                                        // The no-argument Handler uses the calling thread's looper
                                        // and runs the dialog 2000 ms later; displayRemindMsg
                                        // checks isFinishing because the user may have left by
                                        // then.
                                        Handler h = new Handler();
                                        h.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                displayRemindMsg(remindQuantity);
                                            }
                                        }, 2000); // 2s

                                    }
                                }
                            }
                        }
                    } else {
                        redirectLogin(ProductLearningActivity.this);
                    }
                    // Runs in every case that did not return early: success, redirect and
                    // non-success.
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                }
            }
        });
        // The request runs in the background while the page below starts loading without waiting
        // for it.
        syncGetOverallInfo.execute(params);
        String user_id = dataUserInfo.get("user_id").toString();
        String login_token = dataUserInfo.get("login_token").toString();
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A fixed text zoom of 100 keeps the page from following the system font size setting.
        wvContent.getSettings().setTextZoom(100);
        // The page gets the user's credentials as query parameters, together with fixed flags for
        // the page.
        wvContent.loadUrl("https://www.learn.example/grammar/" + productLink + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&user_id=" + user_id + "&login_token=" + login_token);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Branches are tested in order with contains, so a URL with several markers takes
                // the first one that matches; "back:" or "login:" anywhere in the URL closes the
                // screen.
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
                    // Bỏ qua
                } else if (url.contains("store-detail:")) {
                    // Element 1 is the text between the first and second colon, e.g.
                    // "store-detail:abc" gives "abc". "store-detail:" alone splits to one element
                    // and is ignored.
                    String[] storeDetailArray = url.split(":");
                    if (storeDetailArray.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", storeDetailArray[1]);
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                //Mở trang giới thiệu!
                else if (url.contains("introduction:")) {
                    String[] introductionArray = url.split(":");
                    if (introductionArray.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, IntroductionActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", introductionArray[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    }
                }
                //Bài luyện tập!
                else if (url.contains("exercise:")) {
                    String[] exerciseArray = url.split(":");
                    if (exerciseArray.length >= 2) {
                        // "exercise:" and "exercised:" do not match each other, because
                        // "exercised:" has "d" before its colon, so each goes to its own inherited
                        // handler.
                        chooseLearning(ProductLearningActivity.this, productLink, exerciseArray[1], "");
                    }
                } else if (url.contains("exercised:")) {
                    String[] exerciseArray = url.split(":");
                    if (exerciseArray.length >= 2) {
                        chooseTestingLearning(ProductLearningActivity.this, productLink, exerciseArray[1], "");
                    }
                } else if (url.contains("testing:")) {
                    String[] testArray = url.split(":");
                    if (testArray.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, TestingActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", testArray[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    }
                } else if (url.contains("result:")) {
                    String[] resultArray = url.split(":");
                    if (resultArray.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, ResultActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", resultArray[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    }
                } else if (url.contains("remind:")) {
                    // Opens the review list with the same extras as the reminder dialog's review
                    // button, and keeps this screen open.
                    Intent intentReviewTask = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                    intentReviewTask.putExtra("product_name", name);
                    intentReviewTask.putExtra("product_link", productLink);
                    intentReviewTask.putExtra("product_type", "grammar");
                    intentReviewTask.putExtra("rank", 0);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intentReviewTask, bndlanimation);
                } else if (url.contains("premium:")) {
                    Intent intent = new Intent(ProductLearningActivity.this, PremiumActivity.class);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else if (url.contains("vip:")) {
                    Intent intent = new Intent(ProductLearningActivity.this, StoreVipActivity.class);
                    intent.putExtra("course_type", "grammar");
                    intent.putExtra("course_slug", "");
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else if (url.contains("product:")) {
                    // The payload is split at its last hyphen, so links may contain hyphens:
                    // "product:basic-grammar-1" gives the link "basic-grammar" and the flag "1". A
                    // payload with no hyphen gives index -1, and substring then throws.
                    String product = url.replace("product:", "");
                    int atIndex = product.lastIndexOf("-");
                    String product_link = product.substring(0, atIndex);
                    String is_has_package = product.substring(atIndex + 1);
                    // Only "1" reopens this learning screen for the new product; any other flag
                    // opens its introduction screen.
                    if (is_has_package.equalsIgnoreCase("1")) {
                        //Mở product học bình thường!
                        Intent intent = new Intent(ProductLearningActivity.this, ProductLearningActivity.class);
                        intent.putExtra("product_link", product_link);
                        intent.putExtra("product_name", "");
                        Bundle bndlanimation =
                                ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlanimation);
                        finish();
                    } else {
                        //Mở trang giới thiệu!
                        Intent intent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                        intent.putExtra("product_link", product_link);
                        intent.putExtra("product_name", "");
                        Bundle bndlanimation = ActivityOptions.
                                makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bndlanimation);
                        finish(); //Không load cái nền
                    }
                } else {
                    //Link bình thường!
                    Uri requestUri = request.getUrl();
                    String scheme = requestUri.getScheme();
                    String host = requestUri.getHost();
                    // Only http and https URLs count as web links. Other schemes with no marker
                    // are dropped.
                    boolean isWeb = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
                    if (isWeb && ((isHostOf(host, "learn.example") && url.contains("mobile_info")) || isHostOf(host, "youtube.com"))) {
                        view.loadUrl(request.getUrl().toString());
                    } else if (!isWeb) {
                        // Bỏ qua
                    } else {
                        Uri webpage = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        // Every other web link is handed to whatever app handles ACTION_VIEW, and
                        // this screen stays open.
                        startActivity(intent);
                    }
                }
                return true;
            }
        });
    }

    private static boolean isHostOf(String host, String domain) {
        if (host == null) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.ROOT);
        return lowerHost.equals(domain) || lowerHost.endsWith("." + domain);
    }

    /**
     * Called only from the tab listener, and only while isLoadRanking is still false.
     */
    private void loadProductRanking() {
        isLoadRanking = true;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(ProductLearningActivity.this);
        params.put("url", "https://home.learn.example/api/grammar/product/ranking");
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        params.put("product_link", productLink);
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(ProductLearningActivity.this, 1);
        BaseAsyncTask syncGetProductInfo = new BaseAsyncTask(ProductLearningActivity.this, false);
        syncGetProductInfo.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                try {
                    // Hidden before parsing so that neither a JSON error nor the login redirect
                    // leaves the dialog on screen.
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                    JSONObject jsonObjectNew = new JSONObject(result);
                    int success = jsonObjectNew.getInt("status_code");
                    if (success == 1) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        //Cập nhật vào fragment
                        productLearningRankingFragment = new ProductLearningRankingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", result);
                        productLearningRankingFragment.setArguments(bundle);
                        // Added to the same container as the overview; the overview was already
                        // hidden by onTabUnselected when this tab was chosen.
                        fragmentTransaction.add(R.id.rlContent, productLearningRankingFragment);
                        fragmentTransaction.commitAllowingStateLoss();
                    } else {
                        redirectLogin(ProductLearningActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        syncGetProductInfo.execute(params);
    }

    /**
     * Expects the TabLayout's first child to be the strip of tab views, with each tab a ViewGroup,
     * and styles every TextView found one level inside a tab.
     */
    private void customTabProduct(TabLayout tabProduct) {
        ViewGroup vg = (ViewGroup) tabProduct.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // Resources.getFont exists only from API 26, so older devices keep the default
                    // typeface but still get the size and alignment.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((TextView) tabViewChild).setTypeface(getResources().getFont(R.font.balootamma_semibold));
                    }
                    ((TextView) tabViewChild).setTextSize(13);
                    ((TextView) tabViewChild).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            }
        }
    }

    /**
     * Shows a full-screen bottom-sheet style dialog with the number of lessons due for review.
     */
    private void displayRemindMsg(int quantity) {
        // custom dialog
        final Dialog dialog = new Dialog(ProductLearningActivity.this);
        // A window feature must be requested before content is set, so this call has to come
        // before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_remind_dialog);
        // The transparent background and full-screen size let rlRemind cover the screen, so a tap
        // outside the card lands on rlRemind and dismisses the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlRemind = dialog.findViewById(R.id.rlRemind);
        Button btnIgnore = dialog.findViewById(R.id.btnIgnore);
        Button btnReview = dialog.findViewById(R.id.btnReview);
        RelativeLayout rlReview = dialog.findViewById(R.id.rlReview);
        TextView tvContent = dialog.findViewById(R.id.tvContent);
        // The count is put in a red font tag inside the HTML sentence; the two-argument fromHtml
        // with FROM_HTML_MODE_LEGACY needs API 24.
        tvContent.setText(Html.fromHtml("Bạn có <font color='#FC4848'>" + quantity + " bài học</font> cần ôn tập. Hãy ôn tập để giúp trí nhớ ngôn ngữ tốt hơn nhé!", Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the same extras as the "remind:" WebView marker, so both paths open the
                // same review screen.
                Intent intentReviewTask = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                intentReviewTask.putExtra("product_name", name);
                intentReviewTask.putExtra("product_link", productLink);
                intentReviewTask.putExtra("product_type", "grammar");
                intentReviewTask.putExtra("rank", 0);
                Bundle bndlanimation =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intentReviewTask, bndlanimation);
                dialog.dismiss();
            }
        });
        rlRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog runs 2 s after the response, and showing a dialog for an activity that is
        // finishing fails, so it is skipped then.
        if (!isFinishing()) {
            // The window animation must be set before show for it to apply when the dialog opens.
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }
    }
}
