/*
 * Shows a study-path course page in a WebView and turns the page's navigation requests into native
 * screens of the app. onCreate reads the course slug and purchase flag from the launching intent
 * and sets up the view. onResume then builds the page address from that slug, the flag and the
 * stored user id and login token, so the page is reloaded each time the screen comes back to the
 * front. Links the page follows are caught in shouldOverrideUrlLoading and matched against
 * prefixes in a fixed order. They are then parsed into course, part or product links and sent to
 * learning, testing, result, store or purchase screens; some web links stay in the view and others
 * go to an outside app. Several branches write fields inherited from the base activity, and
 * onResume reads courseSlug back, so a purchase link changes which course the next reload shows.
 */
package com.solvolor.voca.Controller.LibraryActivity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreCourseActivity;
import com.solvolor.voca.Controller.PremiumActivity.StoreStudyPathActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.StoreActivity.StoreDetailActivity;
import com.solvolor.voca.Controller.StudyPath.StudyPathLearningBaseActivity;
import com.solvolor.voca.R;

import java.util.HashMap;

/**
 * Relies on the base activity for the helperFunction user lookup, for the course and study-path
 * fields written by the link handler, and for the login, logout, captcha and learning-chooser
 * calls the handler makes.
 */
public class StudyPathCourseActivity extends StudyPathLearningBaseActivity {

    WebView wvContent;
    LoadingDialog loadingDialog;
    /**
     * Purchase flag read from the intent extra course_buy, 0 when absent, and sent unchanged as
     * the course_buy query value on every load in onResume.
     */
    int courseBuy = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_path_course_activity);

        // getExtras() is dereferenced directly, so the launching intent must carry at least one
        // extra. A missing course_slug leaves an empty slug, which onResume still appends to the
        // page path.
        courseSlug = getIntent().getExtras().getString("course_slug", "");
        courseBuy = getIntent().getExtras().getInt("course_buy", 0);

        // Only sets up the view and its client; the first page load happens in onResume, which the
        // activity lifecycle runs after onCreate returns.
        addControls();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void addControls() {
        wvContent = findViewById(R.id.wvContent);
        // Scripts are switched on for the page; the SuppressLint annotation on this method only
        // silences lint's warning about this call.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Pins text zoom at 100 percent so the page lays out at its own font sizes instead of a
        // scaled size.
        wvContent.getSettings().setTextZoom(100);

        loadingDialog = new LoadingDialog();
        // The dialog opened here stays up until onPageFinished hides it. Each reload in onResume
        // ends in another onPageFinished call, which hides it again even though nothing reopens
        // it.
        loadingDialog.loadingScreenDialog(this, 2);

        // Every navigation the page starts passes through this client. Because the handler always
        // returns true, the WebView never follows a link by itself, and the only in-view loads are
        // the explicit loadUrl calls.
        wvContent.setWebViewClient(new WebViewClient(){
            // The page signals app actions through pseudo-URL schemes such as "back:" or "store:"
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Branches are tested in order with contains(), which matches anywhere in the
                // string, so the first matching prefix wins. For example, store-detail: is tried
                // before store:, and a URL holding back: anywhere closes the screen before any
                // later prefix is checked.
                String contentUrl = request.getUrl().toString();

                if (contentUrl.contains("back:")){
                    // overridePendingTransition comes after finish() so the closing screen slides
                    // out to the right while the screen beneath stays still.
                    finish();
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                }else if (contentUrl.equalsIgnoreCase("logout:")){
                    logout();
                }else if (contentUrl.contains("login-message:")) {
                    loginDialog();
                }else if (contentUrl.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                }else if(contentUrl.contains("store-detail:")) {
                    // split(":") drops trailing empty strings, so store-detail:abc gives two parts
                    // and opens the detail screen with link abc, while a bare store-detail: gives
                    // one part and the guard below skips it. A link that itself holds a colon is
                    // cut at that colon.
                    String[] m = contentUrl.split(":");

                    if (m.length >= 2) {
                        Intent in = new Intent(StudyPathCourseActivity.this, StoreDetailActivity.class);
                        in.putExtra("link", m[1]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                        startActivity(in, bundle);
                    }
                }else if(contentUrl.contains("premium:")) {
                    Intent in = new Intent(StudyPathCourseActivity.this, PremiumActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();

                    startActivity(in, bundle);

                    // This screen is closed right after the premium screen starts, so going back
                    // from there does not return to the course page; the out-left animation covers
                    // the leaving screen.
                    finish();
                }else if(contentUrl.contains("product-vocabulary:") || contentUrl.contains("product-grammar:") || contentUrl.contains("product-pronunciation:") || contentUrl.contains("product-sentence:") || contentUrl.contains("product-natural:")){
                    // vocabulary is the default. Because the chain below tests vocabulary first, a
                    // URL holding more than one product prefix is treated as the first one in that
                    // order.
                    String vocaProduct = "vocabulary";

                    if(contentUrl.contains("product-vocabulary:")){
                        vocaProduct = "vocabulary";
                    } else if(contentUrl.contains("product-grammar:")){
                        vocaProduct = "grammar";
                    } else if(contentUrl.contains("product-pronunciation:")){
                        vocaProduct = "pronunciation";
                    } else if(contentUrl.contains("product-sentence:")){
                        vocaProduct = "sentence";
                    } else if(contentUrl.contains("product-natural:")){
                        vocaProduct = "natural";
                    }

                    // All five prefixes are removed whichever one matched, so only the payload
                    // remains. Every occurrence is removed, including any inside the payload
                    // itself.
                    contentUrl = contentUrl.replace("product-vocabulary:", "");
                    contentUrl = contentUrl.replace("product-grammar:", "");
                    contentUrl = contentUrl.replace("product-pronunciation:", "");
                    contentUrl = contentUrl.replace("product-sentence:", "");
                    contentUrl = contentUrl.replace("product-natural:", "");

                    // Everything before the last dash is the link and everything after it is the
                    // flag, so a product link may itself contain dashes:
                    // product-grammar:past-tense-1 becomes link past-tense with flag 1. The
                    // payload must contain at least one dash for both substring calls to succeed.
                    int index = contentUrl.lastIndexOf("-");

                    String productLink = contentUrl.substring(0, index);
                    String isLearned = contentUrl.substring(index + 1);

                    // Flag 1 opens the learning screen of the product's system. Any other value,
                    // such as 0 or an empty string, falls to the else branch, which opens the
                    // introduction screen, or the not-learned detail screen for vocabulary.
                    if(isLearned.equalsIgnoreCase("1")) {
                        // Each system has its own learning activity. Vocabulary uses the detail
                        // screen with an empty topic_name extra, and the other systems get an
                        // empty product_name extra instead.
                        if (vocaProduct.equalsIgnoreCase("vocabulary")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, ProductLearningDetailActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("topic_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        } else if (vocaProduct.equalsIgnoreCase("grammar")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, ProductLearningActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        } else if (vocaProduct.equalsIgnoreCase("pronunciation")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        }else if (vocaProduct.equalsIgnoreCase("sentence")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        }else if (vocaProduct.equalsIgnoreCase("natural")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        }
                    } else {
                        // Same five systems as above, but each goes to its introduction screen;
                        // vocabulary instead uses the not-learned detail screen.
                        if (vocaProduct.equalsIgnoreCase("vocabulary")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, ProductNotLearnDetailActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("topic_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        } else if (vocaProduct.equalsIgnoreCase("grammar")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, ProductIntroductionActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        } else if (vocaProduct.equalsIgnoreCase("pronunciation")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        }else if (vocaProduct.equalsIgnoreCase("sentence")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        }else if (vocaProduct.equalsIgnoreCase("natural")) {
                            Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            in.putExtra("product_link", productLink);
                            in.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                            startActivity(in, bundle);
                        }
                    }
                }else if(contentUrl.contains("studypathsentencelearningintroduction:")) {
                    // All study-path links share one payload form. After the prefix is removed,
                    // the last dash separates the course link from the part link, so abc-course-3
                    // gives course abc-course and part 3. The system type extra is the constant
                    // matching this prefix's system.
                    contentUrl = contentUrl.replace("studypathsentencelearningintroduction:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, IntroductionActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathsentencelearningexercise:")){
                    contentUrl = contentUrl.replace("studypathsentencelearningexercise:", "");

                    int index = contentUrl.lastIndexOf("-");

                    final String courseLink = contentUrl.substring(0, index);
                    final String partLink = contentUrl.substring(index + 1);

                    // Exercise links start no activity here. The parsed links and the system type
                    // go into inherited fields, assigned before the chooser runs; the chooser
                    // takes no arguments, so any course or part context it uses must come from
                    // these fields.
                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "sentence";

                    chooseSentenceLearning();
                }else if(contentUrl.contains("studypathsentencetesting:")){
                    contentUrl = contentUrl.replace("studypathsentencetesting:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    // Testing, result and introduction links all launch directly with the same
                    // three sp_ extras; only the target activity and the system type differ
                    // between systems.
                    Intent in = new Intent(StudyPathCourseActivity.this, TestingActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathsentencetestingresult:")){
                    contentUrl = contentUrl.replace("studypathsentencetestingresult:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, ResultActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathgrammarlearningintroduction:")) {
                    contentUrl = contentUrl.replace("studypathgrammarlearningintroduction:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathgrammarlearningexercise:")){
                    contentUrl = contentUrl.replace("studypathgrammarlearningexercise:", "");

                    int index = contentUrl.lastIndexOf("-");

                    final String courseLink = contentUrl.substring(0, index);
                    final String partLink = contentUrl.substring(index + 1);

                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "grammar";

                    chooseGrammarLearning();
                }else if(contentUrl.contains("studypathgrammartesting:")){
                    contentUrl = contentUrl.replace("studypathgrammartesting:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathgrammartestingresult:")){
                    contentUrl = contentUrl.replace("studypathgrammartestingresult:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathpronunciationlearningintroduction:")) {
                    contentUrl = contentUrl.replace("studypathpronunciationlearningintroduction:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathpronunciationlearningexercise:")){
                    contentUrl = contentUrl.replace("studypathpronunciationlearningexercise:", "");

                    int index = contentUrl.lastIndexOf("-");

                    final String courseLink = contentUrl.substring(0, index);
                    final String partLink = contentUrl.substring(index + 1);

                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "pronunciation";

                    choosePronunciationLearning();
                }else if(contentUrl.contains("studypathpronunciationtesting:")){
                    contentUrl = contentUrl.replace("studypathpronunciationtesting:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathpronunciationtestingresult:")){
                    contentUrl = contentUrl.replace("studypathpronunciationtestingresult:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathnaturallessondetail:")) {
                    contentUrl = contentUrl.replace("studypathnaturallessondetail:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "natural");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathvocabularyfilterdata:")){
                    contentUrl = contentUrl.replace("studypathvocabularyfilterdata:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    // Vocabulary has no introduction link. Its filter link opens FilterActivity,
                    // and its testing link uses the shared TestingActivity under LearningActivity;
                    // both get the same three sp_ extras.
                    Intent in = new Intent(StudyPathCourseActivity.this, FilterActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathvocabularylearning:")){
                    contentUrl = contentUrl.replace("studypathvocabularylearning:", "");

                    int index = contentUrl.lastIndexOf("-");

                    final String courseLink = contentUrl.substring(0, index);
                    final String partLink = contentUrl.substring(index + 1);

                    spCourseLink = courseLink;
                    spPartLink = partLink;
                    spSystemType = "vocabulary";

                    chooseVocabularyLearning();
                }else if(contentUrl.contains("studypathvocabularytesting:")){
                    contentUrl = contentUrl.replace("studypathvocabularytesting:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("studypathvocabularytestingresult:")){
                    contentUrl = contentUrl.replace("studypathvocabularytestingresult:", "");

                    int index = contentUrl.lastIndexOf("-");

                    String courseLink = contentUrl.substring(0, index);
                    String partLink = contentUrl.substring(index + 1);

                    Intent in = new Intent(StudyPathCourseActivity.this, TestingResultActivity.class);
                    in.putExtra("sp_course_link", courseLink);
                    in.putExtra("sp_part_link", partLink);
                    in.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    startActivity(in, bundle);
                }else if(contentUrl.contains("payment-info:")){
                    // A purchase link needs five colon-separated fields,
                    // payment-info:type:slug:id:package; with fewer, nothing happens. For
                    // payment-info:course:grammar-basics:12:3, the branch sets courseType to
                    // course, courseSlug to grammar-basics, courseId to 12 and packageId to 3.
                    String[] m = contentUrl.split(":");

                    if(m.length >= 5){
                        Intent in = new Intent(StudyPathCourseActivity.this, StoreStudyPathActivity.class);

                        // These inherited fields are overwritten before the store screen starts.
                        // Because onResume rebuilds the page address from courseSlug, returning
                        // here reloads the page for the slug taken from this link.
                        courseType = m[1];
                        courseSlug = m[2];
                        courseId = m[3];
                        packageId = m[4];
                        // courseLearned is always sent as false from this branch.
                        courseLearned = false;

                        in.putExtra("course_type", courseType);
                        in.putExtra("course_slug", courseSlug);
                        in.putExtra("course_id", courseId);
                        in.putExtra("package_id", packageId);
                        in.putExtra("course_learned", courseLearned);

                        // Unlike the store: and premium: branches, this one does not finish, so
                        // the course page stays open under the purchase screen.
                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();

                        startActivity(in, bundle);
                    }
                }else if(contentUrl.contains("store:")){
                    // store:grammar opens the course store with type grammar and an empty slug;
                    // the guard skips a bare store:.
                    String[] m = contentUrl.split(":");

                    if(m.length >= 2){
                        Intent in = new Intent(StudyPathCourseActivity.this, StoreCourseActivity.class);
                        in.putExtra("course_type", m[1]);
                        in.putExtra("course_slug", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();

                        startActivity(in, bundle);

                        // Closing here means going back from the store does not return to this
                        // page.
                        finish();
                    }
                }else if (((isWebHost(request.getUrl(), "learnhub.example") && request.getUrl().getQuery() != null && request.getUrl().getQuery().contains("mobile_info")) || isWebHost(request.getUrl(), "youtube.com")) || !contentUrl.contains("http")){
                    // Only the http URLs of that group are loaded in the view. An unrecognised
                    // link without http is dropped, because true is still returned and nothing
                    // loads it.
                    if(contentUrl.contains("http")) {
                        view.loadUrl(request.getUrl().toString());
                    }
                }else {
                    // ACTION_VIEW lets the system pick an app for every remaining link, such as
                    // third-party sites or study-path pages whose query lacks mobile_info.
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(contentUrl));
                    startActivity(in);
                }

                // Returned for every branch, including those that did nothing, so the WebView
                // never navigates on its own.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the loading dialog after any page finishes, including pages loaded through
                // the in-view branch above.
                loadingDialog.hideLoadingScreenDialog(StudyPathCourseActivity.this);
            }
        });
    }

    /**
     * Tells whether uri is an http or https address on domain itself or on any subdomain of it.
     * Only the host is lower-cased, so callers must pass domain in lower case.
     */
    private static boolean isWebHost(Uri uri, String domain) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // Any other scheme returns false, even when its host part would match.
        if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
            return false;
        }
        String lowerHost = host.toLowerCase(java.util.Locale.ROOT);
        // The dot in the suffix check lets a subdomain prefix match, while a host that merely ends
        // in the same letters without the dot does not.
        return lowerHost.equals(domain) || lowerHost.endsWith("." + domain);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // User info is read afresh on every resume rather than once in onCreate, so each load uses
        // whatever getDataUserInfo returns at that moment. Both user_id and login_token must be
        // present in the map, since toString() is called on each value directly.
        HashMap userInfo = helperFunction.getDataUserInfo(this);
        String userId = userInfo.get("user_id").toString();
        String loginToken = userInfo.get("login_token").toString();

        // The page is reloaded on every resume, so it is fetched again after any screen launched
        // above is closed. The fixed query flags include mobile_info, which the in-view rule in
        // the link handler looks for in the site's own links.
        wvContent.loadUrl("https://www.learnhub.example/study-path/" + courseSlug + "?mobile_info=1&course_new=1&captcha=true&login_dialog=true&store=1&app=1&new=1&tab_info=full&device=android&user_id=" + userId + "&login_token=" + loginToken + "&course_buy=" + courseBuy);
    }
}
