/*
 * Walks list 101's test through the real testing screen and then checks its result screen. After
 * the ready button, the test reads the cards the server stored and answers each one from its right
 * answer, misspelling one word. It waits for the server to record every answer before the next
 * card, since cards replace one another on a timer that the card helper drives by advancing the
 * clock. The result screen is built from the intent the testing screen started, and its counts and
 * score picture are checked; a second test checks the percentage when no answer was counted.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A list's test, card by card, and its result. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCommunityTestingActivityTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
        // 8 words, so that the 8th guess card is the eighth kind
        Community.list("101").put("limit", 8).put("words", new JSONArray("['9001','9002','9003','9004','9005','9006','9007','9008']"))
                .put("filter", new JSONObject("{'9001':'1','9002':'1','9003':'0','9004':'1','9005':'1','9006':'1','9007':'1','9008':'1'}"));
    }

    /** Waits for the next card's live view with the id (the card before has left) and returns it. */
    private View card(LibraryCommunityTestingActivity a, int id, View previous) {
        List<View> found = new ArrayList<>();
        TestServer.waitFor(() -> {
            // Each poll moves the clock on half a second so delayed card changes can run; the tree
            // is searched again on every poll because cards are swapped out.
            TestServer.advance(500);
            found.clear();
            collect(a.getWindow().getDecorView(), id, found);
            // One match means the card before has gone; a view other than previous that is enabled
            // is a new card ready to take a click.
            return found.size() == 1 && found.get(0) != previous && found.get(0).isEnabled();
        });
        return found.get(0);
    }

    /**
     * Depth-first walk that adds v itself and every descendant whose id matches.
     */
    private static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    @Test
    public void takeTestAndSeeResult() throws Exception {
        LibraryCommunityTestingActivity a = Community.open(LibraryCommunityTestingActivity.class, "101");
        // The test only begins after the ready panel shows and its button is pressed, so the cards
        // are read from the store after that press.
        TestServer.waitFor(() -> a.findViewById(R.id.rlReady) != null && a.findViewById(R.id.rlReady).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnReady).performClick();
        JSONArray cards = Community.list("101").getJSONObject("test").getJSONArray("cards");
        // Eight words give sixteen cards.
        assertEquals(16, cards.length());

        View previous = null;
        // Indexed by a guess card's right answer ra, which runs from 1 to 4, so the tapped choice
        // is choices[ra - 1].
        int[] choices = {R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD};
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            if (c.getString("type").equals("guess")) {
                previous = card(a, choices[c.getInt("ra") - 1], previous);
                previous.performClick();
            } else {
                previous = card(a, R.id.btnCheck, previous);
                // Every word right except "ticket", misspelt on its writing card.
                ((EditText) ((View) previous.getParent()).findViewById(R.id.edtAnswer))
                        .setText(c.getString("ra").equals("ticket") ? "tiket" : c.getString("ra").toUpperCase());
                // The upper-case answers count as right, as the seven finished words below show,
                // so the writing check ignores case.
                previous.performClick();
            }
            // answered is an effectively final copy for the lambda; the loop waits until the
            // server holds one answer per card so far, so no card is answered before the previous
            // answer is recorded.
            int answered = i + 1;
            TestServer.waitFor(() -> Community.list("101").getJSONObject("test").getJSONObject("answers").length() == answered);
        }
        // The last card's result shows for four seconds (counted from its reply), then the answers go to the server.
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        // peekNextStartedActivity only looked at the intent; getNextStartedActivity takes it.
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(LibraryCommunityTestingResultActivity.class.getName(), result.getComponent().getClassName());

        // The result screen is built from that same intent, so it receives the extras the testing
        // screen passed on.
        LibraryCommunityTestingResultActivity r = Robolectric.buildActivity(LibraryCommunityTestingResultActivity.class, result).setup().get();
        TestServer.waitFor(() -> r.findViewById(R.id.tvFinish) != null
                && ((TextView) r.findViewById(R.id.tvFinish)).getText().length() > 0);
        // Seven words finished and one not: ticket, whose writing card was misspelt.
        assertEquals("7", ((TextView) r.findViewById(R.id.tvFinish)).getText().toString());
        assertEquals("1", ((TextView) r.findViewById(R.id.tvNotFinish)).getText().toString());
        // 7 of 8 passes: the score dialog shows the good picture.
        TestServer.advance(1300);
        ImageView imgMsg = Community.dialogAfter(null).findViewById(R.id.imgMsg);
        assertEquals(R.drawable.result_good, shadowOf(imgMsg.getDrawable()).getCreatedFromResId());
    }

    /** A test with no answer counted shows 0 percent. */
    @Test
    public void resultWithNoAnswersShowsZeroPercent() throws Exception {
        // Remember and miss counts of 0 mean no answer was counted, the case where a percentage
        // has nothing to divide by.
        Community.list("101").put("history", new JSONArray("[{id:101001,m_remember_ratio:0,m_miss_ratio:0,m_right_answer_time:'0s',right:[],wrong:[]}]"));
        LibraryCommunityTestingResultActivity r = Community.open(LibraryCommunityTestingResultActivity.class, "101");
        TestServer.waitFor(() -> r.findViewById(R.id.tvPercent) != null
                && ((TextView) r.findViewById(R.id.tvPercent)).getText().length() > 0);
        assertEquals("0.0%", ((TextView) r.findViewById(R.id.tvPercent)).getText().toString());
    }
}
