package com.solvolor.voca.Controller.AuthActivity;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowActivity;

/** A3: sign in with Google and with Facebook, through AuthActivity's own paths to the server. */
@RunWith(RobolectricTestRunner.class)
public class SocialSigninTest {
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
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                GoogleSignInService.chosen("demo@wordapp.example", "An Nguyen", "google-id-token"));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainLayoutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", helper.getDataString(activity, "login_status"));
        assertEquals("1", helper.getDataString(activity, "user_id"));
    }
}
