/*
 * Robolectric tests against the local test server. The first test signs in a fresh user, taps the
 * first avatar and sets that user's robot flag. It then presses update, checks that a dialog loads
 * the captcha page, and checks that the page's success link finishes the avatar screen and starts
 * it again. The second test opens a product introduction and checks that the loading dialog is
 * gone once the product name has arrived.
 */
package com.solvolor.voca.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.Controller.AuthActivity.SignedIn;
import com.solvolor.voca.Controller.AvatarActivity.AvatarActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** An answer flagged is_robot opens the captcha page, whose success relaunches the screen; the loading overlay covers a load. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaAndLoadingTest {

    @Test
    public void robotAnswerOpensCaptchaAndSuccessRelaunchesTheScreen() {
        TestServer.start();
        Store.User user = SignedIn.fresh();
        AvatarActivity avatar = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        RecyclerView grid = avatar.findViewById(R.id.rcAvatar1);
        // Waits until the grid has cells from the server's answer; before that, getChildAt(0) has
        // nothing to return.
        TestServer.waitFor(() -> grid.getChildCount() > 0);
        View cell = grid.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One pixel inside the first cell's top-left corner, in the grid's coordinates, so the tap
        // lands on that cell. The down and up events 50 ms apart make a tap.
        float x = cell.getLeft() + 1, y = cell.getTop() + 1;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Set just before the update so its answer comes back flagged. The finally block resets it
        // because the user object lives in the server's store.
        user.robot = true;
        try {
            // The last dialog before the click is kept so the wait can tell a newly opened dialog
            // from an earlier one.
            Dialog before = ShadowDialog.getLatestDialog();
            avatar.findViewById(R.id.btnUpdate).performClick();
            TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.wvContent) != null);
            WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.wvContent);
            assertTrue(shadowOf(page).getLastLoadedUrl().contains("captcha?"));
            // The success link goes to the page's own WebViewClient, the same path a real page
            // link takes.
            TestServer.link(page, "captcha-success:");
            assertTrue(avatar.isFinishing());
            Intent again = shadowOf(avatar).getNextStartedActivity();
            assertEquals(AvatarActivity.class.getName(), again.getComponent().getClassName());
        } finally {
            user.robot = false;
        }
    }

    @Test
    public void loadingOverlayCoversTheLoadUntilTheAnswer() {
        TestServer.start();
        SignedIn.fresh();
        // An empty product_name leaves the title blank, so the wait below finishes only when the
        // server's name has been shown.
        ProductIntroductionActivity screen = Robolectric.buildActivity(ProductIntroductionActivity.class,
                new Intent().putExtra("product_link", "english-tenses").putExtra("product_name", "")).setup().get();
        TextView name = screen.findViewById(R.id.tvName);
        TestServer.waitFor(() -> name.getText().length() > 0);
        // the overlay was shown over the load (type 1: the animation alone) and is gone with the answer
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertEquals(View.GONE, loading.findViewById(R.id.rlLoading).getVisibility());
        assertFalse(loading.isShowing());
        assertEquals("English tenses", ((TextView) screen.findViewById(R.id.tvName)).getText().toString());
    }
}
