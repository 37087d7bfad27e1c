/*
 * Drives the account settings screen under Robolectric against the server replacement. Each test
 * starts the server and signs in a fresh user in setUp, then works on the live activity. One test
 * checks that a valid update reaches that user's record and that logout clears the stored session.
 * One checks that bad input only shows a toast. One checks that the screen adds and removes an
 * avatar observer with its lifecycle. One checks that a rejected token sends the app back to the
 * intro screen.
 */
package com.solvolor.voca.Controller.SettingAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.solvolor.voca.Controller.AuthActivity.SignedIn;
import com.solvolor.voca.Controller.AvatarActivity.AvatarActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Account settings load from user-info, save through edit-user-info, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SettingAccountActivityTest {
    /**
     * Reads the app's stored preferences, so the logout step can check what was erased.
     */
    HelperFunction helper = new HelperFunction();
    Store.User user;

    @Before
    public void setUp() {
        // Must run before SignedIn.fresh, because start also points the app's API property at this
        // run's server.
        TestServer.start();
        user = SignedIn.fresh();
    }

    private SettingAccountActivity open() {
        SettingAccountActivity activity = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.edtName);
        // The profile arrives from a background request, so this idles the main looper for up to
        // ten seconds until the name field holds the expected name; reading fields earlier would
        // see them empty.
        TestServer.waitFor(() -> name.getText().toString().equals("Binh Tran"));
        return activity;
    }

    /**
     * Replaces the field's text with setText, with no key events, which is enough for the screen
     * to read it on the button tap.
     */
    private void type(SettingAccountActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void savesProfileAndPasswordThenSignsOut() {
        SettingAccountActivity activity = open();
        assertEquals(user.email, ((EditText) activity.findViewById(R.id.edtEmail)).getText().toString());
        type(activity, R.id.edtName, "Binh Tran Van");
        type(activity, R.id.edtPhone, "0911222333");
        type(activity, R.id.edtPass, "newpass1");
        type(activity, R.id.edtPassConfirm, "newpass1");
        activity.findViewById(R.id.btnUpdate).performClick();
        // The save is asynchronous, so the test waits for the success toast before it reads the
        // user record.
        TestServer.waitFor(() -> activity.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
        // These read the Store.User kept since setUp, so they pass only if the server's update
        // shows in that same object.
        assertEquals("newpass1", user.password);
        assertEquals("0911222333", user.phone);
        assertEquals("Binh Tran Van", user.fullName());

        activity.findViewById(R.id.btnLogout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        // Compared with equals, so any extra flag on the intent also fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        // After logout the stored user_id and login_status are expected to read as empty strings.
        assertEquals("", helper.getDataUserInfo(activity).get("user_id"));
        assertEquals("", helper.getDataString(activity, "login_status"));
    }

    @Test
    public void refusesShortOrUnmatchedPasswordAndBadPhone() {
        SettingAccountActivity activity = open();
        type(activity, R.id.edtPass, "abc");
        type(activity, R.id.edtPassConfirm, "abc");
        activity.findViewById(R.id.btnUpdate).performClick();
        // A three-letter password that matches its confirmation still fails, on length.
        assertEquals(activity.getString(R.string.password_limit_length), ShadowToast.getTextOfLatestToast());
        // the confirmation must match exactly, case too
        type(activity, R.id.edtPass, "Newpass1");
        type(activity, R.id.edtPassConfirm, "newpass1");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals(activity.getString(R.string.password_sample_confirm), ShadowToast.getTextOfLatestToast());
        // The passwords are emptied so that only the phone number, with spaces in it, is wrong.
        type(activity, R.id.edtPass, "");
        type(activity, R.id.edtPassConfirm, "");
        type(activity, R.id.edtPhone, "0911 222 333");
        activity.findViewById(R.id.btnUpdate).performClick();
        assertEquals(activity.getString(R.string.valid_phone), ShadowToast.getTextOfLatestToast());
        // Gives pending main-looper posts 300 ms to run, then confirms the record still has its
        // starting password and phone, so no invalid save went out.
        TestServer.advance(300);
        assertEquals("123456", user.password);
        assertEquals("0987654321", user.phone);
    }

    @Test
    public void closedScreenStopsWatchingTheAvatar() {
        // Counts relative to the starting number, because the observable is reached through a
        // static accessor and may already hold other observers.
        int before = AvatarActivity.getAvatarObserver().countObservers();
        ActivityController<SettingAccountActivity> controller = Robolectric.buildActivity(SettingAccountActivity.class).setup();
        assertEquals(before + 1, AvatarActivity.getAvatarObserver().countObservers());
        // The full pause, stop, destroy sequence is what must remove the observer again.
        controller.pause().stop().destroy();
        assertEquals(before, AvatarActivity.getAvatarObserver().countObservers());
    }

    @Test
    public void expiredSessionReturnsToIntro() {
        // After this the token the app stored no longer matches the one held for the user, so the
        // screen's first request is refused.
        user.loginToken = "expired";
        SettingAccountActivity activity = Robolectric.buildActivity(SettingAccountActivity.class).setup().get();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
