/*
 * Shows the user's course reminder page in a WebView and turns the page's own link schemes into
 * native screens. addControls reads the stored user id and login token, loads the page with both
 * as query parameters, and then installs a WebViewClient whose shouldOverrideUrlLoading is the
 * single dispatcher. Each recognised prefix, such as "remind:", "vocabulary-testing:" or
 * "product-grammar:", carries a value after the colon. That value is passed as an Intent extra to
 * the matching activity, which opens with a slide or zoom animation. The if/else chain is checked
 * top to bottom, so when a URL matches several prefixes the first one wins.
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

public class RemindReviewActivity extends BaseActivity {
    Config config;
    WebView wvContent;

    HelperFunction helperFunction;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_review_activity);

        addControls();
        addEvents();
    }
    private void addControls() {
        helperFunction = new HelperFunction();
        config = new Config();
        // Both "user_id" and "login_token" must be present in the stored user info, because get
        // returns null for a missing key and the toString call on the next lines would then throw
        // before the page is ever loaded.
        HashMap userInfo = helperFunction.getDataUserInfo(this);
        final String userId = userInfo.get("user_id").toString();
        final String loginToken = userInfo.get("login_token").toString();
        loadingDialog = new LoadingDialog();
        wvContent = (WebView) findViewById(R.id.wvContent);
        // Scrolling is left to the page, and JavaScript is enabled so that the page's scripts can
        // run and trigger the custom-scheme navigations handled below.
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Pins page text at 100% so the layout does not change with the device's font-size
        // setting.
        wvContent.getSettings().setTextZoom(100);
        // The credentials are appended raw to the query string, so the page receives the same id
        // and token the app holds; any change to the stored user info takes effect only on the
        // next onCreate.
        wvContent.loadUrl("https://www.learning-site.example/my-courses?app=1&v3=1&remind=1&mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id="+userId+"&login_token="+loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
            // Every navigation the page starts ends up here, and the method returns true at the
            // end for all of them. The WebView therefore never follows a link by itself: a URL
            // that matches no branch, including an ordinary web link, is silently dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String loadingUrl = request.getUrl().toString();
                // Uses contains rather than an exact match, so any URL holding "back:" anywhere
                // closes this screen. finish is paired with overridePendingTransition so that the
                // custom slide-out animation replaces the default exit animation.
                if(loadingUrl.contains("back:")){
                    finish();
                    overridePendingTransition(R.anim.anim_static,R.anim.anim_out_right);
                }else if(loadingUrl.equalsIgnoreCase("achievement:")){
                    Intent intent = new Intent(RemindReviewActivity.this, PersonalAchievementActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent,options);
                }else if(loadingUrl.equalsIgnoreCase("logout:")){
                    logout();
                }else if(loadingUrl.contains("login-message:")){
                    loginDialog();
                }else if(loadingUrl.equalsIgnoreCase("captcha-success:")){
                    checkCaptchaRight();
                }else if(loadingUrl.contains("remind:")){
                    // split(":") drops trailing empty strings. "remind:3" gives ["remind", "3"],
                    // so rank is "3", while a bare "remind:" gives a one-element array and nothing
                    // opens. The value is always the text between the first and second colon, so a
                    // value that itself contains a colon is cut short.
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, RemindActivity.class);
                        intent.putExtra("rank", splitData[1]);
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                }else if(loadingUrl.equalsIgnoreCase("premium:")){
                    // Premium, scholarship and teachership open with a zoom-in animation instead
                    // of the slide used elsewhere, and each needs an exact whole-URL match.
                    Intent intent = new Intent(RemindReviewActivity.this, PremiumActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent,options);
                }else if(loadingUrl.equalsIgnoreCase("scholarship:")){
                    Intent intent = new Intent(RemindReviewActivity.this, ScholarshipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent,options);
                }else if(loadingUrl.equalsIgnoreCase("teachership:")){
                    Intent intent = new Intent(RemindReviewActivity.this, TeachershipActivity.class);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent,options);
                } else if(loadingUrl.contains("vocabulary-testing:")) {
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, TestingActivity.class);
                        intent.putExtra("topic_id", splitData[1]);
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                } else if(loadingUrl.contains("vocabulary-result:")){
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, TestingResultActivity.class);
                        intent.putExtra("topic_id", splitData[1]);
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                }  else if(loadingUrl.contains("grammar-testing:")) {
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        // The class is written fully qualified because the imported
                        // TestingActivity is the vocabulary one. Each skill has its own Testing
                        // and Result activities with the same simple names.
                        Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        // product_link and lesson_name are sent as empty strings, because the URL
                        // carries only the lesson link; the target screen must work from
                        // lesson_link alone.
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", splitData[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                } else if(loadingUrl.contains("grammar-result:")){
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", splitData[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                } else if(loadingUrl.contains("sentence-testing:")) {
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", splitData[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                } else if(loadingUrl.contains("sentence-result:")){
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", splitData[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                }  else if(loadingUrl.contains("pronunciation-testing:")) {
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", splitData[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                } else if(loadingUrl.contains("pronunciation-result:")){
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", splitData[1]);
                        intent.putExtra("lesson_name", "");
                        // Unlike the other test and result branches, this one uses anim_out_left
                        // as the exit animation for this screen rather than anim_static.
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        startActivity(intent,options);
                    }
                }
                else if(loadingUrl.contains("natural-testing:") || loadingUrl.contains("natural-result:")) {
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, IntroductionActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", splitData[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                }
                else if(loadingUrl.contains("study-path-testing:") || loadingUrl.contains("study-path-result:")) {
                    // Both study-path prefixes open the course screen, and the value after the
                    // colon is treated as the course slug.
                    String splitData[] = loadingUrl.split(":");
                    if(splitData.length>=2){
                        Intent intent = new Intent(RemindReviewActivity.this, StudyPathCourseActivity.class);
                        intent.putExtra("course_slug", splitData[1]);
                        Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,options);
                    }
                }
                else if(loadingUrl.contains("library-course:")) {
                    // Unlike the split-based branches, this one strips the prefix with replace and
                    // keeps everything else. For example, "library-course:ielts:basic" gives the
                    // course link "ielts:basic", so colons inside the link survive.
                    String courseLink = loadingUrl.replace("library-course:", "");
                    Intent intent = new Intent(RemindReviewActivity.this, CourseActivity.class);
                    intent.putExtra("course_link", courseLink);
                    Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent,options);
                } else if(loadingUrl.contains("product-vocabulary:") || loadingUrl.contains("product-grammar:")
                        || loadingUrl.contains("product-pronunciation:")|| loadingUrl.contains("product-sentence:")
                        || loadingUrl.contains("product-natural:")){
                    // The default of "vocabulary" is only a starting value, because the outer
                    // condition guarantees that one of the five prefixes below matches. When a URL
                    // holds more than one prefix, vocabulary is checked first and wins.
                    String product = "vocabulary";
                    if(loadingUrl.contains("product-vocabulary:")){
                        product = "vocabulary";
                    }else if(loadingUrl.contains("product-grammar:")){
                        product = "grammar";
                    }else if(loadingUrl.contains("product-pronunciation:")){
                        product = "pronunciation";
                    }else if(loadingUrl.contains("product-sentence:")){
                        product = "sentence";
                    }else if(loadingUrl.contains("product-natural:")){
                        product = "natural";
                    }
                    // Remaining text is "<product link>-<learned flag>"
                    String productAndLearned = loadingUrl.replace("product-vocabulary:", "");
                    // replace removes every occurrence of each prefix, not just the leading one,
                    // so the same prefix text appearing again inside the link would also be
                    // removed.
                    productAndLearned = productAndLearned.replace("product-grammar:", "");
                    productAndLearned = productAndLearned.replace("product-pronunciation:", "");
                    productAndLearned = productAndLearned.replace("product-sentence:", "");
                    productAndLearned = productAndLearned.replace("product-natural:", "");
                    // Holds the position of the last hyphen, so the product link itself may
                    // contain hyphens. For example, "product-grammar:present-simple-1" gives link
                    // "present-simple" and flag "1". With no hyphen the whole text is the link
                    // and the flag is empty.
                    int firstIndexOf = productAndLearned.lastIndexOf("-");
                    String productLink = firstIndexOf >= 0 ? productAndLearned.substring(0, firstIndexOf) : productAndLearned;
                    String isLearn = firstIndexOf >= 0 ? productAndLearned.substring(firstIndexOf + 1) : "";
                    // Only a flag of exactly "1" counts as learned. For example,
                    // "product-sentence:daily-talk-1" opens the sentence learning screen with link
                    // "daily-talk", while "daily-talk-0", or a link with no hyphen (empty flag),
                    // opens the sentence introduction screen instead.
                    if(isLearn.equalsIgnoreCase("1")){
                        if(product.equalsIgnoreCase("vocabulary")){
                            Intent intent = new Intent(RemindReviewActivity.this, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            // The vocabulary detail screens receive "topic_name", while the other
                            // skills receive "product_name". Both are empty, because the URL holds
                            // only the link.
                            intent.putExtra("topic_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("grammar")){
                            Intent intent = new Intent(RemindReviewActivity.this, ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("pronunciation")){
                            Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("sentence")){
                            Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("natural")){
                            Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }
                    } else {
                        // Not-learned branch: every skill goes to its introduction or not-learned
                        // detail screen with the same product_link that the learning branch would
                        // have used.
                        if(product.equalsIgnoreCase("vocabulary")){
                            Intent intent = new Intent(RemindReviewActivity.this, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("grammar")){
                            Intent intent = new Intent(RemindReviewActivity.this, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("pronunciation")){
                            Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("sentence")){
                            Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }else if(product.equalsIgnoreCase("natural")){
                            Intent intent = new Intent(RemindReviewActivity.this, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            startActivity(intent,options);
                        }
                    }
                }
                return true;
            }
        });
    }

    private void addEvents() {

    }
}
