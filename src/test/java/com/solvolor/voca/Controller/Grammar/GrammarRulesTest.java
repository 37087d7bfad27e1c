/*
 * Checks two server verdicts the grammar screens must obey: a rejected session token and a learner
 * flagged as a robot. Each test signs in a fresh learner, alters the stored session or the
 * server's record of that learner, starts a screen and watches what it launches or shows.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The rules the grammar jobs rest on: the server's grading, the session and robot checks. */
@RunWith(RobolectricTestRunner.class)
public class GrammarRulesTest {
    Store.User user;

    @Before
    public void setUp() {
        user = Grammar.signIn();
    }

    @Test
    public void anExpiredSessionGoesBackToTheIntro() throws Exception {
        // The stored user info is kept except for a token the stub server does not know; the
        // screen reads this at start.
        JSONObject info = TestServer.start().store.userInfo(user).put("login_token", "stale");
        new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), info.toString());
        ProductIntroductionActivity activity = Grammar.start(ProductIntroductionActivity.class,
                Grammar.intent(ProductIntroductionActivity.class, "product_link", Grammar.PRODUCT, "product_name", ""));

        // Waits for whatever the screen starts once its product request is rejected.
        Intent next = Grammar.next(activity);

        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        // The stored user info is cleared on the way out, leaving an empty user id.
        assertEquals("", new HelperFunction().getDataUserInfo(activity).get("user_id"));
    }

    @Test
    public void aLearnerTakenForARobotGetsTheCaptcha() {
        // Set before the screen starts, so its first request already gets the robot answer.
        user.robot = true;
        TheoryActivity activity = Grammar.start(TheoryActivity.class, Grammar.lesson(TheoryActivity.class, Grammar.LESSON1));

        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog captcha = ShadowDialog.getLatestDialog();
        assertNotNull(captcha.findViewById(R.id.wvContent));
        // The card total stays blank, showing the theory load stopped at the captcha.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvTotal)).getText().toString());
    }
}
