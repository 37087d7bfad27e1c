/*
 * Lets the user enter an optional promotion code and checks it against a server before continuing.
 * Two flags drive the button. With an empty field both are true and the button reads "continue".
 * With any text both become false, the button reads "check", and a click sends the code to the
 * server. A successful reply sets isPromotionValid, stores the code and any discount, relabels the
 * button and shows a dialog. Any later edit clears the flags again, so a changed code must be
 * checked again.
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionFragment extends BaseFragment {
    public PromotionFragment() {
    }

    EditText edtPromotion;
    Button btnContinue;
    HelperFunction helperFunction;
    RelativeLayout rlRemove;
    String productId;
    /**
     * True while the field is empty, meaning no code has to be checked.
     */
    boolean isContinue = true;
    /**
     * Set by the text watcher and by the server reply; any text change resets it to false while
     * text is present.
     */
    boolean isPromotionValid = false;
    String promotionCode = "";
    /**
     * Numeric discount from the last successful check; it stays at its old value when a reply has
     * no discount.
     */
    int discount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.promotion_fragment, container, false);
        helperFunction = new HelperFunction();
        productId = getArguments().getString("product_id", "");

        addControls(v);
        addEvents();

        return v;
    }

    private void addControls(View view) {
        edtPromotion = view.findViewById(R.id.edtPromotion);
        btnContinue = view.findViewById(R.id.btnContinue);
        rlRemove = view.findViewById(R.id.rlRemove);
        helperFunction.setupUI(view.findViewById(R.id.promotion_fragment), mActivity);
    }

    private void addEvents() {
        edtPromotion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself rather than charSequence; both hold the same text at this
                // point.
                if (!edtPromotion.getText().toString().isEmpty()) {
                    rlRemove.setVisibility(View.VISIBLE);
                    isContinue = false;
                    isPromotionValid = false;
                    btnContinue.setText(mActivity.getResources().getString(R.string.check));
                } else {
                    rlRemove.setVisibility(View.GONE);
                    isContinue = true;
                    isPromotionValid = true;
                    btnContinue.setText(mActivity.getResources().getString(R.string.payment_continue));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the field is empty or the code is already validated, the click triggers
                // nothing here; otherwise it starts a server check.
                if (isContinue || isPromotionValid) {
                } else {
                    checkPromotionCode();
                }
            }
        });

        rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field fires onTextChanged, which hides rlRemove, sets both flags to
                // true and restores the continue label.
                edtPromotion.setText("");
            }
        });
    }

    private void checkPromotionCode() {
        // The code is taken from the field when the request is built.
        String promotionCodeTmp = edtPromotion.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
        params.put("url", "https://payments.example/api/check-promotion-code-by-id");
        // The user info map must contain both "user_id" and "login_token", since toString is
        // called on each value.
        params.put("user_id", userInfo.get("user_id").toString());
        params.put("login_token", userInfo.get("login_token").toString());
        params.put("product_id", productId);
        params.put("promotion_code", promotionCodeTmp);
        BaseAsyncTask task = new BaseAsyncTask(mActivity, true);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                JSONObject jo;
                try {
                    jo = new JSONObject(data);
                    // A reply without "isSuccess" leaves every flag and label unchanged.
                    if (jo.has("isSuccess")) {
                        if (jo.getInt("isSuccess") == 1) {
                            isPromotionValid = true;
                            // promotionCode is read from the field when the reply arrives.
                            promotionCode = edtPromotion.getText().toString();
                            btnContinue.setText(mActivity.getResources().getString(R.string.payment_continue));
                            // A discount is shown unless it is missing or "0". For example,
                            // {"isSuccess":1,"discount":"20"} sets discount to 20 and shows
                            // message type 1 with "20", while
                            // {"isSuccess":1,"discount":"0","increase_days":"30"} shows type 2
                            // with "30".
                            if (jo.has("discount") && !jo.getString("discount").equalsIgnoreCase("0")) {
                                // JSONObject.getInt also accepts a numeric string such as "20".
                                // The local String declared next hides the field only within this
                                // block.
                                discount = jo.getInt("discount");
                                String discount = jo.getString("discount");
                                displayPromotionValidDialog(1, discount);
                            } else if (jo.has("increase_days")) {
                                String increaseDay = jo.getString("increase_days");
                                displayPromotionValidDialog(2, increaseDay);
                            } else {
                                // With neither a discount nor increase_days, message type 2 is
                                // formatted with an empty string.
                                displayPromotionValidDialog(2, "");
                            }
                        } else {
                            isPromotionValid = false;
                            displayPromotionInvalidDialog();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged, and the flags keep their
                    // values.
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    private void displayPromotionInvalidDialog() {
        // Dialog
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promotion_invalid_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();

        Button btnRepeat = dialog.findViewById(R.id.btnRepeat);
        btnRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * type 1 formats promotion_code_valid_msg_1 with data; any other type uses
     * promotion_code_valid_msg_2.
     */
    private void displayPromotionValidDialog(int type, String data) {
        // Dialog
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.promotion_valid_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvMsg = dialog.findViewById(R.id.tvMsg);
        if (type == 1) {
            tvMsg.setText(mActivity.getResources().getString(R.string.promotion_code_valid_msg_1, data));
        } else {
            tvMsg.setText(mActivity.getResources().getString(R.string.promotion_code_valid_msg_2, data));
        }
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();

        // This local btnContinue is the dialog's own button and hides the fragment's field of the
        // same name.
        Button btnContinue = dialog.findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }
}
