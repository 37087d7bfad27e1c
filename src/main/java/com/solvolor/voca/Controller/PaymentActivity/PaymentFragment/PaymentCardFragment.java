/*
 * Lets the user pay for a product with a prepaid card number and serial. It shows the current
 * balance and the amount still owed, posts both codes to a payment API and answers the response
 * with one of three dialogs. Product, price, balance, discount and exchange rate are read once
 * from the arguments in onCreateView. addControls renders the amounts, addEvents wires the inputs
 * and button, and payment sends the request through BaseAsyncTask. When a response carries meCoin,
 * userCoin is replaced and pushed to the static mMeObserver. A KeyboardHeightProvider, attached
 * only between onResume and onPause, hides the helper views while the keyboard is up.
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentCardFragment extends BaseFragment implements KeyboardHeightObserver {

    Button btnPayment,btnMsg;
    EditText edtCardCode,edtSeriCode;
    TextView tvCurrentMoney,tvPaymentMoney,tvExchange;

    LinearLayout lnNumberPresent;

    // check exchange
    int cardExchange = 100;

    HelperFunction helperFunction;
    Config config;

    // check price
    int price = 0;

    /**
     * Counted together with the balance when working out how much is still owed.
     */
    int discount = 0;

    // check is product vip
    int isProductVip = 0;

    // product info
    String productId;
    String topicId;
    /**
     * The default here is overwritten in onCreateView. A missing "method_id" argument gives an
     * empty string, not "01".
     */
    String methodId = "01";
    String phone = "";

    /**
     * Starts from the "user_coin" argument and is replaced by the server's meCoin after a payment
     * response. Both the screen and the dialogs read it.
     */
    int userCoin = 0;
    String promotionCode = "";

    /**
     * Sent to the API as a decimal string in the payment request.
     */
    int productType = 0;

    // keyboard fix
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view
        View view = inflater.inflate(R.layout.payment_card_fragment, container, false);

        // helpers
        helperFunction = new HelperFunction();
        config = new Config();

        // get data
        Bundle bundle  = getArguments();
        // getArguments() must not be null. Each field below falls back to its default when its key
        // is absent.
        productId = bundle.getString("product_id","");
        topicId = bundle.getString("topic_id","");
        methodId = bundle.getString("method_id","");
        phone = bundle.getString("phone","");
        cardExchange = bundle.getInt("card_exchange",100);
        price = bundle.getInt("price",0);
        isProductVip = bundle.getInt("is_product_vip",0);
        // The fallback is the field's current value, which is 0 at this point.
        userCoin =  bundle.getInt("user_coin",userCoin);
        promotionCode = bundle.getString("promotion_code","");
        discount = bundle.getInt("discount",0);
        productType = bundle.getInt("product_type",0);

        // addControls
        addControls(view);

        // addEvents
        addEvents();

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // post() defers start() to a later pass of the main thread's queue, after this view has
        // been returned and attached.
        view.findViewById(R.id.payment_card_fragment).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        return view;
    }

    private void addControls(View view) {

        // tv current money
        tvCurrentMoney = view.findViewById(R.id.tvCurrentMoney);

        // tvPayment Money
        tvPaymentMoney = view.findViewById(R.id.tvPaymentMoney);

        // tvExchange
        tvExchange = view.findViewById(R.id.tvExchange);

        // btnPayment
        btnPayment = view.findViewById(R.id.btnPayment);

        // edtCardCode
        edtCardCode = view.findViewById(R.id.edtCardCode);

        // edtSeriCode
        edtSeriCode = view.findViewById(R.id.edtSeriCode);

        // btn msg
        btnMsg = view.findViewById(R.id.btnMsg);

        // ln number present
        lnNumberPresent = view.findViewById(R.id.lnNumberPresent);

        // display current money + price
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        // The pattern groups digits in threes, e.g. 1500000 is shown as 1,500,000, using the
        // default locale's separator.
        tvCurrentMoney.setText(decimalFormat.format(userCoin)  +" "+mActivity.getResources().getString(R.string.currency));

        // nếu tiền trong tài khoản  + giảm giá < tiền hàng
        if(price > (userCoin + discount)){
            // Example: price 50000, userCoin 20000 and discount 5000 leave 50000 - 25000 = 25000
            // owed. When the balance plus the discount covers the price, 0 is shown instead.
            tvPaymentMoney.setText(decimalFormat.format((price - (userCoin + discount)))  +" "+mActivity.getResources().getString(R.string.currency));
        }
        else {
            tvPaymentMoney.setText(String.valueOf(0)  +" "+mActivity.getResources().getString(R.string.currency));
        }

        // display exchange information.
        if(cardExchange < 100){
            // Below 100 the rate is shown both as a percent and with ".000" appended, e.g. 80
            // gives "80%" and "80.000". At 100 or more a fixed string is shown.
            tvExchange.setText(String.format(getResources().getString(R.string.payment_card_exchange),cardExchange+"%",(cardExchange+".000")));
        }
        else {
            tvExchange.setText(this.getResources().getString(R.string.payment_card_exchange_100));
        }

        // check event when touch outside.
        helperFunction.setupUI(view.findViewById(R.id.payment_card_fragment),mActivity);
    }

    private void addEvents() {

        // Both inputs share one handler, so after any edit the button's look reflects whether both
        // are filled.
        edtCardCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // edt Text Change Event.
                edtTextChangeEvent();
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        edtSeriCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // edt Text Change Event.
                edtTextChangeEvent();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // btnPayment.
        btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the check from edtTextChangeEvent. That method only changes the button's
                // background, so this check is what stops empty input from being sent.
                if(!edtSeriCode.getText().toString().trim().isEmpty() && !edtCardCode.getText().toString().trim().isEmpty()){

                    String card_number = edtCardCode.getText().toString().trim();
                    String seri_number = edtSeriCode.getText().toString().trim();

                    // disable button until the request returns
                    btnPayment.setEnabled(false);

                    // payment
                    payment(card_number,seri_number);
                }
            }
        });
    }

    /**
     * Because of trim(), input made only of spaces counts as empty.
     */
    private void edtTextChangeEvent() {
        if(!edtSeriCode.getText().toString().trim().isEmpty() && !edtCardCode.getText().toString().trim().isEmpty()){
            btnPayment.setBackgroundResource(R.drawable.btn_white);
        }else {
            btnPayment.setBackgroundResource(R.drawable.btn_payment_disable);
        }
    }

    /**
     * The endpoint is stored under the key "url" in the same string map as the form fields, and
     * the whole map goes to BaseAsyncTask as one argument.
     */
    private void payment(String cardNumber, String seriCode){

        HashMap<String,String> postData = new HashMap<>();

        // The map must contain user_id and login_token. If either is missing, the toString() calls
        // below throw a NullPointerException.
        HashMap<String,String> userData = helperFunction.getDataUserInfo(mActivity);

        // request url
        postData.put("url","https://home.app.example/api/payment");

        // user data
        postData.put("user_id",userData.get("user_id").toString());
        postData.put("login_token",userData.get("login_token").toString());

        // product info
        postData.put("product_id",productId);
        postData.put("phone",phone);

        // payment method.
        postData.put("method_payment",methodId);
        postData.put("card_number",cardNumber);
        postData.put("seri_number",seriCode);
        postData.put("product_type",String.valueOf(productType));

        // check exist promotion code.
        if(!promotionCode.isEmpty())
            postData.put("promotion_code",promotionCode);

        // send api.
        BaseAsyncTask baseTopicAsyncTask = new BaseAsyncTask(mActivity,true);
        // Handles the response. An isSuccess other than 1 shows the invalid-card dialog. An
        // isSuccess of 1 with paymentSuccess 1 shows the success dialog, and with any other
        // paymentSuccess it shows the charged-but-not-enough dialog. If isSuccess or
        // paymentSuccess is absent, no dialog is shown.
        baseTopicAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.has("isSuccess")){
                        if(jsonObject.getInt("isSuccess")==1){

                            if(jsonObject.has("paymentSuccess")){

                                if(jsonObject.has("meCoin")){
                                    // The balance is updated before the dialog is chosen, so
                                    // displayCardValidDialog reads the new value.
                                    userCoin = jsonObject.getInt("meCoin");
                                    // The observer is static, so every object registered with it
                                    // gets the new balance as the notify argument.
                                    mMeObserver.setValue(userCoin);

                                    // display current money + price
                                    DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
                                    tvCurrentMoney.setText(decimalFormat.format(userCoin)  +" "+mActivity.getResources().getString(R.string.currency));

                                    if(price > (userCoin + discount)){
                                        tvPaymentMoney.setText(decimalFormat.format((price - (userCoin + discount)))  +" "+mActivity.getResources().getString(R.string.currency));
                                    }
                                    else {
                                        tvPaymentMoney.setText(String.valueOf(0)  +" "+mActivity.getResources().getString(R.string.currency));
                                    }
                                }

                                if(jsonObject.getInt("paymentSuccess") == 1){
                                    // payment success dialog.
                                    displayCardSuccessDialog();
                                }
                                else {

                                    // payment not success dialog
                                    displayCardValidDialog();
                                }
                            }
                        }
                        else {
                            // display card invalid dialog.
                            displayCardInvalidDialog();
                        }
                    }
                }catch (JSONException e){
                    // A response that is not valid JSON is only logged. Control still reaches the
                    // step below, which re-enables the payment button.
                    e.printStackTrace();
                }

                // enable button payment
                btnPayment.setEnabled(true);
            }
        });
        // The button was disabled before this call and is re-enabled only inside the listener
        // above.
        baseTopicAsyncTask.execute(postData);
    }

    private void displayCardInvalidDialog(){
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must be called before setContentView, otherwise Android throws an
        // exception.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_not_success_dialog);
        // A transparent window background lets the layout's own shape show through.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();

        Button btnRepeat = dialog.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shown when the card was accepted but the payment did not complete. It shows the updated
     * balance and the amount still to top up.
     */
    private void displayCardValidDialog(){
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_card_charge_success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvCurrentMoney = dialog.findViewById(R.id.tvCurrentMoney);
        TextView tvPayMoney = dialog.findViewById(R.id.tvPaymentMoney);

        // display current money + price
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        tvCurrentMoney.setText(decimalFormat.format(userCoin) +" "+mActivity.getResources().getString(R.string.currency));
        // Example: price 50000, userCoin 30000 and discount 0 give 20,000. The amount is wrapped
        // in a font tag so it appears in blue after the label text.
        tvPayMoney.setText(fromHtml(mActivity.getResources().getString(R.string.payment_card_charge_more) + " <font color='#2b9dff'>"+decimalFormat.format((price - (userCoin + discount)))+" "+mActivity.getResources().getString(R.string.currency)+"</font>"));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        // Clearing both inputs also fires the text watchers, which puts the button back to its
        // disabled look.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                edtCardCode.setText("");
                edtSeriCode.setText("");
            }
        });

        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void displayCardSuccessDialog(){
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_card_success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        Button btnView = (Button) dialog.findViewById(R.id.btnView);

        // VIP products change the button label to the view-details string. Other products keep the
        // label from the layout.
        if(isProductVip == 1){
            btnView.setText(mActivity.getResources().getString(R.string.view_detail));
        }

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // VIP purchases go to SettingAccountActivity with is_vip_payment=1. Other
                // purchases open ProductLearningDetailActivity for topicId. Both branches finish
                // the host activity, so Back does not return to the payment screen.
                if(isProductVip ==1 ){
                    Intent intent = new Intent(mActivity, SettingAccountActivity.class);
                    intent.putExtra("is_vip_payment",1);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right,R.anim.anim_out_left).toBundle();
                    startActivity(intent,bndlanimation);
                    mActivity.finish();
                }else {
                    Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                    intent.putExtra("topic_id",topicId);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_left,R.anim.anim_out_left).toBundle();
                    startActivity(intent,bndlanimation);
                    mActivity.finish();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the provider started in onCreateView.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the observer while paused means keyboard changes are not applied to views that
        // are not visible. onResume attaches it again.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights above 100 are treated as an open keyboard, e.g. 700 hides the message button and
        // number panel, and 0 shows them again.
        if(height > 100){
            btnMsg.setVisibility(View.GONE);
            lnNumberPresent.setVisibility(View.GONE);
        }
        else {
            btnMsg.setVisibility(View.VISIBLE);
            lnNumberPresent.setVisibility(View.VISIBLE);
        }
    }

    // me observer
    public static MeObserver mMeObserver = new MeObserver();
    /**
     * Returns the single static observer that is shared by all instances of this fragment.
     */
    public static MeObserver getObserver() {
        return mMeObserver;
    }

    /**
     * setChanged must come before notifyObservers, because Observable only notifies observers
     * while its changed flag is set.
     */
    public static class MeObserver extends Observable {
        private int value = 0;

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
            setChanged();
            notifyObservers(value);
        }
    }

}
