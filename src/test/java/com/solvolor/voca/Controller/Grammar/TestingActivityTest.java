/*
 * Runs lesson three's test screen end to end against the stub server. ready waits for the intro to
 * show the lesson name from the server and presses ready. answer then moves the clock 200 ms per
 * poll until the item marked by a distinct text is shown and the wanted option is enabled, and
 * taps that option. Afterwards the server's stored results and lesson status are compared, and the
 * progress bar's drawable is checked for the pass background.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** The test: intro pages, items answered against the clock and graded by the server, then the result. */
@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {
    /**
     * Per-test learner; its state holds the results and status the server's grading writes.
     */
    Store.User user;

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = Grammar.signIn();
    }

    private TestingActivity ready() {
        // Lesson three, the five-item test also used in ResultActivityTest.
        TestingActivity activity = Grammar.start(TestingActivity.class, Grammar.lesson(TestingActivity.class, Grammar.LESSON3));
        TestServer.waitFor(() -> {
            TextView tvName = activity.findViewById(R.id.tvName);
            // The name comes from the server, so a match means the intro has loaded.
            return tvName != null && tvName.getText().toString().equals("Future simple");
        });
        activity.findViewById(R.id.btnReady).performClick();
        return activity;
    }

    /** Taps the option showing text once its item is on screen (the item after the last answer). */
    private static void answer(TestingActivity activity, String text, String onlyOnThisItem) {
        TestServer.waitFor(() -> {
            TestServer.advance(200);
            // The marker text tells the new item from the outgoing one, which may still be under
            // rlContent; the enabled check waits for the options to accept taps.
            return Grammar.textView(activity.findViewById(R.id.rlContent), onlyOnThisItem) != null
                    && Grammar.textView(activity.findViewById(R.id.rlContent), text).isEnabled();
        });
        Grammar.textView(activity.findViewById(R.id.rlContent), text).performClick();
    }

    @Test
    public void allRightShowsThePassColourAndOpensTheResult() throws Exception {
        TestingActivity activity = ready();
        ProgressBar proLearning = activity.findViewById(R.id.proLearning);
        answer(activity, "will", "is");
        // The 2nd item (20 s) counts down on the activity's clock: shown 20 at once, 17 three seconds on.
        // Were tvTime also in the item's layout, the item would bind the outgoing item's copy and this
        // lookup would find the new item's own, never written.
        TestServer.waitFor(() -> {
            TestServer.advance(200);
            return Grammar.textView(activity.findViewById(R.id.rlContent), "are") != null;
        });
        TestServer.advance(3000);
        assertEquals("17", ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        // "'ll" still counts as right here, since the stored result below is 5 right.
        answer(activity, "'ll", "are");
        answer(activity, "Will", "Are");
        answer(activity, "won't", "wasn't");
        answer(activity, "will call", "called");
        // Checked before the result opens: five right leave the bar with the pass background.
        assertEquals(R.drawable.testing_pass_progress_bar_bg, shadowOf(proLearning.getProgressDrawable()).getCreatedFromResId());

        Intent result = Grammar.nextAfterTimers(activity);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        // is_test 1 tells the result screen that it follows a test.
        assertEquals(1, result.getIntExtra("is_test", 0));
        assertEquals(Grammar.LESSON3, result.getStringExtra("lesson_link"));
        JSONObject kept = Grammar.state(user).getJSONObject("results").getJSONObject(Grammar.LESSON3);
        assertEquals(5, kept.getInt("right"));
        // The server sets status 9 for this lesson after a five-of-five test.
        assertEquals(9, Grammar.state(user).getJSONObject("status").getInt(Grammar.LESSON3));
    }

    @Test
    public void wrongAnswersCountAsMissedAndKeepThePlainColour() throws Exception {
        TestingActivity activity = ready();
        ProgressBar proLearning = activity.findViewById(R.id.proLearning);
        // Compared with the all-right test, the first and third taps ("is" and "Are") differ and
        // the other three match.
        answer(activity, "is", "will");
        answer(activity, "'ll", "are");
        answer(activity, "Are", "Will");
        answer(activity, "won't", "wasn't");
        answer(activity, "will call", "called");
        assertNotEquals(R.drawable.testing_pass_progress_bar_bg, shadowOf(proLearning.getProgressDrawable()).getCreatedFromResId());

        Grammar.nextAfterTimers(activity);
        JSONObject kept = Grammar.state(user).getJSONObject("results").getJSONObject(Grammar.LESSON3);
        // Three right and two missed, and the status becomes 7 instead of 9.
        assertEquals(3, kept.getInt("right"));
        assertEquals(2, kept.getInt("miss"));
        assertEquals(7, Grammar.state(user).getJSONObject("status").getInt(Grammar.LESSON3));
    }

    @Test
    public void backDuringTheTestAsksBeforeLeaving() {
        TestingActivity activity = ready();
        // A full back press, down then up, as the system delivers it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A dialog shows and the test screen stays open.
        assertFalse(activity.isFinishing());
    }
}
