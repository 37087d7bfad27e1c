/*
 * Checks the result screen after lesson three's test, graded on the server in setUp from five
 * answers. With Choreographer frames paused, until moves the clock 50 ms per poll so replies and
 * timers still fire, and text reads a TextView or an empty string when the view is not yet
 * inflated. One test walks the three tabs; the other starts the screen as if just after a test and
 * follows the page's testing: link.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** A lesson's result from the last graded test: overview, per-question detail and the lesson ranking. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {
    Store.User user;

    @Before
    public void setUp() {
        // The overview sizes its bar in a layout listener that asks for another layout each
        // time; frames run only when the clock moves, so idling the looper ends.
        ShadowChoreographer.setPaused(true);
        // Fixed media duration, so any audio on the screen can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = Grammar.signIn();
        // The product is started and lesson three's five items are answered on the server before
        // any screen opens, so the result screen has a graded test to show.
        Grammar.learn(user);
        Grammar.takeTest(user, Grammar.LESSON3, "will", "are", "Will", "won't", "will call");
    }

    /** Waits with the clock moving: with frames paused, replies arrive as time passes. */
    private static void until(java.util.concurrent.Callable<Boolean> condition) {
        TestServer.waitFor(() -> {
            TestServer.advance(50);
            return condition.call();
        });
    }

    private static String text(ResultActivity activity, int id) {
        TextView tv = activity.findViewById(id);
        // A view not yet inflated reads as empty, so until can poll without a null check.
        return tv == null ? "" : tv.getText().toString();
    }

    @Test
    public void overviewDetailAndRanking() {
        ResultActivity activity = Grammar.start(ResultActivity.class, Grammar.lesson(ResultActivity.class, Grammar.LESSON3));
        // Four finished and one not out of five items gives 4 coins and 4 / 5 = 80.0%, shown with
        // one decimal.
        until(() -> text(activity, R.id.tvFinish).equals("4"));
        assertEquals("1", text(activity, R.id.tvNotFinish));
        assertEquals("4", text(activity, R.id.tvCoin));
        assertEquals("80.0%", text(activity, R.id.tvPercent));

        TabLayout tabs = activity.findViewById(R.id.tabResult);
        tabs.getTabAt(1).select();
        until(() -> activity.findViewById(R.id.lvDetail) != null
                && ((ListView) activity.findViewById(R.id.lvDetail)).getAdapter() != null);
        ListView detail = activity.findViewById(R.id.lvDetail);
        // Seven detail rows come back for the five-item test; row 1, built fresh from the adapter,
        // must contain the instruction text.
        assertEquals(7, detail.getAdapter().getCount());
        View wrongRow = detail.getAdapter().getView(1, null, detail);
        assertNotNull(Grammar.textView(wrongRow, "Choose the right word."));

        tabs.getTabAt(2).select();
        until(() -> activity.findViewById(R.id.lvRanking) != null
                && ((ListView) activity.findViewById(R.id.lvRanking)).getAdapter() != null);
        ListView ranking = activity.findViewById(R.id.lvRanking);
        boolean listed = false;
        for (int i = 0; i < ranking.getAdapter().getCount(); i++) {
            // The learner must appear by full name somewhere in the lesson ranking.
            listed |= Grammar.textView(ranking.getAdapter().getView(i, null, ranking), user.fullName()) != null;
        }
        assertTrue(listed);
    }

    @Test
    public void afterATestThePageOffersATestAgain() {
        // is_test 1 is the extra the test screen sends when a test ends, as TestingActivityTest
        // checks.
        Intent intent = Grammar.lesson(ResultActivity.class, Grammar.LESSON3).putExtra("is_test", 1);
        ResultActivity activity = Grammar.start(ResultActivity.class, intent);
        WebView wv = activity.findViewById(R.id.wvContent);
        assertEquals(View.VISIBLE, wv.getVisibility());
        // Results are awaited before the link is followed, so the page's data has loaded.
        until(() -> text(activity, R.id.tvFinish).equals("4"));

        Grammar.link(wv, "testing:");
        // The next screen may start only after a timer, hence the wait that advances the clock.
        Intent again = Grammar.nextAfterTimers(activity);

        assertEquals(TestingActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Grammar.LESSON3, again.getStringExtra("lesson_link"));
        assertEquals(Grammar.PRODUCT, again.getStringExtra("product_link"));
        // The result screen closes as the test starts again.
        assertTrue(activity.isFinishing());
    }
}
