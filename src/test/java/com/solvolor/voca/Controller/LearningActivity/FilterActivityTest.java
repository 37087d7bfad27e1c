/*
 * Tests screening a topic card by card in FilterActivity and the FilterResultActivity that
 * follows. Each test waits for the topic name, taps Learn, then answers each card with Know or
 * Unknow while polling the visible word through the null-tolerant text helper. The results, and
 * the marks stored on the stub server under voca_screening, are then checked. One test appends an
 * empty topic to the server's seed JSON and removes it in finally. Another sets user.robot only
 * while answering the last card, to bring up the picture captcha.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterResultActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Map;

import stubserver.Store;

/** Screening a topic card by card, then its result. */
@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {
    /**
     * The stub server's record for the signed-in user; the screening marks and the robot switch
     * are both read or set on it.
     */
    Store.User user;

    @Before
    public void setUp() {
        user = VocaTestSupport.signIn();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static String text(android.app.Activity a, int id) {
        TextView tv = a.findViewById(id);
        // Returns null while the view is not yet inflated, so the waitFor predicates can poll
        // before the card layout exists instead of throwing.
        return tv == null ? null : tv.getText().toString();
    }

    @Test
    public void screeningEveryWordShowsTheKnownShare() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                VocaTestSupport.topic(FilterActivity.class, "1")).setup().get();
        TestServer.waitFor(() -> "In the kitchen".equals(text(filter, R.id.tvName)));
        VocaTestSupport.click(filter.findViewById(R.id.btnLearn));
        // The first card shows kettle once the words arrive, and the total shows six cards.
        TestServer.waitFor(() -> "kettle".equals(text(filter, R.id.tvWord)));
        assertEquals("/6", text(filter, R.id.tvTotal));

        // The six words of topic 1 in the order the cards show them.
        String[] words = {"kettle", "spoon", "oven", "fridge", "ice-cream", "peel"};
        for (int i = 0; i < words.length; i++) {
            final String word = words[i];
            TestServer.waitFor(() -> word.equals(text(filter, R.id.tvWord)));
            // Even positions (kettle, oven, ice-cream) are answered Know and odd ones (spoon,
            // fridge, peel) Unknow. That gives 3 known out of 6, which is the 50% checked below.
            VocaTestSupport.click(filter.findViewById(i % 2 == 0 ? R.id.btnKnow : R.id.btnUnknow));
        }

        // Answering the last card starts the result screen, which follow builds.
        FilterResultActivity result = VocaTestSupport.follow(filter, FilterResultActivity.class);
        TestServer.waitFor(() -> "50%".equals(text(result, R.id.tvPercent)));
        assertEquals("In the kitchen", text(result, R.id.tvName));
        assertEquals("3", text(result, R.id.tvKnow));
        assertEquals("3", text(result, R.id.tvUnknow));
        @SuppressWarnings("unchecked")
        Map<String, Map<String, String>> marks = (Map<String, Map<String, String>>) user.data.get("voca_screening");
        // Peel, the sixth word, was answered Unknow and is stored as "0" under id 1006 of topic
        // "1".
        assertEquals("0", marks.get("1").get("1006"));
    }

    @Test
    public void topicWithoutWordsLeavesNothingToScreen() throws Exception {
        // The topic is added straight into the server's vocabulary seed, so the next request for
        // topic 98 serves it with an empty words array.
        JSONArray topics = TestServer.start().store.seed("vocabulary").getJSONArray("topics");
        topics.put(new JSONObject().put("id", "98").put("parent", "10").put("name", "Empty topic")
                .put("is_final", 0).put("is_learn_context", 0).put("words", new JSONArray()));
        try {
            FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                    VocaTestSupport.topic(FilterActivity.class, "98")).setup().get();
            TestServer.waitFor(() -> "Empty topic".equals(text(filter, R.id.tvName)));
            VocaTestSupport.click(filter.findViewById(R.id.btnLearn));
            // With no words the total reads "/0".
            TestServer.waitFor(() -> "/0".equals(text(filter, R.id.tvTotal)));
            VocaTestSupport.click(filter.findViewById(R.id.btnKnow));
            VocaTestSupport.click(filter.findViewById(R.id.btnUnknow));
            // Tapping Know and Unknow with no card to answer does not finish the screen.
            assertFalse(filter.isFinishing());
        } finally {
            // This is in finally, so the added topic is removed even when an assertion fails and
            // later tests see the seed unchanged.
            topics.remove(topics.length() - 1);
        }
    }

    @Test
    public void captchaSolvedOnTheLastCardReloadsTheScreenInPlace() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                VocaTestSupport.topic(FilterActivity.class, "1")).setup().get();
        TestServer.waitFor(() -> "In the kitchen".equals(text(filter, R.id.tvName)));
        VocaTestSupport.click(filter.findViewById(R.id.btnLearn));
        for (String word : new String[]{"kettle", "spoon", "oven", "fridge", "ice-cream", "peel"}) {
            TestServer.waitFor(() -> word.equals(text(filter, R.id.tvWord)));
            // Only the answer to peel is sent while the user is flagged as a robot; every earlier
            // answer goes through as normal.
            user.robot = word.equals("peel");
            VocaTestSupport.click(filter.findViewById(R.id.btnKnow));
        }
        try {
            // the answer to the last card is flagged is_robot: the picture captcha opens; a tap in its box solves it
            Dialog captcha = VocaTestSupport.dialogWith(R.id.imgCaptcha);
            // k converts dp to pixels as xdpi / 160, so at 160 dpi k is 1 and the tap lands at
            // (230, 80) pixels.
            float k = Resources.getSystem().getDisplayMetrics().xdpi / 160f;
            // A single ACTION_DOWN is dispatched at that point; no ACTION_UP follows it.
            captcha.findViewById(R.id.imgCaptcha).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 230 * k, 80 * k, 0));
            TestServer.waitFor(() -> !captcha.isShowing());
            // the screen starts again from its own intent and this copy goes, so back does not return to it
            assertTrue(filter.isFinishing());
            // The next started activity is a new FilterActivity.
            assertEquals(FilterActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The flag is cleared in finally so that this user's later answers are not flagged.
            user.robot = false;
        }
    }
}
