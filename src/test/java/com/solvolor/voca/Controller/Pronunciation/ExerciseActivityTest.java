/*
 * Drives one pronunciation lesson's practice screen end to end in Robolectric against the stub
 * server. Each test signs a user in, readies the lesson through Pron, and starts ExerciseActivity
 * with the lesson and product links as extras. Items arrive asynchronously, so the tests poll the
 * view tree with TestServer.waitFor, and TestServer.advance moves the clock so delayed UI steps
 * run. The first test walks through the summary, a pick-the-word item and a spoken item, then
 * checks the next screen and the stored lesson status. The others cover a lesson with no items and
 * an item request that got no answer.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFinishActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseTheoryActivity;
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
import java.util.List;

import stubserver.Store;

/** Practising, checked on the device: the summary, a heard word chosen, a word spoken, then the end. */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {

    @Before
    public void setUp() {
        // Every media source the activity plays gets a 1000 ms duration and zero preparation
        // delay, because Robolectric's ShadowMediaPlayer rejects data sources it has no media info
        // for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void chooseThenSpeakThenFinish() throws Exception {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        ExerciseActivity a = Pron.start(ExerciseActivity.class, Pron.intent(ExerciseActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        // The option labelled "ship" appearing marks the first item as loaded; Pron.option gives
        // null until then.
        TestServer.waitFor(() -> Pron.option(a, "ship") != null);

        // The lesson's summary with its video, and back.
        a.findViewById(R.id.rlStory).performClick();
        // Pron.next gives the intent the tap started, and that intent must carry the lesson's
        // video id.
        Intent story = Pron.next(a);
        assertEquals("yt-ee-i", story.getStringExtra("video_id"));
        // The summary screen is started from that same intent, so it sees the extras the exercise
        // passed.
        ExerciseTheoryActivity summary = Pron.start(ExerciseTheoryActivity.class, story);
        assertTrue(shadowOf((WebView) summary.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data.contains("/iː/ is long"));
        summary.findViewById(R.id.btnContinue).performClick();
        assertTrue(summary.isFinishing());

        // Item 1 (type 1): the heard word; a wrong pick leaves one option, so the item ends.
        Pron.option(a, "sheep").performClick();
        // Two seconds of clock let the delayed answer feedback run before the bottom bar is
        // checked.
        TestServer.advance(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBottom).getVisibility());

        // Item 2 (type 12), fetched from practising/next meanwhile: the word is spoken.
        TextView tvCurrent = a.findViewById(R.id.tvCurrent);
        // Next is tapped on every poll because the second item may still be in flight when the
        // first tap lands; the loop stops once the counter reads 2.
        TestServer.waitFor(() -> {
            a.findViewById(R.id.btnNext).performClick();
            return "2".contentEquals(tvCurrent.getText());
        });
        TestServer.waitFor(() -> a.findViewById(R.id.rlMic) != null);
        // Cleared first, so the null check further down proves the spoken item did not set this
        // shared clock.
        TestingActivity.clockTimer = null;
        a.findViewById(R.id.rlMic).performClick();
        Bundle results = new Bundle();
        ArrayList<String> phrases = new ArrayList<>();
        phrases.add("Sheep");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, phrases);
        // The recognizer the activity created last receives "Sheep" as its only result, as if the
        // learner had said it.
        ShadowSpeechRecognizer recognizer = Shadow.extract(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer.triggerOnResults(results);
        TestServer.advance(2000);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBottom).getVisibility());
        // The practice keeps its own clocks; the vocabulary test's shared clock is left alone.
        assertNull(TestingActivity.clockTimer);

        a.findViewById(R.id.btnNext).performClick();
        Intent end = Pron.next(a);
        assertEquals(ExerciseFinishActivity.class.getName(), end.getComponent().getClassName());
        // Status 6 on the server means the lesson has been practised, matching the states walked
        // in LessonStatusTest.
        assertEquals(6, Pron.state(u).getJSONObject("status").getInt(Pron.LESSON));
    }

    @Test
    public void aLessonWithoutItemsStillOpens() {
        Store.User u = Pron.signIn();
        Pron.post(u, "pronunciation/product-learning/linking-sounds", "product_link", "linking-sounds");
        ExerciseActivity a = Pron.start(ExerciseActivity.class, Pron.intent(ExerciseActivity.class,
                "lesson_link", "linking-intro", "lesson_name", "", "product_link", "linking-sounds"));
        TextView tvTotal = a.findViewById(R.id.tvTotal);
        // With no items the total reads "/0"; half a second more gives any delayed close a chance
        // to run before the check.
        TestServer.waitFor(() -> "/0".contentEquals(tvTotal.getText()));
        TestServer.advance(500);

        assertFalse(a.isFinishing());
    }

    /** The next item's request got no answer (server out of reach): Next asks for it again and moves on. */
    @Test
    public void nextAsksAgainForAnItemThatDidNotCome() {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        // The app's requests wait until the test runs them; the next item's gets no answer.
        List<Runnable> requests = TestServer.holdRequests();
        ExerciseActivity a = Pron.start(ExerciseActivity.class, Pron.intent(ExerciseActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        // The first held request is run, and the wait catches the next one the app queues. That
        // request is set to fail, and then all held requests are run.
        requests.remove(0).run();
        TestServer.waitFor(() -> !requests.isEmpty());
        TestServer.failNextRequest(requests);
        TestServer.runAll(requests);

        TextView tvCurrent = a.findViewById(R.id.tvCurrent);
        // Next must request item 2 again, so polling stops only when the counter reaches 2; then
        // the mic has to appear.
        TestServer.waitFor(() -> {
            a.findViewById(R.id.btnNext).performClick();
            return "2".contentEquals(tvCurrent.getText());
        });
        TestServer.waitFor(() -> a.findViewById(R.id.rlMic) != null);
    }
}
