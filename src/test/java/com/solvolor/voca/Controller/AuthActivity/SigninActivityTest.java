/*
 * Robolectric tests of email sign-in against the test server. signin builds a new sign-in screen,
 * types the credentials, presses the button and returns before any answer arrives. Each test then
 * waits for a started activity or a shown message. The tests cover a successful sign-in that
 * stores the token and status, checks made on the device before any request, refusals from the
 * server, and a stored password that stays empty while the next launch still opens the main
 * screen.
 */
package com.solvolor.voca.Controller.AuthActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/** Sign in with email and password; the device and the server each refuse what they check. */
@RunWith(RobolectricTestRunner.class)
public class SigninActivityTest {
    /**
     * Reads the strings the sign-in screen saved on the device.
     */
    HelperFunction helper = new HelperFunction();

    @Before
    public void setUp() {
        TestServer.start();
        SignedIn.startProviders();
    }

    private SigninActivity signin(String email, String password) {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPass)).setText(password);
        activity.findViewById(R.id.btnSignin).performClick();
        return activity;
    }

    @Test
    public void signsInAndOpensMainScreen() {
        SigninActivity activity = signin("demo@wordapp.example", "123456");
        // peekNextStartedActivity leaves the started intent queued, so getNextStartedActivity on
        // the next line can still take it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainLayoutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("demo-token-1", helper.getDataString(activity, "login_token"));
        assertEquals("1", helper.getDataString(activity, "login_status"));
    }

    private String emailMessage(SigninActivity activity) {
        TextView tv = activity.findViewById(R.id.tvEmailMsg);
        // A hidden message counts as "", so waiting for a non-empty result waits for a message
        // that is actually shown.
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    @Test
    public void deviceRefusesBadEmailAndShortPassword() {
        SigninActivity activity = signin("demo.wordapp.example", "123456");
        assertEquals(activity.getString(R.string.email_invalid), emailMessage(activity));
        // Each call to signin builds a new screen, so this second check does not depend on the
        // first screen's state.
        activity = signin("demo@wordapp.example", "12");
        assertEquals(activity.getString(R.string.password_minimum), ((TextView) activity.findViewById(R.id.tvPassMsg)).getText().toString());
        // Advances the clock 200 ms so any posted work runs before checking that no screen was
        // started; both inputs are refused on the device.
        TestServer.advance(200);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void serverRefusesWrongPasswordAndUnknownEmail() {
        SigninActivity wrong = signin("demo@wordapp.example", "654321");
        TestServer.waitFor(() -> !emailMessage(wrong).isEmpty());
        assertEquals("Mật khẩu không đúng.", emailMessage(wrong));
        SigninActivity unknown = signin("nobody@wordapp.example", "123456");
        TestServer.waitFor(() -> !emailMessage(unknown).isEmpty());
        assertEquals("Email chưa được đăng ký.", emailMessage(unknown));
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void keepsNoPasswordAndNextStartSignsIn() {
        SigninActivity activity = signin("demo@wordapp.example", "123456");
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainLayoutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The password is stored empty after sign-in while the token and status stay, and the
        // launch below reaches the main screen without it.
        assertEquals("", helper.getDataString(activity, "password"));
        // Every media source reports a 1000 ms length so a player can prepare under Robolectric;
        // advancing the clock by 1000 ms below covers that length.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestServer.advance(1000);
        TestServer.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
        assertEquals(MainLayoutActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
    }
}
