/*
 * Builds the list of payment methods passed in through the fragment arguments, one inflated row
 * per method showing its name and an icon found by a drawable name derived from that name. The
 * method with id 1 gets a nested list of cards; tapping that row shows or hides the list, and
 * tapping a card stores its card code in methodId. Every other method row carries a fixed code
 * string as its tag, and tapping the row copies that tag into methodId. So methodId always holds
 * the last selection, starting from "01".
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseModel.PaymentCardModel;
import com.solvolor.voca.BaseModel.PaymentMethodModel;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class PaymentMethodFragment extends BaseFragment {
    public PaymentMethodFragment() {
    }

    LinearLayout lnPaymentMethod;
    ArrayList<PaymentMethodModel> arrayListPaymentMethods;
    ArrayList<PaymentCardModel> arrayListPaymentCards;
    String productId;
    /**
     * Fallback used when the arguments have no "card_exchange" entry; the same goes for the price
     * and isProductVip defaults below.
     */
    int cardExchange = 100;
    int price = 0;
    int isProductVip = 0;
    /**
     * Overwritten by each tap on a card or a non-card method row, so it holds only the most recent
     * choice.
     */
    String methodId = "01";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_method_fragment, container, false);
        // Both lists must be supplied under these keys, because addPaymentMethod iterates them
        // without a null check.
        arrayListPaymentMethods = (ArrayList<PaymentMethodModel>) getArguments().getSerializable("array_list_payment_method");
        arrayListPaymentCards = (ArrayList<PaymentCardModel>) getArguments().getSerializable("array_list_payment_card");
        productId = getArguments().getString("product_id", "");
        cardExchange = getArguments().getInt("card_exchange", 100);
        price = getArguments().getInt("price", 0);
        isProductVip = getArguments().getInt("is_product_vip", 0);
        // addControls must run first, because addPaymentMethod adds its rows into lnPaymentMethod.
        addControls(v);
        addPaymentMethod();
        addEvents();
        return v;
    }

    private void addControls(View view) {
        lnPaymentMethod = view.findViewById(R.id.lnPaymentMethod);
    }

    private void addPaymentMethod() {
        for (int i = 0; i < arrayListPaymentMethods.size(); i++) {
            // The row is inflated without a parent and then appended, so rows appear in the order
            // of arrayListPaymentMethods.
            View v = ((LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.payment_method_item, null);
            lnPaymentMethod.addView(v);
            TextView tvName = v.findViewById(R.id.tvName);

            tvName.setText(arrayListPaymentMethods.get(i).getName());
            String drawableImageName = "";
            ImageView imgMethod = v.findViewById(R.id.imgMethod);
            // The name becomes a drawable name, e.g. "Bank Transfer (ATM)" ->
            // "Bank_Transfer_(ATM)" -> "bank_transfer_(atm)" -> "bank_transfer_atm" once the
            // characters outside letters, digits and underscore are stripped.
            drawableImageName = arrayListPaymentMethods.get(i).getName().replace(" ", "_");
            drawableImageName = drawableImageName.toLowerCase();
            drawableImageName = drawableImageName.replaceAll("[^A-Za-z0-9_]", "");
            // getIdentifier returns 0 when no drawable has that name.
            int resID = getResources().getIdentifier("com.solvolor.voca:drawable/" + drawableImageName, null, null);
            imgMethod.setImageResource(resID);
            // Only the method with id 1 gets a card sub-list; its own row toggles that list rather
            // than selecting a method.
            if (arrayListPaymentMethods.get(i).getId() == 1) {
                LinearLayout lnSelectCard = v.findViewById(R.id.lnSelectCard);
                for (int j = 0; j < arrayListPaymentCards.size(); j++) {
                    View vCard = ((LayoutInflater) mActivity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.payment_card_item, null);
                    // The card code is kept as the view tag so the shared click handler in
                    // paymentCardMobileEvents can read it back.
                    vCard.setTag(arrayListPaymentCards.get(j).getCardCode());
                    TextView tvCardName = vCard.findViewById(R.id.tvCardName);
                    tvCardName.setText(arrayListPaymentCards.get(j).getCardName());
                    lnSelectCard.addView(vCard);
                    paymentCardMobileEvents(vCard);
                }
                paymentMethodEvents(v);
            } else {
                // Each non-card method id maps to a fixed code string stored as the row tag; ids 5
                // and any id not listed here both get "08".
                if (arrayListPaymentMethods.get(i).getId() == 6) {
                    v.setTag("09");
                } else if (arrayListPaymentMethods.get(i).getId() == 2) {
                    v.setTag("07");
                } else if (arrayListPaymentMethods.get(i).getId() == 3) {
                    v.setTag("05");
                } else if (arrayListPaymentMethods.get(i).getId() == 5) {
                    v.setTag("08");
                } else {
                    v.setTag("08");
                }
                paymentCardMobileEvents(v);
            }

        }
    }

    /**
     * Flips lnSelectCard between GONE and VISIBLE on each tap; any other visibility is left as it
     * is.
     */
    private void paymentMethodEvents(View viewMethod) {
        viewMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewMethod.findViewById(R.id.lnSelectCard).getVisibility() == View.GONE) {
                    viewMethod.findViewById(R.id.lnSelectCard).setVisibility(View.VISIBLE);
                } else if (viewMethod.findViewById(R.id.lnSelectCard).getVisibility() == View.VISIBLE) {
                    viewMethod.findViewById(R.id.lnSelectCard).setVisibility(View.GONE);
                }
            }
        });
    }


    private void addEvents() {

    }

    /**
     * The view must have a tag before it is tapped, since toString is called on it; the tag string
     * replaces methodId.
     */
    private void paymentCardMobileEvents(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                methodId = view.getTag().toString();
            }
        });
    }

    private void paymentBankTransferEvents(View v) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Each tap creates and shows a new dialog, which its close button dismisses.
     */
    private void bankingMethodEvents(View viewMethod) {
        viewMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog
                final Dialog dialog = new Dialog(mActivity);
                // requestFeature has to come before setContentView, or Android throws.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.payment_banking_method_dialog);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                wmlp.windowAnimations = R.style.dialogGeneralAnimation;

                dialog.show();

                Button btnClose = dialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
