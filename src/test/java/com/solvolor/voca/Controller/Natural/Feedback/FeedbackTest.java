/*
 * Follows a fault report from a lesson's story screen to FeedbackActivity and then to the test
 * server, reading the report back from the signed-in user's stored data. A second test points the
 * API at an unreachable address. It checks that a failed send keeps the typed text and shows no
 * success message.
 */
package com.solvolor.voca.Controller.Natural.Feedback;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.VocabularyStoryActivity;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** A fault found in the story is reported to the server with the lesson's reference. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The signed-in user whose data map receives the posted feedback.
     */
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        // Every media source reports a 1000 ms duration, so the story's audio player can prepare
        // under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = NaturalTestSupport.signIn();
    }

    @Test
    public void faultReportFromTheStoryReachesTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VocabularyStoryActivity.class)
                .putExtra("product_link", "daily-english").putExtra("lesson_link", "at-the-cafe").putExtra("lesson_name", "");
        VocabularyStoryActivity story = Robolectric.buildActivity(VocabularyStoryActivity.class, intent).setup().get();
        // The title is waited for because the lesson arrives from the server asynchronously.
        TestServer.waitFor(() -> ((TextView) story.findViewById(R.id.tvName)).getText().toString().equals("At the café"));
        story.findViewById(R.id.rlFault).performClick();
        Intent report = NaturalTestSupport.next(story);
        assertEquals(FeedbackActivity.class.getName(), report.getComponent().getClassName());

        // The feedback screen is built from the report intent itself, so the extras the story put
        // on it reach the request.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, report).setup().get();
        ((TextView) feedback.findViewById(R.id.edtContent)).setText("The audio stops early.");
        // rlMsg stays hidden until a send succeeds, which is what the wait below relies on.
        assertEquals(View.GONE, feedback.findViewById(R.id.rlMsg).getVisibility());
        feedback.findViewById(R.id.btnSend).performClick();
        TestServer.waitFor(() -> feedback.findViewById(R.id.rlMsg).getVisibility() == View.VISIBLE);

        // The first entry of the user's feedback array is the one just sent. Its learning_token
        // came from the story's extras, because this test never set one.
        JSONObject sent = ((JSONArray) user.data.get("feedback")).getJSONObject(0);
        assertEquals("4", sent.getString("type"));
        assertEquals("at-the-cafe", sent.getString("lesson_link"));
        assertEquals("The audio stops early.", sent.getString("feedback_content"));
        assertEquals("lesson-at-the-cafe", sent.getString("learning_token"));
    }

    @Test
    public void faultReportThatDoesNotReachTheServerKeepsItsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("lesson_link", "at-the-cafe").putExtra("learning_token", "lesson-at-the-cafe");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        TextView content = feedback.findViewById(R.id.edtContent);
        content.setText("The audio stops early.");
        // online, but the server cannot be reached
        System.setProperty("voca.api", "http://127.0.0.1:1/");
        try {
            feedback.findViewById(R.id.btnSend).performClick();
            // btnSend being enabled again marks the failed request as finished.
            TestServer.waitFor(() -> feedback.findViewById(R.id.btnSend).isEnabled());
        } finally {
            // Runs even if the wait throws, so later tests still get the test server.
            TestServer.start();
        }
        assertEquals("The audio stops early.", content.getText().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.rlMsg).getVisibility());
    }
}
