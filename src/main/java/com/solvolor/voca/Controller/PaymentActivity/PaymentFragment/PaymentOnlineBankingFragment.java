/*
 * Shows a payment page in a WebView, taking the URL and order id from the fragment arguments. A
 * loading dialog covers the screen until a page finishes loading. If the finished page's URL
 * contains "payment-success", a success dialog opens. The close area starts a new PaymentActivity
 * with the same order id and finishes the current activity.
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.R;

public class PaymentOnlineBankingFragment extends BaseFragment {
    public PaymentOnlineBankingFragment() {
    }

    WebView wvContent;
    String url = "";
    int isProductVip = 0;
    String orderId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_online_banking_frament, container, false);
        url = getArguments().getString("url", "");
        orderId = getArguments().getString("order_id", "");
        LoadingDialog loadingDialog = new LoadingDialog();
        // The loading dialog is shown before loading starts and is hidden in onPageFinished.
        loadingDialog.loadingScreenDialog(mActivity, 1);
        wvContent = (WebView) v.findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes text zoom at 100 percent so the page ignores the system font-size setting.
        wvContent.getSettings().setTextZoom(100);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Page loading finished
                super.onPageFinished(view, url);
                // Runs for every finished page, redirects included, so the dialog is hidden after
                // the first page that completes.
                loadingDialog.hideLoadingScreenDialog(mActivity);
                if (url.indexOf("payment-success")>0){
                    displayCardSuccessDialog();
                }
            }

        });
        wvContent.loadUrl(url);
        RelativeLayout rlClose = v.findViewById(R.id.rlClose);
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // order_id is passed back so PaymentActivity can reopen with the same order;
                // finishing the current activity takes the web page out of the back stack.
                Intent intent = new Intent(mActivity, PaymentActivity.class);
                intent.putExtra("order_id", orderId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bundle);
                mActivity.finish();
            }
        });
        return v;
    }

    /**
     * Opens a titleless dialog with a transparent background and the shared dialog animation; its
     * button only dismisses it.
     */
    private void displayCardSuccessDialog() {
        // Dialog
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.payment_card_success_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();

        AppCompatButton btnView = dialog.findViewById(R.id.btnView);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            dialog.dismiss();
                                        }
                                    }
        );
    }
}
