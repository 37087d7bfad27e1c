package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P8: reporting an error in a card; the server's learning-feedback takes it (type 5). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void reportIsSent() {
        Pron.signIn();
        FeedbackActivity a = Pron.start(FeedbackActivity.class, Pron.intent(FeedbackActivity.class,
                "lesson_link", Pron.LESSON, "learning_token", Pron.LESSON + "-t-0"));
        ((TextView) a.findViewById(R.id.edtContent)).setText("The second answer is also right");
        a.findViewById(R.id.btnSend).performClick();
        TestServer.waitFor(() -> a.findViewById(R.id.rlMsg).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) a.findViewById(R.id.edtContent)).getText().toString());
    }
}
