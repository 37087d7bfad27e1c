/*
 * Checks the suggestion screens. SuggestActivity's buttons each start a form. The test builds that
 * form from the very intent it started, fills it in and sends it. A sent suggestion should open
 * SuggestSuccessActivity and appear in order in the user's "suggestions" data on the server. When
 * there is no network, or the server cannot be reached, the form should keep the typed text and
 * open nothing. A rejected token should lead to the intro screen.
 */
package com.solvolor.voca.Controller.SuggestActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.solvolor.voca.Controller.AuthActivity.SignedIn;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Suggestions, an idea or a word list, reach the server and end on the thank-you screen. */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        // A fresh user per test keeps the suggestions array to just what that test sends.
        user = SignedIn.fresh();
    }

    /** Opens SuggestActivity, taps one of its buttons and opens the form it starts. */
    private <T extends Activity> T form(int button, Class<T> type) {
        // Builds SuggestActivity and takes the intent its button started. It checks the target
        // class, then builds the form from that intent so any extras it carries reach the form.
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        suggest.findViewById(button).performClick();
        Intent intent = shadowOf(suggest).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private String nextScreen(Activity activity) {
        // Waits up to ten seconds, because the next screen starts only after the server's reply.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void ideaAndVocabularyReachServer() throws Exception {
        SuggestIdeaActivity idea = form(R.id.btnSuggestIdea, SuggestIdeaActivity.class);
        ((EditText) idea.findViewById(R.id.edtIdea)).setText("Thêm chủ đề du lịch");
        idea.findViewById(R.id.btnSend).performClick();
        assertEquals(SuggestSuccessActivity.class.getName(), nextScreen(idea));

        SuggestVocabularyActivity vocabulary = form(R.id.btnSuggestVocabulary, SuggestVocabularyActivity.class);
        ((EditText) vocabulary.findViewById(R.id.edtName)).setText("IELTS Travel");
        ((EditText) vocabulary.findViewById(R.id.edtDescription)).setText("Từ vựng du lịch");
        ((EditText) vocabulary.findViewById(R.id.edtDocument)).setText("https://docs.example/travel");
        vocabulary.findViewById(R.id.btnSend).performClick();
        assertEquals(SuggestSuccessActivity.class.getName(), nextScreen(vocabulary));

        // Index 0 is the idea and index 1 the vocabulary list, in the order the two sends were
        // made.
        JSONArray kept = (JSONArray) user.data.get("suggestions");
        assertEquals("Thêm chủ đề du lịch", kept.getJSONObject(0).getString("idea"));
        assertEquals("IELTS Travel", kept.getJSONObject(1).getString("vocabulary_name"));
    }

    @Test
    public void unsentSuggestionsKeepWhatWasTyped() {
        SuggestIdeaActivity idea = form(R.id.btnSuggestIdea, SuggestIdeaActivity.class);
        EditText edtIdea = idea.findViewById(R.id.edtIdea);
        // Keeps the current network info so it can be restored. Setting it to null makes the app
        // see no connection, so these sends stop on the device and the typed text stays.
        ConnectivityManager cm = (ConnectivityManager) idea.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        edtIdea.setText("Thêm chủ đề du lịch");
        idea.findViewById(R.id.btnSend).performClick();
        assertEquals("Thêm chủ đề du lịch", edtIdea.getText().toString());

        SuggestVocabularyActivity vocabulary = form(R.id.btnSuggestVocabulary, SuggestVocabularyActivity.class);
        EditText edtName = vocabulary.findViewById(R.id.edtName);
        edtName.setText("IELTS Travel");
        ((EditText) vocabulary.findViewById(R.id.edtDescription)).setText("Từ vựng du lịch");
        vocabulary.findViewById(R.id.btnSend).performClick();
        assertEquals("IELTS Travel", edtName.getText().toString());
        // Connectivity is restored first, so the next send really tries to reach a server.
        shadowOf(cm).setActiveNetworkInfo(online);

        // online, but the server cannot be reached: the reply is empty and the idea comes back
        System.setProperty("voca.api", "http://127.0.0.1:1/");
        // Nothing listens on port 1 of the local host, so the connection fails. The finally block
        // calls start again, which points voca.api back at the replacement even if the wait times
        // out.
        try {
            idea.findViewById(R.id.btnSend).performClick();
            TestServer.waitFor(() -> edtIdea.getText().toString().equals("Thêm chủ đề du lịch"));
        } finally {
            TestServer.start();
        }
        // No screen may have opened after the failed send.
        assertEquals(null, shadowOf(idea).getNextStartedActivity());
    }

    @Test
    public void expiredSessionReturnsToIntro() {
        SuggestIdeaActivity idea = form(R.id.btnSuggestIdea, SuggestIdeaActivity.class);
        // The token changes after the form is open, so only the send itself is refused.
        user.loginToken = "expired";
        ((EditText) idea.findViewById(R.id.edtIdea)).setText("Ý kiến");
        idea.findViewById(R.id.btnSend).performClick();
        assertEquals(IntroActivity.class.getName(), nextScreen(idea));
    }
}
