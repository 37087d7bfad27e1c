/*
 * Runs grammar exercises through ExerciseActivity, picking options or typing answers and waiting
 * for the server to grade each before the answer panel shows. The story card opens a theory screen
 * for the current item, Next after the last item opens the finish screen, and that screen hands
 * the lesson on to the testing screen. Other tests cover a wrong first choice, which can be
 * retried, then a wrong second one, which closes the item, and Prev going back one item. Grammar
 * supplies sign-in, lesson intents and view lookups, and TestServer's clock is moved by hand
 * wherever the screen waits on time.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseFinishActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseTheoryActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** Exercises answered one by one and graded by the server, the story card's theory, then the finish screen. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {
    Store.User user;

    @Before
    public void setUp() {
        // Gives every media source a 1000 ms duration with no preparation delay, so any sound the
        // screen plays can be prepared and finish under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = Grammar.signIn();
    }

    private ExerciseActivity open(String lesson, int total) {
        ExerciseActivity activity = Grammar.start(ExerciseActivity.class, Grammar.lesson(ExerciseActivity.class, lesson));
        TextView tvTotal = activity.findViewById(R.id.tvTotal);
        // The total reads "/" plus the item count, e.g. "/2" for the two-item lesson, once the
        // lesson has loaded.
        TestServer.waitFor(() -> tvTotal.getText().toString().equals("/" + total));
        return activity;
    }

    /** The answer option showing text on the current item, once it is on screen. */
    private static TextView option(ExerciseActivity activity, String text) {
        // Polls until an option with that text is on screen, then looks it up again, since the
        // wait only reports true or false.
        TestServer.waitFor(() -> Grammar.textView(activity.findViewById(R.id.rlContent), text) != null);
        return Grammar.textView(activity.findViewById(R.id.rlContent), text);
    }

    /** Waits for the server's grade; true when the answer panel with Next slides in. */
    private static void waitForPanel(ExerciseActivity activity) {
        View rlBottom = activity.findViewById(R.id.rlBottom);
        TestServer.waitFor(() -> {
            // Moves the clock 200 ms on each poll so work the screen runs on a delay gets to run;
            // polling alone would not move it.
            TestServer.advance(200);
            return rlBottom.getVisibility() == View.VISIBLE;
        });
    }

    private static String msg(ExerciseActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvMsg)).getText().toString();
    }

    @Test
    public void answersStoryAndFinish() throws Exception {
        ExerciseActivity activity = open(Grammar.LESSON2, 2);
        option(activity, "saw").performClick();
        waitForPanel(activity);
        assertEquals(activity.getString(R.string.correct), msg(activity));

        activity.findViewById(R.id.rlStory).performClick();
        Intent story = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseTheoryActivity.class.getName(), story.getComponent().getClassName());
        // The token is the lesson link plus ".e.0", the current item at index 0.
        assertEquals(Grammar.LESSON2 + ".e.0", story.getStringExtra("current_token"));
        ExerciseTheoryActivity theory = Grammar.start(ExerciseTheoryActivity.class, story);
        // The theory loads from the server; its text showing up means it was fetched for that
        // token.
        TestServer.waitFor(() -> Grammar.textView(theory.findViewById(R.id.rlContent), "Affirmative") != null);

        activity.findViewById(R.id.btnNext).performClick();
        // The second item asks for typed text, so its EditText appears only after the move.
        TestServer.waitFor(() -> activity.findViewById(R.id.edtAnswer) != null);
        ((EditText) activity.findViewById(R.id.edtAnswer)).setText(" went ");
        activity.findViewById(R.id.btnCheck).performClick();
        waitForPanel(activity);
        assertEquals(activity.getString(R.string.correct), msg(activity));
        // The lesson's status in the user's grammar state reads 6 once both items are answered.
        assertEquals(6, Grammar.state(user).getJSONObject("status").getInt(Grammar.LESSON2));

        activity.findViewById(R.id.btnNext).performClick();
        // Next after the last item opens the finish screen rather than another item.
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExerciseFinishActivity.class.getName(), finish.getComponent().getClassName());
        ExerciseFinishActivity done = Grammar.start(ExerciseFinishActivity.class, finish);
        done.findViewById(R.id.btnTesting).performClick();
        Intent testing = shadowOf(done).getNextStartedActivity();
        assertEquals(TestingActivity.class.getName(), testing.getComponent().getClassName());
        // The testing screen gets the same lesson link.
        assertEquals(Grammar.LESSON2, testing.getStringExtra("lesson_link"));
    }

    @Test
    public void aWrongFirstTryMayBeRetriedAndASecondMovesOn() {
        // LESSON1 has ten items.
        ExerciseActivity activity = open(Grammar.LESSON1, 10);
        View rlBottom = activity.findViewById(R.id.rlBottom);
        option(activity, "go").performClick();
        // A wrong first choice shows not_correct without showing the panel.
        TestServer.waitFor(() -> msg(activity).equals(activity.getString(R.string.not_correct)));
        // After 1600 ms the panel is still hidden, so the item is still open for another try.
        TestServer.advance(1600);
        assertEquals(View.GONE, rlBottom.getVisibility());

        // Taken before the second pick, so the reference is to the option on screen when the item
        // closes.
        TextView right = option(activity, "goes");
        option(activity, "going").performClick();
        waitForPanel(activity);
        // A second wrong pick closes the item: the panel shows, the message stays not_correct, and
        // the option held as right is disabled.
        assertFalse(right.isEnabled());
        assertEquals(activity.getString(R.string.not_correct), msg(activity));
    }

    @Test
    public void prevShowsTheItemBeforeNotTheOneFetchedAhead() {
        ExerciseActivity activity = open(Grammar.LESSON2, 2);
        option(activity, "saw").performClick();
        waitForPanel(activity);
        activity.findViewById(R.id.btnNext).performClick();
        TestServer.waitFor(() -> activity.findViewById(R.id.edtAnswer) != null);

        activity.findViewById(R.id.btnPrev).performClick();
        // Gives the step back time to take effect.
        TestServer.advance(500);

        assertNotNull(option(activity, "saw"));
        // Item two's typed-answer field is gone and the counter reads 1, so the first item is
        // back.
        assertNull(activity.findViewById(R.id.edtAnswer));
        assertEquals("1", ((TextView) activity.findViewById(R.id.tvCurrent)).getText().toString());
        // Prev stays on this screen and starts no other.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }
}
