package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The user's lists, their tabs, rename, swipe-delete and opening a list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryVocabularyCommunityActivityTest {

    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
    }


    /** The list of the tab on show. */
    private static SwipeMenuListView shown(View v) {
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
        assertEquals(2, lv.getAdapter().getCount());
        a.findViewById(R.id.tvFinish).performClick();
        TestServer.waitFor(() -> shown(a.getWindow().getDecorView()) != lv);
        assertEquals(1, shown(a.getWindow().getDecorView()).getAdapter().getCount());
        assertEquals("Kitchen", firstName(a));
        a.findViewById(R.id.tvNotFinish).performClick();
        TestServer.waitFor(() -> "Travel words".equals(firstName(a)));
        assertEquals(1, shown(a.getWindow().getDecorView()).getAdapter().getCount());
        a.findViewById(R.id.tvAll).performClick();
        TestServer.waitFor(() -> shown(a.getWindow().getDecorView()) == lv);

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

        // A list not tested yet opens on its words.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.rlProduct).performClick();
        Intent words = Community.next(a);
        assertEquals(LibraryCommunityDetailActivity.class.getName(), words.getComponent().getClassName());
        assertEquals("101", words.getStringExtra("product_id"));
    }
}
