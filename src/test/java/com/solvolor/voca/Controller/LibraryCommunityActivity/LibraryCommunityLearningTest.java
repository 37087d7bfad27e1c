/*
 * Drives the community learning screens for list 101 after setUp stores a filter in which only
 * word 9003 is unknown. The first test goes from the result screen through the method dialog and
 * word picker to the flashcard screen, then to the finish screen, checking the extras at each
 * handover. Other tests build a learning screen directly, using Community.product plus a list_word
 * extra. They check the right-answer sound after pause and resume, taps after a right guess, the
 * finish type from speaking, and cards that arrive after the state was saved. TestServer.waitFor
 * and advance step the asynchronous loads and timers.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterResultActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningContextActivity.LibraryCommunityLearningContextActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFinishActivity.LibraryCommunityLearningFinishActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFlashcardActivity.LibraryCommunityLearningFlashcardActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningSpeakingActivity.LibraryCommunityLearningSpeakingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningGuessActivity.LibraryCommunityLearningGuessActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningWritingActivity.LibraryCommunityLearningWritingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** From a screened list, pick the flashcard mode and the unknown words, learn them, finish. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCommunityLearningTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
        // Word 9003 is marked "0" and the other three "1", so picking unknown words yields only
        // 9003.
        Community.list("101").put("filter", new JSONObject("{'9001':'1','9002':'1','9003':'0','9004':'1'}"));
    }

    @Test
    public void learnUnknownWordsWithFlashcards() throws Exception {
        LibraryCommunityFilterResultActivity r = Community.open(LibraryCommunityFilterResultActivity.class, "101");
        TestServer.waitFor(() -> "Travel words".equals(((TextView) r.findViewById(R.id.tvName)).getText().toString()));
        r.findViewById(R.id.btnLearn).performClick();
        // With null any showing dialog counts; the next call passes the method dialog so that a
        // newer one is awaited.
        Dialog method = Community.dialogAfter(null);
        method.findViewById(R.id.btnFlashcard).performClick();
        Dialog words = Community.dialogAfter(method);
        // The unknown toggle starts on with nothing ticked: off, then on ticks the unknown words.
        words.findViewById(R.id.rlUnknow).performClick();
        words.findViewById(R.id.rlUnknow).performClick();
        words.findViewById(R.id.btnLearn).performClick();
        Intent learn = Community.next(r);
        assertEquals(LibraryCommunityLearningFlashcardActivity.class.getName(), learn.getComponent().getClassName());
        // Only word 9003 was unknown, so it is the whole list_word.
        assertEquals("9003", learn.getStringExtra("list_word"));

        LibraryCommunityLearningFlashcardActivity f = Robolectric.buildActivity(LibraryCommunityLearningFlashcardActivity.class, learn).setup().get();
        // "/1" in the total shows a session of a single card.
        TestServer.waitFor(() -> "/1".equals(((TextView) f.findViewById(R.id.tvTotal)).getText().toString()));
        f.findViewById(R.id.btnNext).performClick();
        Intent finish = Community.next(f);
        assertEquals(LibraryCommunityLearningFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The finish intent carries learning_type 4 from this flashcard path and the list's name.
        assertEquals(4, finish.getIntExtra("learning_type", 0));
        assertEquals("Travel words", finish.getStringExtra("product_name"));
    }

    /** Back from the background, a right answer still plays its sound, on the flashcard and on the writing card. */
    @Test
    public void answerSoundPlaysAfterPause() throws Exception {
        // Same steps for both screens; the screen's simple name is the assertion message, so a
        // failure names it.
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(LibraryCommunityLearningFlashcardActivity.class, LibraryCommunityLearningWritingActivity.class)) {
            ActivityController<? extends AppCompatActivity> c = Robolectric.buildActivity(screen, Community.product(screen, "101").putExtra("list_word", "9003")).setup();
            AppCompatActivity a = c.get();
            TestServer.waitFor(() -> a.findViewById(R.id.btnCheck) != null);
            // The right-answer player is read by reflection from the fragment in rlContent, so
            // this depends on the private field name mPlayerRight.
            MediaPlayer right = ReflectionHelpers.getField(a.getSupportFragmentManager().findFragmentById(R.id.rlContent), "mPlayerRight");
            // As on a device: a player started from a wrong state errs instead of playing.
            shadowOf(right).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            // Pause then resume, as when the app returns from the background.
            c.pause().resume();
            ((EditText) a.findViewById(R.id.edtAnswer)).setText("luggage");
            a.findViewById(R.id.btnCheck).performClick();
            // With EMULATE set, a start from a wrong state would err, so isPlaying shows the
            // player was started from a valid state after resume.
            assertTrue(screen.getSimpleName(), right.isPlaying());
        }
    }

    /** Once the right option is picked, a tap on another one in the next two seconds marks nothing wrong. */
    @Test
    public void guessIgnoresTapsAfterTheRightAnswer() throws Exception {
        // For word 9001 the right option reads "airport".
        Intent it = Community.product(LibraryCommunityLearningGuessActivity.class, "101").putExtra("list_word", "9001");
        LibraryCommunityLearningGuessActivity a = Robolectric.buildActivity(LibraryCommunityLearningGuessActivity.class, it).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.tvA) != null && ((TextView) a.findViewById(R.id.tvA)).getText().length() > 0);
        TextView right = null, other = null;
        // right ends as the option showing "airport"; other ends as the last option that does not.
        for (int id : new int[]{R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD}) {
            TextView tv = a.findViewById(id);
            if (tv.getText().toString().equals("airport")) right = tv; else other = tv;
        }
        right.performClick();
        other.performClick();
        // Passes if the other option has no background or one not made from red_lighter_radius_15,
        // the drawable this test treats as the mark of a wrong answer.
        assertTrue(other.getBackground() == null || shadowOf(other.getBackground()).getCreatedFromResId() != R.drawable.red_lighter_radius_15);
    }

    /** The speaking mode's last card leads to the finish screen as speaking (it said guess). */
    @Test
    public void speakingFinishesAsSpeaking() throws Exception {
        Intent it = Community.product(LibraryCommunityLearningSpeakingActivity.class, "101").putExtra("list_word", "9001");
        LibraryCommunityLearningSpeakingActivity a = Robolectric.buildActivity(LibraryCommunityLearningSpeakingActivity.class, it).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.rlMic) != null);
        // RECORD_AUDIO is granted before the mic tap, so the screen may start the recognizer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.findViewById(R.id.rlMic).performClick();
        Bundle results = new Bundle();
        ArrayList<String> phrases = new ArrayList<>();
        phrases.add("Airport");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, phrases);
        // "Airport" is delivered as the recognized phrase through the newest shadow recognizer.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Lets two seconds of timers run before Next is pressed.
        TestServer.advance(2000);
        a.findViewById(R.id.btnNext).performClick();
        Intent finish = Community.next(a);
        assertEquals(LibraryCommunityLearningFinishActivity.class.getName(), finish.getComponent().getClassName());
        // The finish screen gets learning_type 3 from the speaking screen.
        assertEquals(3, finish.getIntExtra("learning_type", 0));
    }

    /** Cards that arrive after the user left the screen and its state was saved are still put up, with no crash. */
    @Test
    public void cardsArrivingAfterTheStateWasSavedAreStillPutUp() throws Exception {
        for (Class<? extends AppCompatActivity> screen : Arrays.asList(LibraryCommunityLearningSpeakingActivity.class, LibraryCommunityLearningContextActivity.class)) {
            // The lifecycle is driven step by step up to resume, so the state can be saved right
            // after while the card load is still pending.
            ActivityController<? extends AppCompatActivity> c = Robolectric.buildActivity(screen, Community.product(screen, "101").putExtra("list_word", "9001"))
                    .create().start().postCreate(null).resume();
            // the cards are on their way (nothing idles the main looper until the wait below) while the
            // user leaves the app and the screen's state is saved
            c.pause().stop().saveInstanceState(new Bundle());
            // Asserts nothing: a crash or a timeout while waiting for the card fragment fails the
            // test.
            TestServer.waitFor(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.rlContent) != null);
        }
    }
}
