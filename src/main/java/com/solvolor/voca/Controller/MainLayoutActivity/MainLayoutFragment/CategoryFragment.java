/*
 * Shows the category screen as a per-user web page in a JavaScript-enabled WebView and turns the
 * page's custom-scheme links into native screens. addControls builds the WebView and its client,
 * whose shouldOverrideUrlLoading sets allowReload for every requested URL and then walks one long
 * if/else chain of prefixes. The matching branch parses a slug or a course/part pair out of the
 * URL and then starts an activity, opens a grammar dialog, switches a tab or calls into
 * MainLayoutActivity. After each page load, onPageFinished keeps an HTML snapshot of the page's
 * coursecontent element and restores the saved scroll offset. On onResume, when allowReload is
 * set, a hidden WebView fetches the same page, and wvContent reloads only if the fresh snapshot
 * differs. The grammar dialogs read the inherited spCourseLink, spPartLink and spSystemType
 * fields, which the URL branches set or clear just before opening them.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.annotation.SuppressLint;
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
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends StudyPathLearningBaseFragment, which supplies mActivity, checkInternetConnection, the
 * sp* study-path fields and the choose*Learning methods that the study-path exercise branches call
 * after filling those fields.
 */
public class CategoryFragment extends StudyPathLearningBaseFragment {
    /**
     * The visible WebView. It is configured once in addControls and read again in onResume for its
     * scroll offset and for a possible reload, so onResume depends on onCreateView having run
     * first.
     */
    WebView wvContent;
    /**
     * Shared loading overlay. It is shown at start-up and hidden by the timer or by
     * onPageFinished. grammarLearningProduct replaces it with a new instance, so later hide calls
     * act on whichever instance the field holds at that moment.
     */
    LoadingDialog loadingDialog;

    HelperFunction helperFunction;
    Config config;

    /**
     * Set on every intercepted navigation and read in onResume. When it is true, coming back to
     * this fragment checks the page for changes. It starts false, so the first onResume after
     * creation does no check.
     */
    boolean allowReload = false;
    /**
     * Full page address including the user id and login token. addControls assigns it, and
     * onResume reuses it both for the hidden comparison WebView and for reloading wvContent. It
     * stays empty until addControls runs, which the isEmpty check in onResume guards against.
     */
    String reloadLink = "";
    /**
     * Last JSON-encoded snapshot of the coursecontent markup, written by the evaluateJavascript
     * callback in onPageFinished. onResume compares it with a freshly loaded copy to decide
     * whether a reload is needed.
     */
    String stringWvContent = "";
    /**
     * Vertical scroll offset captured in onResume and reapplied in onPageFinished. After a reload,
     * the page therefore returns to where the user left it instead of the top.
     */
    int scrollY = 0;

    /**
     * Inflates the layout and wires the WebView. The LoadingDialog must exist before addControls
     * runs, because addControls shows it straight away and the timer and page callbacks hide it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.category_fragment,container,false);

        // Created here rather than in addControls so the field is non-null by the time the timer
        // and the WebViewClient callbacks use it.
        loadingDialog = new LoadingDialog();

        addControls(view);
        addEvents();

        return view;
    }

    /**
     * Builds the WebView, starts the initial page load and installs the client that intercepts
     * every navigation. JavaScript must be enabled because both onPageFinished and the onResume
     * comparison read the page through evaluateJavascript.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void addControls(View view) {
        helperFunction = new HelperFunction();
        config = new Config();

        // The overlay goes up before the page starts loading. Two paths can take it down: the
        // 2-second timer below, or onPageFinished, whichever fires first. A slow page therefore
        // loses the overlay after about two seconds.
        loadingDialog.loadingScreenDialog(mActivity,1);
        // A 2000 ms timer with 1000 ms ticks whose only job is onFinish. It is stored in the
        // static TestingActivity.clockTimer field, so this assignment overwrites whatever timer
        // reference that field held before.
        TestingActivity.clockTimer = new CountDownTimer(2000, 1000) {

            public void onTick(long millisUntilFinished) {
                // not used
            }

            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(mActivity);
            }
        };
        TestingActivity.clockTimer.start();

        // Reads the stored session. The user id and login token are appended to the page query
        // string so the server renders the categories for this user; toString is called directly
        // on both map values.
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();

        wvContent = (WebView) view.findViewById(R.id.wvContent);
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes text zoom at 100 percent so the page layout does not change with the device's
        // font-size setting.
        wvContent.getSettings().setTextZoom(100);
        // reloadLink is kept in a field and not only passed to loadUrl, because onResume needs the
        // exact same address for the change check and for the reload.
        reloadLink = "https://www.learning.example/categories?mobile_info=1&v2=1&course_new=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&app_new=1&new=1&device=android&user_id=" + userId + "&login_token=" + loginToken;
        wvContent.loadUrl(reloadLink);

        // Every link tapped inside the page passes through this client. Native screens are reached
        // only through the custom schemes handled below, never through ordinary web navigation.
        wvContent.setWebViewClient(new WebViewClient() {

            // Runs two independent steps in order: first it classifies the URL for allowReload,
            // then it dispatches it to a handler. Some dispatch branches overwrite allowReload to
            // false afterwards, so the final value depends on both steps. The method returns true
            // in every case, so the WebView itself never follows the link.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // Exact-match URLs that open the VIP screen further down. Matching uses
                // List.contains, which is case-sensitive, and the whole URL must equal one of
                // these entries; a value like "vip:x" does not match.
                String[] listUrl = {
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
                        "ielts:"
                };

                // Decides whether coming back to this screen may refresh the page
                if (url.contains("/study-path") || url.contains("studypath")) {
                    // The study-path test comes first, so "studypathgrammartesting:basic-a1-3"
                    // gets true even though it also contains "grammar".
                    allowReload = true;
                } else if (url.contains("vocabulary") || url.contains("grammar") || url.contains("sentence") || url.contains("pronunciation") || url.contains("natural")) {
                    // Skill URLs such as "product-grammar:present-tense-1" land here and get
                    // false, so returning from a product screen does not trigger the change check.
                    allowReload = false;
                } else {
                    // "study-path:" matches none of the earlier substrings, is in listUrl, and
                    // therefore gets false. A URL like "store-detail:x" falls through to true.
                    if (Arrays.asList(listUrl).contains(url)) {
                        allowReload = false;
                    } else {
                        allowReload = true;
                    }
                }

                // The chain below is first-match-wins and mostly uses contains. Exact matches for
                // "store:" and "event:" are placed before the broader contains checks that would
                // otherwise capture them, so the order of branches matters when adding a new
                // scheme.
                if (url.contains("library-course:")) {
                    // replace strips the prefix wherever it occurs, so "library-course:abc" yields
                    // the course link "abc".
                    String courseLink = url.replace("library-course:", "");

                    Intent intent = new Intent(mActivity, CourseActivity.class);
                    intent.putExtra("course_link", courseLink);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("logout:")) {
                    ((MainLayoutActivity)mActivity).logout();
                }
                else if (url.contains("login-message:")) {
                    ((MainLayoutActivity)mActivity).loginDialog();
                }
                else if (url.equalsIgnoreCase("captcha-success:")) {
                    ((MainLayoutActivity)mActivity).checkCaptchaRight();
                }
                else if (url.contains("buy-course-toeic:") || url.contains("buy-course-ielts:")) {
                    // split(":") on "buy-course-toeic:abc" gives ["buy-course-toeic", "abc"], so
                    // the slug is "abc". Anything after a second colon is dropped, and with no
                    // text after the colon there is only one element, so nothing is opened.
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        // Overrides the true set by the classification above, so returning from
                        // the store screen does not trigger the change check.
                        allowReload = false;
                        Intent intent = new Intent(mActivity, StoreStudyPathActivity.class);
                        // For TOEIC/IELTS purchases the segment after the colon travels as
                        // course_slug with an empty course_type. The two buy branches below do the
                        // reverse.
                        intent.putExtra("course_type","");
                        intent.putExtra("course_slug",arrOject[1]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("buy-study-path:")) {
                    // Here the segment travels as course_type with an empty course_slug and opens
                    // StoreCourseActivity. The skills purchase branch below sends the same shape
                    // to StoreVipActivity.
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        allowReload = false;
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type",arrOject[1]);
                        intent.putExtra("course_slug","");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("buy-course-skills:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        allowReload = false;
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type",arrOject[1]);
                        intent.putExtra("course_slug","");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("store-detail:")) {
                    // The segment after the first colon is passed as the store item link, for
                    // example "store-detail:spring" passes "spring". Unlike the purchase branches,
                    // this one leaves allowReload as classified (true).
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                        intent.putExtra("link",arrOject[1]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.equalsIgnoreCase("remind:")) {
                    // Exact, case-insensitive matches such as this one accept "REMIND:" too, but
                    // not "remind:x".
                    Intent intent = new Intent(mActivity, RemindActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("me:")) {
                    Intent intent = new Intent(mActivity, MeActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("ept-result:")) {
                    // The EPT, EPT result and pinned-word screens clear allowReload explicitly,
                    // even though the classification left it true for these URLs.
                    allowReload = false;

                    Intent intent = new Intent(mActivity, EptResultActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("ept:")) {
                    allowReload = false;

                    Intent intent = new Intent(mActivity, EptIntroActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("pin-word:")) {
                    allowReload = false;

                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("grammar-learning-now:")) {
                    // Does not open a screen directly: it asks the server which lesson to start
                    // with, and navigation happens in the download callback.
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        grammarLearningProduct(arrOject[1]);
                    }
                }
                else if (url.contains("grammar-introduction:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        // Opens the grammar lesson introduction keyed only by lesson_link;
                        // product_link and lesson_name are sent empty.
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrOject[1]);
                        intent.putExtra("lesson_name", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("grammar-exercise:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        // Clears the inherited study-path fields before opening the dialog. The
                        // dialog's buttons forward these fields, so this lesson is launched
                        // outside any study path instead of reusing values left over from an
                        // earlier study-path link.
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseLearning(arrOject[1]);
                    }
                }
                else if (url.contains("grammar-exercised:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        // Opens the learn-or-test dialog. Its learn button chains into
                        // grammarChooseLearning with the same lesson link, which reads the
                        // study-path fields just cleared.
                        grammarChooseTestingLearning(arrOject[1]);
                    }
                }
                else if (url.contains("grammar-testing:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        // Fully qualified because the imported TestingActivity is a different
                        // class, the one the vocabulary testing branch and the start-up timer use.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrOject[1]);
                        intent.putExtra("lesson_name", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("grammar-result:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        Intent intent = new Intent(mActivity, ResultActivity.class);;
                        intent.putExtra("product_link", "");
                        intent.putExtra("lesson_link", arrOject[1]);
                        intent.putExtra("lesson_name", "");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("product-vocabulary:") || url.contains("product-grammar:") || url.contains("product-pronunciation:") || url.contains("product-sentence:") || url.contains("product-natural:")) {
                    // Defaults to vocabulary, and the nested checks pick another skill only when
                    // the vocabulary prefix is absent, so exactly one skill is chosen even if a
                    // URL carried several prefixes.
                    String programSkill = "vocabulary";

                    if (!url.contains("product-vocabulary:")) {
                        if (url.contains("product-grammar:")) {
                            programSkill = "grammar";
                        } else if (url.contains("product-pronunciation:")) {
                            programSkill = "pronunciation";
                        } else if (url.contains("product-sentence:")) {
                            programSkill = "sentence";
                        } else if (url.contains("product-natural:")) {
                            programSkill = "natural";
                        }
                    }

                    // All five prefixes are stripped unconditionally; only the one present changes
                    // the string.
                    url = url.replace("product-vocabulary:", "");
                    url = url.replace("product-grammar:", "");
                    url = url.replace("product-pronunciation:", "");
                    url = url.replace("product-sentence:", "");
                    url = url.replace("product-natural:", "");
                    // The last hyphen separates the product link from a learned flag. For
                    // "product-grammar:present-tense-1" the stripped text is "present-tense-1",
                    // the last hyphen is at index 13, productLink becomes "present-tense" and
                    // haveLearning becomes "1". Hyphens inside the product link survive because
                    // lastIndexOf is used.
                    int index = url.lastIndexOf("-");
                    String productLink = url.substring(0, index);
                    String haveLearning = url.substring(index + 1);

                    // "1" means the user has already started the product, so the learning screen
                    // for that skill opens. Any other value goes to the not-yet-learned or
                    // introduction screen.
                    if (haveLearning.equalsIgnoreCase("1")) {
                        if (programSkill.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        }
                    } else {
                        // Each skill has its own introduction activity. Vocabulary uses
                        // ProductNotLearnDetailActivity with a topic_name extra, while the others
                        // use product_name.
                        if (programSkill.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("topic_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        } else if (programSkill.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("product_name", "");

                            Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bundle);
                        }
                    }
                }
                else if (url.contains("studypathsentencelearningintroduction:")) {
                    // Study-path links encode course and part around the last hyphen.
                    // "studypathsentencelearningintroduction:basic-a1-3" gives course "basic-a1"
                    // and part "3", which are sent with the fixed system type for this branch.
                    String open = url.replace("studypathsentencelearningintroduction:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathsentencelearningexercise:")) {
                    String open = url.replace("studypathsentencelearningexercise:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    // The exercise variants store course, part and skill in the inherited fields
                    // instead of intent extras, then call the base-class chooser, which reads
                    // those fields.
                    spCourseLink = course;
                    spPartLink = part;
                    spSystemType = "sentence";
                    chooseSentenceLearning();
                }
                else if (url.contains("studypathsentencetesting:")) {
                    // contains("studypathsentencetesting:") does not match the testing-result URL,
                    // because "result" comes between "testing" and the colon there, so the two
                    // branches cannot shadow each other.
                    String open = url.replace("studypathsentencetesting:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathsentencetestingresult:")) {
                    String open = url.replace("studypathsentencetestingresult:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "sentence");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathgrammarlearningintroduction:")) {
                    String open = url.replace("studypathgrammarlearningintroduction:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathgrammarlearningexercise:")) {
                    String open = url.replace("studypathgrammarlearningexercise:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    spCourseLink = course;
                    spPartLink = part;
                    spSystemType = "grammar";
                    chooseGrammarLearning();
                }
                else if (url.contains("studypathgrammartesting:")) {
                    String open = url.replace("studypathgrammartesting:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathgrammartestingresult:")) {
                    String open = url.replace("studypathgrammartestingresult:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, ResultActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "grammar");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathpronunciationlearningintroduction:")) {
                    String open = url.replace("studypathpronunciationlearningintroduction:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathpronunciationlearningexercise:")) {
                    String open = url.replace("studypathpronunciationlearningexercise:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    spCourseLink = course;
                    spPartLink = part;
                    spSystemType = "pronunciation";
                    choosePronunciationLearning();
                }
                else if (url.contains("studypathpronunciationtesting:")) {
                    String open = url.replace("studypathpronunciationtesting:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathpronunciationtestingresult:")) {
                    String open = url.replace("studypathpronunciationtestingresult:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "pronunciation");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathnaturallessondetail:")) {
                    // Natural lesson detail opens the natural introduction screen. No separate
                    // exercise, testing or result branches exist for natural in this chain.
                    String open = url.replace("studypathnaturallessondetail:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "natural");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathvocabularyfilterdata:")) {
                    String open = url.replace("studypathvocabularyfilterdata:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    // The vocabulary study-path entry opens the filter screen with the course,
                    // part and "vocabulary" system type.
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathvocabularylearning:")) {
                    String open = url.replace("studypathvocabularylearning:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    spCourseLink = course;
                    spPartLink = part;
                    spSystemType = "vocabulary";
                    chooseVocabularyLearning();
                }
                else if (url.contains("studypathvocabularytesting:")) {
                    String open = url.replace("studypathvocabularytesting:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    // This is the imported vocabulary TestingActivity, the same class whose static
                    // clockTimer field addControls writes.
                    Intent intent = new Intent(mActivity, TestingActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("studypathvocabularytestingresult:")) {
                    String open = url.replace("studypathvocabularytestingresult:", "");
                    int index = open.lastIndexOf("-");
                    String course = open.substring(0,index);
                    String part = open.substring(index+1);

                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                    intent.putExtra("sp_course_link", course);
                    intent.putExtra("sp_part_link", part);
                    intent.putExtra("sp_system_type", "vocabulary");

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("study-path-cefr:")) {
                    // The course slug is the text between the first and second colon, for example
                    // "study-path-cefr:b1" passes "b1".
                    String[] arrOject = url.split(":");

                    Intent intent = new Intent(mActivity, StudyPathCourseActivity.class);
                    intent.putExtra("course_slug", arrOject[1]);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("course-study-path:")) {
                    String[] arrOject = url.split(":");

                    Intent intent = new Intent(mActivity, StudyPathActivity.class);
                    intent.putExtra("course_slug", arrOject[1]);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("course-skills:")) {
                    String[] arrOject = url.split(":");

                    Intent intent = new Intent(mActivity, SkillsCourseActivity.class);
                    intent.putExtra("course_slug", arrOject[1]);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("premium:")) {
                    Intent intent = new Intent(mActivity, PremiumActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (Arrays.asList(listUrl).contains(url)) {
                    Intent intent = new Intent(mActivity, VIPActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("scholarship:")) {
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("teachership:")) {
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.equalsIgnoreCase("partnership:")) {
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.contains("store-page:")) {
                    // Instead of starting an activity, this switches the host activity's TabLayout
                    // to the tab at index 1; the event branch below selects index 4.
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(1).select();
                }
                else if (url.contains("event-page:")) {
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(4).select();
                }
                else if (url.equalsIgnoreCase("store:")) {
                    Intent intent = new Intent(mActivity, StoreActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.contains("store:")) {
                    // Only non-exact store URLs reach here, for example "store:grammar" opens
                    // StoreCourseActivity with course_type "grammar".
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type",arrOject[1]);
                        intent.putExtra("course_slug","");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("store-vip:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type",arrOject[1]);
                        intent.putExtra("course_slug","");

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("tel:")) {
                    // Rebuilds the tel URI from the segment after the first colon and uses
                    // ACTION_DIAL, which opens the dialer with the number filled in but does not
                    // place the call.
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        Uri uri = Uri.parse("tel:" + arrOject[1]);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                }
                else if (url.contains("mailto:")) {
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        // Hands a rebuilt mailto URI to whatever app handles ACTION_VIEW for it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:" + arrOject[1]));
                        startActivity(intent);
                    }
                }
                else if (url.contains("suggest:")) {
                    Intent intent = new Intent(mActivity, SuggestActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, bundle);
                }
                else if (url.contains("story:")) {
                    // Opens a fixed page in an external app via ACTION_VIEW instead of inside
                    // wvContent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.learning.example/project?mobile_info=1&course_new=1"));
                    startActivity(intent);
                }
                else if (url.contains("guide:")) {
                    Intent intent = new Intent(mActivity, GuideActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    // Started through the activity with request code 100, so the result is
                    // delivered to the host activity's onActivityResult, not to this fragment.
                    mActivity.startActivityForResult(intent,100, bundle);
                }
                else if (url.equalsIgnoreCase("event:")) {
                    Intent intent = new Intent(mActivity, EventActivity.class);

                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right , R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                else if (url.contains("event:")) {
                    // "event:spring" opens the event detail screen with link "spring"; bare
                    // "event:" is caught by the exact branch above.
                    String[] arrOject = url.split(":");
                    if (arrOject.length >= 2) {
                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link",arrOject[1]);

                        Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(intent, bundle);
                    }
                }
                else if (url.contains("http")) {
                    if (url.contains("mobile_info")) {
                        view.loadUrl(url);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }

                // Returning true for every URL means unmatched schemes are silently ignored, and
                // even in-app web pages load only through the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);

                loadingDialog.hideLoadingScreenDialog(mActivity);

                // Wraps the inner HTML of the first coursecontent element in html tags. The same
                // script runs in onResume, so both snapshots are built the same way and can be
                // compared.
                String javascript = "(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();";

                wvContent.evaluateJavascript(javascript, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String stringWvContent) {
                        // The callback parameter shadows the field, hence the explicit
                        // CategoryFragment.this. WebView delivers the script result as a
                        // JSON-encoded string, and onResume compares it in that same encoded form.
                        CategoryFragment.this.stringWvContent = stringWvContent;
                    }
                });
                // Uses the offset saved in onResume. On the first load scrollY is still 0, so the
                // page stays at the top.
                wvContent.scrollTo(0,scrollY);
            }

        });

    }

    /**
     * Posts the product link and session to the grammar product-learning endpoint through
     * BaseAsyncTask, and opens the grammar introduction for the lesson the server returns. If
     * checkInternetConnection reports no connection, nothing happens.
     */
    private void grammarLearningProduct(String product_link) {
        if (checkInternetConnection(mActivity)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

            // The endpoint travels in the same parameter map as the form values, under the url
            // key.
            params.put("url", "https://home.learning.example/api/grammar/product-learning");
            params.put("user_id", dataUserInfo.get("user_id").toString());
            params.put("login_token", dataUserInfo.get("login_token").toString());
            params.put("product_link", product_link);

            // Replaces the shared loadingDialog field, so the hide call in the callback, and any
            // later hide from onPageFinished, acts on this new instance.
            loadingDialog = new LoadingDialog();
            loadingDialog.loadingScreenDialog(mActivity, 1);
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, false);
            baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                @Override
                public void dataDownloadedSuccessfully(String data) {
                    loadingDialog.hideLoadingScreenDialog(mActivity);

                    try {
                        JSONObject json = new JSONObject(data);

                        // Navigation happens only when status_code is 1 and the response has a
                        // lesson_link. Any other status, or a missing key, leaves the user on this
                        // screen with the overlay already hidden.
                        if (json.getInt("status_code") == 1) {
                            if (json.has("lesson_link")) {
                                String lessonLink = json.getString("lesson_link");

                                Intent intent = new Intent(mActivity, IntroductionActivity.class);
                                intent.putExtra("lesson_link", lessonLink);
                                intent.putExtra("lesson_name", "");
                                intent.putExtra("product_link", product_link);

                                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                                mActivity.startActivity(intent, bundle);
                            }
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON, or lacks status_code, ends here with
                        // only a stack trace.
                        e.printStackTrace();
                    }
                }
            });
            baseAsyncTask.execute(params);
        }
    }

    /**
     * Offers theory or exercise for one grammar lesson. Both buttons forward the inherited
     * study-path fields as they are at click time, so callers set or clear those fields before
     * calling.
     */
    public void grammarChooseLearning(String lesson_link) {
        Dialog d = new Dialog(mActivity);
        // requestFeature has to run before setContentView, otherwise Android rejects the feature
        // request.
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.grammar_learning_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent background and full-screen size let the dialog layout draw its own
        // backdrop over the whole screen.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) d.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) d.findViewById(R.id.rlDialog);
        Button btnTheory = (Button) d.findViewById(R.id.btnTheory);
        Button btnExercise = (Button) d.findViewById(R.id.btnExercise);

        // Both rlClose and rlDialog only dismiss the dialog without navigating.
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();

                Intent intent = new Intent(mActivity, TheoryActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lesson_link);
                intent.putExtra("lesson_name", "");

                // Read when the button is tapped, not when the dialog was built, so a later link
                // that changes these fields would also change what this dialog sends.
                intent.putExtra("sp_course_link", spCourseLink);

                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();

                // Same extras as the theory button, but opens ExerciseActivity.
                Intent intent = new Intent(mActivity, ExerciseActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lesson_link);
                intent.putExtra("lesson_name", "");

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        // The window animation is set before show so it applies to the opening of this dialog.
        d.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        d.show();
    }

    /**
     * First-level choice between learning and testing a grammar lesson. Learning leads to the
     * theory/exercise dialog, and testing opens the grammar TestingActivity with the same
     * study-path fields.
     */
    public void grammarChooseTestingLearning(String lesson_link) {
        Dialog d = new Dialog(mActivity);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.grammar_testing_learning_dialog);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) d.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) d.findViewById(R.id.rlDialog);
        Button btnLearning = (Button) d.findViewById(R.id.btnLearning);
        Button btnTesting = (Button) d.findViewById(R.id.btnTesting);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        rlDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();

                // The first dialog is dismissed before the second opens, so only one of them is on
                // screen at a time.
                grammarChooseLearning(lesson_link);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();

                Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                intent.putExtra("product_link", "");
                intent.putExtra("lesson_link", lesson_link);
                intent.putExtra("lesson_name", "");

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        d.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        d.show();
    }

    /**
     * Detects whether the category page changed while the user was on another screen, without
     * visibly reloading unless it did.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Captured before any reload so onPageFinished can return to the same position.
        scrollY = wvContent.getScrollY();
        // Both conditions are needed: reloadLink is set only once addControls has run, and
        // allowReload reflects the last link the user tapped.
        if (!reloadLink.isEmpty() && allowReload) {
            // A throwaway off-screen WebView loads the same address, so the visible page stays
            // untouched while the fresh copy is fetched.
            WebView wvClone = new WebView(mActivity);
            wvClone.loadUrl(reloadLink);
            wvClone.getSettings().setJavaScriptEnabled(true);
            wvClone.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Must match the script in addControls exactly, or the two snapshots would
                    // never compare equal.
                    String javascript = "(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();";

                    wvClone.evaluateJavascript(javascript, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String stringWvClone) {
                            // Spaces and the word "active" are removed from both sides before a
                            // case-insensitive compare, so highlight-only changes do not trigger a
                            // reload. For example, "<li>Unit active</li>" and "<li>Unit</li>" both
                            // reduce to "<li>Unit</li>" and count as equal.
                            if (!stringWvContent.replace(" ", "").replace("active", "").equalsIgnoreCase(stringWvClone.replace(" ", "").replace("active", ""))) {
                                loadingDialog.loadingScreenDialog(mActivity, 1);
                                // Shows the overlay and reloads the visible page; onPageFinished
                                // will hide the overlay, refresh the snapshot and restore scrollY.
                                wvContent.loadUrl(reloadLink);
                            }
                            // Destroyed once the comparison is done, whatever the result, so each
                            // onResume creates and frees its own clone.
                            wvClone.destroy();
                        }
                    });
                }
            });
        }
    }

    /**
     * Called by onCreateView after addControls, but holds no logic; all event wiring happens in
     * addControls.
     */
    private void addEvents() {}

}
