package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment.TestingIntroductionFragment;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** The test: intro pages, each answer checked by the server, then the result. */
@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The intro page the server's reply put up, once it is on screen. */
    static View readyIntro(TestingActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof TestingIntroductionFragment && f.getArguments() != null
                    && f.getArguments().containsKey("lesson_link") && f.getView() != null) return f.getView();
        }
        return null;
    }

    @Test
    public void answersAreCheckedThenResultOpens() throws Exception {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        TestingActivity a = Pron.start(TestingActivity.class, Pron.intent(TestingActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        TestServer.waitFor(() -> readyIntro(a) != null);
        Pron.swipeToPage2(readyIntro(a));
        readyIntro(a).findViewById(R.id.btnReady).performClick();

        // Item 1 (multi-select): two of the three words, then Check.
        TestServer.waitFor(() -> Pron.option(a, "leave") != null);
        Pron.option(a, "sea").performClick();
        Pron.option(a, "leave").performClick();
        a.findViewById(R.id.btnCheck).performClick();
        TestServer.waitFor(() -> Pron.state(u).getJSONObject("test").getJSONArray(Pron.LESSON).length() == 1);

        // Item 2 (choice), shown about 3 s later: the right word.
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return Pron.option(a, "sheep") != null;
        });
        // Its clock (15 s) runs on the activity's tvTime: 12 three seconds on. Were tvTime also in the
        // item's layout, the item would bind the outgoing item's copy and this lookup would find its own.
        TestServer.advance(3000);
        assertEquals("12", ((TextView) a.findViewById(R.id.tvTime)).getText().toString());
        Pron.option(a, "sheep").performClick();

        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(1, result.getIntExtra("is_test", 0));
        JSONObject graded = Pron.state(u).getJSONObject("result").getJSONObject(Pron.LESSON);
        assertEquals(2, graded.getInt("remember"));
        assertEquals(0, graded.getInt("miss"));
        assertEquals(7, Pron.state(u).getJSONObject("status").getInt(Pron.LESSON));
    }
}
