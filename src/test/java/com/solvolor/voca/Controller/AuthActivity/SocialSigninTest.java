/*
 * Signs in through Google and Facebook from SigninActivity, with the providers' SDK calls swapped
 * for the shadows named in @Config and answered with canned results. Each test clicks a provider
 * button, drops the provider's own screen from the started list, then hands back a result as that
 * screen would; once the server answers, it checks the next screen and the values saved on the
 * device. A third test checks that a Google result without an ID token adds no account.
 */
package com.solvolor.voca.Controller.AuthActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

/** Sign in with Google and with Facebook, through AuthActivity's own paths to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GoogleSignInService.ShadowSignInApi.class, FacebookLoginService.ShadowGraphRequest.class})
public class SocialSigninTest {
    // Reads back the values sign-in saved on the device, by key.
    HelperFunction helper = new HelperFunction();

    @Before
    public void setUp() {
        TestServer.start();
        SignedIn.startProviders();
    }

    @Test
    public void googleSignsInExistingAccount() {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        activity.findViewById(R.id.rlGoogle).performClick();
        // The button starts the provider's screen for a result; keeping this request lets the
        // result go back to that same intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The same start is also in the plain started-activity queue; taking it off here means the
        // later peek sees only the screen sign-in opens next.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                GoogleSignInService.chosen("demo@wordapp.example", "An Nguyen", "google-id-token"));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainLayoutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Google sign-in to this account saves login status "2" and the server's user id, 1.
        assertEquals("2", helper.getDataString(activity, "login_status"));
        assertEquals("1", helper.getDataString(activity, "user_id"));
    }

    @Test
    public void facebookMakesAccountOnFirstSignIn() throws Exception {
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        activity.findViewById(R.id.rlFacebook).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Facebook login is started through the SDK's own FacebookActivity.
        assertEquals("com.facebook.FacebookActivity", request.intent.getComponent().getClassName());
        // The graph reply carries an id and the two names but no email.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, FacebookLoginService.loggedIn(
                new JSONObject().put("id", "7700123").put("first_name", "Lan").put("last_name", "Pham")));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // no email from Facebook: the account is id@facebook.com; a first sign-in completes the profile
        assertEquals(SignupInformationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("7700123@facebook.com", helper.getDataString(activity, "email"));
        // A first Facebook sign-in saves login status "3" and keeps the Facebook id beside the
        // derived email.
        assertEquals("3", helper.getDataString(activity, "login_status"));
        assertEquals("7700123", helper.getDataString(activity, "facebook_id"));
    }

    @Test
    public void googleAccountWithoutIdTokenSendsNothing() {
        // Counts accounts before the attempt, to show at the end that none was added.
        int users = TestServer.start().store.users.size();
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class).setup().get();
        activity.findViewById(R.id.rlGoogle).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                GoogleSignInService.chosen("lan@wordapp.example", "Lan Pham", null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NullPointerException"));
        // Gives any request time to reach the server before checking that no screen opened and the
        // account count held.
        TestServer.advance(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(users, TestServer.start().store.users.size());
    }
}
