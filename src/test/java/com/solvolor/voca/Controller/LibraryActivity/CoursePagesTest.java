/*
 * Walks the course web pages in Robolectric: each test builds a screen, checks the URL its WebView
 * loaded, taps a page link with MainTestSupport.click and reads the intent the screen started with
 * next. The intent caught at one step builds the next screen, so the first test goes from course
 * to study path to study-path course, then through the method dialog and word picker into
 * LearningGuessActivity. The second test reuses the rows of LibraryLinksTest.SHARED and skips the
 * links in its own list. The third test checks the skills page and two course links that hand over
 * to the event screen and to the main tabs.
 */
package com.solvolor.voca.Controller.LibraryActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.click;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.solvolor.voca.Controller.CourseActivity.CourseActivity;
import com.solvolor.voca.Controller.EventActivity.EventActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The course pages hand the user on, and the study-path word picker opens learning with the chosen words. */
@RunWith(RobolectricTestRunner.class)
public class CoursePagesTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen below is built after MainTestSupport.signIn for
        // id "1".
        MainTestSupport.signIn("1");
    }

    /**
     * Every screen here shows its page in the same view id, so one helper reads the WebView from
     * any of them.
     */
    private static WebView page(android.app.Activity activity) {
        return activity.findViewById(R.id.wvContent);
    }

    @Test
    public void coursePagesLeadToTheStudyPathAndItsWordPicker() {
        // setup() takes the activity through create, start and resume, so the page has been loaded
        // before the URL is read.
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class,
                new Intent().putExtra("course_link", "library/toeic")).setup().get();
        // Only the scheme is checked here; later screens also check part of the path.
        assertTrue(shadowOf(page(course)).getLastLoadedUrl().startsWith("https://"));
        click(page(course), "course-study-path:toeic");
        // The link "course-study-path:toeic" must start StudyPathActivity.
        Intent path = next(course);
        assertEquals(StudyPathActivity.class.getName(), className(path));

        // The caught intent is passed on as it is, so StudyPathActivity gets exactly the extras
        // the course page put on it.
        StudyPathActivity studyPath = Robolectric.buildActivity(StudyPathActivity.class, path).setup().get();
        // The "?" after the slug checks that a query string follows the path.
        assertTrue(shadowOf(page(studyPath)).getLastLoadedUrl().contains("/library/study-path/toeic?"));
        click(page(studyPath), "course-study-path:toeic-600");
        Intent pathCourse = next(studyPath);
        assertEquals(StudyPathCourseActivity.class.getName(), className(pathCourse));
        // The slug after the colon in the link, "toeic-600", reaches the next screen as
        // course_slug.
        assertEquals("toeic-600", pathCourse.getStringExtra("course_slug"));

        StudyPathCourseActivity spCourse = Robolectric.buildActivity(StudyPathCourseActivity.class, pathCourse).setup().get();
        assertTrue(shadowOf(page(spCourse)).getLastLoadedUrl().contains("/study-path/toeic-600?"));
        click(page(spCourse), "product-vocabulary:everyday-english-1");
        assertEquals(ProductLearningDetailActivity.class.getName(), className(next(spCourse)));

        // the vocabulary part of the path: the method dialog, then the word picker from choose-learn-words
        click(page(spCourse), "studypathvocabularylearning:everyday-kitchen");
        // The newest dialog after the tap is the method chooser; btnGuess picks the guess mode.
        Dialog method = ShadowDialog.getLatestDialog();
        method.findViewById(R.id.btnGuess).performClick();
        // The word picker shows up only later, so the test polls until the newest dialog is no
        // longer the method dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != method);
        Dialog picker = ShadowDialog.getLatestDialog();
        // "all" starts switched on: off, then on again checks every word
        picker.findViewById(R.id.rlAll).performClick();
        picker.findViewById(R.id.rlAll).performClick();
        picker.findViewById(R.id.btnLearn).performClick();
        Intent learn = next(spCourse);
        assertEquals(LearningGuessActivity.class.getName(), className(learn));
        // Six word ids joined by ",_" is the form the learning screen gets in list_word.
        assertEquals("1001,_1002,_1003,_1004,_1005,_1006", learn.getStringExtra("list_word"));
        // The link argument "everyday-kitchen" reaches the learning screen split at the hyphen:
        // "everyday" as sp_course_link and "kitchen" as sp_part_link.
        assertEquals("everyday", learn.getStringExtra("sp_course_link"));
        assertEquals("kitchen", learn.getStringExtra("sp_part_link"));
        assertEquals("vocabulary", learn.getStringExtra("sp_system_type"));
    }

    @Test
    public void coursePageHandsOverLikeTheLibrary() {
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class,
                new Intent().putExtra("course_link", "library/toeic")).setup().get();
        // the library page's links that a course page also carries
        java.util.List<String> libraryOnly = java.util.Arrays.asList("library-course:ielts/reading", "xp:", "streak:", "me:", "store:", "event:");
        // Each row holds a link, a class name relative to com.solvolor.voca.Controller., then
        // extra key and value pairs; a row of length 4 checks one extra, key row[2] against value
        // row[3].
        for (String[] row : com.solvolor.voca.Controller.MainLayoutActivity.LibraryLinksTest.SHARED) {
            // Rows whose link is in the list above are skipped, so the course page is not asked to
            // start anything for them.
            if (libraryOnly.contains(row[0])) continue;
            click(page(course), row[0]);
            Intent intent = next(course);
            // The link is the assertion message, so a failure names the row that broke.
            assertEquals(row[0], "com.solvolor.voca.Controller." + row[1], className(intent));
            for (int i = 2; i < row.length; i += 2) assertEquals(row[0], row[i + 1], intent.getStringExtra(row[i]));
        }
        // From a course page "library-course:ielts" starts nothing, so next gives null.
        click(page(course), "library-course:ielts");
        assertEquals(null, next(course));
    }

    @Test
    public void skillsCourseOpensItsProductsAndCoursePageReachesMainTabs() {
        SkillsCourseActivity skills = Robolectric.buildActivity(SkillsCourseActivity.class,
                new Intent().putExtra("course_slug", "listening")).setup().get();
        assertTrue(shadowOf(page(skills)).getLastLoadedUrl().contains("/library/listening?"));
        // The trailing "-0" of "english-tenses-0" is not passed on: product_link is
        // "english-tenses".
        click(page(skills), "product-grammar:english-tenses-0");
        Intent intro = next(skills);
        assertEquals(com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity.class.getName(), className(intro));
        assertEquals("english-tenses", intro.getStringExtra("product_link"));
        click(page(skills), "back:");
        assertTrue(skills.isFinishing());

        // Main layout is built first, so its static tabLayout exists when the store link selects a
        // tab.
        MainLayoutActivity main = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class,
                new Intent().putExtra("course_link", "library/toeic")).setup().get();
        click(page(course), "event-page:");
        assertEquals(EventActivity.class.getName(), className(next(course)));
        click(page(course), "store-page:");
        // "store-page:" selects tab index 3 on the main layout and finishes the course page rather
        // than starting a new screen.
        assertEquals(3, MainLayoutActivity.tabLayout.getSelectedTabPosition());
        assertTrue(course.isFinishing());
    }
}
