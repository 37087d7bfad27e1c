/*
 * Drives the pin button on the flashcard and guess screens against the stub server for the
 * signed-in demo user. Each test seeds the user's "community_lists" before the screen opens, then
 * reads that same JSONArray back after the server has added to it. setUp signs in and gives every
 * media file a fixed duration, and tearDown puts the seeded lists back through
 * VocaTestSupport.restore. The card helper opens topic 1 limited to word 1001 and waits until the
 * counter reads "/1", so every tap acts on a loaded card.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** Pinning a card's word to one of the user's lists, a new list, and the limit's offer. */
@RunWith(RobolectricTestRunner.class)
public class PinWordTest {
    /**
     * The stub store's demo user; its data map is where the server keeps the lists these tests
     * seed and check.
     */
    Store.User user;

    @Before
    public void setUp() {
        user = VocaTestSupport.signIn();
        // MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparation delay, so
        // card audio prepares at once under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static <T extends android.app.Activity> T card(Class<T> screen) {
        T a = Robolectric.buildActivity(screen,
                VocaTestSupport.topic(screen, "1").putExtra("list_word", "1001")).setup().get();
        TestServer.waitFor(() -> "/1".equals(((TextView) a.findViewById(R.id.tvTotal)).getText().toString()));
        return a;
    }

    @After
    public void tearDown() {
        VocaTestSupport.restore();
    }

    @Test
    public void flashcardPinsIntoANewList() throws Exception {
        // Kept in a local so the waits below can watch the server add the new list and the pinned
        // word to this very array.
        JSONArray lists = new JSONArray();
        user.data.put("community_lists", lists);
        LearningFlashcardActivity cards = card(LearningFlashcardActivity.class);
        VocaTestSupport.click(cards.findViewById(R.id.lnPin));
        Dialog none = VocaTestSupport.dialogWith(R.id.btnPinWord);
        // With no lists, the pin dialog shows its message block and an add button instead of rows.
        assertEquals(View.VISIBLE, none.findViewById(R.id.rlMsg).getVisibility());
        VocaTestSupport.click(none.findViewById(R.id.btnAdd));

        Dialog add = VocaTestSupport.dialogWith(R.id.edtName);
        ((EditText) add.findViewById(R.id.edtName)).setText("Kitchen words");
        VocaTestSupport.click(add.findViewById(R.id.btnAdd));

        // the new list is made, and the pin dialog comes back with it
        TestServer.waitFor(() -> lists.length() == 1);
        Dialog pin = VocaTestSupport.dialogWith(R.id.lvProducts);
        ListView lv = pin.findViewById(R.id.lvProducts);
        assertEquals(1, lv.getAdapter().getCount());
        // tapRow lays the list out first so row 0 exists; the row must be selected before
        // btnPinWord is clicked.
        VocaTestSupport.tapRow(lv, 0);
        VocaTestSupport.click(pin.findViewById(R.id.btnPinWord));
        TestServer.waitFor(() -> lists.getJSONObject(0).getJSONArray("words").length() == 1);

        assertEquals("Kitchen words", lists.getJSONObject(0).getString("name"));
        // "1001" is the list_word the card helper opened, so the stored synset_id ties the pin to
        // the word on screen.
        assertEquals("1001", lists.getJSONObject(0).getJSONArray("words").getJSONObject(0).getString("synset_id"));
    }

    @Test
    public void fullListsOfferTheUpgrade() throws Exception {
        JSONArray words = new JSONArray();
        // 100 words in a list whose limit is 100 leave no room, so the pin goes to the limit
        // dialog.
        for (int i = 0; i < 100; i++) words.put(new JSONObject().put("vocabulary", "2").put("word", "x").put("definition", "d" + i));
        user.data.put("community_lists", new JSONArray().put(new JSONObject().put("id", "901").put("name", "Full")
                .put("limit", 100).put("words", words)));

        LearningGuessActivity guess = card(LearningGuessActivity.class);
        VocaTestSupport.click(guess.findViewById(R.id.lnPin));
        Dialog limit = VocaTestSupport.dialogWith(R.id.btnBuy);
        assertEquals("Bạn đã ghim đủ 100 từ", ((TextView) limit.findViewById(R.id.tvTitle)).getText().toString());
        VocaTestSupport.click(limit.findViewById(R.id.btnBuy));
        // The buy button of the limit dialog starts VIPActivity.
        assertEquals(VIPActivity.class.getName(), shadowOf(guess).getNextStartedActivity().getComponent().getClassName());
    }
}
