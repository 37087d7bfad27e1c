/*
 * Checks how the main screen's library, quest and package web pages route their links: each link
 * clicked in a page's WebView must start the expected native screen with the expected string
 * extras, or else switch tab, dial or open a browser. SHARED is a table that both the library and
 * quest tests walk; each row holds a link, the target class under the Controller package and then
 * extra name and value pairs, and walk checks every pair on the intent that was started. main
 * waits until tvMe has its loaded text before any page is used, and page finds the WebView of a
 * given fragment kind among the activity's fragments. The last test checks that study-path extras
 * from one link do not carry over to a later plain grammar link.
 */
package com.solvolor.voca.Controller.MainLayoutActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.click;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.MainCourseFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.PackageFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.QuestFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Every link the library and quest pages hand over opens its native screen with the code's extras. */
@RunWith(RobolectricTestRunner.class)
public class LibraryLinksTest {
    /**
     * Package prefix for the class names in the tables below. In those tables, a product link
     * ending in -1 opens the learning screen and one ending in -0 opens the introduction screen,
     * with the suffix stripped from product_link; study-path links split their trailing number off
     * as sp_part_link.
     */
    static final String C = "com.solvolor.voca.Controller.";

    /** link, the screen it opens (under Controller.), then extra name/value pairs. */
    public static final String[][] SHARED = {
            {"library-course:ielts/reading", "CourseActivity.CourseActivity", "course_link", "ielts/reading"},
            {"product-vocabulary:everyday-english-1", "ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity", "product_link", "everyday-english", "topic_name", ""},
            {"product-vocabulary:everyday-english-0", "ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity", "product_link", "everyday-english"},
            {"product-grammar:english-tenses-1", "Grammar.Product.Learning.ProductLearningActivity", "product_link", "english-tenses", "product_name", ""},
            {"product-grammar:english-tenses-0", "Grammar.Product.Introduction.ProductIntroductionActivity", "product_link", "english-tenses"},
            {"product-pronunciation:ipa-vowels-1", "Pronunciation.Product.Learning.ProductLearningActivity", "product_link", "ipa-vowels"},
            {"product-pronunciation:ipa-vowels-0", "Pronunciation.Product.Introduction.ProductIntroductionActivity", "product_link", "ipa-vowels"},
            {"product-sentence:daily-sentences-1", "Sentence.Product.Learning.ProductLearningActivity", "product_link", "daily-sentences"},
            {"product-sentence:daily-sentences-0", "Sentence.Product.Introduction.ProductIntroductionActivity", "product_link", "daily-sentences"},
            {"product-natural:small-talk-1", "Natural.Product.Learning.ProductLearningActivity", "product_link", "small-talk"},
            {"product-natural:small-talk-0", "Natural.Product.Introduction.ProductIntroductionActivity", "product_link", "small-talk"},
            {"grammar-introduction:present-simple", "Grammar.Learning.Intro.IntroductionActivity", "lesson_link", "present-simple", "product_link", ""},
            {"grammar-testing:present-simple", "Grammar.Learning.Testing.TestingActivity", "lesson_link", "present-simple"},
            {"grammar-result:present-simple", "Grammar.Learning.Result.ResultActivity", "lesson_link", "present-simple"},
            {"studypathsentencelearningintroduction:cefr-a1-3", "Sentence.Learning.Intro.IntroductionActivity", "sp_course_link", "cefr-a1", "sp_part_link", "3", "sp_system_type", "sentence"},
            {"studypathsentencetesting:cefr-a1-3", "Sentence.Learning.Testing.TestingActivity", "sp_course_link", "cefr-a1", "sp_part_link", "3"},
            {"studypathsentencetestingresult:cefr-a1-3", "Sentence.Learning.Result.ResultActivity", "sp_part_link", "3"},
            {"studypathgrammarlearningintroduction:cefr-a1-2", "Grammar.Learning.Intro.IntroductionActivity", "sp_course_link", "cefr-a1", "sp_system_type", "grammar"},
            {"studypathgrammartesting:cefr-a1-2", "Grammar.Learning.Testing.TestingActivity", "sp_part_link", "2"},
            {"studypathgrammartestingresult:cefr-a1-2", "Grammar.Learning.Result.ResultActivity", "sp_part_link", "2"},
            {"studypathpronunciationlearningintroduction:cefr-a1-4", "Pronunciation.Learning.Intro.IntroductionActivity", "sp_system_type", "pronunciation"},
            {"studypathpronunciationtesting:cefr-a1-4", "Pronunciation.Learning.Testing.TestingActivity", "sp_part_link", "4"},
            {"studypathpronunciationtestingresult:cefr-a1-4", "Pronunciation.Learning.Result.ResultActivity", "sp_part_link", "4"},
            {"studypathnaturallessondetail:cefr-a1-5", "Natural.Learning.Intro.IntroductionActivity", "sp_system_type", "natural"},
            {"studypathvocabularyfilterdata:everyday-kitchen-1", "LearningActivity.FilterActivity.FilterActivity", "sp_course_link", "everyday-kitchen", "sp_part_link", "1", "sp_system_type", "vocabulary"},
            {"studypathvocabularytesting:everyday-kitchen-1", "LearningActivity.TestingActivity.TestingActivity", "sp_course_link", "everyday-kitchen"},
            {"studypathvocabularytestingresult:everyday-kitchen-1", "LearningActivity.ResultActivity.TestingResultActivity", "sp_part_link", "1"},
            {"study-path-cefr:cefr-a1", "LibraryActivity.StudyPathCourseActivity", "course_slug", "cefr-a1"},
            {"course-study-path:toeic", "LibraryActivity.StudyPathActivity", "course_slug", "toeic"},
            {"course-skills:listening", "LibraryActivity.SkillsCourseActivity", "course_slug", "listening"},
            {"buy-course-toeic:toeic-600", "PremiumActivity.StoreStudyPathActivity", "course_slug", "toeic-600", "course_type", ""},
            {"buy-study-path:cefr", "PremiumActivity.StoreCourseActivity", "course_type", "cefr", "course_slug", ""},
            {"buy-course-skills:skills", "PremiumActivity.StoreVipActivity", "course_type", "skills"},
            {"store-detail:toeic-600", "StoreActivity.StoreDetailActivity", "link", "toeic-600"},
            {"premium:", "PremiumActivity.PremiumActivity"},
            {"vip:", "PremiumActivity.VIPActivity"},
            {"ielts:", "PremiumActivity.VIPActivity"},
            {"scholarship:", "PremiumActivity.ScholarshipActivity"},
            {"teachership:", "PremiumActivity.TeachershipActivity"},
            {"partnership:", "PremiumActivity.PartnershipActivity"},
            {"store:", "PremiumActivity.StoreActivity"},
            {"store:vocabulary", "PremiumActivity.StoreCourseActivity", "course_type", "vocabulary"},
            {"store-vip:grammar", "PremiumActivity.StoreVipActivity", "course_type", "grammar"},
            {"xp:", "XPActivity.XPActivity"},
            {"streak:", "StreakActivity.StreakActivity"},
            {"me:", "MeActivity.MeActivity"},
            {"ept:", "Ept.Intro.EptIntroActivity"},
            {"ept-result:", "Ept.Testing.EptResultActivity"},
            {"pin-word:", "LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity"},
            {"suggest:", "SuggestActivity.SuggestActivity"},
            {"guide:", "GuideActivity.GuideActivity"},
            {"event:", "EventActivity.EventActivity"},
            {"event:summer-camp", "EventActivity.EventDetailActivity", "link", "summer-camp"},
            {"event-page:", "EventActivity.EventActivity"},
    };

    @Before
    public void setUp() {
        // Signs in as user 1 before each test.
        MainTestSupport.signIn("1");
    }

    private MainLayoutActivity main() {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        TextView tvMe = activity.findViewById(R.id.tvMe);
        // contentEquals compares against the CharSequence as it stands, so the wait works whatever
        // text class tvMe holds.
        TestServer.waitFor(() -> "120".contentEquals(tvMe.getText()));
        return activity;
    }

    private WebView page(MainLayoutActivity activity, Class<? extends Fragment> kind) {
        // Returns the wvContent WebView of the first attached fragment of the given class; that
        // fragment's view must already exist, which is why the tab tests wait for it first.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return f.getView().findViewById(R.id.wvContent);
        }
        // No fragment of that kind is attached, so the test fails naming the missing kind.
        throw new AssertionError("no " + kind.getSimpleName());
    }

    private void walk(MainLayoutActivity activity, WebView wv, String[][] table) {
        for (String[] row : table) {
            // Every assertion is labelled with the row's link, so a failure names the row; the
            // started intent must be for exactly the listed class.
            assertTrue(row[0], click(wv, row[0]));
            Intent intent = next(activity);
            assertEquals(row[0], C + row[1], className(intent));
            // Extras begin at index 2 in name and value pairs, so i steps by two, and a row of
            // length 2 checks only the class. An expected empty string needs the extra to be
            // present and empty: getStringExtra gives null for a missing name, and null does not
            // equal an empty string.
            for (int i = 2; i < row.length; i += 2) {
                assertEquals(row[0] + " " + row[i], row[i + 1], intent.getStringExtra(row[i]));
            }
        }
    }

    /**
     * Links that the library and quest pages handle alike beyond the shared table: one that needs
     * a server lookup, the dial and web links, and the switch to the store tab.
     */
    private void walkGrammarNowAndTabs(MainLayoutActivity activity, WebView wv) {
        // grammar-learning-now: asks grammar/product-learning for the product's first lesson
        click(wv, "grammar-learning-now:english-tenses");
        // This link starts its screen only after the server replies with the product's first
        // lesson, so the test waits for a started intent before taking it.
        TestServer.waitFor(() -> shadowNext(activity) != null);
        Intent intro = next(activity);
        assertEquals(C + "Grammar.Learning.Intro.IntroductionActivity", className(intro));
        assertEquals("present-simple", intro.getStringExtra("lesson_link"));
        assertEquals("english-tenses", intro.getStringExtra("product_link"));

        // the page's own links and pages of other sites
        click(wv, "tel:0123456789");
        // A tel: link is handed to the dialer.
        assertEquals(Intent.ACTION_DIAL, next(activity).getAction());
        click(wv, "method:");
        // method: becomes a web address with mobile_info=1 and is started as an intent on that
        // address.
        assertEquals("https://www.learnsite.example/method?mobile_info=1", next(activity).getDataString());
        click(wv, "https://www.learnsite.example/library/a1?mobile_info=1");
        // A library page of the app's own site stays inside the WebView, so no screen is started.
        assertNull(next(activity));
        click(wv, "https://other.example/page");
        // A page of any other site is opened through an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, next(activity).getAction());

        // store-page: shows the package tab, the store
        click(wv, "store-page:");
        // Tab 3 holds the package page, the store.
        assertEquals(3, MainLayoutActivity.tabLayout.getSelectedTabPosition());
    }

    /**
     * Peeks without taking the intent, so a later call to next still gets it.
     */
    private static Intent shadowNext(MainLayoutActivity activity) {
        return org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity();
    }

    @Test
    public void libraryPageLinksOpenTheirScreens() {
        MainLayoutActivity activity = main();
        WebView wv = page(activity, MainCourseFragment.class);
        // The library page walks the whole shared table, then the links particular to it.
        walk(activity, wv, SHARED);
        // remind: depends on the page: here it opens RemindActivity, while the quest and package
        // pages open RemindReviewActivity.
        click(wv, "remind:");
        assertEquals(C + "TaskActivity.RemindActivity", className(next(activity)));
        walkGrammarNowAndTabs(activity, wv);
        click(wv, "logout:");
        assertEquals(C + "IntroActivity.IntroActivity", className(next(activity)));
    }

    @Test
    public void questPageLinksOpenTheirScreens() {
        MainLayoutActivity activity = main();
        // Selecting tab 1 brings in the quest fragment; page needs that fragment's view, so the
        // test waits until it exists.
        MainLayoutActivity.tabLayout.getTabAt(1).select();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QuestFragment && f.getView() != null));
        WebView wv = page(activity, QuestFragment.class);
        walk(activity, wv, SHARED);
        click(wv, "remind:");
        assertEquals(C + "TaskActivity.RemindReviewActivity", className(next(activity)));
        walkGrammarNowAndTabs(activity, wv);
        // library: takes the quest page back to tab 0, the library.
        click(wv, "library:");
        assertEquals(0, MainLayoutActivity.tabLayout.getSelectedTabPosition());
        click(wv, "logout:");
        assertEquals(C + "IntroActivity.IntroActivity", className(next(activity)));
    }

    @Test
    public void packagePageLinksOpenTheStore() {
        MainLayoutActivity activity = main();
        MainLayoutActivity.tabLayout.getTabAt(3).select();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PackageFragment && f.getView() != null));
        WebView wv = page(activity, PackageFragment.class);
        // The package page has its own shorter table; store-buy is checked only here and opens
        // StoreStudyPathActivity with the course slug.
        walk(activity, wv, new String[][]{
                {"premium:", "PremiumActivity.PremiumActivity"},
                {"store:", "PremiumActivity.StoreActivity"},
                {"store:vocabulary", "PremiumActivity.StoreCourseActivity", "course_type", "vocabulary"},
                {"store-buy:toeic-600", "PremiumActivity.StoreStudyPathActivity", "course_slug", "toeic-600"},
                {"store-detail:toeic-600", "StoreActivity.StoreDetailActivity", "link", "toeic-600"},
                {"scholarship:", "PremiumActivity.ScholarshipActivity"},
                {"teachership:", "PremiumActivity.TeachershipActivity"},
                {"partnership:", "PremiumActivity.PartnershipActivity"},
                {"remind:", "TaskActivity.RemindReviewActivity"},
                {"pin-word:", "LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity"},
                {"event:summer-camp", "EventActivity.EventDetailActivity", "link", "summer-camp"},
        });
        // library: from the package page also returns to tab 0.
        click(wv, "library:");
        assertEquals(0, MainLayoutActivity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void plainGrammarExerciseAfterAStudyPathOneCarriesNoStudyPath() {
        MainLayoutActivity activity = main();
        MainLayoutActivity.tabLayout.getTabAt(1).select();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof QuestFragment && f.getView() != null));
        WebView wv = page(activity, QuestFragment.class);
        // A study-path grammar exercise link comes first; its dialog is dismissed with no choice
        // made.
        click(wv, "studypathgrammarlearningexercise:cefr-a1-2");
        ShadowDialog.getLatestDialog().dismiss();
        click(wv, "grammar-exercise:present-simple");
        // The plain grammar exercise link opens the same kind of dialog, and its theory button
        // starts the lesson.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTheory).performClick();
        Intent theory = next(activity);
        assertEquals("present-simple", theory.getStringExtra("lesson_link"));
        // The study-path extras are present but empty, so nothing from the earlier study-path link
        // carries over.
        assertEquals("", theory.getStringExtra("sp_course_link"));
        assertEquals("", theory.getStringExtra("sp_system_type"));
    }
}
