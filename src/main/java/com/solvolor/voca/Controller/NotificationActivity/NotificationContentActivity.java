/*
 * Shows the detail of one notification. onCreate reads the notification id from the launching
 * intent, binds the views, posts a detail request through BaseAsyncTask and then attaches the
 * click handlers. The success callback does several things: it renders the returned HTML in a
 * WebView and sets the title. It also stores the button's type, link and id in fields that the
 * bottom button's click handler reads later. Until the response arrives, that handler acts on the
 * defaults: type 0 and an empty link and id. Depending on the type, the button opens a link, opens
 * a topic screen, opens the VIP screen, or closes with result 101.
 */
package com.solvolor.voca.Controller.NotificationActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationContentActivity extends BaseActivity {
    /**
     * Read from the "notification_id" extra and sent unchanged in the request; it stays 0 when the
     * extra is absent.
     */
    int notificationId = 0;
    WebView wvContent;
    RelativeLayout rlClose;
    RelativeLayout rlBottom;
    Button btnView;
    TextView tvTitle;
    /**
     * Set from "button_type". A value of 1 opens btnLink in another app, 2 opens a topic using
     * btnId, and 3 opens VIP. Any other value, including the default 0, takes the
     * close-with-result branch.
     */
    int btnType = 0;
    String btnLink = "";
    String btnId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_content_activity);
        notificationId = getIntent().getIntExtra("notification_id", 0);
        // addControls has to run first, because the response callback and addEvents both use the
        // views it looks up.
        addControls();
        getNotificationContent();
        addEvents();
    }

    private void addControls(){
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        btnView = (Button) findViewById(R.id.btnView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    private void addEvents(){
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so the zoom-out animation
                // applies to this closing screen.
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(btnType == 1){
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(btnLink));
                    startActivity(i);
                }else if(btnType == 2){
                    Intent intent = new Intent(NotificationContentActivity.this, ProductNotLearnDetailActivity.class);
                    intent.putExtra("topic_id", btnId);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                    // Finishing here takes the notification screen off the back stack, so going
                    // back from the topic does not return to it.
                    finish();
                }else if(btnType == 3){
                    Intent intent = new Intent(NotificationContentActivity.this, VIPActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("open_library_tab", true);
                    // Hands the caller result code 101 with open_library_tab set to true, then
                    // closes with the same zoom-out used by the close button.
                    setResult(101, intent);
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
                }
            }
        });
    }

    private void getNotificationContent(){
        // With no connection no request is made, so the title, content and button keep their
        // layout defaults and btnType stays 0.
        if(!checkInternetConnection(this)) return;
        HashMap<String, String> hsmData = new HashMap<>();
        HashMap<String, String> hsmUserData = helperFunction.getDataUserInfo(this);
        hsmData.put("url", "https://home.wordapp.example/api/vocabulary/notification-detail");
        // The stored user info has to contain both user_id and login_token, since toString is
        // called on each value.
        hsmData.put("user_id", hsmUserData.get("user_id").toString());
        hsmData.put("login_token", hsmUserData.get("login_token").toString());
        hsmData.put("notification_id", String.valueOf(notificationId));

        BaseAsyncTask postData = new BaseAsyncTask(this, false);
        postData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("notification")) {
                        // The "notification" value is fetched with getString and parsed again, so
                        // it is accepted either as a nested object or as JSON text.
                        JSONObject jsonData = new JSONObject(jsonObject.getString("notification"));
                        if (jsonData.has("notify_content")) {
                            // The WebView is looked up only when the response has content to show.
                            wvContent = (WebView) findViewById(R.id.wvContent);
                            // The returned fragment is wrapped in a page that sets the Linotte
                            // font, padding and justified text, and stretches every image to full
                            // width.
                            String html = "<html><head><style>@font-face {font-family: 'linotte';src: url('fonts/Linotte_Regular.ttf');}body{font-family: linotte!important;padding: 10px; text-align: justify!important;}p{font-family: linotte!important;}img{width:100%!important; height:auto!important;}</style></head><body style='font-family: linotte!important;'>"
                                    + jsonData.getString("notify_content")
                                    + "</body></html>";
                            wvContent.getSettings().setJavaScriptEnabled(true);
                            wvContent.getSettings().setAllowFileAccess(false);
                            wvContent.getSettings().setAllowFileAccessFromFileURLs(false);
                            wvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
                            // A fixed 100 percent text zoom keeps the page size independent of the
                            // system font-scale setting.
                            wvContent.getSettings().setTextZoom(100);
                            wvContent.setHorizontalScrollBarEnabled(false);
                            wvContent.setVerticalScrollBarEnabled(false);
                            // With the asset folder as base URL, the relative font path in the
                            // style resolves to the app's bundled fonts/Linotte_Regular.ttf.
                            wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
                        }
                        if (jsonData.has("title")) {
                            tvTitle.setText(jsonData.getString("title"));
                        }
                        if (jsonData.has("button_type")) {
                            // getInt throws JSONException when the value isn't numeric. The catch
                            // below then skips every field after it.
                            btnType = jsonData.getInt("button_type");
                        }
                        if (jsonData.has("button_link")) {
                            btnLink = jsonData.getString("button_link");
                        }
                        if (jsonData.has("button_id")) {
                            btnId = jsonData.getString("button_id");
                        }
                        if (jsonData.has("button_visible")) {
                            // The bottom bar is made visible only when button_visible is 1 and a
                            // button_name is present; otherwise rlBottom keeps its layout
                            // visibility.
                            if (jsonData.getInt("button_visible") == 1) {
                                if (jsonData.has("button_name")) {
                                    String btnName = jsonData.getString("button_name");
                                    btnView.setText(btnName);
                                    rlBottom.setVisibility(View.VISIBLE);
                                }
                                if (jsonData.has("button_color")) {
                                    // The button background is a drawable named after the color
                                    String btnColor = "btn_" + jsonData.getString("button_color");
                                    // getIdentifier returns 0 when no drawable has that name, and
                                    // setBackgroundResource(0) clears the background.
                                    int resourceId = NotificationContentActivity.this.getResources().getIdentifier(btnColor, "drawable", NotificationContentActivity.this.getPackageName());
                                    btnView.setBackgroundResource(resourceId);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error stops the remaining steps, but values already assigned to
                    // fields keep their new values.
                    e.printStackTrace();
                }
            }
        });
        // The request runs asynchronously. The callback therefore fires after onCreate has already
        // called addEvents.
        postData.execute(hsmData);
    }
}
