/*
 * Shows a web checkout page for a purchase link and turns special links clicked inside it into app
 * actions, including an in-app billing purchase. onCreate reads the intent extras, builds and
 * connects the billing client and consumes leftover one-time purchases. addControls then loads the
 * page with the user's details in its query string and installs the link handler. A google-pay
 * link stores the order link and product id in fields, queries the product and launches the
 * billing flow. The result arrives in onPurchasesUpdated, which acknowledges the purchase, reports
 * its token through sendTokenToServer and consumes it. The fields purchaseToken, orderLink,
 * productId and deviceId carry state between these steps, so each must be set before the server
 * call reads it.
 */
package com.solvolor.voca.Controller.PremiumActivity;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentInternetBankingActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the billing client's purchase listener, so the result of every flow launched from
 * this activity comes back to onPurchasesUpdated here.
 */
public class OrderActivity extends BaseActivity implements PurchasesUpdatedListener {

    WebView wvContent;
    LoadingDialog loadingDialog;

    /**
     * Path segment read from the order_link extra; it follows /buy/ in the page URL and is also
     * passed on to the bank-payment screen.
     */
    String buyLink = "";
    /**
     * Optional extra; when it is non-empty it is appended as a second path segment of the page
     * URL.
     */
    String courseLink = "";
    /**
     * orderLink and productId are filled from the second and third colon-separated parts of a
     * google-pay link, and are later sent with the purchase token.
     */
    String orderLink = "";
    String productId = "";
    String deviceId = "";
    private BillingClient billingClient;
    /**
     * Set by handlePurchase just before sendTokenToServer reads it; it stays empty until a
     * purchase completes.
     */
    private String purchaseToken = "";

    /**
     * A product id listed here is queried and bought as a subscription; any other id is treated as
     * a one-time product.
     */
    String[] arrGoogleProductId = new String[]{};

    private final AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = billingResult -> {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            sendTokenToServer();
        }
    };

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity);


        //Get Data

        //Lấy link từ màn hình payment sử dụng để hiển thị
        buyLink = getIntent().getExtras().getString("order_link", "");
        // The optional extras sit inside try blocks, so a NullPointerException from a missing
        // bundle is ignored and beforePage and courseLink keep their previous values.
        try {
            beforePage = getIntent().getExtras().getString("before_page", "");
        } catch (NullPointerException ignored) {

        }

        try {
            courseLink = getIntent().getExtras().getString("course_link", "");
        } catch (NullPointerException ignored) {

        }

        // The billing library requires pending purchases to be enabled before build(); here they
        // are enabled for one-time products only. Auto reconnection lets calls made after a
        // disconnect re-establish the service.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                )
                .enableAutoServiceReconnection()
                .build();

        // The setup result is only logged; a failure triggers no retry and no message to the user.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "BillingClient ready");
                } else {
                    Log.w(TAG, "Billing setup failed: " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing service disconnected");
            }
        });

        //Tiêu thụ các giao dịch còn tồn để có thể mua lại
        QueryPurchasesParams ownedPurchasesParams =
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();

        // Each owned one-time purchase is consumed so the same product can be bought again; the
        // consume results are ignored.
        billingClient.queryPurchasesAsync(ownedPurchasesParams, (billingResult, list) -> {
            for (Purchase item : list) {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(item.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams, (billingResult1, s) -> {

                });
            }
        });

        addControls();
    }

    /**
     * Loads the checkout page, installs the link handler and shows a loading dialog that is hidden
     * after a fixed delay. The stored user info must hold user_id, login_token, first_name,
     * last_name and phone, because each value is read with toString() and a missing key throws.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void addControls() {

        //Lấy dữ liệu người dùng
        HashMap dataUserInfo = helperFunction.getDataUserInfo(this);

        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();
        String name = dataUserInfo.get("first_name").toString() + " " + dataUserInfo.get("last_name").toString();
        String phoneNumber = dataUserInfo.get("phone").toString();
        String email = helperFunction.getDataString(this, "email");

        // ANDROID_ID is kept in deviceId for the later server call.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        //Mapping
        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        // With no course link the page is /buy/<buyLink>?..., otherwise
        // /buy/<buyLink>/<courseLink>?.... Name, phone and email are URI-encoded, so a space in
        // the name becomes %20. The user id and login token are appended as they are.
        if (courseLink.isEmpty()) {
            wvContent.loadUrl("https://www.learning.example/buy/" + buyLink + "?app=1&v2=1&mobile_info=1&course_new=1&teachership=true&app=1&new=1&tab_info=full&device=android&user_name=" + Uri.encode(name) + "&phone_number=" + Uri.encode(phoneNumber) + "&email=" + Uri.encode(email) + "&user_id=" + userId + "&login_token=" + loginToken);
            // This logged copy of the URL leaves out the login token and the encoding.
            Log.d("order_link", "https://www.learning.example/buy/" + buyLink + "?app=1&v2=1&mobile_info=1&course_new=1&teachership=true&app=1&new=1&tab_info=full&device=android&user_name=" + name + "&phone_number=" + phoneNumber + "&email=" + email + "&user_id=" + userId);
        } else {
            wvContent.loadUrl("https://www.learning.example/buy/" + buyLink + "/" + courseLink + "?app=1&v2=1&mobile_info=1&course_new=1&teachership=true&app=1&new=1&tab_info=full&device=android&user_name=" + Uri.encode(name) + "&phone_number=" + Uri.encode(phoneNumber) + "&email=" + Uri.encode(email) + "&user_id=" + userId + "&login_token=" + loginToken);
        }

        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        //Quản lý sự kiện trong webview.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Returning true for every URL stops the WebView from navigating on its own. Each link
            // is matched against the branches in order, so a URL that contains several markers
            // takes the first branch it matches. Only logout: and captcha-success: must equal the
            // whole URL, ignoring case; the other markers may appear anywhere in it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                Log.d("order_link", url);
                if (url.contains("back:")) {
                    closePage();
                } else if (url.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.contains("google-pay:")) {
                    // Example: google-pay:ORD1:prod_a splits into three parts, giving orderLink
                    // ORD1 and productId prod_a. A link with fewer than three parts is ignored.
                    String[] array = url.split(":");
                    if (array.length >= 3) {
                        orderLink = array[1];
                        productId = array[2];
                        queryProductAndLaunch(productId);
                    }

                }  else if (url.contains("vip:")) {
                    // vip:X passes X as course_type, with an empty course_slug.
                    String[] array = url.split(":");
                    if (array.length >= 2) {
                        Intent trueIntent = new Intent(OrderActivity.this, StoreVipActivity.class);
                        trueIntent.putExtra("course_type", array[1]);
                        trueIntent.putExtra("course_slug", "");
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(trueIntent, bundle);
                    }
                }  else if (url.contains("nganluong") || url.contains("viettel")) {
                    Intent trueIntent = new Intent(OrderActivity.this, PaymentInternetBankingActivity.class);
                    trueIntent.putExtra("url", url);
                    trueIntent.putExtra("order_link", buyLink);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(trueIntent, bundle);

                    finish();
                } else if (url.contains("order-success")) {
                    // The whole success URL is handed over as success_link, and this screen
                    // closes.
                    Intent trueIntent = new Intent(OrderActivity.this, OrderSuccessActivity.class);
                    trueIntent.putExtra("success_link", url);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(trueIntent, bundle);

                    finish();
                } else if (url.contains("scholarship:")) {
                    Intent trueIntent = new Intent(OrderActivity.this, ScholarshipActivity.class);
                    trueIntent.putExtra("before_page", "premium");
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(trueIntent, bundle);

                    finish();
                } else if (url.contains("tel:")) {
                    // Example: tel:123 becomes a dial intent for 123. Only the text between the
                    // first and second colon is kept.
                    String[] array = url.split(":");
                    if (array.length >= 2) {
                        Uri u = Uri.parse("tel:" + array[1]);
                        Intent i = new Intent(Intent.ACTION_DIAL, u);
                        startActivity(i);
                    }
                } else if (url.contains("mailto:")) {
                    String[] array = url.split(":");
                    if (array.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + array[1]));
                        startActivity(intent);
                    }
                } else if (url.contains("suggest:")) {
                    Intent trueIntent = new Intent(OrderActivity.this, SuggestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(trueIntent, bundle);
                } else if (url.contains("story:")) {
                    // A story link always opens the same fixed project page in an outside viewer,
                    // whatever else the URL holds.
                    Uri u = Uri.parse("https://www.learning.example/project?mobile_info=1&course_new=1");
                    Intent in = new Intent(Intent.ACTION_VIEW, u);
                    startActivity(in);
                } else if ((url.contains("learning.example") && url.contains("mobile_info")) || url.contains("youtube") || url.contains("blog") || url.contains("double")) {
                    //Không dùng
                } else if (url.contains("http")) {
                    Uri u = Uri.parse(url);
                    Intent in = new Intent(Intent.ACTION_VIEW, u);
                    startActivity(in);
                }

                return true;
            }
        });

        // Hides the loading dialog after 3 seconds, whatever state the page is in. onPageFinished
        // does nothing, so this timer is the only thing that hides the dialog.
        loadingTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(OrderActivity.this);
            }
        }.start();
    }

    /**
     * finish() comes first, and the reverse slide animation is then applied to the closing
     * transition.
     */
    private void closePage() {
        finish();
        overridePendingTransition(R.anim.anim_in_left, R.anim.anim_out_right);
    }

    /**
     * Chooses SUBS or INAPP by whether pid is in arrGoogleProductId, then queries that single
     * product. When the query returns OK with a non-empty list, the purchase flow is launched with
     * the first entry. Nothing happens if the billing client was never created, and failed or
     * empty queries end silently.
     */
    private void queryProductAndLaunch(String pid) {
        Log.d("productId", pid);
        if (billingClient == null) return;

        boolean isSub = Arrays.asList(arrGoogleProductId).contains(pid);

        QueryProductDetailsParams params =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Arrays.asList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(pid)
                                                .setProductType(
                                                        isSub
                                                                ? BillingClient.ProductType.SUBS
                                                                : BillingClient.ProductType.INAPP)
                                                .build()
                                )
                        ).build();

        Log.d("productId2", String.valueOf(isSub));

        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {

            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable QueryProductDetailsResult queryProductDetailsResult) {

                if (billingResult.getResponseCode() != BillingResponseCode.OK || queryProductDetailsResult == null || queryProductDetailsResult.getProductDetailsList() == null || queryProductDetailsResult.getProductDetailsList().isEmpty())
                    return;

                ProductDetails productDetails = queryProductDetailsResult.getProductDetailsList().get(0);
                Log.d("productId1", String.valueOf(productDetails.getProductId()));
                launchPurchaseFlow(productDetails, isSub);
            }
        });
    }

    /**
     * A subscription needs an offer token, which is taken from its first offer; with no offers the
     * flow is not started. A one-time product needs no offer token. The returned result is only
     * logged, and the purchase outcome arrives later in onPurchasesUpdated.
     */
    private void launchPurchaseFlow(ProductDetails productDetails, boolean isSub) {

        Log.d("IAP", "ProductId: " + productDetails.getProductId());
        Log.d("IAP", "Title: " + productDetails.getTitle());
        Log.d("IAP", "Price: " + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice());

        BillingFlowParams.ProductDetailsParams.Builder productDetailsParamsBuilder =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails);

        if (isSub) {

            // ===== SUBS =====
            List<ProductDetails.SubscriptionOfferDetails> offers =
                    productDetails.getSubscriptionOfferDetails();

            if (offers == null || offers.isEmpty()) {
                return;
            }

            ProductDetails.SubscriptionOfferDetails offer = offers.get(0);
            productDetailsParamsBuilder.setOfferToken(offer.getOfferToken());

        }

        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(
                                Arrays.asList(productDetailsParamsBuilder.build())
                        )
                        .build();

        BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);

        Log.d("IAP_DEBUG", "Code: " + billingResult.getOnPurchasesUpdatedSubResponseCode());
        Log.d("IAP_DEBUG", "Msg: " + billingResult.getDebugMessage());
    }

    /**
     * Cancelled, failed or empty results are ignored. Only the last purchase in the list is
     * processed, and only when its state is PURCHASED, so pending purchases are not handled here.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {

        if (billingResult.getResponseCode() != BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            billingResult.getResponseCode();
            return;
        }

        Purchase purchase = purchases.get(purchases.size() - 1);
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            handlePurchase(purchase);
        }
    }

    /**
     * The token is stored first because sendTokenToServer reads the field rather than taking a
     * parameter. An unacknowledged purchase is acknowledged, and the token is sent and the
     * purchase consumed inside the callback, whatever the acknowledgement result. An already
     * acknowledged purchase goes straight to sending and consuming.
     */
    private void handlePurchase(Purchase purchase) {
        purchaseToken = purchase.getPurchaseToken();

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            if (!purchase.isAcknowledged()) {

                AcknowledgePurchaseParams params =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(params, billingResult -> {
                    sendTokenToServer();
                    consumePurchase(purchase);
                });

            } else {

                sendTokenToServer();
                consumePurchase(purchase);

            }
        }
    }

    /**
     * Consuming makes the one-time product buyable again; the result code is read and discarded.
     */
    private void consumePurchase(Purchase purchase) {
        ConsumeParams params =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        billingClient.consumeAsync(params, (billingResult, s) -> billingResult.getResponseCode());
    }

    /**
     * Hands user, device and purchase data to BaseAsyncTask in one map, with the endpoint stored
     * under the url key next to the request fields.
     */
    private void sendTokenToServer() {
        //Lấy dữ liệu người dùng
        HashMap dataUserInfo = helperFunction.getDataUserInfo(this);

        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("url", "https://home.learning.example/api/android-payment");
        hashMap.put("user_id", userId);
        hashMap.put("login_token", loginToken);
        hashMap.put("device", "android");
        hashMap.put("device_id", deviceId);
        hashMap.put("purchase_token", purchaseToken);
        hashMap.put("order_link", orderLink);
        hashMap.put("product_id", productId);
        hashMap.put("version_code", String.valueOf(62));

        // Without a connection the report is abandoned, with no retry and no message.
        if (!checkInternetConnection(this)) {
            return;
        }
        BaseAsyncTask task = new BaseAsyncTask(this, true);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status_code 1 leads anywhere: it opens the course management screen
                    // with type 1 and closes this screen, while other codes leave the user here. A
                    // missing or non-integer status_code throws JSONException, which is only
                    // printed.
                    Integer statusCode = Integer.valueOf(jsonObject.getInt("status_code"));

                    switch (statusCode) {
                        case 1:
                            Intent trueIntent = new Intent(OrderActivity.this, CourseManageActivity.class);
                            trueIntent.putExtra("type", 1);
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                            startActivity(trueIntent, bundle);

                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(hashMap);
    }

    /**
     * The billing connection is ended only when the client exists and reports ready.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }

    }
}
