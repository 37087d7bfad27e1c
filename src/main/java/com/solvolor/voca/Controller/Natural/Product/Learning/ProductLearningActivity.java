/*
 * Shows a natural-English product the user has already started, or forwards to its introduction.
 * On create it requests the product details and, without waiting, loads the product's web page
 * into the WebView with the user's id and token. If the details report the product as not learned,
 * the activity hands off to the introduction screen and closes. Otherwise it adds the overview
 * fragment, records the trial, package and expiry flags, and may show a review reminder two
 * seconds later. The tabs switch between the overview and a ranking fragment, which is fetched the
 * first time its tab is chosen. Marker URLs from the WebView are caught and turned into navigation
 * to other screens.
 */
package com.solvolor.voca.Controller.Natural.Product.Learning;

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
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Natural.Product.Learning.Fragment.ProductLearningOverviewFragment;
import com.solvolor.voca.Controller.Natural.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two tab fragments are kept as fields so the tab listener can show or hide them after the
 * network callbacks have created them.
 */
public class ProductLearningActivity extends NaturalLearningBaseActivity {
    RelativeLayout rlClose;
    TextView tvName;
    TabLayout tabProduct;
    WebView wvContent;
    /**
     * Raw body of the product-detail response when status_code is 1. It is stored before the
     * learned check, so it is filled even when the activity then forwards to the introduction.
     */
    String jsInfo;

    ProductLearningOverviewFragment productLearningOverviewFragment;
    ProductLearningRankingFragment productLearningRankingFragment;

    LoadingDialog loadingDialog;

    /**
     * Starts as the product_name extra and is overwritten by the server's product.product_name. It
     * also serves as the preference key for the reminder timestamp, so that key follows the server
     * value whenever one is present.
     */
    String name = "";

    //trạng thái khóa học: 0 - chưa hết hạn, 1 - hết hạn
    int isExpired = 0;
    //trạng thái tải dữ liệu : 0 - chưa, 1 - đã tải thành công
    int isLoaded = 0;
    //trạng thái học trial
    int isTrial = 0;

    /**
     * Set to true as soon as the ranking request starts, so later selections of the ranking tab
     * only show the fragment and never request again.
     */
    boolean isLoadRanking = false;

    //số lượng bài học cần ôn tập
    int remindQuantity = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_product_learning_activity);

        // The intent must carry an extras bundle. Both values default to empty strings when their
        // keys are missing.
        productLink = getIntent().getExtras().getString("product_link", "");
        name = getIntent().getExtras().getString("product_name", "");

        // addControls binds the views that customTabProduct and getProductData use, so it must run
        // before them.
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

        // Position 0 is the overview, and every other position is treated as ranking. Selecting
        // and unselecting each commit their own transaction, so a tab switch hides the old
        // fragment and shows the new one.
        tabProduct.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                if (tab.getPosition() == 0) {
                    if (productLearningOverviewFragment != null) {
                        ft.show(productLearningOverviewFragment);
                    }
                } else {
                    // On the first visit to the ranking tab the fragment does not exist yet, so
                    // only the request starts and this transaction commits nothing. The fragment
                    // is added later, when the response arrives.
                    if (!isLoadRanking) {
                        loadProductRanking();
                    } else {
                        if (productLearningRankingFragment != null) {
                            ft.show(productLearningRankingFragment);
                        }
                    }
                }

                ft.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // The null checks are needed because the overview fragment exists only after a
                // learned product-detail response, and the ranking fragment only after a
                // successful ranking response.
                if (tab.getPosition() == 0) {
                    if (productLearningOverviewFragment != null) {
                        ft.hide(productLearningOverviewFragment);
                    }
                } else {
                    if (productLearningRankingFragment != null) {
                        ft.hide(productLearningRankingFragment);
                    }
                }

                ft.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void getProductData() {
        // The inherited payment fields are filled with this link and the fixed type
        // natural-english before any request is made.
        paymentProductLink = productLink;
        paymentProductType = "natural-english";

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 2);

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.app.example/api/natural-english/product-detail");
        // The stored user info must hold user_id and login_token. Calling toString on a missing
        // entry throws a NullPointerException.
        params.put("user_id", userInfo.get("user_id").toString());
        params.put("login_token", userInfo.get("login_token").toString());
        params.put("product_link", productLink);

        // Getting data
        BaseAsyncTask responseTask = new BaseAsyncTask(ProductLearningActivity.this, false);
        responseTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject js = new JSONObject(data);
                    Integer statusCode = js.getInt("status_code");
                    // Any status_code other than 1 goes to redirectLogin. In both cases the
                    // loading dialog is hidden at the end, except on the early return below.
                    if (statusCode == 1) {
                        jsInfo = data;

                        //is_learned == 0 -> Chưa học -> Intro;  == 1 -> Đã học -> overview
                        if (js.has("is_learned")) {
                            // When is_learned is 0, the same link and name are passed to the
                            // introduction screen and this activity closes.
                            if (js.getInt("is_learned") == 0) {
                                Intent intent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", name);
                                Bundle options = ActivityOptions.makeCustomAnimation(ProductLearningActivity.this.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                                startActivity(intent, options);
                                finish();
                            } else {
                                productLearningOverviewFragment = new ProductLearningOverviewFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("js_info", data);
                                productLearningOverviewFragment.setArguments(bundle);

                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.add(R.id.rlContent, productLearningOverviewFragment);
                                // commitAllowingStateLoss lets the fragment be added even when the
                                // response arrives after the activity state has been saved.
                                ft.commitAllowingStateLoss();

                                if (js.has("is_trial")) {
                                    isTrial = js.getInt("is_trial");
                                }

                                if (js.has("is_has_package")) {
                                    isHasPackage = js.getBoolean("is_has_package");
                                }

                                if (js.has("is_expired")) {
                                    isExpired = js.getInt("is_expired");
                                }

                                // isLoaded becomes 1 only on this learned branch.
                                isLoaded = 1;

                                if(js.has("product")) {
                                    // The product value is read as text and parsed again into its
                                    // own JSONObject.
                                    String product = js.getString("product");

                                    //Set tên của khóa học
                                    JSONObject pObj = new JSONObject(product);
                                    if(pObj.has("product_name")) {
                                        tvName.setText(pObj.getString("product_name"));
                                        name = pObj.getString("product_name");
                                    }

                                    //Kiểm tra key
                                    String checkDateCache = helperFunction.getDataString(ProductLearningActivity.this, name);
                                    if (checkDateCache == "") {
                                        helperFunction.storeDataString(ProductLearningActivity.this, name, String.valueOf(System.currentTimeMillis()));
                                    } else {
                                        long ms = System.currentTimeMillis();
                                        long msLast = Long.parseLong(checkDateCache);

                                        // Both times are cut to whole seconds before subtracting.
                                        // For example, 8,600,999 ms now and 5,000,000 ms stored
                                        // give 8600 - 5000 = 3600 seconds, which still counts as
                                        // within the hour.
                                        long second = (ms / 1000) - (msLast / 1000);
                                        // At 3600 seconds or less the method hides the dialog and
                                        // returns, so no reminder is scheduled and the stored time
                                        // is not refreshed. Past that, the time is refreshed and
                                        // the check continues.
                                        if (second <= 3600) {
                                            //Trong vòng 1 giờ kể từ lần trước thì không nhắc ôn tập
                                            loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                                            return;
                                        }
                                        else {
                                            helperFunction.storeDataString(ProductLearningActivity.this, name, String.valueOf(System.currentTimeMillis()));
                                        }
                                    }

                                    if(js.has("remind_quantity")) {
                                        // Only a positive remind_quantity schedules the dialog. It
                                        // runs two seconds later on a Handler bound to the current
                                        // thread's looper.
                                        if(js.getInt("remind_quantity") > 0) {
                                            remindQuantity = js.getInt("remind_quantity");
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    //delay 2 second to display
                                                    displayRemindMsg(remindQuantity);
                                                }
                                            }, 2000);
                                        }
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

        // The request runs asynchronously, and the WebView setup below proceeds without waiting
        // for it.
        responseTask.execute(params);

        //load web
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // The page URL carries the product link, a set of fixed flags, and the user id and login
        // token as query parameters.
        String url = "https://www.app.example/natural-english/" + productLink + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1"
                + "&user_id=" + userId
                + "&login_token=" + loginToken;
        wvContent.loadUrl(url);

        // Markers are checked in order and the first match wins. For example, a URL containing
        // both back: and product: just closes the page. Every branch returns true, so the WebView
        // never navigates on its own; allowed pages are loaded explicitly in the second-to-last
        // branch.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();

                // Most markers use contains, so they match anywhere in the URL. Only logout: and
                // captcha-success: must equal the whole URL, ignoring case.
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
                    // status-color: URLs are consumed with no action.
                    return true;

                } else if (url.contains("store-detail:")) {
                    // Splitting store-detail:abc on the colon gives abc as links[1]. A bare
                    // store-detail: splits into one element, because trailing empty strings are
                    // dropped, so nothing opens.
                    String links[] = url.split(":");
                    if (links.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", links[1]);
                        Bundle option = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, option);
                    }

                } else if (url.contains("introduction:")) {
                    // Opens the introduction for the lesson link after the colon, passes along
                    // this product's link, and closes this page.
                    String links[] = url.split(":");
                    if (links.length >= 2) {
                        Intent intent = new Intent(ProductLearningActivity.this, IntroductionActivity.class);
                        intent.putExtra("product_link", productLink);
                        intent.putExtra("lesson_link", links[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, options);
                        finish();
                    }

                } else if (url.contains("remind:")) {
                    // Uses the same extras as the reminder dialog's review button, but this page
                    // stays open.
                    Intent intentRemind = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                    intentRemind.putExtra("product_name", name);
                    intentRemind.putExtra("product_link", productLink);
                    intentRemind.putExtra("product_type", "natural-english");
                    intentRemind.putExtra("rank", 0);

                    Bundle optionRemind = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intentRemind, optionRemind);

                } else if (url.contains("premium:")) {
                    Intent intentPremium = new Intent(ProductLearningActivity.this, PremiumActivity.class);
                    Bundle optionPremium = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intentPremium, optionPremium);
                    finish();

                } else if (url.contains("vip:")) {
                    Intent intentVip = new Intent(ProductLearningActivity.this, StoreVipActivity.class);
                    intentVip.putExtra("course_type", "natural");
                    intentVip.putExtra("course_slug", "");
                    Bundle optionsVip = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intentVip, optionsVip);
                    finish();

                } else if (url.contains("product:")) {
                    // The payload is a link, a dash and a flag, and must contain a dash. It is
                    // split at the last dash so links with dashes stay whole:
                    // product:basic-english-1 gives the link basic-english and the flag 1.
                    String productPayload = url.replace("product:", "");

                    int dashIndex = productPayload.lastIndexOf("-");
                    String link = productPayload.substring(0, dashIndex);

                    String isLearned = productPayload.substring(dashIndex + 1);

                    // Flag 1 reopens this activity for that link. Any other flag opens the product
                    // introduction. Both paths close the current page.
                    if(isLearned.equalsIgnoreCase("1")) {
                        Intent intentProduct = new Intent(ProductLearningActivity.this, ProductLearningActivity.class);
                        intentProduct.putExtra("product_link", link);
                        // The name is passed empty, and the new instance fills it from the
                        // server's product_name.
                        intentProduct.putExtra("product_name", "");
                        Bundle option = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentProduct, option);
                        finish();
                    } else {
                        Intent introProductIntent = new Intent(ProductLearningActivity.this, ProductIntroductionActivity.class);
                        introProductIntent.putExtra("product_link", link);
                        introProductIntent.putExtra("product_name", "");
                        Bundle option_1 = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(introProductIntent, option_1);
                        finish();
                    }

                } else if (url.contains("app.example") && url.contains("mobile_info") || url.contains("youtube") || !url.contains("http")) {
                    if (url.contains("http")) {
                        view.loadUrl(request.getUrl().toString());
                    }

                } else {
                    // Any remaining URL is handed to the system through ACTION_VIEW.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
                return true;
            }
        });
    }

    /**
     * Called only on the first selection of the ranking tab. On status 1 it adds the ranking
     * fragment with the raw response as js_info. The fragment appears because added fragments
     * start shown, and the tab listener hides it when the tab is left.
     */
    private void loadProductRanking() {
        isLoadRanking = true;

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(this);
        params.put("url", "https://home.app.example/api/natural-english/product-ranking");
        params.put("user_id", userInfo.get("user_id").toString());
        params.put("login_token", userInfo.get("login_token").toString());
        params.put("product_link", productLink);

        // loadingDialog is a shared field, so from here on any hide call in the product-detail
        // callback acts on this new dialog.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        // Getting data
        BaseAsyncTask responseTask = new BaseAsyncTask(ProductLearningActivity.this, false);
        responseTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The dialog is hidden before parsing, so it closes whatever the status or
                    // parse result.
                    loadingDialog.hideLoadingScreenDialog(ProductLearningActivity.this);
                    JSONObject js = new JSONObject(data);
                    Integer statusCode = js.getInt("status_code");
                    if (statusCode == 1) {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();

                        productLearningRankingFragment = new ProductLearningRankingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("js_info", data);
                        productLearningRankingFragment.setArguments(bundle);
                        ft.add(R.id.rlContent, productLearningRankingFragment);
                        ft.commitAllowingStateLoss();
                    } else {
                        redirectLogin(ProductLearningActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        responseTask.execute(params);
    }

    private void customTabProduct(TabLayout tabLayout) {
        // Walks the TabLayout's internal views, treating child 0 as the strip of tab views. Each
        // TextView inside a tab gets size 13 and start alignment, plus the semi-bold font on API
        // 26 and later, where Resources.getFont exists. It runs once from onCreate, so only tabs
        // present at that time are styled.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);

            int tabChildrenCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildrenCount; i++) {
                View viewTab = vgTab.getChildAt(i);
                if (viewTab instanceof TextView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Typeface typeface = getResources().getFont(R.font.balootamma_semibold);
                        ((TextView) viewTab).setTypeface(typeface);
                    }
                    ((TextView) viewTab).setTextSize(13);
                    ((TextView) viewTab).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            }
        }
    }

    /**
     * Builds a full-screen dialog with a transparent background from the reminder layout. The
     * message puts the count in red through HTML; for example, 3 shows as a red "3 bài học".
     * Ignore, the backdrop and Review each dismiss it, and Review first opens the review screen
     * for this product.
     */
    private void displayRemindMsg(int remindQuantity) {
        Dialog dialog = new Dialog(this);
        // requestFeature must be called before setContentView on the dialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_remind_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout rlRemind = (RelativeLayout) dialog.findViewById(R.id.rlRemind);
        Button btnIgnore = (Button) dialog.findViewById(R.id.btnIgnore);
        Button btnReview = (Button) dialog.findViewById(R.id.btnReview);
        RelativeLayout rlReview = (RelativeLayout) dialog.findViewById(R.id.rlReview);

        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        String contentStr = "Bạn có " + "<font color='#FC4848'>" + remindQuantity  + " bài học</font> cần ôn tập. Hãy ôn tập để giúp trí nhớ ngôn ngữ tốt hơn nhé!";
        tvContent.setText(Html.fromHtml(contentStr, Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Intent to RemindLessonActivity
                Intent intentRemind = new Intent(ProductLearningActivity.this, RemindLessonActivity.class);
                intentRemind.putExtra("product_name", name);
                intentRemind.putExtra("product_link", productLink);
                intentRemind.putExtra("product_type", "natural-english");
                intentRemind.putExtra("rank", 0);

                Bundle optionRemind = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intentRemind, optionRemind);

                dialog.dismiss();
            }
        });

        rlRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The delayed call can arrive after the user has left, so the dialog is not shown once the
        // activity is finishing. The slide animation is set on the window attributes before show.
        if(!ProductLearningActivity.this.isFinishing()) {
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.windowAnimations = R.style.dialogBottomAnimation;
            dialog.show();
        }
    }
}
