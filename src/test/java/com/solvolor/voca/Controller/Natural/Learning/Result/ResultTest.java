/*
 * Robolectric tests open the vocabulary and listening result screens against TestServer, after the
 * signed-in user has passed the at-the-cafe vocabulary test. They check the overview percentage
 * and coins, the per-question list behind the second tab, the ranking behind the third, and the
 * activity each result-page link starts. A fragment counts as shown only once it has a view and
 * its arguments hold js_info, so each waitFor holds off until the loaded data has reached the tab.
 * Two more tests cover a ranking that arrives after the screen was stopped and saved, and opening
 * both screens with no active network.
 */
package com.solvolor.voca.Controller.Natural.Learning.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultDetailFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultFragment.ResultVocabularyFragment;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultVocabularyActivity;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** The vocabulary and listening results: score, each question, the step's ranking, and the result page's links. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    Store.User user;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Clips report 1000 ms with no preparation delay, as in the other Natural tests.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = NaturalTestSupport.signIn();
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 3);
    }

    /**
     * lesson_name is sent empty, while tvName is still expected to read At the café. is_test is 1
     * unless a test puts 0 over it.
     */
    private static Intent lesson(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("product_link", "daily-english")
                .putExtra("lesson_link", "at-the-cafe").putExtra("lesson_name", "").putExtra("is_test", 1);
    }

    /**
     * Only top-level fragments are searched. A fragment of type counts when it has a view and its
     * arguments contain js_info; otherwise null is returned, so a tab created before its data has
     * arrived is not picked up.
     */
    static View shown(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.getArguments() != null && f.getArguments().containsKey("js_info")) return f.getView();
        }
        return null;
    }

    @Test
    public void vocabularyResultShowsScoreWordsAndRanking() {
        ResultVocabularyActivity result = Robolectric.buildActivity(ResultVocabularyActivity.class, lesson(ResultVocabularyActivity.class)).setup().get();
        TestServer.waitFor(() -> shown(result, ResultOverviewFragment.class) != null);
        View overview = shown(result, ResultOverviewFragment.class);
        // Percentage and coin count are read from the overview tab, which is selected first.
        assertEquals("75%", ((TextView) overview.findViewById(R.id.tvPercent)).getText().toString());
        assertEquals("3", ((TextView) overview.findViewById(R.id.tvCoin)).getText().toString());
        assertEquals("At the café", ((TextView) result.findViewById(R.id.tvName)).getText().toString());

        TabLayout tabs = result.findViewById(R.id.tabResult);
        // Tab index 1 holds the word list and index 2 the ranking; each is awaited after being
        // selected.
        tabs.getTabAt(1).select();
        TestServer.waitFor(() -> shown(result, ResultVocabularyFragment.class) != null);
        // a header and the word missed, a header and the three remembered
        assertEquals(6, ((ListView) shown(result, ResultVocabularyFragment.class).findViewById(R.id.lvVocabulary)).getAdapter().getCount());

        tabs.getTabAt(2).select();
        TestServer.waitFor(() -> shown(result, ResultRankingFragment.class) != null);
        View ranking = shown(result, ResultRankingFragment.class);
        // The ranking row must carry the signed-in user's full name.
        assertEquals(user.fullName(), ((TextView) ranking.findViewById(R.id.tvName)).getText().toString());

        // NaturalTestSupport.link hands the result page's WebView a complete: link. The next
        // started activity must be IntroductionActivity, carrying product_link.
        NaturalTestSupport.link((WebView) result.findViewById(R.id.wvContent), "complete:");
        Intent hub = NaturalTestSupport.next(result);
        assertEquals(IntroductionActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("daily-english", hub.getStringExtra("product_link"));
    }

    @Test
    public void listeningResultShowsScoreAnswersAndRetakes() throws Exception {
        // The listening result needs a passed listening test first; the 80% and the 7 detail rows
        // asserted below follow from it.
        NaturalTestSupport.passListeningTest(user, 203);
        ResultListeningActivity result = Robolectric.buildActivity(ResultListeningActivity.class, lesson(ResultListeningActivity.class)).setup().get();
        // Fully qualified because the Vocabulary package's ResultOverviewFragment is imported
        // under the short name.
        TestServer.waitFor(() -> shown(result, com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultOverviewFragment.class) != null);
        View overview = shown(result, com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultOverviewFragment.class);
        assertEquals("80%", ((TextView) overview.findViewById(R.id.tvPercent)).getText().toString());

        ((TabLayout) result.findViewById(R.id.tabResult)).getTabAt(1).select();
        TestServer.waitFor(() -> shown(result, ResultDetailFragment.class) != null);
        assertEquals(7, ((ListView) shown(result, ResultDetailFragment.class).findViewById(R.id.lvDetail)).getAdapter().getCount());

        // A testing: link must start the listening test again.
        NaturalTestSupport.link((WebView) result.findViewById(R.id.wvContent), "testing:");
        assertEquals(TestingListeningActivity.class.getName(), NaturalTestSupport.next(result).getComponent().getClassName());
    }

    @Test
    public void rankingThatArrivesAfterTheScreenWentToTheBackgroundIsStillAdded() throws Exception {
        NaturalTestSupport.passListeningTest(user, 203);
        // The controller is kept, because the screen must later be paused, stopped and saved by
        // hand.
        ActivityController<ResultListeningActivity> c = Robolectric.buildActivity(ResultListeningActivity.class, lesson(ResultListeningActivity.class)).setup();
        ResultListeningActivity result = c.get();
        TestServer.waitFor(() -> shown(result, com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultOverviewFragment.class) != null);
        ((TabLayout) result.findViewById(R.id.tabResult)).getTabAt(2).select();
        // the ranking is on its way while the user leaves the app and the screen's state is saved
        c.pause().stop().saveInstanceState(new Bundle());
        // The ranking fragment must still show up even though its data arrived after
        // saveInstanceState.
        TestServer.waitFor(() -> shown(result, com.solvolor.voca.Controller.Natural.Learning.Result.Listening.ResultFragment.ResultRankingFragment.class) != null);
    }

    @Test
    public void resultOpenedOfflineDoesNotStayBehindTheLoadingScreen() {
        // With a null active network the device appears offline. Both screens are opened with
        // is_test 0.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ResultListeningActivity.class, lesson(ResultListeningActivity.class).putExtra("is_test", 0)).setup();
        Robolectric.buildActivity(ResultVocabularyActivity.class, lesson(ResultVocabularyActivity.class).putExtra("is_test", 0)).setup();
        // Each shown dialog that holds rlLoading is counted and must already be hidden. The count
        // must be exactly 2, one per screen, so a screen that never showed its loading dialog also
        // fails.
        int loading = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.rlLoading) == null) continue;
            loading++;
            assertFalse(d.isShowing());
        }
        assertEquals(2, loading);
    }
}
