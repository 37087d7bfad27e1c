/*
 * Tests the community list screen against the stub server: Community.signIn gives the demo user
 * lists 101 and 102, and Community.open starts the screen for list 102. Rows on screen are checked
 * against the list the server stores, read back through Community.list. Search waits 400 ms after
 * typing, so the test moves the clock with TestServer.advance before it reads results. Deletes go
 * through the swipe menu listener and the confirm dialog's btnRemove. The shadow
 * ConnectivityManager is set to offline to check that an offline delete changes nothing.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailFragment.LibraryCommunityDetailWordFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A list's words: search the dictionary, add a word, swipe one away. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCommunityDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from fresh lists, so list 102 holds words 9101 and 9102, 2 of its limit
        // of 6.
        Community.signIn(Community.TWO_LISTS);
    }

    @Test
    public void searchAddAndRemoveWord() throws Exception {
        LibraryCommunityDetailActivity a = Community.open(LibraryCommunityDetailActivity.class, "102");
        SwipeMenuListView words = a.findViewById(R.id.lvVocabulary);
        // The rows come from the server, so the test waits for both before typing.
        TestServer.waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 2);

        // A letter typed and cleared before the 400 ms wait ends searches nothing: the list stays.
        ((EditText) a.findViewById(R.id.edtWord)).setText("k");
        ((EditText) a.findViewById(R.id.edtWord)).setText("");
        // Moves the test clock past the 400 ms wait that follows typing.
        TestServer.advance(400);
        // The word list staying visible shows no search result replaced it.
        assertEquals(View.VISIBLE, words.getVisibility());

        ((EditText) a.findViewById(R.id.edtWord)).setText("kit");
        // "kit" is still in the box when the wait ends, so this time a search runs.
        TestServer.advance(400);
        ListView found = a.findViewById(R.id.lvWords);
        TestServer.waitFor(() -> found.getVisibility() == View.VISIBLE && found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getCount());
        // Tapping the single match adds it: the screen goes from 2 rows to 3 and the server's list
        // 102 also holds 3 words.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        TestServer.waitFor(() -> words.getAdapter().getCount() == 3);
        assertEquals(3, Community.list("102").getJSONArray("words").length());

        // Offline, a confirmed delete leaves the row, as nothing is removed.
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline step; null
        // makes the device read as offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Calls the swipe menu listener directly for row 0 and menu item 0, as a swipe and a tap
        // would, with no menu object.
        words.getOnMenuItemClickListener().onMenuItemClick(0, null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemove).performClick();
        assertEquals(3, words.getAdapter().getCount());
        // Network restored, so the next delete reaches the server.
        shadowOf(cm).setActiveNetworkInfo(online);

        words.getOnMenuItemClickListener().onMenuItemClick(0, null, 0);
        Dialog remove = ShadowDialog.getLatestDialog();
        remove.findViewById(R.id.btnRemove).performClick();
        TestServer.waitFor(() -> Community.list("102").getJSONArray("words").length() == 2);
        // After the online delete the server holds 2 words and counts one delete on the list.
        assertEquals(1, Community.list("102").getInt("delete_count"));
        // wordQuantity is a static field on the activity, so it is read without an instance.
        assertEquals(2, LibraryCommunityDetailActivity.wordQuantity);
        assertEquals(2, words.getAdapter().getCount());
    }

    /** The list's word fragment, offline: a confirmed delete leaves the word, as nothing is removed. */
    @Test
    public void wordFragmentOfflineDeleteLeavesTheWord() throws Exception {
        LibraryCommunityDetailActivity a = Community.open(LibraryCommunityDetailActivity.class, "102");
        // The fragment is built by hand; js_info is the server's detail answer for list 102 posted
        // as the demo user.
        LibraryCommunityDetailWordFragment f = new LibraryCommunityDetailWordFragment();
        Bundle args = new Bundle();
        args.putString("js_info", Community.post("vocabulary/get-library-community-detail", "product_id", "102").toString());
        args.putString("product_id", "102");
        f.setArguments(args);
        // commitNow adds the fragment at once, so its view and adapter exist on the next line.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        SwipeMenuListView words = f.getView().findViewById(R.id.lvWords);
        assertEquals(2, words.getAdapter().getCount());

        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        words.getOnMenuItemClickListener().onMenuItemClick(0, null, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemove).performClick();
        assertEquals(2, words.getAdapter().getCount());
    }

    @Test
    public void secondSoundTappedWhileTheFirstLoadsLeavesNoRowPlaying() {
        // Every data source reports a 1000 ms length, so each sound ends after one second of test
        // time.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LibraryCommunityDetailActivity a = Community.open(LibraryCommunityDetailActivity.class, "102");
        SwipeMenuListView words = a.findViewById(R.id.lvVocabulary);
        TestServer.waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 2);
        // Each row view is built straight from the adapter, so the test holds both rows' icons.
        View first = words.getAdapter().getView(0, null, words), second = words.getAdapter().getView(1, null, words);
        first.findViewById(R.id.rlSound).performClick();
        // The second tap comes while the first row's sound is still loading.
        second.findViewById(R.id.rlSound).performClick();
        // word and sample sounds play out: the first row's icon is back to idle
        TestServer.advance(5000);
        // An icon made from sound_small means the first row is back to idle.
        assertEquals(R.drawable.sound_small, shadowOf(((ImageView) first.findViewById(R.id.imgSound)).getDrawable()).getCreatedFromResId());
    }
}
