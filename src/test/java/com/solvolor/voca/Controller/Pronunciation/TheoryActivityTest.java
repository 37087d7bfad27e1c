/*
 * Walks the pronunciation theory screen with a fresh learner who has started the product: it waits
 * for the lesson's card total, answers the choice card, moves to the sounds card once it has been
 * fetched, opens the sound chart from it and then ends the theory. MediaPlayer is given a fixed
 * 1000 ms length so the audio the screens load can prepare. A second test opens a lesson with no
 * cards, where Next goes straight to the finish screen.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryFinishActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryIpaActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** The theory summary, its cards one after another, the sound chart, then the theory's end. */
@RunWith(RobolectricTestRunner.class)
public class TheoryActivityTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void cardsThenSoundChartThenFinish() throws Exception {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        TheoryActivity a = Pron.start(TheoryActivity.class, Pron.intent(TheoryActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        TextView tvTotal = a.findViewById(R.id.tvTotal);
        // The total reads /2 only once the lesson's reply has been bound, so from here on the
        // screen knows its two cards.
        TestServer.waitFor(() -> "/2".contentEquals(tvTotal.getText()));

        // Summary, then card 1: a choice, answered right.
        a.findViewById(R.id.btnContinue).performClick();
        TestServer.waitFor(() -> Pron.option(a, "sheep") != null);
        Pron.option(a, "sheep").performClick();
        // Advancing the clock 1.5 s lets the answer's feedback finish so that the bottom bar
        // holding Next is shown.
        TestServer.advance(1500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlBottom).getVisibility());

        // Card 2 was fetched from theory-data meanwhile.
        TextView tvCurrent = a.findViewById(R.id.tvCurrent);
        // Next is tapped again on each poll because a tap made before card 2 has arrived does not
        // move on; the loop ends when the counter reads 2.
        TestServer.waitFor(() -> {
            a.findViewById(R.id.btnNext).performClick();
            return "2".contentEquals(tvCurrent.getText());
        });
        TestServer.waitFor(() -> Pron.text(a, "Tap the sounds you hear in 'ship'") != null);

        a.findViewById(R.id.tvIPA).performClick();
        Intent chart = Pron.next(a);
        assertEquals(TheoryIpaActivity.class.getName(), chart.getComponent().getClassName());
        TheoryIpaActivity ipa = Pron.start(TheoryIpaActivity.class, chart);
        RecyclerView rc = ipa.findViewById(R.id.rcPronounce);
        // The chart's intent carries the lesson's sounds, and its adapter lists five of them.
        assertEquals(5, rc.getAdapter().getItemCount());

        a.findViewById(R.id.btnNext).performClick();
        Intent end = Pron.next(a);
        assertEquals(TheoryFinishActivity.class.getName(), end.getComponent().getClassName());
        // Reaching the end must leave status 4 for the lesson in the learner's state on the
        // server.
        assertEquals(4, Pron.state(u).getJSONObject("status").getInt(Pron.LESSON));
    }

    @Test
    public void aLessonWithoutCardsOpensAndNextEndsTheTheory() {
        Store.User u = Pron.signIn();
        Pron.post(u, "pronunciation/product-learning/linking-sounds", "product_link", "linking-sounds");
        TheoryActivity a = Pron.start(TheoryActivity.class, Pron.intent(TheoryActivity.class,
                "lesson_link", "linking-intro", "lesson_name", "", "product_link", "linking-sounds"));
        TextView tvTotal = a.findViewById(R.id.tvTotal);
        // /0 means the lesson came back with no cards, and the screen still opens.
        TestServer.waitFor(() -> "/0".contentEquals(tvTotal.getText()));

        a.findViewById(R.id.btnNext).performClick();
        assertEquals(TheoryFinishActivity.class.getName(), Pron.next(a).getComponent().getClassName());
    }
}
