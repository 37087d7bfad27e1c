/*
 * Drives the pronunciation result screen under Robolectric against the server replacement. Each
 * test signs in a fresh learner through Pron, starts the product and takes the first lesson's test
 * by direct requests, then opens ResultActivity with the lesson and product links. The shown
 * helper finds a tab's fragment only once it has both a view and a js_info argument, so a wait
 * keyed on it ends only after the server's reply has reached that fragment. The three tests cover
 * walking the tabs in order, a tab chosen before the activity has started, and a ranking reply
 * that lands after its tab was left.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment.ResultDetailFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.Store;

/** A test's result: the overview, each answer, the lesson's ranking; complete: goes back to the product. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Looks through the fragment manager's fragments for the first one of the given class that has
     * a view and a js_info argument, and returns null otherwise. A fragment already made but not
     * yet given the result has no js_info and is skipped, so a caller waiting for a non-null value
     * waits for the data itself.
     */
    static View shown(ResultActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.getView() != null && f.getArguments() != null
                    && f.getArguments().containsKey("js_info")) return f.getView();
        }
        return null;
    }

    /** The text of a view in the detail list's row at position, as the adapter binds it. */
    static String row(ListView list, int position, int id) {
        // Asks the adapter for a fresh row (no convertView) at the position, so the text read is
        // exactly what getView binds, whether or not the ListView has laid that row out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void overviewDetailRankingThenComplete() {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        // The first item is answered right and the second wrong, which is what gives the overview
        // below one finished, one not finished and 1 of 2 = 50.0%.
        Pron.takeTest(u, true, false);
        ResultActivity a = Pron.start(ResultActivity.class, Pron.intent(ResultActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT).putExtra("is_test", 1));
        TestServer.waitFor(() -> shown(a, ResultOverviewFragment.class) != null);
        View overview = shown(a, ResultOverviewFragment.class);
        assertEquals("1", ((TextView) overview.findViewById(R.id.tvFinish)).getText().toString());
        assertEquals("1", ((TextView) overview.findViewById(R.id.tvNotFinish)).getText().toString());
        assertEquals("50.0%", ((TextView) overview.findViewById(R.id.tvPercent)).getText().toString());

        TabLayout tabs = a.findViewById(R.id.tabResult);
        tabs.getTabAt(1).select();
        TestServer.waitFor(() -> shown(a, ResultDetailFragment.class) != null);
        ListView detail = (ListView) Pron.first(shown(a, ResultDetailFragment.class), ListView.class);
        // Two answers make four rows, since each group puts its count row ahead of its answers.
        assertEquals(4, detail.getAdapter().getCount());
        // The missed group (its count, then the wrong answer with the user's answer), then the remembered one.
        assertEquals("1", row(detail, 0, R.id.tvQuantity));
        assertEquals("Listen and choose the word", row(detail, 1, R.id.tvQuestionTitle));
        assertEquals("sheep", row(detail, 1, R.id.tvRightAnswer));
        assertEquals("ship", row(detail, 1, R.id.tvWrongAnswer));
        assertEquals("1", row(detail, 2, R.id.tvQuantity));
        assertEquals("Choose the words with this sound", row(detail, 3, R.id.tvQuestionTitle));
        assertEquals("sea + leave", row(detail, 3, R.id.tvRightAnswer));

        tabs.getTabAt(2).select();
        TestServer.waitFor(() -> shown(a, ResultRankingFragment.class) != null);
        // This proves that a TextView with the learner's full name exists under the ranking view;
        // if none does, Pron.text returns null and the call throws rather than failing the assert.
        assertEquals(u.fullName(), Pron.text(shown(a, ResultRankingFragment.class), u.fullName()).getText().toString());

        // complete: is handed to the content WebView's client as a page link would be, and the
        // screen must answer by starting ProductLearningActivity with the product link it was
        // opened with.
        Pron.link(a.findViewById(R.id.wvContent), "complete:");
        Intent next = Pron.next(a);
        assertEquals(ProductLearningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Pron.PRODUCT, next.getStringExtra("product_link"));
    }

    @Test
    public void detailTabOpenedBeforeTheResultShowsTheAnswers() {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        Pron.takeTest(u, true, false);
        // The activity is built only as far as create, so the tab below is selected before start
        // and resume, while no reply has yet reached the screen.
        ActivityController<ResultActivity> c = Robolectric.buildActivity(ResultActivity.class, Pron.intent(ResultActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT)).create();
        // The learner opens the answers while the result is still on its way.
        ((TabLayout) c.get().findViewById(R.id.tabResult)).getTabAt(1).select();
        // After the remaining lifecycle steps the detail tab must still be the one shown: its list
        // gets all four rows and every overview fragment stays hidden.
        ResultActivity a = c.start().resume().visible().get();
        TestServer.waitFor(() -> shown(a, ResultDetailFragment.class) != null);

        ListView detail = (ListView) Pron.first(shown(a, ResultDetailFragment.class), ListView.class);
        assertEquals(4, detail.getAdapter().getCount());
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultOverviewFragment) assertTrue(f.isHidden());
        }
    }

    @Test
    public void rankingThatArrivesAfterLeavingItsTabStaysHidden() {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        Pron.takeTest(u, true, true);
        ResultActivity a = Pron.start(ResultActivity.class, Pron.intent(ResultActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        TestServer.waitFor(() -> shown(a, ResultOverviewFragment.class) != null);

        // The ranking is asked for, and the learner goes back to the overview before it comes.
        TabLayout tabs = a.findViewById(R.id.tabResult);
        tabs.getTabAt(2).select();
        // The overview is chosen again right after the ranking, before any reply; the wait below
        // then lasts until the ranking's late reply has filled its fragment.
        tabs.getTabAt(0).select();
        TestServer.waitFor(() -> shown(a, ResultRankingFragment.class) != null);

        // The late ranking must not take over the screen: its fragment stays hidden and the
        // overview stays visible.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultRankingFragment) assertTrue(f.isHidden());
            if (f instanceof ResultOverviewFragment) assertFalse(f.isHidden());
        }
    }
}
