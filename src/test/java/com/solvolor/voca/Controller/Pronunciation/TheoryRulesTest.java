/*
 * Checks two rules the theory screens apply on the device, plus recovery from a lost request.
 * tapRow lays a RecyclerView out at 1000 by 1000 and sends a down and an up at a row's centre,
 * which is how the chart and the sounds card get their taps. The chart test reads the activity's
 * MediaPlayer to see which sound was loaded, and the sounds card test picks two sounds and expects
 * the not-correct message. The last test holds the app's requests, fails one, and expects Next to
 * fetch card 2 again.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryIpaActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.Store;

/** The theory's device-side rules: a sound of the chart plays when tapped; a sounds card is right only with exactly its sounds. */
@RunWith(RobolectricTestRunner.class)
public class TheoryRulesTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A finger tap on a list row, as RecyclerItemClickListener reads it. */
    static void tapRow(RecyclerView rc, int position) {
        // The list is laid out as a frame would (after a selection changes the rows).
        rc.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        // Without measure and layout the rows have no positions, and findViewByPosition would give
        // null for the row to tap.
        rc.layout(0, 0, 1000, 1000);
        View row = rc.getLayoutManager().findViewByPosition(position);
        // The row's centre in the list's own coordinates, so both touches land inside that row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, a short press with no movement.
        rc.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void soundChartPlaysTheTappedSound() throws Exception {
        Store.User u = Pron.signIn();
        // The lesson's theory is fetched directly, so the chart gets the same list_pronunciations
        // the theory screen would pass it.
        JSONObject theory = Pron.post(u, "pronunciation/learning/theory/" + Pron.LESSON, "lesson_link", Pron.LESSON);
        TheoryIpaActivity a = Pron.start(TheoryIpaActivity.class, Pron.intent(TheoryIpaActivity.class,
                "list_pronunciations", theory.getJSONArray("list_pronunciations").toString()));
        RecyclerView rc = a.findViewById(R.id.rcPronounce);
        tapRow(rc, 2);
        // mediaPlayer is a private field of the activity, so reflection is used to read the player
        // the tap loaded.
        MediaPlayer player = ReflectionHelpers.getField(a, "mediaPlayer");
        // Tapping row 2 must have loaded the sound_url of entry 2 in the list, so a tapped
        // position maps to the same index in list_pronunciations.
        assertEquals(DataSource.toDataSource(theory.getJSONArray("list_pronunciations").getJSONObject(2).getString("sound_url")),
                shadowOf(player).getDataSource());
    }

    @Test
    public void soundsCardIsRightOnlyWithExactlyItsSounds() {
        Pron.signIn();
        TheoryActivity a = Pron.start(TheoryActivity.class, Pron.intent(TheoryActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        TextView tvTotal = a.findViewById(R.id.tvTotal);
        TestServer.waitFor(() -> "/2".contentEquals(tvTotal.getText()));
        a.findViewById(R.id.btnContinue).performClick();
        TextView tvCurrent = a.findViewById(R.id.tvCurrent);
        TestServer.waitFor(() -> {
            a.findViewById(R.id.btnNext).performClick();
            return "2".contentEquals(tvCurrent.getText());
        });
        TestServer.waitFor(() -> Pron.text(a, "Tap the sounds you hear in 'ship'") != null);

        // Both sounds picked, though only /ɪ/ is in 'ship': wrong.
        RecyclerView rc = Pron.text(a, "Tap the sounds you hear in 'ship'").getRootView().findViewById(R.id.rcPronounce);
        tapRow(rc, 0);
        tapRow(rc, 1);
        a.findViewById(R.id.btnCheck).performClick();
        // No wait or clock advance comes before the read: the check happens on the device and its
        // message is set at once.
        assertEquals(a.getString(R.string.not_correct), ((TextView) a.findViewById(R.id.tvMsg)).getText().toString());
    }

    /** The next card's request got no answer (server out of reach): Next asks for it again and moves on. */
    @Test
    public void nextAsksAgainForANextCardThatDidNotCome() {
        Pron.signIn();
        // The app's requests wait until the test runs them; the next card's gets no answer.
        List<Runnable> requests = TestServer.holdRequests();
        TheoryActivity a = Pron.start(TheoryActivity.class, Pron.intent(TheoryActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        // The first held request is run on its own; later requests join the list as the screen
        // makes them.
        requests.remove(0).run();
        TestServer.waitFor(() -> !requests.isEmpty());
        // The next card's request is set to fail, and then every held request is run.
        TestServer.failNextRequest(requests);
        TestServer.runAll(requests);

        a.findViewById(R.id.btnContinue).performClick();
        TextView tvCurrent = a.findViewById(R.id.tvCurrent);
        // Each poll taps Next again; the counter reaches 2 only once the card, asked for anew, has
        // come back.
        TestServer.waitFor(() -> {
            a.findViewById(R.id.btnNext).performClick();
            return "2".contentEquals(tvCurrent.getText());
        });
        TestServer.waitFor(() -> Pron.text(a, "Tap the sounds you hear in 'ship'") != null);
    }
}
