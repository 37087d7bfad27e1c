/*
 * Shows a store page from the app's website in a WebView and turns the links that page tries to
 * open into native screens. onCreate reads the store slug from the "link" extra, addControls
 * builds the page URL from that slug plus the saved user id and login token, and addEvents
 * installs a WebViewClient that intercepts every navigation. Prefixes found anywhere in the link
 * (premium:, payment:, buy:, product-...:, tel:, and others) are tested in a fixed order and start
 * the matching activity, some of which also close this one. Other http links either reload inside
 * the WebView or go to an outside viewer, and after each page load the title bar is filled from
 * the page's store-name element.
 */
package com.solvolor.voca.Controller.StoreActivity;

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

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.PremiumActivity.OrderActivity;
import com.solvolor.voca.Controller.PremiumActivity.OrderCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreStudyPathActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

/**
 * Screen state lives in these fields: the views are bound in addControls and used by the click and
 * WebView callbacks set up in addEvents.
 */
public class StoreDetailActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;
    TextView tvTitle;

    /**
     * Slug appended after "/store/" when the page URL is built; it stays "" until onCreate reads
     * the intent.
     */
    String productLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_detail_activity);

        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry extras, since getExtras returns null without any; a
        // missing "link" key falls back to "", which loads the bare "/store/" path.
        productLink = bundle.getString("link", "");


        // addControls must run first because addEvents uses rlClose and wvContent, which are only
        // assigned there.
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvTitle = (TextView) findViewById(R.id.tvTitle);


        // The returned map must hold "user_id" and "login_token"; toString on a missing entry
        // throws before the page is loaded.
        HashMap dataUserInfo = helperFunction.getDataUserInfo(this);
        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();

        wvContent = (WebView) findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);

        wvContent.getSettings().setJavaScriptEnabled(true);

        // Fixing text zoom at 100 keeps the page's own font sizes instead of scaling them with the
        // system font setting.
        wvContent.getSettings().setTextZoom(100);

        // User id and token go into the query string as they are, with no encoding. Example: slug
        // "abc", user 42 and token T load
        // ".../store/abc?mobile_info=1&...&user_id=42&login_token=T".
        wvContent.loadUrl("https://www.app-site.example/store/" + productLink + "?mobile_info=1&v2=1&course_new=1&captcha=true&login_dialog=true&app=1&app_new=1&user_id=" + userId + "&login_token=" + loginToken);
    }

    private boolean isAppSiteUrl(Uri uri) {
        return uri != null
                && "https".equalsIgnoreCase(uri.getScheme())
                && "www.app-site.example".equalsIgnoreCase(uri.getHost());
    }

    private void addEvents() {
        closePage(rlClose);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Every branch below tests this full URL string by substring or exact match, in
                // order, so a link that holds several markers takes the first matching branch
                // only.
                String link = request.getUrl().toString();

                // Screens opened with anim_static stack on top of this page, which stays open
                // underneath; the payment, order and store-detail branches instead finish it.
                if (link.contains("premium:")) {
                    Intent mainIntent = new Intent(StoreDetailActivity.this, PremiumActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(mainIntent, bundle);
                } else if (link.equalsIgnoreCase("logout:")) {
                    logout();
                } else if (link.contains("login-message:")) {
                    loginDialog();
                } else if (link.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (link.contains("scholarship:")) {
                    Intent mainIntent = new Intent(StoreDetailActivity.this, ScholarshipActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(mainIntent, bundle);
                } else if (link.contains("teachership:")) {
                    Intent mainIntent = new Intent(StoreDetailActivity.this, TeachershipActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(mainIntent, bundle);
                } else if (link.contains("partnership:")) {
                    Intent mainIntent = new Intent(StoreDetailActivity.this, PartnershipActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(mainIntent, bundle);
                } else if (link.contains("payment:")) {
                    // replace strips every "payment:" occurrence and passes the rest on, so
                    // "payment:abc" becomes order_link "abc". This page finishes and leaves with
                    // anim_out_left.
                    String orderLink = link.replace("payment:", "");
                    Intent mainIntent = new Intent(StoreDetailActivity.this, OrderActivity.class);
                    mainIntent.putExtra("order_link", orderLink);
                    mainIntent.putExtra("type", "");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(mainIntent, bundle);

                    finish();
                } else if (link.contains("order:")) {
                    // This local variable hides the productLink field; the field keeps the slug of
                    // the page that is currently shown.
                    String productLink = link.replace("order:", "");
                    Intent mainIntent = new Intent(StoreDetailActivity.this, OrderCourseActivity.class);
                    mainIntent.putExtra("product_link", productLink);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                    startActivity(mainIntent, bundle);

                    finish();
                } else if (link.contains("buy:")) {
                    // Segments are counted from the start of the link, so the marker must lead for
                    // the indices to line up. "buy:ord:crs" splits into ["buy","ord","crs"], which
                    // gives order_link "ord" and course_link "crs". A bare "buy:" splits to
                    // ["buy"] because trailing empty strings are dropped, so OrderActivity starts
                    // with neither extra.
                    String[] arrLink = link.split(":");

                    Intent mainIntent = new Intent(StoreDetailActivity.this, OrderActivity.class);

                    if (arrLink.length >= 2) {
                        mainIntent.putExtra("order_link", arrLink[1]);
                    }

                    if (arrLink.length >= 3) {
                        mainIntent.putExtra("course_link", arrLink[2]);
                    }

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(mainIntent, bundle);
                } else if (link.contains("buy-course-toeic:") || link.contains("buy-course-ielts:")) {
                    // The second segment becomes course_slug with an empty course_type; with no
                    // text after the colon, nothing is started.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent mainIntent = new Intent(StoreDetailActivity.this, StoreStudyPathActivity.class);
                        mainIntent.putExtra("course_type", "");
                        mainIntent.putExtra("course_slug", arrLink[1]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(mainIntent, bundle);
                    }
                } else if (link.contains("buy-study-path:")) {
                    // Here the second segment is sent as course_type to StoreCourseActivity, with
                    // course_slug left empty.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent mainIntent = new Intent(StoreDetailActivity.this, StoreCourseActivity.class);
                        mainIntent.putExtra("course_type", arrLink[1]);
                        mainIntent.putExtra("course_slug", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(mainIntent, bundle);
                    }
                } else if (link.contains("buy-course-skills:")) {
                    // As with buy-study-path, the segment goes out as course_type, but the target
                    // is StoreVipActivity.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent mainIntent = new Intent(StoreDetailActivity.this, StoreVipActivity.class);
                        mainIntent.putExtra("course_type", arrLink[1]);
                        mainIntent.putExtra("course_slug", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(mainIntent, bundle);
                    }
                } else if (link.contains("store-detail:")) {
                    // A fresh instance of this activity loads the new slug and the current one
                    // finishes, so moving between store pages does not pile them up on the back
                    // stack.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent mainIntent = new Intent(StoreDetailActivity.this, StoreDetailActivity.class);
                        mainIntent.putExtra("link", arrLink[1]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(mainIntent, bundle);

                        finish();
                    }
                } else if (link.contains("tel:")) {
                    // Only the text between the first and second colon is kept, so "tel:0123"
                    // dials "0123". ACTION_DIAL opens the dialer with the number filled in and
                    // does not place the call.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Uri phoneNumber = Uri.parse("tel:" + arrLink[1]);

                        Intent intent = new Intent(Intent.ACTION_DIAL, phoneNumber);
                        startActivity(intent);
                    }
                } else if (link.contains("mailto:")) {
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("mailto:" + arrLink[1]));
                        startActivity(i);
                    }
                } else if (link.contains("story:") || link.contains("about-voca:")) {
                    // The link's own content is ignored; both markers open the same fixed site
                    // page in a Custom Tab.
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                            .build();
                    customTabsIntent.launchUrl(StoreDetailActivity.this, Uri.parse("https://www.app-site.example/voca-project?mobile_info=1&course_new=1"));
                    // Applies the slide-in animation to the Custom Tab launch, which does not take
                    // an ActivityOptions bundle here.
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if (link.contains("event:")) {
                    // Second segment is passed as the event's link, in the same way store-detail
                    // passes a slug.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent mainIntent = new Intent(StoreDetailActivity.this, EventDetailActivity.class);
                        mainIntent.putExtra("link", arrLink[1]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(mainIntent, bundle);
                    }
                } else if (link.contains("product-vocabulary:") || link.contains("product-grammar:") || link.contains("product-pronunciation:") || link.contains("product-sentence:") || link.contains("product-natural:")) {
                    // The chain below takes the first product type found in the link, and the
                    // initial value already covers vocabulary.
                    String appType = "vocabulary";

                    if (link.contains("product-vocabulary:")) {
                        appType = "vocabulary";
                    } else if (link.contains("product-grammar:")) {
                        appType = "grammar";
                    } else if (link.contains("product-pronunciation:")) {
                        appType = "pronunciation";
                    } else if (link.contains("product-sentence:")) {
                        appType = "sentence";
                    } else if (link.contains("product-natural:")) {
                        appType = "natural";
                    }

                    // The part after the last '-' marks whether the product is already being learned
                    link = link.replace("product-vocabulary:", "").replace("product-grammar:", "").replace("product-pronunciation:", "").replace("product-sentence:", "").replace("product-natural:", "");
                    // The stripped remainder must contain a '-': with none, lastIndexOf returns -1
                    // and substring(0, -1) throws. Example: "product-grammar:present-tense-1"
                    // leaves "present-tense-1", the last '-' sits at index 13, so productLink is
                    // "present-tense" and learned is "1".
                    int lastSeparatorIndex = link.lastIndexOf("-");
                    String productLink = link.substring(0, lastSeparatorIndex);
                    String learned = link.substring(lastSeparatorIndex + 1);

                    // Only "1" counts as learned and opens the learning screen for the type; any
                    // other suffix opens the introduction or not-learned screen. Vocabulary
                    // screens get a "topic_name" extra, while the other types get "product_name",
                    // both empty.
                    if (learned.equalsIgnoreCase("1")) {
                        if (appType.equalsIgnoreCase("vocabulary")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, ProductLearningDetailActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("topic_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("grammar")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, ProductLearningActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("pronunciation")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("sentence")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("natural")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        }
                    } else {
                        // Not-learned branch, which mirrors the learned one type for type but uses
                        // the introduction screens.
                        if (appType.equalsIgnoreCase("vocabulary")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, ProductNotLearnDetailActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("topic_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("grammar")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, ProductIntroductionActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("pronunciation")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("sentence")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        } else if (appType.equalsIgnoreCase("natural")) {
                            Intent mainIntent = new Intent(StoreDetailActivity.this, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            mainIntent.putExtra("product_link", productLink);
                            mainIntent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(mainIntent, bundle);
                        }
                    }
                } else if (link.contains("http")) {
                    if (link.contains("mobile_info") && isAppSiteUrl(request.getUrl())) {
                        view.loadUrl(link);
                    } else {
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(myIntent);
                    }
                }

                // Returning true for every URL means the WebView never navigates by itself: in-app
                // loads happen only through the explicit loadUrl above, and a link that matches no
                // branch does nothing.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reads the innerHTML of the first <store-name> element after each page load, so
                // the title follows in-page navigation as well.
                wvContent.evaluateJavascript("(function(){return document.getElementsByTagName('store-name')[0].innerHTML})();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String string) {
                                // evaluateJavascript returns the value JSON-encoded, so a name
                                // arrives wrapped in quotes, as in "\"Store\"", and the quotes are
                                // stripped before display. A null or empty result leaves the
                                // previous title in place.
                                if (string != null && !string.isEmpty()){
                                    tvTitle.setText(string.replace("\"", ""));
                                }
                            }
                        });
            }
        });
    }
}
