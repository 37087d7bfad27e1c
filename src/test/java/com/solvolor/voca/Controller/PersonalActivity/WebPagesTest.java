/*
 * Checks where the links on the web-content screens lead by handing each link to PageLink.follow
 * and reading the next started activity from Robolectric's shadow. opens asserts the started class
 * and returns its intent. Later steps pass that intent to buildActivity, so each child page opens
 * with the extras its parent put on it. The store-page link is checked through
 * MainLayoutActivity's static tabLayout, so a main screen is built before those links are
 * followed.
 */
package com.solvolor.voca.Controller.PersonalActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solvolor.voca.Controller.AuthActivity.PageLink;
import com.solvolor.voca.Controller.AuthActivity.SignedIn;
import com.solvolor.voca.Controller.EventActivity.EventActivity;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.MeActivity.MeActivity;
import com.solvolor.voca.Controller.MeActivity.MeDetailActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.SettingAccountActivity.SettingAccountActivity;
import com.solvolor.voca.Controller.StreakActivity.StreakActivity;
import com.solvolor.voca.Controller.SuggestActivity.SuggestActivity;
import com.solvolor.voca.Controller.XPActivity.XPActivity;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The personal, me, XP, streak and events pages; each link opens the screen the code names. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    @Before
    public void setUp() {
        TestServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SignedIn.fresh();
    }

    /** Follows the link on the screen and returns the screen it starts. */
    private Intent opens(Activity screen, String link, Class<?> expected) {
        PageLink.follow(screen, link);
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // this link started; if nothing was started, the null intent fails at getComponent.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void personalPageLinks() {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // The achievement, me and event intents are kept so that those screens are built later
        // with exactly the extras the personal page gave them.
        Intent achievement = opens(personal, "achievement:", PersonalAchievementActivity.class);
        opens(personal, "setting:", SettingAccountActivity.class);
        opens(personal, "suggest:", SuggestActivity.class);
        Intent me = opens(personal, "me:", MeActivity.class);
        Intent events = opens(personal, "event:", EventActivity.class);
        opens(personal, "logout:", IntroActivity.class);

        opens(Robolectric.buildActivity(PersonalAchievementActivity.class, achievement).setup().get(), "logout:", IntroActivity.class);
        opens(Robolectric.buildActivity(MeActivity.class, me).setup().get(), "premium:", PremiumActivity.class);
        // This screen has no link to follow here, so building it only checks that it sets up
        // without throwing.
        Robolectric.buildActivity(MeDetailActivity.class).setup();

        EventActivity eventList = Robolectric.buildActivity(EventActivity.class, events).setup().get();
        // The id after the colon travels in the link, and the returned intent is used to open the
        // detail page.
        Intent detail = opens(eventList, "event-detail:12", EventDetailActivity.class);
        opens(Robolectric.buildActivity(EventDetailActivity.class, detail).setup().get(), "premium:", PremiumActivity.class);
    }

    @Test
    public void xpStreakAndEventsPagesOpenPremiumAndTheStore() {
        // Built first because the assertions below read the main screen's static tabLayout.
        MainLayoutActivity main = Robolectric.buildActivity(MainLayoutActivity.class).setup().get();
        XPActivity xp = Robolectric.buildActivity(XPActivity.class).setup().get();
        opens(xp, "premium:", PremiumActivity.class);
        PageLink.follow(xp, "store-page:");
        // The store-page link must select tab index 3 of the main screen and finish the page that
        // followed the link.
        assertEquals(3, MainLayoutActivity.tabLayout.getSelectedTabPosition());
        assertTrue(xp.isFinishing());

        // Tab 0 is selected again before each next page, so the index-3 assertion can pass only if
        // that page's own link moved the tab.
        MainLayoutActivity.tabLayout.getTabAt(0).select();
        StreakActivity streak = Robolectric.buildActivity(StreakActivity.class).setup().get();
        opens(streak, "premium:", PremiumActivity.class);
        PageLink.follow(streak, "store-page:");
        assertEquals(3, MainLayoutActivity.tabLayout.getSelectedTabPosition());
        assertTrue(streak.isFinishing());

        MainLayoutActivity.tabLayout.getTabAt(0).select();
        EventActivity events = Robolectric.buildActivity(EventActivity.class).setup().get();
        PageLink.follow(events, "store-page:");
        assertEquals(3, MainLayoutActivity.tabLayout.getSelectedTabPosition());
        assertTrue(events.isFinishing());
    }

    @Test
    public void achievementLinkNoAppOpensKeepsThePage() {
        // With checkActivities(true), starting an intent that no activity can resolve throws, as
        // on a device without an app for that scheme; the page must survive this and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PersonalAchievementActivity achievement = Robolectric.buildActivity(PersonalAchievementActivity.class).setup().get();
        PageLink.follow(achievement, "zalo://chat?phone=0900000000");
        assertFalse(achievement.isFinishing());
    }
}
