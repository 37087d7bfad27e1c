/*
 * Shows the user's personal page from the website in a full-screen WebView and turns the page's
 * link clicks into native app actions. onCreate inflates the layout, then addControls sets up the
 * WebView and loads the page with the stored user id and login token, and addEvents installs a
 * WebViewClient. That client's shouldOverrideUrlLoading matches each clicked URL against a chain
 * of "name:" markers. Each match becomes an activity launch, a Custom Tab, a dial or mail intent,
 * a result handed back to the caller, or a call into inherited login helpers. Ordinary web links
 * either stay in the WebView, when they point to the site and carry mobile_info, or are handed to
 * an external viewer.
 */
package com.solvolor.voca.Controller.PersonalActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.CourseActivity.CourseActivity;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.GuideActivity.GuideActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MeActivity.MeActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingSoundActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

/**
 * Uses helperFunction, logout(), loginDialog() and checkCaptchaRight() without defining them here,
 * so they come from BaseActivity; the page triggers the last three through its markers.
 */
public class PersonalActivity extends BaseActivity {

    /**
     * Assigned in addControls and used by addEvents, so addControls must run before addEvents or
     * setWebViewClient would hit a null field.
     */
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before addControls, because findViewById only finds wvContent
        // once this view hierarchy exists.
        setContentView(R.layout.personal_activity);

        // addControls creates the WebView and starts loading; addEvents then attaches the URL
        // dispatcher to that same instance, so this order is required.
        addControls();
        addEvents();
    }

    private void addControls() {

        // The map must hold both "user_id" and "login_token"; calling toString() on a missing
        // entry throws a NullPointerException before the page is ever loaded.
        HashMap info_user = helperFunction.getDataUserInfo(this);

        String user_id = info_user.get("user_id").toString();
        String login_token = info_user.get("login_token").toString();

        wvContent = (WebView) findViewById(R.id.wvContent);

        // Only the vertical scrollbar indicator is hidden; the page can still scroll.
        wvContent.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = wvContent.getSettings();

        // Scripts on the page run, and navigation they start is still routed through
        // shouldOverrideUrlLoading below, just like plain link taps.
        webSettings.setJavaScriptEnabled(true);
        // Pins text scaling at 100 percent, so the page layout does not grow or shrink with the
        // system font size setting.
        webSettings.setTextZoom(100);

        // The fixed query flags come first, and the user id and login token are appended as the
        // last two query parameters, exactly as read from the map.
        wvContent.loadUrl("https://www.app-site.example/personal?app=1&v3=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + user_id + "&login_token=" + login_token);
    }

    /**
     * Accepts a URI only when its scheme is https and its host equals the site's host, both
     * compared case-insensitively; a URI with no scheme or host gives null, and
     * equalsIgnoreCase(null) returns false.
     */
    private static boolean isSiteUrl(Uri uri) {

        return "https".equalsIgnoreCase(uri.getScheme()) && "www.app-site.example".equalsIgnoreCase(uri.getHost());
    }

    /**
     * Installs the single WebViewClient that turns the page's custom markers into native actions.
     */
    private void addEvents() {

        // The page signals app actions through custom "name:" URLs
        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            // Always returns true, so the WebView never follows a clicked URL by itself. The only
            // way the page changes in place is the explicit view.loadUrl in the final fallback.
            // Branches are tested top to bottom and the first match wins. Many tests use contains
            // rather than equalsIgnoreCase, so moving a branch can change which handler a URL
            // reaches.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // The full URL string is matched as text; Uri parsing is only used later by
                // isSiteUrl.
                String url = request.getUrl().toString();

                if(url.equalsIgnoreCase("back:")) {

                    // Closes this screen and plays the slide-out-to-the-right animation in place
                    // of the default exit transition.
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if(url.equalsIgnoreCase("library:")) {

                    // Result code 101, with open_library_tab set to true, is set before finish()
                    // so the activity that started this one receives it when this screen closes.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("open_library_tab", true);
                    setResult(101, resultIntent);

                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if(url.contains("library-course:")) {

                    // Everything except the marker becomes the course link, e.g.
                    // "library-course:abc" gives "abc"; the marker is removed wherever it occurs,
                    // not only at the start.
                    String course_link = url.replace("library-course:", "");

                    Intent intent = new Intent(PersonalActivity.this, CourseActivity.class);
                    intent.putExtra("course_link", course_link);
                    // The launch animation slides the new screen in from the right while this one
                    // stays still; every in-app launch below uses the same options bundle.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("achievement:")) {

                    Intent intent = new Intent(PersonalActivity.this, PersonalAchievementActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("logout:")) {

                    // Delegated to the inherited logout(); this branch starts no screen of its
                    // own.
                    logout();
                } else if(url.contains("login-message:")) {

                    // Any URL containing the marker, with any text around it, opens the inherited
                    // login dialog.
                    loginDialog();
                } else if(url.equalsIgnoreCase("captcha-success:")) {

                    // Only an exact "captcha-success:" URL reaches the inherited captcha check.
                    checkCaptchaRight();
                } else if(url.equalsIgnoreCase("setting:")) {

                    // Exact match, so "setting-sound:" does not land here; it falls through to its
                    // own contains branch further down.
                    Intent intent = new Intent(PersonalActivity.this, SettingAccountActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("remind:")) {

                    Intent intent = new Intent(PersonalActivity.this, RemindActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("store:")) {

                    Intent intent = new Intent(PersonalActivity.this, StoreActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("me:")) {

                    Intent intent = new Intent(PersonalActivity.this, MeActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("ept-result:")) {

                    Intent intent = new Intent(PersonalActivity.this, EptResultActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("ept:")) {

                    Intent intent = new Intent(PersonalActivity.this, EptIntroActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("premium:")) {

                    Intent intent = new Intent(PersonalActivity.this, PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("pin-word:")) {

                    Intent intent = new Intent(PersonalActivity.this, LibraryVocabularyCommunityActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("event:")) {

                    Intent intent = new Intent(PersonalActivity.this, EventActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("scholarship:")) {

                    Intent intent = new Intent(PersonalActivity.this, ScholarshipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("teachership:")) {

                    Intent intent = new Intent(PersonalActivity.this, TeachershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.equalsIgnoreCase("partnership:")) {

                    Intent intent = new Intent(PersonalActivity.this, PartnershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.contains("tel:")) {

                    // The number is the text between the first and second colon, e.g. "tel:0123"
                    // splits into ["tel", "0123"] and is rebuilt as "tel:0123"; anything after a
                    // second colon is dropped.
                    String[] list = url.split(":");

                    // A URL with nothing after the colon splits into one element and is ignored
                    // without opening the dialer.
                    if(list.length >= 2) {

                        Uri number = Uri.parse("tel:" + list[1]);
                        // ACTION_DIAL only fills in the number in the dialer; the user still has
                        // to place the call.
                        final Intent intent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(intent);
                    }
                } else if(url.contains("mailto:")) {

                    // Split the same way as tel:, e.g. "mailto:name@host" gives ["mailto",
                    // "name@host"], and only the second element is kept as the address.
                    String[] list = url.split(":");

                    if(list.length >= 2) {

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + list[1]));
                        startActivity(intent);
                    }
                } else if(url.contains("suggest:")) {

                    Intent intent = new Intent(PersonalActivity.this, SuggestActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.contains("story:") || url.contains("about-voca:")) {

                    // Both markers open the same page in a Custom Tab instead of the WebView, so
                    // it shows browser-style chrome over this activity.
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(PersonalActivity.this, Uri.parse("https://www.app-site.example/voca-project?mobile_info=1&course_new=1"));
                    // Gives the Custom Tab the same slide-in-from-right transition that in-app
                    // screens use.
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if(url.contains("community:")) {

                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(PersonalActivity.this, Uri.parse("https://www.app-site.example/community?mobile_info=1&course_new=1"));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if(url.contains("media:")) {

                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(PersonalActivity.this, Uri.parse("https://www.app-site.example/media?mobile_info=1&course_new=1"));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if(url.contains("method:")) {

                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(PersonalActivity.this, Uri.parse("https://www.app-site.example/method?mobile_info=1&course_new=1"));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if(url.contains("guide:")) {

                    Intent intent = new Intent(PersonalActivity.this, GuideActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // Started with request code 100 rather than startActivity, so a result from
                    // the guide screen can come back to this activity.
                    startActivityForResult(intent, 100, bundle);
                } else if(url.contains("term:")) {

                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    // Terms and privacy each open a fixed support page in a Custom Tab; any text
                    // around the marker in the clicked URL is ignored.
                    customTabsIntent.launchUrl(PersonalActivity.this, Uri.parse("https://www.app-site.example/support/about-voca/terms/dieu-khoan-dich-vu?mobile_info=1&course_new=1"));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if(url.contains("privacy:")) {

                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(PersonalActivity.this, Uri.parse("https://www.app-site.example/support/about-voca/terms/quyen-rieng-tu?mobile_info=1&course_new=1"));
                    overridePendingTransition(R.anim.anim_in_right, R.anim.anim_static);
                } else if(url.contains("view-order:")) {

                    Intent intent = new Intent(PersonalActivity.this, CourseManageActivity.class);
                    // The extra "type" is set to 1 for this entry point into the course management
                    // screen.
                    intent.putExtra("type", 1);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.contains("setting-sound:")) {

                    Intent intent = new Intent(PersonalActivity.this, SettingSoundActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                } else if(url.contains("vocamusic:")) {

                    // Hands a fixed store listing URL to the system, which chooses the app that
                    // handles it; no custom animation is applied.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"));
                    startActivity(intent);
                } else if(url.contains("vocasuperkids:")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.kids-site.example"));
                    startActivity(intent);
                } else if(url.contains("product-vocabulary:") || url.contains("product-grammar:") || url.contains("product-pronunciation:") || url.contains("product-sentence:") || url.contains("product-natural:")) {

                    // Defaults to vocabulary; the chain below then picks the first marker the URL
                    // contains.
                    String type = "vocabulary";

                    if(url.contains("product-vocabulary:")) {

                        type = "vocabulary";
                    } else if(url.contains("product-grammar:")) {

                        type = "grammar";
                    } else if(url.contains("product-pronunciation:")) {

                        type = "pronunciation";
                    } else if(url.contains("product-sentence:")) {

                        type = "sentence";
                    } else if(url.contains("product-natural:")) {

                        type = "natural";
                    }

                    // Strips every product marker, so the raw value works the same way whichever
                    // of the five markers was present.
                    String product_link_raw = url.replace("product-vocabulary:", "").replace("product-grammar:", "").replace("product-pronunciation:", "").replace("product-sentence:", "").replace("product-natural:", "");

                    // Format is "<product_link>-<flag>", flag "1" meaning the product is already being learned
                    int index = product_link_raw.lastIndexOf("-");

                    // Splits at the last hyphen, so hyphens inside the link survive. For example,
                    // "product-grammar:some-topic-1" leaves raw "some-topic-1", the last hyphen is
                    // at index 10, product_link is "some-topic" and is_learned is "1".
                    String product_link = product_link_raw.substring(0, index);

                    String is_learned = product_link_raw.substring(index + 1);

                    // Only the flag "1" counts as learned and opens a learning screen; any other
                    // flag opens the matching introduction or not-yet-learned screen.
                    if(is_learned.equalsIgnoreCase("1")) {

                        // Vocabulary has its own detail screens and passes an empty topic_name.
                        // The other four types each use a ProductLearningActivity from their own
                        // package and pass an empty product_name.
                        if(type.equalsIgnoreCase("vocabulary")) {

                            Intent intent = new Intent(PersonalActivity.this, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("topic_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("grammar")) {

                            Intent intent = new Intent(PersonalActivity.this, ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("pronunciation")) {

                            // Referenced by fully qualified name because several packages declare
                            // a ProductLearningActivity, and only the grammar one is imported.
                            Intent intent = new Intent(PersonalActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("sentence")) {

                            Intent intent = new Intent(PersonalActivity.this, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("natural")) {

                            Intent intent = new Intent(PersonalActivity.this, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        }
                    } else {

                        // Mirrors the learned branch type for type, swapping each learning screen
                        // for its introduction counterpart; vocabulary uses
                        // ProductNotLearnDetailActivity.
                        if(type.equalsIgnoreCase("vocabulary")) {

                            Intent intent = new Intent(PersonalActivity.this, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("topic_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("grammar")) {

                            Intent intent = new Intent(PersonalActivity.this, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("pronunciation")) {

                            Intent intent = new Intent(PersonalActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("sentence")) {

                            Intent intent = new Intent(PersonalActivity.this, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if(type.equalsIgnoreCase("natural")) {

                            Intent intent = new Intent(PersonalActivity.this, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        }
                    }
                } else {

                    // URLs that match no marker and contain no "http" fall through with no action,
                    // and the page stays where it is.
                    if(url.contains("http")) {

                        // Stays in the WebView only when the URL carries mobile_info and isSiteUrl
                        // confirms https on the site's host; e.g. a site link without mobile_info,
                        // or a mobile_info link to another host, goes to the external viewer
                        // instead.
                        if(url.contains("mobile_info") && isSiteUrl(request.getUrl())) {

                            // The page changes only through this explicit load, because the method
                            // returns true and the original navigation is cancelled.
                            view.loadUrl(url);
                        } else {

                            // Any other http link goes to the system's ACTION_VIEW handler, such
                            // as a browser, and leaves this screen unchanged underneath.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                }

                // Returned for every URL, handled or not, so no click ever triggers the WebView's
                // default navigation.
                return true;
            }
        });
    }
}
