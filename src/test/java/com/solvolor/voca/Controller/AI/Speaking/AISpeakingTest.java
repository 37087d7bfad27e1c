/*
 * Robolectric tests that drive the AI speaking screens by handing custom-scheme links to their web
 * pages. They then check what each screen starts, returns or finishes. One walk goes from the home
 * page to practice, review and order, and checks each page's URL path and that link arguments
 * become intent extras. Another test sends a library link's result back through MainLayoutActivity
 * and ends on its first tab. A third checks that store-page closes both practice screens.
 */
package com.solvolor.voca.Controller.AI.Speaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.AIPracticeFragment;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.Controller.PremiumActivity.OrderActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The AI speaking pages' links open what the code names; library: and store-page: return to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AISpeakingTest {

    /**
     * Runs before each test, so every screen finds the server running and a signed-in user.
     */
    @Before
    public void setUp() {
        TestServer.start();
        NaturalTestSupport.signIn();
    }

    /**
     * Every screen here shows its content in the wvContent view.
     */
    private static WebView page(android.app.Activity a) {
        return a.findViewById(R.id.wvContent);
    }

    @Test
    public void speakingPagesLeadFromPracticeToReviewAndOrder() {
        AISpeakingActivity home = Robolectric.buildActivity(AISpeakingActivity.class).setup().get();
        assertTrue(shadowOf(page(home)).getLastLoadedUrl().contains("/smart-ai/speaking?"));
        NaturalTestSupport.link(page(home), "premium:");
        assertEquals(PremiumActivity.class.getName(), NaturalTestSupport.next(home).getComponent().getClassName());
        NaturalTestSupport.link(page(home), "library:");
        // Result code 101 with open_library_tab true is what the library test feeds back into
        // MainLayoutActivity, where it ends with the first tab selected.
        assertEquals(101, shadowOf(home).getResultCode());
        assertTrue(shadowOf(home).getResultIntent().getBooleanExtra("open_library_tab", false));
        assertTrue(home.isFinishing());

        Intent lesson = new Intent(RuntimeEnvironment.getApplication(), AISpeakingLearningActivity.class).putExtra("lesson_link", "ordering-food");
        AISpeakingLearningActivity practice = Robolectric.buildActivity(AISpeakingLearningActivity.class, lesson).setup().get();
        assertTrue(shadowOf(page(practice)).getLastLoadedUrl().contains("/smart-ai/speaking/practice/ordering-food?"));
        // The link's text after the scheme is split at a colon: ordering-food-7 becomes
        // practice_link and 2 becomes review, as the assertions below check.
        NaturalTestSupport.link(page(practice), "practice-speaking-review:ordering-food-7:2");
        Intent review = NaturalTestSupport.next(practice);
        assertEquals(AISpeakingReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("ordering-food-7", review.getStringExtra("practice_link"));
        assertEquals("2", review.getStringExtra("review"));

        // The review screen is built from the same intent the practice screen started, so it gets
        // the same extras.
        AISpeakingReviewActivity reviewed = Robolectric.buildActivity(AISpeakingReviewActivity.class, review).setup().get();
        // The text after payment: becomes order_link on the intent that opens OrderActivity.
        NaturalTestSupport.link(page(reviewed), "payment:order-42");
        Intent order = NaturalTestSupport.next(reviewed);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("order-42", order.getStringExtra("order_link"));
    }

    @Test
    public void libraryLinkReturnsTheMainScreenToTheLibraryTab() {
        MainLayoutActivity main = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        // Tab index 2 is selected to bring the AI practice fragment on screen. The wait then polls
        // until that fragment has a view and is not hidden.
        MainLayoutActivity.tabLayout.getTabAt(2).select();
        TestServer.waitFor(() -> practiceTab(main) != null);
        NaturalTestSupport.link(practiceTab(main).getView().findViewById(R.id.wvContent), "speaking:");
        // The speaking link is started for a result, which is what lets the home screen's library
        // result come back to main.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AISpeakingActivity.class.getName(), started.intent.getComponent().getClassName());

        AISpeakingActivity home = Robolectric.buildActivity(AISpeakingActivity.class, started.intent).setup().get();
        NaturalTestSupport.link(page(home), "library:");
        // Delivers the home screen's result code and intent to main as the answer to the request
        // it started, so main handles them as it would on a device.
        shadowOf(main).receiveResult(started.intent, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
        assertEquals(0, MainLayoutActivity.tabLayout.getSelectedTabPosition());
    }

    /**
     * Returns the shown AI practice fragment once it has a view, or null before that, which is
     * what the wait above polls for.
     */
    private static Fragment practiceTab(MainLayoutActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AIPracticeFragment && f.getView() != null && !f.isHidden()) return f;
        }
        return null;
    }

    @Test
    public void storePageClosesThePracticeScreens() {
        Intent lesson = new Intent(RuntimeEnvironment.getApplication(), AISpeakingLearningActivity.class).putExtra("lesson_link", "ordering-food");
        AISpeakingLearningActivity practice = Robolectric.buildActivity(AISpeakingLearningActivity.class, lesson).setup().get();
        // The same store-page link is checked on both the practice screen and the review screen,
        // each built on its own.
        NaturalTestSupport.link(page(practice), "store-page:");
        assertTrue(practice.isFinishing());

        Intent review = new Intent(RuntimeEnvironment.getApplication(), AISpeakingReviewActivity.class).putExtra("practice_link", "ordering-food-7");
        AISpeakingReviewActivity reviewed = Robolectric.buildActivity(AISpeakingReviewActivity.class, review).setup().get();
        NaturalTestSupport.link(page(reviewed), "store-page:");
        assertTrue(reviewed.isFinishing());
    }
}
