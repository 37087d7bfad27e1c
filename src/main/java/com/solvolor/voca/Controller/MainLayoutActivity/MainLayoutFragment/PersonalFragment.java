/*
 * Shows the personal page in a WebView and turns the page's navigations into native screens.
 * onCreateView inflates the layout and passes it to addControls. addControls shows a loading
 * dialog for about two seconds, reads the stored user id and login token, loads the page with them
 * as query parameters, and installs a WebViewClient. That client's shouldOverrideUrlLoading is the
 * single router: each navigation string is tested against a chain of tokens, and the first match
 * opens an activity, a Custom Tab, an external intent, a tab of the host activity, or a call on
 * MainLayoutActivity. Every navigation is consumed by the client, so the WebView only moves to a
 * new page when the router reloads it itself.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.CourseActivity.CourseActivity;
import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.GuideActivity.GuideActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.MeActivity.MeActivity;
import com.solvolor.voca.Controller.PersonalActivity.PersonalAchievementActivity;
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
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class PersonalFragment extends BaseFragment {
    /**
     * Shows the personal page; addControls configures it and attaches the routing client.
     */
    WebView wvContent;
    /**
     * Shown at once by addControls and hidden only by the timer started there.
     */
    LoadingDialog loadingDialog;
    HelperFunction helperFunction;
    Config config;

    /**
     * The lint suppression covers the setJavaScriptEnabled call in addControls. The layout is
     * inflated without attaching to the container, because the fragment manager adds the returned
     * view itself.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.personal_fragment, container, false);
        // Must exist before addControls runs, since addControls shows this dialog straight away
        // and hands it to the timer that hides it.
        loadingDialog = new LoadingDialog();
        addControls(view);
        return view;
    }

    private void addControls(View view) {
        helperFunction = new HelperFunction();
        config = new Config();

        // The dialog is shown in mode 1 and hidden only by the timer's onFinish below, about two
        // seconds later, whatever the page's load state, because onPageFinished does nothing.
        loadingDialog.loadingScreenDialog(mActivity, 1);
        // The timer is stored in the static TestingActivity.clockTimer field, so this assignment
        // replaces whatever timer reference that field held. With 2000 ms in total and a 1000 ms
        // interval, onTick fires about twice and does nothing; only onFinish has an effect.
        TestingActivity.clockTimer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(mActivity);
            }
        }.start();

        // Both values are read with toString, so each key must be present in the stored user info
        // when this fragment is created.
        HashMap hashMapUser = helperFunction.getDataUserInfo(mActivity);
        String user_id = hashMapUser.get("user_id").toString();
        String login_token = hashMapUser.get("login_token").toString();

        wvContent = view.findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        // JavaScript is turned on so the page's scripts run. Text zoom 100 keeps the page at its
        // own font size whatever the system font scale is.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        //create url
        String url = "https://www.learnhub.example/personal" +
                "?mobile_info=1" +
                "&course_new=1" +
                "&v2=1" +
                "&captcha=true" +
                "&login_dialog=true" +
                "&app=1" +
                "&guide=true" +
                "&user_id=" + user_id +
                "&login_token=" + login_token;
        // The fixed flags, the user id and the login token are appended to the query string as
        // they are, so the page receives the values exactly as they were stored.
        wvContent.loadUrl(url);

        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Routes on the full URL string. Some tokens are tested with equalsIgnoreCase, so
                // the URL must be exactly that token, in any letter case. Others are tested with
                // contains, so the token may sit anywhere with anything around it. The chain runs
                // top to bottom and the first match wins, so a URL holding a contains-token is
                // routed there even if it is also an http URL. Place new tokens with this order in
                // mind.
                String link = request.getUrl().toString();

                // Every occurrence of the token is removed and the remainder is passed as
                // course_link; for example, library-course:abc gives abc.
                if (link.contains("library-course:")) {
                    link = link.replace("library-course:", "");
                    Intent intent = new Intent(mActivity, CourseActivity.class);
                    intent.putExtra("course_link", link);
                    // This bundle sets the anim_in_right enter animation and the anim_static exit
                    // animation. Every native screen opened by this router uses the same pair.
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.equalsIgnoreCase("achievement:")) {
                    Intent intent = new Intent(mActivity, PersonalAchievementActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, options);
                } else if (link.equalsIgnoreCase("logout:")) {
                    // The cast requires this fragment to be hosted by MainLayoutActivity; any
                    // other host throws ClassCastException here.
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.logout();
                } else if (link.contains("login-message:")) {
                    // Matched with contains, so extra text around login-message: is ignored. The
                    // host activity then shows its login dialog.
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.loginDialog();
                } else if (link.equalsIgnoreCase("captcha-success:")) {
                    // Only an exact captcha-success: reaches this call on the host activity.
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.checkCaptchaRight();
                } else if (link.equalsIgnoreCase("setting:")) {
                    settingAccount();
                } else if (link.equalsIgnoreCase("remind:")) {
                    Intent intent = new Intent(mActivity, RemindActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, options);
                } else if (link.equalsIgnoreCase("store:")) {
                    Intent intent = new Intent(mActivity, StoreActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.equalsIgnoreCase("me:")) {
                    Intent intent = new Intent(mActivity, MeActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, options);
                } else if (link.equalsIgnoreCase("ept-result:")) {
                    Intent intent = new Intent(mActivity, EptResultActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, options);
                } else if (link.equalsIgnoreCase("ept:")) {
                    Intent intent = new Intent(mActivity, EptIntroActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, options);
                } else if (link.equalsIgnoreCase("premium:")) {
                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.equalsIgnoreCase("pin-word:")) {
                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, options);
                } else if (link.equalsIgnoreCase("event:")) {
                    Intent intent = new Intent(mActivity, EventActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, options);
                } else if (link.equalsIgnoreCase("scholarship:")) {
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.contains("store-page:")){
                    // Selects the tab at index 2 of the host activity's tab bar instead of opening
                    // a screen. The view is looked up in the activity, not in this fragment's
                    // view, so the host's layout must contain tabLayout.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    TabLayout.Tab tab = tabLayout.getTabAt(2);
                    tab.select();
                } else if (link.contains("event-page:")){
                    // Same as store-page:, but it selects the tab at index 4.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    TabLayout.Tab tab = tabLayout.getTabAt(4);
                    tab.select();
                } else if (link.contains("tel:")) {
                    // Splitting on colons keeps only the text between the first and second colon.
                    // tel:0123 gives tel and 0123 and dials tel:0123. A bare tel: gives a single
                    // part, because split drops trailing empty strings, so the method returns with
                    // nothing done.
                    String[] parts = link.split(":");
                    if (parts.length < 2) return true;
                    Uri number = Uri.parse("tel:" + parts[1]);

                    Intent intent = new Intent(Intent.ACTION_DIAL, number);
                    startActivity(intent);
                } else if (link.contains("mailto:")) {
                    // Built like the tel: branch: mailto:x opens ACTION_VIEW on mailto:x, and a
                    // bare mailto: returns with nothing done.
                    String[] parts = link.split(":");
                    if (parts.length < 2) return true;
                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    Uri data = Uri.parse("mailto:" + parts[1]);
                    emailIntent.setData(data);
                    startActivity(emailIntent);
                } else if (link.contains("suggest:")) {
                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.contains("story:") || link.contains("about-voca:")) {
                    //create URL
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    // story: and about-voca: open the same fixed page in a Custom Tab.
                    // overridePendingTransition then gives it the same enter and exit animations
                    // that the native screens get through ActivityOptions.
                    Uri uriLink = Uri.parse("https://www.learnhub.example/project?mobile_info=1&course_new=1");
                    customTabsIntent.launchUrl(mActivity, uriLink);
                    mActivity.overridePendingTransition(R.anim.anim_in_right,R.anim.anim_static);
                } else if (link.contains("community:")) {
                    //create URL
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    // Same Custom Tab pattern as the story branch, but with its own fixed page.
                    Uri uriLink = Uri.parse("https://www.learnhub.example/community?mobile_info=1&course_new=1");
                    customTabsIntent.launchUrl(mActivity, uriLink);
                    mActivity.overridePendingTransition(R.anim.anim_in_right,R.anim.anim_static);
                } else if (link.contains("media:")) {
                    //create URL
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    Uri uriLink = Uri.parse("https://www.learnhub.example/media?mobile_info=1&course_new=1");
                    customTabsIntent.launchUrl(mActivity, uriLink);
                    mActivity.overridePendingTransition(R.anim.anim_in_right,R.anim.anim_static);
                } else if (link.contains("method:")) {
                    //create URL
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    // Each Custom Tab branch builds a fresh intent with default settings; only the
                    // page differs.
                    Uri uriLink = Uri.parse("https://www.learnhub.example/method?mobile_info=1&course_new=1");
                    customTabsIntent.launchUrl(mActivity, uriLink);
                    mActivity.overridePendingTransition(R.anim.anim_in_right,R.anim.anim_static);
                } else if (link.contains("guide:")) {
                    Intent intent = new Intent(mActivity, GuideActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // Started by the activity with request code 100, so the result is delivered to
                    // the activity's onActivityResult, not to this fragment's.
                    mActivity.startActivityForResult(intent, 100, options);
                } else if (link.contains("term:")) {
                    //create URL
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    // Same Custom Tab pattern again. The terms and privacy pages sit under the
                    // same support path.
                    Uri uriLink = Uri.parse("https://www.learnhub.example/support/about/terms/dieu-khoan-dich-vu?mobile_info=1&course_new=1");
                    customTabsIntent.launchUrl(mActivity, uriLink);
                    mActivity.overridePendingTransition(R.anim.anim_in_right,R.anim.anim_static);
                } else if (link.contains("privacy:")) {
                    //create URL
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    Uri uriLink = Uri.parse("https://www.learnhub.example/support/about/terms/quyen-rieng-tu?mobile_info=1&course_new=1");
                    customTabsIntent.launchUrl(mActivity, uriLink);
                    mActivity.overridePendingTransition(R.anim.anim_in_right,R.anim.anim_static);
                } else if (link.contains("view-order:")) {
                    Intent intent = new Intent(mActivity, CourseManageActivity.class);
                    // type is put as an int extra with value 1, so the receiver must read it as an
                    // int.
                    intent.putExtra("type", 1);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.contains("setting-sound:")) {
                    // Reached for any URL containing setting-sound: unless an earlier
                    // contains-token also appears in it, because the exact setting: test above
                    // cannot match it.
                    Intent intent = new Intent(mActivity, SettingSoundActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, options);
                } else if (link.contains("vocamusic:")) {
                    // A plain ACTION_VIEW intent hands the link to whatever app the system picks,
                    // rather than to this WebView.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"));
                    startActivity(i);
                } else if (link.contains("vocasuperkids:")) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Same external ACTION_VIEW pattern, with its own fixed link.
                    i.setData(Uri.parse("https://www.kidslearn.example"));
                    startActivity(i);
                } else if (link.contains("product-vocabulary:") || link.contains("product-grammar:") ||
                        link.contains("product-pronunciation:") || link.contains("product-sentence:") ||
                        link.contains("product-natural:")) {
                    // The chain below always reassigns this starting value, because the branch is
                    // entered only when one of the five tokens is present. If several tokens
                    // appear, the first one in the chain decides the type.
                    String type = "vocabulary";

                    if (link.contains("product-vocabulary:")) {
                        type = "vocabulary";
                    } else if (link.contains("product-grammar:")) {
                        type = "grammar";
                    } else if (link.contains("product-pronunciation:")) {
                        type = "pronunciation";
                    } else if (link.contains("product-sentence:")) {
                        type = "sentence";
                    } else if (link.contains("product-natural:")) {
                        type = "natural";
                    }

                    // All five prefixes are removed, not only the matched one. What remains is the
                    // product link and a trailing flag, joined by a hyphen.
                    link = link.replace("product-vocabulary:", "");
                    link = link.replace("product-grammar:", "");
                    link = link.replace("product-pronunciation:", "");
                    link = link.replace("product-sentence:", "");
                    link = link.replace("product-natural:", "");

                    // The last hyphen splits the link from the flag, so hyphens inside the product
                    // link are kept. For example, product-grammar:basic-tense-1 gives type
                    // grammar, product_link basic-tense and productExam 1. The string must contain
                    // a hyphen, because substring with index -1 throws.
                    int lastSeparator = link.lastIndexOf("-");

                    String product_link = link.substring(0, lastSeparator);
                    String productExam = link.substring(lastSeparator + 1);
                    //Product Learning Detail
                    if (productExam.equalsIgnoreCase("1")) {
                        //Start product learn detail Activity
                        if (type.equalsIgnoreCase("vocabulary")) {
                            // Flag 1 opens the learning screen for the type. Vocabulary uses its
                            // own detail activity with an empty topic_name extra; the other types
                            // use a learning activity with an empty product_name extra.
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("topic_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        } else if (type.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        } else if (type.equalsIgnoreCase("pronunciation")) {
                            // The class is fully qualified because each type has its own
                            // ProductLearningActivity with the same simple name, and the imported
                            // one is grammar's.
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        } else if (type.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        } else if (type.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        }
                        //Product Not Learn Detail
                    } else {
                        //Start product introduction Activity
                        if (type.equalsIgnoreCase("vocabulary")) {
                            // Any flag other than 1, an empty one included, opens the introduction
                            // screen for the type. It takes the same extras as the learning side.
                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("topic_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        } else if (type.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        } else if (type.equalsIgnoreCase("pronunciation")) {
                            // Fully qualified for the same reason as the learning side: the
                            // imported ProductIntroductionActivity is grammar's.
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        }  else if (type.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        }  else if (type.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, options);
                        }
                    }
                } else if (link.contains("http")) {
                    // Only http links that carry mobile_info and point at the host the page came
                    // from stay in this WebView; every other http link goes to an external app
                    // through ACTION_VIEW. A link without http that matched no token above is
                    // dropped, because the method still returns true.
                    if (link.contains("mobile_info") && isAppHost(request.getUrl())) {
                        view.loadUrl(link);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);

                    }
                }
                // Returning true for every URL means the WebView never follows a navigation by
                // itself. Only the view.loadUrl call above moves it to a new page.
                return true;
            }

            // Left empty, because the loading dialog is closed by the timer and not by page load.
            @Override
            public void onPageFinished(WebView webView, String url) {
            }
        });
    }

    /**
     * Returns true only for an http or https URI, compared case-insensitively, whose host is the
     * one the personal page is loaded from. A URI with no scheme or no host returns false before
     * any comparison.
     */
    private static boolean isAppHost(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return scheme != null && host != null
                && (scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http"))
                && host.equalsIgnoreCase("www.learnhub.example");
    }

    /**
     * Opens the account settings screen with the same animation pair as the other native screens.
     * It is called only from the exact setting: branch of the router.
     */
    private void settingAccount() {
        Intent intent = new Intent(mActivity, SettingAccountActivity.class);
        Bundle options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right, R.anim.anim_static).toBundle();
        startActivity(intent, options);
    }
}
