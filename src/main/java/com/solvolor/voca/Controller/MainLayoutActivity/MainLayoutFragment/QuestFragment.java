/*
 * Shows the quests web page in a WebView, signed in through user_id and login_token, and turns the
 * page's custom-scheme links (such as "xp:", "product-grammar:…" or "studypathgrammartesting:…")
 * into native screens, tab switches, chooser dialogs, dial and mail intents or Custom Tabs. Each
 * link the page asks to open passes through one long if/else chain in shouldOverrideUrlLoading,
 * which also sets allowReload to say whether the page may be refreshed when the user comes back.
 * onPageFinished saves the inner HTML of the page's first coursecontent element in
 * stringWvContent. onResume loads the same link into a hidden second WebView and compares its
 * coursecontent with that saved copy, reloading the visible page only when they differ and
 * restoring the scroll position kept in scrollY. Grammar links either ask the grammar API which
 * lesson to open or show a full-screen chooser dialog that leads to the theory, exercise or
 * testing screens.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.CourseActivity.CourseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventActivity;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.GuideActivity.GuideActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryActivity.SkillsCourseActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathCourseActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.MeActivity.MeActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreStudyPathActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.StreakActivity.StreakActivity;
import com.solvolor.voca.Controller.StudyPath.StudyPathLearningBaseFragment;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindReviewActivity;
import com.solvolor.voca.Controller.XPActivity.XPActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works through mActivity as its host activity and keeps the current study path course, part and
 * system type in spCourseLink, spPartLink and spSystemType, which the grammar chooser dialogs copy
 * into their intents.
 */
public class QuestFragment extends StudyPathLearningBaseFragment {

    /**
     * The visible page, built in addControls and read again in onResume, so onResume assumes
     * onCreateView has already run.
     */
    WebView wvContent;
    /**
     * Used here only to read the stored user info (user_id and login_token) for the page link and
     * for the grammar API request.
     */
    HelperFunction helperFunction;
    Config config;

    /**
     * Shared by the first load, onPageFinished, the reload in onResume and grammarLearningProduct.
     * grammarLearningProduct replaces it with a new instance, so later hide calls act on that
     * newest one.
     */
    LoadingDialog loadingDialog;

    /**
     * Set on each link tap in shouldOverrideUrlLoading and read in onResume. True lets the
     * fragment check for changed content and reload when the user returns. It starts false, so the
     * first onResume after creation never triggers a reload.
     */
    boolean allowReload = false;
    /**
     * Full quests URL with the user's credentials, filled in addControls. onResume skips the
     * refresh while it is still empty.
     */
    String reloadLink = "";
    /**
     * Snapshot of the page's coursecontent markup, as returned by evaluateJavascript after each
     * load of the visible page. onResume compares a fresh snapshot against it.
     */
    String stringWvContent = "";
    /**
     * Vertical scroll offset saved in onResume and applied again in onPageFinished, so a reload
     * puts the user back where they were. It is zero before the first resume.
     */
    int scrollY = 0;

    /**
     * Creates loadingDialog before addControls because addControls shows it at once. addEvents
     * then runs with the controls already in place.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.quest_fragment, container, false);

        loadingDialog = new LoadingDialog();

        addControls(view);

        addEvents();

        return view;
    }

    /**
     * Builds the WebView and its link handler. It shows the loading screen, starts a 3 second
     * fallback timer, reads the user's credentials, loads the quests link and installs a
     * WebViewClient that routes each tap and saves a snapshot of the content after each finished
     * load.
     */
    private void addControls(View view) {

        helperFunction = new HelperFunction();

        config = new Config();

        //Loading screen
        loadingDialog.loadingScreenDialog(mActivity,1);
        // Fallback that hides the loading screen after 3000 ms, with no work on each tick, even if
        // the page has not finished; onPageFinished may hide it sooner. The timer is kept in the
        // static TestingActivity.clockTimer field, so this assignment overwrites whatever timer
        // that field held.
        TestingActivity.clockTimer = new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(mActivity);
            }

        }.start();

        // Both keys must be present in the stored user info, because toString on a missing entry
        // throws a NullPointerException before the WebView is set up.
        HashMap<String, String> data = helperFunction.getDataUserInfo(mActivity);
        String userID = data.get("user_id").toString();
        String loginToken = data.get("login_token").toString();

        wvContent = view.findViewById(R.id.wvContent);

        //allows JavaScript code to run
        wvContent.getSettings().setJavaScriptEnabled(true);

        // Pins the page's text zoom at 100 percent, so the page renders at its own font sizes.
        wvContent.getSettings().setTextZoom(100);
        // The page identifies the user from user_id and login_token in the query string.
        // Kept so onResume can reload the page when the user comes back
        reloadLink = "https://www.learnsite.example/quests?mobile_info=1&v3=1&course_new=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&app_new=1&new=1&device=android&user_id=" + userID + "&login_token=" + loginToken;
        // Starts the first load of the quests page in the visible WebView. Link taps and
        // page-finish events go to the client installed next.
        wvContent.loadUrl(reloadLink);
        // Intercepts each navigation the page requests. The override always returns true, so the
        // WebView never follows a link by itself: each link either maps to an action below or is
        // dropped.
        wvContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Full URL of the tapped link with its custom scheme, for example "xp:" or
                // "studypathgrammartesting:course-a-3". Each branch below tests this string.
                String link = request.getUrl().toString();

                // An exact-match list. Arrays.asList(...).contains compares with equals, so "vip:"
                // matches but "VIP:" and "vip:extra" do not. The list is used twice: to keep
                // allowReload false for these links and to route them to VIPActivity further down.
                String[] listCheckVIP = {
                        "vip:",
                        "premium:",
                        "skills:",
                        "student:",
                        "work:",
                        "order:",
                        "study-path:",
                        "communicative:",
                        "certificate:",
                        "toeic:",
                        "ielts:",
                };

                // Decides allowReload before routing, and the order of the tests matters. Study
                // path links are tested first, so "studypathvocabularylearning:c-1" yields true
                // even though it contains "vocabulary". "product-grammar:x-1" yields false, "vip:"
                // yields false through the list, and anything else, such as "xp:", yields true.
                // Several branches below set it to false again.
                if (link.contains("/study-path") || link.contains("studypath")) {
                    allowReload = true;
                }
                else if (link.contains("vocabulary") || link.contains("grammar") || link.contains("sentence") || link.contains("pronunciation") || link.contains("natural")) {
                    allowReload = false;
                }
                else if (Arrays.asList(listCheckVIP).contains(link)) {
                    allowReload = false;
                }
                else {
                    allowReload = true;
                }

                if (link.contains("library-course:")) {

                    // Removes every occurrence of the prefix. The rest, for example "abc" from
                    // "library-course:abc", goes to CourseActivity as course_link.
                    link = link.replace("library-course:", "");

                    Intent intent = new Intent(mActivity, CourseActivity.class);
                    intent.putExtra("course_link", link);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // Uses the fragment's own startActivity, while many later branches call
                    // mActivity.startActivity. Both open the screen with the slide-in-from-right
                    // animation built on the line above.
                    startActivity(intent, bndlAnimation);

                }
                else if (link.equalsIgnoreCase("logout:")) {
                    // The host must be a MainLayoutActivity, or the cast throws
                    // ClassCastException. The same holds for the login-message and captcha-success
                    // branches. "logout:" is an exact match that ignores case.
                    MainLayoutActivity mainActivity = (MainLayoutActivity) mActivity;
                    mainActivity.logout();

                }
                else if (link.contains("login-message:")) {
                    // Any link that contains "login-message:" opens the login dialog, whatever
                    // text surrounds the prefix.
                    MainLayoutActivity mainActivity = (MainLayoutActivity) mActivity;
                    mainActivity.loginDialog();

                }
                else if (link.equalsIgnoreCase("captcha-success:")) {
                    // An exact match that ignores case, so "captcha-success:" followed by more
                    // text is left to the later checks.
                    MainLayoutActivity mainActivity = (MainLayoutActivity) mActivity;
                    mainActivity.checkCaptchaRight();
                }
                else if (link.equalsIgnoreCase("library:")) {
                    // Switches the host's tab bar to its first tab instead of starting an
                    // activity. tabLayout is looked up in the activity's layout, not the
                    // fragment's.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(0).select();
                }
                // Product Study Path
                else if (link.contains("buy-course-toeic:") || link.contains("buy-course-ielts:")) {

                    // split(":") turns "buy-course-toeic:slug1" into ["buy-course-toeic",
                    // "slug1"]. Only the second piece is passed, as course_slug, with an empty
                    // course_type. When there is no text after the colon, split returns a single
                    // piece and nothing happens.
                    String[] arrLink = link.split(":");
                    if (arrLink.length >= 2) {

                        // Set again here because the classification at the top gives true for
                        // these links unless the slug contains one of the content words, so this
                        // forces false before the page is left.
                        allowReload = false;

                        Intent intent = new Intent(mActivity, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "");
                        intent.putExtra("course_slug", arrLink[1]);
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);
                    }

                }
                else if (link.contains("buy-study-path:")) {

                    // Works like the branch above with the roles swapped: the piece after the
                    // colon goes into course_type and course_slug is empty, so
                    // "buy-study-path:abc" gives course_type "abc".
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {

                        allowReload = false;

                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);
                    }
                }
                else if (link.contains("buy-course-skills:")) {

                    // Same shape as the branch above, but it opens StoreVipActivity with the
                    // second piece as course_type.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {

                        allowReload = false;

                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);
                    }
                }
                else if (link.contains("store-detail:")) {

                    // Passes only the text between the first and second colon as link: for
                    // "store-detail:a:b", only "a" reaches StoreDetailActivity, because split cuts
                    // at every colon.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {

                        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                        intent.putExtra("link", arrLink[1]);
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);
                    }
                }
                else if (link.equalsIgnoreCase("xp:")) {

                    // Started through the activity with request code 100, so any result goes to
                    // the activity's onActivityResult, not to this fragment. The streak and guide
                    // branches do the same.
                    Intent intent = new Intent(mActivity, XPActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivityForResult(intent, 100, bndlAnimation);
                }
                else if (link.equalsIgnoreCase("streak:")) {

                    Intent intent = new Intent(mActivity, StreakActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivityForResult(intent, 100, bndlAnimation);

                }
                else if (link.equalsIgnoreCase("remind:")) {

                    // Started through the activity with no result expected. The "me:" branch below
                    // works the same way.
                    Intent intent = new Intent(mActivity, RemindReviewActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);

                }
                else if (link.equalsIgnoreCase("me:")) {

                    Intent intent = new Intent(mActivity, MeActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                }
                else if (link.equalsIgnoreCase("ept-result:")) {

                    // Like the "ept:" and "pin-word:" branches, this forces allowReload to false,
                    // because these exact links were classified as true at the top.
                    allowReload = false;

                    Intent intent = new Intent(mActivity, EptResultActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);

                }
                else if (link.equalsIgnoreCase("ept:")) {

                    allowReload = false;

                    Intent intent = new Intent(mActivity, EptIntroActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                }
                else if (link.equalsIgnoreCase("pin-word:")) {

                    allowReload = false;

                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);

                }

                // Grammar
                else if (link.contains("grammar-learning-now:")) {

                    // For "grammar-learning-now:prod1", the product link "prod1" goes to
                    // grammarLearningProduct, which asks the grammar API for the lesson to open
                    // before any screen starts.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        grammarLearningProduct(arrLink[1]);
                    }
                }
                else if (link.contains("grammar-introduction:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {

                        // Opens the grammar introduction with only lesson_link filled in;
                        // product_link and lesson_name are sent empty.
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrLink[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);

                    }
                }
                else if (link.contains("grammar-exercise:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        // Clears the shared study path fields first, so the chooser dialog sends
                        // empty sp_* extras for this lesson. Without this, values left by an
                        // earlier study path link would be sent along.
                        QuestFragment.this.spCourseLink = "";
                        QuestFragment.this.spPartLink = "";
                        QuestFragment.this.spSystemType = "";
                        grammarChooseLearning(arrLink[1]);
                    }
                }
                else if (link.contains("grammar-exercised:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        // Clears the fields in the same way, then shows the chooser between
                        // learning and testing.
                        QuestFragment.this.spCourseLink = "";
                        QuestFragment.this.spPartLink = "";
                        QuestFragment.this.spSystemType = "";
                        grammarChooseTestingLearning(arrLink[1]);
                    }
                }
                else if (link.contains("grammar-testing:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {

                        // Fully qualified because this class also imports the vocabulary
                        // TestingActivity from the LearningActivity package.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrLink[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);

                    }
                }
                else if (link.contains("grammar-result:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {

                        // ResultActivity here is the imported grammar result screen, and
                        // lesson_link is the only extra that is not empty.
                        Intent intent = new Intent(mActivity, ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrLink[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);

                    }
                }

                // Product
                else if (link.contains("product-vocabulary:") || link.contains("product-grammar:") || link.contains("product-pronunciation:") || link.contains("product-sentence:") || link.contains("product-natural:")) {

                    // Starts as "vocabulary" and is narrowed by the checks below. The outer
                    // condition guarantees that one of them matches.
                    String productType = "vocabulary";

                    if (link.contains("product-vocabulary:")) {
                        productType = "vocabulary";
                    }
                    else if (link.contains("product-grammar:")) {
                        productType = "grammar";
                    }
                    else if (link.contains("product-pronunciation:")) {
                        productType = "pronunciation";
                    }
                    else if (link.contains("product-sentence:")) {
                        productType = "sentence";
                    }
                    else if (link.contains("product-natural:")) {
                        productType = "natural";
                    }

                    // Strips whichever prefix is present; the other four calls change nothing.
                    // "product-sentence:daily-talk-0" becomes "daily-talk-0".
                    link = link.replace("product-vocabulary:", "");
                    link = link.replace("product-grammar:", "");
                    link = link.replace("product-pronunciation:", "");
                    link = link.replace("product-sentence:", "");
                    link = link.replace("product-natural:", "");

                    // The part after the last "-" tells whether the product is already being learned
                    int pos = link.lastIndexOf("-");
                    // Splits at the last hyphen so that product links may themselves contain
                    // hyphens. "daily-talk-0" gives productLink "daily-talk" and learnNow "0",
                    // which leads to the introduction screens below, while "daily-talk-1" leads to
                    // the learning screens.
                    String productLink = link.substring(0, pos);
                    String learnNow = link.substring(pos+1);

                    // Only "1" counts as learning. Any other suffix, including an empty one from
                    // "daily-talk-", takes the branch for products not yet being learned.
                    if (learnNow.equalsIgnoreCase("1")) {

                        if (productType.equalsIgnoreCase("vocabulary")) {

                            // Vocabulary screens take an empty topic_name where the other product
                            // screens take product_name.
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);

                        }
                        else if (productType.equalsIgnoreCase("grammar")) {

                            Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }
                        else if (productType.equalsIgnoreCase("pronunciation")) {

                            // The pronunciation, sentence and natural screens share the class name
                            // ProductLearningActivity, so they are fully qualified here; grammar
                            // uses the imported one.
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }
                        else if (productType.equalsIgnoreCase("sentence")) {

                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }
                        else if (productType.equalsIgnoreCase("natural")) {

                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }

                    }
                    else {

                        // Counterparts for products not yet being learned: vocabulary gets its
                        // detail screen and the other four types get an introduction screen, with
                        // the same extras as above.
                        if (productType.equalsIgnoreCase("vocabulary")) {

                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);

                        }
                        else if (productType.equalsIgnoreCase("grammar")) {

                            Intent intent = new Intent(mActivity, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }
                        else if (productType.equalsIgnoreCase("pronunciation")) {

                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }
                        else if (productType.equalsIgnoreCase("sentence")) {

                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }
                        else if (productType.equalsIgnoreCase("natural")) {

                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }

                    }
                }

                // Study Path
                else if (link.contains("studypathsentencelearningintroduction:")
                        || link.contains("studypathsentencelearningexercise:")
                        || link.contains("studypathsentencetesting:")
                        || link.contains("studypathsentencetestingresult:")
                        || link.contains("studypathgrammarlearningintroduction:")
                        || link.contains("studypathgrammarlearningexercise:")
                        || link.contains("studypathgrammartesting:")
                        || link.contains("studypathgrammartestingresult:")
                        || link.contains("studypathpronunciationlearningintroduction:")
                        || link.contains("studypathpronunciationlearningexercise:")
                        || link.contains("studypathpronunciationtesting:")
                        || link.contains("studypathpronunciationtestingresult:")
                        || link.contains("studypathnaturallessondetail:")
                        || link.contains("studypathvocabularyfilterdata:")
                        || link.contains("studypathvocabularylearning:")
                        || link.contains("studypathvocabularytesting:")
                        || link.contains("studypathvocabularytestingresult:")) {

                    // Dispatches again on the same prefixes. Each branch strips its prefix and
                    // splits the rest at the last hyphen into a course link and a part link.
                    if (link.contains("studypathsentencelearningintroduction:")) {

                        link = link.replace("studypathsentencelearningintroduction:", "");

                        // For "studypathsentencelearningintroduction:b1-course-4", the rest
                        // "b1-course-4" gives spCourseLink "b1-course" and spPartLink "4". These
                        // local variables shadow the fragment fields of the same name.
                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // Opens the sentence introduction screen with the three study path extras.
                        // The testing and result branches below follow the same pattern, each with
                        // its own screen.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "sentence");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathsentencelearningexercise:")) {

                        link = link.replace("studypathsentencelearningexercise:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // The exercise branches store the parsed values on the fragment itself,
                        // through QuestFragment.this to get past the shadowing locals, because
                        // chooseSentenceLearning takes no arguments. The grammar, pronunciation
                        // and vocabulary exercise branches do the same with their own system type.
                        QuestFragment.this.spCourseLink = spCourseLink;
                        QuestFragment.this.spPartLink = spPartLink;
                        QuestFragment.this.spSystemType = "sentence";

                        chooseSentenceLearning();
                    }
                    else if (link.contains("studypathsentencetesting:")) {

                        link = link.replace("studypathsentencetesting:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "sentence");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathsentencetestingresult:")) {

                        link = link.replace("studypathsentencetestingresult:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "sentence");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathgrammarlearningintroduction:")) {

                        link = link.replace("studypathgrammarlearningintroduction:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // Reuses the grammar IntroductionActivity that "grammar-introduction:"
                        // also opens, here with sp_* extras instead of lesson_link.
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "grammar");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathgrammarlearningexercise:")) {

                        link = link.replace("studypathgrammarlearningexercise:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        QuestFragment.this.spCourseLink = spCourseLink;
                        QuestFragment.this.spPartLink = spPartLink;
                        QuestFragment.this.spSystemType = "grammar";

                        chooseGrammarLearning();
                    }
                    else if (link.contains("studypathgrammartesting:")) {

                        link = link.replace("studypathgrammartesting:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // Fully qualified grammar testing screen, the same class the
                        // "grammar-testing:" branch opens.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "grammar");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathgrammartestingresult:")) {

                        link = link.replace("studypathgrammartestingresult:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // Grammar study path results use the same imported ResultActivity as the
                        // "grammar-result:" branch.
                        Intent intent = new Intent(mActivity, ResultActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "grammar");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathpronunciationlearningintroduction:")) {

                        link = link.replace("studypathpronunciationlearningintroduction:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "pronunciation");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);

                    }
                    else if (link.contains("studypathpronunciationlearningexercise:")) {

                        link = link.replace("studypathpronunciationlearningexercise:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        QuestFragment.this.spCourseLink = spCourseLink;
                        QuestFragment.this.spPartLink = spPartLink;
                        QuestFragment.this.spSystemType = "pronunciation";

                        choosePronunciationLearning();
                    }
                    else if (link.contains("studypathpronunciationtesting:")) {

                        link = link.replace("studypathpronunciationtesting:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "pronunciation");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);

                    }
                    else if (link.contains("studypathpronunciationtestingresult:")) {


                        link = link.replace("studypathpronunciationtestingresult:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "pronunciation");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathnaturallessondetail:")) {

                        link = link.replace("studypathnaturallessondetail:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // Natural lessons have only this detail link, which opens the natural
                        // introduction screen with the study path extras.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "natural");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathvocabularyfilterdata:")) {

                        link = link.replace("studypathvocabularyfilterdata:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // The vocabulary filter link opens FilterActivity with the study path
                        // extras and sp_system_type "vocabulary".
                        Intent intent = new Intent(mActivity, FilterActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "vocabulary");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathvocabularylearning:")) {

                        link = link.replace("studypathvocabularylearning:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        QuestFragment.this.spCourseLink = spCourseLink;
                        QuestFragment.this.spPartLink = spPartLink;
                        QuestFragment.this.spSystemType = "vocabulary";

                        chooseVocabularyLearning();
                    }
                    else if (link.contains("studypathvocabularytesting:")) {

                        link = link.replace("studypathvocabularytesting:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        // TestingActivity here is the imported vocabulary testing screen, the same
                        // class whose static clockTimer holds the loading timer.
                        Intent intent = new Intent(mActivity, TestingActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "vocabulary");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                    else if (link.contains("studypathvocabularytestingresult:")) {

                        link = link.replace("studypathvocabularytestingresult:", "");

                        int pos = link.lastIndexOf("-");
                        String spCourseLink = link.substring(0, pos);
                        String spPartLink = link.substring(pos+1);

                        Intent intent = new Intent(mActivity, TestingResultActivity.class);
                        intent.putExtra("sp_course_link", spCourseLink);
                        intent.putExtra("sp_part_link", spPartLink);
                        intent.putExtra("sp_system_type", "vocabulary");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, bndlAnimation);
                    }
                }
                else if (link.contains("study-path-cefr:")) {

                    // For "study-path-cefr:a1", the slug "a1" goes to StudyPathCourseActivity. The
                    // next two branches do the same for StudyPathActivity and
                    // SkillsCourseActivity.
                    String[] arrLink = link.split(":");
                    Intent intent = new Intent(mActivity, StudyPathCourseActivity.class);
                    intent.putExtra("course_slug", arrLink[1]);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                }
                else if (link.contains("course-study-path:")) {

                    String[] arrLink = link.split(":");
                    Intent intent = new Intent(mActivity, StudyPathActivity.class);
                    intent.putExtra("course_slug", arrLink[1]);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                }
                else if (link.contains("course-skills:")) {

                    String[] arrLink = link.split(":");
                    Intent intent = new Intent(mActivity, SkillsCourseActivity.class);
                    intent.putExtra("course_slug", arrLink[1]);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                }
                else if (link.equalsIgnoreCase("premium:")) {
                    // An exact match that ignores case, tested before the VIP list, so "premium:"
                    // opens PremiumActivity rather than VIPActivity.
                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlAnimation);
                }
                else if (Arrays.asList(listCheckVIP).contains(link)) {

                    // Reached only for an exact, case-sensitive match from listCheckVIP that no
                    // earlier branch took, such as "skills:" or "toeic:". The screen opens with
                    // the zoom-in animation also used by the screens that follow.
                    Intent intent = new Intent(mActivity, VIPActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlAnimation);
                }
                else if (link.equalsIgnoreCase("scholarship:")) {
                    // "scholarship:", "teachership:" and "partnership:" are exact matches that
                    // ignore case, and each opens its own screen with the zoom-in animation.
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlAnimation);
                }
                else if (link.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlAnimation);
                }
                else if (link.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlAnimation);
                }


                else if (link.contains("store-page:")) {

                    // Selects the fourth tab, index 3, of the host's tab bar instead of opening a
                    // screen.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    // the store is the package tab
                    tabLayout.getTabAt(3).select();

                }
                else if (link.contains("event-page:")) {
                    // No tab holds the events any more: open the events screen
                    mActivity.startActivity(new Intent(mActivity, EventActivity.class));
                }
                else if (link.equalsIgnoreCase("store:")) {
                    // The bare "store:" is tested before the contains check below, so it opens
                    // StoreActivity, while "store:abc" reaches StoreCourseActivity with
                    // course_type "abc".
                    Intent intent = new Intent(mActivity, StoreActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlAnimation);
                }
                else if (link.contains("store:")) {

                    // The text after the first colon, up to the next colon, becomes course_type.
                    // Unlike "buy-study-path:", this branch keeps allowReload as it was set at the
                    // top.
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);
                    }
                }
                else if (link.contains("store-vip:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {

                        // Opens StoreVipActivity like "buy-course-skills:", but with the zoom-in
                        // animation and without changing allowReload.
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);
                    }
                }
                else if (link.contains("tel:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        // Rebuilds the dial URI from the piece after the colon, so "tel:100" gives
                        // "tel:100". ACTION_DIAL only fills in the dialer; it does not place the
                        // call.
                        Uri number = Uri.parse("tel:" + arrLink[1]);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                    }
                }
                else if (link.contains("mailto:")) {

                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        // ACTION_VIEW with a mailto: URI lets the user's mail app open a draft to
                        // the address that follows the colon.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
                        String uriText = "mailto:" + arrLink[1];
                        Uri uri = Uri.parse(uriText);
                        emailIntent.setData(uri);
                        startActivity(emailIntent);
                    }
                }
                else if (link.contains("suggest:")) {
                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bndlAnimation);
                }
                else if (link.contains("vocamusic:") || link.contains("voca-music:")) {

                    // Opens an external app-store listing with a plain ACTION_VIEW intent and lets
                    // the system pick the handler. The superkids branch below does the same with a
                    // different listing.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=com.solvolor.vocamusic"));
                    startActivity(intent);
                }
                else if (link.contains("vocasuperkids:") || link.contains("voca-superkids:")) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://apps.apple.com/app/voca-superkids/id6458878050"));
                    startActivity(intent);
                }
                else if (link.contains("about-voca:") || link.contains("story:")) {

                    // About and story links open the site's project page in a Custom Tab instead
                    // of this WebView. The community, products, media and method branches follow
                    // the same pattern, each with its own page.
                    Uri uri = Uri.parse("https://www.learnsite.example/project?mobile_info=1");
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mActivity, uri);

                }
                else if (link.contains("community:")) {

                    Uri uri = Uri.parse("https://www.learnsite.example/community?mobile_info=1");
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mActivity, uri);
                }
                else if (link.contains("products:")) {

                    Uri uri = Uri.parse("https://www.learnsite.example/products?mobile_info=1");
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mActivity, uri);
                }
                else if (link.contains("media:")) {

                    Uri uri = Uri.parse("https://www.learnsite.example/media?mobile_info=1");
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mActivity, uri);
                }
                else if (link.contains("method:")) {

                    Uri uri = Uri.parse("https://www.learnsite.example/method?mobile_info=1");
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.launchUrl(mActivity, uri);
                }
                else if (link.contains("guide:")) {
                    // Like "xp:", started through the activity with request code 100.
                    Intent intent = new Intent(mActivity, GuideActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivityForResult(intent, 100, bndlAnimation);
                }

                // Event
                else if (link.equalsIgnoreCase("event:")) {
                    // The exact link "event:" opens the event list. Longer links such as
                    // "event:summer" reach the branch below, which opens EventDetailActivity with
                    // link "summer".
                    Intent intent = new Intent(mActivity, EventActivity.class);
                    Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlAnimation);
                }
                else if (link.contains("event:")) {
                    String[] arrLink = link.split(":");

                    if (arrLink.length >= 2) {
                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link", arrLink[1]);
                        Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bndlAnimation);
                    }
                }

                else if (link.contains("http")) {
                    if (link.contains("mobile_info") && isSiteLink(Uri.parse(link))) {
                        view.loadUrl(link);
                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(intent);
                    }
                }
                // The link is always consumed, so a link that matches no branch, such as an
                // unknown custom scheme without "http", does nothing at all.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the loading screen after every finished load, including reloads started by
                // onResume. The 3 second timer may already have hidden it.
                loadingDialog.hideLoadingScreenDialog(mActivity);

                // Reads the inner HTML of the first coursecontent element, wrapped in html tags.
                // evaluateJavascript returns the value JSON-encoded, and it is only ever compared
                // with values fetched the same way.
                wvContent.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                                // Overwritten after each finished load of the visible page, so
                                // onResume compares against what the visible page last loaded.
                                stringWvContent = s;
                            }
                        });

                // Applies the offset saved in onResume. Before any resume it is 0, so the first
                // load starts at the top.
                wvContent.scrollTo(0,scrollY);
            }
        });

    }

    /**
     * Accepts only http or https URIs whose host is learnsite.example or one of its subdomains.
     */
    private boolean isSiteLink(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Opaque or relative URIs, such as "mailto:x", have no host and are rejected here.
        if (scheme == null || host == null) return false;
        // Lowercased with Locale.ROOT so that the result does not depend on the device language.
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("learnsite.example") || host.endsWith(".learnsite.example");
    }

    /**
     * Asks the grammar product-learning API which lesson of product pdtLink to open. On success it
     * opens that lesson's introduction and keeps the product link.
     */
    private void grammarLearningProduct(String pdtLink) {

        // Sends no request and shows no dialog or screen when checkInternetConnection reports no
        // connection.
        if (!checkInternetConnection(mActivity)) return;

        // The request goes out as one map: the url entry with the API address, plus user_id,
        // login_token and product_link.
        HashMap<String, String> data = new HashMap<String, String>();

        HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

        data.put("url", "https://home.learnsite.example/api/grammar/product-learning");
        // As in addControls, both user-info keys must exist, or toString throws before any request
        // is made.
        data.put("user_id", dataUserInfo.get("user_id").toString());
        data.put("login_token", dataUserInfo.get("login_token").toString());
        data.put("product_link", pdtLink);

        // A new LoadingDialog replaces the field, so the success callback and any later
        // onPageFinished hide this instance.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity,1);

        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String result) {

                // Hidden before parsing, so the loading screen goes away even when the reply is
                // not valid JSON.
                loadingDialog.hideLoadingScreenDialog(mActivity);

                try {
                    JSONObject rs = new JSONObject(result);
                    // getInt throws JSONException when status_code is missing or not a number,
                    // which lands in the catch below.
                    int status_code = rs.getInt("status_code");

                    // Only status_code 1 together with a lesson_link opens a screen. Any other
                    // reply ends silently once the dialog is hidden.
                    if (status_code == 1) {
                        if (rs.has("lesson_link")) {
                            String lessonLink = rs.getString("lesson_link");

                            Intent intent = new Intent(mActivity, IntroductionActivity.class);
                            intent.putExtra("lesson_link", lessonLink);
                            intent.putExtra("lesson_name", "");
                            intent.putExtra("product_link", pdtLink);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply is only printed; no screen opens.
                    e.printStackTrace();
                }
            }
        });
        // execute returns at once, and the listener above receives the reply text later.
        task.execute(data);
    }

    /**
     * Shows a full-screen chooser for lessonLink that offers theory or exercise. Both choices pass
     * on the current spCourseLink, spPartLink and spSystemType, which are read when the button is
     * tapped, so callers set or clear those fields beforehand.
     */
    public void grammarChooseLearning(String lessonLink) {

        // Initialize dialog
        Dialog dialog = new Dialog(mActivity);

        // set custom dialog
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after requestFeature, because a window rejects feature requests once
        // its content exists.
        dialog.setContentView(R.layout.grammar_learning_dialog);
        // A transparent background and a MATCH_PARENT size let the dialog's layout cover the whole
        // screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnTheory= dialog.findViewById(R.id.btnTheory);
        Button btnExercise = dialog.findViewById(R.id.btnExercise);

        //Close dialog layout
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Tapping rlDialog dismisses the dialog, just as rlClose does.
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissed before the next screen starts, so the chooser is not left open behind
                // it.
                dialog.dismiss();

                Intent intent = new Intent(mActivity, TheoryActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlAnimation);

            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // The exercise choice sends the same extras as the theory choice but opens a
                // different screen.
                Intent intent = new Intent(mActivity, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlAnimation);

            }
        });

        //Show dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        // The window animation is set before show, so it applies to the opening transition.
        dialog.show();

    }

    /**
     * Full-screen chooser between learning, which opens grammarChooseLearning for the same lesson,
     * and starting the grammar test with the current study path fields.
     */
    public void grammarChooseTestingLearning(String lessonLink) {

        // Initialize dialog
        Dialog dialog = new Dialog(mActivity);

        // set custom dialog
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnLearning = dialog.findViewById(R.id.btnLearning);
        Button btnTesting = dialog.findViewById(R.id.btnTesting);

        //Close dialog layout
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // Chains to the learning chooser. The sp fields are not changed in between, so
                // both dialogs send the same study path extras.
                grammarChooseLearning(lessonLink);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Fully qualified grammar testing screen, as elsewhere in this class.
                Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bndlAnimation);
            }
        });
        //Show dialog
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();

    }

    /**
     * Runs each time the fragment returns to the foreground. When allowReload is true, it fetches
     * the page again off-screen and reloads the visible WebView only if the coursecontent markup
     * has changed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Read before any reload, so onPageFinished can put the user back at the same offset.
        scrollY = wvContent.getScrollY();

        // Skipped on the first resume after creation, since allowReload starts false, and after
        // links that set it false, such as product or buy links.
        if (!reloadLink.isEmpty() && allowReload == true) {

            // A second WebView, never added to the layout, loads a fresh copy so the visible page
            // is not disturbed while the content is checked for changes.
            WebView wvClone = new WebView(mActivity);

            //allows JavaScript code to run
            wvClone.getSettings().setJavaScriptEnabled(true);

            // Loads the same reloadLink, credentials included.
            wvClone.loadUrl(reloadLink);
            wvClone.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Runs the same script as the visible page, so both snapshots come back in the
                    // same JSON-encoded form.
                    wvClone.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {

                                    // Normalizes both snapshots by deleting every space and every
                                    // "active". <li class='item active'> and <li class='item'>
                                    // both become <liclass='item'>, so only other changes count.
                                    String content = stringWvContent.replace(" ","").replace("active","");
                                    String newContent = s.replace(" ","").replace("active","");


                                    // Compared ignoring case. On a difference, the loading screen
                                    // is shown and the visible page reloads, after which
                                    // onPageFinished hides the screen and restores scrollY.
                                    if (!content.equalsIgnoreCase(newContent)) {

                                        loadingDialog.loadingScreenDialog(mActivity,1);

                                        // Concatenating with "" yields reloadLink itself.
                                        wvContent.loadUrl(""+reloadLink);
                                    }

                                    // The clone is destroyed once its snapshot has been compared,
                                    // whether or not a reload was started.
                                    wvClone.destroy();
                                }
                            });
                }
            });
        }
    }

    private void addEvents() {

    }

}
