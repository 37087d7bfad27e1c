/*
 * Checks the vocabulary set pages against the stub server. For a set the user learns, it covers
 * the overview, the reminder dialog, the ranking tab and the WebView links. For a set not yet
 * started, it covers starting a trial or showing a ban dialog. Users are switched with
 * MainTestSupport.signIn, server answers are awaited with TestServer.waitFor, and delayed dialogs
 * are released with TestServer.advance. Two tests store user info with an expired login token and
 * check that both pages then send the user to IntroActivity.
 */
package com.solvolor.voca.Controller.ProductDetailActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.click;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport;
import com.solvolor.voca.Controller.PremiumActivity.StoreVipActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A vocabulary set being learnt (overview, ranking, reminder) and one not yet started. */
@RunWith(RobolectricTestRunner.class)
public class VocabularySetTest {

    /**
     * The intent the set pages read: the set's link and an empty topic name; the name shown on the
     * page is later awaited from the server's answer.
     */
    private static Intent set(String productLink) {
        return new Intent().putExtra("product_link", productLink).putExtra("topic_name", "");
    }

    /**
     * Returns only after the set's name from the server is shown, so callers get a loaded page;
     * the wait is tied to the Everyday English set's name.
     */
    private static ProductLearningDetailActivity learning(Intent intent) {
        ProductLearningDetailActivity activity = Robolectric.buildActivity(ProductLearningDetailActivity.class, intent).setup().get();
        TextView tvName = activity.findViewById(R.id.tvName);
        TestServer.waitFor(() -> "Everyday English".contentEquals(tvName.getText()));
        return activity;
    }

    /** The reminder dialogs shown so far ("Bạn có N bài học cần ôn tập"). */
    private static int reminders() {
        // Counts every dialog shown during the test whose tvContent holds the review phrase, so a
        // reminder still counts after it is dismissed.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView tv = d.findViewById(R.id.tvContent);
            if (tv != null && tv.getText().toString().contains("cần ôn tập")) n++;
        }
        return n;
    }

    @Test
    public void learnedSetShowsOverviewRankingAndReminder() {
        MainTestSupport.signIn("1");
        // The dialog from before the page opens lets assertNotSame prove that the reminder is a
        // new one.
        Dialog before = ShadowDialog.getLatestDialog();
        ProductLearningDetailActivity activity = learning(set("everyday-english"));
        // the overview: one of the set's two topics tested
        TestServer.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0);

        // the reminder: one lesson of the set is due, shown 2 s after the answer
        TestServer.advance(2100);
        // The 2100 ms advance is the 2 s delay plus a 100 ms margin, so the reminder is up by this
        // point.
        Dialog remind = ShadowDialog.getLatestDialog();
        assertNotSame(before, remind);
        remind.findViewById(R.id.btnReview).performClick();
        // The review button starts the reminder list for this set, carrying the set's link and the
        // vocabulary type.
        Intent lessons = next(activity);
        assertEquals(RemindLessonActivity.class.getName(), className(lessons));
        assertEquals("everyday-english", lessons.getStringExtra("product_link"));
        assertEquals("vocabulary", lessons.getStringExtra("product_type"));

        // the ranking tab: the user is first of those who tested the set
        ((TabLayout) activity.findViewById(R.id.tabProduct)).getTabAt(1).select();
        // tvRanking is found through the root view of lvRanking, and the wait ends once it reads
        // 1.
        TestServer.waitFor(() -> activity.findViewById(R.id.tvRanking) != null
                && "1".contentEquals(((TextView) activity.findViewById(R.id.lvRanking).getRootView().findViewById(R.id.tvRanking)).getText()));

        // the page's links
        WebView wv = activity.findViewById(R.id.wvContent);
        // The content page is loaded for this set's path, and the links below are clicked on it as
        // the page itself would follow them.
        assertTrue(shadowOf(wv).getLastLoadedUrl().contains("/everyday-english?"));
        // The number after filter: becomes the filter screen's topic_id, here 2.
        click(wv, "filter:2");
        Intent filter = next(activity);
        assertEquals(FilterActivity.class.getName(), className(filter));
        assertEquals("2", filter.getStringExtra("topic_id"));
        click(wv, "result:1");
        assertEquals(TestingResultActivity.class.getName(), className(next(activity)));
        click(wv, "vip:");
        assertEquals(StoreVipActivity.class.getName(), className(next(activity)));

        // at most one reminder an hour
        assertEquals(1, reminders());
        // Opening the set again and passing the delay once more must not add a second reminder, so
        // the count stays at 1.
        learning(set("everyday-english"));
        TestServer.advance(2100);
        assertEquals(1, reminders());
    }

    @Test
    public void notStartedSetStartsOnTrialOrRefusesOverTheLimit() {
        // a new user starts the set: its first topic's filter opens
        MainTestSupport.signIn("2");
        ProductNotLearnDetailActivity notLearnt = Robolectric.buildActivity(ProductNotLearnDetailActivity.class, set("everyday-english")).setup().get();
        TextView tvName = notLearnt.findViewById(R.id.tvName);
        TestServer.waitFor(() -> "Everyday English".contentEquals(tvName.getText()));
        click(notLearnt.findViewById(R.id.wvContent), "learning-trial:");
        // This wait covers the server's answer to the trial request before the first topic's
        // filter is started.
        TestServer.waitFor(() -> shadowOf(notLearnt).peekNextStartedActivity() != null);
        Intent filter = next(notLearnt);
        assertEquals(FilterActivity.class.getName(), className(filter));
        assertEquals("1", filter.getStringExtra("topic_id"));
        // The page for a set not yet started finishes itself once the trial opens the filter.
        assertTrue(notLearnt.isFinishing());

        // once started, the set opens as learnt
        ProductNotLearnDetailActivity again = Robolectric.buildActivity(ProductNotLearnDetailActivity.class, set("everyday-english")).setup().get();
        // With the set now started on the server, this page forwards straight to the learning page
        // for the same link, and learning(learnt) checks that the forwarded intent loads.
        TestServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent learnt = next(again);
        assertEquals(ProductLearningDetailActivity.class.getName(), className(learnt));
        assertEquals("everyday-english", learnt.getStringExtra("product_link"));
        learning(learnt);

        // the demo user already learns as many sets as allowed: Learn shows the ban
        MainTestSupport.signIn("1");
        // The ban dialog's title and message are read from tvContent and tvMsg.
        ProductNotLearnDetailActivity other = Robolectric.buildActivity(ProductNotLearnDetailActivity.class, set("business-english")).setup().get();
        TextView otherName = other.findViewById(R.id.tvName);
        TestServer.waitFor(() -> "Business English".contentEquals(otherName.getText()));
        // The earlier dialog reference lets the wait end only on a dialog shown by the tap.
        Dialog before = ShadowDialog.getLatestDialog();
        other.findViewById(R.id.btnLearn).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog banned = ShadowDialog.getLatestDialog();
        assertEquals("Chưa thể học bộ từ vựng mới", ((TextView) banned.findViewById(R.id.tvContent)).getText().toString());
        assertTrue(((TextView) banned.findViewById(R.id.tvMsg)).getText().toString().startsWith("Bạn đang học 1 bộ"));
    }

    @Test
    public void expiredSessionOnASetSendsTheUserToSignIn() throws Exception {
        stubserver.ApiServer server = TestServer.start();
        // User 1's info is stored with its login_token replaced, so the page's request carries a
        // token the server rejects and the page starts IntroActivity.
        new com.solvolor.voca.HelperFunctions.HelperFunction().storeDataUserInfo(org.robolectric.RuntimeEnvironment.getApplication(),
                server.store.userInfo(server.store.byId("1")).put("login_token", "expired-token").toString());
        ProductLearningDetailActivity activity = Robolectric.buildActivity(ProductLearningDetailActivity.class, set("everyday-english")).setup().get();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(com.solvolor.voca.Controller.IntroActivity.IntroActivity.class.getName(), className(next(activity)));
    }

    @Test
    public void trialRefusedForAnExpiredSessionLeavesNoLoadingScreen() throws Exception {
        MainTestSupport.signIn("2");
        ProductNotLearnDetailActivity notLearnt = Robolectric.buildActivity(ProductNotLearnDetailActivity.class, set("business-english")).setup().get();
        TextView tvName = notLearnt.findViewById(R.id.tvName);
        TestServer.waitFor(() -> "Business English".contentEquals(tvName.getText()));
        // The token is replaced only after the set's name has loaded, so the expired session is
        // met by the trial request and not by the page load.
        stubserver.ApiServer server = TestServer.start();
        new com.solvolor.voca.HelperFunctions.HelperFunction().storeDataUserInfo(org.robolectric.RuntimeEnvironment.getApplication(),
                server.store.userInfo(server.store.byId("2")).put("login_token", "expired-token").toString());
        click(notLearnt.findViewById(R.id.wvContent), "learning-trial:");
        TestServer.waitFor(() -> shadowOf(notLearnt).peekNextStartedActivity() != null);
        assertEquals(com.solvolor.voca.Controller.IntroActivity.IntroActivity.class.getName(), className(next(notLearnt)));
        // No dialog may still be showing after the redirect, so the trial's loading dialog must
        // have been dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
