/*
 * Checks where tapping a lesson row on the product screen leads for each lesson status the stub
 * server keeps. Between taps, the test moves the status forward by posting the requests the
 * learning screens make. Rows are built straight from the list adapter and their topic area is
 * clicked; the activity's next started intent shows where the tap went. A product whose access has
 * run out must raise a renewal alert for its second lesson. The review offer must appear once, and
 * not again when the product is reopened within the hour.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** Where a lesson row leads, by the state the server keeps for it; an expired product offers renewal; lessons to review are offered. */
@RunWith(RobolectricTestRunner.class)
public class LessonStatusTest {

    /** Opens the product and waits for its lessons. */
    static ProductLearningActivity open(String product) {
        // Returns only once the list view exists and has an adapter, so callers can read rows from
        // it.
        ProductLearningActivity a = Pron.start(ProductLearningActivity.class,
                Pron.intent(ProductLearningActivity.class, "product_link", product, "product_name", ""));
        TestServer.waitFor(() -> a.findViewById(R.id.lvLesson) != null
                && ((ListView) a.findViewById(R.id.lvLesson)).getAdapter() != null);
        return a;
    }

    static void tap(ProductLearningActivity a, int row) {
        ListView lv = a.findViewById(R.id.lvLesson);
        // getView builds a fresh, unattached row for that position; clicking its topic area runs
        // the click listener the adapter set on it.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.rlTopic).performClick();
    }

    /** Opens the product and taps a lesson row. */
    static ProductLearningActivity tapRow(String product, int row) {
        ProductLearningActivity a = open(product);
        tap(a, row);
        return a;
    }

    /**
     * Gives null when the tap started nothing; Robolectric removes the intent it returns from its
     * queue, so each intent is read once.
     */
    static String started(ProductLearningActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void eachStateLeadsToItsScreen() {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        // Locked: nothing happens.
        ProductLearningActivity a = open(Pron.PRODUCT);
        // The latest dialog is noted before the tap; finding the same one afterwards means the
        // locked row showed no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(a, 1);
        assertNull(started(a));
        assertSame(before, ShadowDialog.getLatestDialog());

        // Open (2): the lesson's introduction.
        a = tapRow(Pron.PRODUCT, 0);
        assertEquals(IntroductionActivity.class.getName(), started(a));

        // Theory seen (4): theory or practice.
        Pron.post(u, "pronunciation/learning/theory/" + Pron.LESSON, "lesson_link", Pron.LESSON);
        a = tapRow(Pron.PRODUCT, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTheory).performClick();
        assertEquals(TheoryActivity.class.getName(), started(a));

        // Practised (6): learn again or take the test.
        Pron.post(u, "pronunciation/learning/practising/list/" + Pron.LESSON, "lesson_link", Pron.LESSON);
        Pron.post(u, "pronunciation/learning/practising/next/" + Pron.LESSON, "lesson_link", Pron.LESSON,
                "token", Pron.LESSON + "-p-0");
        a = tapRow(Pron.PRODUCT, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTesting).performClick();
        assertEquals(TestingActivity.class.getName(), started(a));

        // Test begun (8): straight back to the test.
        Pron.post(u, "pronunciation/learning/testing/list/" + Pron.LESSON, "lesson_link", Pron.LESSON);
        a = tapRow(Pron.PRODUCT, 0);
        assertEquals(TestingActivity.class.getName(), started(a));
    }

    @Test
    public void expiredProductOffersRenewalBeyondTheFirstLesson() {
        Store.User u = Pron.signIn();
        Pron.post(u, "pronunciation/product-learning/linking-sounds", "product_link", "linking-sounds");
        // Row 1 is the second lesson in the list.
        ProductLearningActivity a = tapRow("linking-sounds", 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(started(a));
    }

    @Test
    public void lessonsToReviewAreOfferedAtMostOnceAnHour() {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        Pron.takeTest(u, true, false);

        ProductLearningActivity a = open(Pron.PRODUCT);
        // Two seconds of clock let the review offer appear after the lessons load.
        TestServer.advance(2000);
        Dialog remind = ShadowDialog.getLatestDialog();
        remind.findViewById(R.id.btnReview).performClick();
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals(RemindLessonActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("pronunciation", review.getStringExtra("product_type"));

        // Opened again within the hour: no second offer.
        int shown = ShadowDialog.getShownDialogs().size();
        open(Pron.PRODUCT);
        TestServer.advance(2000);
        for (Dialog d : ShadowDialog.getShownDialogs().subList(shown, ShadowDialog.getShownDialogs().size())) {
            assertNull(d.findViewById(R.id.btnReview));
        }
    }
}
