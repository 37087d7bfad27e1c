/*
 * Shows the main course screen as a WebView that loads the site's library page with the signed-in
 * user's id and token, and turns taps inside that page into native navigation. The WebViewClient
 * catches each requested link and decides whether coming back to this screen should refresh it. It
 * then matches the link against custom prefixes such as "store:", "product-grammar:" or
 * "studypathgrammartesting:" to start activities, open dialogs, switch tabs or hand off to
 * external apps. After every page load the course HTML is saved, and onResume uses it to reload
 * the visible page only when a fresh copy differs. The grammar dialogs read the inherited sp
 * fields, which the link handler sets or clears just before it opens them.
 */
package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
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
import com.solvolor.voca.Controller.TaskActivity.RemindActivity;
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
 * Builds on StudyPathLearningBaseFragment. mActivity, checkInternetConnection, the sp fields and
 * the choose*Learning methods used below are not declared in this class, so they come from that
 * base.
 */
public class MainCourseFragment extends StudyPathLearningBaseFragment {
    /**
     * The visible WebView. addControls configures it once, and onResume reloads it when the page
     * content has changed.
     */
    WebView wvContent;
    /**
     * Shared loading overlay. grammarLearningProduct replaces it with a new instance, and the
     * page-finish and resume handlers then act on whichever instance the field holds at that
     * moment.
     */
    LoadingDialog loadingDialog;

    HelperFunction helperFunction;
    Config config;
    /**
     * Set on every link the WebView tries to open and read by onResume. It starts false, so the
     * first resume after creation never reloads the page.
     */
    boolean allowReload = false;
    /**
     * Empty until addControls builds the library URL. onResume refuses to reload while it is still
     * empty.
     */
    String reloadLink = "";

    /**
     * Inflates the layout, then wires it. loadingDialog must exist before addControls runs,
     * because addControls shows the overlay straight away.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_course_fragment, container, false);

        loadingDialog = new LoadingDialog();

        addControls(view);
        addEvents();
        return view;
    }

    private void addEvents() {

    }

    /**
     * Sets up the WebView and its link handling. It must run after the view is inflated, because
     * it looks up wvContent in rootView.
     */
    private void addControls(View rootView) {
        helperFunction = new HelperFunction();
        config = new Config();

        // Shows the overlay right away. The timer below hides it after 3000 ms whether or not the
        // page has finished, and onPageFinished can hide it sooner. The timer is kept in
        // TestingActivity's static clockTimer field, so it replaces whatever timer that field
        // held.
        loadingDialog.loadingScreenDialog(mActivity, 2);

        //TẮT LOADING SAU 3 GIÂY
        TestingActivity.clockTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                loadingDialog.hideLoadingScreenDialog(mActivity);
            }
        }.start();

        // getDataUserInfo returns a map holding at least "user_id" and "login_token". Both values
        // are turned into strings and placed in the query of the library URL.
        HashMap<String,Object> data = helperFunction.getDataUserInfo(mActivity);
        String user_id = data.get("user_id").toString();
        String login_token = data.get("login_token").toString();

        // JavaScript is switched on because the handlers below run evaluateJavascript on this
        // view. A text zoom of 100 keeps the page at its own font size whatever the system setting
        // is.
        wvContent = rootView.findViewById(R.id.wvContent);

        //ENABLE JAVASCRIPT
        wvContent.getSettings().setJavaScriptEnabled(true);

        //SET ZOOM CHO WEBVIEW
        wvContent.getSettings().setTextZoom(100);

        // Kept so onResume can reload the page when the user comes back
        reloadLink = "https://www.learnsite.example/library?mobile_info=1&v3=1&course_new=1&captcha=true&login_dialog=true&store=1&guide=true&app=1&app_new=1&new=1&device=android&user_id=" + user_id + "&login_token=" + login_token;
        // The same reloadLink is later loaded into a hidden WebView in onResume, so that both
        // copies of the HTML come from one URL.
        wvContent.loadUrl(reloadLink);
        wvContent.setWebViewClient(new WebViewClient() {
            // Handles every link the page tries to open and always returns true, so the WebView
            // never follows a link on its own. Only the http branch at the end calls view.loadUrl.
            // A link that matches no branch does nothing. The first block sets allowReload, and
            // the long else-if chain then runs at most one action. Because the chain tests with
            // contains, a link that matches two prefixes runs the earlier branch.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The whole request URL as a string. The custom prefixes below are matched
                // anywhere inside it, not only at the start.
                final String link = request.getUrl().toString();

                // Matched by exact, case-sensitive equality through List.contains. For example
                // "vip:" matches, while "VIP:" and "vip:gold" do not.
                String[] vip_pages = {"vip:", "premium:", "skills:", "student:", "work:", "order:", "study-path:", "communicative:", "certificate:", "toeic:", "ielts:"};
                //NẾU LINK KHÔNG PHẢI STUDY_PATH THÌ SẼ BỎ QUA KHÔNG LOAD LẠI
                if (link.contains("/study-path") || link.contains("studypath")) {
                    // Study-path pages refresh when the user returns. For example
                    // "studypathgrammartesting:abc-2" contains "studypath" and sets this to true,
                    // even though that link opens a native screen.
                    allowReload = true;
                }
                //LINK HỌC THEO TỪNG HỆ THỐNG THÌ KHÔNG LOAD LẠI
                else if (link.contains("vocabulary") || link.contains("grammar") || link.contains("sentence") || link.contains("pronunciation") || link.contains("natural")) {
                    allowReload = false;
                }
                else if (Arrays.asList(vip_pages).contains(link))
                    allowReload = false;
                else
                    allowReload = true;

                // Strips only the prefix and passes on everything after it, colons included. For
                // example "library-course:a:b" gives "a:b" to CourseActivity.
                if (link.contains("library-course:")) {
                    String course_link = link.replace("library-course:","");
                    Intent intent = new Intent(mActivity,CourseActivity.class);
                    intent.putExtra("course_link",course_link);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    startActivity(intent,animation);
                }
                //LOGOUT NGƯỜI DÙNG
                else if (link.equalsIgnoreCase("logout:")) {
                    // Requires the fragment to be hosted by MainLayoutActivity, because the cast
                    // throws ClassCastException otherwise. The same holds for the login and
                    // captcha branches below.
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.logout();
                }
                //YÊU CẦU ĐĂNG NHẬP
                else if(link.contains("login-message:")) {
                    //CHUYỂN SANG MÀN HÌNH ĐĂNG NHẬP VỚI THÔNG BÁO BẮT ĐĂNG NHẬP
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.loginDialog();
                }
                //CAPTCHA THÀNH CÔNG
                else if (link.equalsIgnoreCase("captcha-success:")) {
                    MainLayoutActivity mainLayoutActivity = (MainLayoutActivity) mActivity;
                    mainLayoutActivity.checkCaptchaRight();
                }
                //MUA KHÓA TOEIC, IELTS
                else if (link.contains("buy-course-toeic:") || link.contains("buy-course-ielts:"))
                {
                    // split(":") puts the text after the first colon in arr_data[1]. For example
                    // "buy-course-toeic:basic" gives "basic", passed as course_slug with an empty
                    // course_type. Setting allowReload to false here overrides the classification
                    // above, so the page is not refreshed after the store screen.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        allowReload = false;
                        Intent i = new Intent(mActivity, StoreStudyPathActivity.class);
                        i.putExtra("course_type", "");
                        i.putExtra("course_slug", arr_data[1]);
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(i, animation);
                    }
                }
                //MUA LỘ TRÌNH
                else if (link.contains("buy-study-path:")) {
                    // Unlike the TOEIC/IELTS branch, the segment after the colon is sent as
                    // course_type and course_slug is left empty. For example "buy-study-path:pro"
                    // sends course_type "pro".
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        allowReload = false;
                        Intent i = new Intent(mActivity, StoreCourseActivity.class);
                        i.putExtra("course_type", arr_data[1]);
                        i.putExtra("course_slug", "");
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(i, animation);
                    }
                }
                //MUA KHÓA KỸ NĂNG
                else if (link.contains("buy-course-skills:")) {
                    // Opens the VIP store screen with the segment after the colon as course_type.
                    // It turns off the refresh on return, like the other buy branches.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        allowReload = false;
                        Intent i = new Intent(mActivity, StoreVipActivity.class);
                        i.putExtra("course_type", arr_data[1]);
                        i.putExtra("course_slug", "");
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(i, animation);
                    }
                }
                //CLICK SẢN PHẨM CỬA HÀNG
                else if (link.contains("store-detail:")) {
                    // Passes only the first segment after the colon as the product link. For
                    // example "store-detail:item" gives "item". Any later colon-separated part is
                    // dropped.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {

                        Intent i = new Intent(mActivity, StoreDetailActivity.class);
                        i.putExtra("link",arr_data[1]);
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(i, animation);
                    }
                }
                //MỞ MÀN HÌNH XP
                else if (link.equalsIgnoreCase("xp:")) {
                    // "xp:" and the other exact-match links below use equalsIgnoreCase, so "XP:"
                    // works too. Extra text after the colon makes the link skip this branch.
                    Intent intent = new Intent(mActivity, XPActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                }
                //MỞ MÀN HÌNH STREAK
                else if(link.equalsIgnoreCase("streak:")) {
                    // Started through the host activity with request code 100, so the result goes
                    // to the activity's onActivityResult and not to this fragment.
                    Intent intent = new Intent(mActivity, StreakActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivityForResult(intent,100,animation);
                }
                //MỞ MÀN HÌNH NHẮC NHỞ
                else if(link.equalsIgnoreCase("remind:")) {
                    // Opens the reminder screen from the host activity with the slide-in
                    // animation.
                    Intent intent = new Intent(mActivity, RemindActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                }
                //MỞ MÀN HÌNH ME
                else if(link.equalsIgnoreCase("me:")) {
                    // Opens the profile screen from the host activity with the slide-in animation.
                    Intent intent = new Intent(mActivity, MeActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                }
                else if (link.equalsIgnoreCase("ept-result:")) {
                    // The EPT result and test screens also turn off the refresh on return, which
                    // overrides the classification made at the top of this method.
                    allowReload = false;
                    Intent intent = new Intent(mActivity, EptResultActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                }
                //MỞ BÀI KIỂM TRA EPT
                else if (link.equalsIgnoreCase("ept:")) {
                    // Starts the EPT introduction, and the page stays as it is when the user comes
                    // back.
                    allowReload = false;
                    Intent intent = new Intent(mActivity, EptIntroActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                }
                //MỞ TỪ
                else if (link.equalsIgnoreCase("pin-word:")) {
                    // Opens the pinned-word community screen, and the page stays as it is when the
                    // user comes back.
                    allowReload = false;
                    Intent intent = new Intent(mActivity, LibraryVocabularyCommunityActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                }
                //MỞ HỌC NGAY
                else if (link.contains("grammar-learning-now:")) {
                    // Product lessons need a network lookup before a screen can be chosen, so this
                    // branch hands over to grammarLearningProduct instead of starting an activity.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        String product_link = arr_data[1];
                        grammarLearningProduct(product_link);
                    }
                }
                //MỞ INTRODUCTION CHO NGỮ PHÁP
                else if (link.contains("grammar-introduction:")) {
                    // The segment after the colon is passed as lesson_link, even though the local
                    // name says lesson_id. product_link and lesson_name go out empty.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        String lesson_id = arr_data[1];
                        Intent intent = new Intent(mActivity, IntroductionActivity.class);
                        intent.putExtra("product_link","");
                        intent.putExtra("lesson_link",lesson_id);
                        intent.putExtra("lesson_name","");
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,animation);
                    }
                }
                //LỰA CHỌN LÝ THUYẾT VÀ LUYỆN TẬP
                else if (link.contains("grammar-exercise:")) {
                    // Clears the three sp fields before the dialog opens. Otherwise values left by
                    // an earlier studypath exercise link would be sent along with this plain
                    // lesson.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        String lesson_id = arr_data[1];
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseLearning(lesson_id);
                    }
                }
                //LỰA CHỌN HỌC HAY LUYỆN TẬP
                else if (link.contains("grammar-exercised:")) {
                    // Clears the sp fields in the same way, then opens the two-way dialog whose
                    // "learning" choice leads into grammarChooseLearning.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        String lesson_id = arr_data[1];
                        spCourseLink = "";
                        spPartLink = "";
                        spSystemType = "";
                        grammarChooseTestingLearning(lesson_id);
                    }
                }
                //TESTING
                else if (link.contains("grammar-testing:")) {
                    // The fully qualified name picks the grammar TestingActivity rather than the
                    // imported vocabulary TestingActivity of the same simple name.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        String lesson_id = arr_data[1];
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                        intent.putExtra("product_link","");
                        intent.putExtra("lesson_link",lesson_id);
                        intent.putExtra("lesson_name","");
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,animation);
                    }
                }
                //KẾT QUẢ
                else if (link.contains("grammar-result:")) {
                    // Opens the grammar result screen for the lesson named after the colon, with
                    // empty product link and lesson name.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        String lesson_id = arr_data[1];
                        Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity.class);
                        intent.putExtra("product_link","");
                        intent.putExtra("lesson_link",lesson_id);
                        intent.putExtra("lesson_name","");
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                        startActivity(intent,animation);
                    }
                }
                //CLICK SẢN PHẨM
                else if (link.contains("product-vocabulary:") || link.contains("product-grammar:") || link.contains("product-pronunciation:") || link.contains("product-sentence:") || link.contains("product-natural:")) {

                    // system_type starts as "vocabulary", but the outer condition ensures one of
                    // the five checks below always assigns it. The first prefix found wins.
                    String product_link, system_type = "vocabulary";
                    if (link.contains("product-vocabulary:")) {
                        system_type = "vocabulary";
                    }
                    else if (link.contains("product-grammar:")) {
                        system_type = "grammar";
                    }
                    else if (link.contains("product-pronunciation:")) {
                        system_type = "pronunciation";
                    }
                    else if (link.contains("product-sentence:")) {
                        system_type = "sentence";
                    }
                    else if (link.contains("product-natural:")) {
                        system_type = "natural";
                    }

                    //TÁCH TYPE NON LEARN RA
                    String overall_link = link.replace("product-vocabulary:", "").replace("product-grammar:", "").replace("product-pronunciation:", "").replace("product-sentence:", "").replace("product-natural:", "");
                    // The trailing "-N" flag is split off at the last dash. For example
                    // "product-grammar:basic-tenses-1" becomes overall_link "basic-tenses-1",
                    // product_link "basic-tenses" and is_non_learn "1". Dashes inside the product
                    // link survive because only the last dash is used.
                    int dash_position = overall_link.lastIndexOf("-");
                    product_link = overall_link.substring(0,dash_position);
                    String is_non_learn = overall_link.substring(dash_position+1);

                    //CHECK NẾU ĐÃ HỌC RỒI THÌ SẼ CHUYỂN SANG MÀN COURSE DETAIL BÌNH THƯỜNG
                    if (is_non_learn.equalsIgnoreCase("1")) {
                        // A flag of "1" opens the learning screen of the matching system. Any
                        // other flag value falls through to the introduction or not-learned
                        // screens in the else block.
                        if (system_type.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("topic_name", "");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, animation);
                        }
                        else if (system_type.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, animation);
                        }
                        else if (system_type.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, animation);
                        }
                        else if (system_type.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, animation);
                        }
                        else if (system_type.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity.class);
                            intent.putExtra("product_link", product_link);
                            intent.putExtra("product_name", "");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent, animation);
                        }
                    }
                    else {
                        // The user has not learned the product yet, so each system opens its
                        // introduction screen; vocabulary opens its not-learned detail screen
                        // instead.
                        if (system_type.equalsIgnoreCase("vocabulary")) {
                            Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                            intent.putExtra("product_link",product_link);
                            intent.putExtra("topic_name","");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent,animation);
                        }
                        else if (system_type.equalsIgnoreCase("grammar")) {
                            Intent intent = new Intent(mActivity, ProductIntroductionActivity.class);
                            intent.putExtra("product_link",product_link);
                            intent.putExtra("product_name","");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent,animation);
                        }
                        else if (system_type.equalsIgnoreCase("pronunciation")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link",product_link);
                            intent.putExtra("product_name","");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent,animation);
                        }
                        else if (system_type.equalsIgnoreCase("sentence")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link",product_link);
                            intent.putExtra("product_name","");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent,animation);
                        }
                        else if (system_type.equalsIgnoreCase("natural")) {
                            Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity.class);
                            intent.putExtra("product_link",product_link);
                            intent.putExtra("product_name","");
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent,animation);
                        }
                    }
                }
                //INTRODUCTION
                else if (link.contains("studypathsentencelearningintroduction:")) {
                    // Every studypath link below uses the same layout: the part after the prefix
                    // is split at its last dash into the course link and the part link. For
                    // example "studypathsentencetesting:ielts-basic-3" gives course "ielts-basic"
                    // and part "3". Each activity also gets the system type as sp_system_type.
                    String course_plan_lesson = link.replace("studypathsentencelearningintroduction:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","sentence");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //LỰA CHỌN LÝ THUYẾT VÀ LUYỆN TẬP
                else if (link.contains("studypathsentencelearningexercise:")) {
                    // Unlike the other studypath branches, the exercise links store the pair in
                    // the inherited sp fields and call the inherited chooser. The dialog buttons
                    // it shows then read those fields.
                    String course_plan_lesson = link.replace("studypathsentencelearningexercise:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);

                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "sentence";

                    chooseSentenceLearning();
                }
                //TESTING
                else if (link.contains("studypathsentencetesting:")) {
                    // Opens the sentence testing screen for the course and part split from the
                    // link.
                    String course_plan_lesson = link.replace("studypathsentencetesting:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","sentence");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //KẾT QUẢ VIẾT
                else if (link.contains("studypathsentencetestingresult:")) {
                    // Opens the sentence result screen for the course and part split from the
                    // link.
                    String course_plan_lesson = link.replace("studypathsentencetestingresult:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","sentence");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //INTRODUCTION NGỮ PHÁP
                else if (link.contains("studypathgrammarlearningintroduction:")) {
                    // Opens the grammar introduction screen with the course and part split from
                    // the link and "grammar" as the system type.
                    String course_plan_lesson = link.replace("studypathgrammarlearningintroduction:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","grammar");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //LỰA CHỌN LÝ THUYẾT VÀ LUYỆN TẬP
                else if (link.contains("studypathgrammarlearningexercise:")) {
                    // Stores the pair in the sp fields as a grammar study path, then calls the
                    // inherited chooseGrammarLearning.
                    String course_plan_lesson = link.replace("studypathgrammarlearningexercise:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);

                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "grammar";

                    chooseGrammarLearning();
                }
                //TESTING NGỮ PHÁP
                else if (link.contains("studypathgrammartesting:")) {
                    // Opens the grammar testing screen for the course and part split from the
                    // link.
                    String course_plan_lesson = link.replace("studypathgrammartesting:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","grammar");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //KẾT QUẢ NGỮ PHÁP
                else if (link.contains("studypathgrammartestingresult:")) {
                    // Opens the grammar result screen for the course and part split from the link.
                    String course_plan_lesson = link.replace("studypathgrammartestingresult:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, ResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","grammar");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //INTRODUCTION PHÁT ÂM
                else if (link.contains("studypathpronunciationlearningintroduction:")) {
                    // Opens the pronunciation introduction screen with "pronunciation" as the
                    // system type.
                    String course_plan_lesson = link.replace("studypathpronunciationlearningintroduction:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","pronunciation");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //LỰA CHỌN LÝ THUYẾT VÀ LUYỆN TẬP PHÁT ÂM
                else if (link.contains("studypathpronunciationlearningexercise:")) {
                    // Stores the pair in the sp fields as a pronunciation study path, then calls
                    // the inherited choosePronunciationLearning.
                    String course_plan_lesson = link.replace("studypathpronunciationlearningexercise:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);

                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "pronunciation";

                    choosePronunciationLearning();
                }
                //TESTING PHÁT ÂM
                else if (link.contains("studypathpronunciationtesting:")) {
                    // Opens the pronunciation testing screen for the course and part split from
                    // the link.
                    String course_plan_lesson = link.replace("studypathpronunciationtesting:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","pronunciation");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //KẾT QUẢ PHÁT ÂM
                else if (link.contains("studypathpronunciationtestingresult:")) {
                    // Opens the pronunciation result screen for the course and part split from the
                    // link.
                    String course_plan_lesson = link.replace("studypathpronunciationtestingresult:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","pronunciation");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //BÀI HỌC NATURAL
                else if (link.contains("studypathnaturallessondetail:")) {
                    // The natural system has a single lesson-detail link, which goes to its
                    // introduction screen.
                    String course_plan_lesson = link.replace("studypathnaturallessondetail:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","natural");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //MỞ FILTER
                else if (link.contains("studypathvocabularyfilterdata:")) {
                    // Opens the vocabulary filter screen for the course and part split from the
                    // link.
                    String course_plan_lesson = link.replace("studypathvocabularyfilterdata:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, FilterActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","vocabulary");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //LỰA CHỌN HỌC HAY LUYỆN TẬP
                else if (link.contains("studypathvocabularylearning:")) {
                    // Stores the pair in the sp fields as a vocabulary study path, then calls the
                    // inherited chooseVocabularyLearning.
                    String course_plan_lesson = link.replace("studypathvocabularylearning:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);

                    spCourseLink = course_link;
                    spPartLink = part_link;
                    spSystemType = "vocabulary";

                    chooseVocabularyLearning();
                }
                else if (link.contains("studypathvocabularytesting:")) {
                    // This one opens the imported vocabulary TestingActivity, the class whose
                    // static timer addControls sets.
                    String course_plan_lesson = link.replace("studypathvocabularytesting:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, TestingActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","vocabulary");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                else if (link.contains("studypathvocabularytestingresult:")) {
                    // Opens the vocabulary result screen for the course and part split from the
                    // link.
                    String course_plan_lesson = link.replace("studypathvocabularytestingresult:","");
                    int dash_position = course_plan_lesson.lastIndexOf("-");
                    String course_link = course_plan_lesson.substring(0,dash_position);
                    String part_link = course_plan_lesson.substring(dash_position+1);
                    Intent intent = new Intent(mActivity, TestingResultActivity.class);
                    intent.putExtra("sp_course_link", course_link);
                    intent.putExtra("sp_part_link", part_link);
                    intent.putExtra("sp_system_type","vocabulary");
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //MỞ CHẾ ĐỘ HỌC CEFR
                else if(link.contains("study-path-cefr:")) {
                    // Sends the segment after the colon as course_slug. For example
                    // "study-path-cefr:a1" gives "a1".
                    String[] arr_data = link.split(":");
                    Intent intent = new Intent(mActivity,StudyPathCourseActivity.class);
                    intent.putExtra("course_slug",arr_data[1]);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //MỞ CHẾ ĐỘ HỌC
                else if (link.contains("course-study-path:")) {
                    // Opens the study-path screen with the segment after the colon as course_slug.
                    String[] arr_data = link.split(":");
                    Intent intent = new Intent(mActivity,StudyPathActivity.class);
                    intent.putExtra("course_slug",arr_data[1]);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //MỞ KHÓA KỸ NĂNG
                else if (link.contains("course-skills:")) {
                    // Opens the skills course screen with the segment after the colon as
                    // course_slug.
                    String[] arr_data = link.split(":");
                    Intent intent = new Intent(mActivity,SkillsCourseActivity.class);
                    intent.putExtra("course_slug",arr_data[1]);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                else if (link.equalsIgnoreCase("premium:")) {
                    // "premium:" is also listed in vip_pages. This branch comes first, so that
                    // link opens PremiumActivity and never reaches the VIPActivity branch below.
                    Intent intent = new Intent(mActivity,PremiumActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    startActivity(intent,animation);
                }
                //MUA GÓI VIP
                else if (Arrays.asList(vip_pages).contains(link)) {
                    // Reached by any exact vip_pages entry except "premium:". These use the
                    // zoom-in animation instead of the slide-in.
                    Intent intent = new Intent(mActivity, VIPActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, animation);
                }
                //MỞ HỌC BỔNG
                else if (link.equalsIgnoreCase("scholarship:")) {
                    // Opens the scholarship screen with the zoom-in animation.
                    Intent intent = new Intent(mActivity, ScholarshipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, animation);
                }
                //MỞ GIÁO VIÊN
                else if (link.equalsIgnoreCase("teachership:")) {
                    // Opens the teachership screen with the zoom-in animation.
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, animation);
                }
                //MỞ ĐỐI TÁC
                else if (link.equalsIgnoreCase("partnership:")) {
                    // Opens the partnership screen with the zoom-in animation.
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent, animation);
                }
                //MỞ CỬA HÀNG
                else if (link.contains("store-page:")) {
                    // Switches the host activity's TabLayout instead of starting a screen. This
                    // requires a view with id tabLayout that has at least four tabs in the host
                    // activity.
                    TabLayout tabLayout = (TabLayout) mActivity.findViewById(R.id.tabLayout); //reference tablayout by id
                    tabLayout.getTabAt(3).select(); //move to 4th tab(package, the store)
                }
                //MỞ SỰ KIỆN
                else if (link.contains("event-page:")) {
                    // No tab holds the events any more: open the events screen
                    mActivity.startActivity(new Intent(mActivity, EventActivity.class));
                }
                //MỞ CỬA HÀNG
                else if (link.equalsIgnoreCase("store:")) {
                    // The exact "store:" link opens the store home. This test must come before the
                    // contains("store:") branch below, which would otherwise catch it.
                    Intent intent = new Intent(mActivity,StoreActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    startActivity(intent,animation);
                }
                else if (link.contains("store:")) {
                    // A store link that carries a type, such as "store:vip", opens the course
                    // store with that type as course_type.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        Intent i = new Intent(mActivity, StoreCourseActivity.class);
                        i.putExtra("course_type", arr_data[1]);
                        i.putExtra("course_slug", "");
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(i, animation);
                    }
                }
                //NẾU LÀ CLICK MUA VIP
                else if (link.contains("store-vip:")) {
                    // Opens the VIP store with the segment after the colon as course_type.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        Intent i = new Intent(mActivity, StoreVipActivity.class);
                        i.putExtra("course_type", arr_data[1]);
                        i.putExtra("course_slug", "");
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(i, animation);
                    }
                }
                //NẾU LÀ TEL, EMAIL
                else if (link.contains("tel:")) {
                    // Only the first segment after the colon is kept and handed to the dialer,
                    // which opens it for the user to confirm. For example "tel:0123" opens the
                    // dialer with 0123.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        Uri number = Uri.parse("tel:" + arr_data[1]);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
                        startActivity(callIntent);
                    }
                }
                else if (link.contains("mailto:")) {
                    // Rebuilds a mailto URI from the first segment after the colon and hands it to
                    // whatever app handles ACTION_VIEW.
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {
                        Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                        emailIntent.setData(Uri.parse("mailto:" + arr_data[1]));
                        startActivity(emailIntent);
                    }
                }
                //GỬI GÓP Ý
                else if (link.contains("suggest:")) {
                    // Opens the feedback screen with the zoom-in animation.
                    Intent intent = new Intent(mActivity, SuggestActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    startActivity(intent, animation);
                }
                //NẾU LÀ CLICK VÀO APP NHẠC
                else if (link.contains("vocamusic:") || link.contains("voca-music:")) {
                    // Opens the app store listing with ACTION_VIEW, leaving the choice of app to
                    // the system.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.example.musicapp"));
                    startActivity(intent);
                }
                //NẾU LÀ CLICK VÀO APP KIDS
                else if (link.contains("vocasuperkids:") || link.contains("voca-superkids:")) {
                    // Opens the app store page for the kids app with ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://apps.apple.com/app/kids-app/id1000000000"));
                    startActivity(intent);
                }
                //NẾU LÀ VỀ CÂU CHUYỆN DỰ ÁN
                else if (link.contains("about-voca:") || link.contains("story:")) {
                    // These site pages open in a Custom Tab, outside this WebView, so the page
                    // state here is kept.
                    Uri param = Uri.parse("https://www.learnsite.example/voca-project?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, param);
                }
                //MỞ MÀN HÌNH CỘNG ĐỒNG
                else if (link.contains("community:")) {
                    // Opens the community page in a Custom Tab.
                    Uri param = Uri.parse("https://www.learnsite.example/community?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, param);
                }
                //MỞ SẢN PHẨM
                else if (link.contains("products:")) {
                    // Opens the products page in a Custom Tab.
                    Uri param = Uri.parse("https://www.learnsite.example/products?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, param);
                }
                //MỞ MÀN HÌNH MEDIA
                else if (link.contains("media:")) {
                    // Opens the media page in a Custom Tab.
                    Uri param = Uri.parse("https://www.learnsite.example/media?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, param);
                }
                //MỞ PHƯƠNG PHÁP HỌC
                else if (link.contains("method:")) {
                    // Opens the learning method page in a Custom Tab.
                    Uri param = Uri.parse("https://www.learnsite.example/method?mobile_info=1");
                    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(mActivity, param);
                }
                //MỞ MÀN HÌNH HƯỚNG DẪN
                else if (link.contains("guide:")) {
                    // Like the streak screen, the guide is started for a result with request code
                    // 100 through the host activity.
                    Intent intent = new Intent(mActivity, GuideActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivityForResult(intent,100,animation);
                }
                //MỞ MÀN HÌNH SỰ KIỆN
                else if (link.equalsIgnoreCase("event:")) {
                    // The exact "event:" link opens the event list. It must be tested before the
                    // contains("event:") branch below, which takes links that carry an event link.
                    Intent intent = new Intent(mActivity, EventActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent,animation);
                }
                //NẾU LÀ CLICK SỰ KIỆN
                else if (link.contains("event:")) {
                    // Passes the first segment after the colon to the event detail screen. For
                    // example "event:summer" gives "summer".
                    String[] arr_data = link.split(":");
                    if (arr_data.length >= 2) {

                        Intent i = new Intent(mActivity, EventDetailActivity.class);
                        i.putExtra("link", arr_data[1]);
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        startActivity(i, animation);
                    }
                }
                //CÒN LẠI LÀ CLICK VÀO LINK
                else if (link.contains("http")) {
                    //NẾU LINK CÓ MOBILE_INFO THÌ VẪN SẼ LOAD NGAY TRONG APP
                    if (link.contains("mobile_info") && isSiteUrl(request.getUrl())) {
                        // Stays in this WebView only when the link asks for mobile_info and
                        // isSiteUrl accepts the parsed URI. Any other http link, including a site
                        // page without mobile_info, goes to an external browser.
                        view.loadUrl(link);
                    }
                    else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        startActivity(browserIntent);
                    }
                }

                // Returning true keeps the WebView from loading the request itself, including for
                // the custom prefixes, which are not real URLs.
                return true;
            }

            // After every page load in the visible WebView, hides the overlay, saves the course
            // HTML and restores the scroll position recorded in onResume.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Hides the overlay started in addControls, or the one onResume shows before a
                // reload.
                loadingDialog.hideLoadingScreenDialog(mActivity);

                //LƯU LẠI HTML NỘI DUNG KHÓA HỌC
                wvContent.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String html) {
                                // evaluateJavascript hands back the result as a JSON-encoded
                                // string. The copy in onResume is read the same way, so both sides
                                // of its comparison match in format.
                                stringWvContent = html;
                            }
                        });

                // scrollY is 0 on the first load and holds the position captured in onResume, so a
                // reload keeps the user's place.
                wvContent.scrollTo(0,scrollY);
            }
        });
    }

    private static boolean isSiteUrl(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null)
            return false;
        if (!scheme.equalsIgnoreCase("https") && !scheme.equalsIgnoreCase("http"))
            return false;
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("learnsite.example") || host.endsWith(".learnsite.example");
    }

    //LẤY BÀI HỌC NGỮ PHÁP CỦA SẢN PHẨM ĐỂ HỌC NGAY
    private void grammarLearningProduct(final String product_link) {
        // Returns without showing the overlay or making a request when checkInternetConnection
        // reports no connection.
        if (!checkInternetConnection(mActivity))
            return;

        // The request target goes in under the "url" key next to the form values, so BaseAsyncTask
        // reads both the endpoint and the data from one map.
        HashMap<String,Object> parrams = new HashMap<>();
        HashMap<String,Object> userData = helperFunction.getDataUserInfo(mActivity);
        parrams.put("url", "https://home.learnsite.example/api/grammar/product-learning");
        parrams.put("user_id",userData.get("user_id").toString());
        parrams.put("login_token",userData.get("login_token").toString());
        parrams.put("product_link",product_link);

        // Replaces the shared loadingDialog field, so later hide calls in this fragment act on
        // this new instance.
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(mActivity,1);
        BaseAsyncTask task = new BaseAsyncTask(mActivity,false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            // Runs when the download succeeds. The overlay is hidden first, so a parse error does
            // not leave it on screen.
            @Override
            public void dataDownloadedSuccessfully(String data) {
                loadingDialog.hideLoadingScreenDialog(mActivity);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only status_code 1 together with a lesson_link field opens the lesson. Any
                    // other reply closes the overlay and does nothing more.
                    if (jsonObject.getInt("status_code") == 1) {
                        //KIỂM TRA NẾU NÓ CÓ LESSON LINK THÌ CHO HỌC LUÔN
                        if (jsonObject.has("lesson_link")) {
                            // The lesson opens with its introduction, and the product link goes
                            // along so that screen knows the product.
                            String lesson_link = jsonObject.getString("lesson_link");
                            Intent intent = new Intent(mActivity, IntroductionActivity.class);
                            intent.putExtra("lesson_link",lesson_link);
                            intent.putExtra("lesson_name","");
                            intent.putExtra("product_link",product_link);
                            Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                            mActivity.startActivity(intent,animation);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the user sees the overlay close with
                    // no screen change.
                    e.printStackTrace();
                }
            }
        });
        task.execute(parrams);
    }

    /**
     * Shows a full-screen dialog that offers theory or exercises for one grammar lesson. Both
     * buttons send lesson_link together with the current sp fields, so callers set or clear those
     * fields before calling this.
     */
    public void grammarChooseLearning(final String lesson_link) {
        final Dialog dialog = new Dialog(mActivity);
        // The title feature has to be requested before setContentView; Android throws if it is
        // requested afterwards.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_learning_dialog);

        // The transparent background and MATCH_PARENT size let the layout's own rlDialog fill the
        // screen and act as the tap-outside area.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // rlClose and rlDialog both only dismiss. A tap anywhere on the backdrop closes the dialog
        // without choosing.
        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnTheory = (Button) dialog.findViewById(R.id.btnTheory);
        Button btnExercise = (Button) dialog.findViewById(R.id.btnExercise);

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
        // Each choice dismisses the dialog before starting its activity, so the dialog is not left
        // open behind the new screen.
        btnTheory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity,TheoryActivity.class);
                intent.putExtra("product_link","");
                intent.putExtra("lesson_link",lesson_link);
                intent.putExtra("lesson_name","");
                // The sp fields are passed as they currently stand. The grammar-exercise: branch
                // clears them first, so only a studypath exercise link passes its values on.
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent,animation);
            }
        });
        // Opens the exercise screen with the same extras as the theory button.
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity,ExerciseActivity.class);
                intent.putExtra("product_link","");
                intent.putExtra("lesson_link",lesson_link);
                intent.putExtra("lesson_name","");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent,animation);
            }
        });

        // The animation style is set on the window attributes before show, so it already applies
        // to the opening transition.
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }

    //LỰA CHỌN HỌC HAY LUYỆN TẬP NGỮ PHÁP TRÊN CHẾ ĐỘ HỌC
    public void grammarChooseTestingLearning(final String lesson_link) {
        // Offers learning or testing. Learning chains into grammarChooseLearning with the same
        // lesson_link, so the user makes a second choice there. It is built and sized the same way
        // as that dialog.
        final Dialog dialog = new Dialog(mActivity);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.grammar_testing_learning_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        RelativeLayout rlClose = (RelativeLayout) dialog.findViewById(R.id.rlClose);
        RelativeLayout rlDialog = (RelativeLayout) dialog.findViewById(R.id.rlDialog);
        Button btnLearning = (Button) dialog.findViewById(R.id.btnLearning);
        Button btnTesting = (Button) dialog.findViewById(R.id.btnTesting);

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
        // Dismisses this dialog first, so only the second chooser remains on screen.
        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                grammarChooseLearning(lesson_link);
            }
        });
        // Goes straight to the grammar test, passing the sp fields as they stand, which the
        // grammar-exercised: branch has just cleared.
        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity.class);
                intent.putExtra("product_link","");
                intent.putExtra("lesson_link",lesson_link);
                intent.putExtra("lesson_name","");
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,R.anim.anim_static).toBundle();
                startActivity(intent,animation);
            }
        });

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.dialogTopAnimation;
        dialog.show();
    }


    /**
     * Scroll offset captured in onResume and restored in onPageFinished.
     */
    int scrollY = 0;
    //HTML CŨ NHẬN ĐƯỢC
    String stringWvContent = "";
    /**
     * Records the scroll position, then, when the last intercepted link allowed it, loads
     * reloadLink into a hidden WebView. It compares that page's course HTML with stringWvContent
     * after removing every space and every "active" from both. Only a difference shows the overlay
     * and reloads the visible page, so changes in spacing or in active markers alone never cause a
     * reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, even when no reload follows, so the next onPageFinished scrolls
        // back to this offset.
        scrollY = wvContent.getScrollY();
        // The reloadLink test skips the check until addControls has built the URL, and allowReload
        // holds the choice made for the last link the user tapped.
        if (!reloadLink.isEmpty() && allowReload) {
            // The hidden copy is never attached to the layout. It is only used to fetch fresh HTML
            // without disturbing what the user sees.
            final WebView wvClone = new WebView(mActivity);
            wvClone.loadUrl(reloadLink);
            wvClone.getSettings().setJavaScriptEnabled(true);
            // The client is set after loadUrl, so the comparison runs from that page's
            // onPageFinished.
            wvClone.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    //LẤY HTML NỘI DUNG KHÓA HỌC MỚI
                    wvClone.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('coursecontent')[0].innerHTML+'</html>'); })();",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String html) {
                                    //NẾU HTML MỚI KHÁC HTML CŨ THÌ MỚI RELOAD
                                    if (!stringWvContent.replace(" ","").replace("active","").equalsIgnoreCase(html.replace(" ","").replace("active","")))
                                    {
                                        // The overlay shown here is hidden again by the visible
                                        // WebView's onPageFinished once the reload completes.
                                        loadingDialog.loadingScreenDialog(mActivity,1);
                                        wvContent.loadUrl(reloadLink);
                                    }
                                    // The hidden WebView is destroyed after one comparison,
                                    // whether or not a reload was started.
                                    wvClone.destroy();
                                }
                            });
                }
            });
        }
    }
}
