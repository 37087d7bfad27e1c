/*
 * Tests where LaunchActivity sends the user, using a stub server started before each test.
 * launch() builds the launcher, advances TestServer time by 4000 ms, polls until an activity start
 * is queued, and returns that intent. saveLogin writes the stored login that the launcher reads,
 * through HelperFunction, under the keys login_status, email and password. There are four
 * outcomes: the intro when nothing is stored, the main screen for a good login, signup information
 * for an account without a name, and the intro again when the password is refused. A final test
 * checks that the stored password is cleared once the launcher has run.
 */
package com.solvolor.voca.Controller.Launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.Controller.AuthActivity.SigninActivity;
import com.solvolor.voca.Controller.AuthActivity.SignupActivity;
import com.solvolor.voca.Controller.AuthActivity.SignupInformationActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The launcher sends a new user to the intro and a saved user on through the server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Shared helper for reading and writing the app's stored strings, used both to seed a login
     * and to check what the launcher leaves behind.
     */
    HelperFunction helper = new HelperFunction();

    @Before
    public void setUp() {
        // Starts the stub server again for each test.
        TestServer.start();
        // Every media source reports a 1000 ms duration and a zero preparation delay, so sounds
        // the screens load can be prepared without registering each source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private Intent launch() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The 4000 ms advance moves past the launcher's wait before anything polls for the next
        // screen.
        TestServer.advance(4000);
        // peekNextStartedActivity leaves the intent queued, so the poll does not consume it;
        // getNextStartedActivity below removes it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * All three values go through HelperFunction under the same keys the launcher reads.
     */
    private void saveLogin(String email, String password) {
        helper.storeDataString(RuntimeEnvironment.getApplication(), "login_status", "1");
        helper.storeDataString(RuntimeEnvironment.getApplication(), "email", email);
        helper.storeDataString(RuntimeEnvironment.getApplication(), "password", password);
    }

    @Test
    public void newUserReachesIntroWhichOpensSignupAndSignin() {
        Intent intro = launch();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        // The intro's pager has 9 pages.
        assertEquals(9, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        activity.findViewById(R.id.btnRegister).performClick();
        assertEquals(SignupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Each getNextStartedActivity call removes the intent it returns, so this one sees only
        // the start caused by the sign-in tap.
        activity.findViewById(R.id.tvSignin).performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedUserReachesMainScreen() {
        saveLogin("demo@wordapp.example", "123456");
        assertEquals(MainLayoutActivity.class.getName(), launch().getComponent().getClassName());
        // After a good saved login the launcher changes the stored login_status from "1" to "4".
        assertEquals("4", helper.getDataString(RuntimeEnvironment.getApplication(), "login_status"));
    }

    @Test
    public void savedUserWithoutNameCompletesSignup() {
        saveLogin("new@wordapp.example", "123456");
        // The seeded account for this address lacks a name, so the launcher routes it to signup
        // information instead of the main screen.
        assertEquals(SignupInformationActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void refusedLoginReachesIntro() {
        saveLogin("demo@wordapp.example", "wrong-password");
        // The same account with the wrong password falls back to the intro, as if nothing were
        // stored.
        assertEquals(IntroActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void savedPasswordIsNotKeptAfterStart() {
        saveLogin("demo@wordapp.example", "123456");
        assertEquals(MainLayoutActivity.class.getName(), launch().getComponent().getClassName());
        // Once the launcher has run, the stored password reads back as an empty string.
        assertEquals("", helper.getDataString(RuntimeEnvironment.getApplication(), "password"));
    }
}
