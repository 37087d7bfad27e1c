/*
 * Walks the English test's web pages in order, handing each page's link to its WebView and opening
 * the screen that link starts, from the introduction to the result. The scores are posted straight
 * to the server at the point where the listening page would send them, and the count of tests
 * taken is read back. Two smaller tests check that a link no screen can open leaves the page open,
 * and that an order link opens payment with its order number.
 */
package com.solvolor.voca.Controller.Ept;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solvolor.voca.Controller.Ept.Intro.EptIntroActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptBaseActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptBaseFinishActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptListeningActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptReadingActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptReadingFinishActivity;
import com.solvolor.voca.Controller.Ept.Testing.EptResultActivity;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.Store;

/** The English test's pages lead from the introduction through each part to the result; the main screen then counts it. */
@RunWith(RobolectricTestRunner.class)
public class EptTest {
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        user = NaturalTestSupport.signIn();
    }

    /** Hands the page's link to the screen and opens the screen it starts. */
    private static Activity follow(Activity from, String link, Class<? extends Activity> expected) {
        // Delivers the link as if the page had gone to it, so the screen's own link handling picks
        // the next screen.
        NaturalTestSupport.link((WebView) from.findViewById(R.id.wvContent), link);
        Intent next = NaturalTestSupport.next(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // asSubclass throws unless the expected class is a FragmentActivity, so every class passed
        // here must be one.
        return Robolectric.buildActivity(expected.asSubclass(androidx.fragment.app.FragmentActivity.class), next).setup().get();
    }

    @Test
    public void testPagesLeadToTheResultAndTheResultIsCounted() throws Exception {
        Activity intro = Robolectric.buildActivity(EptIntroActivity.class).setup().get();
        Activity base = follow(intro, "knowledge-base:", EptBaseActivity.class);
        Activity baseDone = follow(base, "ept-finish/knowledge-base:", EptBaseFinishActivity.class);
        Activity reading = follow(baseDone, "reading:", EptReadingActivity.class);
        Activity readingDone = follow(reading, "ept-finish/reading:", EptReadingFinishActivity.class);
        Activity listening = follow(readingDone, "listening:", EptListeningActivity.class);

        // the listening page posts the test's scores before it shows its result link
        assertEquals(1, NaturalTestSupport.post(user, "ept/finish", "knowledge_base", "30", "reading", "25", "listening", "20").getInt("exam_quantity"));
        Activity result = follow(listening, "ept-result:", EptResultActivity.class);

        // Reading the personal summary gives the same count of 1, so the finished test is counted
        // once and the read does not add to it.
        assertEquals(1, NaturalTestSupport.post(user, "personal", "type", "1").getInt("exam_quantity"));
        NaturalTestSupport.link((WebView) result.findViewById(R.id.wvContent), "cefr:");
        // The cefr: link saves "cefr" under the "cefr" key in the app's stored data and closes the
        // result screen.
        assertEquals("cefr", new HelperFunction().getDataString(RuntimeEnvironment.getApplication(), "cefr"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void linkNoAppCanOpenLeavesThePageOpen() {
        // Makes Robolectric check that each started intent resolves to a declared activity, so a
        // start that cannot resolve fails as it would on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity base = Robolectric.buildActivity(EptBaseActivity.class).setup().get();
        NaturalTestSupport.link((WebView) base.findViewById(R.id.wvContent), "reading:");
        // The page absorbs that failure and stays open.
        assertFalse(base.isFinishing());
    }

    @Test
    public void orderLinkOpensPayment() {
        Activity intro = Robolectric.buildActivity(EptIntroActivity.class).setup().get();
        NaturalTestSupport.link((WebView) intro.findViewById(R.id.wvContent), "https://www.wordapp.example/order:55");
        Intent pay = NaturalTestSupport.next(intro);
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The number after "order:" is passed on as the order_id extra, as a string.
        assertEquals("55", pay.getStringExtra("order_id"));
    }
}
