/*
 * Checks two main screen flows that hand off to libraries. In the first, the delayed rate dialog's
 * button runs the Play review request and launch, counted by PlayReviewService through its shadow
 * factory. In the second, the left menu's share entry starts Facebook's share screen. The Config
 * registers that shadow and instruments the review package so the app's calls reach the counters.
 */
package com.solvolor.voca.Controller.MainLayoutActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rate prompt hands over to Play's in-app review, and the left menu shares on Facebook. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayReviewService.ShadowReviewManagerFactory.class,
        instrumentedPackages = "com.google.android.play.core.review")
public class RateAndShareTest {

    /**
     * The review counters are static, so they are reset here to count only the current test's
     * calls.
     */
    @Before
    public void setUp() {
        MainTestSupport.signIn("1");
        PlayReviewService.requested = 0;
        PlayReviewService.launched = 0;
    }

    private MainLayoutActivity start() {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        TextView tvMe = activity.findViewById(R.id.tvMe);
        TestServer.waitFor(() -> "120".contentEquals(tvMe.getText()));
        return activity;
    }

    @Test
    public void ratePromptRunsThePlayReviewFlow() {
        MainLayoutActivity activity = start();
        Dialog before = ShadowDialog.getLatestDialog();
        // The rate dialog appears after a delay, and advancing the scheduler by 15000 ms brings it
        // up.
        TestServer.advance(15000);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(before, rate);
        // Showing the prompt stores a non-empty rate_for_app value.
        assertFalse(new HelperFunction().getDataString(RuntimeEnvironment.getApplication(), "rate_for_app").isEmpty());
        rate.findViewById(R.id.btnRate).performClick();
        TestServer.waitFor(() -> PlayReviewService.launched == 1);
        // Exactly one review request comes before the launch, and the dialog is gone once the flow
        // has started.
        assertEquals(1, PlayReviewService.requested);
        assertFalse(rate.isShowing());

        // the next start within 30 days asks no more
        start();
        Dialog last = ShadowDialog.getLatestDialog();
        TestServer.advance(15000);
        // Passes if no newer dialog appeared, or if the newest one is not showing.
        assertTrue(last == ShadowDialog.getLatestDialog() || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leftMenuSharesTheAppOnFacebook() {
        // on a phone the manifest's FacebookInitProvider starts the SDK; Robolectric starts no providers
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.solvolor.voca.FacebookInitProvider");
        // a phone grants the manifest's INTERNET permission at install
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // start() is used only after the provider and the permission are in place, so the SDK is
        // ready when the screen builds.
        MainLayoutActivity activity = start();
        activity.findViewById(R.id.rlMenu).performClick();
        activity.findViewById(R.id.rlShare).performClick();
        Intent share = next(activity);
        assertEquals(FacebookActivity.class.getName(), className(share));
        // The link is looked for in the extras' string form, so no particular extra key of the SDK
        // is assumed.
        assertTrue(String.valueOf(share.getExtras()).contains("https://play.google.com/store/apps/details?id=com.solvolor.voca"));
    }
}
