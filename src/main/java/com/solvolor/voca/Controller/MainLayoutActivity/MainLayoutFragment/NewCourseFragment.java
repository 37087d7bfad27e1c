/*
 * Shows the course web page in a WebView and turns the page's scheme-style links into native
 * screens, dialogs or tab switches. Every navigation goes through shouldOverrideUrlLoading. It
 * first decides whether the next onResume should re-check the page, then walks an ordered chain of
 * prefix tests and launches the first match. When a page finishes, its URL and a snapshot of its
 * course markup are kept in fields; onResume loads that URL again off screen and reloads the
 * visible page only if the markup changed. Study-path links and the grammar chooser dialogs share
 * the inherited study-path fields, which each handler assigns before calling the chooser.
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

public class NewCourseFragment extends StudyPathLearningBaseFragment {
    /**
     * The visible WebView, set in addControls during onCreateView; the fragment lifecycle runs
     * that before onResume reads its scroll position.
     */
    WebView wvContent;
    /**
     * Whether the next onResume should fetch the page again and compare it. It is recomputed on
     * every intercepted navigation, so it reflects only the last link tapped. It starts false, so
     * nothing is re-checked until a link sets it.
     */
    boolean allowReload = false;
    /**
     * URL of the last page that finished loading in wvContent. It stays empty until the first
     * onPageFinished, and onResume skips the whole check while it is empty.
     */
    String reloadLink = "";
    /**
     * Shared by the startup timer, onPageFinished, grammarLearningProduct and onResume.
     * grammarLearningProduct replaces the instance, so every later show or hide works on the
     * newest dialog.
     */
    LoadingDialog loadingDialog;
    HelperFunction helperFunction;
    Config config;
    /**
     * Markup snapshot of the current page's first coursecontent element, as evaluateJavascript
     * returns it, that is JSON-encoded. onResume compares a fresh snapshot from an off-screen copy
     * against this value; it stays empty until the first snapshot arrives.
     */
    String stringWvContent = "";
    /**
     * Vertical offset saved in onResume and restored in onPageFinished, so a reload triggered on
     * return brings the reader back to where they were instead of to the top.
     */
    int scrollY = 0;

    /**
     * Inflates the layout and creates the loading dialog before addControls, because addControls
     * shows the dialog at once and hands it to the timer and the page callbacks. The inflated view
     * is returned as the fragment's root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_course_fragment,container,false);

        loadingDialog = new LoadingDialog();

        addControls(v);
        addEvents();

        return v;
    }

    /**
     * Shows the loading screen, arms a timed fallback that hides it, reads the saved session and
     * starts the first page load with it. It then installs the client that routes every later
     * navigation and takes the markup snapshot whenever a page finishes.
     */
    private void addControls(View v) {
        helperFunction = new HelperFunction();
        config = new Config();

        // Shown before loading starts. Either onPageFinished or the timer below hides it,
        // whichever runs first; the other call follows later.
        loadingDialog.loadingScreenDialog(mActivity,1);

        // Fallback for a page that never finishes: after 3000 ms the loading screen is hidden
        // anyway, and the 1000 ms ticks do nothing. The timer is stored in the static
        // TestingActivity.clockTimer, replacing whatever timer that field referred to.
        TestingActivity.clockTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(mActivity);
            }
        }.start();

        // Both keys must be present in the saved session: HashMap.get returns null for a missing
        // key, and toString on that null throws a NullPointerException, which ends view creation.
        HashMap<String,Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

        String userId = dataUserInfo.get("user_id").toString();
        String loginToken = dataUserInfo.get("login_token").toString();

        wvContent = v.findViewById(R.id.wvContent);
        // JavaScript is needed by the page itself and by the evaluateJavascript snapshot that
        // onPageFinished takes.
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes text scaling at 100 percent, so the system font-size setting does not enlarge the
        // page's text and disturb its layout.
        wvContent.getSettings().setTextZoom(100);
        // The query string carries the user id and login token, so the server renders the page for
        // the signed-in user, together with a fixed set of flags the server reads.
        wvContent.loadUrl("https://www.coursehub.example/course-new?mobile_info=1&course_new=1&v2=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&app_new=1&new=1&device=android&user_id="+userId+"&login_token="+loginToken);
        wvContent.setWebViewClient(new WebViewClient() {
            // Branches are tried top to bottom with contains or equalsIgnoreCase, so their order
            // decides which one runs. For example, 'buy-course-skills:x' also contains
            // 'course-skills:', but the earlier buy branch catches it first. Any URL that matches
            // no branch has no effect at all.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                /*VIP Links*/
                String[] arrays = {"vip:","premium:","skills:","student:","work:","order:","study-path:","communicative:","certificate:","toeic:","ielts:"};

                /*Allow Reload*/
                if(url.contains("/study-path") || url.contains("studypath")){
                    // Study-path links allow a later re-check. Links naming a learning system, or
                    // exactly equal to an entry of the array, do not; anything else allows it.
                    // 'studypathgrammartesting:a-1' contains 'studypath' and yields true, while
                    // 'product-grammar:a-1' contains 'grammar' and yields false. Several branches
                    // below then force the flag back to false.
                    allowReload = true;
                }else if(url.contains("vocabulary") || url.contains("grammar") || url.contains("sentence") || url.contains("pronunciation") || url.contains("natural")){
                    allowReload = false;
                }else if(Arrays.asList(arrays).contains(url)){
                    allowReload = false;
                }else{
                    allowReload = true;
                }

                /*Library Course*/
                if(url.contains("library-course:")){
                    // Everything after the prefix becomes the course link. replace removes every
                    // occurrence of the prefix, not only the leading one.
                    String courseLink = url.replace("library-course:","");

                    Intent intent = new Intent(mActivity, CourseActivity.class);
                    intent.putExtra("course_link",courseLink);
                    // Slides in from the right over a static outgoing screen. The same animation
                    // pair recurs in many launches below; the premium-type screens use a zoom-in
                    // instead.
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*Logout*/
                else if(url.equalsIgnoreCase("logout:")){
                    // The cast requires the fragment to be attached to MainLayoutActivity;
                    // attached to any other activity, it throws ClassCastException. The same holds
                    // for the login and captcha branches.
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.logout();
                }
                /*Login Dialog*/
                else if(url.contains("login-message:")){
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.loginDialog();
                }
                /*Captcha Success*/
                else if(url.equalsIgnoreCase("captcha-success:")){
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.checkCaptchaRight();
                }
                /*Buy Course TOEIC - IELTS*/
                else if(url.contains("buy-course-toeic:") || url.contains("buy-course-ielts:")){
                    // split(':') on 'buy-course-toeic:basic' gives ['buy-course-toeic', 'basic'],
                    // so index 1 is the slug. With nothing after the colon, split drops the
                    // trailing empty string, the length is 1, and the link is ignored. A payload
                    // holding another colon is cut at that colon.
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String typeCourse = separated[1];
                        // Forced off so that coming back from the store screen does not re-check
                        // the page.
                        allowReload = false;

                        // The TOEIC and IELTS slug goes in course_slug with an empty course_type,
                        // the reverse of the two buy branches below, which fill course_type and
                        // leave the slug empty.
                        Intent intent = new Intent(mActivity, StoreStudyPathActivity.class);
                        intent.putExtra("course_type","");
                        intent.putExtra("course_slug",typeCourse);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Buy Study Path*/
                else if(url.contains("buy-study-path:")){
                    // 'buy-study-path:b1' yields 'b1', passed as course_type to the course store
                    // screen. Although the URL names a study path, it contains neither
                    // '/study-path' nor 'studypath', so allowReload was first set true and is now
                    // turned off.
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String typeCourse = separated[1];
                        allowReload = false;

                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", typeCourse);
                        intent.putExtra("course_slug","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Buy Course Skills*/
                else if(url.contains("buy-course-skills:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String typeCourse = separated[1];
                        allowReload = false;

                        // Skills purchases open the VIP store screen, with the payload as
                        // course_type.
                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", typeCourse);
                        intent.putExtra("course_slug","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Detail Store*/
                else if(url.contains("store-detail:")){
                    // Tested before the generic 'store:' branch further down, although
                    // 'store-detail:' would not match that branch anyway, because a hyphen, not a
                    // colon, follows 'store'.
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String link = separated[1];

                        Intent intent = new Intent(mActivity, StoreDetailActivity.class);
                        intent.putExtra("link",link);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Remind Activity*/
                else if(url.equalsIgnoreCase("remind:")){
                    Intent intent = new Intent(mActivity, RemindActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Me Activity*/
                else if(url.equalsIgnoreCase("me:")){
                    Intent intent = new Intent(mActivity, MeActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Ept Result*/
                else if(url.equalsIgnoreCase("ept-result:")){
                    // The EPT screens and the pinned-word list turn reload off. Their exact links
                    // matched none of the early tests, so the flag was true until this point.
                    allowReload = false;
                    Intent intent = new Intent(mActivity, EptResultActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Ept Intro*/
                else if(url.equalsIgnoreCase("ept:")){
                    allowReload = false;
                    Intent intent = new Intent(mActivity, EptIntroActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Pin Word*/
                else if(url.equalsIgnoreCase("pin-word:")){
                    allowReload = false;
                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Grammar Learning Now*/
                else if(url.contains("grammar-learning-now:")){
                    // The product link is not opened directly: grammarLearningProduct first asks
                    // the server which lesson to show, and only then opens a screen.
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String productLink = separated[1];

                        grammarLearningProduct(productLink);
                    }
                }
                /*Grammar Introduction*/
                else if(url.contains("grammar-introduction:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String lessonLink = separated[1];

                        // A lesson opened outside a study path: only lesson_link is filled, and
                        // the product link and lesson name are sent empty.
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link","");
                        intent.putExtra("lesson_link",lessonLink);
                        intent.putExtra("lesson_name","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Grammar Exercise*/
                else if(url.contains("grammar-exercise:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String lessonLink = separated[1];
                        // Opens the theory/exercise chooser for one lesson. The study-path fields
                        // are cleared first, because this lesson is not part of a study path.
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseLearning(lessonLink);
                    }
                }
                /*Grammar Exercised*/
                else if(url.contains("grammar-exercised:")){
                    // 'grammar-exercised:' does not match the exercise branch above, because a 'd'
                    // sits between 'exercise' and the colon. Its chooser offers learning or
                    // testing, and its learning button leads on to the theory/exercise chooser.
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String lessonLink = separated[1];
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseTestingLearning(lessonLink);
                    }
                }
                /*Grammar Testing*/
                else if(url.contains("grammar-testing:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String lessonLink = separated[1];

                        // Fully qualified because the imported TestingActivity is the vocabulary
                        // one, which the startup timer and the study-path vocabulary testing
                        // branch use.
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link","");
                        intent.putExtra("lesson_link",lessonLink);
                        intent.putExtra("lesson_name","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Grammar Result*/
                else if(url.contains("grammar-result:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String lessonLink = separated[1];

                        Intent intent = new Intent(mActivity, ResultActivity.class);
                        intent.putExtra("product_link","");
                        intent.putExtra("lesson_link",lessonLink);
                        intent.putExtra("lesson_name","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Product Detail Vocabulary - Grammar - Pronunciation - Sentence - Natural*/
                else if(url.contains("product-vocabulary:") || url.contains("product-grammar:") || url.contains("product-pronunciation:") || url.contains("product-sentence:") || url.contains("product-natural:")){
                    // The first prefix found narrows the type. The outer condition guarantees that
                    // one of the five cases matches, so the vocabulary default never decides the
                    // outcome by itself.
                    String type = "vocabulary";
                    if(url.contains("product-vocabulary:")){
                        type = "vocabulary";
                    }else if(url.contains("product-grammar:")){
                        type = "grammar";
                    }else if(url.contains("product-pronunciation:")){
                        type = "pronunciation";
                    }else if(url.contains("product-sentence:")){
                        type = "sentence";
                    }else if(url.contains("product-natural:")){
                        type = "natural";
                    }

                    // Strips every product prefix, then splits the rest at its last dash into link
                    // and learning flag. For 'product-grammar:past-tense-1' the rest is
                    // 'past-tense-1', the last dash is at index 10, productLink is 'past-tense'
                    // and isLearning is '1'. Dashes inside the link survive, because only the last
                    // one splits. The payload needs at least one dash, since lastIndexOf gives -1
                    // otherwise and substring(0,-1) throws.
                    url = url.replace("product-vocabulary:","").replace("product-grammar:","").replace("product-pronunciation:","").replace("product-sentence:","").replace("product-natural:","");
                    int lastIndexDash = url.lastIndexOf("-");

                    String productLink = url.substring(0,lastIndexDash);
                    String isLearning = url.substring(lastIndexDash+1);

                    // Exactly '1', in any case, opens each system's learning screen. Any other
                    // text after the last dash opens the second set of screens in the else branch.
                    if(isLearning.equalsIgnoreCase("1")){
                        // The vocabulary screens take topic_name, while the other four systems
                        // take product_name. Both are sent empty here.
                        if(type.equalsIgnoreCase("vocabulary")){
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("topic_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("grammar")){
                            Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("pronunciation")){
                            // Each system has its own ProductLearningActivity, hence the fully
                            // qualified class names.
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("sentence")){
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("natural")){
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }
                    }else{
                        if(type.equalsIgnoreCase("vocabulary")){
                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("topic_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("grammar")){
                            Intent intent = new Intent(mActivity, ProductIntroductionActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("pronunciation")){
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("sentence")){
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }else if(type.equalsIgnoreCase("natural")){
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link",productLink);
                            intent.putExtra("product_name","");
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }
                    }
                }
                /*Study Path Sentence Learning Introduction*/
                else if(url.contains("studypathsentencelearningintroduction:")){
                    // Study-path payloads are a course link and a part link split at the last
                    // dash. 'studypathsentencelearningintroduction:b1-course-7' gives course
                    // 'b1-course' and part '7'. These locals shadow the inherited fields of the
                    // same names, so this branch only passes the values as extras and leaves the
                    // fields untouched.
                    String data = url.replace("studypathsentencelearningintroduction:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","sentence");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Sentence Exercise*/
                else if(url.contains("studypathsentencelearningexercise:")){
                    String data = url.replace("studypathsentencelearningexercise:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    // The exercise branches store the parsed values in the inherited fields
                    // instead. The locals shadow them, so the qualified this is needed.
                    // chooseSentenceLearning takes no arguments, and the fields are set before the
                    // call.
                    NewCourseFragment.this.spCourseLink = spCourseLink;
                    NewCourseFragment.this.spPartLink = spPartLink;
                    spSystemType = "sentence";

                    chooseSentenceLearning();
                }
                /*Study Path Sentence Testing*/
                else if(url.contains("studypathsentencetesting:")){
                    // 'studypathsentencetestingresult:' does not contain
                    // 'studypathsentencetesting:', because 'result' sits between 'testing' and the
                    // colon, so the result branch below is still reachable.
                    String data = url.replace("studypathsentencetesting:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","sentence");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Sentence Testing Result*/
                else if(url.contains("studypathsentencetestingresult:")){
                    String data = url.replace("studypathsentencetestingresult:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","sentence");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Grammar Learning Introduction*/
                else if(url.contains("studypathgrammarlearningintroduction:")){
                    String data = url.replace("studypathgrammarlearningintroduction:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    // Uses the same grammar IntroductionActivity as the standalone
                    // 'grammar-introduction:' branch, but with study-path extras instead of lesson
                    // extras.
                    Intent intent = new Intent(mActivity, IntroductionActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","grammar");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Grammar Exercise*/
                else if(url.contains("studypathgrammarlearningexercise:")){
                    String data = url.replace("studypathgrammarlearningexercise:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    NewCourseFragment.this.spCourseLink = spCourseLink;
                    NewCourseFragment.this.spPartLink = spPartLink;
                    // Same pattern as the sentence exercise branch: the fields are set first, then
                    // chooseGrammarLearning runs with no arguments.
                    spSystemType = "grammar";

                    chooseGrammarLearning();
                }
                /*Study Path Grammar Testing*/
                else if(url.contains("studypathgrammartesting:")){
                    String data = url.replace("studypathgrammartesting:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","grammar");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Grammar Testing Result*/
                else if(url.contains("studypathgrammartestingresult:")){
                    String data = url.replace("studypathgrammartestingresult:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    // The imported ResultActivity is the grammar result screen, the same one that
                    // 'grammar-result:' opens outside a study path.
                    Intent intent = new Intent(mActivity, ResultActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","grammar");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Pronunciation Learning Introduction*/
                else if(url.contains("studypathpronunciationlearningintroduction:")){
                    String data = url.replace("studypathpronunciationlearningintroduction:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    // Pronunciation has its own intro, testing and result classes, so each is
                    // named in full in this group.
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","pronunciation");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Pronunciation Exercise*/
                else if(url.contains("studypathpronunciationlearningexercise:")){
                    String data = url.replace("studypathpronunciationlearningexercise:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    NewCourseFragment.this.spCourseLink = spCourseLink;
                    NewCourseFragment.this.spPartLink = spPartLink;
                    // The system type written here travels with the course and part fields into
                    // choosePronunciationLearning.
                    spSystemType = "pronunciation";

                    choosePronunciationLearning();
                }
                /*Study Path Pronunciation Testing*/
                else if(url.contains("studypathpronunciationtesting:")){
                    String data = url.replace("studypathpronunciationtesting:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","pronunciation");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Pronunciation Testing Result*/
                else if(url.contains("studypathpronunciationtestingresult:")){
                    String data = url.replace("studypathpronunciationtestingresult:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","pronunciation");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Natural Lesson Detail*/
                else if(url.contains("studypathnaturallessondetail:")){
                    // In this handler the natural system has only a lesson-detail link, parsed and
                    // launched like the other study-path openers.
                    String data = url.replace("studypathnaturallessondetail:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","natural");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Filter Vocabulary*/
                else if(url.contains("studypathvocabularyfilterdata:")){
                    String data = url.replace("studypathvocabularyfilterdata:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    // Vocabulary study-path links open the filter screen, not an introduction; an
                    // exercise link goes through chooseVocabularyLearning just below.
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","vocabulary");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Vocabulary Learning*/
                else if(url.contains("studypathvocabularylearning:")){
                    String data = url.replace("studypathvocabularylearning:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    NewCourseFragment.this.spCourseLink = spCourseLink;
                    NewCourseFragment.this.spPartLink = spPartLink;
                    spSystemType = "vocabulary";

                    chooseVocabularyLearning();
                }
                /*Study Path Vocabulary Testing*/
                else if(url.contains("studypathvocabularytesting:")){
                    String data = url.replace("studypathvocabularytesting:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    // The imported TestingActivity here is the vocabulary one, unlike the fully
                    // qualified grammar, sentence and pronunciation testing classes above.
                    Intent intent = new Intent(mActivity, TestingActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","vocabulary");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path Vocabulary Testing Result*/
                else if(url.contains("studypathvocabularytestingresult:")){
                    String data = url.replace("studypathvocabularytestingresult:","");
                    int lastIndexDash = data.lastIndexOf("-");

                    String spCourseLink = data.substring(0,lastIndexDash);
                    String spPartLink = data.substring(lastIndexDash+1);

                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                    intent.putExtra("sp_course_link",spCourseLink);
                    intent.putExtra("sp_part_link",spPartLink);
                    intent.putExtra("sp_system_type","vocabulary");
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Study Path CEFR*/
                else if(url.contains("study-path-cefr:")){
                    // Requires a non-empty slug after the colon, because index 1 is read here
                    // without the length check that the purchase branches use.
                    String[] separated = url.split(":");
                    String link = separated[1];

                    Intent intent = new Intent(mActivity, StudyPathCourseActivity.class);
                    intent.putExtra("course_slug",link);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Course Study Path*/
                else if(url.contains("course-study-path:")){
                    String[] separated = url.split(":");
                    // Reached only if no earlier test matched. 'course-study-path:x' contains none
                    // of the earlier prefixes, so its slug arrives here.
                    String link = separated[1];

                    Intent intent = new Intent(mActivity, StudyPathActivity.class);
                    intent.putExtra("course_slug",link);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Skills*/
                else if(url.contains("course-skills:")){
                    // 'buy-course-skills:x' also contains 'course-skills:' but never reaches this
                    // branch, because the buy branch above matches first.
                    String[] separated = url.split(":");
                    String link = separated[1];

                    Intent intent = new Intent(mActivity, SkillsCourseActivity.class);
                    intent.putExtra("course_slug",link);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Premium*/
                else if(url.equalsIgnoreCase("premium:")){
                    Intent intent = new Intent(mActivity, PremiumActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*VIP*/
                else if(Arrays.asList(arrays).contains(url)){
                    Intent intent = new Intent(mActivity, VIPActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*Scholarship*/
                else if(url.equalsIgnoreCase("scholarship:")){
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*Teachership*/
                else if(url.equalsIgnoreCase("teachership:")){
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*Partnership*/
                else if(url.equalsIgnoreCase("partnership:")){
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*Main Course*/
                else if(url.contains("main-course:")){
                    // Switches tabs in the host activity instead of opening a screen: index 0
                    // here, 1 for the store page and 4 for the event page. getTabAt returns null
                    // for an index past the last tab, so the event branch requires at least five
                    // tabs.
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(0).select();
                }
                /*Store Page*/
                else if(url.contains("store-page:")){
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(1).select();
                }
                /*Event Page*/
                else if(url.contains("event-page:")){
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(4).select();
                }
                /*Store*/
                else if(url.equalsIgnoreCase("store:")){
                    Intent intent = new Intent(mActivity, StoreActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*Store Course*/
                else if(url.contains("store:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String typeCourse = separated[1];

                        Intent intent = new Intent(mActivity, StoreCourseActivity.class);
                        intent.putExtra("course_type", typeCourse);
                        intent.putExtra("course_slug","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Store Vip*/
                else if(url.contains("store-vip:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String typeCourse = separated[1];

                        Intent intent = new Intent(mActivity, StoreVipActivity.class);
                        intent.putExtra("course_type", typeCourse);
                        intent.putExtra("course_slug","");
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Phone Call*/
                else if(url.contains("tel:")){
                    // Keeps only the part after the first colon and puts 'tel:' back in front.
                    // ACTION_DIAL opens the dialer with the number filled in but places no call.
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String phone = separated[1];

                        Uri number = Uri.parse("tel:" + phone);
                        Intent dial = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(dial);
                    }
                }
                /*Mail To*/
                else if(url.contains("mailto:")){
                    // Rebuilt as 'mailto:' plus the part after the first colon and opened with
                    // ACTION_VIEW, so a mail app handles it.
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String mail = separated[1];

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("mailto:"+mail));
                        startActivity(intent);
                    }
                }
                /*Suggest*/
                else if(url.contains("suggest:")){
                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, bndlanimation);
                }
                /*Story Link*/
                else if(url.contains("story:")){
                    // Opens a fixed external page in another app, whatever follows 'story:'.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.coursehub.example/app-project?mobile_info=1&course_new=1"));
                    startActivity(intent);
                }
                /*Guide*/
                else if(url.contains("guide:")){
                    Intent i = new Intent(mActivity, GuideActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    // Started through the activity with request code 100, so the result goes to
                    // the activity's onActivityResult, not to this fragment's.
                    mActivity.startActivityForResult(i, 100, bndlanimation);
                }
                /*Event*/
                else if(url.equalsIgnoreCase("event:")){
                    Intent intent = new Intent(mActivity, EventActivity.class);
                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                }
                /*Detail Event*/
                else if(url.contains("event-detail:")){
                    String[] separated = url.split(":");
                    if(separated.length >= 2) {
                        String link = separated[1];

                        Intent intent = new Intent(mActivity, EventDetailActivity.class);
                        intent.putExtra("link",link);
                        Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                        startActivity(intent, bndlanimation);
                    }
                }
                /*Web Links: in-app pages stay in the WebView, others open externally*/
                else if(url.contains("http")){
                    // The contains('http') test is loose, so any unmatched URL containing those
                    // letters reaches here. A link stays in the WebView only if it contains
                    // mobile_info and isCourseHubPage accepts its scheme and host. The same page
                    // without mobile_info, or any other site, opens through ACTION_VIEW.
                    if(url.contains("mobile_info") && isCourseHubPage(Uri.parse(url))) {
                        view.loadUrl(url);
                    }else{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
                // True consumes every navigation, matched or not, so the WebView never follows a
                // link on its own; only the explicit view.loadUrl above loads in place.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished load, including reloads started by onResume and in-place
                // loads from the http branch, so the snapshot and reloadLink always describe the
                // latest page.
                super.onPageFinished(view, url);

                loadingDialog.hideLoadingScreenDialog(mActivity);

                // The page now on screen is the one onResume fetches and compares.
                reloadLink = url;

                // Wraps the inner HTML of the first coursecontent element in html tags.
                // evaluateJavascript runs asynchronously and delivers the result JSON-encoded, so
                // stringWvContent is set shortly after this method returns. The off-screen copy in
                // onResume uses the same script, which keeps the two values comparable.
                wvContent.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        stringWvContent = s;
                    }
                });

                // Restores the offset saved in onResume. On the first load scrollY is still 0, so
                // the page opens at the top.
                wvContent.scrollTo(0,scrollY);
            }
        });
    }

    /**
     * Accepts only http or https links whose host is the course domain itself or one of its
     * subdomains. A URL without a scheme or host, as parsed by Uri, is rejected outright.
     */
    private static boolean isCourseHubPage(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        // Locale.ROOT keeps lowercasing independent of the device language, so the comparisons
        // below behave the same under any locale.
        scheme = scheme.toLowerCase(Locale.ROOT);
        host = host.toLowerCase(Locale.ROOT);
        // The leading dot in the endsWith test requires a real subdomain boundary, so a host that
        // merely ends in the same letters is rejected; the bare domain passes the equals test
        // instead.
        return (scheme.equals("https") || scheme.equals("http"))
                && (host.equals("coursehub.example") || host.endsWith(".coursehub.example"));
    }

    /**
     * Asks the server which lesson belongs to a grammar product and opens that lesson's
     * introduction. The request runs in the background, and only its success callback acts.
     */
    private void grammarLearningProduct(String productLink) {
        /*Check Internet*/
        if(!checkInternetConnection(mActivity))
        {
            return;
        }

        HashMap<String,String> data = new HashMap<String, String>();

        HashMap<String,Object> dataUserInfo = helperFunction.getDataUserInfo(mActivity);

        // The endpoint travels in the same map as the request parameters, under the 'url' key.
        data.put("url","https://home.coursehub.example/api/grammar/product-learning");
        data.put("user_id",dataUserInfo.get("user_id").toString());
        data.put("login_token",dataUserInfo.get("login_token").toString());
        data.put("product_link",productLink);

        // A new dialog replaces the field, so from now on the timer, onPageFinished and onResume
        // show and hide this instance.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity,1);

        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // Hidden before parsing, so the loading screen goes away even when the reply is
                // not valid JSON.
                loadingDialog.hideLoadingScreenDialog(mActivity);

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // getInt throws JSONException when status_code is absent; the catch handles
                    // it, and nothing opens. Only status 1 together with a lesson_link opens the
                    // introduction, and every other reply is ignored. productLink is the method
                    // parameter captured by the listener.
                    int statusCode = jsonObject.getInt("status_code");
                    if(statusCode == 1){
                        /*Grammar Learning Introduction*/
                        if(jsonObject.has("lesson_link")) {
                            String lessonLink = jsonObject.getString("lesson_link");

                            Intent intent = new Intent(mActivity, IntroductionActivity.class);
                            intent.putExtra("lesson_link",lessonLink);
                            intent.putExtra("lesson_name","");
                            intent.putExtra("product_link",productLink);
                            Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, bndlanimation);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        baseAsyncTask.execute(data);
    }

    /**
     * Shows a full-screen, title-less, transparent dialog offering theory or exercise for one
     * lesson. The buttons read spCourseLink, spPartLink and spSystemType when tapped, not when the
     * dialog opens, so the values at that moment are sent. The link handlers clear the fields for
     * standalone lessons.
     */
    public void grammarChooseLearning(String lessonLink){
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature has to come before setContentView, because Android throws if a window
        // feature is requested after content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A transparent background and match-parent size let the layout cover the whole screen.
        // Tapping rlClose or rlDialog dismisses without opening anything.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnTheory = dialog.findViewById(R.id.btnTheory);
        Button btnExercise = dialog.findViewById(R.id.btnExercise);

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
                // Dismissed before the launch, so the dialog is gone when the user returns to this
                // fragment.
                dialog.dismiss();

                Intent intent = new Intent(mActivity, TheoryActivity.class);
                intent.putExtra("product_link","");
                intent.putExtra("lesson_link",lessonLink);
                intent.putExtra("lesson_name","");
                intent.putExtra("sp_course_link",spCourseLink);
                intent.putExtra("sp_part_link",spPartLink);
                intent.putExtra("sp_system_type",spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(mActivity, ExerciseActivity.class);
                intent.putExtra("product_link","");
                intent.putExtra("lesson_link",lessonLink);
                intent.putExtra("lesson_name","");
                intent.putExtra("sp_course_link",spCourseLink);
                intent.putExtra("sp_part_link",spPartLink);
                intent.putExtra("sp_system_type",spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        // The style is set just before show, so the dialog enters with that animation.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * Offers learning or testing for one lesson. Learning dismisses this dialog and opens the
     * theory/exercise chooser for the same lesson, carrying the study-path fields through
     * unchanged. Testing opens the grammar testing screen with the same extras directly.
     */
    public void grammarChooseTestingLearning(String lessonLink) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_testing_learning_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = dialog.findViewById(R.id.rlDialog);
        Button btnLearning = dialog.findViewById(R.id.btnLearning);
        Button btnTesting = dialog.findViewById(R.id.btnTesting);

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

                // Chains into the second chooser instead of launching a screen, so a learning path
                // from here takes two taps.
                grammarChooseLearning(lessonLink);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                intent.putExtra("product_link","");
                intent.putExtra("lesson_link",lessonLink);
                intent.putExtra("lesson_name","");
                intent.putExtra("sp_course_link",spCourseLink);
                intent.putExtra("sp_part_link",spPartLink);
                intent.putExtra("sp_system_type",spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent, bndlanimation);
            }
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    /**
     * On each return to the fragment, this checks whether the last page changed while the user was
     * away, and reloads the visible WebView only if it did.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Saves the offset first; if the comparison below triggers a reload, onPageFinished
        // scrolls back to it. While reloadLink is still empty, only this line takes effect.
        scrollY = wvContent.getScrollY();

        // Both conditions come from the last navigation and the last finished page. For example,
        // after the user taps 'grammar-exercise:', allowReload is false and the page is left as it
        // is.
        if (!reloadLink.isEmpty() && allowReload) {
            // An off-screen WebView fetches the same URL, so the visible page is not disturbed
            // unless its content changed.
            WebView wvClone = new WebView(mActivity);
            wvClone.loadUrl(reloadLink);
            // JavaScript must be on for the clone's evaluateJavascript snapshot to run the same
            // script as the visible page.
            wvClone.getSettings().setJavaScriptEnabled(true);
            wvClone.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    wvClone.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                            // Removes spaces and the word 'active' from both snapshots and ignores
                            // case, so spacing or 'active' markers alone do not count.
                            // 'class="item active"' and 'class="item"' both become 'class="item"'.
                            // Any other difference shows the loading screen and reloads the
                            // visible page, and that load's onPageFinished hides the screen and
                            // takes a new snapshot.
                            if(!stringWvContent.replace(" ","").replace("active","").equalsIgnoreCase(s.replace(" ","").replace("active",""))) {
                                /*Refresh Page*/
                                loadingDialog.loadingScreenDialog(mActivity,1);
                                wvContent.loadUrl(reloadLink);
                            }
                            // Destroyed whether or not a reload happened, so each clone serves a
                            // single comparison.
                            wvClone.destroy();
                        }
                    });
                }
            });
        }
    }

    /**
     * Called from onCreateView after addControls. Its body is empty, so all interaction is wired
     * in addControls.
     */
    private void addEvents(){

    }
}
