/*
 * Opens the avatar picker the way a user does, from the settings screen's avatar image, and checks
 * switching tabs, saving a pick, and refusing an update with none. A saved pick is seen two ways:
 * in the user's record in the server's store and through the static observable AvatarActivity
 * offers to other screens. Each test starts with a fresh signed-in user whose avatar is "cat".
 */
package com.solvolor.voca.Controller.AvatarActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.AuthActivity.SignedIn;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Observer;

import stubserver.Store;

/** The avatar screen from the settings screen: three tabs of pictures, the pick saved and announced. */
@RunWith(RobolectricTestRunner.class)
public class AvatarActivityTest {
    /**
     * The fresh user's record in the server's store, read after each action to see what was saved.
     */
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        user = SignedIn.fresh();
    }

    /** A tap on a grid cell, as RecyclerItemClickListener sees one. */
    static void tap(RecyclerView list, int position) {
        // Takes the child at that index, so position counts visible cells from the first one on
        // screen.
        View cell = list.getChildAt(position);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart on one point make a short tap rather than a long press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    private AvatarActivity open() {
        SettingAccountActivity settings = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        // The settings screen must start the avatar screen itself, so the test takes its intent
        // rather than building one.
        settings.findViewById(R.id.imgAvatar).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AvatarActivity.class.getName(), intent.getComponent().getClassName());
        AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rcAvatar1);
        // The first grid fills from the server; three cells mean its pictures have arrived.
        TestServer.waitFor(() -> grid.getChildCount() == 3);
        return activity;
    }

    @Test
    public void picksFromSecondTabAndTellsObservers() {
        // A one-element array lets the lambda record the notified value, since a lambda cannot
        // assign a local.
        final String[] told = {null};
        Observer listener = (o, value) -> told[0] = value.toString();
        // The observable is static and outlives the activity, so the listener is removed in
        // finally to keep it out of later tests.
        AvatarActivity.getAvatarObserver().addObserver(listener);
        try {
            AvatarActivity activity = open();
            ((TabLayout) activity.findViewById(R.id.tabAvatar)).getTabAt(1).select();
            RecyclerView second = activity.findViewById(R.id.rcAvatar2);
            assertEquals(View.VISIBLE, second.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.rcAvatar1).getVisibility());
            // Lets the second grid lay out its cells before one is tapped.
            TestServer.advance(100);
            tap(second, 1);
            activity.findViewById(R.id.btnUpdate).performClick();
            // The screen finishes once the update goes through, so waiting on isFinishing waits
            // for the server's answer.
            TestServer.waitFor(activity::isFinishing);
            assertEquals("banana", user.avatar);
            // Observers are told the picture's image URL, not just its name.
            assertTrue(told[0].endsWith("api/image/avatar/banana.png"));
        } finally {
            AvatarActivity.getAvatarObserver().deleteObserver(listener);
        }
    }

    @Test
    public void updateWithoutPickAsksForOne() {
        AvatarActivity activity = open();
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Bạn vui lòng chọn một ảnh đại diện", ShadowToast.getTextOfLatestToast());
        // The record keeps the avatar the user started with.
        assertEquals("cat", user.avatar);
    }
}
