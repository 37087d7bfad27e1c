/*
 * Follows "pin-word:" page links on the dictionary screen and drives the dialogs they open in
 * turn: a picker of the user's lists, a form for a new list, a confirmation, and a limit notice.
 * Each step waits for the next dialog by a view it must hold, and outcomes are checked by posting
 * straight to the server as the user. One test pins a word to a list made on the spot, then finds
 * that a fresh picker will not pin without a choice; the other fills five lists first and expects
 * the limit dialog.
 */
package com.solvolor.voca.Controller.DictionaryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.Controller.AuthActivity.PageLink;
import com.solvolor.voca.Controller.AuthActivity.SignedIn;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The dictionary page's pin-word: link pins a word to one of the user's lists, or a new one. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryActivityTest {
    Store.User user;
    DictionaryActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        user = SignedIn.fresh();
        activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
    }

    private Dialog nextDialog(Dialog before, int withView) {
        // getLatestDialog keeps returning the last dialog until a new one opens, so the wait needs
        // one other than before; the view id tells apart dialogs that open one after another, such
        // as the picker and the create form.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(withView) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pinsWordToNewList() throws Exception {
        PageLink.follow(activity, "pin-word:1:101:1001");
        Dialog picker = nextDialog(null, R.id.lvProducts);
        // With no lists yet, the picker shows its message area.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.rlMsg).getVisibility());
        picker.findViewById(R.id.btnAdd).performClick();

        Dialog create = nextDialog(picker, R.id.library_community_create_vocabulary_dialog);
        ((EditText) create.findViewById(R.id.edtName)).setText("Trái cây");
        create.findViewById(R.id.btnAdd).performClick();

        // Saving the new list brings up a new picker rather than the one before.
        Dialog picker2 = nextDialog(create, R.id.lvProducts);
        ListView lists = picker2.findViewById(R.id.lvProducts);
        // Lets the list view fill from the server before row 0 is clicked.
        TestServer.advance(100);
        // performItemClick needs a row view, so the adapter builds one for position 0.
        lists.performItemClick(lists.getAdapter().getView(0, null, lists), 0, 0);
        picker2.findViewById(R.id.btnPinWord).performClick();
        // A dialog holding a close button marks the pin as done.
        Dialog done = nextDialog(picker2, R.id.rlClose);

        // the next word's picker starts with no list chosen, so its pin button waits for a choice
        PageLink.follow(activity, "pin-word:1:103:1003");
        Dialog picker3 = nextDialog(done, R.id.lvProducts);
        picker3.findViewById(R.id.btnPinWord).performClick();
        // Without a chosen list, the pin click leaves the picker open.
        assertTrue(picker3.isShowing());

        // The reply to a pin-word request lists the user's topics, so it is used here to read back
        // the new list.
        JSONObject list = new JSONArray(post("vocabulary/pin-word", "vocabulary", "1", "word", "102", "definition", "1002")
                .getString("topics")).getJSONObject(0);
        assertEquals("Trái cây", list.getString("m_topic_name"));
        // m_quantity is 1: the one word pinned through the dialog.
        assertEquals(1, list.getInt("m_quantity"));
    }

    @Test
    public void sixthListShowsFolderLimit() throws Exception {
        // Five lists made by direct posts fill the cap before the dialog tries a sixth.
        for (int i = 0; i < 5; i++) post("vocabulary/add-vocabulary-community", "name", "List " + i, "cate", "0", "quantity", "20");
        PageLink.follow(activity, "pin-word:1:102:1002");
        Dialog picker = nextDialog(null, R.id.lvProducts);
        picker.findViewById(R.id.btnAdd).performClick();
        Dialog create = nextDialog(picker, R.id.library_community_create_vocabulary_dialog);
        ((EditText) create.findViewById(R.id.edtName)).setText("Thêm nữa");
        create.findViewById(R.id.btnAdd).performClick();
        Dialog limit = nextDialog(create, R.id.btnBuy);
        assertEquals("Bạn đã tạo đủ 5 thư mục", ((TextView) limit.findViewById(R.id.tvTitle)).getText().toString());
        // The topics still number five, so the refused list was not made.
        assertEquals(5, new JSONArray(post("vocabulary/pin-word", "vocabulary", "1", "word", "103", "definition", "1003").getString("topics")).length());
    }

    /** A request of the user's own, straight to the server (as the app's other screens send it). */
    JSONObject post(String path, String... params) throws Exception {
        return TestServer.post(user, path, params);
    }
}
