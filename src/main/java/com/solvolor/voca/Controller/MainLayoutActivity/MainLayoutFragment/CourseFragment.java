/*
 * Shows the course library as a web page inside a WebView and turns the page's custom link schemes
 * into native screens. addControls loads the page with the signed-in user's id and token, then
 * installs a WebViewClient whose shouldOverrideUrlLoading is one long if/else chain: the first
 * test that matches picks the screen to open, the URL to load, the tab to select or the dialog to
 * show. That client also records allowReload, reloadLink and a snapshot of the course markup.
 * onResume reads those three to decide, with a hidden second WebView, whether the visible page
 * must be reloaded after another screen closes. Grammar links go either through
 * grammarLearningProduct, which asks the server for the lesson first, or through two chooser
 * dialogs that pass on the study-path fields shared with the base fragment.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LibraryCourseCateModel;
import com.solvolor.voca.BaseModel.SliderImageModel;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.GuideActivity.GuideActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LibraryActivity.SkillsCourseActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathCourseActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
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
import com.solvolor.voca.Controller.StudyPath.StudyPathLearningBaseFragment;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses members that this class does not declare, so they come from StudyPathLearningBaseFragment:
 * mActivity, the spCourseLink, spPartLink and spSystemType fields, checkInternetConnection, and
 * the chooseSentenceLearning, chooseGrammarLearning, choosePronunciationLearning and
 * chooseVocabularyLearning methods. The link handler below writes the sp fields just before it
 * calls those choosers or the two grammar dialogs in this class. The dialogs read the fields back
 * when a button is tapped.
 */
public class CourseFragment extends StudyPathLearningBaseFragment {
    // region Khai báo biến
    ArrayList<LibraryCourseCateModel> arrayListCourseCates;
    ArrayList<SliderImageModel> arrayListSliderImages;
    HelperFunction helperFunction;
    Config config;
    /**
     * Works together with reloadLink to decide whether onResume re-checks the page. The link
     * handler sets it on every intercepted URL. Study-path links set it true, skill and product
     * keywords set it false, and the buy, EPT and pin-word routes force it false again before they
     * launch their screens. Its value at the moment the fragment resumes is the one left by the
     * last intercepted link.
     */
    boolean allowReload = false;
    /**
     * Stays empty until a library-course: link is followed. From then on it holds the full page
     * URL last loaded for that course, with the query string and user credentials. onResume does
     * nothing while this is empty, so the reload check applies only to course pages reached
     * through that route.
     */
    String reloadLink = "";
    /**
     * The one visible WebView. onResume builds a separate throwaway WebView for its comparison and
     * never loads anything else into this one unless the content changed.
     */
    WebView wvContent;
    /**
     * Markup of the page's first coursecontent element, as returned by evaluateJavascript after
     * each finished load of the visible WebView. onResume compares a fresh copy against it to tell
     * whether the course changed while another screen was in front.
     */
    String stringWvContent = "";
    /**
     * Vertical scroll offset in pixels. onResume captures it and the end of every page load
     * reapplies it with scrollTo, so a reload triggered on return puts the user back at the same
     * place instead of at the top.
     */
    int scrollY = 0;
    /**
     * Shared by the link handler, onPageFinished and onResume. grammarLearningProduct replaces it
     * with a new instance, and every later show or hide goes through whichever instance the field
     * holds at that moment.
     */
    LoadingDialog loadingDialog;
    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.course_fragment, container, false);
        // Cài đặt loading dialog
        loadingDialog = new LoadingDialog();

        // addControls runs after loadingDialog is created because the WebViewClient it installs
        // shows and hides that dialog from its callbacks.
        addControls(view);
        addEvents();
        return view;
    }

    /**
     * Reads the stored user info, configures the WebView and starts the first load, then installs
     * the client that handles every link the page tries to open. user_id and login_token are read
     * once here. The library-course: branch captures them as effectively final locals when it
     * builds reloadLink, so a later change to the stored user info does not reach that URL.
     */
    private void addControls(View view) {
        helperFunction = new HelperFunction();
        config = new Config();
        // getDataUserInfo must return a map that holds user_id and login_token. Calling toString
        // on a missing entry throws a NullPointerException before the WebView is set up.
        HashMap hsUserInfo = helperFunction.getDataUserInfo(mActivity);
        String user_id = hsUserInfo.get("user_id").toString();
        String login_token = hsUserInfo.get("login_token").toString();
        wvContent = view.findViewById(R.id.wvContent);
        // JavaScript is needed both for the page itself and for the evaluateJavascript call in
        // onPageFinished that reads the course markup.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes text zoom at 100 percent so the device's font-size setting does not rescale the
        // page's text.
        wvContent.getSettings().setTextZoom(100);
        // The first load uses the library entry page with the mobile flags and the user's id and
        // token appended as query parameters. reloadLink is not set here, so onResume skips its
        // check until a course link has been followed.
        wvContent.loadUrl("https://www.wordstudy.example/" + "library?mobile_info=1&course_new=1&v2=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&app_new=1&new=1&device=android&user_id=" + user_id + "&login_token=" + login_token);
        // Every navigation the page starts passes through this client. shouldOverrideUrlLoading
        // returns true in all cases, so the WebView never loads a request by itself, and loads
        // happen only through the explicit loadUrl calls.
        wvContent.setWebViewClient(new WebViewClient() {
            // Handles one requested URL in two passes. The first pass classifies the URL to set
            // allowReload. The second is a single if/else chain in which the first matching test
            // wins, so the order of the tests matters. Most tests use contains rather than a
            // prefix match, so a scheme anywhere in the string counts. URLs that match nothing are
            // dropped and nothing loads.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                // Lấy url được tải trong webview
                String urlLoad = webResourceRequest.getUrl().toString();
                // Mảng các luật mua VIP
                String[] arrVip = {"vip:", "premium:", "skills:", "student:", "work:", "order:", "study-path:",
                        "communicative:", "certificate:", "toeic:", "ielts:"};
                // Some classification examples. studypathgrammartesting:course-a-3 contains
                // studypath, so allowReload becomes true. grammar-testing:lesson-1 contains
                // grammar and gives false. buy-study-path:abc has neither /study-path nor
                // studypath nor any skill word, so it falls to the last branch and gets true until
                // its own dispatch branch sets it false.
                if (urlLoad.contains("/study-path") || (urlLoad.contains("studypath"))) {
                    allowReload = true;
                } else if (urlLoad.contains("vocabulary") || (urlLoad.contains("grammar")) || (urlLoad.contains("sentence")) || (urlLoad.contains("pronunciation")) || (urlLoad.contains("natural"))) {
                    allowReload = false;
                } else if (Arrays.asList(arrVip).contains(urlLoad)) {
                    // This is an exact, case-sensitive membership test. vip: matches, but VIP: or
                    // vip:gold do not, and those are treated by the last branch.
                    allowReload = false;
                } else {
                    allowReload = true;
                }
                // Dispatch pass. library-course: is tested first, so a URL carrying that scheme is
                // never routed anywhere else.
                if (urlLoad.contains("library-course:")) {
                    // Course pages load inside this same WebView rather than in a new screen.
                    // onPageFinished hides the loading dialog shown here once the page is done.
                    String link = urlLoad.replace("library-course:", "");
                    loadingDialog.loadingScreenDialog(mActivity, 1);
                    // Stored in the field so onResume can re-check this course later. For
                    // library-course:abc the path becomes abc under the site root, followed by the
                    // same user id and token as the first load.
                    reloadLink = "https://www.wordstudy.example/" + link + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&new=1&device=android&user_id=" + user_id + "&login_token=" + login_token;
                    wvContent.loadUrl(reloadLink);
                } else if (urlLoad.equalsIgnoreCase("logout:")) {
                    ((MainLayoutActivity) (mActivity)).logout();
                } else if (urlLoad.contains("login-message:")) {
                    ((MainLayoutActivity) (mActivity)).loginDialog();
                } else if (urlLoad.equalsIgnoreCase("captcha-success:")) {
                    ((MainLayoutActivity) (mActivity)).checkCaptchaRight();
                } else if (urlLoad.contains("buy-course-toeic:") || (urlLoad.contains("buy-course-ielts:"))) {
                    // Splits on the colon. buy-course-toeic:xyz gives the two parts
                    // buy-course-toeic and xyz, and xyz becomes course_slug while course_type
                    // stays empty. With nothing after the colon, split drops the trailing empty
                    // part and returns one element, so the length check skips the launch.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        // Overrides the true set by the classification pass, so the reload check
                        // in onResume is skipped when the user comes back from the store.
                        allowReload = false;
                        // Điều hướng sang màn hình lộ trình trong cửa hàng
                        Intent intent = new Intent(mActivity, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "");
                        intent.putExtra("course_slug", arrLink[1]);
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        // The slide-in animation is attached only on API 16 and up, where
                        // ActivityOptions.makeCustomAnimation is available. On older devices the
                        // bundle stays null and the activity opens with the default transition.
                        // Every screen launch below repeats this pattern, with either this slide
                        // or a zoom-in animation.
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        // Uses the fragment's own startActivity. Several later branches call
                        // mActivity.startActivity directly instead.
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("buy-study-path:")) {
                    // Here the store course screen is keyed by course_type. buy-study-path:abc
                    // sends course_type abc and an empty course_slug, which is the reverse of the
                    // buy-course-toeic and buy-course-ielts route above.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        allowReload = false;
                        // Điều hướng sang màn hình khoá học
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("buy-course-skills:")) {
                    // Same payload shape as buy-study-path:, but the value goes to
                    // StoreVipActivity as course_type.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        allowReload = false;
                        // Điều hướng sang màn hình khoá học
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("store-detail:")) {
                    // Passes the part after the first colon as link. Unlike the buy routes, this
                    // branch leaves allowReload as the classification pass set it.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                        intent.putExtra("link", arrLink[1]);
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.equalsIgnoreCase("ept-result:")) {
                    // The comparison is exact and ignores case, so only the bare ept-result: opens
                    // the result screen. A longer string that contains it is not handled by this
                    // branch.
                    allowReload = false;
                    // Điều hướng sang màn hình kết quả EPT
                    Intent intent = new Intent(mActivity, EptResultActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.equalsIgnoreCase("ept:")) {
                    // ept: is also compared as a whole string, so it cannot capture ept-result:
                    // even though the two share a prefix.
                    allowReload = false;
                    // Điều hướng sang màn hình giới thiệu EPT
                    Intent intent = new Intent(mActivity, EptIntroActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.equalsIgnoreCase("pin-word:")) {
                    // pin-word: opens the community vocabulary screen with no extras and turns off
                    // the reload check.
                    allowReload = false;
                    // Điều hướng sang màn hình từ vựng cộng đồng
                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("grammar-learning-now:")) {
                    // Product-level grammar link. The lesson to open is not in the URL, so
                    // grammarLearningProduct asks the server for it before any screen is launched.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        grammarLearningProduct(arrLink[1]);
                    }
                } else if (urlLoad.contains("grammar-introduction:")) {
                    // Opens the grammar introduction outside any product or study path.
                    // product_link and lesson_name are sent empty, and only lesson_link carries
                    // the value after the colon.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        // Điều hướng sang màn hình giới thiệu bài grammar
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrLink[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("grammar-exercise:")) {
                    // The exercise chooser gets only the lesson link. The sp_ fields are cleared
                    // first, because this lesson is not part of a study path.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseLearning(arrLink[1]);
                    }
                } else if (urlLoad.contains("grammar-exercised:")) {
                    // For grammar-exercised: the first dialog offers learning or testing, and
                    // learning then opens the theory or exercise chooser. Both steps read the sp
                    // fields, so they are cleared here once for both.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseTestingLearning(arrLink[1]);
                    }
                } else if (urlLoad.contains("grammar-testing:")) {
                    // grammar-testing:, grammar-result: and grammar-introduction: all send the
                    // same three extras and differ only in the target activity.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        // Điều hướng sang màn hình kiểm tra grammar
                        Intent intent = new Intent(mActivity, TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrLink[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("grammar-result:")) {
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        // Điều hướng sang màn hình kết quả grammar
                        Intent intent = new Intent(mActivity, ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrLink[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if ((urlLoad.contains("product-vocabulary:")) || (urlLoad.contains("product-grammar:")) || (urlLoad.contains("product-pronunciation:")) || (urlLoad.contains("product-sentence:")) || (urlLoad.contains("product-natural:"))) {
                    // A product link carries type, slug and a paid flag in one string. The scheme
                    // picks the product type, and the last hyphen separates the flag from the
                    // slug.
                    String typeProduct = "";
                    if (urlLoad.contains("product-vocabulary:")) {
                        typeProduct = "vocabulary";
                    } else if (urlLoad.contains("product-grammar:")) {
                        typeProduct = "grammar";
                    } else if (urlLoad.contains("product-pronunciation:")) {
                        typeProduct = "pronunciation";
                    } else if (urlLoad.contains("product-sentence:")) {
                        typeProduct = "sentence";
                    } else if (urlLoad.contains("product-natural:")) {
                        typeProduct = "natural";
                    } else {
                        typeProduct = "vocabulary";
                    }
                    // All five prefix replacements run whatever the type, leaving the slug and the
                    // flag. For example, product-grammar:basic-tenses-1 becomes basic-tenses-1.
                    urlLoad = urlLoad.replace("product-vocabulary:", "");
                    urlLoad = urlLoad.replace("product-grammar:", "");
                    urlLoad = urlLoad.replace("product-pronunciation:", "");
                    urlLoad = urlLoad.replace("product-sentence:", "");
                    urlLoad = urlLoad.replace("product-natural:", "");
                    // The flag is whatever follows the last hyphen, so slugs may themselves
                    // contain hyphens. In basic-tenses-1 the last hyphen is at index 12, giving
                    // productLink basic-tenses and payVip 1. The payload must contain a hyphen:
                    // otherwise lastIndexOf returns -1 and substring(0, -1) throws
                    // StringIndexOutOfBoundsException.
                    int lastHyphen = urlLoad.lastIndexOf("-");
                    String productLink = urlLoad.substring(0, lastHyphen);
                    String payVip = urlLoad.substring(lastHyphen + 1);
                    // payVip equal to 1, in any case, opens the learning screen for the product
                    // type. Any other value, including 0 or an empty string, opens the
                    // introduction or not-yet-learned screen instead.
                    if (payVip.equalsIgnoreCase("1")) {
                        // Vocabulary uses the detail screen with a topic_name extra. The other
                        // four types each use a ProductLearningActivity from their own package.
                        // These share one class name, which is why pronunciation, sentence and
                        // natural are written fully qualified and only the grammar one is
                        // imported.
                        if (typeProduct.equalsIgnoreCase("vocabulary")) {
                            // Điều hướng sang màn hình chi tiết bộ đang học
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle bundleIntent = null;
                            // Chuyển màn hình bằng hiệu ứng
                            int codeSdk = Build.VERSION.SDK_INT;
                            if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                bundleIntent = activityOptions.toBundle();
                            }
                            mActivity.startActivity(intent, bundleIntent);
                        } else {
                            if (typeProduct.equalsIgnoreCase("grammar")) {
                                // Điều hướng sang màn hình grammar product
                                Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", "");
                                Bundle bundleIntent = null;
                                // Chuyển màn hình bằng hiệu ứng
                                int codeSdk = Build.VERSION.SDK_INT;
                                if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                    bundleIntent = activityOptions.toBundle();
                                }
                                mActivity.startActivity(intent, bundleIntent);
                            } else {
                                if (typeProduct.equalsIgnoreCase("pronunciation")) {
                                    // Điều hướng sang màn hình pronunciation product
                                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", "");
                                    Bundle bundleIntent = null;
                                    // Chuyển màn hình bằng hiệu ứng
                                    int codeSdk = Build.VERSION.SDK_INT;
                                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                        bundleIntent = activityOptions.toBundle();
                                    }
                                    mActivity.startActivity(intent, bundleIntent);
                                } else if (typeProduct.equalsIgnoreCase("sentence")) {
                                    // Điều hướng sang màn hình sentence product
                                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", "");
                                    Bundle bundleIntent = null;
                                    // Chuyển màn hình bằng hiệu ứng
                                    int codeSdk = Build.VERSION.SDK_INT;
                                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                        bundleIntent = activityOptions.toBundle();
                                    }
                                    mActivity.startActivity(intent, bundleIntent);
                                } else if (typeProduct.equalsIgnoreCase("natural")) {
                                    // Điều hướng sang màn hình product
                                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", "");
                                    Bundle bundleIntent = null;
                                    // Chuyển màn hình bằng hiệu ứng
                                    int codeSdk = Build.VERSION.SDK_INT;
                                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                        bundleIntent = activityOptions.toBundle();
                                    }
                                    mActivity.startActivity(intent, bundleIntent);
                                }
                            }
                        }
                    } else {
                        // This is the not-learned side of the same split. Vocabulary goes to the
                        // not-learned detail screen, and the other types go to their package's
                        // ProductIntroductionActivity with product_link and an empty product_name.
                        if (typeProduct.equalsIgnoreCase("vocabulary")) {
                            // Điều hướng sang màn hình chi tiết bộ chưa từng học
                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle bundleIntent = null;
                            // Chuyển màn hình bằng hiệu ứng
                            int codeSdk = Build.VERSION.SDK_INT;
                            if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                bundleIntent = activityOptions.toBundle();
                            }
                            mActivity.startActivity(intent, bundleIntent);
                        } else {
                            if (typeProduct.equalsIgnoreCase("grammar")) {
                                // Điều hướng sang màn hình grammar introduction product
                                Intent intent = new Intent(mActivity, ProductIntroductionActivity.class);
                                intent.putExtra("product_link", productLink);
                                intent.putExtra("product_name", "");
                                Bundle bundleIntent = null;
                                // Chuyển màn hình bằng hiệu ứng
                                int codeSdk = Build.VERSION.SDK_INT;
                                if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                    bundleIntent = activityOptions.toBundle();
                                }
                                mActivity.startActivity(intent, bundleIntent);
                            } else {
                                if (typeProduct.equalsIgnoreCase("pronunciation")) {
                                    // Điều hướng sang màn hình pronunciation introduction product
                                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", "");
                                    Bundle bundleIntent = null;
                                    // Chuyển màn hình bằng hiệu ứng
                                    int codeSdk = Build.VERSION.SDK_INT;
                                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                        bundleIntent = activityOptions.toBundle();
                                    }
                                    mActivity.startActivity(intent, bundleIntent);
                                } else if (typeProduct.equalsIgnoreCase("sentence")) {
                                    // Điều hướng sang màn hình sentence introduction product
                                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", "");
                                    Bundle bundleIntent = null;
                                    // Chuyển màn hình bằng hiệu ứng
                                    int codeSdk = Build.VERSION.SDK_INT;
                                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                        bundleIntent = activityOptions.toBundle();
                                    }
                                    mActivity.startActivity(intent, bundleIntent);
                                } else if (typeProduct.equalsIgnoreCase("natural")) {
                                    // Điều hướng sang màn hình natural introduction product
                                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                                    intent.putExtra("product_link", productLink);
                                    intent.putExtra("product_name", "");
                                    Bundle bundleIntent = null;
                                    // Chuyển màn hình bằng hiệu ứng
                                    int codeSdk = Build.VERSION.SDK_INT;
                                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                                        bundleIntent = activityOptions.toBundle();
                                    }
                                    mActivity.startActivity(intent, bundleIntent);
                                }
                            }
                        }
                    }
                } else if (urlLoad.contains("studypathsentencelearningintroduction:")) {
                    // Study-path links put course and part in one payload, split at the last
                    // hyphen. For example, studypathsentencelearningintroduction:course-a-3 gives
                    // sp_course_link course-a and sp_part_link 3. sp_system_type is fixed to the
                    // skill named in the scheme.
                    String link = urlLoad.replace("studypathsentencelearningintroduction:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    // These locals shadow the inherited fields of the same names. Branches that
                    // launch a screen directly therefore leave the fields untouched and pass the
                    // values only as extras.
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình giới thiệu bài học
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "sentence");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathsentencelearningexercise:")) {
                    String link = urlLoad.replace("studypathsentencelearningexercise:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Lưu thông tin lộ trình rồi chọn hình thức học
                    CourseFragment.this.spCourseLink = spCourseLink;
                    CourseFragment.this.spPartLink = spPartLink;
                    spSystemType = "sentence";
                    // chooseSentenceLearning is called with no arguments, so the three fields set
                    // just above are how this link's course, part and type reach it.
                    chooseSentenceLearning();
                } else if (urlLoad.contains("studypathsentencetesting:")) {
                    // This is the testing route for sentence study paths.
                    // studypathsentencetestingresult: does not match this contains test, because
                    // in that scheme testing is followed by result and not by a colon.
                    String link = urlLoad.replace("studypathsentencetesting:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kiểm tra
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "sentence");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathsentencetestingresult:")) {
                    // Result screen for the same study-path part. It receives the same three
                    // extras as the testing and introduction routes.
                    String link = urlLoad.replace("studypathsentencetestingresult:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kết quả kiểm tra
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "sentence");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathgrammarlearningintroduction:")) {
                    // Grammar version of the sentence routes above, with sp_system_type grammar.
                    // Its activities are named in full because other skills have classes with the
                    // same simple names.
                    String link = urlLoad.replace("studypathgrammarlearningintroduction:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình giới thiệu bài học
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "grammar");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathgrammarlearningexercise:")) {
                    // Stores course, part and grammar type on the fragment before calling
                    // chooseGrammarLearning, which is given no arguments.
                    String link = urlLoad.replace("studypathgrammarlearningexercise:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Lưu thông tin lộ trình rồi chọn hình thức học
                    CourseFragment.this.spCourseLink = spCourseLink;
                    CourseFragment.this.spPartLink = spPartLink;
                    spSystemType = "grammar";
                    chooseGrammarLearning();
                } else if (urlLoad.contains("studypathgrammartesting:")) {
                    // Grammar testing for a study-path part. The fields stay untouched because the
                    // shadowing locals feed only the extras.
                    String link = urlLoad.replace("studypathgrammartesting:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kiểm tra
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "grammar");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathgrammartestingresult:")) {
                    // Grammar result screen, parsed with the same last-hyphen split as the other
                    // study-path routes.
                    String link = urlLoad.replace("studypathgrammartestingresult:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kết quả kiểm tra
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "grammar");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathpronunciationlearningintroduction:")) {
                    // Pronunciation routes follow the same four-step layout as grammar and
                    // sentence: introduction, exercise chooser, testing and result.
                    String link = urlLoad.replace("studypathpronunciationlearningintroduction:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình giới thiệu bài học
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "pronunciation");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathpronunciationlearningexercise:")) {
                    // Writes the fields through CourseFragment.this for the same shadowing reason
                    // as the other exercise routes, then calls choosePronunciationLearning.
                    String link = urlLoad.replace("studypathpronunciationlearningexercise:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Lưu thông tin lộ trình rồi chọn hình thức học
                    CourseFragment.this.spCourseLink = spCourseLink;
                    CourseFragment.this.spPartLink = spPartLink;
                    spSystemType = "pronunciation";
                    choosePronunciationLearning();
                } else if (urlLoad.contains("studypathpronunciationtesting:")) {
                    // Pronunciation testing screen with sp_system_type pronunciation.
                    String link = urlLoad.replace("studypathpronunciationtesting:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kiểm tra
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "pronunciation");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathpronunciationtestingresult:")) {
                    // Pronunciation result screen for the parsed course and part.
                    String link = urlLoad.replace("studypathpronunciationtestingresult:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kết quả kiểm tra
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "pronunciation");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathnaturallessondetail:")) {
                    // The natural skill has a single study-path route here, which opens its
                    // introduction screen with sp_system_type natural.
                    String link = urlLoad.replace("studypathnaturallessondetail:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình giới thiệu bài học
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "natural");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathvocabularyfilterdata:")) {
                    // Vocabulary study paths start at FilterActivity with sp_system_type
                    // vocabulary, using the same course and part split.
                    String link = urlLoad.replace("studypathvocabularyfilterdata:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình lọc từ vựng
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "vocabulary");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathvocabularylearning:")) {
                    // Vocabulary learning stores the values on the fragment and hands off to
                    // chooseVocabularyLearning, like the other exercise routes.
                    String link = urlLoad.replace("studypathvocabularylearning:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Lưu thông tin lộ trình rồi chọn hình thức học
                    CourseFragment.this.spCourseLink = spCourseLink;
                    CourseFragment.this.spPartLink = spPartLink;
                    spSystemType = "vocabulary";
                    chooseVocabularyLearning();
                } else if (urlLoad.contains("studypathvocabularytesting:")) {
                    // Vocabulary testing and result use the LearningActivity screens rather than a
                    // skill-specific package.
                    String link = urlLoad.replace("studypathvocabularytesting:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kiểm tra
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "vocabulary");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("studypathvocabularytestingresult:")) {
                    String link = urlLoad.replace("studypathvocabularytestingresult:", "");
                    int lastHyphen = link.lastIndexOf("-");
                    String spCourseLink = link.substring(0, lastHyphen);
                    String spPartLink = link.substring(lastHyphen + 1);
                    // Điều hướng sang màn hình kết quả kiểm tra
                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "vocabulary");
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("study-path-cefr:")) {
                    // study-path-cefr:x sends x as course_slug. This branch has no length check,
                    // so the payload must not be empty: a bare study-path-cefr: gives a
                    // one-element array and arrLink[1] would throw.
                    String[] arrLink = urlLoad.split(":");
                    // Điều hướng sang màn hình khoá học
                    Intent intent = new Intent(mActivity, StudyPathCourseActivity.class);
                    intent.putExtra("course_slug", arrLink[1]);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("course-study-path:")) {
                    // course-study-path: opens the study path screen with the part after the first
                    // colon, under the same non-empty payload requirement.
                    String[] arrLink = urlLoad.split(":");
                    // Điều hướng sang màn hình khoá học
                    Intent intent = new Intent(mActivity, StudyPathActivity.class);
                    intent.putExtra("course_slug", arrLink[1]);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("course-skills:")) {
                    // course-skills: opens the skills course screen with the slug after the first
                    // colon.
                    String[] arrLink = urlLoad.split(":");
                    // Điều hướng sang màn hình khoá học
                    Intent intent = new Intent(mActivity, SkillsCourseActivity.class);
                    intent.putExtra("course_slug", arrLink[1]);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    mActivity.startActivity(intent, bundleIntent);
                } else if (urlLoad.equalsIgnoreCase("premium:")) {
                    // An exact premium: is caught here before the VIP list test below, so it opens
                    // PremiumActivity even though premium: is also in arrVip.
                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    startActivity(intent, bundleIntent);
                } else if (Arrays.asList(arrVip).contains(urlLoad)) {
                    // Điều hướng sang màn hình membership
                    Intent intent = new Intent(mActivity, VIPActivity.class);
                    // Reached by the remaining exact arrVip values, such as vip: or order:. These
                    // screens open with a zoom-in animation instead of the slide used for learning
                    // screens.
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    startActivity(intent, bundleIntent);
                } else if (urlLoad.equalsIgnoreCase("scholarship:")) {
                    // scholarship:, teachership: and partnership: are exact matches that ignore
                    // case, and each opens its own screen with the zoom animation.
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    startActivity(intent, bundleIntent);
                } else if (urlLoad.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    startActivity(intent, bundleIntent);
                } else if (urlLoad.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("store-page:")) {
                    // Switches the host activity's tabs instead of starting a screen. store-page:
                    // selects the tab at index 1, and event-page: below selects index 4, so the
                    // tab layout must have at least five tabs for both to work.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(1).select();
                } else if (urlLoad.contains("event-page:")) {
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(4).select();
                } else if (urlLoad.equalsIgnoreCase("store:")) {
                    // Điều hướng sang màn hình cửa hàng
                    Intent intent = new Intent(mActivity, StoreActivity.class);
                    // An exact store: opens the store home. It must stay before the contains test
                    // that follows, which would also match it but, with only one part after split,
                    // would launch nothing.
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("store:")) {
                    // store:abc opens the store course screen with course_type abc. Because the
                    // test is contains, it also catches any later scheme that ends in store:
                    // before that scheme is reached.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        // Điều hướng sang màn hình khoá học
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("store-vip:")) {
                    // Opens the store VIP screen with course_type taken from the payload and the
                    // zoom animation.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        // Điều hướng sang màn hình khoá học
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", arrLink[1]);
                        intent.putExtra("course_slug", "");
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("tel:")) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed. The number is rebuilt from the part after the first
                    // colon, so tel:123 becomes tel:123 again.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        Uri u = Uri.parse("tel:" + arrLink[1]);
                        Intent i = new Intent(Intent.ACTION_DIAL, u);
                        startActivity(i);
                    }
                } else if (urlLoad.contains("mailto:")) {
                    // Mail links go to whatever app handles mailto through ACTION_VIEW, again
                    // using only the part after the first colon.
                    String[] arrLink = urlLoad.split(":");
                    if (arrLink.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + arrLink[1]));
                        startActivity(intent);
                    }
                } else if (urlLoad.contains("suggest:")) {
                    // suggest: opens the suggestion screen with no extras.
                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    startActivity(intent, bundleIntent);
                } else if (urlLoad.contains("story:")) {
                    // story: opens a fixed project page of the site in an external app rather than
                    // in this WebView.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.wordstudy.example/wordstudy-project?mobile_info=1&course_new=1"));
                    startActivity(i);
                } else if (urlLoad.contains("guide:")) {
                    Intent intent = new Intent(mActivity, GuideActivity.class);
                    Bundle bundleIntent = null;
                    // Chuyển màn hình bằng hiệu ứng
                    int codeSdk = Build.VERSION.SDK_INT;
                    if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                        bundleIntent = activityOptions.toBundle();
                    }
                    // Started through the activity with request code 100, so the result arrives in
                    // the host activity's onActivityResult and not in this fragment.
                    mActivity.startActivityForResult(intent, 100, bundleIntent);
                } else if (urlLoad.contains("event:")) {
                    // event:abc opens the event detail screen with link abc. event-page: was
                    // matched earlier, so it never reaches this branch.
                    String[] arrData = urlLoad.split(":");
                    if (arrData.length >= 2) {
                        // Điều hướng sang màn hình chi tiết
                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link", arrData[1]);
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        startActivity(intent, bundleIntent);
                    }
                } else if (urlLoad.contains("http")) {
                    // Plain web links reach here only when no scheme above matched. A link stays
                    // in this WebView only if it carries mobile_info and isSiteUrl accepts its
                    // host. Anything else, such as a link to another domain or a site link without
                    // mobile_info, opens in an external app through ACTION_VIEW.
                    if (urlLoad.contains("mobile_info") && isSiteUrl(urlLoad)) {
                        webView.loadUrl(urlLoad);
                    } else {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLoad));
                        startActivity(i);
                    }
                }
                // true tells the WebView the request was handled, unmatched URLs included, so
                // nothing loads unless one of the branches called loadUrl.
                return true;
            }

            // Runs after every completed load of the visible page, including loads started by the
            // library-course: branch and by onResume. It closes the loading dialog those branches
            // opened, then records the markup and restores the scroll position.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Tắt loading screen dialog
                loadingDialog.hideLoadingScreenDialog(mActivity);
                // Lấy nội dung webview
                wvContent.evaluateJavascript(
                        "(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String html) {
                                // The callback receives the value in the JSON-encoded form that
                                // evaluateJavascript returns. onResume's fresh copy comes back in
                                // the same form, so the two compare directly with no decoding.
                                stringWvContent = html;
                            }
                        });
                // Cuộn màn hình về vị trí đã lưu
                wvContent.scrollTo(0, scrollY);
            }
        });
    }

    /**
     * Accepts only http or https URLs whose host is the site's domain or one of its subdomains. A
     * URL without a scheme or host gives null from Uri and is rejected.
     */
    private boolean isSiteUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // The scheme comparison ignores case, so HTTPS in capitals is accepted too.
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
            return false;
        }
        // The host is lowercased with Locale.ROOT so the check does not depend on the device
        // language. A host written in capitals still matches. other.com is rejected, and so is a
        // name that ends in the domain without a dot before it.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("wordstudy.example") || host.endsWith(".wordstudy.example");
    }

    /**
     * Looks up which lesson to open for a grammar product, then opens that lesson's introduction.
     * Nothing is requested when offline. A response without status_code 1 and a lesson_link closes
     * the loading dialog and opens nothing.
     */
    private void grammarLearningProduct(String productLink) {
        // checkInternetConnection is inherited. When it returns false the method returns without
        // sending the request.
        if (!checkInternetConnection(mActivity)) {
            return;
        }
        HashMap<String, String> hsData = new HashMap<String, String>();
        HashMap hsUserInfo = helperFunction.getDataUserInfo(mActivity);
        String urlRequest = "https://home.wordstudy.example/api/grammar/product-learning";
        // The endpoint goes inside the parameter map under the url key, next to the form fields,
        // and the whole map is handed to BaseAsyncTask.execute.
        hsData.put("url", urlRequest);
        hsData.put("user_id", hsUserInfo.get("user_id").toString());
        hsData.put("login_token", hsUserInfo.get("login_token").toString());
        hsData.put("product_link", productLink);
        // Hiển thị loading
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity, 1);
        BaseAsyncTask task = new BaseAsyncTask(mActivity, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The dialog is hidden before parsing, so it closes even when the JSON is
                // malformed or reports a failure.
                loadingDialog.hideLoadingScreenDialog(mActivity);
                try {
                    JSONObject jsonResults = new JSONObject(data);
                    int status_code = jsonResults.getInt("status_code");
                    // The screen opens only when the server reports status_code 1 and names a
                    // lesson. If status_code is missing, getInt throws a JSONException, which the
                    // catch below prints.
                    if ((status_code == 1) && (jsonResults.has("lesson_link"))) {
                        String lessonLink = jsonResults.getString("lesson_link");
                        // Điều hướng sang màn hình giới thiệu bài grammar
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity.class);
                        intent.putExtra("lesson_link", lessonLink);
                        intent.putExtra("lesson_name", "");
                        // Unlike the grammar-introduction: route, product_link is filled here with
                        // the product that was looked up.
                        intent.putExtra("product_link", productLink);
                        Bundle bundleIntent = null;
                        // Chuyển màn hình bằng hiệu ứng
                        int codeSdk = Build.VERSION.SDK_INT;
                        if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                            ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                            bundleIntent = activityOptions.toBundle();
                        }
                        mActivity.startActivity(intent, bundleIntent);
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        });
        task.execute(hsData);
    }

    /**
     * Shows a full-screen chooser between the theory and exercise screens for one grammar lesson.
     * The sp_ values passed on are the fields last set by a study-path branch. The
     * grammar-exercise: route clears them first.
     */
    public void grammarChooseLearning(final String lessonLink) {
        // The dialog is built on the host activity and its window is shaped before show.
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must come before setContentView, because Android rejects window features
        // requested after content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_learning_dialog);
        // A transparent window background and MATCH_PARENT size let the layout draw its own
        // full-screen backdrop.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        final RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        final Button btnTheory = dialog.findViewById(R.id.btnTheory);
        final Button btnExercise = dialog.findViewById(R.id.btnExercise);
        // Thiết lập sự kiện dialog
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // rlDialog and rlClose both dismiss, so tapping the backdrop closes the chooser without
        // opening anything.
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Button onClick
        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts, so it is not left over the
                // fragment when the user comes back.
                dialog.dismiss();
                // Điều hướng sang màn hình theory lesson
                Intent intent = new Intent(mActivity, TheoryActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                // These read the fields when the button is tapped, not when the dialog was built,
                // so they carry whatever the last link handler route wrote.
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundleIntent = null;
                // Chuyển màn hình bằng hiệu ứng
                int codeSdk = Build.VERSION.SDK_INT;
                if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                    bundleIntent = activityOptions.toBundle();
                }
                startActivity(intent, bundleIntent);
            }
        });
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Điều hướng sang màn hình câu hỏi grammar exercise
                Intent intent = new Intent(mActivity, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundleIntent = null;
                // Chuyển màn hình bằng hiệu ứng
                int codeSdk = Build.VERSION.SDK_INT;
                if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                    bundleIntent = activityOptions.toBundle();
                }
                startActivity(intent, bundleIntent);
            }
        });
        // windowAnimations is set on the window attributes before show, so the dialogTopAnimation
        // style plays when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Two-step chooser for grammar-exercised: links. Learning leads into grammarChooseLearning for
     * the same lesson, and testing opens TestingActivity directly. Both paths pass the current sp
     * fields.
     */
    public void grammarChooseTestingLearning(final String lessonLink) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        final RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        final Button btnLearning = dialog.findViewById(R.id.btnLearning);
        final Button btnTesting = dialog.findViewById(R.id.btnTesting);
        // Thiết lập sự kiện dialog
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Button onClick
        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first dialog closes before the second opens, so only one chooser is on
                // screen at a time.
                dialog.dismiss();
                // Mở dialog chọn lý thuyết hoặc bài tập
                grammarChooseLearning(lessonLink);
            }
        });
        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Điều hướng sang màn hình kiểm tra grammar
                Intent intent = new Intent(mActivity, TestingActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                // Same sp values as the learning path. For grammar-exercised: links they are the
                // empty strings set by the link handler.
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundleIntent = null;
                // Chuyển màn hình bằng hiệu ứng
                int codeSdk = Build.VERSION.SDK_INT;
                if (codeSdk >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static);
                    bundleIntent = activityOptions.toBundle();
                }
                startActivity(intent, bundleIntent);
            }
        });
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    private void addEvents() {
    }

    /**
     * Re-checks the course when the fragment comes back to the foreground. This happens only when
     * a library-course: link has set reloadLink and the last intercepted link left allowReload
     * true.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Lấy vị trí cuộn màn hình hiện tại
        scrollY = wvContent.getScrollY();
        // For example, after library-course:abc and then a studypathgrammartesting: link,
        // reloadLink is set and allowReload is true, so the check runs. After a buy-study-path:
        // link, allowReload is false and nothing happens.
        if ((!reloadLink.isEmpty()) && (allowReload)) {
            // A separate off-screen WebView fetches the same URL, so the visible page is left
            // alone unless its content actually changed.
            WebView wvClone = new WebView(mActivity);
            wvClone.loadUrl(reloadLink);
            wvClone.getSettings().setJavaScriptEnabled(true);
            wvClone.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Lấy nội dung wv
                    wvClone.evaluateJavascript(
                            "(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String html) {
                                    // Spaces and the word active are removed from both sides
                                    // before a comparison that ignores case. Markup that differs
                                    // only in which item is highlighted therefore counts as
                                    // unchanged: class="item active" and class="item" both become
                                    // class="item".
                                    if (!stringWvContent.replace(" ", "").replace("active", "").equalsIgnoreCase(html.replace(" ", "").replace("active", ""))) {
                                        // Tải lại nội dung course
                                        loadingDialog.loadingScreenDialog(mActivity, 1);
                                        // Only a real change reloads the visible page.
                                        // onPageFinished closes the dialog again and scrolls back
                                        // to the scrollY saved at the start of onResume.
                                        wvContent.loadUrl(reloadLink);
                                    }
                                    // The background WebView is no longer needed.
                                    wvClone.destroy();
                                }
                            });
                }
            });
        }
    }
}
