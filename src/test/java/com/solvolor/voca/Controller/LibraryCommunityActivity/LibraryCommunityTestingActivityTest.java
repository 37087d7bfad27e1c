package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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

/** C5: a list's test, card by card, and its result. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCommunityTestingActivityTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
        Community.list("101").put("filter", new JSONObject("{'9001':'1','9002':'1','9003':'0','9004':'1'}"));
    }

    /** Waits for the next card (a view with the id that is not the previous card's). */
    private View card(LibraryCommunityTestingActivity a, int id, View previous) {
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            View v = a.findViewById(id);
            return v != null && v != previous && v.isShown();
        });
        return a.findViewById(id);
    }

    @Test
    public void takeTestAndSeeResult() throws Exception {
        LibraryCommunityTestingActivity a = Community.open(LibraryCommunityTestingActivity.class, "101");
        TestServer.waitFor(() -> a.findViewById(R.id.rlReady) != null && a.findViewById(R.id.rlReady).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.btnReady).performClick();
        JSONArray cards = Community.list("101").getJSONObject("test").getJSONArray("cards");
        assertEquals(8, cards.length());

        View previous = null;
        int[] choices = {R.id.tvA, R.id.tvB, R.id.tvC, R.id.tvD};
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.getJSONObject(i);
            if (c.getString("type").equals("guess")) {
                previous = card(a, choices[c.getInt("ra") - 1], previous);
                previous.performClick();
            } else {
                previous = card(a, R.id.edtAnswer, previous);
                // Every word right except "ticket", misspelt on its writing card.
                ((EditText) previous).setText(c.getString("ra").equals("ticket") ? "tiket" : c.getString("ra").toUpperCase());
                a.findViewById(R.id.btnCheck).performClick();
            }
            int answered = i + 1;
            TestServer.waitFor(() -> Community.list("101").getJSONObject("test").getJSONObject("answers").length() == answered);
        }
        Intent result = Community.next(a);
        assertEquals(LibraryCommunityTestingResultActivity.class.getName(), result.getComponent().getClassName());

        LibraryCommunityTestingResultActivity r = Robolectric.buildActivity(LibraryCommunityTestingResultActivity.class, result).setup().get();
        TestServer.waitFor(() -> r.findViewById(R.id.tvFinish) != null
                && ((TextView) r.findViewById(R.id.tvFinish)).getText().length() > 0);
        assertEquals("3", ((TextView) r.findViewById(R.id.tvFinish)).getText().toString());
        assertEquals("1", ((TextView) r.findViewById(R.id.tvNotFinish)).getText().toString());
    }
}
