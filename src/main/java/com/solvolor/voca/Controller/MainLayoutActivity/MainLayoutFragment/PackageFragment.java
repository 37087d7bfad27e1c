/*
 * Shows a server-rendered package page inside a WebView and turns the page's custom link markers
 * into native app navigation. addControls runs each time the view is created: it reads the stored
 * user id and login token, appends them to the page URL, loads that URL and installs a
 * WebViewClient. Every navigation the page then attempts passes through shouldOverrideUrlLoading,
 * which tests the URL against a fixed chain of markers such as "premium:" or "store-detail:" and
 * acts on the first match only. A match starts an activity, calls back into the hosting
 * MainLayoutActivity, opens a Custom Tab or external app, or reloads the page in place when
 * isAppPage accepts it.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.MeActivity.MeActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreStudyPathActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.StreakActivity.StreakActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindReviewActivity;
import com.solvolor.voca.Controller.XPActivity.XPActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

/**
 * The inherited mActivity must be non-null by the time onCreateView runs, since every handler
 * below uses it as the Context for intents and animation bundles.
 */
public class PackageFragment extends BaseFragment {
    /**
     * The only WebView in package_fragment; every link the loaded page follows is intercepted by
     * the client installed in addControls.
     */
    WebView wvContent;
    Config config;
    HelperFunction helperFunction;
    LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.package_fragment, container, false);
        // The WebView is configured and the URL requested before the view is returned, so loading
        // begins as soon as the layout is inflated.
        addControls(view);
        return view;
    }

    /**
     * Called from onCreateView, so each recreation of the view reloads the page and installs a
     * fresh client on the new WebView.
     */
    private void addControls(View view) {
        helperFunction = new HelperFunction();
        config = new Config();
        // The map must contain both "user_id" and "login_token"; a missing key yields null and the
        // following toString call throws NullPointerException before anything is loaded.
        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(mActivity);
        String userID = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();
        loadingDialog = new LoadingDialog();

        wvContent = view.findViewById(R.id.wvContent);

        //Hide vertical scroll bar
        wvContent.setVerticalScrollBarEnabled(false);

        // JavaScript is enabled so the page's scripts run, and text zoom is pinned at 100 percent
        // so the system font-size setting does not rescale the page.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);

        //Load web page from BE
        wvContent.loadUrl("https://www.learnapp.example/package?app=1&v3=1&course_new=1&captcha=true&login_dialog=true&teachership=true&app=1&new=1" +
                "&device=android&user_id=" + userID + "&login_token=" + loginToken);

        //Handle app links opened from the page
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // The first branch whose test passes wins, and most tests use contains, so order
            // matters: a URL holding both "premium:" and "store:" opens PremiumActivity only.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The contains branches find their marker anywhere in this string, not only as the
                // scheme, while the equalsIgnoreCase branches need the URL to be exactly the
                // marker in any letter case, such as "Logout:".
                String url = request.getUrl().toString();

                // The logout, login-message and captcha-success branches that follow cast
                // mActivity to MainLayoutActivity, so this fragment must be hosted by that
                // activity or those links throw ClassCastException.
                if(url.contains("premium:")) {
                    //go to premium page
                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    // makeCustomAnimation plays anim_zoom_in on the new screen while this one
                    // holds still with anim_static; the store and detail screens use anim_in_right
                    // instead.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if(url.equalsIgnoreCase("logout:")) {
                    //logout
                    ((MainLayoutActivity) mActivity).logout();
                } else if(url.contains("login-message:")){
                    ((MainLayoutActivity) mActivity).loginDialog();
                } else if(url.equalsIgnoreCase("captcha-success:")){
                    ((MainLayoutActivity) mActivity).checkCaptchaRight();
                } else if(url.equalsIgnoreCase("store:")) {
                    //go to store page
                    Intent intent = new Intent(mActivity, StoreActivity.class);
                    // Only the bare "store:" marker opens the general store; "store:" followed by
                    // a value fails this test and is handled by the later contains branch, which
                    // opens StoreCourseActivity.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if (url.contains("scholarship:")) {
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if (url.contains("teachership:")) {
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if (url.contains("partnership:")) {
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if (url.contains("library:")) {
                    // Instead of starting an activity, this switches the host's TabLayout to its
                    // first tab, so the host layout must contain R.id.tabLayout with at least one
                    // tab.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(0).select();
                } else if (url.contains("suggest:")) {
                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                } else if (url.contains("store-detail:")) {
                    // The value is the segment between the first and second colon, e.g.
                    // "store-detail:ielts-pack" splits to ["store-detail", "ielts-pack"] and
                    // "link" becomes "ielts-pack". Text after a second colon is dropped, text
                    // before the marker shifts the segments, and a bare "store-detail:" splits to
                    // one element (trailing empty strings are removed), so nothing opens.
                    String[] arrayLink = url.split(":");
                    if(arrayLink.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                        intent.putExtra("link", arrayLink[1]);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                } else if (url.contains("store-buy:")) {
                    String[] arrayLink = url.split(":");
                    if(arrayLink.length >= 2) {
                        // The value goes into course_slug with an empty course_type, the reverse
                        // of the later "store:" branch; both target screens receive the same two
                        // extras.
                        Intent intent = new Intent(mActivity, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "");
                        intent.putExtra("course_slug", arrayLink[1]);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                } else if (url.contains("store:")) {
                    // Reached only when the URL is not exactly "store:" and contains neither
                    // "store-detail:" nor "store-buy:"; e.g. "store:toeic" sets course_type
                    // "toeic" and course_slug "".
                    String[] arrayLink = url.split(":");
                    if(arrayLink.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrayLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                } else if (url.contains("tel:")) {
                    String[] arrayLink = url.split(":");
                    if(arrayLink.length >= 2) {
                        // The number is rebuilt as "tel:" plus the second segment and passed to
                        // ACTION_DIAL, which opens the dialer pre-filled without placing the call;
                        // "tel:12345" dials 12345.
                        Uri myUri = Uri.parse("tel:" + arrayLink[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, myUri);
                        startActivity(intent);
                    }
                } else if (url.contains("mailto:")) {
                    String[] arrayLink = url.split(":");
                    if(arrayLink.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The address is rebuilt from the second segment only and opened with
                        // ACTION_VIEW, so any text after a second colon is not carried into the
                        // mail app.
                        intent.setData(Uri.parse("mailto:" + arrayLink[1]));
                        startActivity(intent);
                    }
                } else if (url.equalsIgnoreCase("xp:")) {
                    Intent intent = new Intent(mActivity, XPActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // xp and streak start through mActivity.startActivityForResult with request
                    // code 100, so the result goes to the hosting activity's onActivityResult
                    // rather than to this fragment; remind, me, ept and pin-word start without a
                    // result.
                    mActivity.startActivityForResult(intent, 100, bndlanimation);
                } else if (url.equalsIgnoreCase("streak:")) {
                    Intent intent = new Intent(mActivity, StreakActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivityForResult(intent, 100, bndlanimation);
                } else if (url.equalsIgnoreCase("remind:")) {
                    Intent intent = new Intent(mActivity, RemindReviewActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                } else if (url.equalsIgnoreCase("me:")) {
                    Intent intent = new Intent(mActivity, MeActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                } else if (url.equalsIgnoreCase("ept-result:")) {
                    Intent intent = new Intent(mActivity, EptResultActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                } else if (url.equalsIgnoreCase("ept:")) {
                    Intent intent = new Intent(mActivity, EptIntroActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                } else if (url.equalsIgnoreCase("pin-word:")) {
                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                } else if (url.contains("vocamusic:") || url.contains("voca-music:")) {
                    // Both spellings of each app marker open a fixed store listing through
                    // ACTION_VIEW, which the system resolves to a store app or a browser.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"));
                    startActivity(browserIntent);
                } else if (url.contains("vocasuperkids:") || url.contains("voca-superkids:")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.apple.com/app/voca-superkids/id6458878050"));
                    startActivity(browserIntent);
                } else if (url.contains("about-voca:") || url.contains("story:")) {
                    // These informational pages open in a Custom Tab built with default options,
                    // outside this WebView, each carrying mobile_info=1 in its query.
                    Uri url_ = Uri.parse("https://www.learnapp.example/voca-project?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, url_);
                } else if (url.contains("community:")) {
                    Uri url_ = Uri.parse("https://www.learnapp.example/community?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, url_);
                } else if (url.contains("products:")) {
                    Uri url_ = Uri.parse("https://www.learnapp.example/products?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, url_);
                } else if (url.contains("media:")) {
                    Uri url_ = Uri.parse("https://www.learnapp.example/media?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, url_);
                } else if (url.contains("method:")) {
                    Uri url_ = Uri.parse("https://www.learnapp.example/method?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, url_);
                } else if (url.contains("event:")) {
                    // Uses the same two-segment split as store-detail; e.g. "event:spring-sale"
                    // starts EventDetailActivity with link "spring-sale".
                    String[] arrayLink = url.split(":");
                    if(arrayLink.length >= 2) {
                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link", arrayLink[1]);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlanimation);
                    }
                } else if (url.contains("http")) {
                    //pages meant for the app stay in the WebView, others open externally
                    if (url.contains("mobile_info") && isAppPage(request.getUrl())) {
                        view.loadUrl(url);
                    } else {
                        // Handed to whichever app handles ACTION_VIEW for this URL, typically the
                        // browser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
                // Returning true for every URL means the WebView never follows a link by itself; a
                // URL that matches no branch is consumed with no visible effect.
                return true;
            }
        });
    }

    private static boolean isAppPage(Uri uri) {
        return "https".equalsIgnoreCase(uri.getScheme())
                && "www.learnapp.example".equalsIgnoreCase(uri.getHost());
    }
}
