/*
 * Drives the three sign-up screens with bad or missing input and checks that each shows its
 * refusal and starts no next screen. On the email screen a short password is stopped at once,
 * while a longer one lets the request go on and the email's refusal arrives later, so that message
 * is polled for. The profile and level screens run for a user from SignedIn.fresh(), and the
 * profile test also checks that refused input leaves that user's stored record unchanged.
 */
package com.solvolor.voca.Controller.AuthActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The checks sign-up rests on: the device's and the server's. */
@RunWith(RobolectricTestRunner.class)
public class SignupRulesTest {
    @Before
    public void setUp() {
        TestServer.start();
    }

    /**
     * Reads a message as the user would see it: text counts only while the view is VISIBLE, so a
     * hidden view that still holds an old message reads as "" and cannot pass an assertion.
     */
    private static String shown(TextView tv) {
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "";
    }

    @Test
    public void registerRefusesShortPasswordAndTakenEmail() {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.edtEmail)).setText("someone@wordapp.example");
        ((EditText) signup.findViewById(R.id.edtPass)).setText("12345");
        signup.findViewById(R.id.btnRegister).performClick();
        // Five characters draw the minimum-length message right after the click, with no wait, so
        // this check is made on the device.
        assertEquals(signup.getString(R.string.password_minimum), shown(signup.findViewById(R.id.tvPassMsg)));

        ((EditText) signup.findViewById(R.id.edtEmail)).setText("demo@wordapp.example");
        ((EditText) signup.findViewById(R.id.edtPass)).setText("123456");
        signup.findViewById(R.id.btnRegister).performClick();
        TextView email = signup.findViewById(R.id.tvEmailMsg);
        // With six characters the local check passes and the email message comes later, so the
        // test polls until the view shows text.
        TestServer.waitFor(() -> !shown(email).isEmpty());
        assertEquals("Email này đã được đăng ký.", shown(email));
        // No screen was started, so the refused registration kept the user on sign-up.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void profileNeedsNamePhoneAndCareer() {
        Store.User user = SignedIn.fresh();
        SignupInformationActivity info = Robolectric.buildActivity(SignupInformationActivity.class).setup().get();
        ((EditText) info.findViewById(R.id.edtName)).setText("Lu");
        info.findViewById(R.id.btnContinue).performClick();
        // A two-letter name is refused, while the longer name below passes, since the next click
        // reaches the phone message instead.
        assertEquals(info.getString(R.string.name_invalid), shown(info.findViewById(R.id.tvNameMsg)));
        ((EditText) info.findViewById(R.id.edtName)).setText("Lu Van");
        ((EditText) info.findViewById(R.id.edtPhoneNumber)).setText("09123");
        info.findViewById(R.id.btnContinue).performClick();
        // Five digits are refused; the ten digits set next pass.
        assertEquals(info.getString(R.string.phone_invalid), shown(info.findViewById(R.id.tvPhoneNumberMsg)));
        ((EditText) info.findViewById(R.id.edtPhoneNumber)).setText("0912345678");
        ((Spinner) info.findViewById(R.id.spCareer)).setSelection(0);
        // Lets the spinner's selection, which Android delivers through a posted callback, land
        // before the click.
        TestServer.advance(100);
        info.findViewById(R.id.btnContinue).performClick();
        assertEquals(info.getString(R.string.career_invalid), shown(info.findViewById(R.id.tvCareerMsg)));
        // Gives any request the screen sent time to finish before checking that nothing moved on
        // and the first name is still the fresh user's own.
        TestServer.advance(300);
        assertNull(shadowOf(info).getNextStartedActivity());
        assertEquals("Binh", user.firstName);
    }

    @Test
    public void levelNeedsAPick() {
        SignedIn.fresh();
        SignupLevelActivity level = Robolectric.buildActivity(SignupLevelActivity.class,
                new Intent().putExtra("list_levels", "[{\"id\":1,\"name\":\"Mới bắt đầu\"}]")).setup().get();
        // The intent carries one level as JSON, but none is chosen, so the click only raises the
        // toast.
        level.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Bạn vui lòng chọn một cấp độ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(level).getNextStartedActivity());
    }
}
