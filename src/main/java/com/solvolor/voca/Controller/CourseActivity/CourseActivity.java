/*
 * Shows a course web page for the signed-in user and turns the page's custom link schemes into
 * native screens. onCreate reads the course slug, and addControls builds the page URL from that
 * slug and the user id and login token it gets from HelperFunction. It then loads the page and
 * installs a WebViewClient whose shouldOverrideUrlLoading acts as the single dispatcher: it first
 * recomputes allowReload, then walks an ordered if-else chain of substring tests that each open an
 * activity, a dialog or an inherited helper. onPageFinished closes the loading dialog, saves the
 * course HTML into stringWvContent and restores the scroll offset. Grammar links go through a
 * server lookup or two chooser dialogs, which read study-path fields shared with the base class.
 */
package com.solvolor.voca.Controller.CourseActivity;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.EventActivity.EventActivity;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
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
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreStudyPathActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.StudyPath.StudyPathLearningBaseActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spCourseLink, spPartLink and spSystemType fields and the logout, loginDialog,
 * checkCaptchaRight, checkInternetConnection and choose...Learning helpers are used here without
 * being declared in this class, so they come from StudyPathLearningBaseActivity or its ancestors.
 */
public class CourseActivity extends StudyPathLearningBaseActivity {

    /**
     * Every link the page follows reaches the client set up in addControls, which decides whether
     * the WebView loads it, another app opens it or a native screen handles it.
     */
    WebView wvContent;
    HelperFunction helperFunction;
    Config config;
    /**
     * Created in onCreate and replaced by a fresh instance in grammarLearningProduct.
     * onPageFinished hides whichever instance the field holds when the page completes.
     */
    LoadingDialog loadingDialog;

    /**
     * Recomputed at the start of every intercepted link from the link text. Several launch
     * branches then force it back to false before they start their screen.
     */
    boolean allowReload = false;
    String reloadLink = "";
    /**
     * Holds the HTML saved by the script in onPageFinished. It stays empty until the first page
     * finishes and the asynchronous callback has run.
     */
    String stringWvContent = "";

    /**
     * Becomes the path segment of the page URL, so an empty slug loads the site root with the same
     * query flags.
     */
    String courseLink = "";
    /**
     * Reapplied by onPageFinished after every load. It stays 0 until something assigns it, so by
     * default each page opens at the top.
     */
    int scrollY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity);

        // Created before addControls starts the first load, so onPageFinished always has a dialog
        // object to hide.
        loadingDialog = new LoadingDialog();

        Bundle extras = getIntent().getExtras();
        // The "" default means a missing key gives an empty slug rather than null, so the URL
        // concatenation in addControls still works.
        courseLink = extras.getString("course_link", "");

        // addControls reads courseLink, so the slug has to be stored first.
        addControls();
        addEvents();
    }

    /**
     * Called once from onCreate. It wires the WebView, builds the page URL from the slug and the
     * user credentials, starts the load, and attaches the client that handles every link the page
     * follows.
     */
    private void addControls() {
        helperFunction = new HelperFunction();
        config = new Config();

        // Both "user_id" and "login_token" must be present in the map, because calling toString on
        // a missing entry throws a NullPointerException before anything loads.
        HashMap hashMap = helperFunction.getDataUserInfo(this);
        String userId = hashMap.get("user_id").toString();
        String token = hashMap.get("login_token").toString();

        wvContent = findViewById(R.id.wvContent);
        // JavaScript is needed by the page itself and by the evaluateJavascript call in
        // onPageFinished, which reads the course content.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Pinning text zoom at 100 percent keeps the page's font size independent of the system
        // font-scale setting.
        wvContent.getSettings().setTextZoom(100);

        // For example, slug "toeic-basic" gives ".../toeic-basic?mobile_info=1&..." followed by
        // the credentials. The mobile_info flag matters later: the http branch of the dispatcher
        // keeps a link inside the WebView only if it still carries that parameter.
        String url = "https://www.course-site.example/" + courseLink + "?mobile_info=1&v2=1&course_new=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&new=1&device=android&user_id=" + userId + "&login_token=" + token;
        wvContent.loadUrl(url);

        // The client is attached right after loadUrl on the same thread, before the load can
        // report anything, so the first page's events already reach these callbacks.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Matching against this list is exact and case-sensitive: "ielts:" is in the list,
                // while "IELTS:" and "ielts:abc" are not.
                String[] listStr = {"vip:","premium:","skills:","student:","work:","order:","study-path:","communicative:","certificate:","toeic:","ielts:" };

                if(url.contains("/study-path") || url.contains("studypath")) {
                    allowReload = true;
                } else if(url.contains("vocabulary") || url.contains("grammar") || url.contains("sentence") || url.contains("pronunciation") || url.contains("natural")) {
                    allowReload = false;
                } else {
                    if(Arrays.asList(listStr).contains(url)) {
                        allowReload = false;
                    } else {
                        allowReload = true;
                    }
                }

                // The branches are substring tests in a fixed order, so the first match wins. A
                // link that contains several tokens goes to the earliest one, so
                // "buy-course-skills:x" is caught by its own branch before the later
                // "course-skills:" test, which it also contains.
                if(url.contains("back:")) {
                    finish();
                    // Called after finish so that the closing screen slides out to the right
                    // instead of using the default exit animation.
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if(url.contains("library-course:")) {
                    // ignored
                } else if(url.equalsIgnoreCase("logout:")) {
                    // Exact comparison, ignoring case. A link such as "logout:now" does not log
                    // out and falls to the later tests.
                    logout();
                } else if(url.contains("login-message:")) {
                    loginDialog();
                } else if(url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if(url.contains("buy-course-toeic:") || url.contains("buy-course-ielts:")) {
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        allowReload = false;

                        // The slug is passed with an empty course type. The buy-study-path branch
                        // below does the reverse: it fills the type and leaves the slug empty.
                        Intent intent = new Intent(CourseActivity.this, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "");
                        intent.putExtra("course_slug", arrUrl[1]);

                        // The new screen slides in from the right while this one stays still. Plan
                        // and store pages further down use a zoom-in instead.
                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("buy-study-path:")) {
                    // For "buy-study-path:ielts", "ielts" becomes the course_type for
                    // StoreCourseActivity.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        allowReload = false;

                        Intent intent = new Intent(CourseActivity.this, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrUrl[1]);
                        intent.putExtra("course_slug", "");

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("buy-course-skills:")) {
                    // Skills purchases go to StoreVipActivity, with the text after the first colon
                    // as the course type.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        allowReload = false;

                        Intent intent = new Intent(CourseActivity.this, StoreVipActivity.class);
                        intent.putExtra("course_type", arrUrl[1]);
                        intent.putExtra("course_slug", "");

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                        //begin buy skill course
                    }
                } else if(url.contains("store-detail:")) {
                    // Unlike the purchase branches, this one leaves allowReload as the first block
                    // computed it.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        Intent intent = new Intent(CourseActivity.this, StoreDetailActivity.class);
                        intent.putExtra("link", arrUrl[1]);

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.equalsIgnoreCase("ept-result:")) {
                    // Matched only as the whole link, ignoring case. Both EPT branches clear
                    // allowReload before leaving.
                    allowReload = false;

                    Intent intent = new Intent(CourseActivity.this, EptResultActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.equalsIgnoreCase("ept:")) {
                    allowReload = false;

                    Intent intent = new Intent(CourseActivity.this, EptIntroActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.equalsIgnoreCase("pin-word:")) {
                    // Opens the community vocabulary library; nothing from the link is passed on.
                    allowReload = false;

                    Intent intent = new Intent(CourseActivity.this, LibraryVocabularyCommunityActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("grammar-learning-now:")) {
                    // "grammar-learning-now:<product>" resolves the product on the server first
                    // (see grammarLearningProduct) rather than opening a screen directly.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        grammarLearningProduct(arrUrl[1]);
                    }
                } else if(url.contains("grammar-introduction:")) {
                    // The lesson link goes straight to the introduction screen with an empty
                    // product link and name.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        Intent intent = new Intent(CourseActivity.this, IntroductionActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrUrl[1]);
                        intent.putExtra("lesson_name", "");

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("grammar-exercise:")) {
                    // Opens the theory-or-exercise chooser for this lesson.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        grammarChooseLearning(arrUrl[1]);
                    }
                } else if(url.contains("grammar-exercised:")) {
                    // Opens the two-way chooser whose learning button leads on to the
                    // theory-or-exercise chooser.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        grammarChooseTestingLearning(arrUrl[1]);
                    }
                } else if(url.contains("grammar-testing:")) {
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        // Grammar lesson test, opened outside any study path, so no sp_ extras are
                        // added.
                        Intent intent = new Intent(CourseActivity.this, TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrUrl[1]);
                        intent.putExtra("lesson_name", "");

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("grammar-result:")) {
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        // Lesson result screen, keyed only by the lesson link.
                        Intent intent = new Intent(CourseActivity.this, ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrUrl[1]);
                        intent.putExtra("lesson_name", "");

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("product-vocabulary:") || url.contains("product-grammar:") || url.contains("product-pronunciation:") || url.contains("product-sentence:") || url.contains("product-natural:")) {
                    // Exactly one of the five prefixes matched the outer condition, so the chain
                    // here just records which one.
                    String productType;
                    if (url.contains("product-vocabulary:")) {
                        productType = "vocabulary";
                    } else if (url.contains("product-grammar:")) {
                        productType = "grammar";
                    } else if (url.contains("product-pronunciation:")) {
                        productType = "pronunciation";
                    } else if (url.contains("product-sentence:")) {
                        productType = "sentence";
                    } else if (url.contains("product-natural:")) {
                        productType = "natural";
                    } else {
                        productType = "vocabulary";
                    }

                    // Removes whichever prefix is present. For "product-grammar:present-simple-1",
                    // urlFormat becomes "present-simple-1", lastHyphen is 14, productLink is
                    // "present-simple" and isLearning is "1". Hyphens inside the product link
                    // survive because only the last one splits.
                    String urlFormat = url.replace("product-vocabulary:", "").replace("product-grammar:", "").replace("product-pronunciation:", "").replace("product-sentence:", "").replace("product-natural:", "");

                    int lastHyphen = urlFormat.lastIndexOf("-");
                    String productLink = urlFormat.substring(0, lastHyphen);
                    String isLearning = urlFormat.substring(lastHyphen + 1);

                    // A suffix of "1" opens the learning screen of that product type. Any other
                    // suffix, such as "0", opens its introduction or not-yet-learned screen.
                    // Vocabulary screens take "topic_name" while the others take "product_name".
                    if(isLearning.equalsIgnoreCase("1")) {
                        if(productType.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(CourseActivity.this, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(CourseActivity.this, ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        }
                    } else {
                        if(productType.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(CourseActivity.this, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(CourseActivity.this, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        } else if(productType.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        }
                    }
                } else if(url.contains("studypathsentencelearningintroduction:")) {
                    // Study-path links have the form "<prefix><course>-<part>". For example,
                    // "studypathsentencelearningintroduction:b1-travel-3" gives course "b1-travel"
                    // and part "3".
                    String partUrl = url.replace("studypathsentencelearningintroduction:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    // This local variable shadows the courseLink field, so the page's own slug is
                    // not changed by study-path links.
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    // The sp_ extras tell the opened screen which study-path course, part and
                    // learning system it belongs to.
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathsentencelearningexercise:")) {
                    // Exercise links do not open a screen directly: they store the parsed values
                    // in the shared study-path fields and then call the inherited chooser.
                    String partUrl = url.replace("studypathsentencelearningexercise:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    // Assigned before the chooser call, so the chooser runs with this link's
                    // values rather than those left by an earlier link.
                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "sentence";

                    chooseSentenceLearning();
                } else if(url.contains("studypathsentencetesting:")) {
                    // The test screen receives the course, part and system directly as extras
                    // instead of through the shared fields.
                    String partUrl = url.replace("studypathsentencetesting:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathsentencetestingresult:")) {
                    // "studypathsentencetestingresult:" does not contain
                    // "studypathsentencetesting:", because "result" sits between "testing" and the
                    // colon, so the earlier testing branch does not capture it.
                    String partUrl = url.replace("studypathsentencetestingresult:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathgrammarlearningintroduction:")) {
                    // Grammar study-path introduction reuses the same IntroductionActivity as the
                    // plain grammar links, but passes sp_ extras instead of lesson extras.
                    String partUrl = url.replace("studypathgrammarlearningintroduction:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, IntroductionActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathgrammarlearningexercise:")) {
                    // Grammar exercises go through the inherited chooseGrammarLearning helper
                    // after the shared fields are set.
                    String partUrl = url.replace("studypathgrammarlearningexercise:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "grammar";

                    chooseGrammarLearning();
                } else if(url.contains("studypathgrammartesting:")) {
                    // Grammar study-path test, using the same TestingActivity as the plain
                    // "grammar-testing:" branch.
                    String partUrl = url.replace("studypathgrammartesting:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, TestingActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathgrammartestingresult:")) {
                    // Grammar study-path result, opened in the same ResultActivity as plain
                    // grammar results.
                    String partUrl = url.replace("studypathgrammartestingresult:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, ResultActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathpronunciationlearningintroduction:")) {
                    // Pronunciation study-path screens follow the same pattern with the
                    // pronunciation package's activities.
                    String partUrl = url.replace("studypathpronunciationlearningintroduction:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathpronunciationlearningexercise:")) {
                    // Pronunciation exercises store the parsed values in the shared fields and
                    // then call the inherited choosePronunciationLearning.
                    String partUrl = url.replace("studypathpronunciationlearningexercise:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "pronunciation";

                    choosePronunciationLearning();
                } else if(url.contains("studypathpronunciationtesting:")) {
                    // Pronunciation study-path test screen.
                    String partUrl = url.replace("studypathpronunciationtesting:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathpronunciationtestingresult:")) {
                    // Pronunciation study-path result screen.
                    String partUrl = url.replace("studypathpronunciationtestingresult:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathnaturallessondetail:")) {
                    // The natural system has only this lesson-detail link, which opens its
                    // introduction screen.
                    String partUrl = url.replace("studypathnaturallessondetail:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "natural");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathvocabularyfilterdata:")) {
                    // Vocabulary study-path data goes to FilterActivity, tagged with system type
                    // "vocabulary".
                    String partUrl = url.replace("studypathvocabularyfilterdata:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, FilterActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathvocabularylearning:")) {
                    // Vocabulary learning stores the parsed values in the shared fields and then
                    // calls the inherited chooseVocabularyLearning.
                    String partUrl = url.replace("studypathvocabularylearning:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "vocabulary";

                    chooseVocabularyLearning();
                } else if(url.contains("studypathvocabularytesting:")) {
                    // Vocabulary study-path test, using the test screen from the LearningActivity
                    // package.
                    String partUrl = url.replace("studypathvocabularytesting:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if(url.contains("studypathvocabularytestingresult:")) {
                    // Vocabulary study-path result screen.
                    String partUrl = url.replace("studypathvocabularytestingresult:", "");

                    int lastHyphen = partUrl.lastIndexOf("-");
                    String courseLink = partUrl.substring(0, lastHyphen);
                    String partLink = partUrl.substring(lastHyphen + 1);

                    Intent intent = new Intent(CourseActivity.this, TestingResultActivity.class);
                    intent.putExtra("sp_course_link", courseLink);
                    intent.putExtra("sp_part_link", partLink);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.contains("study-path-cefr:")) {
                    // The slug is taken from the text after the first colon, e.g.
                    // "study-path-cefr:a2" gives "a2".
                    String[] arrUrl = url.split(":");

                    Intent intent = new Intent(CourseActivity.this, StudyPathCourseActivity.class);
                    intent.putExtra("course_slug", arrUrl[1]);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.contains("course-study-path:")) {
                    // Whole study-path course, keyed by slug.
                    String[] arrUrl = url.split(":");

                    Intent intent = new Intent(CourseActivity.this, StudyPathActivity.class);
                    intent.putExtra("course_slug", arrUrl[1]);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.contains("course-skills:")) {
                    // Skills course page. Purchase links for skills were already caught by
                    // "buy-course-skills:" above.
                    String[] arrUrl = url.split(":");

                    Intent intent = new Intent(CourseActivity.this, SkillsCourseActivity.class);
                    intent.putExtra("course_slug", arrUrl[1]);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.equalsIgnoreCase("premium:")) {
                    Intent intent = new Intent(CourseActivity.this, PremiumActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (Arrays.asList(listStr).contains(url)) {
                    Intent intent = new Intent(CourseActivity.this, VIPActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.equalsIgnoreCase("scholarship:")) {
                    // The scholarship, teachership and partnership pages match only the whole
                    // link, ignoring case.
                    Intent intent = new Intent(CourseActivity.this, ScholarshipActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(CourseActivity.this, TeachershipActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(CourseActivity.this, PartnershipActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.contains("store-page:")) {
                    // Must come before the "store:" branch below. The store is the main screen's
                    // package tab (index 3), shown by closing this page.
                    MainLayoutActivity.tabLayout.getTabAt(3).select();
                    // Closing this page returns to the main screen, where the tab selected above
                    // is shown.
                    finish();
                } else if (url.contains("event-page:")) {
                    // No tab holds the events any more: open the events screen
                    startActivity(new Intent(CourseActivity.this, EventActivity.class));
                } else if(url.contains("store:")) {
                    // "store:ielts" opens the course store with type "ielts". A bare "store:" is
                    // skipped by the length guard.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        Intent intent = new Intent(CourseActivity.this, StoreCourseActivity.class);
                        intent.putExtra("course_type", arrUrl[1]);
                        intent.putExtra("course_slug", "");

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("store-vip:")) {
                    // VIP store with the type after the first colon.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        Intent intent = new Intent(CourseActivity.this, StoreVipActivity.class);
                        intent.putExtra("course_type", arrUrl[1]);
                        intent.putExtra("course_slug", "");

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("tel:")) {
                    // "tel:0123456" splits to "0123456" and is rebuilt as a tel: URI. ACTION_DIAL
                    // opens the dialer with the number filled in and leaves the call to the user.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        Uri uri = Uri.parse("tel:" + arrUrl[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                } else if(url.contains("mailto:")) {
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse("mailto:" + arrUrl[1]);
                        intent.setData(data);
                        startActivity(intent);
                    }
                } else if(url.contains("suggest:")) {
                    // Suggestion screen, opened with the zoom-in animation.
                    Intent intent = new Intent(CourseActivity.this, SuggestActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundlePass);
                } else if (url.contains("story:")) {
                    // Opens a fixed page of the course site in an outside browser instead of this
                    // WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.course-site.example/about-project?mobile_info=1&course_new=1"));
                    startActivity(intent);
                } else if (url.contains("guide:")) {
                    Intent intent = new Intent(CourseActivity.this, GuideActivity.class);

                    Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // Started for a result with request code 100, so the returning guide reports
                    // back through onActivityResult under that code.
                    startActivityForResult(intent, 100, bundlePass);
                } else if(url.contains("event:")) {
                    // "event:spring-quiz" passes "spring-quiz" to the event detail screen as its
                    // link.
                    String[] arrUrl = url.split(":");
                    if(arrUrl.length >= 2) {
                        Intent intent = new Intent(CourseActivity.this, EventDetailActivity.class);
                        intent.putExtra("link", arrUrl[1]);

                        Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundlePass);
                    }
                } else if(url.contains("http")) {
                    if(url.contains("mobile_info") && isCourseSiteUrl(request.getUrl())) {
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
                super.onPageFinished(view, url);

                // This closes the dialog created in onCreate, or the one grammarLearningProduct
                // put in the field if that is newer.
                loadingDialog.hideLoadingScreenDialog(CourseActivity.this);
                // The script wraps the inner HTML of the first coursecontent element in html tags.
                // evaluateJavascript delivers the result asynchronously and JSON-encoded, so
                // stringWvContent is a quoted string and is set only after this method has
                // returned.
                wvContent.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String html) {
                        stringWvContent = html;
                    }
                });
                // Reapplies the saved vertical offset so that a reload does not jump back to the
                // top; with the default of 0 it scrolls to the top.
                wvContent.scrollTo(0, scrollY);
            }
        });
    }

    private boolean isCourseSiteUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // URIs without a scheme or host, such as custom links, are rejected before any string
        // comparison.
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
            return false;
        }
        String lowerHost = host.toLowerCase(Locale.ROOT);
        return lowerHost.equals("course-site.example") || lowerHost.endsWith(".course-site.example");
    }

    /**
     * Looks up which lesson to open for a grammar product and opens its introduction screen.
     * Nothing happens if the device is offline, if the status is not 1, or if the reply has no
     * lesson_link.
     */
    private void grammarLearningProduct(String productLink) {
        // Returns without any message when there is no connection, so the tapped link simply has
        // no effect.
        boolean connected = checkInternetConnection(this);
        if(!connected) {
            return;
        }

        HashMap<String, String> param = new HashMap<>();

        HashMap hashMap = helperFunction.getDataUserInfo(this);
        // The request target travels in the parameter map under "url", together with the user id,
        // the token and the product link.
        param.put("url", "https://home.course-site.example/api/grammar/product-learning");
        param.put("user_id", hashMap.get("user_id").toString());
        param.put("login_token", hashMap.get("login_token").toString());
        param.put("product_link", productLink);

        // Replacing the field means the dialog from onCreate is no longer referenced. This new one
        // is the one both the callback below and onPageFinished will hide.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(CourseActivity.this, 1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this, false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Hidden before the reply is parsed, so the dialog also closes when the JSON is
                // malformed or the status is not 1.
                loadingDialog.hideLoadingScreenDialog(CourseActivity.this);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without "status_code" throws JSONException here, which the catch
                    // below only logs.
                    Integer statusCode = jsonObject.getInt("status_code");
                    if(statusCode == 1) {
                        if(jsonObject.has("lesson_link")) {
                            String lessonLink = jsonObject.getString("lesson_link");

                            Intent intent = new Intent(CourseActivity.this, IntroductionActivity.class);
                            // The lesson link comes from the server, and the product link is
                            // passed through, so the introduction screen knows both.
                            intent.putExtra("lesson_link", lessonLink);
                            intent.putExtra("lesson_name", "");
                            intent.putExtra("product_link", productLink);

                            Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundlePass);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(param);
    }

    /**
     * Full-screen chooser between the theory and exercise screens for one lesson. Both buttons
     * pass the current study-path fields, so values set by an earlier study-path link reach these
     * screens too.
     */
    public void grammarChooseLearning(final String lessonLink) {
        final Dialog dialog = new Dialog(this);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_learning_dialog);
        // The transparent window background lets the layout draw its own backdrop over the
        // full-screen window set on the next line.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);

        Button btnTheory = dialog.findViewById(R.id.btnTheory);
        Button btnExercise = dialog.findViewById(R.id.btnExercise);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the close control or the layout's rlDialog area only dismisses the
                // chooser.
                dialog.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the next screen starts, so it is not left open
                // behind the theory screen.
                dialog.dismiss();

                Intent intent = new Intent(CourseActivity.this, TheoryActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundlePass);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(CourseActivity.this, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundlePass);
            }
        });

        // The animation style is assigned before show so it applies when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Chooser between learning and testing for a lesson, built the same way as
     * grammarChooseLearning. Choosing learning leads to a second dialog, the theory-or-exercise
     * chooser.
     */
    public void grammarChooseTestingLearning(final String lessonLink) {
        final Dialog dialog = new Dialog(this);
        // As in grammarChooseLearning, the feature request must come before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);

        Button btnLearning = dialog.findViewById(R.id.btnLearning);
        Button btnTesting = dialog.findViewById(R.id.btnTesting);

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

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Closes this dialog first and then opens the theory-or-exercise chooser for the
                // same lesson, so only one dialog is shown at a time.
                grammarChooseLearning(lessonLink);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Same TestingActivity as the "grammar-testing:" link, but this path also adds the
                // shared study-path extras.
                Intent intent = new Intent(CourseActivity.this, TestingActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundlePass = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundlePass);
            }
        });

        // The same top-entry animation as the other chooser, set before show.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    private void addEvents() {

    }
}
