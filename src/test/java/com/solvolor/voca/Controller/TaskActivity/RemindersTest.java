/*
 * Checks the reminder screens against a signed-in user. The course list and the rank strip lead to
 * RemindLessonActivity with the product and rank in extras. A lesson row there opens the lesson's
 * test or its result, or a renew dialog when the product is not owned. Both web remind pages turn
 * their links into the intents listed in REMIND_LINKS. Rows are tapped by building them from the
 * adapter, and the rank strip by real touch events. Every wait goes through TestServer, because
 * each list fills in only after a server reply.
 */
package com.solvolor.voca.Controller.TaskActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.click;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Reminders by course and by rank, down to a lesson's test or result; the remind pages' links. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Package prefix joined to each table row's short class name to get the expected component
     * class.
     */
    static final String C = "com.solvolor.voca.Controller.";

    @Before
    public void setUp() {
        MainTestSupport.signIn("1");
    }

    /** Taps row position of a list the way the user does: its row view's own click listener. */
    private static void tapRow(ListView list, int position, int rowId) {
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(position, null, list);
        row.findViewById(rowId).performClick();
    }

    private static RemindLessonActivity lessons(Intent intent) {
        RemindLessonActivity activity = Robolectric.buildActivity(RemindLessonActivity.class, intent).setup().get();
        ListView lvLesson = activity.findViewById(R.id.lvLesson);
        // The adapter is set only when the lessons reply arrives, so a non-null adapter means the
        // list is filled.
        TestServer.waitFor(() -> lvLesson.getAdapter() != null);
        return activity;
    }

    private static void tap(RecyclerView rv, int position) {
        // Measuring at exactly 1080 by 200 and laying out gives the layout manager room to create
        // the child, so findViewByPosition does not return null.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 200);
        View child = rv.getLayoutManager().findViewByPosition(position);
        // The tap goes at the child's center, for example left 0 and width 360 give x = 180. A
        // down then an up 50 ms later reaches the list's touch handling as a finger tap would.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void remindersLeadToTheLessonsTestOrResult() {
        RemindCourseActivity courses = Robolectric.buildActivity(RemindCourseActivity.class).setup().get();
        ListView lvCourse = courses.findViewById(R.id.lvCourse);
        TestServer.waitFor(() -> lvCourse.getAdapter() != null);
        // The seeded data is expected to give three courses.
        assertEquals(3, lvCourse.getAdapter().getCount());
        courses.findViewById(R.id.imgGuide).performClick();
        assertEquals("https://www.wordapp.example/remind-guide", next(courses).getStringExtra("web_link"));

        // a course: its tested lessons, due ones first
        tapRow(lvCourse, 0, R.id.rlCourse);
        Intent byCourse = next(courses);
        assertEquals(RemindLessonActivity.class.getName(), className(byCourse));
        assertEquals("everyday-english", byCourse.getStringExtra("product_link"));
        assertEquals("vocabulary", byCourse.getStringExtra("product_type"));
        // A course entry carries rank 0, where a rank entry carries its rank and an empty product
        // link.
        assertEquals(0, byCourse.getIntExtra("rank", -1));
        RemindLessonActivity vocabulary = lessons(byCourse);
        ListView lvLesson = vocabulary.findViewById(R.id.lvLesson);
        assertEquals(2, lvLesson.getAdapter().getCount());
        tapRow(lvLesson, 0, R.id.rlLesson);
        Intent test = next(vocabulary);
        assertEquals(C + "LearningActivity.TestingActivity.TestingActivity", className(test));
        assertEquals("2", test.getStringExtra("topic_id"));
        // Opening the test also finishes the lesson list, which is why the list is rebuilt from
        // the same intent below.
        assertTrue(vocabulary.isFinishing());

        RemindLessonActivity again = lessons(byCourse);
        tapRow((ListView) again.findViewById(R.id.lvLesson), 1, R.id.rlLesson);
        Intent result = next(again);
        assertEquals(C + "LearningActivity.ResultActivity.TestingResultActivity", className(result));
        assertEquals("1", result.getStringExtra("topic_id"));

        // a rank: rank 3 holds the grammar lesson, due, so its test opens in its own part
        RecyclerView rcStatus = courses.findViewById(R.id.rcStatus);
        // Position 2 of the rank strip is expected to open rank 3.
        tap(rcStatus, 2);
        Intent byRank = next(courses);
        assertEquals(RemindLessonActivity.class.getName(), className(byRank));
        assertEquals(3, byRank.getIntExtra("rank", 0));
        assertEquals("", byRank.getStringExtra("product_link"));
        RemindLessonActivity grammar = lessons(byRank);
        tapRow((ListView) grammar.findViewById(R.id.lvLesson), 0, R.id.rlLesson);
        Intent grammarTest = next(grammar);
        assertEquals(C + "Grammar.Learning.Testing.TestingActivity", className(grammarTest));
        assertEquals("present-simple", grammarTest.getStringExtra("lesson_link"));
        assertEquals("english-tenses", grammarTest.getStringExtra("product_link"));

        // a lesson of a product the user has no access to: the renew dialog, nothing opens
        RemindLessonActivity sentence = lessons(new Intent().putExtra("product_name", "Daily sentences")
                .putExtra("product_link", "daily-sentences").putExtra("product_type", "sentence").putExtra("rank", 0));
        Dialog before = ShadowDialog.getLatestDialog();
        tapRow((ListView) sentence.findViewById(R.id.lvLesson), 0, R.id.rlLesson);
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertEquals(null, next(sentence));
    }

    /**
     * Each row holds a link, the expected class after C, then pairs of extra name and expected
     * string value; row[0] also serves as the failure message. For example, clicking
     * "vocabulary-testing:2" must start TestingActivity with topic_id "2". Rows of two cells check
     * only the class.
     */
    private static void walk(Activity activity, String[][] table) {
        WebView wv = activity.findViewById(R.id.wvContent);
        for (String[] row : table) {
            click(wv, row[0]);
            Intent intent = next(activity);
            assertEquals(row[0], C + row[1], className(intent));
            for (int i = 2; i < row.length; i += 2) assertEquals(row[0], row[i + 1], intent.getStringExtra(row[i]));
        }
    }

    /**
     * Links take the form kind:value. In the product row the "-1" suffix is dropped from the
     * product_link, giving "everyday-english".
     */
    static final String[][] REMIND_LINKS = {
            {"vocabulary-testing:2", "LearningActivity.TestingActivity.TestingActivity", "topic_id", "2"},
            {"vocabulary-result:1", "LearningActivity.ResultActivity.TestingResultActivity", "topic_id", "1"},
            {"grammar-testing:present-simple", "Grammar.Learning.Testing.TestingActivity", "lesson_link", "present-simple"},
            {"grammar-result:present-simple", "Grammar.Learning.Result.ResultActivity", "lesson_link", "present-simple"},
            {"sentence-testing:asking-the-way", "Sentence.Learning.Testing.TestingActivity", "lesson_link", "asking-the-way"},
            {"sentence-result:asking-the-way", "Sentence.Learning.Result.ResultActivity", "lesson_link", "asking-the-way"},
            {"pronunciation-testing:long-a", "Pronunciation.Learning.Testing.TestingActivity", "lesson_link", "long-a"},
            {"pronunciation-result:long-a", "Pronunciation.Learning.Result.ResultActivity", "lesson_link", "long-a"},
            {"natural-testing:greetings", "Natural.Learning.Intro.IntroductionActivity", "lesson_link", "greetings"},
            {"study-path-testing:cefr-a1", "LibraryActivity.StudyPathCourseActivity", "course_slug", "cefr-a1"},
            {"library-course:ielts", "CourseActivity.CourseActivity", "course_link", "ielts"},
            {"product-vocabulary:everyday-english-1", "ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity", "product_link", "everyday-english"},
            {"achievement:", "PersonalActivity.PersonalAchievementActivity"},
            {"premium:", "PremiumActivity.PremiumActivity"},
    };

    @Test
    public void remindPagesOpenTheLessonsTheyList() {
        // The rank goes in as a string extra and must appear as rank=2 in the loaded page's query.
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, new Intent().putExtra("rank", "2")).setup().get();
        assertTrue(shadowOf((WebView) remind.findViewById(R.id.wvContent)).getLastLoadedUrl().contains("/remind?app=1&v2=1&mobile_info=1&rank=2&"));
        walk(remind, REMIND_LINKS);

        RemindReviewActivity review = Robolectric.buildActivity(RemindReviewActivity.class).setup().get();
        assertTrue(shadowOf((WebView) review.findViewById(R.id.wvContent)).getLastLoadedUrl().contains("/my-courses?app=1&v3=1&remind=1&"));
        walk(review, REMIND_LINKS);
        // The review page must also handle remind links, opening RemindActivity with the rank as a
        // string extra.
        walk(review, new String[][]{{"remind:4", "TaskActivity.RemindActivity", "rank", "4"}});
    }

    @Test
    public void productLinkWithoutStateOpensTheIntroduction() {
        // a link with no "-<state>" suffix: the whole text is the link, and it is not learned
        String[][] table = {{"product-grammar:ielts", "Grammar.Product.Introduction.ProductIntroductionActivity", "product_link", "ielts"}};
        // Both pages must treat a product link with no suffix the same way.
        walk(Robolectric.buildActivity(RemindActivity.class, new Intent().putExtra("rank", "2")).setup().get(), table);
        walk(Robolectric.buildActivity(RemindReviewActivity.class).setup().get(), table);
    }
}
