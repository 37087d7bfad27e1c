/*
 * Checks the report form FeedbackActivity shows for one card, which is identified by its lesson
 * link and learning token extras. A successful send must clear the text, show the message panel
 * and leave an entry with the given fields in the user's stored feedback. A send to an unreachable
 * address must keep the text and keep the panel hidden. Both tests wait for Send to be enabled
 * again as the sign that the request has ended.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Reporting an error in a card; the server's learning-feedback takes it (type 5). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void reportIsSent() throws Exception {
        Store.User u = Pron.signIn();
        FeedbackActivity a = Pron.start(FeedbackActivity.class, Pron.intent(FeedbackActivity.class,
                "lesson_link", Pron.LESSON, "learning_token", Pron.LESSON + "-t-0"));
        ((TextView) a.findViewById(R.id.edtContent)).setText("The second answer is also right");
        a.findViewById(R.id.btnSend).performClick();
        // Send is disabled until the server's reply.
        TestServer.waitFor(() -> a.findViewById(R.id.btnSend).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlMsg).getVisibility());
        assertEquals("", ((TextView) a.findViewById(R.id.edtContent)).getText().toString());
        // The stub server keeps reports in the user's "feedback" array; index 0 is the first
        // report held for this user.
        JSONObject sent = ((JSONArray) u.data.get("feedback")).getJSONObject(0);
        // Type "5" is the feedback kind the server expects for a report on a learning card.
        assertEquals("5", sent.getString("type"));
        assertEquals(Pron.LESSON, sent.getString("lesson_link"));
        assertEquals(Pron.LESSON + "-t-0", sent.getString("learning_token"));
        assertEquals("The second answer is also right", sent.getString("feedback_content"));
    }

    @Test
    public void aReportThatDoesNotReachTheServerKeepsItsText() {
        Pron.signIn();
        FeedbackActivity a = Pron.start(FeedbackActivity.class, Pron.intent(FeedbackActivity.class,
                "lesson_link", Pron.LESSON, "learning_token", Pron.LESSON + "-t-0"));
        TextView content = a.findViewById(R.id.edtContent);
        content.setText("The second answer is also right");
        // online, but the server cannot be reached
        System.setProperty("voca.api", "http://127.0.0.1:1/");
        try {
            a.findViewById(R.id.btnSend).performClick();
            TestServer.waitFor(() -> a.findViewById(R.id.btnSend).isEnabled());
        } finally {
            TestServer.start();
        }
        assertEquals("The second answer is also right", content.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.rlMsg).getVisibility());
    }
}
