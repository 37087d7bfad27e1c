/*
 * Robolectric tests that drive the guide screen's WebView and check what each intercepted link
 * does. The MainTestSupport helpers do the work: click passes a link to the WebView, next takes
 * the intent the activity started, and className reads that intent's target class. Each test
 * starts with a signed-in user. The guide test builds three separate activities because the
 * captcha, library and logout links each finish or leave the screen. The second test checks that
 * the web page screen loads the link from its intent and closes on its close button.
 */
package com.solvolor.voca.Controller.GuideActivity;

import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.className;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.click;
import static com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainTestSupport;
import com.solvolor.voca.Controller.WebpageActivity.WebpageActivity;
import com.solvolor.voca.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The guide and web pages load, and each link the guide intercepts runs its own handler. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every guide is built for a signed-in user.
        MainTestSupport.signIn("1");
    }

    private GuideActivity guide() {
        // Robolectric's setup() runs create, start, resume and visible, so the WebView has already
        // been given its first URL when this returns.
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    private WebView page(GuideActivity activity) {
        return activity.findViewById(R.id.wvContent);
    }

    @Test
    public void guideLoadsAndEveryLinkRunsItsHandler() {
        GuideActivity activity = guide();
        WebView wv = page(activity);
        // Comparing the whole string pins every query flag and the order they appear in.
        assertEquals("https://www.learnapp.example/guide?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1",
                shadowOf(wv).getLastLoadedUrl());

        // Only this click's return value is asserted; the later clicks are judged by the intent or
        // dialog they produce.
        assertTrue(click(wv, "ept:"));
        assertEquals(EptIntroActivity.class.getName(), className(next(activity)));
        click(wv, "ept-result:");
        assertEquals(EptResultActivity.class.getName(), className(next(activity)));
        // This link produces an ACTION_VIEW intent for a web address rather than an in-app screen;
        // its URL keeps the mobile_info and course_new flags but none of the captcha or login
        // flags.
        click(wv, "method:");
        Intent tab = next(activity);
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://www.learnapp.example/method?mobile_info=1&course_new=1", tab.getDataString());
        click(wv, "login-message:");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(wv, "captcha-success:");
        // The started intent targets the same component as the guide's own intent and the guide
        // finishes, so the screen reloads in place.
        assertEquals(activity.getIntent().getComponent(), next(activity).getComponent());
        assertTrue(activity.isFinishing());

        // A fresh guide is needed because the first one is finishing after the captcha reload.
        GuideActivity second = guide();
        click(page(second), "library:");
        // The library link ends the guide with result code 101 and sets open_library_tab to true
        // in the result intent.
        assertEquals(101, shadowOf(second).getResultCode());
        assertTrue(shadowOf(second).getResultIntent().getBooleanExtra("open_library_tab", false));
        assertTrue(second.isFinishing());

        GuideActivity third = guide();
        click(page(third), "logout:");
        Intent intro = next(third);
        assertEquals(IntroActivity.class.getName(), className(intro));
        // assertEquals on the flags means exactly NEW_TASK and CLEAR_TASK are set, with no other
        // flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intro.getFlags());
    }

    @Test
    public void webpageLoadsItsLink() {
        // The web page screen loads the URL from the web_link extra; the title extra is passed but
        // not checked here.
        Intent intent = new Intent().putExtra("web_link", "https://www.wordapp.example/terms").putExtra("title", "Terms");
        WebpageActivity activity = Robolectric.buildActivity(WebpageActivity.class, intent).setup().get();
        assertEquals("https://www.wordapp.example/terms", shadowOf((WebView) activity.findViewById(R.id.wvContent)).getLastLoadedUrl());
        activity.findViewById(R.id.rlClose).performClick();
        assertTrue(activity.isFinishing());
    }
}
