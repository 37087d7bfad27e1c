/*
 * Checks the rules behind the learning screens and their error paths against the stub server for
 * the signed-in demo user. The cases are: a stale login token leading to IntroActivity; guess and
 * writing cards revealing the word after three misses; a study-path intent naming its part's
 * topic; the method picker building the flashcards' word list; and a sixth word list being
 * refused. The card helper opens topic 1 limited to one word and waits for the counter to read
 * "/1". The fake clock is advanced wherever a screen waits on a timer, and tearDown gives back the
 * seeded lists.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterIntroFragment;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterResultActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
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

import stubserver.Store;

/** The rules and error paths the vocabulary jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyRulesTest {
    /**
     * The stub store's demo user, whose data map receives the lists seeded in
     * sixthListIsRefusedWithTheListLimit.
     */
    Store.User user;

    @Before
    public void setUp() {
        user = VocaTestSupport.signIn();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        VocaTestSupport.restore();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A single id in list_word gives a one-card session, so a counter reading "/1" shows the
     * screen has loaded it.
     */
    private static <T extends Activity> T card(Class<T> screen, String listWord) {
        T a = Robolectric.buildActivity(screen, VocaTestSupport.topic(screen, "1").putExtra("list_word", listWord)).setup().get();
        TestServer.waitFor(() -> "/1".equals(text(a, R.id.tvTotal)));
        return a;
    }

    @Test
    public void staleSessionSendsTheLearnerToSignIn() throws Exception {
        // A token the server does not know, written over the valid one signIn stored.
        new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(),
                new JSONObject().put("id", "1").put("login_token", "stale-token").toString());
        LearningGuessActivity guess = Robolectric.buildActivity(LearningGuessActivity.class,
                VocaTestSupport.topic(LearningGuessActivity.class, "1")).setup().get();
        TestServer.waitFor(() -> shadowOf(guess).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), shadowOf(guess).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guessShowsTheWordAfterThreeMisses() {
        LearningGuessActivity guess = card(LearningGuessActivity.class, "1002");
        TextView right = null;
        // Every option but "spoon" is clicked, giving exactly three misses.
        for (int id : new int[]{R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD}) {
            TextView tv = guess.findViewById(id);
            if (tv.getText().toString().equals("spoon")) right = tv;
            else VocaTestSupport.click(tv);
        }
        // After the third miss the right option turns green.
        assertEquals(R.drawable.green_lighter_radius_15, shadowOf(right.getBackground()).getCreatedFromResId());
        // 2100 ms lets the reveal timer run, after which the hint shows the word's hint text.
        TestServer.advance(2100);
        TestServer.waitFor(() -> "XOAY".equals(text(guess, R.id.tvHint)));
    }

    @Test
    public void writingGivesThreeTriesThenShowsTheWord() {
        LearningWritingActivity writing = card(LearningWritingActivity.class, "1004");
        EditText answer = writing.findViewById(R.id.edtAnswer);
        for (String wrong : new String[]{"fride", "frigde", "freezer"}) {
            answer.setText(wrong);
            VocaTestSupport.click(writing.findViewById(R.id.btnCheck));
            // Each 1600 ms advance lets the check's timer finish before the next try.
            TestServer.advance(1600);
        }
        // After the third wrong try the field is filled with the right word.
        assertEquals("fridge", answer.getText().toString());
        assertEquals("XOAY", text(writing, R.id.tvHint));
        answer.setText("fridge");
        VocaTestSupport.click(writing.findViewById(R.id.btnCheck));
        // A check after the three tries leaves the field on the edt_wrong_answer_2 background even
        // for the revealed word.
        assertEquals(R.drawable.edt_wrong_answer_2, shadowOf(answer.getBackground()).getCreatedFromResId());
    }

    @Test
    public void studyPathPartNamesItsTopic() {
        // a study path names no topic, only its course and part
        Intent path = new Intent().putExtra("sp_course_link", "everyday").putExtra("sp_part_link", "everyday-travel")
                .putExtra("sp_system_type", "vocabulary");
        // Each screen gets a copy of the path intent with only its class set, so both receive the
        // same three extras.
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                new Intent(path).setClass(RuntimeEnvironment.getApplication(), FilterActivity.class)).setup().get();
        TestServer.waitFor(() -> "Travel".equals(text(filter, R.id.tvName)));

        FilterResultActivity result = Robolectric.buildActivity(FilterResultActivity.class,
                new Intent(path).setClass(RuntimeEnvironment.getApplication(), FilterResultActivity.class)).setup().get();
        TestServer.waitFor(() -> "Travel".equals(text(result, R.id.tvName)));
        VocaTestSupport.click(result.findViewById(R.id.btnLearn));
        // Choosing speaking opens the word dialog; its first row is topic 2's first word.
        VocaTestSupport.click(VocaTestSupport.dialogWith(R.id.btnSpeaking).findViewById(R.id.btnSpeaking));
        ListView words = VocaTestSupport.dialogWith(R.id.lvWords).findViewById(R.id.lvWords);
        // Rows exist only after layout, so getChildAt(0) needs it.
        VocaTestSupport.layOut(words);
        assertEquals("ticket", ((TextView) words.getChildAt(0).findViewById(R.id.tvWord)).getText().toString());
    }

    @Test
    public void fragmentPickerOpensFlashcardsForTheFlashcardMethod() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class,
                VocaTestSupport.topic(FilterActivity.class, "1")).setup().get();
        TestServer.waitFor(() -> "In the kitchen".equals(text(filter, R.id.tvName)));
        LearningBaseFragment base = null;
        for (Fragment f : filter.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilterIntroFragment) base = (LearningBaseFragment) f;
        }
        // Called directly on the intro fragment, which extends LearningBaseFragment, to open the
        // method picker for topic "1".
        base.chooseLearning(filter, "1", 0, 0);
        VocaTestSupport.click(VocaTestSupport.dialogWith(R.id.btnFlashcard).findViewById(R.id.btnFlashcard));
        Dialog picker = VocaTestSupport.dialogWith(R.id.lvWords);
        VocaTestSupport.click(picker.findViewById(R.id.rlAll));
        // After two taps on rlAll, the extra checked below lists all six words of topic 1.
        VocaTestSupport.click(picker.findViewById(R.id.rlAll));
        VocaTestSupport.click(picker.findViewById(R.id.btnLearn));
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(LearningFlashcardActivity.class.getName(), next.getComponent().getClassName());
        // The ids are joined with ",_".
        assertEquals("1001,_1002,_1003,_1004,_1005,_1006", next.getStringExtra("list_word"));
    }

    @Test
    public void sixthListIsRefusedWithTheListLimit() throws Exception {
        JSONArray lists = new JSONArray();
        // Five lists with ids 901 to 905 fill the list limit.
        for (int i = 1; i <= 5; i++) {
            lists.put(new JSONObject().put("id", String.valueOf(900 + i)).put("name", "List " + i).put("words", new JSONArray()));
        }
        user.data.put("community_lists", lists);
        LearningGuessActivity guess = card(LearningGuessActivity.class, "1001");
        VocaTestSupport.click(guess.findViewById(R.id.lnPin));
        Dialog pin = VocaTestSupport.dialogWith(R.id.lvProducts);
        assertEquals(5, ((ListView) pin.findViewById(R.id.lvProducts)).getAdapter().getCount());
        VocaTestSupport.click(pin.findViewById(R.id.rlAdd));
        Dialog add = VocaTestSupport.dialogWith(R.id.edtName);
        ((EditText) add.findViewById(R.id.edtName)).setText("Sixth list");
        VocaTestSupport.click(add.findViewById(R.id.btnAdd));
        Dialog limit = VocaTestSupport.dialogWith(R.id.btnBuy);
        // The limit dialog's title names the 5-list limit once the server has refused the add.
        TestServer.waitFor(() -> "Bạn đã tạo đủ 5 thư mục".equals(((TextView) limit.findViewById(R.id.tvTitle)).getText().toString()));
        // The server added no sixth list to the seeded array.
        assertEquals(5, lists.length());
        assertEquals(View.VISIBLE, limit.findViewById(R.id.btnBuy).getVisibility());
    }
}
