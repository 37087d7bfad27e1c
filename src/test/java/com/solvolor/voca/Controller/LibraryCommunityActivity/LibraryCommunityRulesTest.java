/*
 * Drives the community lists screen and a list's detail screen through Robolectric against the
 * test server, checking the rules the list actions rest on. Adding a list needs a name of at least
 * three letters, and at five lists the add button gives way to a limit dialog that leads to VIP.
 * Renaming refuses names past thirty letters, and the server refuses short ones on its own. The
 * learn button on a list's detail screen leads somewhere different at each stage as the test moves
 * the stored list from not full to full, screened and tested, reopening the screen after each
 * change. An unknown list leads to sign-in, and a re-read first page adds no duplicate rows.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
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
import org.robolectric.util.ReflectionHelpers;

/** The rules the list jobs rest on: list limits and names, word limits and deletes, learning steps, grading. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCommunityRulesTest {

    /**
     * Signs in with the two-list fixture before every test; the tests below read and change its
     * lists 101 and 102 through the server store.
     */
    @Before
    public void setUp() throws Exception {
        Community.signIn(Community.TWO_LISTS);
    }

    /**
     * Builds the lists screen through its full start-up, then blocks until the add button is
     * visible and the list view has an adapter, so clicks and row reads only happen after the
     * lists have loaded.
     */
    private LibraryVocabularyCommunityActivity myLists() {
        LibraryVocabularyCommunityActivity a = Robolectric.buildActivity(LibraryVocabularyCommunityActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.btnAddVocabulary).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.lvProducts) != null && ((SwipeMenuListView) a.findViewById(R.id.lvProducts)).getAdapter() != null);
        return a;
    }

    @Test
    public void addListUntilTheLimitThenOfferVip() throws Exception {
        LibraryVocabularyCommunityActivity a = myLists();
        a.findViewById(R.id.btnAddVocabulary).performClick();
        // The click opens the add dialog, and getLatestDialog hands back that most recent dialog
        // so its fields can be filled.
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.edtName)).setText("ab");
        add.findViewById(R.id.btnAdd).performClick();
        assertTrue("a name under 3 letters keeps the dialog open", add.isShowing());
        ((EditText) add.findViewById(R.id.edtName)).setText("Phrasal verbs");
        add.findViewById(R.id.btnAdd).performClick();
        // The screen reloads itself with the new list.
        assertEquals(LibraryVocabularyCommunityActivity.class.getName(), Community.next(a).getComponent().getClassName());
        // The stored array held the fixture's two lists at indexes 0 and 1, so the new one is
        // appended at index 2.
        JSONArray lists = (JSONArray) Community.server.store.byId("1").data.get("community_lists");
        assertEquals("Phrasal verbs", lists.getJSONObject(2).getString("name"));

        // Two lists put straight into the stored JSON bring the count from three to five without
        // the dialog; a new screen is built so it reads all five.
        lists.put(new JSONObject("{id:'201',name:'Four',words:[]}")).put(new JSONObject("{id:'202',name:'Five',words:[]}"));
        LibraryVocabularyCommunityActivity full = myLists();
        // At five lists the add button shows the limit dialog rather than the add dialog.
        full.findViewById(R.id.btnAddVocabulary).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals("List limit reached", ((TextView) limit.findViewById(R.id.tvTitle)).getText().toString());
        limit.findViewById(R.id.btnBuy).performClick();
        assertEquals(VIPActivity.class.getName(), Community.next(full).getComponent().getClassName());
        // Following the VIP offer created nothing, so the store still holds five lists.
        assertEquals(5, lists.length());
    }

    @Test
    public void renameKeepsThreeToThirtyLetters() throws Exception {
        LibraryVocabularyCommunityActivity a = myLists();
        SwipeMenuListView lv = a.findViewById(R.id.lvProducts);
        // Asks the adapter for row 1, list 102, and clicks its settings area; a view returned by
        // getView needs no layout pass to take the click.
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.rlSetting).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtName)).setText("A name far longer than thirty letters");
        edit.findViewById(R.id.btnSave).performClick();
        // A name over thirty letters is refused: the dialog stays open and the stored name is left
        // as Kitchen.
        assertTrue(edit.isShowing());
        assertEquals("Kitchen", Community.list("102").getString("name"));
        // The server applies the lower bound on its own, answering status code 0 to a two-letter
        // name posted straight to the edit endpoint.
        assertEquals(0, Community.post("vocabulary/edit-vocabulary-community", "product_id", "102", "name", "ab").getInt("status_code"));
    }

    @Test
    public void learnButtonFollowsTheListsProgress() throws Exception {
        // Not full yet: a dialog asks for the missing words.
        LibraryCommunityDetailActivity notFull = Community.open(LibraryCommunityDetailActivity.class, "102");
        // The list view gets its adapter once the list's words are in, so waiting on it keeps the
        // click from coming before the screen knows the list's progress.
        TestServer.waitFor(() -> ((SwipeMenuListView) notFull.findViewById(R.id.lvVocabulary)).getAdapter() != null);
        notFull.findViewById(R.id.btnLearning).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnClose) != null);
        // Nothing is started while the missing-words dialog is up.
        assertEquals(null, shadowOf(notFull).getNextStartedActivity());

        // Full and not screened: the screening; the search is hidden.
        LibraryCommunityDetailActivity full = Community.open(LibraryCommunityDetailActivity.class, "101");
        TestServer.waitFor(() -> ((SwipeMenuListView) full.findViewById(R.id.lvVocabulary)).getAdapter() != null);
        assertEquals(View.GONE, full.findViewById(R.id.rlSearch).getVisibility());
        full.findViewById(R.id.btnLearning).performClick();
        assertEquals(LibraryCommunityFilterActivity.class.getName(), Community.next(full).getComponent().getClassName());

        // Screened: the learning methods.
        Community.list("101").put("filter", new JSONObject("{'9001':'1','9002':'1','9003':'0','9004':'1'}"));
        LibraryCommunityDetailActivity screened = Community.open(LibraryCommunityDetailActivity.class, "101");
        TestServer.waitFor(() -> ((SwipeMenuListView) screened.findViewById(R.id.lvVocabulary)).getAdapter() != null);
        // The button's label is filled in once the screened state is read, and the click follows
        // the same state, so the test waits for the label as well.
        TestServer.waitFor(() -> ((TextView) screened.findViewById(R.id.btnLearning)).getText().length() > 0);
        screened.findViewById(R.id.btnLearning).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnFlashcard) != null);

        // Tested: the test again.
        Community.list("101").put("history", new JSONArray("[{id:101001,m_remember_ratio:3,m_miss_ratio:1,m_right_answer_time:'20s',right:[],wrong:[]}]"));
        // A history entry marks the list as tested, which turns the button into a way back to the
        // test.
        LibraryCommunityDetailActivity tested = Community.open(LibraryCommunityDetailActivity.class, "101");
        TestServer.waitFor(() -> ((SwipeMenuListView) tested.findViewById(R.id.lvVocabulary)).getAdapter() != null);
        tested.findViewById(R.id.btnLearning).performClick();
        assertEquals(LibraryCommunityTestingActivity.class.getName(), Community.next(tested).getComponent().getClassName());
    }

    @Test
    public void unknownListSendsToSignIn() {
        // No list has id 999, so the detail screen cannot load it and sends the user to the intro
        // screen.
        LibraryCommunityDetailActivity a = Community.open(LibraryCommunityDetailActivity.class, "999");
        Intent next = Community.next(a);
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Scrolling to the end of a full first page re-reads the same page: its rows are not added twice. */
    @Test
    public void pagingPastTwentyListsDoesNotRepeatRows() throws Exception {
        JSONArray lists = new JSONArray();
        // Twenty-one lists are one more than the twenty the first page shows, so the first page is
        // full.
        for (int i = 1; i <= 21; i++) lists.put(new JSONObject().put("id", String.valueOf(300 + i)).put("name", "List " + i));
        Community.server.store.byId("1").data.put("community_lists", lists);
        LibraryVocabularyCommunityActivity a = Robolectric.buildActivity(LibraryVocabularyCommunityActivity.class).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.lvProducts) != null
                && ((SwipeMenuListView) a.findViewById(R.id.lvProducts)).getAdapter() != null);
        SwipeMenuListView lv = a.findViewById(R.id.lvProducts);
        assertEquals(20, lv.getAdapter().getCount());
        // The scroll listener is read from the view's mOnScrollListener field and called by hand
        // to imitate a drag: a touch-scroll state first, then a scroll position.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(lv, "mOnScrollListener");
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible row 12 plus 8 visible rows equals the 20 in the adapter, so the last row
        // of the full first page is on screen.
        scroll.onScroll(lv, 12, 8, 20);
        TestServer.waitFor(() -> true);
        // The re-read page was not appended again, so the count stays at twenty.
        assertEquals(20, lv.getAdapter().getCount());
    }
}
