/*
 * Hosts the AI speaking practice web page in a WebView and turns the page's custom action links
 * into native screens. onCreateView inflates the layout and calls addControls, which reads the
 * stored user id and login token, builds the start URL and installs a WebViewClient whose
 * shouldOverrideUrlLoading tests each requested URL against a chain of action markers and opens
 * the matching activity, dialer, mail app, store listing or Custom Tab. The start URL is loaded in
 * onResume, gated by the stored "ai_practice_loaded" flag, which addControls and the speaking
 * launch branches reset to false so that the next resume reloads the page. A loading dialog shown
 * there is hidden when a page finishes or after four seconds.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.AI.Speaking.AISpeakingActivity;
import com.solvolor.voca.Controller.AI.Speaking.AISpeakingLearningActivity;
import com.solvolor.voca.Controller.AI.Speaking.AISpeakingReviewActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.MeActivity.MeActivity;
import com.solvolor.voca.Controller.PremiumActivity.OrderActivity;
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

public class AIPracticeFragment extends BaseFragment {

    /**
     * Set up in addControls and loaded in onResume, so onResume must not run before onCreateView
     * has inflated the view.
     */
    WebView wvContent;

    Config config;
    /**
     * Shared by onResume, which shows it, and onPageFinished plus a delayed callback, which both
     * hide it.
     */
    LoadingDialog loadingDialog;
    /**
     * Reads and writes the stored user info and the "ai_practice_loaded" flag that decides whether
     * onResume reloads the page.
     */
    HelperFunction helperFunction;
    /**
     * Empty until addControls fills it; isSiteUrl takes its host from this value, so it must be
     * built before any link reaches the client.
     */
    String loadLink = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.ai_practice_fragment, container, false);
        // Every control is wired here, before onResume runs, because onResume relies on wvContent,
        // loadingDialog and helperFunction being set.
        addControls(v);
        return v;
    }

    private void addControls(View v){
        helperFunction = new HelperFunction();
        // Clearing the flag on every view creation makes the next onResume load the page once,
        // even when a previous view had set it to true.
        helperFunction.storeDataBoolean(mActivity,"ai_practice_loaded",false);

        config = new Config();
        // Both "user_id" and "login_token" must be present in the stored map, because toString is
        // called on the values without a null check.
        HashMap userInfo = helperFunction.getDataUserInfo(mActivity);
        String user_info_id = userInfo.get("user_id").toString();
        String login_token = userInfo.get("login_token").toString();

        loadingDialog = new LoadingDialog();

        // Content web view
        wvContent = v.findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);

        wvContent.getSettings().setJavaScriptEnabled(true);
        // Pins page text at 100 percent so the system font-size setting does not rescale the page
        // layout.
        wvContent.getSettings().setTextZoom(100);
        // The user id and login token ride as query parameters so the page can recognise the app
        // user; the URL is only stored here and is first loaded in onResume.
        loadLink = "https://www.learning-site.example/smart-ai/speaking?app=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id="+user_info_id+"&login_token="+login_token;
        // Every link the page follows passes through this client, which maps custom markers to
        // native actions instead of letting the WebView navigate.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Branches below are tested top to bottom and the first match wins; most use
                // contains, so a marker matches anywhere in the URL, while a few use
                // equalsIgnoreCase and match only the bare marker.
                String url = request.getUrl().toString();
                Log.d("content_link",url);
                if(url.contains("premium:")){
                    Intent nd = new Intent(mActivity, PremiumActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(nd, bndlanimation);
                }
                else if(url.equalsIgnoreCase("logout:")){
                    ((MainLayoutActivity)mActivity).logout();
                }
                else if(url.contains("login-message:")){
                    ((MainLayoutActivity)mActivity).loginDialog();
                }
                else if(url.equalsIgnoreCase("captcha-success:")){
                    ((MainLayoutActivity)mActivity).checkCaptchaRight();
                }
                else if(url.contains("practice-speaking-learning:")){
                    // split(":") drops trailing empty strings, so "practice-speaking-learning:abc"
                    // gives ["practice-speaking-learning", "abc"], while a bare
                    // "practice-speaking-learning:" gives one element and is ignored by the length
                    // check.
                    String[] array = url.split(":");
                    if(array.length >=2){
                        // Only the text between the first and second colon is passed on; anything
                        // after a further colon goes into later array elements.
                        String lesson_link = array[1];

                        // Resetting the flag before leaving makes onResume reload the practice
                        // page when the user comes back from the lesson.
                        helperFunction.storeDataBoolean(mActivity,"ai_practice_loaded",false);

                        Intent nd = new Intent(mActivity, AISpeakingLearningActivity.class);
                        nd.putExtra("lesson_link", lesson_link);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        // Started through the host activity with request code 100, so any result
                        // is delivered to the activity's onActivityResult, not to this fragment.
                        mActivity.startActivityForResult(nd,100,bndlanimation);
                    }
                }
                else if(url.contains("practice-speaking-review:")){
                    // A URL such as "practice-speaking-review:link:1" splits into three parts,
                    // giving practice_link "link" and review "1"; with only two parts no "review"
                    // extra is added.
                    String[] array = url.split(":");
                    if(array.length >=2){
                        String practice_link = array[1];

                        helperFunction.storeDataBoolean(mActivity,"ai_practice_loaded",false);

                        Intent nd = new Intent(mActivity, AISpeakingReviewActivity.class);
                        nd.putExtra("practice_link", practice_link);
                        if(array.length >=3){
                            String review = array[2];
                            nd.putExtra("review",review);
                        }
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        mActivity.startActivityForResult(nd,100,bndlanimation);
                    }
                }
                else if(url.equalsIgnoreCase("store:")){
                    // Reached only for the exact marker "store:"; a "store:" followed by text
                    // fails this test and falls through to the StoreCourseActivity branch further
                    // down.
                    Intent nd = new Intent(mActivity, StoreActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(nd, bndlanimation);
                }
                else if(url.contains("scholarship:")){
                    Intent nd = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(nd, bndlanimation);
                }
                else if(url.contains("teachership:")){
                    Intent nd = new Intent(mActivity, TeachershipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(nd, bndlanimation);
                }
                else if(url.contains("partnership:")){
                    Intent nd = new Intent(mActivity, PartnershipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(nd, bndlanimation);
                }
                else if(url.contains("speaking:")){
                    Intent nd = new Intent(mActivity, AISpeakingActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    // Unlike the learning and review branches, this one leaves the reload flag
                    // untouched, so returning does not reload the page.
                    mActivity.startActivityForResult(nd, 100, bndlanimation);
                }
                else if(url.contains("library:")){
                    // Switches the host activity to its first tab rather than opening a new
                    // screen; this relies on the host layout having a TabLayout with id tabLayout
                    // and at least one tab.
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    TabLayout.Tab tab = tabLayout.getTabAt(0);
                    tab.select();
                }
                else if(url.contains("suggest:")){
                    Intent nd = new Intent(mActivity, SuggestActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(nd, bndlanimation);
                }
                else if(url.contains("payment:")){
                    // The order link is the part after "payment:" up to any next colon, so
                    // "payment:abc" passes "abc" to OrderActivity.
                    String[] array = url.split(":");
                    if(array.length >= 2){
                        String order_link = array[1];
                        Intent nd = new Intent(mActivity, OrderActivity.class);
                        nd.putExtra("order_link", order_link);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(nd, bndlanimation);
                    }
                }
                else if(url.contains("store-detail:")){
                    String[] array = url.split(":");
                    if(array.length >=2){
                        String course_link = array[1];
                        Intent nd = new Intent(mActivity, StoreDetailActivity.class);
                        nd.putExtra("link", course_link);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(nd, bndlanimation);
                    }
                }
                else if(url.contains("store-buy:")){
                    String[] array = url.split(":");
                    if(array.length >=2){
                        String course_slug = array[1];

                        Intent nd = new Intent(mActivity, StoreStudyPathActivity.class);
                        // course_type is sent as an empty string so StoreStudyPathActivity gets
                        // both extras and is chosen by slug; the StoreCourseActivity branch below
                        // does the reverse.
                        nd.putExtra("course_type", "");
                        nd.putExtra("course_slug", course_slug);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(nd, bndlanimation);
                    }
                }

                else if(url.contains("store:")){
                    // Here "store:" carries a course type, for example "store:ielts" sends
                    // course_type "ielts" with an empty course_slug.
                    String[] array = url.split(":");
                    if(array.length >=2){
                        String course_type = array[1];
                        Intent nd = new Intent(mActivity, StoreCourseActivity.class);
                        nd.putExtra("course_type", course_type);
                        nd.putExtra("course_slug", "");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(nd, bndlanimation);
                    }
                }
                else if(url.contains("tel:")){
                    String[] array = url.split(":");
                    if(array.length >= 2){
                        String phone = array[1];
                        Uri phone_uri = Uri.parse("tel:"+phone);
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, phone_uri);
                        startActivity(intent);
                    }
                }
                else if(url.contains("mailto:")){
                    String[] array = url.split(":");
                    if(array.length >= 2){
                        String mail = array[1];
                        // The address after "mailto:" is rebuilt into a mailto URI and handed to
                        // whichever app handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:"+mail));
                        startActivity(intent);
                    }
                }
                else if(url.equalsIgnoreCase("xp:")){
                    Intent nd = new Intent(mActivity, XPActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // Launched for a result through the host activity with request code 100, like
                    // the speaking screens, whereas remind, me, ept and pin-word use a plain
                    // startActivity.
                    mActivity.startActivityForResult(nd,100,bndlanimation);
                }
                else if(url.equalsIgnoreCase("streak:")){
                    Intent nd = new Intent(mActivity, StreakActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivityForResult(nd,100,bndlanimation);
                }
                else if(url.equalsIgnoreCase("remind:")){
                    Intent nd = new Intent(mActivity, RemindReviewActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(nd, bndlanimation);
                }
                else if(url.equalsIgnoreCase("me:")){
                    Intent nd = new Intent(mActivity, MeActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(nd, bndlanimation);
                }
                else if(url.equalsIgnoreCase("ept-result:")){
                    Intent nd = new Intent(mActivity, EptResultActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(nd, bndlanimation);
                }
                else if(url.equalsIgnoreCase("ept:")){
                    Intent nd = new Intent(mActivity, EptIntroActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(nd, bndlanimation);
                }
                else if(url.equalsIgnoreCase("pin-word:")){
                    Intent nd = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(nd, bndlanimation);
                }
                else{
                    // These markers accept both the joined and the hyphenated spelling and open a
                    // fixed store listing through ACTION_VIEW.
                    if(url.contains("vocamusic:") || url.contains("voca-music:")){
                        Intent store_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.musicapp"));
                        startActivity(store_intent);
                    }
                    else if(url.contains("vocasuperkids:") || url.contains("voca-superkids:")){
                        Intent store_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.apple.com/app/kids-app/id0000000000"));
                        startActivity(store_intent);
                    }
                    else if(url.contains("about-voca:") || url.contains("story:")){
                        // "about-voca:" and "story:" both open the same fixed page in a Custom Tab
                        // on top of the host activity, not inside this WebView.
                        Uri message = Uri.parse("https://www.learning-site.example/voca-project?mobile_info=1");
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(mActivity,message);
                    }
                    else if(url.contains("community:")){
                        Uri message = Uri.parse("https://www.learning-site.example/community?mobile_info=1");
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(mActivity,message);
                    }
                    else if(url.contains("products:")){
                        Uri message = Uri.parse("https://www.learning-site.example/products?mobile_info=1");
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(mActivity,message);
                    }
                    else if(url.contains("media:")){
                        Uri message = Uri.parse("https://www.learning-site.example/media?mobile_info=1");
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(mActivity,message);
                    }
                    else if(url.contains("method:")){
                        Uri message = Uri.parse("https://www.learning-site.example/method?mobile_info=1");
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        CustomTabsIntent customTabsIntent = builder.build();
                        customTabsIntent.launchUrl(mActivity,message);
                    }
                    else if(url.contains("event:")){
                        // An event marker such as "event:abc" passes "abc" to EventDetailActivity
                        // as the "link" extra.
                        String[] array = url.split(":");
                        if(array.length >= 2){
                            String event_link = array[1];

                            Intent nd = new Intent(mActivity, EventDetailActivity.class);
                            nd.putExtra("link",event_link);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(nd,bndlanimation);
                        }
                    }
                    else if(url.contains("http")){
                        if(url.contains("mobile_info") && isSiteUrl(request.getUrl())){
                            view.loadUrl(url);
                        }
                        else{
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(browserIntent);
                        }
                    }
                }
                // Returning true for every URL stops the WebView from navigating on its own; a URL
                // that matches no branch and contains no "http" is simply dropped.
                return true;
            }
            @Override
            public void onPageFinished(WebView view , String url) {
                // Hides the dialog as soon as any page finishes, which can be before the
                // four-second fallback posted in onResume.
                loadingDialog.hideLoadingScreenDialog(mActivity);
            }
        });
    }


    private boolean isSiteUrl(Uri uri){
        // Derived from loadLink on each call, so the accepted host always follows the start URL
        // built in addControls.
        String siteHost = Uri.parse(loadLink).getHost();
        return uri != null
                && "https".equalsIgnoreCase(uri.getScheme())
                && siteHost != null
                && siteHost.equalsIgnoreCase(uri.getHost());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag makes this a one-time load per cycle: it is false after addControls or after a
        // speaking lesson or review opens, and true once the load below has been started.
        if(!helperFunction.getDataBoolean(mActivity,"ai_practice_loaded")){
            // Set before loading so later resumes, such as returning from a non-speaking screen,
            // keep the current page instead of reloading it.
            helperFunction.storeDataBoolean(mActivity,"ai_practice_loaded",true);
            wvContent.loadUrl(loadLink);
            // The dialog is shown after loadUrl has been called; onPageFinished normally hides it
            // once the page is ready.
            loadingDialog.loadingScreenDialog(mActivity,1);
            Handler handler = new Handler(Looper.getMainLooper());
            // Fallback that hides the dialog after 4000 ms even if no page finish is reported; the
            // callback runs on the main thread through the main Looper.
            handler.postDelayed(() -> loadingDialog.hideLoadingScreenDialog(mActivity), 4000);
        }
    }
}
