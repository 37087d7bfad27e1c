/*
 * Shows one event page in a WebView, taking the link from the "link" intent extra, and sets the
 * title from the page's first event element once a page finishes loading. addControls builds the
 * URL: a bare slug is appended to the events base path with the user id and login token. A full
 * link gets those credentials only when isPortalLink accepts it. addEvents installs a
 * WebViewClient that maps the page's link clicks to native screens. It reopens this activity for
 * "event-detail:" links and keeps links carrying "mobile_info" inside the WebView. Other http
 * links go to an external viewer, and most handled links also finish this screen.
 */
package com.solvolor.voca.Controller.EventActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

public class EventDetailActivity extends BaseActivity {

    RelativeLayout rlClose;
    TextView tvTitle;

    WebView wvContent;

    String eventLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_detail_activity);

        // Lấy extra data từ trang trước
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, which would throw here; the ""
        // default only covers a missing "link" key.
        eventLink = extras.getString("link", "");

        // addControls assigns wvContent and rlClose, which addEvents uses, so the order matters.
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvTitle = findViewById(R.id.tvTitle);

        // Lấy thông tin user
        HashMap userInfo = helperFunction.getDataUserInfo(EventDetailActivity.this);
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        // Khởi tạo webview
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);

        // Bật javascript
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        // Load đường dẫn website
        if (eventLink.contains("http")) {
            if (isPortalLink(eventLink)) {
                wvContent.loadUrl(eventLink
                        + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1"
                        + "&user_id=" + userId
                        + "&login_token=" + loginToken);
            } else {
                wvContent.loadUrl(eventLink
                        + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1");
            }
        } else {
            wvContent.loadUrl("https://www.learning-portal.example/events/" + eventLink
                    + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1"
                    + "&user_id=" + userId
                    + "&login_token=" + loginToken);
        }
    }

    private boolean isPortalLink(String link) {
        Uri uri = Uri.parse(link);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "www.learning-portal.example".equalsIgnoreCase(uri.getHost());
    }

    private void addEvents() {
        // Đóng trang
        closePage(rlClose);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // evaluateJavascript returns the result JSON-encoded, so a title arrives wrapped
                // in quotes. When no event element exists, the script throws and the callback
                // receives the text "null". That case and an empty result leave the title
                // unchanged.
                wvContent.evaluateJavascript("(function(){return document.getElementsByTagName('event')[0].innerHTML})();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        if (s != null && !s.isEmpty() && !"null".equals(s)) {
                            // Removes every double quote, so the JSON result "\"Summer Camp\""
                            // shows as Summer Camp.
                            tvTitle.setText(s.replace("\"", ""));
                        }
                    }
                });
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                if (url.equalsIgnoreCase("logout:")) {
                    // Đăng suất ra
                    logout();
                } else if (url.contains("login-message:")) {
                    // Mở trang login
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    // Captcha đúng
                    checkCaptchaRight();
                } else if (url.equalsIgnoreCase("premium:")) {
                    // Mở trang premium
                    Intent i = new Intent(EventDetailActivity.this, PremiumActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);

                    // Finishing here means backing out of the opened screen skips this event page
                    // and returns to whatever lay beneath it.
                    finish();
                } else if (url.equalsIgnoreCase("scholarship:")) {
                    // Mở trang học bổng
                    Intent i = new Intent(EventDetailActivity.this, ScholarshipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);

                    finish();
                } else if (url.equalsIgnoreCase("teachership:")) {
                    // Mở trang tài trợ giảng dạy
                    Intent i = new Intent(EventDetailActivity.this, TeachershipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);

                    finish();
                } else if (url.equalsIgnoreCase("partnership:")) {
                    // Mở trang đối tác
                    Intent i = new Intent(EventDetailActivity.this, PartnershipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(i, animation);

                    finish();
                } else if (url.contains("event-detail:")) {
                    // Mở trang chi tiết sự kiện
                    String[] data = url.split(":");

                    // For "event-detail:" with nothing after the colon, split drops the trailing
                    // empty string and returns one element, so the link is ignored.
                    if (data.length >= 2) {
                        // Reload lại trang
                        Intent i = new Intent(EventDetailActivity.this, EventDetailActivity.class);
                        i.putExtra("link", data[1]);
                        Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(i, animation);

                        // The new instance replaces this one, so hopping between events does not
                        // pile up detail pages on the back stack.
                        finish();
                    }
                } else if (url.contains("http")) {
                    Intent it;

                    // Links that already carry "mobile_info" stay in this WebView. Other http or
                    // https links go to ACTION_VIEW, and startActivity throws if no installed app
                    // can open them.
                    if (url.contains("mobile_info")) {
                        view.loadUrl(url);
                    } else {
                        it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(it);
                    }
                }

                // Always consuming the navigation keeps unmatched custom links from loading as
                // pages.
                return true;
            }
        });
    }
}
