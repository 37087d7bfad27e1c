/*
 * Tests the four learning modes, each opened on a single word of topic 1: guess with 1001,
 * flashcard with 1003, writing with 1005 and speaking with 1006. open starts the mode and waits
 * until the total reads "/1". The answer is then checked on the device, and the result is read
 * from view state, such as enabled flags and the resource ids of background drawables. The finish
 * helper taps Next past the only card and checks that the finish screen names the mode and the
 * topic.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningFinishActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningSpeakingActivity.LearningSpeakingActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;

/** Each learning mode checks the answer on the device, and Next past the last card finishes. */
@RunWith(RobolectricTestRunner.class)
public class LearningModesTest {

    @Before
    public void setUp() {
        // Each test starts from a signed-in user.
        VocaTestSupport.signIn();
        // Every media source reports a 1000 ms duration and prepares at once, so word sounds can
        // load.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static <T extends Activity> T open(Class<T> screen, String listWord) {
        // list_word holds one id, so each mode has exactly one card.
        T a = Robolectric.buildActivity(screen, VocaTestSupport.topic(screen, "1").putExtra("list_word", listWord)).setup().get();
        TestServer.waitFor(() -> "/1".equals(((TextView) a.findViewById(R.id.tvTotal)).getText().toString()));
        return a;
    }

    private static int background(View v) {
        // Reads the resource id the background drawable was created from, so answer feedback is
        // compared as a drawable id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Next past the only card opens the finish screen of that method. */
    private static void finish(Activity a, int method) {
        VocaTestSupport.click(a.findViewById(R.id.btnNext));
        LearningFinishActivity done = VocaTestSupport.follow(a, LearningFinishActivity.class);
        // method is a string resource id, so the finish screen's learning type label is compared
        // with the mode's own name.
        assertEquals(done.getString(method), ((TextView) done.findViewById(R.id.tvLearningType)).getText().toString());
        assertEquals("In the kitchen", ((TextView) done.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void guessPicksTheWordAmongFourOptions() {
        LearningGuessActivity a = open(LearningGuessActivity.class, "1001");
        TextView right = null;
        for (int id : new int[]{R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD}) {
            TextView tv = a.findViewById(id);
            // The options are searched by text because the right answer's position among the four
            // is not fixed; if none reads kettle, right stays null and the click below fails.
            if (tv.getText().toString().equals("kettle")) right = tv;
        }
        VocaTestSupport.click(right);
        // After a right answer the option is disabled and turns green.
        assertFalse(right.isEnabled());
        assertEquals(R.drawable.green_lighter_radius_15, background(right));
        // another option tapped once the word is found is not taken as a miss
        TextView other = a.findViewById(right.getId() == R.id.tvA ? R.id.tvB : R.id.tvA);
        VocaTestSupport.click(other);
        // 2100 ms goes just past the two-second switch described below.
        TestServer.advance(2100);
        // two seconds later the options give way to the word's flashcard faces
        TestServer.waitFor(() -> "XOAY".equals(((TextView) a.findViewById(R.id.tvHint)).getText().toString()));
        // The other option ends up in the lighter text color after the switch.
        assertEquals(a.getColor(R.color.colorTextLighter), other.getCurrentTextColor());
        finish(a, R.string.guess);
    }

    @Test
    public void writingIgnoresCaseAndPunctuation() {
        LearningWritingActivity a = open(LearningWritingActivity.class, "1005");
        EditText answer = a.findViewById(R.id.edtAnswer);
        // "Ice Cream" differs from ice-cream in case and has a space where the word has a hyphen,
        // yet it is accepted.
        answer.setText("Ice Cream");
        VocaTestSupport.click(a.findViewById(R.id.btnCheck));
        // A right answer gives the field the right-answer background and disables Check.
        assertEquals(R.drawable.edt_right_answer_2, background(answer));
        assertFalse(a.findViewById(R.id.btnCheck).isEnabled());
        finish(a, R.string.writing);
    }

    @Test
    public void writingMissShowsTheWordWithoutTakingItAsTheAnswer() {
        LearningWritingActivity a = open(LearningWritingActivity.class, "1005");
        EditText answer = a.findViewById(R.id.edtAnswer);
        // A wrong word, so the field is replaced with the right one.
        answer.setText("cake");
        VocaTestSupport.click(a.findViewById(R.id.btnCheck));
        // the right word stays in red and the check waits until the field is cleared for a retry
        assertEquals("ice-cream", answer.getText().toString());
        assertFalse(a.findViewById(R.id.btnCheck).isEnabled());
        // After 1600 ms the shown word is cleared and Check is enabled again for a retry.
        TestServer.advance(1600);
        assertEquals("", answer.getText().toString());
        assertTrue(a.findViewById(R.id.btnCheck).isEnabled());
    }

    @Test
    public void speakingChecksTheRecognisedPhrase() {
        LearningSpeakingActivity a = open(LearningSpeakingActivity.class, "1006");
        // Tapping the mic creates the speech recognizer that the shadow below returns.
        VocaTestSupport.click(a.findViewById(R.id.imgMic));
        Bundle results = new Bundle();
        ArrayList<String> phrases = new ArrayList<>();
        phrases.add("Peel");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, phrases);
        // The results are fed straight to the latest recognizer. "Peel" is capitalised while the
        // word is peel, and it still gives the right-answer background.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals(R.drawable.speaking_right_radius_15, background(a.findViewById(R.id.tvWord)));
        finish(a, R.string.speaking);
    }

    @Test
    public void flashcardChecksTheTypedWord() {
        LearningFlashcardActivity a = open(LearningFlashcardActivity.class, "1003");
        EditText answer = a.findViewById(R.id.edtAnswer);
        // The typed word matches word 1003.
        answer.setText("oven");
        VocaTestSupport.click(a.findViewById(R.id.btnCheck));
        // A right answer disables Check before Next is tapped.
        assertFalse(a.findViewById(R.id.btnCheck).isEnabled());
        finish(a, R.string.flashcard);
    }
}
