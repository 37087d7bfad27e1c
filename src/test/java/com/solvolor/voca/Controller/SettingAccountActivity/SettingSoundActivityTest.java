/*
 * Checks the sound settings screen. The sound spinner and the clock and answer icons write plain
 * strings to the device's preferences, read back through HelperFunction. The Normal and Basic
 * icons send a request whose effect shows in the user's difficulty on the server and in the stored
 * user info. A reopened screen is then expected to reflect the saved level.
 */
package com.solvolor.voca.Controller.SettingAccountActivity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import com.solvolor.voca.Controller.AuthActivity.SignedIn;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** Sound settings are kept on the device; the difficulty switch goes to the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingSoundActivityTest {
    HelperFunction helper = new HelperFunction();

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void storesSoundChoicesAndSendsDifficulty() {
        // Each test makes its own user, so difficulty changes never carry over between tests.
        Store.User user = SignedIn.fresh();
        SettingSoundActivity activity = Robolectric.buildActivity(SettingSoundActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spSound)).setSelection(1);
        // Lets the spinner's posted selection callback run; choosing position 1 is expected to
        // store "2".
        TestServer.advance(100);
        assertEquals("2", helper.getDataString(activity, "sound_type"));
        // both sounds start on; a tap turns each off
        activity.findViewById(R.id.imgSoundClock).performClick();
        assertEquals("0", helper.getDataString(activity, "sound_clock"));
        activity.findViewById(R.id.imgSoundRight).performClick();
        assertEquals("0", helper.getDataString(activity, "sound_answer"));

        // Normal is expected to set difficulty 2 and Basic 1. Each waits, because the change
        // travels through an asynchronous request.
        activity.findViewById(R.id.imgNormal).performClick();
        TestServer.waitFor(() -> user.difficulty == 2);
        activity.findViewById(R.id.imgBasic).performClick();
        TestServer.waitFor(() -> user.difficulty == 1);
    }

    @Test
    public void reopenedScreenShowsSavedDifficulty() {
        Store.User user = SignedIn.fresh();
        SettingSoundActivity activity = Robolectric.buildActivity(SettingSoundActivity.class).setup().get();
        activity.findViewById(R.id.imgNormal).performClick();
        // Waits for the stored user info as well as the server value, since the reopened screen is
        // built from what the device holds.
        TestServer.waitFor(() -> "2".equals(helper.getDataUserInfo(activity).get("difficulty_level")));
        assertEquals(2, user.difficulty);
        SettingSoundActivity reopened = Robolectric.buildActivity(SettingSoundActivity.class).setup().get();
        assertEquals(View.GONE, reopened.findViewById(R.id.tvBasicMsg).getVisibility());
    }
}
