/*
 * Checks the user's lists screen: its All, Finished and Not finished tabs, rename from a row's
 * settings, swipe delete confirmed by the server, opening a list, a drag to the end after a
 * delete, and lists that arrive after the screen's state has been saved. Each tab has its own list
 * view under the same id, so the helper shown walks the view tree for the one on show, and
 * firstName reads that list's first row. Tests change the server's stored lists before building
 * the screen, so the first load already reflects the state they need.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The user's lists, their tabs, rename, swipe-delete and opening a list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryVocabularyCommunityActivityTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
    }


    /** The list of the tab on show. */
    private static SwipeMenuListView shown(View v) {
        // Only a shown view counts, because each tab's list view carries the same id; the first
        // shown match in depth-first order is returned, or null when none is on show.
        if (v.getId() == R.id.lvProducts && v.isShown()) return (SwipeMenuListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SwipeMenuListView lv = shown(((ViewGroup) v).getChildAt(i));
                if (lv != null) return lv;
            }
        }
        return null;
    }

    private static String firstName(LibraryVocabularyCommunityActivity a) {
        SwipeMenuListView lv = shown(a.getWindow().getDecorView());
        // Row 0 is built by the adapter rather than read from a laid-out child, so the name can be
        // read before the list is drawn.
        return ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void listsTabsRenameAndDelete() throws Exception {
        // "Kitchen" was tested with every word remembered: it is finished.
        Community.list("102").put("history", new JSONArray("[{id:102001,m_remember_ratio:2,m_miss_ratio:0,m_right_answer_time:'9s',right:[],wrong:[]}]"));
        LibraryVocabularyCommunityActivity a = Robolectric.buildActivity(LibraryVocabularyCommunityActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.lvProducts) != null
                && ((SwipeMenuListView) a.findViewById(R.id.lvProducts)).getAdapter() != null);
        SwipeMenuListView lv = a.findViewById(R.id.lvProducts);
        // The All tab shows both fixture lists.
        assertEquals(2, lv.getAdapter().getCount());
        a.findViewById(R.id.tvFinish).performClick();
        // Changing tab puts another list view on show, so the wait ends when the shown one is no
        // longer the All tab's.
        TestServer.waitFor(() -> shown(a.getWindow().getDecorView()) != lv);
        assertEquals(1, shown(a.getWindow().getDecorView()).getAdapter().getCount());
        assertEquals("Kitchen", firstName(a));
        a.findViewById(R.id.tvNotFinish).performClick();
        // Travel words, never tested, is the one unfinished list; the wait covers the tab change.
        TestServer.waitFor(() -> "Travel words".equals(firstName(a)));
        assertEquals(1, shown(a.getWindow().getDecorView()).getAdapter().getCount());
        a.findViewById(R.id.tvAll).performClick();
        // Back on All, the original list view is the one shown again.
        TestServer.waitFor(() -> shown(a.getWindow().getDecorView()) == lv);

        // Rename the first list from its settings area.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.rlSetting).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtName)).setText("Trips abroad");
        edit.findViewById(R.id.btnSave).performClick();
        // The rename counts only once the server's copy of list 101 has the new name.
        TestServer.waitFor(() -> Community.list("101").getString("name").equals("Trips abroad"));

        // Swipe-delete the second list: the row goes once the server confirms.
        lv.getOnMenuItemClickListener().onMenuItemClick(1, null, 0);
        Dialog remove = ShadowDialog.getLatestDialog();
        // Calling the menu listener with row 1 and item 0 does what tapping the swipe menu would;
        // the remove button on the confirm dialog sends the delete.
        remove.findViewById(R.id.btnRemove).performClick();
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 1);
        // The row went once the server deleted list 102, and the store no longer has it.
        assertTrue(Community.list("102") == null);

        // A list not tested yet opens on its words.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rlProduct).performClick();
        // The list's detail screen is started with the list id as product_id.
        Intent words = Community.next(a);
        assertEquals(LibraryCommunityDetailActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("101", words.getStringExtra("product_id"));
    }

    /** A full page of twenty unfinished lists: one deleted, then a drag to the end does not bring it back. */
    @Test
    public void deletedListStaysGoneAfterScrollingToTheEnd() throws Exception {
        JSONArray lists = new JSONArray();
        // Twenty lists with limit 4 and no words are all unfinished and fill one page.
        for (int i = 1; i <= 20; i++) lists.put(new JSONObject().put("id", String.valueOf(200 + i)).put("name", "List " + i).put("limit", 4).put("words", new JSONArray()));
        Community.server.store.byId("1").data.put("community_lists", lists);
        LibraryVocabularyCommunityActivity a = Robolectric.buildActivity(LibraryVocabularyCommunityActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.lvProducts) != null
                && ((SwipeMenuListView) a.findViewById(R.id.lvProducts)).getAdapter() != null);
        a.findViewById(R.id.tvNotFinish).performClick();
        // The Not finished tab's own list view replaces the one found by id.
        TestServer.waitFor(() -> shown(a.getWindow().getDecorView()) != a.findViewById(R.id.lvProducts));
        SwipeMenuListView lv = shown(a.getWindow().getDecorView());
        assertEquals(20, lv.getAdapter().getCount());
        // Removes row 0, List 1, through its swipe menu and confirm dialog.
        lv.getOnMenuItemClickListener().onMenuItemClick(0, null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemove).performClick();
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 19);

        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible row 0 plus 19 visible rows equals the 19 rows left, so the drag reaches
        // the last row.
        scroll.onScroll(lv, 0, 19, 19);
        assertEquals(19, lv.getAdapter().getCount());
        // Still nineteen rows starting at List 2, so List 1 did not come back.
        assertEquals("List 2", firstName(a));
    }

    /** Lists that arrive after the user left the screen and its state was saved are still put up, with no crash. */
    @Test
    public void listsArrivingAfterTheStateWasSavedAreStillPutUp() {
        // Started by hand without visible() and without idling the main looper, so the lists
        // request is still in flight when the screen is paused, stopped and its state saved.
        ActivityController<LibraryVocabularyCommunityActivity> c = Robolectric.buildActivity(LibraryVocabularyCommunityActivity.class)
                .create().start().postCreate(null).resume();
        // the lists are on their way (nothing idles the main looper until the wait below) while the
        // user leaves the app and the screen's state is saved
        c.pause().stop().saveInstanceState(new Bundle());
        // A fragment in rlContent after the save means the late lists were put up; a plain
        // fragment commit after onSaveInstanceState throws IllegalStateException, which would fail
        // the test instead.
        TestServer.waitFor(() -> c.get().getSupportFragmentManager().findFragmentById(R.id.rlContent) != null);
    }
}
