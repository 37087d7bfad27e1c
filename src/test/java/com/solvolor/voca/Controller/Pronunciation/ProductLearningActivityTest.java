/*
 * Loads the product screen for a user who has learned the lesson and taken its test through Pron.
 * It then checks the lesson list and its counters, the ranking tab, and where the tested lesson
 * leads. Lessons are read from the list adapter, and the ranking is read from its fragment once
 * that fragment's view exists. Tapping the first row must start ResultActivity for that lesson.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Learning a product: its lessons with their states, and its ranking tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductLearningActivityTest {

    @Test
    public void lessonsAndRankingFollowTheLearnersTest() {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        // The first lesson is left tested, which the row tap at the end relies on.
        Pron.takeTest(u, true, false);

        ProductLearningActivity a = Pron.start(ProductLearningActivity.class,
                Pron.intent(ProductLearningActivity.class, "product_link", Pron.PRODUCT, "product_name", ""));
        TestServer.waitFor(() -> a.findViewById(R.id.lvLesson) != null
                && ((ListView) a.findViewById(R.id.lvLesson)).getAdapter() != null);
        ListView lvLesson = a.findViewById(R.id.lvLesson);
        // Two lessons in the product, with one counted as finished and one as not finished.
        assertEquals(2, lvLesson.getAdapter().getCount());
        assertEquals("1", ((TextView) a.findViewById(R.id.tvFinish)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tvNotFinish)).getText().toString());

        ((TabLayout) a.findViewById(R.id.tabProduct)).getTabAt(1).select();
        TestServer.waitFor(() -> ranking(a) != null);
        View ranking = ranking(a).getView();
        assertEquals(u.fullName(), ((TextView) ranking.findViewById(R.id.tvName)).getText().toString());
        // The learner's rank must be filled in rather than left as "--".
        assertNotEquals("--", ((TextView) ranking.findViewById(R.id.tvRanking)).getText().toString());
        assertTrue(((ListView) ranking.findViewById(R.id.lvRanking)).getAdapter().getCount() >= 1);

        // The tested lesson (status 9) opens its result.
        lvLesson.getAdapter().getView(0, null, lvLesson).findViewById(R.id.rlTopic).performClick();
        Intent next = Pron.next(a);
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Pron.LESSON, next.getStringExtra("lesson_link"));
    }

    /**
     * Returns the first ranking fragment whose view has been created, or null otherwise, so
     * waitFor keeps polling until the tab is drawn.
     */
    private static Fragment ranking(ProductLearningActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductLearningRankingFragment && f.getView() != null) return f;
        }
        return null;
    }
}
