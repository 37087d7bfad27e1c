/*
 * Tests the route from the screening result, through the method picker and the word picker, to the
 * chosen words. setUp writes screening marks for topic "1" into the stub server's user data, so
 * FilterResultActivity opens with a result already in place. The first test picks the flashcard
 * method, selects the unknown words and follows the started intent into LearningFlashcardActivity.
 * The second test switches to the words tab before the activity starts and checks that the choice
 * survives once the result arrives.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterResultActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Store;

/** From the screening result, the method picker and the word picker lead to the chosen words. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLearningTest {
    /**
     * The stub server's record for the signed-in user; its data map is where the screening marks
     * are placed.
     */
    Store.User user;

    @Before
    public void setUp() {
        user = VocaTestSupport.signIn();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Two words are marked "1" and two "0". The words marked "0", 1002 and 1004, are the ones
        // the unknown filter picks later.
        Map<String, String> marks = new LinkedHashMap<>();
        marks.put("1001", "1");
        marks.put("1002", "0");
        marks.put("1003", "1");
        marks.put("1004", "0");
        Map<String, Map<String, String>> screening = new LinkedHashMap<>();
        screening.put("1", marks);
        // The marks are keyed by topic id "1" under voca_screening, which is what
        // FilterResultActivity reads back for this topic.
        user.data.put("voca_screening", screening);
    }

    @Test
    public void unknownWordsOpenTheFlashcards() {
        FilterResultActivity result = Robolectric.buildActivity(FilterResultActivity.class,
                VocaTestSupport.topic(FilterResultActivity.class, "1")).setup().get();
        // Waits for the topic name, which shows the result has loaded before Learn is tapped.
        TestServer.waitFor(() -> "In the kitchen".equals(((TextView) result.findViewById(R.id.tvName)).getText().toString()));
        VocaTestSupport.click(result.findViewById(R.id.btnLearn));
        // The first dialog offers the methods; choosing flashcards opens the word picker.
        VocaTestSupport.click(VocaTestSupport.dialogWith(R.id.btnFlashcard).findViewById(R.id.btnFlashcard));

        Dialog picker = VocaTestSupport.dialogWith(R.id.lvWords);
        // The picker lists all six words of the topic, not only the four with marks.
        assertEquals(6, ((ListView) picker.findViewById(R.id.lvWords)).getAdapter().getCount());
        // Unknown starts switched on with nothing checked: the first tap turns it off, the second checks the unknown words
        VocaTestSupport.click(picker.findViewById(R.id.rlUnknow));
        VocaTestSupport.click(picker.findViewById(R.id.rlUnknow));
        // Learn in the picker starts the learning screen with the checked words.
        VocaTestSupport.click(picker.findViewById(R.id.btnLearn));

        Intent started = shadowOf(result).peekNextStartedActivity();
        // The chosen ids are joined with ",_" in list order: 1002 then 1004.
        assertEquals("1002,_1004", started.getStringExtra("list_word"));
        LearningFlashcardActivity cards = VocaTestSupport.follow(result, LearningFlashcardActivity.class);
        // "/2" shows one card for each chosen word, and the first card is spoon, which is word
        // 1002.
        TestServer.waitFor(() -> "/2".equals(((TextView) cards.findViewById(R.id.tvTotal)).getText().toString()));
        assertEquals("spoon", ((TextView) cards.findViewById(R.id.tvWord)).getText().toString());
    }

    @Test
    public void wordsTabOpenedBeforeTheResultListsTheWords() {
        // Only create() runs, so the tab can be switched before start, resume and the result's
        // arrival.
        ActivityController<FilterResultActivity> screen = Robolectric.buildActivity(FilterResultActivity.class,
                VocaTestSupport.topic(FilterResultActivity.class, "1")).create();
        // the learner turns to the words before the result has come back
        ((TabLayout) screen.get().findViewById(R.id.tabResult)).getTabAt(1).select();
        FilterResultActivity result = screen.start().resume().visible().get();
        // The vocabulary list may not exist until the result is shown, so it is polled until
        // findViewById returns it.
        TestServer.waitFor(() -> result.findViewById(R.id.lvVocabulary) != null);
        ListView words = result.findViewById(R.id.lvVocabulary);
        assertEquals(6, words.getAdapter().getCount());
        assertTrue(words.isShown());
        // The words list is shown and the percentage is hidden, so the tab picked early was not
        // reset when the result came in.
        assertFalse(result.findViewById(R.id.tvPercent).isShown());
    }
}
