/*
 * Exercises the product learning screen's lesson list and ranking tab against states set up on the
 * stub server beforehand. Helpers open the screen for a product with an empty name, wait until the
 * lesson list has an adapter, and tap a row by building it from the adapter and clicking its
 * rlTopic view. Each test then checks which row taps start a screen, which show a dialog and which
 * start nothing.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.BaseModel.Grammar.ProductLessonModel;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Store;

/** Learning a product: its lessons by state (an expired one offers renewal), and its ranking tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductLearningActivityTest {
    Store.User user;

    @Before
    public void setUp() {
        user = Grammar.signIn();
    }

    private ProductLearningActivity open() {
        return open(Grammar.PRODUCT);
    }

    /**
     * Only the product link matters here; the name is left empty.
     */
    private ProductLearningActivity open(String product) {
        return Grammar.start(ProductLearningActivity.class,
                Grammar.intent(ProductLearningActivity.class, "product_link", product, "product_name", ""));
    }

    private ListView lessons(ProductLearningActivity activity) {
        // The list may be neither inflated nor filled when setup returns, so both the view and its
        // adapter are awaited.
        TestServer.waitFor(() -> {
            ListView lv = activity.findViewById(R.id.lvLesson);
            return lv != null && lv.getAdapter() != null;
        });
        return activity.findViewById(R.id.lvLesson);
    }

    /** Taps a lesson row as the user would. */
    private void tapLesson(ListView lv, int row) {
        // Building a fresh row from the adapter avoids depending on the ListView having laid out
        // its children under Robolectric.
        View v = lv.getAdapter().getView(row, null, lv);
        v.findViewById(R.id.rlTopic).performClick();
    }

    @Test
    public void anOpenLessonLeadsToItsIntroductionAndTheRankingTabLoads() {
        Grammar.learn(user);
        ProductLearningActivity activity = open();
        ListView lv = lessons(activity);
        ListAdapter adapter = lv.getAdapter();
        // Three lessons; after Grammar.learn the first row has status 2 and the second status 1.
        assertEquals(3, adapter.getCount());
        assertEquals(2, ((ProductLessonModel) adapter.getItem(0)).getStatus());
        assertEquals(1, ((ProductLessonModel) adapter.getItem(1)).getStatus());

        // The second row's tap must start nothing, checked before the first row's tap adds an
        // intent.
        tapLesson(lv, 1);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        tapLesson(lv, 0);
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(Grammar.LESSON1, intro.getStringExtra("lesson_link"));

        TabLayout tabs = activity.findViewById(R.id.tabProduct);
        // Selecting the second tab adds the ranking fragment; its list exists only once that
        // fragment has a view.
        tabs.getTabAt(1).select();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductLearningRankingFragment && f.getView() != null));
        ListView ranking = activity.findViewById(R.id.lvRanking);
        // Ranking data arrives separately, so the adapter is awaited with at least one row.
        TestServer.waitFor(() -> ranking.getAdapter() != null && ranking.getAdapter().getCount() > 0);
        boolean listed = false;
        for (int i = 0; i < ranking.getAdapter().getCount(); i++) {
            View row = ranking.getAdapter().getView(i, null, ranking);
            // The new learner must appear by full name somewhere in the ranking; the position is
            // not checked.
            listed |= Grammar.textView(row, user.fullName()) != null;
        }
        assertTrue(listed);
    }

    @Test
    public void aTestedLessonOpensItsResultAndUnlocksTheNext() {
        Grammar.learn(user);
        // Ten answers, one per item of lesson one's test, graded by the stub server before the
        // screen opens.
        Grammar.takeTest(user, Grammar.LESSON1,
                "rises", "play", "He walks.+They walk.", "does", "Does", "watches", "live", "doesn't work", "We+never+lie", "Do");
        ProductLearningActivity activity = open();
        ListView lv = lessons(activity);
        // After the test the first row has status 9 with ten items remembered, and the second row
        // now has status 2, the value the first row had after learning alone.
        assertEquals(9, ((ProductLessonModel) lv.getAdapter().getItem(0)).getStatus());
        assertEquals(10, ((ProductLessonModel) lv.getAdapter().getItem(0)).getRememberQuantity());
        assertEquals(2, ((ProductLessonModel) lv.getAdapter().getItem(1)).getStatus());

        // A tested lesson's row opens its result rather than its introduction.
        tapLesson(lv, 0);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(Grammar.LESSON1, result.getStringExtra("lesson_link"));
    }

    @Test
    public void anExpiredCourseOffersRenewalBeyondItsFirstLesson() {
        // conditionals is a product on the stub server with two lessons, where a row past the
        // first shows a dialog.
        Grammar.learn(user, "conditionals");
        ProductLearningActivity activity = open("conditionals");
        ListView lv = lessons(activity);
        assertEquals(2, lv.getAdapter().getCount());

        // The second row shows an alert dialog and starts nothing; the first row still opens the
        // introduction.
        tapLesson(lv, 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        tapLesson(lv, 0);
        assertEquals(IntroductionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductNotYetLearnedGoesToItsIntroduction() {
        // No Grammar.learn here, so the learner has not started the product.
        ProductLearningActivity activity = open();

        Intent next = Grammar.next(activity);

        assertEquals(ProductIntroductionActivity.class.getName(), next.getComponent().getClassName());
        // The screen redirects and finishes itself.
        assertTrue(activity.isFinishing());
    }
}
