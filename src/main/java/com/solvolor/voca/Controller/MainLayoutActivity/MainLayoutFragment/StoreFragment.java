/*
 * Shows the web store inside a WebView and turns the page's link clicks into native app actions.
 * onCreateView inflates the layout and passes it to addControls. addControls reads the stored user
 * id and login token, configures the WebView, loads the store page with those values as query
 * parameters and installs a WebViewClient. That client's shouldOverrideUrlLoading tests each
 * requested URL against a fixed chain of marker strings. Depending on the marker it opens an
 * activity, the dialer, a mail app, a Custom Tab or a method of the host activity instead of
 * navigating. Plain web links stay in the WebView only when they carry mobile_info and isStoreHost
 * accepts them; all other web links go to an external viewer.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreStudyPathActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Locale;

public class StoreFragment extends BaseFragment {
    WebView wvContent;
    Config config;
    LoadingDialog loadingDialog;
    HelperFunction helperFunction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_fragment, container, false);

        addControls(view);

        return view;
    }

    /**
     * Runs on each view creation. The user info map must hold the user_id and login_token keys:
     * HashMap.get returns null for a missing key, and the toString call would then throw a
     * NullPointerException.
     */
    private void addControls(View view){
        helperFunction = new HelperFunction();
        config = new Config();

        HashMap<String, Object> userInfo = helperFunction.getDataUserInfo(mActivity);
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        loadingDialog = new LoadingDialog();

        wvContent = (WebView) view.findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);

        // Get the web page settings object.
        WebSettings webSettings = wvContent.getSettings();

        // Enable JavaScript.
        webSettings.setJavaScriptEnabled(true);

        // Set the font right
        webSettings.setTextZoom(100);

        // The credentials are added unchanged as the last two query parameters, so with user id 42
        // the URL ends in &user_id=42&login_token= followed by the token.
        wvContent.loadUrl("https://www.wordshop.example/store?mobile_info=1&course_new=1&captcha=true&login_dialog=true&teachership=true&app=1&new=1"
                + "&device=android&user_id=" + userId + "&login_token=" + loginToken);

        wvContent.setWebViewClient(new WebViewClient() {
            // Every path, including a URL that matches no marker, returns true. The WebView
            // therefore never follows a link on its own: the only navigation in place is the
            // explicit view.loadUrl in the http branch, and unmatched URLs are dropped. Markers
            // are found with contains rather than startsWith, so they can appear anywhere in the
            // URL, and the first branch in this chain that matches wins.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();

                // The logout, login-message and captcha-success branches cast mActivity to
                // MainLayoutActivity, so this fragment must be hosted by that activity. logout:
                // and captcha-success: must equal the whole URL, ignoring case; every other marker
                // only needs to appear as a substring.
                if (url.contains("premium:")) {

                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    // The new screen zooms in while the current one stays still; the detail
                    // screens further down slide in from the right instead.
                    Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();

                    startActivity(intent, bundleAnim);

                } else if (url.equalsIgnoreCase("logout:")) {
                    ((MainLayoutActivity) mActivity).logout();
                } else if (url.contains("login-message:")) {

                    ((MainLayoutActivity) mActivity).loginDialog();

                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    ((MainLayoutActivity) mActivity).checkCaptchaRight();
                } else if (url.contains("scholarship:")) {
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundleAnim);

                } else if (url.contains("teachership:")) {

                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundleAnim);

                } else if (url.contains("partnership:")) {

                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundleAnim);

                } else if (url.contains("library:")) {

                    // library: opens no new screen; it selects the first tab of the host's tab
                    // bar. This needs the host layout to contain R.id.tabLayout with at least one
                    // tab.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    tab.select();

                } else if (url.contains("suggest:")) {

                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundleAnim);

                } else if (url.contains("store-detail:")) {

                    // Splitting on colons puts the text after the first colon in arrUrl[1], so
                    // store-detail:abc passes abc, and store-detail:a:b passes only a. With
                    // nothing after the colon, split drops the trailing empty string, the array
                    // has one element and the branch does nothing.
                    String[] arrUrl = url.split(":");

                    if (arrUrl.length >= 2) {

                        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                        intent.putExtra("link", arrUrl[1]);

                        Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundleAnim);

                    }

                } else if (url.contains("store-buy:")) {

                    String[] arrUrl = url.split(":");

                    if (arrUrl.length >= 2) {

                        // store-buy: opens the study-path screen with an empty course_type and the
                        // slug. The store: branch below does the reverse, passing the type and an
                        // empty slug.
                        Intent intent = new Intent(mActivity, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "");
                        intent.putExtra("course_slug", arrUrl[1]);

                        Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundleAnim);

                    }

                } else if (url.contains("store:")) {

                    String[] arrUrl = url.split(":");

                    if (arrUrl.length >= 2) {

                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrUrl[1]);
                        intent.putExtra("course_slug", "");

                        Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundleAnim);

                    }

                } else if (url.contains("tel:")) {

                    String[] arrUrl = url.split(":");

                    if (arrUrl.length >= 2) {

                        // For tel:0123 the number 0123 is rebuilt into a tel: URI for ACTION_DIAL,
                        // which fills in the dialer but does not place the call.
                        Uri number = Uri.parse("tel:" + arrUrl[1]);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);

                    }

                } else if (url.contains("mailto:")) {

                    String[] arrUrl = url.split(":");

                    if (arrUrl.length >= 2) {
                        // The address after mailto: is rebuilt into a mailto: URI and handed to
                        // ACTION_VIEW, which lets the system choose the mail app.
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse("mailto:" + arrUrl[1]));
                        startActivity(emailIntent);
                    }

                } else if (url.contains("vocamusic:") || url.contains("voca-music:")) {

                    // Both spellings of the marker open a fixed app-listing URL with ACTION_VIEW,
                    // so the system picks a browser or store app to show it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"));
                    startActivity(intent);

                } else if (url.contains("vocasuperkids:") || url.contains("voca-superkids:")) {

                    Intent intent;
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.apple.com/app/voca-superkids/id6458878050"));
                    startActivity(intent);

                } else if (url.contains("about-voca:") || url.contains("story:")) {

                    Uri uri = Uri.parse("https://www.wordshop.example/voca-project?mobile_info=1");
                    // Informational pages open in a Custom Tab rather than in this WebView. The
                    // default builder gives a tab with no custom styling.
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, uri);

                } else if (url.contains("community:")) {

                    Uri uri = Uri.parse("https://www.wordshop.example/community?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, uri);

                } else if (url.contains("products:")) {

                    Uri uri = Uri.parse("https://www.wordshop.example/products?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, uri);

                } else if (url.contains("media:")) {

                    Uri uri = Uri.parse("https://www.wordshop.example/media?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, uri);

                } else if (url.contains("method:")) {

                    Uri uri = Uri.parse("https://www.wordshop.example/method?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, uri);

                } else if (url.contains("event:")) {

                    String[] arrUrl = url.split(":");

                    if (arrUrl.length >= 2) {

                        // As in store-detail:, the event link is the text between the first and
                        // second colons. This branch starts the activity through mActivity rather
                        // than through the fragment.
                        String link = arrUrl[1];

                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link", link);
                        Bundle bundleAnim = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bundleAnim);
                    }

                } else if (url.contains("http")) {

                    if (url.contains("mobile_info") && isStoreHost(request.getUrl())) {

                        view.loadUrl(url);

                    } else {

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);

                    }

                }

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    /**
     * Accepts only http or https URLs whose host is wordshop.example or ends in .wordshop.example.
     * Scheme and host are lower-cased with Locale.ROOT so the result does not depend on the device
     * locale's casing rules. The leading dot in the suffix keeps hosts such as
     * otherwordshop.example out, while shop.wordshop.example passes. A URI with no scheme or no
     * host, such as a relative one, returns false.
     */
    private boolean isStoreHost(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("wordshop.example") || host.endsWith(".wordshop.example");
    }



}
