/*
 * Shows the payment page for one order and turns what happens on that page into native actions.
 * onCreate reads the order id and other extras, binds the WebView, then getProduct starts a
 * background fetch of the order's details and, without waiting for it, loads the order's web page.
 * The WebView client intercepts every navigation and maps marker URLs to closing the screen,
 * logging out, prompting login, confirming a captcha, opening an online-banking fragment, opening
 * course management after success, or dialing a number. Order fields filled from the server reply
 * (listProductId, productLink, contact details, methodId, promotionCode) feed three payment
 * requests that post to one endpoint and differ in extra fields and in how they handle the reply.
 * A static MeObserver publishes the user's coin balance whenever a payment reply carries one.
 */
package com.solvolor.voca.Controller.PaymentActivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.PaymentMethodRecycleAdapter;
import com.solvolor.voca.BaseAdapter.PromotionAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.BankCodeModel;
import com.solvolor.voca.BaseModel.PaymentMethodModel;
import com.solvolor.voca.BaseModel.PaymentPromotionModel;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PaymentOnlineBankingFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.ExpandableHeightGridView;
import com.solvolor.voca.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {
    /**
     * Hosts the order page. Every navigation it attempts goes through shouldOverrideUrlLoading in
     * getProduct.
     */
    WebView wvContent;
    ExpandableHeightGridView gvBanking;
    int productId;
    /**
     * Filled from order_info.list_product_id in the order reply. It is sent as the link parameter
     * of each payment request and passed to the banking fragment.
     */
    String listProductId = "";
    String productName = "";
    String productLink = "";
    String type = "";
    /**
     * Set from the order reply or by updatePrice.
     */
    public int price = 0;
    int priceStore = 0;
    /**
     * Chooses the branch in payment() and is sent as payment_method. It starts at 2 and is
     * overwritten by updateArrayListPaymentMethods with the id of the last visible method.
     */
    int methodId = 2;
    String phoneNumber = "";
    String fullName = "";
    String address = "";
    String email = "";
    int userCoin = 0;
    String promotionCode = "";
    /**
     * Static, so a value left by an earlier instance outlives it. onCreate resets it to "01" each
     * time the screen opens. homePayment and transferPayment read it directly, and payment()
     * passes it to onlineBankingPayment.
     */
    public static String bankCode = "01";
    int discount = 0;
    /**
     * One-based index into the price array read by updatePrice. homePayment and transferPayment
     * also send it as product_type.
     */
    int productType = 1;
    double discountPercent = 0;
    int discountQuantity = 2;
    int feeShip = 20000;
    int freeShipValue = 299000;
    int productQuantity = 1;
    LoadingDialog loadingDialog;
    ArrayList<PaymentPromotionModel> arrayListPaymentPromotions;
    ArrayList<PaymentMethodModel> arrayListPaymentMethods;
    ArrayList<BankCodeModel> arrayListBankCodes;
    DecimalFormat formatter;
    String hotline = "";
    /**
     * One instance shared by the whole process. onlineBankingPayment pushes the new coin balance
     * into it, and getObserver hands it to listeners.
     */
    public static MeObserver mPaymentMeObserver = new MeObserver();
    int isVip = 0;
    String orderId = "";
    /**
     * Numeric order record id taken from the reply's id key. It is the int extra handed to
     * CourseManageActivity, distinct from the string orderId used in requests and the page URL.
     */
    int orderRecordId = 0;
    /**
     * Index in the raw JSON array, which also counts entries dropped by the id filter. It can
     * therefore differ from the item's index in arrayListPaymentMethods.
     */
    int methodPosition = 0;
    int learningTime = 0;
    PaymentMethodRecycleAdapter paymentMethodRecycleAdapter;
    PaymentOnlineBankingFragment paymentOnlineBankingFragment;
    PromotionAdapter promotionAdapter;
    int currentPromotionPosition = 0;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_activity);
        // Groups digits in threes with the locale's grouping separator; with a comma separator
        // 1234567 formats as "1,234,567".
        formatter = new DecimalFormat("#,###,###");
        // getExtras() returns null for an intent without extras, so the launching screen must
        // always supply a bundle. Missing keys fall back to the defaults given here.
        orderId = getIntent().getExtras().getString("order_id", "");
        type = getIntent().getExtras().getString("type", "");
        courseType = getIntent().getExtras().getString("course_type", "");
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        courseId = getIntent().getExtras().getString("course_id", "");
        packageId = getIntent().getExtras().getString("package_id", "");
        courseLearned = getIntent().getExtras().getBoolean("course_learned", false);
        // The hotline is only used in the note text of the transfer instruction dialogs.
        hotline = helperFunction.getDataString(this, "hotline");
        // Resets the shared static so each visit starts from the default bank code.
        bankCode = "01";
        // addControls must run before getProduct, which configures and loads wvContent and would
        // otherwise dereference null.
        addControls();
        getProduct();
        addEvents();
    }

    /**
     * Add controls
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void addControls() {
        // Only the WebView is bound. getProduct sets its settings and client.
        wvContent = (WebView) findViewById(R.id.wvContent);
    }

    //region => Add events
    private void addEvents() {
    }
    //endregion

    @SuppressLint("SetJavaScriptEnabled")
    private void payment() {
        // Ids 3, 9 and 10 go to transferPayment. Id 7 goes to homePayment, but only when an
        // address is known. Id 6 sends nothing. Every other id, including ones not listed, takes
        // the online-banking path with the current bankCode; for example the default methodId 2
        // with bankCode "01" calls onlineBankingPayment("01").
        switch (methodId) {
            case 1:
                onlineBankingPayment(bankCode);
                break;
            case 2:
                onlineBankingPayment(bankCode);
                break;
            case 3:
                transferPayment();
                break;
            case 4:
                onlineBankingPayment(bankCode);
                break;
            case 5:
                onlineBankingPayment(bankCode);
                break;
            case 6:
                break;
            case 7:
                // address comes from user_address in the order reply. When it is empty, a long
                // toast asks for an address and no request is sent.
                if (!address.isEmpty()) {
                    homePayment();
                } else {
                    Toast.makeText(this, "Vui lòng nhập địa chỉ của bạn", Toast.LENGTH_LONG).show();
                }
                break;
            case 8:
                onlineBankingPayment(bankCode);
                break;
            case 9:
                transferPayment();
                break;
            case 10:
                transferPayment();
                break;
            default:
                onlineBankingPayment(bankCode);
                break;
        }

    }

    /**
     * Starts the order-details request and, in the same call, loads the web page for the order.
     * The reply only fills fields; it does not touch the page.
     */
    private void getProduct() {
        // When offline it returns before the request and before the WebView is loaded, so the page
        // stays empty.
        if (!checkInternetConnection(this)) return;
        // Kept in a field so the asynchronous callback can hide the same dialog instance.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> dataUser = helperFunction.getDataUserInfo(this);
        // The endpoint travels in the same map as the request parameters, under the key url.
        hashMap.put("url", "https://home.lingoapp.example/api/get-payment-by-order-id");
        // The stored user info must hold user_id and login_token; a missing key gives null, and
        // toString() then throws NullPointerException.
        hashMap.put("user_id", dataUser.get("user_id").toString());
        hashMap.put("login_token", dataUser.get("login_token").toString());
        hashMap.put("order_id", orderId);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    // The dialog is hidden before parsing, so it is cleared even when the reply is
                    // not valid JSON.
                    loadingDialog.hideLoadingScreenDialog(PaymentActivity.this);
                    JSONObject jsonObject = new JSONObject(data);
                    // Only status_code 1 is accepted. Any other reply, or one without that key,
                    // leaves every field at its previous value. Inside, each key is optional and a
                    // missing one keeps the field's default.
                    if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                        if (jsonObject.has("user_coin")) {
                            userCoin = jsonObject.getInt("user_coin");
                        }
                        if (jsonObject.has("product_name")) {
                            productName = jsonObject.getString("product_name");
                        }
                        if (jsonObject.has("product_link")) {
                            productLink = jsonObject.getString("product_link");
                        }
                        if (jsonObject.has("product_id")) {
                            productId = jsonObject.getInt("product_id");
                        }
                        if (jsonObject.has("id")) {
                            orderRecordId = jsonObject.getInt("id");
                        }
                        if (jsonObject.has("learning_time")) {
                            learningTime = jsonObject.getInt("learning_time");
                        }
                        if (jsonObject.has("user_name")) {
                            fullName = jsonObject.getString("user_name");
                        }
                        if (jsonObject.has("phone_number")) {
                            phoneNumber = jsonObject.getString("phone_number");
                        }
                        if (jsonObject.has("email")) {
                            email = jsonObject.getString("email");
                        }
                        if (jsonObject.has("user_address")) {
                            address = jsonObject.getString("user_address");
                        }
                        if (jsonObject.has("product_benefit")) {

                        }
                        if (jsonObject.has("price")) {
                            price = jsonObject.getInt("price");
                        }
                        if (jsonObject.has("price_store")) {
                            priceStore = jsonObject.getInt("price_store");
                        }
                        if (jsonObject.has("order_info")) {
                            // The order_info value is read as text and parsed as its own JSON
                            // object, from which only list_product_id is taken.
                            JSONObject jsonObject1 = new JSONObject(jsonObject.getString("order_info"));
                            if (jsonObject1.has("list_product_id")) {
                                listProductId = jsonObject1.getString("list_product_id");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // execute returns at once, and the reply is delivered later through the listener. The
        // WebView setup below therefore runs before the order fields are filled, and any
        // navigation caught before the reply uses their defaults, such as productId 0.
        baseAsyncTask.execute(hashMap);
        /*GetWebView*/
        String user_id = dataUser.get("user_id").toString();
        String login_token = dataUser.get("login_token").toString();
        // The page needs scripts, and its scripts produce the marker URLs handled below.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A fixed 100 percent zoom keeps the page from scaling with the system font size setting.
        wvContent.getSettings().setTextZoom(100);
        // The page URL combines orderId with the stored user_id and login_token as query
        // parameters, plus fixed flags that select the app layout.
        wvContent.loadUrl("https://www.lingoapp.example/payment-complete/" + orderId + "?app=1&mobile_info=1&course_new=1&app=1&new=1&tab_info=full&device=android&user_id=" + user_id + "&login_token=" + login_token);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // Only the request-based overload is overridden, and the platform calls it from API 24
            // onward. On older versions the string-based overload runs with its default behaviour.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    // Decoding lets markers match even when the page percent-encodes them. For
                    // example, "...success%7C7" decodes to "...success|7", which the success
                    // checks below can see.
                    String url = URLDecoder.decode(request.getUrl().toString(), "UTF-8");
                    // The checks run top to bottom and the first match wins. Most use contains, so
                    // a marker anywhere in the URL counts. The logout and captcha checks need the
                    // whole URL to equal the marker, ignoring case.
                    if (url.contains("back:")) {
                        finish();
                        overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                    } else if (url.equalsIgnoreCase("logout:")) {
                        logout();
                    } else if (url.contains("login-message:")) {
                        loginDialog();
                    } else if (url.equalsIgnoreCase("captcha-success:")) {
                        checkCaptchaRight();
                    } else if (url.contains("nganluong")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putInt("product_id", productId);
                        bundle.putString("list_product_id", listProductId);
                        bundle.putString("product_link", productLink);
                        bundle.putString("order_id", orderId);
                        paymentOnlineBankingFragment = new PaymentOnlineBankingFragment();
                        paymentOnlineBankingFragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
                        // Replaces whatever fragment currently sits in rlContent, sliding the new
                        // one in from the right.
                        fragmentTransaction.replace(R.id.rlContent, paymentOnlineBankingFragment);
                        // A plain commit is used here because this callback runs while the page is
                        // in use. The network callback in onlineBankingPayment instead allows
                        // state loss.
                        fragmentTransaction.commit();
                    } else if (url.contains("success|7")) {
                        Intent intent = new Intent(PaymentActivity.this, CourseManageActivity.class);
                        // Passes the numeric record id, not the string orderId. If the order reply
                        // has not arrived yet, this is still 0.
                        intent.putExtra("order_id", orderRecordId);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        // Closing this screen after starting the next one removes the payment page
                        // from the back stack.
                        finish();
                    } else if (url.contains("success|9")) {
                        Intent intent = new Intent(PaymentActivity.this, CourseManageActivity.class);
                        intent.putExtra("order_id", orderRecordId);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    } else if (url.contains("success|3")) {
                        Intent intent = new Intent(PaymentActivity.this, CourseManageActivity.class);
                        intent.putExtra("order_id", orderRecordId);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    } else if (url.contains("success|10")) {
                        Intent intent = new Intent(PaymentActivity.this, CourseManageActivity.class);
                        intent.putExtra("order_id", orderRecordId);
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent, bundle);
                        finish();
                    } else if (url.contains("tel:")) {
                        // Splits on colons and dials only the second piece; for example "tel:0123"
                        // gives ["tel", "0123"] and dials "tel:0123". Any later colon-separated
                        // piece is dropped, and a URL with nothing after the colon dials nothing.
                        String[] str = url.split(":");
                        if (str.length >= 2) {
                            Uri parse = Uri.parse("tel:" + str[1]);
                            // ACTION_DIAL only opens the dialer with the number filled in. It
                            // places no call, so it needs no call permission.
                            Intent intent = new Intent(Intent.ACTION_DIAL, parse);
                            startActivity(intent);
                        }

                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported, so this catch exists only because decode declares
                    // the checked exception.
                    e.printStackTrace();
                }
                // Returning true for every URL stops the WebView from navigating itself, so any
                // URL that matches no marker is simply ignored.
                return true;
            }
        });
    }

    /**
     * Reads only the element at index productType - 1; for example productType 2 takes element 1.
     * If the array is shorter than that, productType is not positive, or the text is not valid
     * JSON, price and priceStore stay unchanged.
     */
    private void updatePrice(String jsonArrayString) {
        if (isJSONValid(jsonArrayString)) {
            //@formatter:off
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (productType > 0 && i == (productType - 1)) {
                            if (jsonObject.has("price")) {
                                price = jsonObject.getInt("price");
                            }
                            if (jsonObject.has("price_store")) {
                                priceStore = jsonObject.getInt("price_store");
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //@formatter:on
        }
    }

    /**
     * Rebuilds the list from scratch, so invalid JSON leaves it empty. Entries without an id, or
     * with id 6, are skipped. For example [{id:2,visible:true},{id:6},{id:3,visible:true}] yields
     * methods 2 and 3, with methodId 3 and methodPosition 2.
     */
    private void updateArrayListPaymentMethods(String jsonArrayString) {
        arrayListPaymentMethods = new ArrayList<>();
        if (isJSONValid(jsonArrayString)) {
            //@formatter:off
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("id") && jsonObject.getInt("id") != 6) {
                            PaymentMethodModel paymentMethodModel = new PaymentMethodModel();
                            if (jsonObject.has("id")) {
                                paymentMethodModel.setMethodId(jsonObject.getInt("id"));
                                if (jsonObject.has("visible")) {
                                    paymentMethodModel.setVisible(jsonObject.getBoolean("visible"));
                                    // Each visible entry overwrites methodId and methodPosition,
                                    // so the last visible entry in the array is selected. If no
                                    // entry is visible, both keep their earlier values.
                                    if (jsonObject.getBoolean("visible")) {
                                        methodId = jsonObject.getInt("id");
                                        methodPosition = i;
                                    }
                                }
                            }
                            if (jsonObject.has("name")) {
                                paymentMethodModel.setName(jsonObject.getString("name"));
                            }
                            if (jsonObject.has("image_mobile")) {
                                paymentMethodModel.setImgUrl(jsonObject.getString("image_mobile"));
                            }
                            arrayListPaymentMethods.add(paymentMethodModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //@formatter:on
        }
    }

    /**
     * Rebuilds the promotion list. Every array element becomes a model, and missing keys leave
     * that model's defaults in place.
     */
    private void updateArrayListPaymentPromotions(String jsonArrayString) {
        arrayListPaymentPromotions = new ArrayList<>();
        if (isJSONValid(jsonArrayString)) {
            //@formatter:off
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        PaymentPromotionModel paymentPromotionModel = new PaymentPromotionModel();
                        if (jsonObject.has("code")) {
                            paymentPromotionModel.setCode(jsonObject.getString("code"));
                        }
                        if (jsonObject.has("value")) {
                            paymentPromotionModel.setValue(jsonObject.getInt("value"));
                        }
                        if (jsonObject.has("description")) {
                            paymentPromotionModel.setDescription(jsonObject.getString("description"));
                        }
                        arrayListPaymentPromotions.add(paymentPromotionModel);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //@formatter:on
        }
    }

    /**
     * Rebuilds the bank list. Only entries with an id are kept, and the id is read as a string.
     */
    private void updateArrayListBankCodes(String jsonArrayString) {
        arrayListBankCodes = new ArrayList<>();
        if (isJSONValid(jsonArrayString)) {
            //@formatter:off
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayString);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("id")) {
                            BankCodeModel bankCodeModel = new BankCodeModel();
                            if (jsonObject.has("id")) {
                                bankCodeModel.setId(jsonObject.getString("id"));
                            }
                            arrayListBankCodes.add(bankCodeModel);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //@formatter:on
        }
    }

    /**
     * The parameter shadows the static bankCode, so the code sent is whatever the caller passes.
     * Unlike the other two requests, it does not send product_type.
     */
    public void onlineBankingPayment(String bankCode) {
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> dataUser = helperFunction.getDataUserInfo(this);
        hashMap.put("url", "https://home.lingoapp.example/api/payment-by-id");
        hashMap.put("user_id", dataUser.get("user_id").toString());
        hashMap.put("login_token", dataUser.get("login_token").toString());
        hashMap.put("link", listProductId);
        hashMap.put("product_link", productLink);
        hashMap.put("phone_number", phoneNumber);
        hashMap.put("full_name", fullName);
        hashMap.put("email", email);
        hashMap.put("payment_method", String.valueOf(methodId));
        hashMap.put("bank_code", bankCode);
        hashMap.put("product_quantity", String.valueOf(productQuantity));
        hashMap.put("note", "App android");

        // The promotion code is added only when one is set. An empty code leaves the key out of
        // the request entirely.
        if (!promotionCode.isEmpty()) {
            hashMap.put("promotion_code", promotionCode);
        }
        // A local dialog, separate from the field, captured by the callback. Overlapping requests
        // therefore each hide their own spinner.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    loadingDialog.hideLoadingScreenDialog(PaymentActivity.this);
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                        // A reply with payment_success is handled as settled in the app, and
                        // payment_url is then ignored. Only a reply without payment_success opens
                        // the gateway page.
                        if (jsonObject.has("payment_success")) {
                            if (jsonObject.has("user_coin")) {
                                userCoin = jsonObject.getInt("user_coin");
                                // Publishes the new balance to every registered observer, whether
                                // or not the payment itself succeeded.
                                mPaymentMeObserver.setValue(userCoin);
                            }
                            // Only the value 1 shows the success dialog. Other values update the
                            // balance silently.
                            if (jsonObject.getInt("payment_success") == 1) {
                                displayCardSuccessDialog();
                            }
                        } else if (jsonObject.has("payment_url")) {
                            String payment_url = jsonObject.getString("payment_url");
                            Bundle bundle = new Bundle();
                            bundle.putString("url", payment_url);
                            bundle.putInt("product_id", productId);
                            bundle.putString("list_product_id", listProductId);
                            bundle.putString("product_link", productLink);
                            bundle.putString("order_id", orderId);
                            paymentOnlineBankingFragment = new PaymentOnlineBankingFragment();
                            paymentOnlineBankingFragment.setArguments(bundle);
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
                            fragmentTransaction.replace(R.id.rlContent, paymentOnlineBankingFragment);
                            // Allows state loss because the reply can arrive after the activity
                            // has saved its state, where a plain commit would throw
                            // IllegalStateException.
                            fragmentTransaction.commitAllowingStateLoss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hashMap);
    }

    /**
     * Sends the same parameters as onlineBankingPayment plus product_type, reading the static
     * bankCode. On success, it shows the server's home_content text in a dialog. A reply without
     * that key shows nothing.
     */
    public void homePayment() {
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> dataUser = helperFunction.getDataUserInfo(this);
        hashMap.put("url", "https://home.lingoapp.example/api/payment-by-id");
        hashMap.put("user_id", dataUser.get("user_id").toString());
        hashMap.put("login_token", dataUser.get("login_token").toString());
        hashMap.put("link", listProductId);
        hashMap.put("product_link", productLink);
        hashMap.put("phone_number", phoneNumber);
        hashMap.put("full_name", fullName);
        hashMap.put("email", email);
        hashMap.put("payment_method", String.valueOf(methodId));
        hashMap.put("bank_code", bankCode);
        hashMap.put("product_type", String.valueOf(productType));
        hashMap.put("product_quantity", String.valueOf(productQuantity));
        hashMap.put("note", "App android");

        if (!promotionCode.isEmpty()) {
            hashMap.put("promotion_code", promotionCode);
        }
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    loadingDialog.hideLoadingScreenDialog(PaymentActivity.this);
                    if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                        if (jsonObject.has("home_content")) {
                            codSuccessDialog(jsonObject.getString("home_content"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hashMap);
    }

    /**
     * Sends the same parameters as homePayment. A reply with status_code 1 only shows a short
     * toast; no other reply field is read.
     */
    public void transferPayment() {
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, String> dataUser = helperFunction.getDataUserInfo(this);
        hashMap.put("url", "https://home.lingoapp.example/api/payment-by-id");
        hashMap.put("user_id", dataUser.get("user_id").toString());
        hashMap.put("login_token", dataUser.get("login_token").toString());
        hashMap.put("link", listProductId);
        hashMap.put("product_link", productLink);
        hashMap.put("phone_number", phoneNumber);
        hashMap.put("full_name", fullName);
        hashMap.put("email", email);
        hashMap.put("payment_method", String.valueOf(methodId));
        hashMap.put("bank_code", bankCode);
        hashMap.put("product_type", String.valueOf(productType));
        hashMap.put("product_quantity", String.valueOf(productQuantity));
        hashMap.put("note", "App android");
        if (!promotionCode.isEmpty()) {
            hashMap.put("promotion_code", promotionCode);
        }
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, true);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    loadingDialog.hideLoadingScreenDialog(PaymentActivity.this);
                    if (jsonObject.has("status_code") && jsonObject.getInt("status_code") == 1) {
                        Toast.makeText(PaymentActivity.this, "Order Thanh Cong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(hashMap);
    }

    private void displayCardSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        // requestFeature must be called before setContentView, or the platform throws, so the
        // title is removed first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_card_success_dialog);
        // The transparent window background lets the layout's own shape and margins show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The animation style is set on the window's live attributes, so it applies to this
        // dialog's show and dismiss.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
        // Looked up after show(), when the content view is attached. The button only dismisses the
        // dialog.
        AppCompatButton btnView = (AppCompatButton) dialog.findViewById(R.id.btnView);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the text the server sent as home_content, with one button that only closes the dialog.
     */
    private void codSuccessDialog(String msg) {
        //@formatter:off
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_home_success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //@formatter:on
    }

    /**
     * Full-screen instructions for a transfer to a phone-number account, built from the given
     * recipient number and name. The sample line shows what to write in the transfer note, and the
     * note gives the stored hotline.
     */
    private void momoSuccessDialog(String account_number, String account_name) {
        //@formatter:off
        final Dialog dialog = new Dialog(this, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.momo_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
        final RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        TextView tvAccountNumber = (TextView)dialog.findViewById(R.id.tvAccountNumber);
        TextView tvAccountName = (TextView)dialog.findViewById(R.id.tvAccountName);
        TextView tvSample = (TextView)dialog.findViewById(R.id.tvSample);
        TextView tvNote = (TextView)dialog.findViewById(R.id.tvNote);
        tvAccountNumber.setText("Số điện thoại người nhận: " + account_number);
        tvAccountName.setText("Tên tài khoản người nhận: " + account_name);
        tvSample.setText("Ví dụ: " + email + " - " + phoneNumber + " - " + productName );
        tvNote.setText("Lưu ý: Bạn có thể liên hệ với LingoApp qua số hotline " + hotline + " để hỗ trợ tốt hơn.");
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //@formatter:on
    }

    /**
     * The same layout pattern as the previous dialog, adding bank name and branch in one line as
     * "bank chi nhánh branch".
     */
    private void bankingSuccessDialog(String account_number, String account_name, String bank_name, String bank_branch) {
        //@formatter:off
        final Dialog dialog = new Dialog(this, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.banking_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
        final RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        TextView tvAccountNumber = (TextView)dialog.findViewById(R.id.tvAccountNumber);
        TextView tvAccountName = (TextView)dialog.findViewById(R.id.tvAccountName);
        TextView tvBanking = (TextView)dialog.findViewById(R.id.tvBanking);
        TextView tvSample = (TextView)dialog.findViewById(R.id.tvSample);
        TextView tvNote = (TextView)dialog.findViewById(R.id.tvNote);
        tvAccountNumber.setText("Số tài khoản: " + account_number);
        tvAccountName.setText("Tên tài khoản: " + account_name);
        tvBanking.setText("Ngân hàng: " + bank_name + " chi nhánh " + bank_branch);
        tvSample.setText("Ví dụ: " + email + " - " + phoneNumber + " - " + productName );
        tvNote.setText("Lưu ý: Bạn có thể liên hệ với LingoApp qua số hotline " + hotline + " để hỗ trợ tốt hơn.");
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //@formatter:on
    }

    /**
     * Builds English labels for an international transfer. The address parameter shadows the
     * address field, so the passed value is shown. add_info is shown verbatim.
     */
    private void westernUnionSuccessDialog(String account_number, String account_name, String swift_code, String bank_name, String address, String add_info) {
        //@formatter:off
        final Dialog dialog = new Dialog(this, R.style.full_screen);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.western_union_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
        final RelativeLayout rlClose = (RelativeLayout)dialog.findViewById(R.id.rlClose);
        TextView tvAccountNumber = (TextView)dialog.findViewById(R.id.tvAccountNumber);
        TextView tvAccountName = (TextView)dialog.findViewById(R.id.tvAccountName);
        TextView tvBanking = (TextView)dialog.findViewById(R.id.tvBanking);
        TextView tvCode = (TextView)dialog.findViewById(R.id.tvCode);
        TextView tvAddress = (TextView)dialog.findViewById(R.id.tvAddress);
        TextView tvMessage = (TextView)dialog.findViewById(R.id.tvMessage);
        tvAccountNumber.setText("Account number: " + account_number);
        tvAccountName.setText("Name of account: " + account_name);
        tvBanking.setText("Name of bank: " + bank_name);
        tvCode.setText("Swift code: " + swift_code);
        tvAddress.setText("Address: " + address);
        tvMessage.setText(add_info);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //@formatter:on
    }

    /**
     * Returns the process-wide instance, so listeners registered here see every balance change
     * from any PaymentActivity.
     */
    public static MeObserver getObserver() {
        return mPaymentMeObserver;
    }

    /**
     * A java.util.Observable that holds the latest coin balance and passes it to observers as the
     * notify argument.
     */
    public static class MeObserver extends Observable {
        private int value = 0;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            // setChanged must come before notifyObservers, which otherwise notifies no one.
            // Because it is called every time, setting the same value again still notifies.
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }
}
