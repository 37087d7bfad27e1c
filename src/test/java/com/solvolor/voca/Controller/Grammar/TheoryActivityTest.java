/*
 * Steps through lesson one's three theory cards. nextTo keeps tapping Next until the counter
 * reaches the target, because the next card may not have arrived from the server yet; cardTitle
 * waits until a TextView with the card's title is under rlContent. The tests cover the chain to
 * the finish screen and on to exercises, going back past the first card, and a card request that
 * fails and is asked for again.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoFinishActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.Store;

/** Theory cards, fetched one ahead by token, then the finish screen and on to the exercises. */
@RunWith(RobolectricTestRunner.class)
public class TheoryActivityTest {

    /** Taps Next until the card counter shows n (the card arrives from the server one ahead). */
    private static void nextTo(TheoryActivity activity, int n) {
        Button btnNext = activity.findViewById(R.id.btnNext);
        TextView tvCurrent = activity.findViewById(R.id.tvCurrent);
        // Each poll taps once and tapping stops on the poll that sees n, so the counter is not
        // driven past the target by a further tap.
        TestServer.waitFor(() -> {
            btnNext.performClick();
            return tvCurrent.getText().toString().equals(String.valueOf(n));
        });
    }

    private static TextView cardTitle(TheoryActivity activity, String title) {
        TestServer.waitFor(() -> Grammar.textView(activity.findViewById(R.id.rlContent), title) != null);
        return Grammar.textView(activity.findViewById(R.id.rlContent), title);
    }

    @Test
    public void cardsChainToTheFinishScreen() throws Exception {
        Store.User user = Grammar.signIn();
        TheoryActivity activity = Grammar.start(TheoryActivity.class, Grammar.lesson(TheoryActivity.class, Grammar.LESSON1));
        TextView tvTotal = activity.findViewById(R.id.tvTotal);
        // A total of /3 shows the server sent the card count.
        TestServer.waitFor(() -> tvTotal.getText().toString().equals("/3"));
        cardTitle(activity, "Affirmative");
        // Opening the theory already moved lesson one to status 4 on the server.
        assertEquals(4, Grammar.state(user).getJSONObject("status").getInt(Grammar.LESSON1));

        nextTo(activity, 2);
        cardTitle(activity, "Habits");
        nextTo(activity, 3);
        cardTitle(activity, "Adverbs");
        // On the last card Next starts the finish screen rather than another card.
        activity.findViewById(R.id.btnNext).performClick();
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(TheoFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The product link is carried through to the finish screen.
        assertEquals(Grammar.PRODUCT, finish.getStringExtra("product_link"));

        // The finish screen is started from the recorded intent, as the system would do.
        TheoFinishActivity done = Grammar.start(TheoFinishActivity.class, finish);
        done.findViewById(R.id.btnExercise).performClick();
        Intent exercise = shadowOf(done).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals(Grammar.LESSON1, exercise.getStringExtra("lesson_link"));
    }

    @Test
    public void prevShowsTheEarlierCardAndStopsAtTheFirst() {
        Grammar.signIn();
        TheoryActivity activity = Grammar.start(TheoryActivity.class, Grammar.lesson(TheoryActivity.class, Grammar.LESSON1));
        nextTo(activity, 2);
        cardTitle(activity, "Habits");

        activity.findViewById(R.id.btnPrev).performClick();
        // The second Prev on card 1 must change nothing: the counter stays 1 and no screen starts.
        activity.findViewById(R.id.btnPrev).performClick();
        // Half a second on the clock lets any card change settle before the checks.
        TestServer.advance(500);

        assertEquals("1", ((TextView) activity.findViewById(R.id.tvCurrent)).getText().toString());
        assertNotNull(cardTitle(activity, "Affirmative"));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void nextAsksAgainForACardThatDidNotCome() {
        Grammar.signIn();
        // The app's requests wait until the test runs them; the second card's gets no answer.
        List<Runnable> requests = TestServer.holdRequests();
        TheoryActivity activity = Grammar.start(TheoryActivity.class, Grammar.lesson(TheoryActivity.class, Grammar.LESSON1));
        // Only the first held request runs here; the screen's next request then joins the list.
        requests.remove(0).run();
        TestServer.waitFor(() -> !requests.isEmpty());
        // The queued request is set to fail before all held requests run, so the second card does
        // not arrive from the first try.
        TestServer.failNextRequest(requests);
        TestServer.runAll(requests);

        // The counter can reach 2 only if the screen asks for the second card again.
        nextTo(activity, 2);
        cardTitle(activity, "Habits");
    }
}
