/*
 * Hosts a bank payment page in a WebView, loading the "url" extra and watching navigation to
 * decide where to send the user. A navigation to a URL containing "my-license" opens
 * CourseManageActivity. A finished page whose URL contains "payment-success" shows a welcome
 * dialog that leads to the same screen. The close button returns to OrderActivity with the
 * "order_link" extra. A loading dialog shown at start is hidden when a page finishes or when a
 * three-second timer ends, whichever comes first.
 */
package com.solvolor.voca.Controller.PaymentActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.PremiumActivity.OrderActivity;
import com.solvolor.voca.R;

public class PaymentInternetBankingActivity extends BaseActivity{

    RelativeLayout rlClose;

    WebView wvContent;

    LoadingDialog loadingDialog;

    String url = "";
    String orderLink = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_internet_banking_activity);

        // url
        Bundle b = getIntent().getExtras();
        // The intent must carry extras, otherwise b is null. Missing keys give empty strings.
        url = b.getString("url","");
        orderLink = b.getString("order_link","");

        addControls();
        addEvents();
    }

    private void addControls() {

        rlClose = findViewById(R.id.rlClose);

        loadingDialog = new LoadingDialog();
        // Shown before loading starts, and hidden either in onPageFinished or by the timer below.
        loadingDialog.loadingScreenDialog(PaymentInternetBankingActivity.this,1);

        wvContent = findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String string_url = request.getUrl().toString();

                // Starts the course screen and finishes this activity. The method still returns
                // false, so the WebView itself loads the requested URL.
                if(string_url.contains("my-license")){
                    Intent intent = new Intent(PaymentInternetBankingActivity.this, CourseManageActivity.class);
                    intent.putExtra("type",1);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.hideLoadingScreenDialog(PaymentInternetBankingActivity.this);

                // A match at index 0 is not counted. A full URL starts with its scheme, so any
                // real match is found at a later index.
                if(url.indexOf("payment-success")>0){
                    displayCardSuccessDialog();
                }
            }
        });
        wvContent.loadUrl(url);

        // hide the loading dialog after 3 seconds at the latest
        loadingTimer = new CountDownTimer(3000, 1000) {
            // Left empty because only the end of the countdown matters.
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // This can run after onPageFinished has already hidden the same dialog.
                loadingDialog.hideLoadingScreenDialog(PaymentInternetBankingActivity.this);
            }
        };
        loadingTimer.start();
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    /**
     * Returns to the order screen and passes back the order_link this activity received.
     */
    private void closePage() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("order_link",orderLink);
        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_in_left,R.anim.anim_out_right).toBundle();
        startActivity(intent,bndlanimation);
        finish();
    }

    private void displayCardSuccessDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.personal_welcome_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // setLayout after setContentView stretches the dialog window to fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

        dialog.show();

        Button btnStart = dialog.findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Goes to the same destination and with the same extras as the "my-license"
                // navigation.
                Intent intent = new Intent(PaymentInternetBankingActivity.this, CourseManageActivity.class);
                intent.putExtra("type",1);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
                finish();
            }
        });
    }
}
