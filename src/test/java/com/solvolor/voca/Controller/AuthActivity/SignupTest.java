/*
 * Walks one new account through the whole sign-up path: register an email, fill in the profile,
 * pick a level, reach the main screen, then read the saved account back from the server's store.
 * Each screen is built from the intent the previous one started, found by polling with
 * peekNextStartedActivity, which leaves it queued, then taken with getNextStartedActivity. A
 * second test registers, then cold-starts the launch screen to check that no password is kept on
 * the device yet the app resumes at the profile step.
 */
package com.solvolor.voca.Controller.AuthActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.Controller.Launch.LaunchActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** Sign up with email, fill in the profile, pick a level, reach the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    @Before
    public void setUp() {
        TestServer.start();
    }

    /** A tap on a RecyclerView row, as RecyclerItemClickListener sees one. */
    static void tapRow(RecyclerView list, int position) {
        // getChildAt counts laid-out children, not adapter positions, so position matches a row
        // only while the list shows its first row at the top.
        View row = list.getChildAt(position);
        // Aims at the row's centre in the list's own coordinates, which is what dispatchTouchEvent
        // expects.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down on the same point, so the pair reads as a short tap, not a
        // long press or a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void signsUpThroughProfileAndLevel() {
        // nanoTime makes the address new on each run, so registration is not refused for an email
        // already taken.
        String email = "signup" + System.nanoTime() + "@wordapp.example";
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) signup.findViewById(R.id.edtPass)).setText("secret1");
        signup.findViewById(R.id.btnRegister).performClick();
        TestServer.waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        Intent next = shadowOf(signup).getNextStartedActivity();
        assertEquals(SignupInformationActivity.class.getName(), next.getComponent().getClassName());

        SignupInformationActivity info = Robolectric.buildActivity(SignupInformationActivity.class, next).setup().get();
        ((EditText) info.findViewById(R.id.edtName)).setText("Hoa Le Thi");
        ((EditText) info.findViewById(R.id.edtPhoneNumber)).setText("0901234567");
        ((Spinner) info.findViewById(R.id.spCareer)).setSelection(3);
        // Lets the spinner selection's posted callback run before Continue reads it.
        TestServer.advance(100);
        info.findViewById(R.id.btnContinue).performClick();
        TestServer.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        next = shadowOf(info).getNextStartedActivity();
        assertEquals(SignupLevelActivity.class.getName(), next.getComponent().getClassName());

        SignupLevelActivity level = Robolectric.buildActivity(SignupLevelActivity.class, next).setup().get();
        // Gives the level list time to load and lay out its rows before one is tapped.
        TestServer.advance(100);
        // Index 2 is the third row; the account check at the end expects level 3 from it.
        tapRow((RecyclerView) level.findViewById(R.id.rcLevel), 2);
        level.findViewById(R.id.btnUpdate).performClick();
        TestServer.waitFor(() -> shadowOf(level).peekNextStartedActivity() != null);
        assertEquals(MainLayoutActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());

        // Reads the new account back by email from the running server's store.
        Store.User u = TestServer.start().store.byEmail(email);
        // The three typed words are saved with the first two as the first name.
        assertEquals("Hoa Le", u.firstName);
        // Spinner index 3 is stored as the career string "3".
        assertEquals("3", u.career);
        assertEquals(3, u.level);
    }

    @Test
    public void keepsNoPasswordAndNextStartSignsIn() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.edtEmail)).setText("signup" + System.nanoTime() + "@wordapp.example");
        ((EditText) signup.findViewById(R.id.edtPass)).setText("secret1");
        signup.findViewById(R.id.btnRegister).performClick();
        TestServer.waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(SignupInformationActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        // An empty value under the "password" key shows registration left no password on the
        // device.
        assertEquals("", new HelperFunction().getDataString(signup, "password"));
        // Gives every media source a 1000 ms duration and no preparation delay, so the launch
        // screen's playback can finish once the clock moves 1000 ms below.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestServer.advance(1000);
        TestServer.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        // With no stored password, the launch screen still resumes this account at the profile
        // screen.
        assertEquals(SignupInformationActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
