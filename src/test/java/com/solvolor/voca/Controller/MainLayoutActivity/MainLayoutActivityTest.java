/*
 * Drives the main screen under Robolectric against the test server. Each test signs in user 1 in
 * setUp, builds the activity and waits for the header to load before touching it. Navigation is
 * checked through started intents that next pops one at a time, so an intent left unread would be
 * returned to a later assertion instead of the one it expects. Tabs are switched through the
 * activity's static tabLayout. Whether a tab's fragment is on screen is judged by the fragment
 * manager's hidden flag, not by whether the fragment is present.
 */
package com.solvolor.voca.Controller.MainLayoutActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvolor.voca.Controller.CourseManageActivity.CourseManageActivity;
import com.solvolor.voca.Controller.DictionaryActivity.DictionaryActivity;
import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.IntroActivity.MethodActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.AIPracticeFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.MainCourseFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.PackageFragment;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment.QuestFragment;
import com.solvolor.voca.Controller.MeActivity.MeDetailActivity;
import com.solvolor.voca.Controller.PersonalActivity.PersonalActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingSoundActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindCourseActivity;
import com.solvolor.voca.Controller.WebpageActivity.WebpageActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The main screen loads personal and every tab and menu entry opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class MainLayoutActivityTest {

    /**
     * Runs before every test so the activity finds user 1's stored user info and a login_status
     * and starts as a signed-in user.
     */
    @Before
    public void setUp() {
        MainTestSupport.signIn("1");
    }

    /**
     * Builds the activity through create, start and resume, then blocks until tvMe reads "120".
     * This shows the asynchronous load from the test server has been applied, so assertions made
     * earlier would race that load.
     */
    private MainLayoutActivity start() {
        MainLayoutActivity activity = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        TextView tvMe = activity.findViewById(R.id.tvMe);
        TestServer.waitFor(() -> "120".contentEquals(tvMe.getText()));
        return activity;
    }

    /**
     * Clicks the view and compares the expected class with the next started intent. className
     * falls back to the intent's action when it has no component, so a mismatch prints something
     * readable instead of failing on null.
     */
    private void assertOpens(MainLayoutActivity activity, int viewId, Class<?> screen) {
        activity.findViewById(viewId).performClick();
        assertEquals(screen.getName(), className(next(activity)));
    }

    /**
     * True if any attached fragment of the given type is not hidden. A fragment that is added but
     * hidden counts as not shown, which is how the tabs are told apart.
     */
    private boolean shown(MainLayoutActivity activity, Class<? extends Fragment> kind) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && !f.isHidden()) return true;
        }
        return false;
    }

    @Test
    public void mainScreenShowsPersonalAndOpensEveryEntry() {
        MainLayoutActivity activity = start();
        // the header: coins, the reminder badge (three lessons due), the EPT button (no test yet)
        assertEquals("3", ((TextView) activity.findViewById(R.id.tvNotification)).getText().toString());
        // With no test taken yet, the EPT button carries the testing label and opens the EPT
        // intro.
        Button btnEpt = activity.findViewById(R.id.btnEpt);
        assertEquals(activity.getString(R.string.testing), btnEpt.getText().toString());
        assertOpens(activity, R.id.btnEpt, EptIntroActivity.class);

        // the five tabs
        assertTrue(shown(activity, MainCourseFragment.class));
        // The static tabLayout refers to the activity built last. Fragment switches are waited for
        // rather than asserted at once, because the switch need not be done when select returns.
        MainLayoutActivity.tabLayout.getTabAt(1).select();
        TestServer.waitFor(() -> shown(activity, QuestFragment.class));
        MainLayoutActivity.tabLayout.getTabAt(2).select();
        TestServer.waitFor(() -> shown(activity, AIPracticeFragment.class));
        MainLayoutActivity.tabLayout.getTabAt(3).select();
        TestServer.waitFor(() -> shown(activity, PackageFragment.class));
        // Selecting tab 3 also makes rlEpt visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlEpt).getVisibility());
        MainLayoutActivity.tabLayout.getTabAt(4).select();
        // Tab 4 opens the rlMore panel instead of switching to a fragment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMore).getVisibility());
        assertOpens(activity, R.id.rlProfile, PersonalActivity.class);
        // After a panel entry is opened, the selection is back on tab 3, the tab chosen before tab
        // 4. For this reason tab 4 is selected again before each following entry.
        assertEquals(3, MainLayoutActivity.tabLayout.getSelectedTabPosition());
        MainLayoutActivity.tabLayout.getTabAt(4).select();
        assertOpens(activity, R.id.rlEptTesting, EptIntroActivity.class);
        MainLayoutActivity.tabLayout.getTabAt(4).select();
        assertOpens(activity, R.id.rlPin, LibraryVocabularyCommunityActivity.class);
        MainLayoutActivity.tabLayout.getTabAt(4).select();
        assertOpens(activity, R.id.rlDictionary, DictionaryActivity.class);

        // the header menus
        assertOpens(activity, R.id.rlPremium, PremiumActivity.class);
        assertOpens(activity, R.id.tvNotificationLink, RemindCourseActivity.class);
        assertOpens(activity, R.id.tvMeLink, MeDetailActivity.class);
        // rlMenu makes lnLeftMenu visible, and the entries below are clicked from it.
        activity.findViewById(R.id.rlMenu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnLeftMenu).getVisibility());
        activity.findViewById(R.id.rlIntro).performClick();
        // The web pages all start WebpageActivity and differ only in the web_link extra, so only
        // the first one has its class checked.
        Intent page = next(activity);
        assertEquals(WebpageActivity.class.getName(), className(page));
        assertEquals("https://www.wordapp.example/project", page.getStringExtra("web_link"));
        activity.findViewById(R.id.rlTerm).performClick();
        assertEquals("https://www.wordapp.example/terms", next(activity).getStringExtra("web_link"));
        activity.findViewById(R.id.rlPrivacy).performClick();
        assertEquals("https://www.wordapp.example/privacy", next(activity).getStringExtra("web_link"));
        assertOpens(activity, R.id.rlMethod, MethodActivity.class);
        assertOpens(activity, R.id.rlSuggest, SuggestActivity.class);
        activity.findViewById(R.id.rlRate).performClick();
        // Rating starts an intent whose data is a market: URI for the app's package, so it is
        // checked by data string rather than by class.
        assertEquals("market://details?id=com.solvolor.voca", next(activity).getDataString());

        activity.findViewById(R.id.rlManageCourse).performClick();
        Intent manage = next(activity);
        assertEquals(CourseManageActivity.class.getName(), className(manage));
        // Course management and card activation open the same screen and are told apart by the
        // type extra, 1 and 2 here. The default 0 passed to getIntExtra would show up if the extra
        // were absent.
        assertEquals(1, manage.getIntExtra("type", 0));
        activity.findViewById(R.id.rlActivateCard).performClick();
        assertEquals(2, next(activity).getIntExtra("type", 0));
        assertOpens(activity, R.id.rlSettingSound, SettingSoundActivity.class);
        assertOpens(activity, R.id.rlSetting, SettingAccountActivity.class);
        // Logout comes last because it clears login_status and finishes the activity, after which
        // no further entry can be exercised.
        assertOpens(activity, R.id.rlLogout, IntroActivity.class);
        assertEquals("", new HelperFunction().getDataString(RuntimeEnvironment.getApplication(), "login_status"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingMoreForAnotherTabHidesTheLastTab() {
        MainLayoutActivity activity = start();
        MainLayoutActivity.tabLayout.getTabAt(4).select();
        // With tab 4 selected, the main course label is drawn in colorFooter.
        assertEquals(ContextCompat.getColor(activity, R.color.colorFooter), activity.tvMainCourse.getCurrentTextColor());
        MainLayoutActivity.tabLayout.getTabAt(1).select();
        TestServer.waitFor(() -> shown(activity, QuestFragment.class));
        // The main course fragment, which was shown before tab 4 was chosen, is hidden once tab 1
        // is selected.
        assertFalse(shown(activity, MainCourseFragment.class));
    }
}
