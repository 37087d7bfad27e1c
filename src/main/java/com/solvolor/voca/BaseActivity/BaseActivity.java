package com.solvolor.voca.BaseActivity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentCourseInfoActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.ConnectionDetector;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;


/**
 * Base of every screen: the shared helpers, the values the course and payment pages pass along,
 * and the answers to the links every page may send (logout:, login-message:, captcha-success:).
 * BaseFragment is its twin for fragments.
 */
public class BaseActivity extends AppCompatActivity {

    protected HelperFunction helperFunction = new HelperFunction();

    protected Config config = new Config();

    protected String spCourseLink = "";

    protected String spPartLink = "";

    protected String spSystemType = "";

    // The course a payment-info: link names, passed on to PaymentCourseInfoActivity
    protected String courseType = "";

    protected String courseSlug = "";

    protected String courseId = "";

    protected String packageId = "";

    protected boolean courseLearned = false;

    // Left as "" when the screen was opened without a before_page extra
    protected String beforePage = "";

    // The product a renewal is for; the product screens set both, "vocabulary" screens keep the
    // default type.
    protected String paymentProductLink = "";

    protected String paymentProductType = "vocabulary";

    protected boolean isHasPackage = false;

    protected String productId = "";

    // The page screens' timer that hides the loading dialog; cancelled when the screen goes.
    protected CountDownTimer loadingTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses replace this with their own layout right after.
        setContentView(R.layout.base_activity);
    }

    @Override
    protected void onDestroy() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        super.onDestroy();
    }

    public static Spanned fromHtml(String html) {
        return HelperFunction.fromHtml(html);
    }

    /**
     * Returns true if the text parses as either a JSON object or a JSON array.
     */
    protected boolean isJSONValid(String test) {
        return helperFunction.isJSONValid(test);
    }

    /**
     * When offline, this shows the connection message itself, so callers only need to stop on
     * false.
     */
    protected boolean checkInternetConnection(Context context) {
        if (!new ConnectionDetector(context).isConnectedInternet()) {
            helperFunction.connectionMessage(context);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Clears the stored user and login state and restarts at IntroActivity with a fresh task, so
     * back cannot return to a logged-in screen.
     */
    protected void redirectLogin(Activity mActivity) {
        SharedPreferences spUserInfo = mActivity.getSharedPreferences("user_info", Activity.MODE_PRIVATE);
        SharedPreferences.Editor spUserInfoEditor = spUserInfo.edit();
        spUserInfoEditor.clear();
        spUserInfoEditor.commit();
        SharedPreferences spLoginStatus = mActivity.getSharedPreferences("login_status", Activity.MODE_PRIVATE);
        SharedPreferences.Editor spLoginStatusEditor = spLoginStatus.edit();
        spLoginStatusEditor.clear();
        spLoginStatusEditor.commit();
        Intent intent = new Intent(mActivity, IntroActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
    }

    // page link "logout:"
    public void logout() {
        redirectLogin(this);
    }

    // page link "login-message:": the session is no longer valid, the user has to sign in again
    public void loginDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.not_signin))
                .setMessage(getResources().getString(R.string.re_signin))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.signin_fast), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        redirectLogin(BaseActivity.this);
                    }
                })
                .show();
    }

    // page link "captcha-success:": reloads this screen in place
    public void checkCaptchaRight() {
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    /**
     * Shown when an answer carries is_robot 1. The captcha page sends captcha-success: once it is
     * solved, which reloads the screen.
     */
    protected void createCaptchaWebView() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.captcha_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        WebView wvContent = dialog.findViewById(R.id.wvContent);
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(this);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.equalsIgnoreCase("captcha-success:")) {
                    dialog.dismiss();
                    checkCaptchaRight();
                } else if (url.equalsIgnoreCase("logout:")) {
                    dialog.dismiss();
                    logout();
                } else if (url.contains("http")) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        wvContent.loadUrl(config.baseURL + "captcha?mobile_info=1&app=1&device=android&user_id="
                + userInfo.get("user_id").toString() + "&login_token=" + userInfo.get("login_token").toString());
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();
        }
    }

    // Close button: back to the screen below, sliding out to the right
    protected void closePage(RelativeLayout rlClose) {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
            }
        });
    }

    protected void displayImage(Activity mActivity, ImageView imageView, String url, int width, int height, boolean isRounded) {
        helperFunction.displayImage(mActivity, imageView, url, width, height, isRounded);
    }

    // Tab labels: font, 13sp, aligned to the start
    protected void customTabLayout(TabLayout tabLayout) {
        ViewGroup viewGroup = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = viewGroup.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup viewTab = (ViewGroup) viewGroup.getChildAt(j);
            int tabChildCount = viewTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = viewTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    // getFont(int) needs API 26. Older devices keep the default typeface.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ((TextView) tabViewChild).setTypeface(getResources().getFont(R.font.balootamma_semibold));
                    }
                    ((TextView) tabViewChild).setTextSize(13);
                    ((TextView) tabViewChild).setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
            }
        }
    }

    protected void customPageTab(TabLayout tabLayout) {
        customTabLayout(tabLayout);
    }

    /**
     * While held, the layout behind the button takes the backgroundColor drawable and shrinks by
     * a few dp; on release it gets the borderColor drawable and its full height back.
     */
    protected void buttonPressedAnimation(Button btn, final RelativeLayout rlLayout, String borderColor, String backgroundColor, final int height) {
        int buttonNotPressedColor = R.drawable.red_dark_radius_9;
        int buttonPressedColor = R.drawable.red_radius_9;
        if (borderColor == "red") {
            buttonNotPressedColor = R.drawable.red_dark_radius_9;
        } else if (borderColor == "green") {
            buttonNotPressedColor = R.drawable.green_dark_radius_9;
        } else if (borderColor == "blue") {
            buttonNotPressedColor = R.drawable.blue_dark_radius_10;
        }
        if (backgroundColor == "red") {
            buttonPressedColor = R.drawable.red_radius_9;
        } else if (backgroundColor == "green") {
            buttonPressedColor = R.drawable.green_radius_9;
        } else if (backgroundColor == "blue") {
            buttonPressedColor = R.drawable.blue_radius_10;
        } else if (backgroundColor == "white" && borderColor == "green") {
            buttonPressedColor = R.drawable.green_dark_radius_9;
        }
        int finalButtonNotPressedColor = buttonNotPressedColor;
        int finalButtonPressedColor = buttonPressedColor;
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // how many dp the layout shrinks while pressed
                int offset = 4;
                if (backgroundColor == "white" && borderColor == "green") {
                    offset = 3;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    rlLayout.setBackgroundResource(finalButtonPressedColor);
                    RelativeLayout.LayoutParams rlBottom = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    rlBottom.height = (int) ((height - offset) * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(rlBottom);
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    rlLayout.setBackgroundResource(finalButtonNotPressedColor);
                    RelativeLayout.LayoutParams rlBottom = (RelativeLayout.LayoutParams) rlLayout.getLayoutParams();
                    rlBottom.height = (int) (height * Resources.getSystem().getDisplayMetrics().density);
                    rlLayout.setLayoutParams(rlBottom);
                }
                // Returning false leaves the event to the button, so its click listener still
                // fires.
                return false;
            }
        });
    }

    protected int convertPxToDp(int pixel) {
        Resources r = Resources.getSystem();
        // The factor is xdpi / 160, the screen's physical horizontal density: with xdpi 320,
        // 300 px becomes 150 dp.
        return Math.round(pixel / (r.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Opens the payment page of the product whose access has expired and closes this screen.
     * courseSlug is the product link or, for a vocabulary topic, its id.
     */
    protected void paymentPage(Activity mActivity, String courseSlug, int packageId) {
        Intent intent = new Intent(mActivity, PaymentCourseInfoActivity.class);
        intent.putExtra("course_type", paymentProductType);
        intent.putExtra("course_slug", courseSlug);
        intent.putExtra("course_id", courseId);
        intent.putExtra("package_id", String.valueOf(packageId));
        intent.putExtra("course_learned", courseLearned);
        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
        mActivity.startActivity(intent, animation);
        mActivity.finish();
    }

    /**
     * Shown when an expired or non-VIP lesson is tapped. Renew opens the product's payment page
     * when the product is sold on its own, else the premium page.
     */
    public void displayRenewDialog(final Activity mActivity) {
        new AlertDialog.Builder(mActivity)
                .setIcon(R.drawable.renew_icon)
                .setTitle(getResources().getString(R.string.renew_notification))
                .setMessage(getResources().getString(R.string.renew_msg))
                .setPositiveButton(getResources().getString(R.string.renew), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isHasPackage) {
                            paymentPage(mActivity, paymentProductLink, 0);
                        } else {
                            Intent intent = new Intent(mActivity, PremiumActivity.class);
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            mActivity.startActivity(intent, animation);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The title goes into tvContent. The dialog is not cancelable, so it stays up until the
     * activity ends.
     */
    protected void displayBannedDialog(String title, String bannedMessage) {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.banned_dialog);
        dialog.setCancelable(false);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvContent);
        tvMsg.setText(bannedMessage);
        tvTitle.setText(title);
        if (!isFinishing()) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
            dialog.show();
        }
    }

    protected void displayToastMessage(Activity mActivity, int message, int duration) {
        Toast.makeText(mActivity, mActivity.getResources().getString(message), duration).show();
    }
}
