/*
 * Tests FeedbackActivity, which is opened from the fault button of a learning card loaded with
 * word 1002 of topic 1. A successful report lands on the stub server as the first JSONObject in a
 * list stored in the user's data under voca_faults. The first test sends a report and checks every
 * field. The second points the API at an unreachable address through the voca.api system property
 * and restores the server in a finally block. The third builds a flashcard screen with create()
 * only, so its fault button is tapped before any card exists.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FeedbackActivity.FeedbackActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import stubserver.Store;

/** Reporting a fault in the card being learnt. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The stub server's record for the signed-in user, whose data holds the faults the server
     * received.
     */
    Store.User user;

    @Before
    public void setUp() {
        // Signs in for each test and keeps the returned record so the sent faults can be read.
        user = VocaTestSupport.signIn();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void faultOfTheCardIsSent() throws Exception {
        LearningWritingActivity writing = Robolectric.buildActivity(LearningWritingActivity.class,
                VocaTestSupport.topic(LearningWritingActivity.class, "1").putExtra("list_word", "1002")).setup().get();
        // Waiting for "/1" makes sure the card is loaded before its fault button is tapped.
        TestServer.waitFor(() -> "/1".equals(((TextView) writing.findViewById(R.id.tvTotal)).getText().toString()));
        VocaTestSupport.click(writing.findViewById(R.id.rlFault));
        FeedbackActivity feedback = VocaTestSupport.follow(writing, FeedbackActivity.class);

        TextView content = feedback.findViewById(R.id.edtContent);
        // nothing is sent without a description
        VocaTestSupport.click(feedback.findViewById(R.id.btnSend));
        // The voca_faults entry is created only when a report arrives, so null means nothing was
        // sent.
        assertNull(user.data.get("voca_faults"));

        ((Spinner) feedback.findViewById(R.id.spFault)).setSelection(1);
        // Selecting spinner position 1 updates the fault label only once the selection listener
        // has run, so the label is polled.
        TestServer.waitFor(() -> "Sai phát âm".equals(((TextView) feedback.findViewById(R.id.tvFault)).getText().toString()));
        content.setText("The sound says spin, not spoon.");
        VocaTestSupport.click(feedback.findViewById(R.id.btnSend));
        // The message panel becomes visible after the server accepts the report, which is why the
        // stored list is read only after this.
        TestServer.waitFor(() -> feedback.findViewById(R.id.rlMsg).getVisibility() == View.VISIBLE);

        @SuppressWarnings("unchecked")
        JSONObject sent = ((List<JSONObject>) user.data.get("voca_faults")).get(0);
        // Spinner position 1 is sent as fault "2", one more than the position.
        assertEquals("2", sent.getString("fault"));
        // The report sends word "102" alongside definition "1002"; the card's list_word id 1002
        // goes as the definition.
        assertEquals("102", sent.getString("word"));
        assertEquals("1002", sent.getString("definition"));
        assertEquals("The sound says spin, not spoon.", sent.getString("fault_content"));
    }

    @Test
    public void faultThatDoesNotReachTheServerKeepsItsText() {
        LearningWritingActivity writing = Robolectric.buildActivity(LearningWritingActivity.class,
                VocaTestSupport.topic(LearningWritingActivity.class, "1").putExtra("list_word", "1002")).setup().get();
        TestServer.waitFor(() -> "/1".equals(((TextView) writing.findViewById(R.id.tvTotal)).getText().toString()));
        VocaTestSupport.click(writing.findViewById(R.id.rlFault));
        FeedbackActivity feedback = VocaTestSupport.follow(writing, FeedbackActivity.class);

        TextView content = feedback.findViewById(R.id.edtContent);
        content.setText("The sound says spin, not spoon.");
        // online, but the server cannot be reached
        System.setProperty("voca.api", "http://127.0.0.1:1/");
        try {
            VocaTestSupport.click(feedback.findViewById(R.id.btnSend));
            // The send button becomes enabled again once the failed request has ended; that is the
            // signal to stop waiting.
            TestServer.waitFor(() -> feedback.findViewById(R.id.btnSend).isEnabled());
        } finally {
            // This is in finally, so the stub server is set up again even if the wait above fails.
            TestServer.start();
        }
        // A failed send leaves the typed description in the field.
        assertEquals("The sound says spin, not spoon.", content.getText().toString());
        // The success message stays hidden when the report did not get through.
        assertEquals(View.GONE, feedback.findViewById(R.id.rlMsg).getVisibility());
    }

    @Test
    public void faultTappedBeforeTheCardsLoadOpensNothing() {
        // create() alone never starts or resumes the screen, so the cards are not loaded yet.
        LearningFlashcardActivity cards = Robolectric.buildActivity(LearningFlashcardActivity.class,
                VocaTestSupport.topic(LearningFlashcardActivity.class, "1").putExtra("list_word", "1002")).create().get();
        // the cards are still on their way
        VocaTestSupport.click(cards.findViewById(R.id.rlFault));
        // No activity was started by the early tap.
        assertNull(shadowOf(cards).getNextStartedActivity());
    }
}
