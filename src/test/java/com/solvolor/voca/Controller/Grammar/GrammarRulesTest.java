package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

    private JSONObject answer(String token, String userAnswer) {
        return Grammar.post(user, "grammar/testing/answer", "lesson_link", Grammar.LESSON1,
                "answer_token", token, "user_answer", userAnswer, "answer_time", "9");
    }

    @Test
    public void theServerGradesEachKindOfAnswer() throws Exception {
        Grammar.post(user, "grammar/testing", "lesson_link", Grammar.LESSON1);
        // several choices: all of them and no more, in any order; a later answer replaces one before
        assertEquals(0, answer(Grammar.LESSON1 + ".q.2", "He walks.").getInt("is_right"));
        assertEquals(1, answer(Grammar.LESSON1 + ".q.2", "They walk.+He walks.").getInt("is_right"));
        // pieces in order: the order counts
        assertEquals(0, answer(Grammar.LESSON1 + ".q.8", "never+We+lie").getInt("is_right"));
        assertEquals(1, answer(Grammar.LESSON1 + ".q.8", "We+never+lie").getInt("is_right"));
        // typed: trimmed, any case, spaces squeezed
        assertEquals(1, answer(Grammar.LESSON1 + ".q.7", "  Doesn't   work ").getInt("is_right"));
        JSONObject wrong = answer(Grammar.LESSON1 + ".q.5", "watchs");
        assertEquals(0, wrong.getInt("is_right"));
        assertEquals("watches", wrong.getString("right_answer"));
        assertTrue(wrong.has("exercise_data"));
        // the last item hands out no next one; a theory token is no test item
        assertFalse(answer(Grammar.LESSON1 + ".q.9", "Do").has("exercise_data"));
        assertEquals(0, answer(Grammar.LESSON1 + ".t.0", "Do").getInt("status_code"));

        Grammar.post(user, "grammar/testing/finish", "lesson_link", Grammar.LESSON1);
        JSONObject result = Grammar.post(user, "grammar/result", "lesson_link", Grammar.LESSON1);
        JSONObject info = new JSONObject(result.getString("testing_info"));
        assertEquals(4, info.getInt("remember_quantity"));
        assertEquals(6, info.getInt("miss_quantity"));
        assertEquals(36, info.getInt("right_answer_time"));
    }

    @Test
    public void anExpiredSessionGoesBackToTheIntro() throws Exception {
        JSONObject info = TestServer.start().store.userInfo(user).put("login_token", "stale");
        new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), info.toString());
        ProductIntroductionActivity activity = Grammar.start(ProductIntroductionActivity.class,
                Grammar.intent(ProductIntroductionActivity.class, "product_link", Grammar.PRODUCT, "product_name", ""));

        Intent next = Grammar.next(activity);

        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", new HelperFunction().getDataUserInfo(activity).get("user_id"));
    }

    @Test
    public void aLearnerTakenForARobotGetsTheCaptcha() {
        user.robot = true;
        TheoryActivity activity = Grammar.start(TheoryActivity.class, Grammar.lesson(TheoryActivity.class, Grammar.LESSON1));

        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog captcha = ShadowDialog.getLatestDialog();
        assertNotNull(captcha.findViewById(R.id.wvContent));
        assertEquals("", ((TextView) activity.findViewById(R.id.tvTotal)).getText().toString());
    }
}
