/*
 * Loads a topic's payment data from the server and walks the user through a series of fragments
 * that each replace the single rlContent container: payment method, phone number, promotion code,
 * and then a card, bank-code, online-banking or bank-transfer step. The fields work as shared
 * state for the whole flow: the server response fills productId, price, lists and flags, and each
 * public add* method, called as the user moves forward, records its input (methodId, phone,
 * promotionCode) for later steps to read. pageIndex records the visible step, so the close button
 * can move back one step or leave the activity. Payment requests post the collected fields, push
 * the returned coin balance into a static observer, and on success show a dialog that navigates
 * away when dismissed.
 */
package com.solvolor.voca.Controller.PaymentActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.BankCodeModel;
import com.solvolor.voca.BaseModel.PaymentCardModel;
import com.solvolor.voca.BaseModel.PaymentMethodModel;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.BankCodeFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.BankTransferFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PaymentCardFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PaymentMethodFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PaymentOnlineBankingFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PaymentProductFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PhoneNumberFragment;
import com.solvolor.voca.Controller.PaymentActivity.PaymentFragment.PromotionFragment;
import com.solvolor.voca.Controller.PremiumActivity.VIPDeailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivityBK extends BaseActivity {

    //init
    RelativeLayout rlClose;
    ImageView imgAvatar;
    /**
     * Comes from the launching intent and is sent with the product request; it is also passed to
     * every detail screen this activity opens.
     */
    String topicId;
    /**
     * Defaults to 100 and keeps that value if a successful response has no cardExchange key; it
     * goes to the method and card fragments as card_exchange.
     */
    int cardExchange = 100;
    /**
     * Starts as the productInfo price, and updatePrice may then replace it with the price of the
     * entry that matches productType.
     */
    public int price = 0;
    /**
     * Set to 1 by the server for VIP products; it selects the VIP branch of the close button and
     * of the success dialog, and changes the dialog button's label.
     */
    int isProductVip = 0;

    PaymentMethodFragment paymentMethodFragment;
    //list Payment method
    ArrayList<PaymentMethodModel> arrayListPaymentMethods;

    /**
     * Defaults to "01" until addPhoneNumberContentFragment stores the method the user picked;
     * addPaymentContentFragment routes on this value.
     */
    String methodId = "01";
    /**
     * Cleared each time the phone step opens and set when the promotion step opens, so it always
     * holds the number from the most recent pass through the phone step.
     */
    String phone = "";
    /**
     * Filled from userDetail.me_xu in the product response and replaced by meCoin after a payment
     * request.
     */
    int userCoin = 0;

    PhoneNumberFragment phoneNumberFragment;
    PromotionFragment promotionFragment;
    PaymentCardFragment paymentCardFragment;
    BankCodeFragment bankCodeFragment;
    PaymentOnlineBankingFragment paymentOnlineBankingFragment;
    // List Payment Card
    ArrayList<PaymentCardModel> arrayListPaymentCards;
    // List Bank code
    ArrayList<BankCodeModel> arrayListBankCodes;

    /**
     * Stays empty until a product response with product_id comes back, and the close button does
     * nothing while it is empty.
     */
    String productId = "";

    /**
     * 1 = method page, 2 = phone page, 3 = promotion page, 4 = a payment page. The close handler
     * reads it to choose which page to show next.
     */
    int pageIndex = 1;

    /**
     * Reset to empty when the promotion page opens; payment requests send promotion_code only when
     * it is non-empty.
     */
    String promotionCode = "";

    //bank code
    String bankCode = "01";

    //transfer content
    String transferContent = "";

    PaymentProductFragment paymentProductFragment;
    /**
     * Static, so every instance of this activity in the process shares one observer and its last
     * value; payment responses write the new coin balance into it.
     */
    public static PaymentActivity.MeObserver mPaymentMeObserver = new PaymentActivity.MeObserver();

    BankTransferFragment bankTransferFragment;
    /**
     * Initial value comes from the intent, and addPaymentMethodContentFragment can overwrite it.
     * As a 1-based index it picks the matching price entry in updatePrice, and it is sent as
     * product_type in payment requests.
     */
    int productType = 0;
    /**
     * When 1, closing the first page calls closePage instead of opening a product detail screen.
     */
    int isEnhanceProduct = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before addControls looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_bk);

        // getExtras() is dereferenced directly, so the launching intent must carry extras; the
        // defaults cover only missing keys.
        topicId = getIntent().getExtras().getString("topic_id", "");
        productType = getIntent().getExtras().getInt("product_type", 0);

        // Views are bound before getProduct, because getProduct loads the avatar into imgAvatar
        // straight away.
        addControls();
        getProduct();
        addEvents();
    }

    /**
     * Binds the close button and the avatar image; the content container rlContent is reached only
     * through fragment transactions.
     */
    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
    }

    /**
     * Wires the close button to move back one step, or to leave the flow from the first page.
     */
    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before a product response has set productId, a tap is ignored.
                if (!productId.isEmpty()) {
                    // On the first page the activity finishes and opens a screen chosen by product
                    // kind: VIP detail, closePage for enhance products, or one of two product
                    // detail screens depending on whether the topic is being learned.
                    if (pageIndex == 1) {
                        //nếu payment de thi mo lai de vip
                        if (isProductVip == 1) {
                            Intent intent = new Intent(PaymentActivityBK.this, VIPDeailActivity.class);
                            intent.putExtra("topic_id", topicId);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bndlanimation);
                            finish();
                        } else {
                            //neu la mua san pham tang cuong thi close bo qua buoc chuyen qua che do luyen tap
                            if (isEnhanceProduct == 1) {
                                closePage(rlClose);
                            } else {
                                //neu san pham chua hoc thi qua man chua hoc
                                if(!((VocaApplication)(getApplication())).getArrLearningTopic().contains(topicId)){
                                    Intent intent = new Intent(PaymentActivityBK.this, ProductNotLearnDetailActivity.class);
                                    intent.putExtra("topic_id", topicId);
                                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                                    startActivity(intent, bndlanimation);
                                    finish();
                                } else {
                                    Intent intent = new Intent(PaymentActivityBK.this, ProductLearningDetailActivity.class);
                                    intent.putExtra("topic_id", topicId);
                                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                                    startActivity(intent, bndlanimation);
                                    finish();
                                }
                            }
                        }
                    } else {
                        // A backward step reuses the forward builders with animationStatus 2,
                        // which selects the slide-from-left animations. Page 2 returns to the
                        // method list and keeps the current productType.
                        if (pageIndex == 2) {
                            addPaymentMethodContentFragment(2, productType);
                        } else {
                            // Page 3 returns to the phone step with the stored methodId. Any other
                            // index (the payment pages, 4) returns to the promotion step and keeps
                            // the entered phone.
                            if (pageIndex == 3) {
                                addPhoneNumberContentFragment(2, methodId);
                            } else {
                                addPromotionrContentFragment(2, phone);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends one request for the topic's payment data. The response callback fills the shared
     * fields and then shows the first page. With no connection it returns at once, and no fragment
     * is added.
     */
    private void getProduct() {
        if(!checkInternetConnection(this)) {
            return;
        }

        HashMap<String, String> mapData = new HashMap<String, String>();
        // user_id, login_token and avatar are read with toString() and no null check, so the
        // stored user info must contain all three keys.
        Map<String, String> mapUserInfoData = helperFunction.getDataUserInfo(this);

        mapData.put("url", "https://home.wordstudy.example/api/get-payment");
        mapData.put("user_id", mapUserInfoData.get("user_id").toString());
        mapData.put("login_token", mapUserInfoData.get("login_token").toString());
        mapData.put("topic_id", topicId);

        // An empty avatar URL skips the image load, and the view keeps whatever the layout gives
        // it.
        String imgAvatarUrl = mapUserInfoData.get("avatar").toString();
        if(!imgAvatarUrl.isEmpty()) {
            displayImage(this, imgAvatar, imgAvatarUrl, 0, 0, true);
        }

        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // A malformed body or a wrong value type raises JSONException. Parsing then stops
                // where it failed and only the stack trace is printed, so fields already set keep
                // their new values.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("isSuccess")) {
                        // Only a response with isSuccess == 1 fills the lists and shows the method
                        // page. Any other value still records price and productId, which enables
                        // the close button, but adds no fragment.
                        if (jsonObject.getInt("isSuccess") == 1) {
                            if (jsonObject.has("cardExchange")) {
                                cardExchange =jsonObject.getInt("cardExchange");
                            }
                            if (jsonObject.has("isProductVip")) {
                                isProductVip = jsonObject.getInt("isProductVip");
                            }
                            if(jsonObject.has("isEnhanceProduct")) {
                                isEnhanceProduct = jsonObject.getInt("isEnhanceProduct");
                            }
                            //user detail
                            if (jsonObject.has("userDetail")) {
                                // userDetail is read as a string and parsed again as its own
                                // object, so it may come either as a nested object or as a
                                // JSON-encoded string.
                                JSONObject jsonSubObject = new JSONObject(jsonObject.getString("userDetail"));
                                if (jsonSubObject.has("me_xu")) {
                                    userCoin = jsonSubObject.getInt("me_xu");
                                }
                            }

                            //product info
                            if (jsonObject.has("productInfo")) {
                                JSONObject jsonSubObject = new JSONObject(jsonObject.getString("productInfo"));
                                // Order matters here: the base price is set first, and updatePrice
                                // below can then replace it with the entry for this productType.
                                if (jsonSubObject.has("price")) {
                                    price = jsonSubObject.getInt("price");
                                }
                                if (jsonSubObject.has("product_id")) {
                                    productId = jsonSubObject.getString("product_id");
                                }
                                if(jsonSubObject.has("product_type")) {
                                    updatePrice(jsonSubObject.getString("product_type"));
                                }
                            }


                            if (jsonObject.has("paymentMethod")) {
                                updateArrayListPaymentMethods(jsonObject.getString("paymentMethod"));
                            }

                            if (jsonObject.has("paymentCard")) {
                                updateArrayListPaymentCards(jsonObject.getString("paymentCard"));
                            }

                            if (jsonObject.has("bankCode")) {
                                updateArrayListBankCodes(jsonObject.getString("bankCode"));
                            }

                            if(jsonObject.has("bankingTransfer")) {
                                transferContent = jsonObject.getString("bankingTransfer");
                            }

                            // animationStatus 1 slides the page in from the right. It runs only
                            // after every list above has been built, so the fragment receives the
                            // lists from this response.
                            addPaymentMethodContentFragment(1, productType);
                        } else {
                            if (jsonObject.has("productInfo")) {
                                JSONObject jsonSubObject = new JSONObject(jsonObject.getString("productInfo"));
                                if (jsonSubObject.has("price")) {
                                    price = jsonSubObject.getInt("price");
                                }
                                if (jsonSubObject.has("product_id")) {
                                    productId = jsonSubObject.getString("product_id");
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(mapData);
    }

    /**
     * Replaces price with the price of the array element at index productType - 1. For example,
     * productType 2 with [{price:50},{price:80}] gives 80. productType 0, or an index past the
     * end, leaves the productInfo price unchanged.
     */
    private void updatePrice(String productDetail) {
        if(isJSONValid(productDetail)) {
            try {
                JSONArray jsonArray = new JSONArray(productDetail);
                if(jsonArray.length() > 0) {
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if(productType > 0 && i == (productType - 1)) {
                            if(jsonObject.has("price")) {
                                price = jsonObject.getInt("price");
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A new empty list is created first, so a string that isJSONValid rejects gives an empty list,
     * not the previous one. Each element becomes one card model, and missing keys leave that
     * model's default values.
     */
    private void updateArrayListPaymentCards(String paymentCardString) {
        arrayListPaymentCards = new ArrayList<>();

        if (isJSONValid(paymentCardString)) {
            try {
                JSONArray jsonArray = new JSONArray(paymentCardString);
                if(jsonArray.length() > 0) {
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        PaymentCardModel paymentCard = new PaymentCardModel();
                        if(jsonObject.has("card_code")) {
                            paymentCard.setCardCode(jsonObject.getString("card_code"));
                        }

                        if(jsonObject.has("card_name")) {
                            paymentCard.setCardName(jsonObject.getString("card_name"));
                        }

                        if(jsonObject.has("card_image")) {
                            paymentCard.setImgUrl(jsonObject.getString("card_image"));
                        }

                        arrayListPaymentCards.add(paymentCard);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the method list from scratch and drops entries that have no id or whose id is 4. For
     * example, ids [1, 4, 7] give a list with 1 and 7.
     */
    private void updateArrayListPaymentMethods(String methodString) {
        arrayListPaymentMethods = new ArrayList<>();
        if(isJSONValid(methodString)) {
            try {
                JSONArray jsonArray = new JSONArray(methodString);

                if(jsonArray.length() > 0) {
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if(jsonObject.has("id")) {
                            int id = jsonObject.getInt("id");
                            // neu la id = 4 thi k display
                            if(id != 4) {
                                PaymentMethodModel paymentMethod = new PaymentMethodModel();
                                if (jsonObject.has("id")) {
                                    paymentMethod.setId(jsonObject.getInt("id"));
                                }
                                if (jsonObject.has("name")) {
                                    paymentMethod.setName(jsonObject.getString("name"));
                                }

                                arrayListPaymentMethods.add(paymentMethod);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps only elements that have an id, and stores only that id as a string; any other keys in
     * an element are ignored.
     */
    private void updateArrayListBankCodes(String bankCodeString) {
        arrayListBankCodes = new ArrayList<>();

        if(isJSONValid(bankCodeString)) {
            try {
                JSONArray jsonArray = new JSONArray(bankCodeString);
                if(jsonArray.length() > 0) {
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        if(jsonObject.has("id")) {
                            BankCodeModel bankCode = new BankCodeModel();

                            if(jsonObject.has("id")) {
                                bankCode.setId(jsonObject.getString("id"));
                            }

                            arrayListBankCodes.add(bankCode);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the method page and sets pageIndex to 1. animationStatus 2 selects the backward slide
     * and any other value the forward slide. The productType argument overwrites the field, so
     * payment requests later send the value passed here.
     */
    public void addPaymentMethodContentFragment(int animationStatus, int productType) {
        pageIndex = 1;

        this.productType = productType;

        Bundle bundle = new Bundle();
        // Passes the lists built by the last successful response. Before any response they are
        // still unassigned, because only the update methods create them.
        bundle.putSerializable("array_list_payment_method", arrayListPaymentMethods);
        bundle.putSerializable("array_list_payment_card", arrayListPaymentCards);
        bundle.putString("product_id", productId);
        bundle.putInt("card_exchange", cardExchange);
        bundle.putInt("price", price);
        bundle.putInt("is_product_vip", isProductVip);

        paymentMethodFragment = new PaymentMethodFragment();
        paymentMethodFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (animationStatus == 2) {
            ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        } else {
            ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        }

        ft.replace(R.id.rlContent, paymentMethodFragment);
        // This can run from a network callback, and commitAllowingStateLoss lets the transaction
        // go ahead even after the activity has saved its state; a plain commit would throw an
        // IllegalStateException then.
        ft.commitAllowingStateLoss();
    }


    //add bank transfer content fragment
    public void addBankTransferContentFragment() {
        // Sets pageIndex to 4 before the request, so the close button goes back to the promotion
        // page even while the request is still running.
        pageIndex = 4;
        HashMap<String, String> mapData = new HashMap<String, String>();
        Map<String, String> mapUserInfoData = helperFunction.getDataUserInfo(this);

        mapData.put("url", "https://home.wordstudy.example/api/payment");
        mapData.put("user_id", mapUserInfoData.get("user_id").toString());
        mapData.put("login_token", mapUserInfoData.get("login_token").toString());
        mapData.put("product_id", productId);
        mapData.put("phone", phone);
        mapData.put("method_payment", methodId);
        // Sends the bankCode field, which stays at "01" because no method in this class changes
        // it.
        mapData.put("bank_code", bankCode);
        mapData.put("product_type", String.valueOf(productType));
        if (!promotionCode.isEmpty()) {
            mapData.put("promotion_code", promotionCode);
        }

        BaseAsyncTask task = new BaseAsyncTask(this, true);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("isSuccess")) {
                        if (jsonObject.getInt("isSuccess") == 1) {
                            // A response that has paymentSuccess ends the purchase here: the coin
                            // balance is stored and broadcast, and the success dialog appears only
                            // when the value is 1. Without that key, the response is treated as
                            // transfer instructions.
                            if (jsonObject.has("paymentSuccess")) {
                                if (jsonObject.has("meCoin")) {
                                    userCoin = jsonObject.getInt("meCoin");
                                    mPaymentMeObserver.setValue(userCoin);
                                }

                                if (jsonObject.getInt("paymentSuccess") == 1) {
                                    displayCardSuccessDialog();
                                }
                            } else {
                                // With no transfer_content key nothing is shown, and the current
                                // page stays in place.
                                if(jsonObject.has("transfer_content")) {
                                    String transferContentHtml = jsonObject.getString("transfer_content");
                                    Bundle bundle = new Bundle();
                                    bankTransferFragment = new BankTransferFragment();
                                    bundle.putString("content", transferContentHtml);
                                    if(jsonObject.has("transfer_code")) {
                                        bundle.putString("code", jsonObject.getString("transfer_code"));
                                    }
                                    bankTransferFragment.setArguments(bundle);
                                    FragmentManager fm = getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
                                    ft.replace(R.id.rlContent, bankTransferFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(mapData);
    }


    /**
     * Opens the phone step and clears any phone entered earlier, so going back and forth always
     * starts with an empty number. It stores the chosen methodId for routing later.
     */
    public void addPhoneNumberContentFragment(int animationStatus, String methodId) {
        phone = "";
        pageIndex = 2;
        this.methodId = methodId;

        Bundle bundle = new Bundle();
        phoneNumberFragment = new PhoneNumberFragment();
        phoneNumberFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Here animationStatus 1 means forward, while addPaymentMethodContentFragment treats 2 as
        // backward; the close handler always passes 2 to mean backward.
        if (animationStatus == 1) {
            ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else {
            ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }

        ft.replace(R.id.rlContent, phoneNumberFragment);
        ft.commit();
    }

    /**
     * Opens the promotion step, clears any promotion code from an earlier pass, and stores the
     * phone number from the previous step.
     */
    public void addPromotionrContentFragment(int animationStatus, String phone) {
        pageIndex = 3;
        promotionCode = "";
        this.phone = phone;
        Bundle bundle = new Bundle();
        promotionFragment = new PromotionFragment();
        bundle.putString("product_id", productId);
        promotionFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (animationStatus == 1) {
            ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        } else {
            ft.setCustomAnimations(R.anim.anim_in_left, R.anim.anim_out_right);
        }

        ft.replace(R.id.rlContent, promotionFragment);
        ft.commit();
    }


    /**
     * Final step router, which stores the promotion code and chooses the payment page by methodId.
     * "05" and "08" start an online-banking request with the bankCode field. "07" opens the
     * bank-code page and "09" requests bank-transfer details. Any other value, such as the default
     * "01", opens the card page with the discount.
     */
    public void addPaymentContentFragment(String promotionCode, int discount) {
        this.promotionCode = promotionCode;
        if (methodId.equalsIgnoreCase("05") || methodId.equalsIgnoreCase("08")) {
            onlineBankingPayment(bankCode);
        } else {
            if(methodId.equalsIgnoreCase("07")) {
                addInternetBankingContentFragment();
            } else {
                if(methodId.equalsIgnoreCase("09")) {
                    addBankTransferContentFragment();
                } else {
                    addPaymentCardContentFragment(discount);
                }
            }
        }
    }

    /**
     * Gathers everything collected so far into the card fragment's arguments, including the
     * discount from the promotion step.
     */
    private void addPaymentCardContentFragment(int discount) {
        pageIndex = 4;
        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putInt("card_exchange", cardExchange);
        bundle.putInt("price", price);
        bundle.putInt("is_product_vip", isProductVip);
        bundle.putString("method_id", methodId);
        bundle.putString("phone", phone);
        bundle.putInt("user_coin", userCoin);
        bundle.putString("topic_id", topicId);
        bundle.putString("promotion_code", promotionCode);
        bundle.putInt("discount", discount);
        bundle.putInt("product_type", productType);

        paymentCardFragment = new PaymentCardFragment();
        paymentCardFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        ft.replace(R.id.rlContent, paymentCardFragment);
        ft.commit();
    }

    /**
     * Like the card page, but it passes the bank-code list in place of a discount, so the user can
     * pick a bank.
     */
    private void addInternetBankingContentFragment() {
        pageIndex = 4;

        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        bundle.putInt("card_exchange", cardExchange);
        bundle.putInt("price", price);
        bundle.putInt("is_product_vip", isProductVip);
        bundle.putString("method_id", methodId);
        bundle.putString("phone", phone);
        bundle.putInt("user_coin", userCoin);
        bundle.putString("topic_id", topicId);
        bundle.putString("promotion_code", promotionCode);
        bundle.putSerializable("array_list_bank_code", arrayListBankCodes);
        bundle.putInt("product_type", productType);

        bankCodeFragment = new BankCodeFragment();
        bankCodeFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
        ft.replace(R.id.rlContent, bankCodeFragment);
        ft.commit();
    }

    /**
     * Posts the payment with the given bank code. This method does not change pageIndex, so after
     * this request the close button still acts on the index left by the previous page.
     */
    public void onlineBankingPayment(String bankCode) {
        HashMap<String, String> mapData = new HashMap<String, String>();
        Map<String, String> mapUserInfoData = helperFunction.getDataUserInfo(this);

        mapData.put("url", "https://home.wordstudy.example/api/payment");
        mapData.put("user_id", mapUserInfoData.get("user_id").toString());
        mapData.put("login_token", mapUserInfoData.get("login_token").toString());
        mapData.put("product_id", productId);
        mapData.put("phone", phone);
        mapData.put("method_payment", methodId);
        mapData.put("bank_code", bankCode);
        mapData.put("product_type", String.valueOf(productType));
        if (!promotionCode.isEmpty()) {
            mapData.put("promotion_code", promotionCode);
        }

        BaseAsyncTask task = new BaseAsyncTask(this, true);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    if (jsonObject.has("isSuccess")) {
                        if (jsonObject.getInt("isSuccess") == 1) {
                            // Same result handling as the bank-transfer request: paymentSuccess
                            // means the payment finished and the coin balance is updated. Without
                            // it, a paymentUrl opens the online-banking page and the isProductVip
                            // flag from this response is passed along.
                            if (jsonObject.has("paymentSuccess")) {
                                if (jsonObject.has("meCoin")) {
                                    userCoin = jsonObject.getInt("meCoin");
                                    mPaymentMeObserver.setValue(userCoin);
                                }

                                if (jsonObject.getInt("paymentSuccess") == 1) {
                                    displayCardSuccessDialog();
                                }
                            } else {
                                if (jsonObject.has("paymentUrl")) {
                                    String url = jsonObject.getString("paymentUrl");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", url);
                                    bundle.putString("topic_id", topicId);
                                    if (jsonObject.has("isProductVip")) {
                                        bundle.putInt("is_product_vip", jsonObject.getInt("isProductVip"));
                                    }

                                    paymentOnlineBankingFragment = new PaymentOnlineBankingFragment();
                                    paymentOnlineBankingFragment.setArguments(bundle);
                                    FragmentManager fm = getSupportFragmentManager();
                                    FragmentTransaction ft = fm.beginTransaction();
                                    ft.setCustomAnimations(R.anim.anim_in_right, R.anim.anim_out_left);
                                    ft.replace(R.id.rlContent, paymentOnlineBankingFragment);
                                    ft.commitAllowingStateLoss();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(mapData);
    }

    /**
     * Shows the success dialog; leaving the screen is tied to dismissal, not to the button.
     */
    private void displayCardSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        // Android requires window features to be requested before the content view is set, so this
        // call must come first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_card_success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        Button btnUsingVoca = dialog.findViewById(R.id.btnView);
        if (isProductVip == 1) {
            btnUsingVoca.setText(getResources().getString(R.string.view_detail));
        }
        btnUsingVoca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Any dismissal, from the button or by other means, finishes the activity. VIP purchases
        // go to account settings with is_vip_payment = 1, and other purchases go to the learning
        // detail for the topic.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isProductVip == 1) {
                    Intent intent = new Intent(PaymentActivityBK.this, SettingAccountActivity.class);
                    intent.putExtra("is_vip_payment", 1);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                } else {
                    Intent intent = new Intent(PaymentActivityBK.this, ProductLearningDetailActivity.class);
                    intent.putExtra("topic_id", topicId);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }
            }
        });
    }

    /**
     * Returns the shared static observer, so any code that registers on it receives the coin
     * balances posted by payment responses in this activity.
     */
    public static PaymentActivity.MeObserver getObserver() {
        return mPaymentMeObserver;
    }

    /**
     * Holds the latest integer and pushes each new value to its registered observers.
     */
    public static class MeObserver extends Observable {
        private int value = 0;

        public int getValue() {
            return value;
        }

        /**
         * Observable only notifies while its changed flag is set, so setChanged must come before
         * notifyObservers. Each call notifies, even when the value is unchanged.
         */
        public void setValue(int value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }
}
