package com.solvolor.voca.Controller.Natural;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.LearningVocabularyActivity;
import com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;

/** The rules the course rests on: step states and unlocking, the test chain graded on the server, rankings, and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class NaturalRulesTest {
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        user = NaturalTestSupport.signIn();
    }

    private JSONObject post(String path, String... params) {
        return NaturalTestSupport.post(user, path, params);
    }

    private int[] steps(String lesson) throws Exception {
        JSONArray s = post("natural-english/lesson", "lesson_link", lesson).getJSONArray("lesson_steps");
        return new int[]{s.getJSONObject(0).getInt("lesson_status"), s.getJSONObject(1).getInt("lesson_status")};
    }

    private int lessonStatus(int i) throws Exception {
        return post("natural-english/product-detail", "product_link", "daily-english").getJSONArray("lessons").getJSONObject(i).getInt("lesson_status");
    }

    @Test
    public void stepsAdvanceAndTheNextLessonOpensWhenOneIsDone() throws Exception {
        assertEquals(0, post("natural-english/product-detail", "product_link", "daily-english").getInt("is_learned"));
        assertEquals(1, lessonStatus(0));
        assertEquals(0, lessonStatus(1));
        // listening waits for the vocabulary test
        assertEquals(0, post("natural-english/learning", "lesson_link", "at-the-cafe", "lesson_step", "2").getInt("status_code"));

        post("natural-english/learning", "lesson_link", "at-the-cafe", "lesson_step", "1", "learning_type", "1");
        assertEquals(1, steps("at-the-cafe")[0]);
        post("natural-english/learning", "lesson_link", "at-the-cafe", "lesson_step", "1", "list_words", "101,_102");
        assertEquals(2, steps("at-the-cafe")[0]);
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 4);
        assertEquals(3, steps("at-the-cafe")[0]);
        assertEquals(1, steps("at-the-cafe")[1]);
        assertEquals(3, lessonStatus(0));

        post("natural-english/learning", "lesson_link", "at-the-cafe", "lesson_step", "2", "mobile_app", "true");
        assertEquals(2, steps("at-the-cafe")[1]);
        NaturalTestSupport.passListeningTest(user, 0);
        assertEquals(4, lessonStatus(0));
        assertEquals(1, lessonStatus(1));
        assertEquals("at-the-station", post("natural-english/product-learning", "product_link", "daily-english").getString("lesson_link"));
        assertEquals(1, post("natural-english/product-detail", "product_link", "daily-english").getInt("is_learned"));
    }

    @Test
    public void testChainTakesEachQuestionOnceAndInTurn() throws Exception {
        JSONObject first = new JSONObject(post("natural-english/get-testing", "lesson_link", "at-the-cafe", "lesson_step", "1").getString("testing_data"));
        assertFalse(first.has("right"));
        // ending before every question is answered is refused
        assertEquals(0, post("natural-english/testing", "lesson_link", "at-the-cafe", "lesson_step", "1").getInt("status_code"));

        JSONObject answer = post("natural-english/check-answer", "testing_token", first.getString("token"), "user_answer", "2", "time", "5");
        assertEquals(0, answer.getInt("is_right"));
        assertEquals(NaturalTestSupport.option(first, "menu"), answer.getInt("right_answer"));
        // the same question again is refused
        assertEquals(0, post("natural-english/check-answer", "testing_token", first.getString("token"), "user_answer", "1").getInt("status_code"));
        // so is a made-up token
        assertEquals(0, post("natural-english/check-answer", "testing_token", "nope", "user_answer", "1").getInt("status_code"));

        JSONObject second = new JSONObject(answer.getString("testing_data"));
        assertEquals(2, second.getInt("index"));
        assertEquals(4, new JSONArray(second.getString("answer")).length());
    }

    @Test
    public void typedAndOrderedAnswersAreComparedByTheirWords() throws Exception {
        JSONObject q = new JSONObject(post("natural-english/get-testing", "lesson_link", "at-the-cafe", "lesson_step", "1").getString("testing_data"));
        for (int i = 0; i < 2; i++) {
            q = new JSONObject(post("natural-english/check-answer", "testing_token", q.getString("token"), "user_answer", "1").getString("testing_data"));
        }
        assertEquals(2, q.getInt("testing_type"));
        assertEquals(1, post("natural-english/check-answer", "testing_token", q.getString("token"), "user_answer", " WAITER ").getInt("is_right"));

        q = new JSONObject(post("natural-english/get-testing", "lesson_link", "at-the-cafe", "lesson_step", "2").getString("testing_data"));
        assertFalse(q.has("right_answer"));
        while (q.getInt("exercise_type") != 5) {
            q = new JSONObject(post("natural-english/check-answer", "testing_token", q.getString("token"), "user_answer", "x").getString("testing_data"));
        }
        assertEquals(0, q.getJSONArray("range_answer").length());
        JSONObject ordered = post("natural-english/check-answer", "testing_token", q.getString("token"), "user_answer", "can i see the menu?");
        assertEquals(1, ordered.getInt("is_right"));
        assertEquals("[]", ordered.getString("testing_data"));
        assertEquals(0, post("natural-english/check-answer", "testing_token", q.getString("token"), "user_answer", "menu the see I Can").getInt("status_code"));
    }

    @Test
    public void stepRankingPutsTheBestScoreFirstAndKeepsEachUsersBest() throws Exception {
        Store.User other = TestServer.start().store.addUser("rank-" + System.nanoTime() + "@wordapp.example", "123456");
        other.firstName = "Minh";
        NaturalTestSupport.passVocabularyTest(other, "at-the-station", 1);
        NaturalTestSupport.passVocabularyTest(user, "at-the-station", 2);
        NaturalTestSupport.passVocabularyTest(user, "at-the-station", 0);

        JSONObject ranking = post("natural-english/ranking-step", "lesson_link", "at-the-station", "lesson_step", "1");
        JSONObject mine = ranking.getJSONObject("user_ranking");
        assertEquals(100, mine.getInt("remember_quantity"));
        int myPlace = mine.getInt("ranking");
        JSONArray list = ranking.getJSONArray("users_ranking");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("user_name").equals("Minh")) assertTrue(list.getJSONObject(i).getInt("ranking") > myPlace);
        }
        JSONObject result = post("natural-english/result", "lesson_link", "at-the-station", "lesson_step", "1");
        assertEquals(0, result.getInt("remember_quantity"));
        assertEquals(100, result.getInt("best_quantity"));
        assertEquals(2, result.getInt("test_times"));
    }

    @Test
    public void unknownStudyPathEntryIsRefused() throws Exception {
        assertEquals(0, post("natural-english/lesson", "lesson_link", "", "course_link", "english-basics", "part_link", "9", "system_type", "natural").getInt("status_code"));
    }

    @Test
    public void expiredSessionSendsTheProductPageToSignIn() {
        new HelperFunction().storeDataString(RuntimeEnvironment.getApplication(), "login_status", "4");
        user.loginToken = "replaced-" + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductIntroductionActivity.class).putExtra("product_link", "daily-english");
        ProductIntroductionActivity intro = Robolectric.buildActivity(ProductIntroductionActivity.class, intent).setup().get();
        Intent next = NaturalTestSupport.next(intro);
        assertFalse(next.getComponent().getClassName().contains("Natural"));
    }

    @Test
    public void aFlaggedUserIsAskedForTheCaptchaOnTheFlashcards() {
        user.robot = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningVocabularyActivity.class)
                .putExtra("lesson_link", "at-the-cafe").putExtra("list_words", "");
        Robolectric.buildActivity(LearningVocabularyActivity.class, intent).setup();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
