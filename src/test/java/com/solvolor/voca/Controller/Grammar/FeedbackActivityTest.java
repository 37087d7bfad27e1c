/*
 * Drives the feedback screen reached from an exercise. Each test opens lesson two's exercise, taps
 * its fault control and starts the feedback screen from the intent that tap produced, then types a
 * report and presses send. Results are read from what the stub server keeps for the signed-in
 * learner under grammar feedback, so a sent report, an unreachable server and a blank report can
 * be told apart.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** Reporting an error on an exercise item from the exercise screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * Fresh learner from setUp; kept() reads only this learner's server state, so each test starts
     * with no feedback entries.
     */
    Store.User user;

    @Before
    public void setUp() {
        // Media players report a fixed 1000 ms duration with no preparation delay, so the exercise
        // screen's sound can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = Grammar.signIn();
    }

    private FeedbackActivity fromExercise() {
        ExerciseActivity exercise = Grammar.start(ExerciseActivity.class, Grammar.lesson(ExerciseActivity.class, Grammar.LESSON2));
        // Waits until the item showing saw is laid out, so the fault tap refers to a loaded
        // question.
        TestServer.waitFor(() -> Grammar.textView(exercise.findViewById(R.id.rlContent), "saw") != null);
        exercise.findViewById(R.id.rlFault).performClick();
        Intent report = shadowOf(exercise).getNextStartedActivity();
        // Fails early if the fault control started some screen other than feedback.
        assertEquals(FeedbackActivity.class.getName(), report.getComponent().getClassName());
        return Grammar.start(FeedbackActivity.class, report);
    }

    private JSONArray kept() throws Exception {
        return Grammar.state(user).getJSONArray("feedback");
    }

    @Test
    public void aReportReachesTheServerWithTheQuestion() throws Exception {
        FeedbackActivity activity = fromExercise();
        ((EditText) activity.findViewById(R.id.edtContent)).setText("The sample sentence is missing.");
        activity.findViewById(R.id.btnSend).performClick();
        // Sending is asynchronous; waiting on the stored count avoids reading the array before the
        // post lands.
        TestServer.waitFor(() -> kept().length() == 1);

        JSONObject report = kept().getJSONObject(0);
        assertEquals("The sample sentence is missing.", report.getString("feedback_content"));
        assertEquals(2, report.getInt("data_type"));
        // The report carries the exercise item's id and the lesson link that came through the
        // intent.
        assertEquals("2001", report.getString("question_id"));
        assertEquals(Grammar.LESSON2, report.getString("lesson_link"));
    }

    @Test
    public void aReportThatDoesNotReachTheServerKeepsItsText() throws Exception {
        FeedbackActivity activity = fromExercise();
        EditText content = activity.findViewById(R.id.edtContent);
        content.setText("The sample sentence is missing.");
        // online, but the server cannot be reached
        System.setProperty("voca.api", "http://127.0.0.1:1/");
        // TestServer.start() runs in finally, so later tests get a running stub server even if the
        // wait below times out.
        try {
            activity.findViewById(R.id.btnSend).performClick();
            // Send becoming enabled again marks the failed request as finished.
            TestServer.waitFor(() -> activity.findViewById(R.id.btnSend).isEnabled());
        } finally {
            TestServer.start();
        }
        assertEquals("The sample sentence is missing.", content.getText().toString());
        // The message panel stays hidden and the typed text is kept, so nothing suggests the
        // report went through.
        assertEquals(View.GONE, activity.findViewById(R.id.rlMsg).getVisibility());
        assertEquals(0, kept().length());
    }

    @Test
    public void anEmptyReportIsNotSent() throws Exception {
        FeedbackActivity activity = fromExercise();
        ((EditText) activity.findViewById(R.id.edtContent)).setText("   ");
        activity.findViewById(R.id.btnSend).performClick();
        // No request is expected, so there is no condition to wait on; moving the clock a second
        // gives any stray request time to land before the check.
        TestServer.advance(1000);

        assertEquals(0, kept().length());
        // The screen stays open so the learner can write something.
        assertFalse(activity.isFinishing());
    }
}
