/*
 * Robolectric tests that drive the sentence-course screens against a local stub server and check
 * grading, retries, lesson states and offline or refused-session paths. Each test first prepares a
 * user (freshUser or signIn), sometimes shared preferences or the network state, and only then
 * builds an activity from a lesson or product intent. Because screens load their data
 * asynchronously, tests poll with TestServer.waitFor, often advancing the clock by 500 ms per
 * check, before reading views. The takeTest helper posts the testing requests directly so product
 * screens can be checked against a finished test.
 */
package com.solvolor.voca.Controller.Sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseFinishActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType1;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType11;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType5;
import com.solvolor.voca.Controller.Sentence.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment.TestingIntroductionFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Product.Learning.Fragment.ProductLearningOverviewFragment;
import com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.Controller.TaskActivity.RemindLessonActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import stubserver.Store;

/** The rules and error paths the sentence jobs rest on: grading, retries, lesson states, the mended slips. */
@RunWith(RobolectricTestRunner.class)
public class SentenceRulesTest {

    @Before
    public void setUp() {
        // The stub server is started before every test, so each test builds its screens against
        // it.
        TestServer.start();
        // Every media data source gets a 1000 ms track with no preparation delay, so exercise
        // audio can prepare and finish on the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Most tests pass an empty lesson name; only the tests that check the name passed on give a
     * real one.
     */
    private static Intent lesson(String lessonLink, String lessonName) {
        return new Intent().putExtra("lesson_link", lessonLink).putExtra("lesson_name", lessonName);
    }

    /**
     * The decor view spans the whole window, so lookups also reach counters and panels outside the
     * fragments.
     */
    private static View root(android.app.Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The bottom panel becomes visible once an answer is final, so this waits for grading to end;
     * each poll moves the clock 500 ms so delayed UI steps can run.
     */
    private static void waitBottom(ExerciseActivity activity) {
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return activity.findViewById(R.id.rlBottom).getVisibility() == View.VISIBLE;
        });
    }

    /** A learner who took the lesson's test with these answers (the testing screens' own requests). */
    private static void takeTest(Store.User u, String lessonLink, String... answers) throws Exception {
        // The product is opened before its lesson's test, in the order the screens send these
        // requests.
        SentenceTests.post(u, "sentence/product-learning", "product_link", "daily-talk");
        JSONObject test = SentenceTests.post(u, "sentence/testing", "lesson_link", lessonLink);
        // The exercise field holds JSON as a string, so it is parsed a second time to reach the
        // first answer token.
        String token = new JSONObject(test.getString("exercise")).getString("token");
        for (String answer : answers) {
            JSONObject reply = SentenceTests.post(u, "sentence/testing/answer", "lesson_link", lessonLink,
                    "answer_token", token, "user_answer", answer, "answer_time", "5");
            // A reply of "[]" means no further exercise, so the old token is kept; otherwise the
            // next exercise's token answers the next item.
            if (!"[]".equals(reply.getString("exercise_data"))) token = new JSONObject(reply.getString("exercise_data")).getString("token");
        }
        // Finishing the test is what makes the product list show the lesson as passed or failed.
        SentenceTests.post(u, "sentence/testing/finish", "lesson_link", lessonLink);
    }

    /** A wrong exercise answer may be tried again; the second wrong one moves on, showing the answer panel. */
    @Test
    public void wrongExerciseAnswerIsRetriedThenMovesOn() {
        SentenceTests.freshUser();
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, lesson("greetings", "")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType1.class) != null);
        View choice = SentenceTests.fragment(activity, ExerciseFragmentType1.class).getView();
        // A wrong choice turns its text to this red, which is the sign that the first wrong answer
        // was graded.
        int red = ContextCompat.getColor(activity, R.color.colorAppRed);

        SentenceTests.choose(choice, "Nice to see you.");
        TextView first = SentenceTests.findText(choice, "Nice to see you.");
        TestServer.waitFor(() -> first.getCurrentTextColor() == red);
        // The extra 2000 ms lets any delayed move to the answer panel happen, so the GONE check
        // below proves the learner may try again.
        TestServer.advance(2000);
        assertEquals(View.GONE, activity.findViewById(R.id.rlBottom).getVisibility());

        // A second wrong option on the same card; this time the card is closed and the wrong
        // message is shown.
        SentenceTests.choose(choice, "Nice to beat you.");
        waitBottom(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMsgWrong).getVisibility());
    }

    /** Prev goes back to the card answered before, not to the one the server sent ahead (ExerciseActivity:377). */
    @Test
    public void prevShowsThePreviousCard() {
        SentenceTests.freshUser();
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, lesson("greetings", "")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType1.class) != null);
        // A right answer, then Next, so that a second card of another type is on screen before
        // Prev is tested.
        SentenceTests.choose(SentenceTests.fragment(activity, ExerciseFragmentType1.class).getView(), "Nice to meet you.");
        waitBottom(activity);
        activity.findViewById(R.id.btnNext).performClick();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType5.class) != null);

        activity.findViewById(R.id.btnPrev).performClick();
        // Waiting until the type 5 fragment is gone makes sure the previous card has replaced it
        // before its title and counter are read.
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType5.class) == null);
        assertEquals("Choose the sentence you hear",
                SentenceTests.text(SentenceTests.fragment(activity, ExerciseFragmentType1.class).getView(), R.id.tvQuestionTitle));
        assertEquals("1", SentenceTests.text(root(activity), R.id.tvCurrent));
    }

    /** "Can't speak now" opens the exercise picker, and for an hour the exercises come without speaking (ExerciseActivity:132-139). */
    @Test
    public void speakingIsLeftOutAfterCantSpeak() {
        SentenceTests.freshUser();
        // Exercise type 3 opens the set that holds the speaking card (ExerciseFragmentType11).
        ExerciseActivity speaking = Robolectric.buildActivity(ExerciseActivity.class,
                lesson("greetings", "Greetings").putExtra("exercise_type", 3)).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(speaking, ExerciseFragmentType11.class) != null);
        SentenceTests.fragment(speaking, ExerciseFragmentType11.class).getView().findViewById(R.id.tvCantSpeak).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The first picker button must start the exercises again with exercise_type 1, which the
        // next assertion reads from the started intent.
        picker.findViewById(R.id.btnExercise1).performClick();
        assertEquals(1, SentenceCourseTest.next(speaking, ExerciseActivity.class).getIntExtra("exercise_type", 0));

        // A new activity with no exercise type stands for the whole lesson; its total of 2 shows
        // the speaking card is left out after "Can't speak now".
        ExerciseActivity all = Robolectric.buildActivity(ExerciseActivity.class, lesson("greetings", "")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(all, ExerciseFragmentType1.class) != null);
        assertEquals("/2", SentenceTests.text(root(all), R.id.tvTotal));
    }

    /** The recognizer listens in the accent chosen in the menu (ExerciseFragmentType11:223), and a mostly right phrase counts. */
    @Test
    public void speakingUsesTheChosenAccent() {
        SentenceTests.freshUser();
        // The accent is stored before the activity is built, and the speaking card uses it when
        // the mic is pressed; the value "1" must give en-US.
        new HelperFunction().storeDataString(RuntimeEnvironment.getApplication(), "sound_type", "1");
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class,
                lesson("greetings", "").putExtra("exercise_type", 3)).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType11.class) != null);
        // Pressing the mic starts listening, which creates the shadow recognizer read below.
        SentenceTests.fragment(activity, ExerciseFragmentType11.class).getView().findViewById(R.id.rlMic).performClick();

        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("en-US", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Bundle results = new Bundle();
        // The transcript is close to the expected phrase but not the same, so the right message
        // below shows a partial match is accepted.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("see you letter")));
        // Results are delivered the way the platform recognizer would, through the fragment's
        // listener.
        shadowOf(recognizer).triggerOnResults(results);
        waitBottom(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMsgRight).getVisibility());
    }

    /** After the exercises the picker names the lesson (ExerciseFinishActivity:26) and opens the chosen set only. */
    @Test
    public void exerciseFinishPicksASetOfTheLesson() {
        SentenceTests.freshUser();
        // The product link is passed as well so the finish screen's learning choices can build
        // their next intents.
        ExerciseFinishActivity finish = Robolectric.buildActivity(ExerciseFinishActivity.class,
                lesson("greetings", "Greetings").putExtra("product_link", "daily-talk")).setup().get();
        finish.findViewById(R.id.btnLearning).performClick();
        // The learning button opens a first dialog; its exercise button replaces it with the
        // picker, which is why the latest dialog is read again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExercise).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("Greetings", ((TextView) picker.findViewById(R.id.tvName)).getText().toString());
        picker.findViewById(R.id.btnExercise2).performClick();

        Intent set = SentenceCourseTest.next(finish, ExerciseActivity.class);
        assertEquals(2, set.getIntExtra("exercise_type", 0));
        assertEquals("Greetings", set.getStringExtra("lesson_name"));
        // The intent the picker started is run as is, to prove it opens only the chosen set: one
        // type 5 card.
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class, set).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType5.class) != null);
        assertEquals("/1", SentenceTests.text(root(activity), R.id.tvTotal));
    }

    /** Four right answers of five turn the test's progress bar to the pass style (TestingFragment:61/352). */
    @Test
    public void testingProgressShowsThePass() {
        SentenceTests.freshUser();
        TestingActivity activity = Robolectric.buildActivity(TestingActivity.class, lesson("small-talk", "")).setup().get();
        // The intro's lesson name appears only after the lesson data arrived, so Ready is not
        // pressed too early.
        TestServer.waitFor(() -> {
            TestingIntroductionFragment intro = SentenceTests.fragment(activity, TestingIntroductionFragment.class);
            return intro != null && "Small Talk".equals(SentenceTests.text(intro.getView(), R.id.tvName));
        });
        SentenceTests.fragment(activity, TestingIntroductionFragment.class).getView().findViewById(R.id.btnReady).performClick();
        // The drawable is kept by reference; the test later checks only that a different drawable
        // object is set.
        Drawable before = ((android.widget.ProgressBar) activity.findViewById(R.id.proLearning)).getProgressDrawable();

        // Four answers that the test expects to be right, each chosen only after its option shows
        // in the answer box, because every next question loads after a delay.
        for (String answer : new String[]{"Nice weather today.", "Hôm nay trời đẹp.", "How are you doing?", "See you later."}) {
            TestServer.waitFor(() -> {
                TestServer.advance(500);
                return SentenceTests.findText(root(activity).findViewById(R.id.lnBoxSelect), answer) != null;
            });
            SentenceTests.choose(root(activity), answer);
        }
        // Waiting for the fifth question's option makes sure the fourth answer has been graded and
        // the progress bar updated.
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return SentenceTests.findText(root(activity).findViewById(R.id.lnBoxSelect), "Nice to eat you.") != null;
        });
        assertNotSame(before, ((android.widget.ProgressBar) activity.findViewById(R.id.proLearning)).getProgressDrawable());
    }

    /** A passed test marks the lesson tested, unlocks the next one, and the list routes each by its state. */
    @Test
    public void passingATestUnlocksTheNextLesson() throws Exception {
        // The user is kept so takeTest can post for this same account.
        Store.User u = SentenceTests.freshUser();
        takeTest(u, "greetings", "How are you doing?", "Nice to meet you.");

        ProductLearningActivity activity = Robolectric.buildActivity(ProductLearningActivity.class,
                new Intent().putExtra("product_link", "daily-talk").putExtra("product_name", "")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ProductLearningOverviewFragment.class) != null);
        View overview = SentenceTests.fragment(activity, ProductLearningOverviewFragment.class).getView();
        // One finished lesson is counted after the passed test.
        assertEquals("1", SentenceTests.text(overview, R.id.tvLessonFinish));
        ListView lessons = overview.findViewById(R.id.lvLesson);
        // Rows are taken from the adapter directly, so they can be checked without laying out the
        // ListView.
        View tested = lessons.getAdapter().getView(0, null, lessons);
        assertEquals(View.VISIBLE, tested.findViewById(R.id.rlTested).getVisibility());
        View unlocked = lessons.getAdapter().getView(1, null, lessons);
        // Tapping the second lesson must open its introduction, showing that the lesson after the
        // passed one is open.
        unlocked.findViewById(R.id.rlTopic).performClick();
        assertEquals("small-talk", SentenceCourseTest.next(activity, IntroductionActivity.class).getStringExtra("lesson_link"));
    }

    /** A failed test is counted for review, and the product screen offers the reminder. */
    @Test
    public void failedTestIsOfferedForReview() throws Exception {
        Store.User u = SentenceTests.freshUser();
        // These answers differ from the passing set used in the test above, so the test ends
        // failed.
        takeTest(u, "greetings", "Who are you?", "Nice to see you.");

        ProductLearningActivity activity = Robolectric.buildActivity(ProductLearningActivity.class,
                new Intent().putExtra("product_link", "daily-talk").putExtra("product_name", "")).setup().get();
        // The reminder appears after the product loads, so the test polls until a dialog that has
        // the review button is showing.
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.btnReview) != null;
        });
        Dialog remind = ShadowDialog.getLatestDialog();
        // The message must name the number of lessons to review.
        assertTrue(((TextView) remind.findViewById(R.id.tvContent)).getText().toString().contains("1 bài học"));
        remind.findViewById(R.id.btnReview).performClick();
        assertEquals("sentence", SentenceCourseTest.next(activity, RemindLessonActivity.class).getStringExtra("product_type"));
    }

    /** An expired product keeps only its first lesson; a later one offers renewal instead. */
    @Test
    public void expiredProductOffersRenewal() {
        // An existing account is signed in rather than a fresh user; the test depends on its
        // office-talk product being expired.
        TestServer.signIn("1");
        ProductLearningActivity activity = Robolectric.buildActivity(ProductLearningActivity.class,
                new Intent().putExtra("product_link", "office-talk").putExtra("product_name", "")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ProductLearningOverviewFragment.class) != null);
        ListView lessons = SentenceTests.fragment(activity, ProductLearningOverviewFragment.class).getView().findViewById(R.id.lvLesson);
        // The second lesson is tapped, since the first one stays open.
        lessons.getAdapter().getView(1, null, lessons).findViewById(R.id.rlTopic).performClick();

        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No screen may start; the renewal dialog is the only outcome.
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    /** A session the server refuses sends the learner back to the start. */
    @Test
    public void refusedSessionReturnsToIntro() throws Exception {
        // The stored user's info is parsed into a new JSONObject, so replacing the token below
        // changes only this copy.
        JSONObject info = new JSONObject(TestServer.start().store.userInfo(TestServer.start().store.byId("1")).toString());
        // The session token is swapped for one the server refuses, before the theory screen makes
        // its first request.
        new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), info.put("login_token", "expired").toString());
        TheoryActivity activity = Robolectric.buildActivity(TheoryActivity.class, lesson("greetings", "")).setup().get();
        // The test passes only if next finds IntroActivity started; there is no other assertion.
        SentenceCourseTest.next(activity, IntroActivity.class);
    }

    /** An empty report is not sent; learning-feedback keeps any course's report (pronunciation sends type 5). */
    @Test
    public void emptyReportIsNotSentAndAnyCourseIsKept() throws Exception {
        Store.User u = SentenceTests.freshUser();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class,
                lesson("greetings", "").putExtra("learning_token", "e.greetings.1")).setup().get();
        activity.findViewById(R.id.btnSend).performClick();
        // One second is allowed for any send to reach the server before checking that none was
        // made.
        TestServer.advance(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.rlMsg).getVisibility());
        // Nothing is stored under feedback, so the empty report never reached the server.
        assertNull(u.data.get("feedback"));

        // Posted directly with type 5, a pronunciation report, to show the endpoint keeps reports
        // from courses other than sentences.
        JSONObject reply = SentenceTests.post(u, "learning-feedback", "lesson_link", "vowels", "type", "5",
                "feedback_content", "Wrong sound", "learning_token", "p.vowels.3");
        // A status_code of 1 is the server's accepted reply.
        assertEquals(1, reply.getInt("status_code"));
        JSONObject kept = ((JSONArray) u.data.get("feedback")).getJSONObject(0);
        assertEquals("5", kept.getString("type"));
        assertEquals("Wrong sound", kept.getString("feedback_content"));
    }

    /**
     * With no active network info, connectivity checks see the device as offline; it must be
     * called before the activity is built.
     */
    private static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The close control of a product's introduction leaves it. */
    @Test
    public void productIntroductionCloses() {
        SentenceTests.freshUser();
        ProductIntroductionActivity activity = Robolectric.buildActivity(ProductIntroductionActivity.class,
                new Intent().putExtra("product_link", "travel-talk").putExtra("product_name", "")).setup().get();
        activity.findViewById(R.id.rlClose).performClick();
        // isFinishing shows the close control called finish on the activity.
        assertTrue(activity.isFinishing());
    }

    /** Offline, Next on a lesson's theory finds no cards and stays; the lesson is not skipped. */
    @Test
    public void offlineTheoryNextStays() {
        SentenceTests.freshUser();
        // The network is cut before the activity is built, so its lesson load already fails.
        offline();
        TheoryActivity activity = Robolectric.buildActivity(TheoryActivity.class, lesson("greetings", "")).setup().get();
        activity.findViewById(R.id.btnNext).performClick();
        // No next screen started, and the theory screen stays open.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** Offline, the result screen does not stay behind its loading dialog. */
    @Test
    public void offlineResultHidesLoading() {
        SentenceTests.freshUser();
        offline();
        Robolectric.buildActivity(ResultActivity.class, lesson("greetings", "")).setup().get();
        // Every dialog shown during setup is checked, since the loading dialog may not be the
        // latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A showing dialog that holds the loading image would mean the screen is stuck behind
            // it.
            assertFalse(d.isShowing() && d.findViewById(R.id.imgVocaLoading) != null);
        }
    }
}
