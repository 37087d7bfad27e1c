package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C1: the user's lists, their tabs, rename and swipe-delete. */
@RunWith(RobolectricTestRunner.class)
public class LibraryVocabularyCommunityActivityTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
    }


    @Test
    public void listsRenameAndDelete() throws Exception {
        LibraryVocabularyCommunityActivity a = Robolectric.buildActivity(LibraryVocabularyCommunityActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.lvProducts) != null
                && ((SwipeMenuListView) a.findViewById(R.id.lvProducts)).getAdapter() != null);
        SwipeMenuListView lv = a.findViewById(R.id.lvProducts);
        assertEquals(2, lv.getAdapter().getCount());

        // Rename the first list from its settings area.
        View row = lv.getAdapter().getView(0, null, lv);
        row.findViewById(R.id.rlSetting).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtName)).setText("Trips abroad");
        edit.findViewById(R.id.btnSave).performClick();
        TestServer.waitFor(() -> Community.list("101").getString("name").equals("Trips abroad"));

        // Swipe-delete the second list: the row goes once the server confirms.
        lv.getOnMenuItemClickListener().onMenuItemClick(1, null, 0);
        Dialog remove = ShadowDialog.getLatestDialog();
        remove.findViewById(R.id.btnRemove).performClick();
        TestServer.waitFor(() -> lv.getAdapter().getCount() == 1);
        assertTrue(Community.list("102") == null);
    }
}
