/*
 * Robolectric tests of the password-reset screen reached from the sign-in screen's forgot-password
 * link. send opens sign-in, clicks the link, builds the reset screen from the intent it started,
 * then enters an email and presses send. The tests then wait for the server's answer. They check
 * either the result panel with a reset stored on the user, or the server's message under the email
 * field.
 */
package com.solvolor.voca.Controller.AuthActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgot password, from the sign-in screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {
    @Before
    public void setUp() {
        TestServer.start();
        // Creates the app's content providers, which Robolectric does not; the sign-in screen
        // built in send needs the SDK setup they do.
        SignedIn.startProviders();
    }

    private ForgotPasswordActivity send(String email) {
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        signin.findViewById(R.id.tvForgotPass).performClick();
        // Building the reset screen from the intent that sign-in started gives it whatever extras
        // the link passed.
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
                org.robolectric.Shadows.shadowOf(signin).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        activity.findViewById(R.id.btnSend).performClick();
        return activity;
    }

    @Test
    public void sendsResetForRegisteredEmail() {
        ForgotPasswordActivity activity = send("new@wordapp.example");
        TestServer.waitFor(() -> activity.findViewById(R.id.rlResultMsg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rlForm).getVisibility());
        // TestServer.start() is used, as in SignedIn, to reach the server's store. A sent reset
        // leaves a password_reset entry on that user's data.
        assertTrue(TestServer.start().store.byEmail("new@wordapp.example").data.containsKey("password_reset"));
    }

    @Test
    public void unknownEmailShowsServerMessage() {
        ForgotPasswordActivity activity = send("nobody@wordapp.example");
        TextView msg = activity.findViewById(R.id.tvEmailMsg);
        TestServer.waitFor(() -> msg.getVisibility() == View.VISIBLE && msg.getText().length() > 0);
        assertEquals("Email chưa được đăng ký.", msg.getText().toString());
    }
}
