/*
 * Checks the product screens against the stub server. The introduction page's learning-now link
 * starts the lesson hub with the lesson's link, name and product. The learning page lists the
 * lessons, shows the completion figure and shows the ranking on its second tab. Each test signs in
 * a new user in setUp. The second test first posts the user's progress so that the learning page
 * has a tested lesson and a ranking entry. Screens fill in after the server answers, so assertions
 * come after TestServer.waitFor on a view that is set only by that answer.
 */
package com.solvolor.voca.Controller.Natural.Product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Natural.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** A product's introduction leads into its current lesson; the learning page lists the lessons and ranks the learners. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        // Every media source reports a 1000 ms length and no preparation delay, so screens that
        // prepare audio can do so under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = NaturalTestSupport.signIn();
    }

    /**
     * Returns the ranking fragment only once its view exists, so callers can poll until the result
     * is not null; it stays null until the ranking tab has been built.
     */
    private static Fragment ranking(ProductLearningActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductLearningRankingFragment && f.getView() != null) return f;
        }
        return null;
    }

    private static Intent product(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("product_link", "daily-english").putExtra("product_name", "");
    }

    @Test
    public void learningNowOpensTheCurrentLesson() {
        ProductIntroductionActivity intro = Robolectric.buildActivity(ProductIntroductionActivity.class, product(ProductIntroductionActivity.class)).setup().get();
        TextView name = intro.findViewById(R.id.tvName);
        // The product name comes from the server, so waiting for it means the page has loaded
        // before its link is followed.
        TestServer.waitFor(() -> name.getText().toString().equals("Daily English"));

        NaturalTestSupport.link((WebView) intro.findViewById(R.id.wvContent), "learning-now:");

        Intent lesson = NaturalTestSupport.next(intro);
        assertEquals(IntroductionActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals("at-the-cafe", lesson.getStringExtra("lesson_link"));
        assertEquals("At the café", lesson.getStringExtra("lesson_name"));
        assertEquals("daily-english", lesson.getStringExtra("product_link"));
    }

    @Test
    public void learningPageListsLessonsAndRanksLearners() throws Exception {
        // Enrols the user in the product, then records a vocabulary test of the first lesson with
        // the first four answers right, so that lesson counts as tested.
        NaturalTestSupport.post(user, "natural-english/product-learning", "product_link", "daily-english");
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 4);

        ProductLearningActivity page = Robolectric.buildActivity(ProductLearningActivity.class, product(ProductLearningActivity.class)).setup().get();
        TestServer.waitFor(() -> page.findViewById(R.id.lvLesson) != null && ((ListView) page.findViewById(R.id.lvLesson)).getAdapter() != null);
        ListView lessons = page.findViewById(R.id.lvLesson);
        assertEquals(2, lessons.getAdapter().getCount());
        assertEquals("Daily English", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        assertEquals("100%", ((TextView) page.findViewById(R.id.tvFinish)).getText().toString());

        // the first lesson (vocabulary tested) opens its hub
        lessons.getAdapter().getView(0, null, lessons).findViewById(R.id.rlLesson).performClick();
        Intent hub = NaturalTestSupport.next(page);
        assertEquals(IntroductionActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("at-the-cafe", hub.getStringExtra("lesson_link"));

        // the ranking tab
        TabLayout tabs = page.findViewById(R.id.tabProduct);
        // Selecting tab 1 makes the ranking fragment create its view, and ranking() returns null
        // until that happens.
        tabs.getTabAt(1).select();
        TestServer.waitFor(() -> ranking(page) != null);
        View ranking = ranking(page).getView();
        assertEquals(user.fullName(), ((TextView) ranking.findViewById(R.id.tvName)).getText().toString());
        // The test requires only a rank of 1 or more and a list that is not empty, not exact
        // positions.
        assertTrue(Integer.parseInt(((TextView) ranking.findViewById(R.id.tvRanking)).getText().toString()) >= 1);
        assertTrue(((ListView) ranking.findViewById(R.id.lvRanking)).getAdapter().getCount() >= 1);
    }
}
