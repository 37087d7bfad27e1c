/*
 * Shows the test result overview in a WebView and routes the links it follows to the matching app
 * screens, much like the test pages. onCreate sets the layout, then addControls builds the address
 * from the stored user id and login token, loads it and installs a WebViewClient, and addEvents
 * wires the close control. The client tests each requested URL against a fixed, ordered list of
 * markers. Matches lead to payment, VIP, intro, knowledge-base, reading or listening screens, to
 * the inherited login handlers, or to a stored "cefr" flag before closing, and other links go to
 * an outside app. The class also holds one static EptResultObserver, reachable through the public
 * field or getResultObserver.
 */
package com.solvolor.voca.Controller.Ept.Testing;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.HelperFunctions.Observer.EptResultObserver;
import com.solvolor.voca.R;

import java.util.HashMap;

public class EptResultActivity extends BaseActivity
{
    /**
     * Created once when the class loads and shared by every instance, so it outlives any single
     * activity; the field and the getter reach the same object.
     */
    public static EptResultObserver resultObserver = new EptResultObserver();

    RelativeLayout rlClose;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ept_result_activity);

        // addControls assigns rlClose, and addEvents then passes it on, so the order must stay.
        addControls();
        addEvents();
    }

    private void addControls()
    {
        rlClose = findViewById(R.id.rlClose);

        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(this);
        // Both keys must be stored: get returns null for a missing key, and the toString call
        // would then throw, ending onCreate.
        String user_id = userInfo.get("user_id").toString();
        String login_token = userInfo.get("login_token").toString();

        // This address carries one more flag, new=1, than the test pages, followed by the stored
        // id and token, for example user_id=42&login_token=abc.
        String url = "https://www.learnapp.example/ept-result/overview" + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&new=1&device=android&user_id=" + user_id + "&login_token=" + login_token;

        wvContent = findViewById(R.id.wvContent);
        // The page needs JavaScript to run; text zoom is held at 100 percent so the result layout
        // shows at the size the page sets.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl(url);
        wvContent.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                String requestUrl = request.getUrl().toString();
                // Only the first matching branch runs. Payment uses a prefix, logout: and
                // captcha-success: must equal the whole URL ignoring case, and the rest match
                // anywhere in the URL.
                if(requestUrl.startsWith("https://www.learnapp.example/order:"))
                {
                    // Removing the prefix leaves the order id, so a link ending in order:C3 passes
                    // "C3" to PaymentActivity as order_id.
                    String orderId = requestUrl.replace("https://www.learnapp.example/order:", "");
                    Intent intent = new Intent(EptResultActivity.this, PaymentActivity.class);
                    intent.putExtra("order_id", orderId);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    // finish after each screen change keeps this result page off the back stack.
                    finish();
                }
                else if (requestUrl.equalsIgnoreCase("logout:"))
                {
                    logout();
                }
                else if(requestUrl.contains("login-message:"))
                {
                    // The logout, login and captcha branches leave this page open and let the
                    // inherited handler decide what follows.
                    loginDialog();
                }
                else if(requestUrl.equalsIgnoreCase("captcha-success:"))
                {
                    checkCaptchaRight();
                }
                else if(requestUrl.contains("vip:"))
                {
                    Intent intent = new Intent(EptResultActivity.this, VIPActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
                else if(requestUrl.contains("premium:"))
                {
                    Intent intent = new Intent(EptResultActivity.this, VIPActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
                else if(requestUrl.contains("cefr:"))
                {
                    // The inherited helper stores the string "cefr" under the key "cefr". Unlike
                    // the other branches, this one opens no new screen and just closes this one.
                    helperFunction.storeDataString(EptResultActivity.this, "cefr", "cefr");
                    finish();
                    // The transition is set right after finish so the slide-out-right animation
                    // plays as this page closes.
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }
                else if(requestUrl.contains("introduction:"))
                {
                    Intent intent = new Intent(EptResultActivity.this, EptIntroActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
                else if(requestUrl.contains("knowledge-base:"))
                {
                    Intent intent = new Intent(EptResultActivity.this, EptBaseActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
                else if(requestUrl.contains("reading:"))
                {
                    Intent intent = new Intent(EptResultActivity.this, EptReadingActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
                else if(requestUrl.contains("listening:"))
                {
                    Intent intent = new Intent(EptResultActivity.this, EptListeningActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(intent, bundle);
                    finish();
                }
                else
                {
                    // Unmatched links go to an outside app. Clearing the component and selector
                    // and adding the browsable category limits the choice to activities that
                    // accept browsable view links.
                    Intent exIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                    exIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    exIntent.setComponent(null);
                    exIntent.setSelector(null);
                    try
                    {
                        // If no app handles the link, the caught exception leaves the user on the
                        // result page.
                        startActivity(exIntent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // No app handles this link; stay on the page.
                    }
                }
                // Returning true on every path means the WebView never loads a followed link
                // itself.
                return true;
            }
        });
    }

    private void addEvents()
    {
        closePage(rlClose);
    }

    /**
     * Returns the same static instance as resultObserver, so callers using either one share a
     * single observer.
     */
    public static EptResultObserver getResultObserver()
    {
        return resultObserver;
    }

}
