/*
 * Checks main screen behaviour that depends on server data or stored state: an upgrade dialog
 * driven by the account's version code, a popup driven by the user's popup_status, a refused login
 * token, and returns to tab 0 after the guide's result or a stored cefr value. Each test signs in
 * user 1 first. Tests that change data either write the seeded account value back or overwrite the
 * stored user info before building the activity.
 */
package com.solvolor.voca.Controller.MainLayoutActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** The main screen's rules: the upgrade dialog, the premium popup's interval, an expired session, the returns to the library tab. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {
    /**
     * A single HelperFunction used to read and write the app's stored values in every test.
     */
    HelperFunction helper = new HelperFunction();

    @Before
    public void setUp() {
        MainTestSupport.signIn("1");
    }

    /**
     * Same wait as in the other main screen tests: the header showing "120" means the server data
     * has been applied.
     */
    private MainLayoutActivity start() {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        TextView tvMe = activity.findViewById(R.id.tvMe);
        TestServer.waitFor(() -> "120".contentEquals(tvMe.getText()));
        return activity;
    }

    @Test
    public void newerVersionShowsTheUpgradeDialog() throws Exception {
        ApiServer server = TestServer.start();
        JSONObject account = server.store.seed("account");
        int current = account.getInt("version_code_android");
        // The seeded account object is read again by later tests, so its previous value is kept
        // here and restored in finally.
        account.put("version_code_android", 63);
        try {
            // The latest dialog before start is recorded so the test can show that start produced
            // a different one.
            Dialog before = ShadowDialog.getLatestDialog();
            MainLayoutActivity activity = start();
            Dialog upgrade = ShadowDialog.getLatestDialog();
            assertNotSame(before, upgrade);
            // btnClose is visible in this dialog, so the upgrade can be dismissed.
            assertEquals(View.VISIBLE, upgrade.findViewById(R.id.btnClose).getVisibility());
            upgrade.findViewById(R.id.btnUpgrade).performClick();
            Intent store = next(activity);
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The upgrade button opens the account's links.android_link with ACTION_VIEW.
            assertEquals(account.getJSONObject("links").getString("android_link"), store.getDataString());
        } finally {
            account.put("version_code_android", current);
        }
    }

    @Test
    public void premiumPopupOpensAtMostOnceADay() throws Exception {
        ApiServer server = TestServer.start();
        // popup_status 1 is written into the stored user info that the activity reads at start,
        // not into the server's copy.
        JSONObject info = server.store.userInfo(server.store.byId("1")).put("popup_status", 1);
        helper.storeDataUserInfo(RuntimeEnvironment.getApplication(), info.toString());
        MainLayoutActivity first = start();
        assertEquals(PremiumPopupActivity.class.getName(), className(next(first)));
        // A second start in the same test, with no time advanced, starts no screen at all.
        MainLayoutActivity second = start();
        assertNull(next(second));
    }

    @Test
    public void expiredSessionSendsTheUserToSignIn() throws Exception {
        ApiServer server = TestServer.start();
        JSONObject info = server.store.userInfo(server.store.byId("1")).put("login_token", "expired-token");
        helper.storeDataUserInfo(RuntimeEnvironment.getApplication(), info.toString());
        // start() cannot be used here, because tvMe never reaches "120" when the token is refused.
        // The test waits for any started screen instead.
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(IntroActivity.class.getName(), className(next(activity)));
        // Being sent to sign in also empties the stored user_id.
        assertEquals("", helper.getDataUserInfo(activity).get("user_id"));
    }

    @Test
    public void guideAndTestResultReturnToTheLibraryTabOnce() {
        MainLayoutActivity activity = start();
        // the library page's guide: link opens the guide, whose library: link answers 101 with open_library_tab
        android.webkit.WebView library = activity.findViewById(R.id.wvContent);
        MainTestSupport.click(library, "guide:");
        // The guide intent is kept so the result can be delivered against it.
        Intent guide = next(activity);
        // Tab 2 is selected first, so that landing on tab 0 shows the result caused the switch.
        MainLayoutActivity.tabLayout.getTabAt(2).select();
        shadowOf(activity).receiveResult(guide, 101, new Intent().putExtra("open_library_tab", true));
        assertEquals(0, MainLayoutActivity.tabLayout.getSelectedTabPosition());

        // the test result's cefr: link asks for the library tab on the next return only
        helper.storeDataString(activity, "cefr", "cefr");
        MainLayoutActivity.tabLayout.getTabAt(1).select();
        // onPause and onResume are called directly to imitate a return from another screen. The
        // second pair of calls, ending on tab 1, shows the stored cefr value was consumed by the
        // first.
        activity.onPause();
        activity.onResume();
        assertEquals(0, MainLayoutActivity.tabLayout.getSelectedTabPosition());
        MainLayoutActivity.tabLayout.getTabAt(1).select();
        activity.onPause();
        activity.onResume();
        assertEquals(1, MainLayoutActivity.tabLayout.getSelectedTabPosition());
    }
}
