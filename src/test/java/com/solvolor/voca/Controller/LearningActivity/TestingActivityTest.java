/*
 * Runs the topic test end to end against the stub server and reads the server side straight from
 * the demo user's data map. startTest opens TestingActivity, pages the intro and taps Ready;
 * answer clicks an option or types the word; answerAll and takeTest move the fake clock 5000 ms
 * between cards and after the last; result brings up the result screen from the started intent.
 * The card on screen is the last fragment with a view in the TestingFragment's child manager.
 * While a test runs "voca_test" holds its answers, and "voca_attempts" keeps the sent attempts per
 * topic. tearDown clears both and the robot, captcha and coin fields so each test starts from the
 * seeded user.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.BaseModel.TestingModel;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultRankingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment.TestingGuessContentEightFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingWritingFragment.TestingWritingContentFiveFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** The test and its result and ranking, with the rules and error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class TestingActivityTest {
    Store.User user;
    /**
     * The balance at setUp, so tearDown can put it back whatever a test changed.
     */
    int coins;

    @Before
    public void setUp() {
        user = VocaTestSupport.signIn();
        coins = user.coins;
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        // These flags are set by the captcha tests directly on the shared store user, so they must
        // be reset here or leak into later tests.
        user.robot = false;
        user.captchaFails = 0;
        user.coins = coins;
        user.data.remove("voca_test");
        user.data.remove("voca_attempts");
        VocaTestSupport.restore();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the test of the topic, pages through the intro and taps Ready. */
    private static TestingActivity startTest(String topicId) {
        TestingActivity a = Robolectric.buildActivity(TestingActivity.class,
                VocaTestSupport.topic(TestingActivity.class, topicId)).setup().get();
        // The intro's Ready block becomes visible only once the topic has loaded from the server.
        TestServer.waitFor(() -> a.findViewById(R.id.btnReady) != null && a.findViewById(R.id.rlReady).getVisibility() == View.VISIBLE);
        ViewPager pages = a.findViewById(R.id.viewPager);
        // Starts at 1 because page 0 is already shown; pages 1 to 3 are visited as a user would
        // before tapping Ready.
        for (int i = 1; i < 4; i++) pages.setCurrentItem(i);
        VocaTestSupport.click(a.findViewById(R.id.btnReady));
        // Both the testing fragment and its first card's view must exist before any answer; card()
        // itself returns null until then.
        TestServer.waitFor(() -> testing(a) != null && card(a) != null);
        return a;
    }

    private static TestingFragment testing(TestingActivity a) {
        // Null before the test fragment is attached, which the waits above rely on.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof TestingFragment) return (TestingFragment) f;
        return null;
    }

    /** The card on screen. */
    private static Fragment card(TestingActivity a) {
        List<Fragment> cards = testing(a).getChildFragmentManager().getFragments();
        // Null when no card is attached yet or its view is not created, so waitFor keeps polling
        // instead of failing.
        return cards.isEmpty() || cards.get(cards.size() - 1).getView() == null ? null : cards.get(cards.size() - 1);
    }

    /** Answers the card on screen (rightly or not) as the user does, and waits for the check. */
    private static Fragment answer(TestingActivity a, boolean right) {
        Fragment card = card(a);
        View v = card.getView();
        // The card's serialized TestingModel carries the right word, which decides the option to
        // click or the text to type.
        String word = ((TestingModel) card.getArguments().getSerializable("testing_data")).getWord();
        // Guess cards have four option views; writing cards have an answer field instead.
        if (v.findViewById(R.id.tvA) != null) {
            for (int id : new int[]{R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD}) {
                // Clicks the first option whose match with the word equals the wanted outcome:
                // with word "ticket" in tvA, right=false clicks tvB.
                if (text(v, id).equals(word) == right) {
                    VocaTestSupport.click(v.findViewById(id));
                    break;
                }
            }
        } else {
            ((EditText) v.findViewById(R.id.edtAnswer)).setText(right ? word.toUpperCase() : "wrong");
            VocaTestSupport.click(v.findViewById(R.id.btnCheck));
        }
        // rlClose is re-enabled when the check has finished, which writingCardFiveChecksItsAnswer
        // shows is disabled while it runs.
        TestServer.waitFor(() -> a.findViewById(R.id.rlClose).isEnabled());
        return card;
    }

    /**
     * Brings up the result screen the test started, created and resumed but not laid out: its
     * progress bar sets new layout params on every layout pass, so a laid-out screen lays itself
     * out without end under Robolectric.
     */
    private static TestingResultActivity result(TestingActivity a) {
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(TestingResultActivity.class.getName(), intent.getComponent().getClassName());
        // postCreate(null) passes no saved state, matching a fresh start from the intent.
        return Robolectric.buildActivity(TestingResultActivity.class, intent).create().start().postCreate(null).resume().get();
    }

    private static TestingModel model(Fragment card) {
        return (TestingModel) card.getArguments().getSerializable("testing_data");
    }

    /**
     * Answers every card up to the last one, missing the ones whose word is listed, and returns the
     * cards in turn; the test is then sent after its last timer.
     */
    private static List<Fragment> answerAll(TestingActivity a, String... missed) {
        List<String> miss = Arrays.asList(missed);
        List<Fragment> answered = new ArrayList<>();
        while (true) {
            Fragment card = card(a);
            TestingModel m = model(card);
            // Misses are chosen by word, so a listed word is answered wrongly on both its guess
            // card and its writing card.
            answered.add(answer(a, !miss.contains(m.getWord())));
            // guess cards then writing cards: twice the words
            if (m.getCurrent() == 2 * m.getTotal()) return answered;
            // The 5000 ms advance runs the card's timer; waiting for a different fragment instance
            // confirms the next card replaced it.
            TestServer.advance(5000);
            TestServer.waitFor(() -> card(a) != card);
        }
    }

    private static List<Fragment> takeTest(TestingActivity a, String... missed) {
        List<Fragment> answered = answerAll(a, missed);
        // The last card's timer still has to run before the test is sent, hence one more advance
        // after answerAll.
        TestServer.advance(5000);
        return answered;
    }

    @SuppressWarnings("unchecked")
    private JSONObject lastAttempt(String topicId) throws Exception {
        // voca_attempts maps a topic id to its kept attempts; the last entry is the newest.
        JSONArray kept = ((Map<String, JSONArray>) user.data.get("voca_attempts")).get(topicId);
        return kept.getJSONObject(kept.length() - 1);
    }

    @Test
    public void testRunsGuessThenWritingCardsAndSubmitsEveryAnswer() throws Exception {
        // topic 2 has 8 words: its 8th guess card is the eighth kind
        TestingActivity a = startTest("2");
        assertTrue(card(a).getView().findViewById(R.id.tvA) != null);
        // Missing "hostel" on both its cards gives 7 remembered words and 1 missed out of 8.
        List<Fragment> cards = takeTest(a, "hostel");
        assertEquals(16, cards.size());
        assertTrue(cards.get(7) instanceof TestingGuessContentEightFragment);
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(TestingResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("2", result.getStringExtra("topic_id"));
        assertEquals(1, result.getIntExtra("is_test", 0));
        assertTrue(a.isFinishing());
        JSONObject kept = lastAttempt("2");
        assertEquals(7, kept.getInt("remember"));
        assertEquals(1, kept.getInt("miss"));
        // The missed word is kept by its id, not by its text.
        assertEquals("[\"2006\"]", kept.getJSONArray("wrong").toString());
        // Sending the test removes the running session from the user's data.
        assertFalse(user.data.containsKey("voca_test"));
    }

    @Test
    public void resultShowsTheScoreAndOpensTheRanking() {
        // Topic 1 has six words; answered all right, they give 6 finished, 0 not finished and a
        // perfect rating.
        TestingActivity a = startTest("1");
        takeTest(a);
        TestingResultActivity result = result(a);
        TestServer.waitFor(() -> result.findViewById(R.id.tvFinish) != null && "6".equals(text(result, R.id.tvFinish)));
        assertEquals("In the kitchen", text(result, R.id.tvName));
        assertEquals("0", text(result, R.id.tvNotFinish));
        assertEquals("PERFECT!", text(result, R.id.tvRememberStatus));
        assertEquals("6", text(result, R.id.tvCoin));
        // First of two ranked learners: this user with 6 words above the seeded one with 5.
        assertEquals("1/", text(result, R.id.tvRanking));
        assertEquals("2", text(result, R.id.tvRankingQuantity));
        assertEquals(View.VISIBLE, result.findViewById(R.id.wvContent).getVisibility());

        VocaTestSupport.click(result.findViewById(R.id.rlRanking));
        TestingResultRankingActivity ranking = VocaTestSupport.follow(result, TestingResultRankingActivity.class);
        TestServer.waitFor(() -> "An Nguyen".equals(text(ranking, R.id.tvUserName1)));
        assertEquals("new", text(ranking, R.id.tvUserName2));
        assertEquals("6 từ", text(ranking, R.id.tvWord1));
        assertEquals("5 từ", text(ranking, R.id.tvWord2));
        assertEquals("1", text(ranking, R.id.tvRanking));
    }

    @Test
    public void resultRatesAMissedWordNotPassedAndListsIt() {
        TestingActivity a = startTest("1");
        // Two of topic 1's six words missed leave 4 remembered, placing the user below the seeded
        // learner.
        takeTest(a, "kettle", "peel");
        TestingResultActivity result = result(a);
        TestServer.waitFor(() -> result.findViewById(R.id.tvFinish) != null && "4".equals(text(result, R.id.tvFinish)));
        assertEquals("NOT WELL!", text(result, R.id.tvRememberStatus));
        assertEquals("NOT WELL!", text(result, R.id.tvTimeStatus));
        // behind the seeded learner's 5 words: second of two
        assertEquals("2/", text(result, R.id.tvRanking));
        // the vocabulary tab: a heading and the 2 missed words, a heading and the 4 remembered
        ((TabLayout) result.findViewById(R.id.tabResult)).getTabAt(1).select();
        TestServer.waitFor(() -> result.findViewById(R.id.lvVocabulary) != null
                && ((ListView) result.findViewById(R.id.lvVocabulary)).getAdapter() != null);
        assertEquals(8, ((ListView) result.findViewById(R.id.lvVocabulary)).getAdapter().getCount());
    }

    @Test
    public void topicWithoutWordsOpensAnEmptyTest() throws Exception {
        // The new topic is added to the store's shared seed, so the finally block removes it again
        // for the other tests.
        JSONArray topics = TestServer.start().store.seed("vocabulary").getJSONArray("topics");
        topics.put(new JSONObject().put("id", "99").put("parent", "10").put("name", "New topic")
                .put("is_final", 0).put("is_learn_context", 0).put("words", new JSONArray()));
        try {
            TestingActivity a = Robolectric.buildActivity(TestingActivity.class,
                    VocaTestSupport.topic(TestingActivity.class, "99")).setup().get();
            TestServer.waitFor(() -> a.findViewById(R.id.btnReady) != null && a.findViewById(R.id.rlReady).getVisibility() == View.VISIBLE);
            VocaTestSupport.click(a.findViewById(R.id.btnReady));
            TestServer.waitFor(() -> testing(a) != null && testing(a).getView() != null);
            // With no words the test screen still opens its test fragment and stays open.
            assertFalse(a.isFinishing());
        } finally {
            topics.remove(topics.length() - 1);
        }
    }

    @Test
    public void staleSessionSendsTheLearnerToSignIn() throws Exception {
        // This overwrites the token signIn stored; the next setUp stores the valid one again.
        new com.solvolor.voca.HelperFunctions.HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(),
                new JSONObject().put("id", "1").put("login_token", "stale-token").toString());
        TestingActivity a = Robolectric.buildActivity(TestingActivity.class,
                VocaTestSupport.topic(TestingActivity.class, "1")).setup().get();
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(com.solvolor.voca.Controller.IntroActivity.IntroActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A rejected session never creates a running test on the server.
        assertFalse(user.data.containsKey("voca_test"));
    }

    @Test
    public void writingCardFiveChecksItsAnswer() {
        TestingActivity a = startTest("1");
        // Six right answers take the test past topic 1's six guess cards to its first writing
        // card.
        for (int i = 0; i < 6; i++) {
            Fragment card = answer(a, true);
            TestServer.advance(5000);
            TestServer.waitFor(() -> card(a) != card);
        }
        Fragment five = card(a);
        assertTrue(five instanceof TestingWritingContentFiveFragment);
        ((EditText) five.getView().findViewById(R.id.edtAnswer)).setText("kettle");
        VocaTestSupport.click(five.getView().findViewById(R.id.btnCheck));
        // Checked right after the tap, before the fake server has answered, while the check is
        // still pending.
        assertFalse(a.findViewById(R.id.rlClose).isEnabled());
        TestServer.waitFor(() -> a.findViewById(R.id.rlClose).isEnabled());
        TestServer.advance(5000);
        TestServer.waitFor(() -> card(a) != five);
    }

    @Test
    public void wrongGuessShowsTheOptionTheServerMarksRight() throws Exception {
        TestingActivity a = startTest("2");
        TestingFragment test = testing(a);
        // card 1 of topic 2: "ticket" at option 1
        Fragment wrong = answer(a, false);
        // The server keeps each answer under the card's number, here false for card 1.
        JSONObject answers = ((JSONObject) user.data.get("voca_test")).getJSONObject("answers");
        assertFalse(answers.getBoolean("1"));
        assertEquals(1, rightAnswerOf(test));
        assertEquals(R.drawable.green_lighter_radius_15,
                shadowOf(wrong.getView().findViewById(R.id.tvA).getBackground()).getCreatedFromResId());
    }

    private static int rightAnswerOf(TestingFragment f) throws Exception {
        // rightAnswer is private, so it is read by reflection; 1 here matches the tvA option
        // turning green below.
        java.lang.reflect.Field field = TestingFragment.class.getDeclaredField("rightAnswer");
        field.setAccessible(true);
        return field.getInt(f);
    }

    /** Takes the test of topic 2 and is flagged as a robot just before it is sent. */
    private Dialog captchaAfterTheTest(TestingActivity a) {
        answerAll(a);
        // Flagged after every answer but before the last timer sends the test, so it is the
        // sending that brings up the captcha.
        TestServer.start().store.byId("1").robot = true;
        TestServer.advance(5000);
        return VocaTestSupport.dialogWith(R.id.imgCaptcha);
    }

    @Test
    public void robotTapsTheCaptchaAndTheTestStartsAgain() {
        TestingActivity a = startTest("2");
        Dialog captcha = captchaAfterTheTest(a);
        // A point the stub server accepts: the robot flag clears and TestingActivity starts again
        // on the same topic.
        tap(captcha.findViewById(R.id.imgCaptcha), 230, 80);
        TestServer.waitFor(() -> !captcha.isShowing());
        assertFalse(user.robot);
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(TestingActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2", again.getStringExtra("topic_id"));
    }

    @Test
    public void captchaMissShowsInvalidCaptcha() {
        TestingActivity a = startTest("2");
        Dialog captcha = captchaAfterTheTest(a);
        // A point the server rejects: a toast appears, the dialog stays, the flag stays set and
        // nothing is started.
        tap(captcha.findViewById(R.id.imgCaptcha), 20, 20);
        TestServer.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.invalid_captcha).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(captcha.isShowing());
        assertTrue(user.robot);
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    /** Touches the view at a point given in the dp the captcha check receives. */
    private static void tap(View v, int dpX, int dpY) {
        // xdpi / 160 turns dp into pixels: at 320 xdpi the scale is 2, so (230, 80) dp is sent as
        // (460, 160) pixels.
        float scale = Resources.getSystem().getDisplayMetrics().xdpi / 160f;
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dpX * scale, dpY * scale, 0);
        v.dispatchTouchEvent(e);
        // recycle hands the event back to MotionEvent's pool once dispatched.
        e.recycle();
    }
}
