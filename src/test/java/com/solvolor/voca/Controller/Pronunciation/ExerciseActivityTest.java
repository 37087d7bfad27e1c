package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFinishActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;

import stubserver.Store;

/** P5: practising, checked on the device: a heard word chosen, a word spoken, then the end. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void chooseThenSpeakThenFinish() throws Exception {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        ExerciseActivity a = Pron.start(ExerciseActivity.class, Pron.intent(ExerciseActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        TestServer.waitFor(() -> Pron.option(a, "ship") != null);

        // Item 1 (type 1): the heard word; a wrong pick leaves one option, so the item ends.
        Pron.option(a, "sheep").performClick();
        TestServer.advance(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBottom).getVisibility());

        // Item 2 (type 12), fetched from practising/next meanwhile: the word is spoken.
        TextView tvCurrent = a.findViewById(R.id.tvCurrent);
        TestServer.waitFor(() -> {
            a.findViewById(R.id.btnNext).performClick();
            return "2".contentEquals(tvCurrent.getText());
        });
        TestServer.waitFor(() -> a.findViewById(R.id.rlMic) != null);
        a.findViewById(R.id.rlMic).performClick();
        Bundle results = new Bundle();
        ArrayList<String> phrases = new ArrayList<>();
        phrases.add("Sheep");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, phrases);
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results);
        TestServer.advance(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBottom).getVisibility());

        a.findViewById(R.id.btnNext).performClick();
        Intent end = Pron.next(a);
        assertEquals(ExerciseFinishActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(6, Pron.state(u).getJSONObject("status").getInt(Pron.LESSON));
    }
}
