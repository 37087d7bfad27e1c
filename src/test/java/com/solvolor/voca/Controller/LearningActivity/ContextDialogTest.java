/*
 * Opens a guess card for word 1001 of topic 1, taps its context button and follows the started
 * intent into ContextDialogActivity. It then checks the list of other example sentences for the
 * card's word and that tapping a row starts playback, which is read from VocaApplication's
 * getIsPlaying flag.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;
import com.solvolor.voca.VocaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A card's example sentences, found by the word, each with its sound. */
@RunWith(RobolectricTestRunner.class)
public class ContextDialogTest {

    @Before
    public void setUp() {
        // Each test starts from a signed-in user.
        VocaTestSupport.signIn();
        // Every media source reports a 1000 ms duration and prepares at once, so the sentence
        // sound can play.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void cardOpensOtherSentencesOfItsWord() {
        LearningGuessActivity guess = Robolectric.buildActivity(LearningGuessActivity.class,
                VocaTestSupport.topic(LearningGuessActivity.class, "1").putExtra("list_word", "1001")).setup().get();
        // "/1" means the single card has loaded, so the context button has a word to search by.
        TestServer.waitFor(() -> "/1".equals(((TextView) guess.findViewById(R.id.tvTotal)).getText().toString()));
        VocaTestSupport.click(guess.findViewById(R.id.lnContext));
        // follow builds the activity that the guess screen asked to start.
        ContextDialogActivity context = VocaTestSupport.follow(guess, ContextDialogActivity.class);

        ListView lv = context.findViewById(R.id.lvContext);
        // The adapter is set only after the sentences come back, so it is polled.
        TestServer.waitFor(() -> lv.getAdapter() != null);
        // the card's own sample is left out; the seed holds three other sentences with "kettle"
        assertEquals(3, lv.getAdapter().getCount());
        // A ListView that has not been laid out has no child rows, so getChildAt would return null
        // without this call.
        VocaTestSupport.layOut(lv);
        TextView first = lv.getChildAt(0).findViewById(R.id.tvSampleEn);
        assertTrue(first.getText().toString().contains("kettle"));
        VocaTestSupport.click(lv.getChildAt(0).findViewById(R.id.rlVocabulary));
        // Tapping a row's rlVocabulary starts its sound; the application-wide playing flag is
        // polled rather than asserted at once.
        TestServer.waitFor(() -> ((VocaApplication) context.getApplication()).getIsPlaying());
    }
}
