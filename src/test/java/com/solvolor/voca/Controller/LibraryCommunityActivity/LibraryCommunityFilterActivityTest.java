/*
 * Screens the full list 101, "Travel words" with four words, answer by answer, then opens the
 * result screen from the intent it starts. After the four answers the test checks the filter map
 * the server stored for the list and the counts shown on the result screen.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterResultActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screening a full list card by card, then its result. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCommunityFilterActivityTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
    }

    @Test
    public void screenListAndSeeResult() throws Exception {
        LibraryCommunityFilterActivity a = Community.open(LibraryCommunityFilterActivity.class, "101");
        // The list's name arrives from the server, so the test waits for it before starting.
        TestServer.waitFor(() -> "Travel words".equals(((TextView) a.findViewById(R.id.tvName)).getText().toString()));
        a.findViewById(R.id.btnLearn).performClick();
        TestServer.waitFor(() -> a.findViewById(R.id.btnKnow) != null);
        // Know, know, don't know, know.
        for (int id : new int[]{R.id.btnKnow, R.id.btnKnow, R.id.btnUnknow, R.id.btnKnow}) {
            // Cards turn over asynchronously, so each answer first waits for its button to be
            // enabled again.
            TestServer.waitFor(() -> a.findViewById(id).isEnabled());
            a.findViewById(id).performClick();
        }
        Intent result = Community.next(a);
        assertEquals(LibraryCommunityFilterResultActivity.class.getName(), result.getComponent().getClassName());
        // The third answer was "don't know", so the third word, 9003, is stored as "0" in the
        // list's filter map.
        assertEquals("0", Community.list("101").getJSONObject("filter").getString("9003"));

        LibraryCommunityFilterResultActivity r = Robolectric.buildActivity(LibraryCommunityFilterResultActivity.class, result).setup().get();
        TestServer.waitFor(() -> r.findViewById(R.id.tvPercent) != null
                && ((TextView) r.findViewById(R.id.tvPercent)).getText().length() > 0);
        // Three "know" answers and one "don't know" show up as counts 3 and 1.
        assertEquals("3", ((TextView) r.findViewById(R.id.tvKnow)).getText().toString());
        assertEquals("1", ((TextView) r.findViewById(R.id.tvUnknow)).getText().toString());
    }
}
