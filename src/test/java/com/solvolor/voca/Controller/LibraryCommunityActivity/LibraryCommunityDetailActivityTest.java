package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C2: a list's words: search the dictionary, add a word, swipe one away. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCommunityDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
    }

    @Test
    public void searchAddAndRemoveWord() throws Exception {
        LibraryCommunityDetailActivity a = Community.open(LibraryCommunityDetailActivity.class, "102");
        SwipeMenuListView words = a.findViewById(R.id.lvVocabulary);
        TestServer.waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 2);

        ((EditText) a.findViewById(R.id.edtWord)).setText("kit");
        TestServer.advance(400);
        ListView found = a.findViewById(R.id.lvWords);
        TestServer.waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        TestServer.waitFor(() -> words.getAdapter().getCount() == 3);
        assertEquals(3, Community.list("102").getJSONArray("words").length());

        words.getOnMenuItemClickListener().onMenuItemClick(0, null, 0);
        Dialog remove = ShadowDialog.getLatestDialog();
        remove.findViewById(R.id.btnRemove).performClick();
        TestServer.waitFor(() -> Community.list("102").getJSONArray("words").length() == 2);
        assertEquals(1, Community.list("102").getInt("delete_count"));
        assertEquals(2, LibraryCommunityDetailActivity.wordQuantity);
        assertEquals(2, words.getAdapter().getCount());
    }
}
