package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** The server replacement's rules the jobs rest on: grading the test as the app sends it, lesson states, refusals. */
@RunWith(RobolectricTestRunner.class)
public class PronunciationServerTest {
    static final String L2 = "short-e-ae";

    static JSONObject check(Store.User u, String lesson, int item, String answer) {
        return Pron.post(u, "pronunciation/learning/testing/check/" + lesson, "lesson_link", lesson,
                "token", lesson + "-x-" + item, "user_answer", answer, "time", "5");
    }

    static JSONObject detail(Store.User u) {
        return Pron.post(u, "pronunciation/product-detail/" + Pron.PRODUCT, "product_link", Pron.PRODUCT);
    }

    @Test
    public void testAnswersAreGradedInTheFormTheAppSends() throws Exception {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        Pron.post(u, "pronunciation/learning/testing/list/" + Pron.LESSON, "lesson_link", Pron.LESSON);

        // A multi-select: the flags joined by "_"; the reply's flags colour the options and it carries the next item.
        JSONObject first = check(u, Pron.LESSON, 0, "1_1_0");
        assertEquals(0, first.getInt("is_right"));
        assertEquals(new JSONArray("[\"1\",\"0\",\"1\"]").toString(), new JSONArray(first.getString("right_answer")).toString());
        assertEquals(Pron.LESSON + "-x-1", new JSONObject(first.getString("learning_data")).getString("token"));
        // The same item again, or one out of turn, is refused.
        assertEquals(0, check(u, Pron.LESSON, 0, "1_0_1").getInt("status_code"));

        // A choice: the 1-based option; the reply names the right option; "[]" ends the test.
        JSONObject second = check(u, Pron.LESSON, 1, "2");
        assertEquals(1, second.getInt("is_right"));
        assertEquals(2, second.getInt("right_answer"));
        assertEquals("[]", second.getString("learning_data"));

        // Writing: letters and digits compared, case ignored.
        Pron.post(u, "pronunciation/learning/testing/list/" + L2, "lesson_link", L2);
        assertEquals(1, check(u, L2, 0, " B-e-D! ").getInt("is_right"));
    }

    @Test
    public void aGradedTestFinishesTheLessonAndOpensTheNext() throws Exception {
        Store.User u = Pron.signIn();
        assertFalse(detail(u).getBoolean("is_learned"));
        Pron.learn(u);
        JSONArray lessons = detail(u).getJSONArray("product_lessons");
        assertEquals(2, lessons.getJSONObject(0).getInt("status"));
        assertEquals(1, lessons.getJSONObject(1).getInt("status"));

        Pron.takeTest(u, true, false);
        int coins = u.coins;
        lessons = detail(u).getJSONArray("product_lessons");
        assertEquals(9, lessons.getJSONObject(0).getInt("status"));
        assertEquals(1, lessons.getJSONObject(0).getInt("remember_quantity"));
        assertEquals(2, lessons.getJSONObject(1).getInt("status"));
        assertEquals(1, detail(u).getInt("remind_quantity"));

        // Taking it again with both right: no miss left; coins only for the newly remembered item.
        Pron.takeTest(u, true, true);
        assertEquals(7, detail(u).getJSONArray("product_lessons").getJSONObject(0).getInt("status"));
        assertEquals(coins + 1, u.coins);
        JSONObject result = Pron.post(u, "pronunciation/learning/testing/result/" + Pron.LESSON, "lesson_link", Pron.LESSON);
        assertEquals(2, result.getJSONObject("testing_info").getInt("remember_quantity"));
        assertEquals(2, result.getJSONArray("detail_content").length());
    }
}
