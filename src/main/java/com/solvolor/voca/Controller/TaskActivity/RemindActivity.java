/*
 * Shows a reminder web page inside the app and turns special links clicked on that page into
 * native screens. onCreate reads an optional rank from the launching intent, then addControls
 * loads the page with the rank and the stored user id and login token in its query string.
 * addControls also installs a WebViewClient whose shouldOverrideUrlLoading matches each requested
 * URL against a fixed set of marker prefixes and starts the matching activity. Each target gets
 * the identifier cut from the URL plus custom enter and exit animations. The layout must be
 * inflated before addControls runs, because addControls looks up the WebView by id.
 */
package com.solvolor.voca.Controller.TaskActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.Controller.CourseActivity.CourseActivity;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LibraryActivity.StudyPathCourseActivity;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.PersonalActivity.PersonalAchievementActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.HashMap;

/**
 * Activity whose only content is a WebView; all navigation away from it is driven by URLs the page
 * requests.
 */
public class RemindActivity extends BaseActivity {
    /**
     * Rank sent to the page as the rank query parameter; stays "0" unless the launching intent
     * supplies a "rank" extra.
     */
    String rank = "0";
    /**
     * Web view found in remind_activity; it is configured and loaded once in addControls.
     */
    WebView wvContent;
    HelperFunction helperFunction;
    Config config;
    /**
     * Created in addControls; the code shown here never shows it.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call comes first so BaseActivity finishes its own setup before this activity
        // uses it.
        super.onCreate(savedInstanceState);
        // Inflating the layout here is what lets addControls find wvContent; calling addControls
        // earlier would give a null view.
        setContentView(R.layout.remind_activity);
        // getExtras() returns null when the intent carries no extras, so the NullPointerException
        // is caught and rank keeps its default of "0".
        try {
            // getString with a default also yields "0" when extras exist but hold no "rank" key.
            rank = getIntent().getExtras().getString("rank", "0");
        } catch (NullPointerException e) {
        }
        // Views and the page load are set up before addEvents runs.
        addControls();
        addEvents();
    }

    private void addControls() {
        helperFunction = new HelperFunction();
        config = new Config();
        // User info comes back as a map; the user_id and login_token entries are read from it
        // next.
        HashMap<String, String> hashMapUserInfo = helperFunction.getDataUserInfo(RemindActivity.this);
        String userId = hashMapUserInfo.get("user_id").toString();
        // Both values are pasted into the page URL below, so the page receives the same session
        // identity the app holds.
        String loginToken = hashMapUserInfo.get("login_token").toString();
        loadingDialog = new LoadingDialog();
        wvContent = findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        // JavaScript is switched on for the loaded page, so scripts on it run inside this WebView.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // A zoom of 100 fixes the page text at its own size, so the system font-size setting does
        // not rescale it.
        wvContent.getSettings().setTextZoom(100);
        // The query string is built by plain concatenation of rank, user id and login token. For
        // example, with rank "3" the rank parameter reads rank=3.
        wvContent.loadUrl("https://www.learning-app.example/remind?app=1&v2=1&mobile_info=1&rank=" + rank + "&course_new=1&captcha=true&login_dialog=true&app=1&user_id=" + userId + "&login_token=" + loginToken);
        // The client is what intercepts link navigation from the page; a URL passed straight to
        // loadUrl does not go through shouldOverrideUrlLoading.
        wvContent.setWebViewClient(new WebViewClient() {
            // Intentionally empty: nothing is done when a page finishes loading.
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            // The page requests app navigation through custom pseudo-URLs
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The whole requested URL is tested below. Branches run top to bottom and the
                // first match wins. A contains check matches its marker anywhere in the URL, while
                // an equalsIgnoreCase check needs the whole URL to equal the marker in any letter
                // case.
                String url = request.getUrl().toString();
                String[] split;
                String productLink;
                // Default type; the product branch overwrites it with the type named by whichever
                // product marker matched.
                String productType = "vocabulary";
                // Closes this screen and returns to the previous one.
                if (url.contains("back:")) {
                    finish();
                    // Called right after finish() so the closing screen slides out to the right
                    // while the one beneath stays still.
                    overridePendingTransition(R.anim.anim_static, R.anim.anim_out_right);
                } else if (url.equalsIgnoreCase("achievement:")) {
                    Intent intentTopic = new Intent(RemindActivity.this, PersonalAchievementActivity.class);
                    // The options bundle carries the enter animation (slide in from the right) and
                    // the exit animation (static) for the new screen.
                    Bundle bundleTopic = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intentTopic, bundleTopic);
                } else if (url.equalsIgnoreCase("logout:")) {
                    // The logout, login-message and captcha-success markers call the logout(),
                    // loginDialog() and checkCaptchaRight() methods instead of opening a screen
                    // here.
                    logout();
                } else if (url.contains("login-message:")) {
                    loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    checkCaptchaRight();
                } else if (url.equalsIgnoreCase("premium:")) {
                    Intent intentPremium = new Intent(RemindActivity.this, PremiumActivity.class);
                    // The premium, scholarship and teachership screens zoom in rather than slide.
                    Bundle bundlePremium = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intentPremium, bundlePremium);
                } else if (url.equalsIgnoreCase("scholarship:")) {
                    Intent intentScholarship = new Intent(RemindActivity.this, ScholarshipActivity.class);
                    Bundle bundleScholarship = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intentScholarship, bundleScholarship);
                } else if (url.equalsIgnoreCase("teachership:")) {
                    Intent intentTeachership = new Intent(RemindActivity.this, TeachershipActivity.class);
                    Bundle bundleTeachership = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intentTeachership, bundleTeachership);
                } else if (url.contains("vocabulary-testing:")) {
                    // Splitting on ':' puts the id in split[1]. "vocabulary-testing:42" gives
                    // ["vocabulary-testing", "42"] and topic_id "42". With
                    // "vocabulary-testing:42:7", only "42" is used.
                    split = url.split(":");
                    // "vocabulary-testing:" alone splits to a single element, because split drops
                    // trailing empty strings, so nothing is started.
                    if (split.length >= 2) {
                        Intent intentTesting = new Intent(RemindActivity.this, TestingActivity.class);
                        intentTesting.putExtra("topic_id", split[1]);
                        Bundle bundleTesting = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentTesting, bundleTesting);
                    }
                } else if (url.contains("vocabulary-result:")) {
                    // Same parsing as the testing branch; the id opens the vocabulary result
                    // screen instead.
                    split = url.split(":");
                    if (split.length >= 2) {
                        Intent intentResult = new Intent(RemindActivity.this, TestingResultActivity.class);
                        intentResult.putExtra("topic_id", split[1]);
                        Bundle bundleResult = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentResult, bundleResult);
                    }
                } else if (url.contains("grammar-testing:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        // The fully qualified name picks the grammar TestingActivity over the
                        // vocabulary TestingActivity imported above.
                        Intent intentTesting = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        // Only lesson_link carries data; product_link and lesson_name are sent as
                        // empty strings.
                        intentTesting.putExtra("product_link", "");
                        intentTesting.putExtra("lesson_link", split[1]);
                        intentTesting.putExtra("lesson_name", "");
                        Bundle bundleTesting = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentTesting, bundleTesting);
                    }
                } else if (url.contains("grammar-result:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        Intent intentResult = new Intent(RemindActivity.this, ResultActivity.class);
                        intentResult.putExtra("product_link", "");
                        intentResult.putExtra("lesson_link", split[1]);
                        intentResult.putExtra("lesson_name", "");
                        Bundle bundleResult = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentResult, bundleResult);
                    }
                } else if (url.contains("sentence-testing:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        // The sentence and pronunciation branches repeat the grammar pattern with
                        // their own package's Testing and Result activities.
                        Intent intentTesting = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                        intentTesting.putExtra("product_link", "");
                        intentTesting.putExtra("lesson_link", split[1]);
                        intentTesting.putExtra("lesson_name", "");
                        Bundle bundleTesting = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentTesting, bundleTesting);
                    }
                } else if (url.contains("sentence-result:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        Intent intentResult = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                        intentResult.putExtra("product_link", "");
                        intentResult.putExtra("lesson_link", split[1]);
                        intentResult.putExtra("lesson_name", "");
                        Bundle bundleResult = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentResult, bundleResult);
                    }
                } else if (url.contains("pronunciation-testing:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        Intent intentTesting = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                        intentTesting.putExtra("product_link", "");
                        intentTesting.putExtra("lesson_link", split[1]);
                        intentTesting.putExtra("lesson_name", "");
                        Bundle bundleTesting = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentTesting, bundleTesting);
                    }
                } else if (url.contains("pronunciation-result:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        Intent intentResult = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                        intentResult.putExtra("product_link", "");
                        intentResult.putExtra("lesson_link", split[1]);
                        intentResult.putExtra("lesson_name", "");
                        // Unlike the other branches, the outgoing screen here animates with
                        // anim_out_left instead of staying static.
                        Bundle bundleResult = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intentResult, bundleResult);
                    }
                } else if (url.contains("natural-testing:") || url.contains("natural-result:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        Intent intentTesting = new Intent(RemindActivity.this, IntroductionActivity.class);
                        intentTesting.putExtra("product_link", "");
                        intentTesting.putExtra("lesson_link", split[1]);
                        intentTesting.putExtra("lesson_name", "");
                        Bundle bundleTesting = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentTesting, bundleTesting);
                    }
                } else if (url.contains("study-path-testing:") || url.contains("study-path-result:")) {
                    split = url.split(":");
                    if (split.length >= 2) {
                        Intent intentResult = new Intent(RemindActivity.this, StudyPathCourseActivity.class);
                        intentResult.putExtra("course_slug", split[1]);
                        Bundle bundleResult = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intentResult, bundleResult);
                    }
                } else if (url.contains("library-course:")) {
                    // Every occurrence of the marker is removed and the rest is kept whole, colons
                    // included. "library-course:abc" becomes course link "abc".
                    productLink = url.replace("library-course:", "");
                    Intent intentLibraryCourse = new Intent(RemindActivity.this, CourseActivity.class);
                    intentLibraryCourse.putExtra("course_link", productLink);
                    Bundle bundleLibraryCourse = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intentLibraryCourse, bundleLibraryCourse);
                } else if (url.contains("product-vocabulary:") || url.contains("product-grammar:") || url.contains("product-pronunciation:") || url.contains("product-sentence:") || url.contains("product-natural:")) {
                    // Picks the type from the first marker found, in the order vocabulary,
                    // grammar, pronunciation, sentence, natural.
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
                    }
                    // Strips every product marker, whichever one matched, leaving only
                    // "<link>-<state>".
                    productLink = url.replace("product-vocabulary:", "").replace("product-grammar:", "").replace("product-pronunciation:", "").replace("product-sentence:", "").replace("product-natural:", "");
                    // The last dash splits the link from the state, so dashes inside the link
                    // survive. "basic-tenses-1" gives index 12, link "basic-tenses" and state "1".
                    int index = productLink.lastIndexOf("-");
                    // With no dash, index is -1, so the whole text becomes the link and the state
                    // is empty.
                    String subProductLink = index >= 0 ? productLink.substring(0, index) : productLink;
                    String productState = index >= 0 ? productLink.substring(index + 1) : "";
                    // State "1" opens the learning screen for the type; any other state, including
                    // empty, opens the introduction or not-learned screen.
                    if (productState.equalsIgnoreCase("1")) {
                        if (productType.equalsIgnoreCase("vocabulary")) {
                            // Vocabulary screens take a topic_name extra; the other types take
                            // product_name. Both are sent empty.
                            Intent intent = new Intent(RemindActivity.this, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("topic_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(RemindActivity.this, ProductLearningActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("pronunciation")) {
                            // Grammar, pronunciation, sentence and natural each have a same-named
                            // ProductLearningActivity, told apart by full package name.
                            Intent intent = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        }
                    } else {
                        // For products not in the learning state, each type opens its introduction
                        // screen; vocabulary uses the not-learned detail screen.
                        if (productType.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(RemindActivity.this, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("topic_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(RemindActivity.this, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        } else if (productType.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(RemindActivity.this, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", subProductLink);
                            intent.putExtra("product_name", "");
                            Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent, bundle);
                        }
                    }
                }
                // Returning true means the WebView never loads any URL that reaches this method
                // itself. That includes URLs matching none of the markers, which are simply
                // dropped.
                return true;
            }
        });
    }

    /**
     * No listeners are registered; every user action on this screen arrives through the WebView
     * client set in addControls.
     */
    private void addEvents() {
    }
}
