/*
 * Shows the user's course page in a WebView and turns each link the page tries to open into a
 * native action. addControls loads a site URL that carries the stored user id and login token. Its
 * WebViewClient intercepts navigations: custom tokens such as "store-detail:" or
 * "studypathgrammartesting:" are parsed and open a matching activity, dialog, tab or system
 * intent, while http links stay in the view only for the site's own pages. Each intercepted link
 * also sets allowReload, and each finished page load snapshots the course markup into
 * stringWvContent. When the fragment resumes with allowReload set, onResume loads the same URL in
 * a hidden WebView, compares its markup with the snapshot and reloads the visible page only if
 * they differ, restoring the saved scroll position.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.solvolor.voca.Controller.StudyPath.StudyPathLearningBaseFragment;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindActivity;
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
 * Relies on members inherited from StudyPathLearningBaseFragment: mActivity as the host activity,
 * the spCourseLink, spPartLink and spSystemType fields, checkInternetConnection, and the
 * choose*Learning methods that the study-path exercise links call.
 */
public class MyCourseFragment extends StudyPathLearningBaseFragment {

    /**
     * The visible page, found in the inflated layout by addControls and reused by onResume.
     * onResume can rely on it being set because a fragment's onCreateView always runs before its
     * onResume.
     */
    WebView wvContent;
    /**
     * Written by the classification at the top of shouldOverrideUrlLoading on every intercepted
     * link, sometimes overridden inside a branch, and read only by onResume. It starts false, so
     * the first resume after the view is created never runs the hidden comparison load.
     */
    boolean allowReload = false;
    /**
     * The full my-courses URL built in addControls. Both the visible page and the hidden
     * comparison page in onResume load this exact string, and onResume skips its check while it is
     * still empty.
     */
    String reloadLink = "";
    /**
     * The last snapshot of the coursecontent markup from the visible page. It is written
     * asynchronously after each finished page load and is what onResume compares the hidden page's
     * markup against. Starts empty.
     */
    String stringWvContent = "";
    /**
     * A vertical scroll offset that onResume captures and onPageFinished reapplies, so a reload
     * triggered on resume brings the user back to the same place on the page.
     */
    int scrollY = 0;

    HelperFunction helperFunction;
    Config config;
    LoadingDialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_course_fragment, container, false);

        // Must exist before addControls runs, because addControls shows it at once and its timer
        // and page callback hide it again.
        loadingDialog = new LoadingDialog();
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View v) {
        helperFunction = new HelperFunction();
        config = new Config();

        // Shows the loading screen while the page starts. Whichever happens first hides it again:
        // the timer below or onPageFinished. So it does not stay up for much more than about three
        // seconds, even if the page has not finished loading.
        loadingDialog.loadingScreenDialog(mActivity, 1);
        // A 3000 ms countdown ticking every 1000 ms. The ticks do nothing, and only onFinish
        // matters. The timer is stored in the static TestingActivity.clockTimer, which replaces
        // whatever timer that field held before.
        TestingActivity.clockTimer = new CountDownTimer(3000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(mActivity);
            }
        }.start();

        // Both keys must be present in the stored user info. If either is missing, get returns
        // null and toString throws inside onCreateView.
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();

        wvContent = (WebView) v.findViewById(R.id.wvContent);
        WebSettings webSettings = wvContent.getSettings();
        // JavaScript is enabled here so the site page's scripts run. onPageFinished also runs its
        // own script to read the course markup.
        webSettings.setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        // The query string carries the stored user id and login token so the page opens for the
        // signed-in user. onResume reloads this same field, so any change here affects both the
        // visible load and the hidden comparison load.
        reloadLink = "https://www.learnsite.example/my-courses?mobile_info=1&course_new=1&v2=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&app_new=1&new=1&device=android&user_id=" + userId + "&login_token=" + loginToken;
        wvContent.loadUrl(reloadLink);
        // Navigations started by the page reach this client. The handler below returns true on
        // every path, so the WebView never follows a link by itself and only these branches decide
        // what happens.
        wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Most matching below uses contains, so a token anywhere in the URL counts, and
                // the first branch that matches wins. Exact tokens use equalsIgnoreCase. Because
                // of this, the order of the branches is part of the behaviour.
                String url = request.getUrl().toString();
                // Bare tokens for paid or membership pages. Both uses below test for an exact
                // element match with List.contains, which is case-sensitive. So "vip:" matches,
                // but "vip:gold" and "VIP:" do not.
                String[] dataVip = {"vip:", "premium:", "skills:", "student:", "work:", "order:", "study-path:", "communicative:", "certificate:", "toeic:", "ielts:"};

                // Decides whether onResume may compare and reload, by first match. Any study-path
                // link ("/study-path" or "studypath") allows it, even
                // "studypathgrammartesting:x-1", which also contains "grammar". Links naming a
                // learning system, such as "product-vocabulary:x-1" or "grammar-testing:x", forbid
                // it, as do exact dataVip tokens. Everything else allows it.
                if (url.contains("/study-path") || url.contains("studypath")) {
                    allowReload = true;
                } else if (url.contains("vocabulary") || url.contains("grammar") || url.contains("sentence") || url.contains("pronunciation") || url.contains("natural")) {
                    allowReload = false;
                } else if (Arrays.asList(dataVip).contains(url)) {
                    allowReload = false;
                } else {
                    allowReload = true;
                }

                if (url.contains("library-course:")) {
                    // Strips the token, so "library-course:basic-english" gives the course link
                    // "basic-english". Note that replace removes every occurrence of the token,
                    // not just the first.
                    String courseLink = url.replace("library-course:", "");
                    Intent intent = new Intent(mActivity, CourseActivity.class);
                    intent.putExtra("course_link", courseLink);
                    // A slide-in-from-right entrance with a static exit. Most branches below build
                    // the same bundle; the membership, store-type and suggestion branches use the
                    // zoom-in animation instead.
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("logout:")) {
                    ((MainLayoutActivity) mActivity).logout();
                } else if (url.contains("login-message:")) {
                    ((MainLayoutActivity) mActivity).loginDialog();
                } else if (url.equalsIgnoreCase("captcha-success:")) {
                    ((MainLayoutActivity) mActivity).checkCaptchaRight();
                } else if (url.contains("buy-course-toeic:") || url.contains("buy-course-ielts:")) {
                    // Splitting "buy-course-toeic:toeic-600" gives ["buy-course-toeic",
                    // "toeic-600"], and the second part is sent as course_slug with an empty
                    // course_type. String.split drops trailing empty strings, so a bare
                    // "buy-course-ielts:" yields a single element and the length check skips it.
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // Overrides the classification above, so coming back from the purchase
                        // screen does not start the reload check in onResume.
                        allowReload = false;
                        Intent intent = new Intent(mActivity, StoreStudyPathActivity.class);
                        intent.putExtra("course_type", "");
                        intent.putExtra("course_slug", dataUrl[1]);
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("buy-study-path:")) {
                    // Here the text after the colon goes to StoreCourseActivity as course_type,
                    // with an empty slug. This is the opposite arrangement from the TOEIC and
                    // IELTS branch above.
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // The classification left allowReload true for this token: it has no
                        // leading slash before "study-path", no "studypath", and no system name.
                        // This line turns it off.
                        allowReload = false;
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", dataUrl[1]);
                        intent.putExtra("course_slug", "");
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("buy-course-skills:")) {
                    // Parsed the same way as above: "buy-course-skills:x" sends "x" to
                    // StoreVipActivity as course_type, with an empty slug.
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        allowReload = false;
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", dataUrl[1]);
                        intent.putExtra("course_slug", "");
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("store-detail:")) {
                    // Only the segment between the first and second colon is kept, so
                    // "store-detail:a:b" sends "a" as the link.
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                        intent.putExtra("link", dataUrl[1]);
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("remind:") && !url.equalsIgnoreCase("remind:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        Intent intent = new Intent(mActivity, RemindActivity.class);
                        intent.putExtra("rank", dataUrl[1]);
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.equalsIgnoreCase("remind:")) {
                    Intent intent = new Intent(mActivity, RemindActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // This branch and several later ones start the activity from the host activity
                    // instead of the fragment. They use the same kind of intent and animation
                    // bundle either way.
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("me:")) {
                    Intent intent = new Intent(mActivity, MeActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("ept-result:")) {
                    // "ept-result:", "ept:" and "pin-word:" are not in dataVip and name no
                    // learning system, so the classification allowed a reload. Each of these
                    // branches turns it off again.
                    allowReload = false;
                    Intent intent = new Intent(mActivity, EptResultActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("ept:")) {
                    allowReload = false;
                    Intent intent = new Intent(mActivity, EptIntroActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("pin-word:")) {
                    allowReload = false;
                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("grammar-learning-now:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // Only the product link is known at this point. grammarLearningProduct
                        // asks the server which lesson to open before any screen starts.
                        grammarLearningProduct(dataUrl[1]);
                    }
                } else if (url.contains("grammar-introduction:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // A lesson opened from this page carries only the lesson link. The product
                        // link and lesson name are sent empty.
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", dataUrl[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("grammar-exercise:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // The inherited study-path fields are cleared first, so the chooser
                        // passes empty study-path values on this path.
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseLearning(dataUrl[1]);
                    }
                } else if (url.contains("grammar-exercised:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        // grammarChooseTestingLearning can go on to grammarChooseLearning. Both
                        // dialogs read the study-path fields just cleared above when they build
                        // their intents.
                        grammarChooseTestingLearning(dataUrl[1]);
                    }
                } else if (url.contains("grammar-testing:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // Fully qualified because the short name TestingActivity is imported for
                        // the vocabulary testing screen.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", dataUrl[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("grammar-result:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // ResultActivity is the imported grammar result screen. It gets the lesson
                        // link with the product link and name left empty.
                        Intent intent = new Intent(mActivity, ResultActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", dataUrl[1]);
                        intent.putExtra("lesson_name", "");
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("product-vocabulary:") || url.contains("product-grammar:") || url.contains("product-pronunciation:") || url.contains("product-sentence:") || url.contains("product-natural:")) {
                    // Five product systems share one parser. This chain picks the system from the
                    // token. Its final else is only a fallback, since the outer condition already
                    // guarantees that one of the five tokens is present.
                    String typeSystem;
                    if (url.contains("product-vocabulary:")) {
                        typeSystem = "vocabulary";
                    } else if (url.contains("product-grammar:")) {
                        typeSystem = "grammar";
                    } else if (url.contains("product-pronunciation:")) {
                        typeSystem = "pronunciation";
                    } else if (url.contains("product-sentence:")) {
                        typeSystem = "sentence";
                    } else if (url.contains("product-natural:")) {
                        typeSystem = "natural";
                    } else {
                        typeSystem = "vocabulary";
                    }

                    // Removes all five tokens in turn, so the remainder is the same whichever
                    // token matched.
                    String newUrl = url.replace("product-vocabulary:", "");
                    newUrl = newUrl.replace("product-grammar:", "");
                    newUrl = newUrl.replace("product-pronunciation:", "");
                    newUrl = newUrl.replace("product-sentence:", "");
                    newUrl = newUrl.replace("product-natural:", "");

                    // Splits at the last hyphen, so product links may contain hyphens themselves.
                    // For example, "product-grammar:present-simple-0" leaves "present-simple-0",
                    // which gives productLink "present-simple" and state "0".
                    int indexSlash = newUrl.lastIndexOf("-");
                    String productLink = newUrl.substring(0, indexSlash);
                    String state = newUrl.substring(indexSlash + 1);

                    // State "1" opens the matching system's learning screen. Any other state, such
                    // as "0", falls into the else below, which opens that system's introduction or
                    // not-yet-learned screen.
                    if (state.equalsIgnoreCase("1")) {
                        if (typeSystem.equalsIgnoreCase("vocabulary")) {
                            // Vocabulary screens take the extra "topic_name", while the other four
                            // systems take "product_name". Both are sent empty.
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("pronunciation")) {
                            // Each system has its own ProductLearningActivity under the same
                            // simple name, so the fully qualified name chooses the package.
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        }
                    } else {
                        if (typeSystem.equalsIgnoreCase("vocabulary")) {
                            // The not-learned branch mirrors the learning branch above system by
                            // system, with the same extras but different target screens.
                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        } else if (typeSystem.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");
                            Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, activityRightIn);
                        }
                    }
                } else if (url.contains("studypathsentencelearningintroduction:")) {
                    // Parsing "studypathsentencelearningintroduction:past-tense-3" gives course
                    // link "past-tense" and part link "3". These locals shadow the inherited
                    // fields of the same names, so this branch leaves those fields unchanged and
                    // passes the values only as extras.
                    String newUrl = url.replace("studypathsentencelearningintroduction:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "sentence");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathsentencelearningexercise:")) {
                    String newUrl = url.replace("studypathsentencelearningexercise:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    // Unlike the introduction, testing and result branches, the exercise branches
                    // assign the inherited fields instead of declaring locals, and they also set
                    // spSystemType. All three are set before the chooser call, which takes no
                    // arguments.
                    spCourseLink = newUrl.substring(0, lastIndex);
                    spPartLink = newUrl.substring(lastIndex + 1);
                    spSystemType = "sentence";
                    chooseSentenceLearning();
                } else if (url.contains("studypathsentencetesting:")) {
                    // The trailing colon stops "studypathsentencetesting:" from matching
                    // "studypathsentencetestingresult:" links, so the result branch below can
                    // still be reached even though it is checked later. The grammar, pronunciation
                    // and vocabulary pairs rely on the same thing.
                    String newUrl = url.replace("studypathsentencetesting:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "sentence");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathsentencetestingresult:")) {
                    String newUrl = url.replace("studypathsentencetestingresult:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    // The result screen gets the same three extras as the testing screen, with the
                    // system fixed to "sentence".
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "sentence");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathgrammarlearningintroduction:")) {
                    String newUrl = url.replace("studypathgrammarlearningintroduction:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);

                    // IntroductionActivity here is the imported grammar introduction screen,
                    // opened with study-path extras instead of the lesson extras used by
                    // "grammar-introduction:".
                    Intent intent = new Intent(mActivity, IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "grammar");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathgrammarlearningexercise:")) {
                    String newUrl = url.replace("studypathgrammarlearningexercise:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    spCourseLink = newUrl.substring(0, lastIndex);
                    spPartLink = newUrl.substring(lastIndex + 1);
                    spSystemType = "grammar";
                    // Goes through the inherited grammar chooser, not through
                    // grammarChooseLearning in this class, which the "grammar-exercise:" link
                    // uses.
                    chooseGrammarLearning();
                } else if (url.contains("studypathgrammartesting:")) {
                    String newUrl = url.replace("studypathgrammartesting:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    // The same grammar testing screen as "grammar-testing:", but it receives
                    // study-path extras instead of a lesson link.
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "grammar");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathgrammartestingresult:")) {
                    String newUrl = url.replace("studypathgrammartestingresult:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    Intent intent = new Intent(mActivity, ResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "grammar");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathpronunciationlearningintroduction:")) {
                    String newUrl = url.replace("studypathpronunciationlearningintroduction:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);

                    // The pronunciation introduction, testing and result branches parse the link
                    // exactly like the sentence ones and differ only in target classes and the
                    // system name.
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "pronunciation");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathpronunciationlearningexercise:")) {
                    String newUrl = url.replace("studypathpronunciationlearningexercise:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    spCourseLink = newUrl.substring(0, lastIndex);
                    spPartLink = newUrl.substring(lastIndex + 1);
                    spSystemType = "pronunciation";
                    // The fields are set above, before the inherited pronunciation chooser is
                    // called.
                    choosePronunciationLearning();
                } else if (url.contains("studypathpronunciationtesting:")) {
                    String newUrl = url.replace("studypathpronunciationtesting:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "pronunciation");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathpronunciationtestingresult:")) {
                    String newUrl = url.replace("studypathpronunciationtestingresult:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "pronunciation");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathnaturallessondetail:")) {
                    String newUrl = url.replace("studypathnaturallessondetail:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);

                    // The natural system has only this lesson-detail link on the study-path side,
                    // and it opens the natural introduction screen.
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "natural");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathvocabularyfilterdata:")) {
                    String newUrl = url.replace("studypathvocabularyfilterdata:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    // The vocabulary study-path entry opens the filter screen rather than an
                    // introduction.
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "vocabulary");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathvocabularylearning:")) {
                    String newUrl = url.replace("studypathvocabularylearning:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    spCourseLink = newUrl.substring(0, lastIndex);
                    spPartLink = newUrl.substring(lastIndex + 1);
                    spSystemType = "vocabulary";
                    // The fields are set above, before the inherited vocabulary chooser is called.
                    chooseVocabularyLearning();
                } else if (url.contains("studypathvocabularytesting:")) {
                    String newUrl = url.replace("studypathvocabularytesting:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    // TestingActivity here is the imported vocabulary testing screen, the same
                    // class whose static clockTimer addControls assigns.
                    Intent intent = new Intent(mActivity, TestingActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "vocabulary");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("studypathvocabularytestingresult:")) {
                    String newUrl = url.replace("studypathvocabularytestingresult:", "");
                    int lastIndex = newUrl.lastIndexOf("-");
                    String spCourseLink = newUrl.substring(0, lastIndex);
                    String spPartLink = newUrl.substring(lastIndex + 1);


                    // Vocabulary results use TestingResultActivity from the learning package, not
                    // a ResultActivity.
                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                    intent.putExtra("sp_course_link", spCourseLink);
                    intent.putExtra("sp_part_link", spPartLink);
                    intent.putExtra("sp_system_type", "vocabulary");
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("study-path-cefr:")) {
                    String[] dataUrl = url.split(":");
                    Intent intent = new Intent(mActivity, StudyPathCourseActivity.class);
                    // The text after the colon becomes course_slug. For example,
                    // "study-path-cefr:x" sends "x".
                    intent.putExtra("course_slug", dataUrl[1]);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("course-study-path:")) {
                    String[] dataUrl = url.split(":");
                    Intent intent = new Intent(mActivity, StudyPathActivity.class);
                    intent.putExtra("course_slug", dataUrl[1]);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("course-skills:")) {
                    String[] dataUrl = url.split(":");
                    Intent intent = new Intent(mActivity, SkillsCourseActivity.class);
                    intent.putExtra("course_slug", dataUrl[1]);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("premium:")) {
                    // Exact "premium:" is handled before the dataVip check below, so it opens
                    // PremiumActivity even though it is listed in dataVip. The other listed
                    // tokens, such as "vip:" or "toeic:", reach the next branch and open
                    // VIPActivity.
                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (Arrays.asList(dataVip).contains(url)) {
                    Intent intent = new Intent(mActivity, VIPActivity.class);
                    // Membership, scholarship, teachership and partnership screens use the zoom-in
                    // entrance instead of the slide.
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("scholarship:")) {
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (url.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (url.contains("main-course:")) {
                    // Switches the host activity's tab instead of opening a screen: "main-course:"
                    // selects tab 0, "store-page:" tab 1 and "event-page:" tab 4. getTabAt returns
                    // null for an index past the last tab.
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(0).select();
                } else if (url.contains("store-page:")) {
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(1).select();
                } else if (url.contains("event-page:")) {
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(4).select();
                } else if (url.equalsIgnoreCase("store:")) {
                    // Exact "store:" must be tested before the contains check below. Otherwise the
                    // bare token would split into a single element and nothing would open.
                    Intent intent = new Intent(mActivity, StoreActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (url.contains("store:")) {
                    // For example, "store:x" opens StoreCourseActivity with course_type "x".
                    // "store-vip:" does not contain "store:", so the next branch can still be
                    // reached.
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", dataUrl[1]);
                        intent.putExtra("course_slug", "");
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("store-vip:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", dataUrl[1]);
                        intent.putExtra("course_slug", "");
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("tel:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        // "tel:0123456" is rebuilt as the URI "tel:0123456". ACTION_DIAL opens the
                        // dialer with the number filled in and does not place the call.
                        Uri number = Uri.parse("tel:" + dataUrl[1]);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                    }
                } else if (url.contains("mailto:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The address after the first colon is rebuilt into a mailto URI and
                        // handed to any app that can view it.
                        Uri data = Uri.parse("mailto:" + dataUrl[1]);
                        intent.setData(data);
                        startActivity(intent);
                    }
                } else if (url.contains("suggest:")) {
                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, activityRightIn);
                } else if (url.contains("story:")) {
                    // Opens a fixed site page in an external app and ignores any text after the
                    // token.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.learnsite.example/learnsite-project?mobile_info=1&course_new=1"));
                    startActivity(i);
                } else if (url.contains("guide:")) {
                    Intent intent = new Intent(mActivity, GuideActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    // Started from the host activity with request code 100, so the result goes to
                    // the activity's onActivityResult, not to this fragment.
                    mActivity.startActivityForResult(intent, 100, activityRightIn);
                } else if (url.equalsIgnoreCase("event:")) {
                    // Exact "event:" is tested before the contains check below for the same reason
                    // as "store:"; a suffixed "event:x" opens EventDetailActivity with link "x".
                    Intent intent = new Intent(mActivity, EventActivity.class);
                    Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, activityRightIn);
                } else if (url.contains("event:")) {
                    String[] dataUrl = url.split(":");
                    if (dataUrl.length >= 2) {
                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link", dataUrl[1]);
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, activityRightIn);
                    }
                } else if (url.contains("http")) {
                    // A link stays inside the view only if it contains "mobile_info" and isSiteUrl
                    // accepts its scheme and host. Anything else, including site pages without
                    // "mobile_info", opens externally through ACTION_VIEW. Because this method
                    // returns true, view.loadUrl is what keeps accepted pages inside the WebView.
                    if (url.contains("mobile_info") && isSiteUrl(request.getUrl())) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }

                // Returning true cancels the WebView's own navigation for every URL, so a URL that
                // matched no branch is simply dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the loading screen shown by addControls or by a reload from onResume. The
                // start-up timer may already have hidden it.
                loadingDialog.hideLoadingScreenDialog(mActivity);

                // Reads the inner HTML of the first coursecontent element and wraps it in html
                // tags. evaluateJavascript returns the result as a JSON value, so the string
                // arrives quoted and escaped. onResume compares two values produced the same way.
                wvContent.evaluateJavascript(
                        "(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String html) {
                                // The callback runs after onPageFinished has returned. The
                                // snapshot is refreshed after every finished load, including
                                // reloads started by onResume.
                                stringWvContent = html;
                            }
                        });

                // Reapplies the offset saved in onResume. On the first load scrollY is still 0, so
                // the page stays at the top.
                wvContent.scrollTo(0, scrollY);
            }
        });
    }

    private boolean isSiteUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("learnsite.example") || host.endsWith(".learnsite.example");
    }

    /**
     * Asks the grammar product-learning endpoint which lesson belongs to productLink, then opens
     * that lesson's introduction. If checkInternetConnection reports no connection, it returns
     * before sending any request or showing the loading screen.
     */
    private void grammarLearningProduct(String productLink) {
        if (!checkInternetConnection(mActivity)) {
            return;
        }

        // The map carries the endpoint under the key "url", together with user_id, login_token and
        // product_link. The user info must contain both keys for the same reason as in
        // addControls.
        HashMap<String, String> param = new HashMap<>();
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
        param.put("url", "https://home.learnsite.example/api/grammar/product-learning");
        param.put("user_id", dataUserInfo.get("user_id").toString());
        param.put("login_token", dataUserInfo.get("login_token").toString());
        param.put("product_link", productLink);

        // Replaces the fragment's loadingDialog field. Later hides from onPageFinished, the
        // start-up timer and the callback below therefore all act on this new instance.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity, 1);

        BaseAsyncTask mTask = new BaseAsyncTask(mActivity, false);
        mTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Hidden before parsing, so the loading screen goes away even when the body is not
                // valid JSON.
                loadingDialog.hideLoadingScreenDialog(mActivity);
                try {
                    JSONObject jsonAPI = new JSONObject(data);
                    int statusCode = jsonAPI.getInt("status_code");
                    // Only status_code 1 together with a lesson_link opens the screen. Any other
                    // status, or a missing lesson_link, does nothing. A body without status_code,
                    // or one that is not JSON at all, ends in the catch.
                    if (statusCode == 1 && jsonAPI.has("lesson_link")) {
                        String lesson_link = jsonAPI.getString("lesson_link");
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("lesson_link", lesson_link);
                        intent.putExtra("lesson_name", "");
                        // productLink is the method argument captured by this callback, so it is
                        // the product that was requested even if another request starts later.
                        intent.putExtra("product_link", productLink);
                        Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, activityRightIn);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The listener is attached above, before execute starts the request.
        mTask.execute(param);
    }

    /**
     * Shows a full-screen dialog that offers theory or exercise for one lesson. Both buttons send
     * lessonLink plus spCourseLink, spPartLink and spSystemType. These fields are read when the
     * button is clicked, not when the dialog is built, so they reflect the latest values set by a
     * link handler.
     */
    public void grammarChooseLearning(String lessonLink) {
        Dialog dialog = new Dialog(mActivity);
        // requestFeature must be called before setContentView, because Android throws once content
        // has been added to the window.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_learning_dialog);
        // With a transparent window background and a full-screen size, the layout covers the whole
        // screen. Tapping either rlClose or rlDialog dismisses the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnTheory = (Button) dialog.findViewById(R.id.btnTheory);
        Button btnExercise = (Button) dialog.findViewById(R.id.btnExercise);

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

        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the dialog, then opens the theory screen with empty product link and
                // lesson name alongside the lesson and study-path values.
                dialog.dismiss();
                Intent intent = new Intent(mActivity, TheoryActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, activityRightIn);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exercise button builds the same extras as the theory button and only changes
                // the target screen.
                dialog.dismiss();
                Intent intent = new Intent(mActivity, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, activityRightIn);
            }
        });

        // Set before show so the animation applies to the dialog's entrance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * A first-step dialog for a lesson already practised. The learning button leads on to the
     * grammarChooseLearning dialog for the same lesson, and the testing button opens the grammar
     * test directly. Its layout and dismissal work like grammarChooseLearning.
     */
    public void grammarChooseTestingLearning(String lessonLink) {
        Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnLearning = (Button) dialog.findViewById(R.id.btnLearning);
        Button btnTesting = (Button) dialog.findViewById(R.id.btnTesting);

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
                // This dialog is dismissed before the second one is built, so only one of them is
                // on screen at a time.
                dialog.dismiss();
                grammarChooseLearning(lessonLink);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Sends the same extras as the theory and exercise buttons, read from the
                // study-path fields at click time.
                Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", "");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle activityRightIn = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, activityRightIn);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Captured from the visible view before any reload starts, so onPageFinished can restore
        // it afterwards. When allowReload is false the page is left as it is, and the saved value
        // is used only at the next finished load.
        scrollY = wvContent.getScrollY();

        // Load the page off-screen and reload the visible one only if the course content changed
        if (!reloadLink.isEmpty() && allowReload) {
            // A new hidden WebView is created on each qualifying resume. It is never added to a
            // layout and is destroyed in the comparison callback. allowReload is not reset here,
            // so every later resume repeats the check until a link sets it to false.
            WebView wvClone = new WebView(mActivity);
            wvClone.loadUrl(reloadLink);
            WebSettings webSettings = wvClone.getSettings();
            // JavaScript is enabled on the hidden view as well, so the site's scripts run there
            // and the markup is read the same way as from the visible page.
            webSettings.setJavaScriptEnabled(true);
            wvClone.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    wvClone.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String html) {
                                    // Removes every space and every "active" substring from both
                                    // strings, then compares them ignoring case. For example, <li
                                    // class="item active"> and <li class="item"> both become
                                    // <liclass="item">. Differences only in spacing, in that word,
                                    // or in letter case therefore do not trigger a reload.
                                    if (!stringWvContent.replace(" ", "").replace("active", "").equalsIgnoreCase(html.replace(" ", "").replace("active", ""))) {
                                        // When the content has changed, the loading screen is
                                        // shown and the visible view reloads reloadLink. Its
                                        // onPageFinished then hides the screen, refreshes the
                                        // snapshot and restores scrollY.
                                        loadingDialog.loadingScreenDialog(mActivity, 1);
                                        wvContent.loadUrl(reloadLink);
                                    }
                                    // Destroyed after the markup has been read, whether or not a
                                    // reload was started.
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
