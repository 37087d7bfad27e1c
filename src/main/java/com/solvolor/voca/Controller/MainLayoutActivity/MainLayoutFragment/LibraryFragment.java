/*
 * Shows the library web page in a WebView and turns the custom-scheme links that page navigates to
 * into native screens. onCreateView creates the loading dialog, then addControls reads the stored
 * user id and login token, loads the page with them as query parameters, and installs a
 * WebViewClient. That client's shouldOverrideUrlLoading first updates reload bookkeeping, then
 * routes the URL by its prefix to an activity, a tab of the host MainLayoutActivity, the dialer,
 * mail, the browser or back into the WebView. Several study-path links hand their parsed course
 * and part links to the inherited base-fragment flow instead. After each page finishes, the client
 * hides the loading dialog and captures the body HTML, and onResume can click the page's plan tab
 * once when a stored flag asks for it.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseModel.LibraryCourseCateModel;
import com.solvolor.voca.BaseModel.SliderImageModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LibraryActivity.SkillsCourseActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathCourseActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.StudyPath.StudyPathLearningBaseFragment;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Relies on members inherited from StudyPathLearningBaseFragment: mActivity as the host activity,
 * the spCourseLink, spPartLink and spSystemType fields, and the choose*Learning methods used by
 * the study-path exercise links.
 */
public class LibraryFragment extends StudyPathLearningBaseFragment {
    /**
     * Set on every intercepted URL by the first block of shouldOverrideUrlLoading: false for
     * library pages and exact VIP-style links, true for everything else, including study-path
     * pages.
     */
    boolean allowReload = false;
    /**
     * Holds the last intercepted study-path page URL that is not a learning page; cleared back to
     * empty when a library URL is intercepted.
     */
    String reloadLink = "";
    /**
     * Replaced after every finished page load with the body markup captured by evaluateJavascript,
     * so it always reflects the most recently finished page.
     */
    String stringWvContent = "";
    WebView wvContent;

    LoadingDialog loadingDialog;
    Config config;
    /**
     * Created in addControls and used again in onResume, so onResume depends on onCreateView
     * having run first, which the fragment lifecycle provides.
     */
    HelperFunction helperFunction;
    ArrayList<LibraryCourseCateModel> arrayListCourseCates;
    ArrayList<SliderImageModel> arrayListSliderImages;

    /**
     * Builds the view in a fixed order: the loading dialog first, then the WebView setup, then
     * event wiring.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate
        View view = inflater.inflate(R.layout.library_fragment, container, false);

        // Created before addControls because the WebViewClient installed there calls
        // hideLoadingScreenDialog on this field from onPageFinished.
        loadingDialog = new LoadingDialog();

        addControls(view);
        addEvents();

        return view;
    }

    /**
     * Configures the WebView, starts loading the library page and installs the client that handles
     * every link the page opens; all navigation logic of this fragment lives in that client.
     */
    private void addControls(View view) {
        helperFunction = new HelperFunction();

        config = new Config();

        // The map must contain both user_id and login_token with non-null values, because
        // toString() on a missing entry throws a NullPointerException before the page is loaded.
        HashMap hmDataUser = helperFunction.getDataUserInfo(mActivity);
        String userId = hmDataUser.get("user_id").toString();
        String loginToken = hmDataUser.get("login_token").toString();

        wvContent = (WebView) view.findViewById(R.id.wvContent);
        // JavaScript must be on for the page itself, for evaluateJavascript in onPageFinished and
        // for the javascript: URL run in onResume.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes text scaling at 100 percent so the system font size setting does not change the
        // page layout.
        wvContent.getSettings().setTextZoom(100);
        // The raw id and token are appended to the query string as they are. A page loaded by
        // loadUrl does not pass through shouldOverrideUrlLoading; only navigations that the page
        // itself starts do.
        wvContent.loadUrl("https://www.wordlearn.example/library?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&app_new=1&new=1&device=android&user_id=" + userId + "&login_token=" + loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Compared with Arrays.asList(...).contains, which needs an exact, case-sensitive
                // match of the whole URL, so "vip:" matches but "vip:extra" or "VIP:" do not.
                String[] vip_prefixes = {"vip:", "premium:", "skills:", "student:", "work:", "order:", "study-path:", "communicative:", "certificate:", "toeic:", "ielts:",};
                // Example: a URL containing "/study-path/abc" is remembered in reloadLink with
                // allowReload true, but one that also contains "/learning/" falls through to the
                // later checks and ends up with allowReload true and reloadLink unchanged.
                if (url.contains("/study-path") && !url.contains("/learning/")) {
                    reloadLink = url;
                    allowReload = true;
                } else if (url.contains("/library")) {
                    reloadLink = "";
                    allowReload = false;
                } else if (Arrays.asList(vip_prefixes).contains(url)) {
                    allowReload = false;
                } else {
                    allowReload = true;
                }

                // Branch order matters because most tests use contains: "store-page:" and
                // "event-page:" are tested before "store:" and "event:", custom schemes before the
                // final "http" test, and the exact "premium:" test before the VIP list that also
                // holds "premium:".
                if (url.equalsIgnoreCase("logout:")) {
                    // logout
                    MainLayoutActivity main = (MainLayoutActivity) mActivity;
                    main.logout();

                } else if (url.contains("login-message:")) {
                    // login dialog
                    MainLayoutActivity main = (MainLayoutActivity) mActivity;
                    main.loginDialog();

                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    // check captcha
                    MainLayoutActivity main = (MainLayoutActivity) mActivity;
                    main.checkCaptchaRight();

                } else if (url.contains("product-vocabulary:") || url.contains("product-grammar:") || url.contains("product-pronunciation:") || url.contains("product-sentence:") || url.contains("product-natural:")) {
                    // go to product
                    String systemType = "";
                    // The system type is taken from the first prefix found, in the same order as
                    // the branch condition, and picks the family of activity opened below.
                    if (url.contains("product-vocabulary:")) {
                        systemType = "vocabulary";
                    } else if (url.contains("product-grammar:")) {
                        systemType = "grammar";
                    } else if (url.contains("product-pronunciation:")) {
                        systemType = "pronunciation";
                    } else if (url.contains("product-sentence:")) {
                        systemType = "sentence";
                    } else if (url.contains("product-natural:")) {
                        systemType = "natural";
                    }

                    // Strips every product prefix, leaving a payload of the form link-flag. The
                    // payload must contain a hyphen, since lastIndexOf returns -1 otherwise and
                    // substring(0, -1) throws.
                    String linkProduct = url.replace("product-vocabulary:", "").replace("product-grammar:", "").replace("product-pronunciation:", "").replace("product-sentence:", "").replace("product-natural:", "");
                    // Splitting at the last hyphen keeps hyphens inside the link. Example:
                    // "product-grammar:basic-english-0" leaves "basic-english-0", giving
                    // product_link "basic-english" and register "0".
                    int indexLast = linkProduct.lastIndexOf("-");
                    String product_link = linkProduct.substring(0, indexLast);
                    String register = linkProduct.substring(indexLast + 1);

                    // Only the flag "1" counts as joined and opens the learning screen of the
                    // product; any other value, including an empty one, opens the introduction or
                    // not-learned screen.
                    if (register.equalsIgnoreCase("1")) {
                        // joined
                        if (systemType.equalsIgnoreCase("vocabulary")) {
                            // vocabulary
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            // The vocabulary screens take a "topic_name" extra, while the grammar,
                            // pronunciation, sentence and natural screens take "product_name";
                            // each is sent empty and keyed by product_link.
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("topic_name", "");

                            // Slide-in-from-right with a static exit is the transition used for
                            // product, study-path and course screens; premium, VIP, store,
                            // suggestion and event screens use the zoom-in pair instead.
                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);

                        } else if (systemType.equalsIgnoreCase("grammar")) {
                            // grammar
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);

                        } else if (systemType.equalsIgnoreCase("pronunciation")) {
                            // pronunciation
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);
                        } else if (systemType.equalsIgnoreCase("sentence")) {
                            // sentence
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);
                        } else if (systemType.equalsIgnoreCase("natural")) {
                            // natural
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);
                        }
                    } else {
                        // not joined
                        if (systemType.equalsIgnoreCase("vocabulary")) {
                            // vocabulary
                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            // The not-joined vocabulary screen receives the same two extras as the
                            // joined one, so only the target activity differs between the two
                            // branches.
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("topic_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);

                        } else if (systemType.equalsIgnoreCase("grammar")) {
                            // grammar
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);
                        } else if (systemType.equalsIgnoreCase("pronunciation")) {
                            // pronunciation
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);
                        } else if (systemType.equalsIgnoreCase("sentence")) {
                            // sentence
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);
                        } else if (systemType.equalsIgnoreCase("natural")) {
                            // natural
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            mActivity.startActivity(intent, bundle);
                        }
                    }

                } else if (url.contains("studypathsentencelearningintroduction:")) {
                    // Study-path links carry course and part joined by the last hyphen. Example:
                    // "studypathsentencelearningintroduction:basic-course-2" gives course_link
                    // "basic-course" and part_link "2". As with products, a payload without a
                    // hyphen throws in substring.
                    String linkStudyPath = url.replace("studypathsentencelearningintroduction:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                    // The sp_course_link, sp_part_link and sp_system_type extras form the common
                    // set passed to every study-path introduction, testing and result screen, with
                    // the system type fixed by the branch.
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);

                } else if (url.contains("studypathsentencelearningexercise:")) {
                    String linkStudyPath = url.replace("studypathsentencelearningexercise:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    // Exercise links start no activity here; the parsed values are stored in the
                    // inherited fields first and chooseSentenceLearning from the base fragment is
                    // called afterwards.
                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "sentence";
                    chooseSentenceLearning();

                } else if (url.contains("studypathsentencetesting:")) {
                    // This test does not catch result links, because in
                    // "studypathsentencetestingresult:" the word "testing" is followed by "result"
                    // and not by a colon; the same holds for the grammar, pronunciation and
                    // vocabulary pairs.
                    String linkStudyPath = url.replace("studypathsentencetesting:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);

                } else if (url.contains("studypathsentencetestingresult:")) {
                    String linkStudyPath = url.replace("studypathsentencetestingresult:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);

                } else if (url.contains("studypathgrammarlearningintroduction:")) {
                    String linkStudyPath = url.replace("studypathgrammarlearningintroduction:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    // Grammar uses the same payload parsing and extras as sentence, with its own
                    // introduction, testing and result activities and the system type "grammar".
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathgrammarlearningexercise:")) {
                    String linkStudyPath = url.replace("studypathgrammarlearningexercise:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "grammar";
                    // Like the sentence exercise link, the grammar values are handed over through
                    // the inherited fields before chooseGrammarLearning is called.
                    chooseGrammarLearning();
                } else if (url.contains("studypathgrammartesting:")) {
                    String linkStudyPath = url.replace("studypathgrammartesting:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathgrammartestingresult:")) {
                    String linkStudyPath = url.replace("studypathgrammartestingresult:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathpronunciationlearningintroduction:")) {
                    String linkStudyPath = url.replace("studypathpronunciationlearningintroduction:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathpronunciationlearningexercise:")) {
                    String linkStudyPath = url.replace("studypathpronunciationlearningexercise:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "pronunciation";
                    // Pronunciation exercises follow the same pattern, with spSystemType set to
                    // "pronunciation" before choosePronunciationLearning runs.
                    choosePronunciationLearning();
                } else if (url.contains("studypathpronunciationtesting:")) {
                    String linkStudyPath = url.replace("studypathpronunciationtesting:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathpronunciationtestingresult:")) {
                    String linkStudyPath = url.replace("studypathpronunciationtestingresult:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathnaturallessondetail:")) {
                    String linkStudyPath = url.replace("studypathnaturallessondetail:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    // The natural system has a single study-path link, the lesson detail, which
                    // opens its introduction screen.
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "natural");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathvocabularyfilterdata:")) {
                    String linkStudyPath = url.replace("studypathvocabularyfilterdata:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    // The vocabulary filter link opens FilterActivity with the same three
                    // study-path extras, the system type being "vocabulary".
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathvocabularylearning:")) {
                    String linkStudyPath = url.replace("studypathvocabularylearning:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "vocabulary";

                    // Vocabulary learning links are handed to chooseVocabularyLearning through the
                    // inherited fields, with spSystemType set to "vocabulary".
                    chooseVocabularyLearning();
                } else if (url.contains("studypathvocabularytesting:")) {
                    String linkStudyPath = url.replace("studypathvocabularytesting:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    // Vocabulary testing and its result use the LearningActivity screens,
                    // TestingActivity and TestingResultActivity, and not a per-system package like
                    // the other systems.
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("studypathvocabularytestingresult:")) {
                    String linkStudyPath = url.replace("studypathvocabularytestingresult:", "");
                    int indexLast = linkStudyPath.lastIndexOf("-");
                    String course_link = linkStudyPath.substring(0, indexLast);
                    String part_link = linkStudyPath.substring(indexLast + 1);

                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("study-path-cefr:")) {
                    // The slug is the text between the first and second colons. Example:
                    // "study-path-cefr:a2" gives "a2". With nothing after the colon, split drops
                    // the trailing empty string, the array has one element and index 1 throws.
                    String[] courseArr = url.split(":");
                    Intent intent = new Intent(mActivity, StudyPathCourseActivity.class);
                    intent.putExtra("course_slug", courseArr[1]);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("course-study-path:")) {
                    // Tested after "study-path-cefr:", and neither prefix contains the other, so
                    // each URL reaches one course screen only; the same slug rule and empty-slug
                    // behaviour apply here and to "course-skills:".
                    String[] courseArr = url.split(":");
                    Intent intent = new Intent(mActivity, StudyPathActivity.class);
                    intent.putExtra("course_slug", courseArr[1]);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.contains("course-skills:")) {
                    String[] courseArr = url.split(":");
                    Intent intent = new Intent(mActivity, SkillsCourseActivity.class);
                    intent.putExtra("course_slug", courseArr[1]);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bundle);
                } else if (url.equalsIgnoreCase("premium:")) {
                    // premium
                    Intent intent = new Intent(mActivity, PremiumActivity.class);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    // Unlike the branches above, this one and the branches after it start
                    // activities through the fragment rather than through mActivity, using the
                    // zoom-in transition.
                    startActivity(intent, bundle);
                } else if (Arrays.asList(vip_prefixes).contains(url)) {
                    // vip
                    Intent intent = new Intent(mActivity, VIPActivity.class);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    // Reached only by an exact match with the VIP list; "premium:" never gets here
                    // because the case-insensitive test just above catches it first.
                    startActivity(intent, bundle);
                } else if (url.equalsIgnoreCase("scholarship:")) {
                    // scholarship
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundle);
                } else if (url.equalsIgnoreCase("teachership:")) {
                    // teachership
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundle);
                } else if (url.equalsIgnoreCase("partnership:")) {
                    // partnership
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundle);
                } else if (url.contains("store-page:")) {
                    // go to tab store
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    // Selects the tab at index 1 of the host activity's TabLayout. The layout must
                    // exist in the host view and have at least two tabs, since getTabAt returns
                    // null for a missing index.
                    TabLayout.Tab tabStore = tabLayout.getTabAt(1);
                    tabStore.select();
                } else if (url.contains("event-page:")) {
                    // go to tab event
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    // Same approach with index 4, so the host TabLayout needs at least five tabs.
                    TabLayout.Tab tabStore = tabLayout.getTabAt(4);
                    tabStore.select();
                } else if (url.contains("store:")) {
                    // store
                    String[] dataArr = url.split(":");
                    // Guards against a bare prefix. Example: "store:ielts" opens the store with
                    // course_type "ielts" and an empty slug, while "store:" splits to a single
                    // element and does nothing.
                    if (dataArr.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", dataArr[1]);
                        intent.putExtra("course_slug", "");

                        // animation
                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                        startActivity(intent, bundle);
                    }

                } else if (url.contains("store-vip:")) {
                    // store
                    String[] dataArr = url.split(":");
                    // Same parsing as the store link, but opens StoreVipActivity; "store-vip:"
                    // never matches the "store:" test above because a hyphen follows "store".
                    if (dataArr.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", dataArr[1]);
                        intent.putExtra("course_slug", "");

                        // animation
                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                        startActivity(intent, bundle);
                    }

                } else if (url.contains("tel:")) {
                    String[] dataArr = url.split(":");
                    // The number is rebuilt from the text after the first colon, so "tel:0123"
                    // gives the same URI, while any text after a second colon is dropped.
                    if (dataArr.length >= 2) {
                        // phone
                        Uri phoneNumber = Uri.parse("tel:" + dataArr[1]);
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still has to place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, phoneNumber);
                        startActivity(intent);
                    }
                } else if (url.contains("mailto:")) {
                    String[] dataArr = url.split(":");
                    // Only the text between the first and second colons is kept as the address,
                    // following the same split rule as the other colon links.
                    if (dataArr.length >= 2) {
                        // email
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + dataArr[1]));
                        startActivity(intent);
                    }

                } else if (url.contains("suggest:")) {
                    Intent intent = new Intent(mActivity, SuggestActivity.class);

                    // animation
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                    startActivity(intent, bundle);
                } else if (url.contains("story:")) {
                    // story
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.wordlearn.example/wordlearn-project?mobile_info=1&course_new=1"));
                    // Opens a fixed page in an outside app through ACTION_VIEW; anything after
                    // "story:" in the link is ignored.
                    startActivity(intent);
                } else if (url.contains("event:")) {
                    // link
                    String[] dataArr = url.split(":");
                    // Example: "event:spring-sale" opens EventDetailActivity with link
                    // "spring-sale"; a bare "event:" opens nothing.
                    if (dataArr.length >= 2) {
                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link", dataArr[1]);

                        // animation
                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();

                        startActivity(intent, bundle);
                    }

                } else if (url.contains("http")) {
                    // Links whose URL contains "mobile_info" are kept inside the WebView; this is
                    // the only place a navigation is allowed to load in the view.
                    if (url.contains("mobile_info")) { // app links
                        view.loadUrl(url);
                    } else {
                        // redirect to browser
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Every other http or https URL goes to an outside app through
                        // ACTION_VIEW, so the WebView never shows pages that lack that parameter.
                        startActivity(intent);
                    }
                }

                // Returning true for every URL also silently drops links that match no branch,
                // such as unknown custom schemes.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load, including pages opened through the mobile_info
                // branch, so the dialog is hidden whenever any page finishes.
                loadingDialog.hideLoadingScreenDialog(mActivity);

                // get entire html text
                wvContent.evaluateJavascript(
                        "(function() { return ('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>'); })();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String html) {
                                // evaluateJavascript delivers the result as a JSON value, so the
                                // stored markup is a quoted string with escaped characters, not
                                // raw HTML.
                                stringWvContent = html;
                            }
                        });
            }
        });
    }

    /**
     * Checks a one-time flag stored under "cefr" each time the fragment resumes and acts only when
     * its value is "cefr".
     */
    @Override
    public void onResume() {
        super.onResume();
        String stringViewPage = helperFunction.getDataString(mActivity, "cefr");
        // The flag is cleared before the script runs, so the plan tab is clicked once per request
        // and not again on later resumes.
        if (stringViewPage.equalsIgnoreCase("cefr")) {
            helperFunction.storeDataString(mActivity, "cefr", "");
            // switch the page to the plan tab
            wvContent.loadUrl("javascript:document.getElementsByClassName('tab-plan')[0].click()");
        }
    }

    private void addEvents() {
    }
}
