/*
 * Robolectric tests run the at-the-cafe vocabulary and listening tests against TestServer, answer
 * each question through its views, and follow the screen to its result activity. The current
 * question is the first live child of the test fragment, and the tests wait for it to differ from
 * the last one answered while the clock moves 500 ms per check. Options are found by their label,
 * or by position when the text is hidden. Started intents are drained until the wanted screen
 * appears. Other tests cover the pass-coloured progress bar after four right answers, the exit
 * dialog on back and close, and a check the server refuses once the login token is replaced.
 */
package com.solvolor.voca.Controller.Natural.Learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultVocabularyActivity;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingFragment.TestingListeningFragment;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingFragment.TestingVocabularyFragment;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** The vocabulary and listening tests, each answer graded by the server, end on the result screen. */
@RunWith(RobolectricTestRunner.class)
public class TestingTest {
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        // Clips report 1000 ms with no preparation delay, so listening questions can advance on
        // the simulated clock.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = NaturalTestSupport.signIn();
    }

    /**
     * lesson_name is sent empty, yet the vocabulary result intent is expected to carry At the
     * café.
     */
    private static Intent lesson(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("product_link", "daily-english")
                .putExtra("lesson_link", "at-the-cafe").putExtra("lesson_name", "");
    }

    /** The test screen opened on the lesson and started with Ready. */
    private static <T extends FragmentActivity> T started(Class<T> screen) {
        T testing = Robolectric.buildActivity(screen, lesson(screen)).setup().get();
        // Ready is tapped only once both it and the indicator row are in place.
        TestServer.waitFor(() -> testing.findViewById(R.id.btnReady) != null && testing.findViewById(R.id.lnIndicator) != null);
        testing.findViewById(R.id.btnReady).performClick();
        return testing;
    }

    /** The question on screen: the test fragment's child that has a view. */
    static Fragment question(FragmentActivity activity, Class<? extends Fragment> test) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!test.isInstance(f) || f.getView() == null) continue;
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                // Only a child that is added and not being removed counts, so a question leaving
                // during a transition is skipped. The result is null while no test fragment has a
                // live child.
                if (c.getView() != null && c.isAdded() && !c.isRemoving()) return c;
            }
        }
        return null;
    }

    static TextView withText(View v, String text) {
        // The text must match exactly and the view must have a click listener, so a plain label
        // with the same text is passed over. Null tells callers to fall back to firstClickable.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.hasOnClickListeners()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits for a question other than the last one answered, for at most a few simulated seconds. */
    static Fragment nextQuestion(FragmentActivity activity, Class<? extends Fragment> test, Fragment last) {
        TestServer.waitFor(() -> {
            // Each check moves the clock 500 ms, then accepts any question that is not the same
            // instance as last. Passing null as last accepts the first question.
            TestServer.advance(500);
            Fragment q = question(activity, test);
            return q != null && q != last;
        });
        // The question is looked up again rather than carried out of the lambda.
        return question(activity, test);
    }

    @Test
    public void vocabularyTestIsGradedAndShowsTheResult() {
        TestingVocabularyActivity testing = Robolectric.buildActivity(TestingVocabularyActivity.class, lesson(TestingVocabularyActivity.class)).setup().get();
        TestServer.waitFor(() -> testing.findViewById(R.id.btnReady) != null && testing.findViewById(R.id.lnIndicator) != null);
        assertEquals(3, ((LinearLayout) testing.findViewById(R.id.lnIndicator)).getChildCount());
        testing.findViewById(R.id.btnReady).performClick();

        Fragment q = null;
        // Four questions are answered with the word in tvRightWord. One with an edtAnswer field is
        // typed and checked; otherwise the option with that text is tapped.
        for (int i = 0; i < 4; i++) {
            q = nextQuestion(testing, TestingVocabularyFragment.class, q);
            String word = ((TextView) q.getView().findViewById(R.id.tvRightWord)).getText().toString();
            EditText typed = q.getView().findViewById(R.id.edtAnswer);
            if (typed != null) {
                typed.setText(word);
                q.getView().findViewById(R.id.btnCheck).performClick();
            } else {
                withText(q.getView().findViewById(R.id.lnBoxSelect), word).performClick();
            }
        }
        // Intents started on the way are skipped until ResultVocabularyActivity. It must carry
        // is_test 1 and the lesson name.
        Intent result = started(testing, ResultVocabularyActivity.class);
        assertEquals(1, result.getIntExtra("is_test", 0));
        assertEquals("At the café", result.getStringExtra("lesson_name"));
    }

    @Test
    public void listeningTestIsGradedAndShowsTheResult() throws Exception {
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 4);
        TestingListeningActivity testing = Robolectric.buildActivity(TestingListeningActivity.class, lesson(TestingListeningActivity.class)).setup().get();
        TestServer.waitFor(() -> testing.findViewById(R.id.btnReady) != null && testing.findViewById(R.id.lnIndicator) != null);
        assertEquals(4, ((LinearLayout) testing.findViewById(R.id.lnIndicator)).getChildCount());
        testing.findViewById(R.id.btnReady).performClick();

        // Right answers of the four choice questions, in the order they come.
        String[] right = {"The menu.", "The waiter.", "A cup of tea.", "The bill."};
        Fragment q = null;
        for (int i = 0; i < 4; i++) {
            q = nextQuestion(testing, TestingListeningFragment.class, q);
            TextView option = withText(q.getView().findViewById(R.id.lnBoxSelect), right[i]);
            if (option == null) {
                // options read out by their sound show no text until picked: the i-th is the right one here
                option = firstClickable(q.getView().findViewById(R.id.lnBoxSelect), i == 0 ? 0 : 1);
            }
            option.performClick();
        }
        // the last question: put the words in order, then check
        q = nextQuestion(testing, TestingListeningFragment.class, q);
        ViewGroup words = q.getView().findViewById(R.id.rlTextViewSelect);
        // Each word is placed by a touch-down on the first untagged TextView with that text.
        // Tagging it as placed keeps the same view from being chosen for a later word.
        for (String w : new String[]{"Can", "I", "see", "the", "menu"}) {
            for (int k = 0; k < words.getChildCount(); k++) {
                View v = words.getChildAt(k);
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(w) && v.getTag() == null) {
                    long t = SystemClock.uptimeMillis();
                    // Only ACTION_DOWN is sent, at (1, 1), with the current uptime as both down
                    // and event time.
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    v.setTag("placed");
                    break;
                }
            }
        }
        q.getView().findViewById(R.id.btnCheck).performClick();

        Intent result = started(testing, ResultListeningActivity.class);
        assertNotNull(result.getStringExtra("lesson_link"));
    }

    @Test
    public void listeningProgressTurnsToPassOnceFourOfFiveAreRight() throws Exception {
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 4);
        TestingListeningActivity testing = started(TestingListeningActivity.class);
        String[] right = {"The menu.", "The waiter.", "A cup of tea.", "The bill."};
        Fragment q = null;
        for (int i = 0; i < 4; i++) {
            q = nextQuestion(testing, TestingListeningFragment.class, q);
            TextView option = withText(q.getView().findViewById(R.id.lnBoxSelect), right[i]);
            (option != null ? option : firstClickable(q.getView().findViewById(R.id.lnBoxSelect), i == 0 ? 0 : 1)).performClick();
        }
        // Waiting for the fifth question lets the screen update its bar after the fourth right
        // answer. The drawable must have been built from testing_pass_progress_bar_bg.
        nextQuestion(testing, TestingListeningFragment.class, q);
        android.graphics.drawable.Drawable bar = ((ProgressBar) testing.findViewById(R.id.proLearning)).getProgressDrawable();
        assertNotNull(bar);
        assertEquals(R.drawable.testing_pass_progress_bar_bg, shadowOf(bar).getCreatedFromResId());
    }

    @Test
    public void backDuringTheTestAsksBeforeLeaving() {
        TestingVocabularyActivity testing = started(TestingVocabularyActivity.class);
        // A full back press, down then up, must show a dialog and leave the activity open.
        testing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        testing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(testing.isFinishing());
    }

    @Test
    public void aRefusedChoiceCheckLeavesTheQuestionAndCloseOpen() {
        TestingVocabularyActivity testing = started(TestingVocabularyActivity.class);
        Fragment q = nextQuestion(testing, TestingVocabularyFragment.class, null);
        // meanwhile the account signed in on another device: the server refuses the check
        user.loginToken = "replaced-" + System.nanoTime();
        // The right word is tapped, so the option ends up enabled after the refused check, not
        // because of a wrong answer.
        String word = ((TextView) q.getView().findViewById(R.id.tvRightWord)).getText().toString();
        TextView answer = withText(q.getView().findViewById(R.id.lnBoxSelect), word);
        answer.performClick();

        View close = testing.findViewById(R.id.rlClose);
        // Close becoming enabled marks that the refused check has been handled; the tapped option
        // must then be enabled too.
        TestServer.waitFor(close::isEnabled);
        assertTrue(answer.isEnabled());
    }

    @Test
    public void aRefusedListeningChoiceCheckLeavesTheQuestionAndCloseOpen() throws Exception {
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 4);
        TestingListeningActivity testing = started(TestingListeningActivity.class);
        Fragment q = nextQuestion(testing, TestingListeningFragment.class, null);
        // meanwhile the account signed in on another device: the server refuses the check
        user.loginToken = "replaced-" + System.nanoTime();
        TextView answer = withText(q.getView().findViewById(R.id.lnBoxSelect), "The menu.");
        // When the label is hidden, the first clickable option is used, which is the right one for
        // this question.
        if (answer == null) answer = firstClickable(q.getView().findViewById(R.id.lnBoxSelect), 0);
        answer.performClick();

        View close = testing.findViewById(R.id.rlClose);
        TestServer.waitFor(close::isEnabled);
        assertTrue(answer.isEnabled());
    }

    @Test
    public void leavingTheTestClosesTheExitDialog() {
        TestingVocabularyActivity testing = started(TestingVocabularyActivity.class);
        nextQuestion(testing, TestingVocabularyFragment.class, null);
        // rlClose opens the exit dialog. tvExit in it must both finish the activity and dismiss
        // the dialog.
        testing.findViewById(R.id.rlClose).performClick();
        android.app.Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tvExit).performClick();

        assertTrue(testing.isFinishing());
        assertFalse(exit.isShowing());
    }

    /** Runs the clocks until the screen starts the one wanted; returns its intent. */
    static Intent started(FragmentActivity activity, Class<?> screen) {
        // A one-slot array carries the intent out of the lambda, because locals captured by it
        // must be effectively final.
        Intent[] found = new Intent[1];
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            Intent i = shadowOf(activity).getNextStartedActivity();
            while (i != null && !i.getComponent().getClassName().equals(screen.getName())) i = shadowOf(activity).getNextStartedActivity();
            found[0] = i;
            return i != null;
        });
        return found[0];
    }

    /**
     * Clickable TextViews are collected in depth-first order and the one at index is returned. An
     * index past the end throws IndexOutOfBoundsException.
     */
    static TextView firstClickable(View v, int index) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        collect(v, found);
        return found.get(index);
    }

    static void collect(View v, java.util.List<TextView> found) {
        // A clickable TextView is added before its own children are visited, giving pre-order
        // positions.
        if (v instanceof TextView && v.hasOnClickListeners()) found.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), found);
    }
}
