/*
 * Walks the sentence course screen by screen under Robolectric against the server replacement:
 * product introduction, product learning with its ranking, lesson introduction, theory cards and
 * context, exercises, the test, its result, and an error report. Each test sets up a learner,
 * builds one activity from its extras, waits for the server's reply to reach the views, acts on
 * them, and checks the next screen through next, which skips started intents that name no
 * component. Some tests first put progress on the server with direct requests, so the screen opens
 * on a finished test.
 */
package com.solvolor.voca.Controller.Sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.ExerciseFinishActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType1;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType11;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType5;
import com.solvolor.voca.Controller.Sentence.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment.ResultDetailFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment.ResultOverviewFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultFragment.ResultRankingFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment.TestingIntroductionFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment.TestingFragmentType2;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment.TestingFragmentType6;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.FlashCardOneFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.FlashCardThreeFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.FlashCardTwoFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.TheoryFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryContextActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryFinishActivity;
import com.solvolor.voca.Controller.Sentence.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Product.Learning.Fragment.ProductLearningOverviewFragment;
import com.solvolor.voca.Controller.Sentence.Product.Learning.Fragment.ProductLearningRankingFragment;
import com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;

import stubserver.Store;

/** The sentence course, from the screen a learner is on, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SentenceCourseTest {

    @Before
    public void setUp() {
        // The server is started before every test so that any screen built afterwards can reach
        // it, and MediaPlayer gets a fixed 1000 ms length so the audio screens load prepares with
        // a known duration.
        TestServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static Intent intent(Class<?> screen, String... extras) {
        // The intent holds only the extras, taken as key and value pairs in order.
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    /** The next screen the activity started (the microphone permission request is not one). */
    static Intent next(android.app.Activity activity, Class<?> expected) {
        // Polls until a started intent names a component. An intent with no component, such as the
        // microphone permission request, is taken off the queue so the next poll sees the one
        // behind it.
        TestServer.waitFor(() -> {
            Intent i = shadowOf(activity).peekNextStartedActivity();
            if (i != null && i.getComponent() == null) shadowOf(activity).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The screen started must be the expected class, or the test fails here with both names.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }

    /** A product's introduction page, "learning-now:" → the product's first lesson. */
    @Test
    public void productIntroductionStartsTheFirstLesson() {
        SentenceTests.freshUser();
        ProductIntroductionActivity activity = Robolectric.buildActivity(ProductIntroductionActivity.class,
                intent(ProductIntroductionActivity.class, "product_link", "travel-talk", "product_name", "")).setup().get();
        // The product name in tvName comes from the server's reply, so the wait ends once that
        // reply has been bound.
        TestServer.waitFor(() -> "Travel Talk".equals(SentenceTests.text(activity.getWindow().getDecorView(), R.id.tvName)));

        // learning-now: is handed to the content WebView's client as a tapped page link would be.
        TestServer.link((WebView) activity.findViewById(R.id.wvContent), "learning-now:");

        Intent lesson = next(activity, IntroductionActivity.class);
        // The first lesson of travel-talk is at-the-airport, and the product link is passed on
        // with it.
        assertEquals("at-the-airport", lesson.getStringExtra("lesson_link"));
        assertEquals("travel-talk", lesson.getStringExtra("product_link"));
    }

    /** A learned product's lessons with their states, a lesson opened, and the ranking tab. */
    @Test
    public void productLearningListsLessonsAndRanking() {
        TestServer.signIn("1");
        ProductLearningActivity activity = Robolectric.buildActivity(ProductLearningActivity.class,
                intent(ProductLearningActivity.class, "product_link", "daily-talk", "product_name", "")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ProductLearningOverviewFragment.class) != null);
        View overview = SentenceTests.fragment(activity, ProductLearningOverviewFragment.class).getView();
        // The product name must show in the activity's header, and the overview must count two
        // lessons, matching the two adapter rows below.
        assertEquals("Daily Talk", SentenceTests.text(activity.getWindow().getDecorView(), R.id.tvName));
        assertEquals("/2", SentenceTests.text(overview, R.id.tvLessonTotal));
        ListView lessons = overview.findViewById(R.id.lvLesson);
        assertEquals(2, lessons.getAdapter().getCount());

        TabLayout tabs = activity.findViewById(R.id.tabProduct);
        tabs.getTabAt(1).select();
        // Choosing the second tab creates the ranking fragment, and the wait ends once it exists.
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ProductLearningRankingFragment.class) != null);
        View ranking = SentenceTests.fragment(activity, ProductLearningRankingFragment.class).getView();
        ListView rows = ranking.findViewById(R.id.lvRanking);
        // Each ranking row is built fresh from the adapter, and seeded becomes true if any row
        // holds the name the server was given beforehand.
        boolean seeded = false;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            seeded |= SentenceTests.findText(rows.getAdapter().getView(i, null, rows), "Lan Pham") != null;
        }
        assertTrue(seeded);

        // the first lesson is open: its row leads to the lesson's introduction
        View row = lessons.getAdapter().getView(0, null, lessons);
        row.findViewById(R.id.rlTopic).performClick();
        assertEquals("greetings", next(activity, IntroductionActivity.class).getStringExtra("lesson_link"));
    }

    /** A lesson's introduction names the lesson and leads to its theory. */
    @Test
    public void lessonIntroductionLeadsToTheory() {
        SentenceTests.freshUser();
        IntroductionActivity activity = Robolectric.buildActivity(IntroductionActivity.class,
                intent(IntroductionActivity.class, "lesson_link", "greetings", "lesson_name", "")).setup().get();
        // Waits until the lesson name from the server shows in tvName before Learn is tapped.
        TestServer.waitFor(() -> "Greetings".equals(SentenceTests.text(activity.getWindow().getDecorView(), R.id.tvName)));

        activity.findViewById(R.id.btnLearn).performClick();

        // Theory opens with the lesson link and with daily-talk, the product the lesson belongs
        // to, though only the lesson link was passed in.
        Intent theory = next(activity, TheoryActivity.class);
        assertEquals("greetings", theory.getStringExtra("lesson_link"));
        assertEquals("daily-talk", theory.getStringExtra("product_link"));
    }

    /**
     * instantiateItem at the current position returns the fragment the adapter keeps for that
     * page, so the test gets the card side the pager shows.
     */
    private static Fragment page(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        return (Fragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    }

    /** The theory cards, the flash card's three sides, the context conversation, then the finish screen → exercises. */
    @Test
    public void theoryCardsShowTheContextAndFinish() {
        SentenceTests.freshUser();
        TheoryActivity activity = Robolectric.buildActivity(TheoryActivity.class,
                intent(TheoryActivity.class, "lesson_link", "greetings", "lesson_name", "")).setup().get();
        // /3 is the lesson's theory card count, set from the server's reply.
        TestServer.waitFor(() -> "/3".equals(SentenceTests.text(activity.getWindow().getDecorView(), R.id.tvTotal)));
        TestServer.waitFor(() -> SentenceTests.fragment(activity, TheoryFragment.class) != null);
        ViewPager pager = SentenceTests.fragment(activity, TheoryFragment.class).getView().findViewById(R.id.viewPager);

        Fragment one = page(pager);
        assertTrue(one instanceof FlashCardOneFragment);
        assertEquals("Nice to meet you.", SentenceTests.text(one.getView(), R.id.tvSentence));
        // rlRotate turns the card; advancing the clock 1000 ms lets the turn finish so the pager's
        // current page is the card's second side.
        one.getView().findViewById(R.id.rlRotate).performClick();
        TestServer.advance(1000);
        Fragment two = page(pager);
        assertTrue(two instanceof FlashCardTwoFragment);
        assertEquals("Rất vui được gặp bạn.", SentenceTests.text(two.getView(), R.id.tvTranscript));
        two.getView().findViewById(R.id.rlRotate).performClick();
        TestServer.advance(1000);
        Fragment three = page(pager);
        assertTrue(three instanceof FlashCardThreeFragment);
        // rlContext on the third side opens the sentence's context conversation.
        three.getView().findViewById(R.id.rlContext).performClick();

        Intent context = next(activity, TheoryContextActivity.class);
        TheoryContextActivity conversation = Robolectric.buildActivity(TheoryContextActivity.class, context).setup().get();
        ListView lines = conversation.findViewById(R.id.lvContext);
        // The conversation screen, built from the started intent, lists two lines and shows its
        // title in tvNameEn.
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("First day at work", SentenceTests.text(conversation.getWindow().getDecorView(), R.id.tvNameEn));

        // Three taps on Next pass the three cards, and the last one ends the theory.
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.btnNext).performClick();
        Intent finish = next(activity, TheoryFinishActivity.class);
        // The finish intent must carry is_learned_exercise 0; the default -1 would show the extra
        // was missing.
        assertEquals(0, finish.getIntExtra("is_learned_exercise", -1));
        TheoryFinishActivity done = Robolectric.buildActivity(TheoryFinishActivity.class, finish).setup().get();
        // The finish screen's exercise button then leads on to the exercises of the same lesson.
        done.findViewById(R.id.btnExercise).performClick();
        assertEquals("greetings", next(done, ExerciseActivity.class).getStringExtra("lesson_link"));
    }

    /**
     * Advances the clock 500 ms on each poll until the bottom bar with Next shows, which happens
     * once the server has graded the answer.
     */
    private static void waitBottom(ExerciseActivity activity) {
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return activity.findViewById(R.id.rlBottom).getVisibility() == View.VISIBLE;
        });
    }

    /** The exercises — a choice, a typed answer and a spoken one — graded by the server, then the finish screen. */
    @Test
    public void exercisesAreGradedToTheFinish() {
        SentenceTests.freshUser();
        ExerciseActivity activity = Robolectric.buildActivity(ExerciseActivity.class,
                intent(ExerciseActivity.class, "lesson_link", "greetings", "lesson_name", "Greetings")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType1.class) != null);
        // /3 is the exercise count for the lesson.
        assertEquals("/3", SentenceTests.text(activity.getWindow().getDecorView(), R.id.tvTotal));

        // choose is given the right sentence for the first exercise, a choice.
        SentenceTests.choose(SentenceTests.fragment(activity, ExerciseFragmentType1.class).getView(), "Nice to meet you.");
        waitBottom(activity);
        activity.findViewById(R.id.btnNext).performClick();

        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType5.class) != null);
        View typed = SentenceTests.fragment(activity, ExerciseFragmentType5.class).getView();
        ((EditText) typed.findViewById(R.id.edtAnswer)).setText("how are you doing");
        typed.findViewById(R.id.btnCheck).performClick();
        waitBottom(activity);
        activity.findViewById(R.id.btnNext).performClick();

        TestServer.waitFor(() -> SentenceTests.fragment(activity, ExerciseFragmentType11.class) != null);
        View speaking = SentenceTests.fragment(activity, ExerciseFragmentType11.class).getView();
        speaking.findViewById(R.id.rlMic).performClick();
        // The mic tap created a SpeechRecognizer; its shadow delivers "see you later" as the
        // recognised result, as a spoken answer would.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.Arrays.asList("see you later")));
        shadowOf(recognizer).triggerOnResults(results);
        waitBottom(activity);
        // tvMsgRight shown means the spoken answer was graded right.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvMsgRight).getVisibility());
        activity.findViewById(R.id.btnNext).performClick();

        Intent finish = next(activity, ExerciseFinishActivity.class);
        // The finish screen gets the lesson name the exercises were opened with.
        assertEquals("Greetings", finish.getStringExtra("lesson_name"));
    }

    /** The test — rules, a choice and a typed answer against the clock — finished into the result. */
    @Test
    public void testingIsAnsweredAndFinished() {
        SentenceTests.freshUser();
        TestingActivity activity = Robolectric.buildActivity(TestingActivity.class,
                intent(TestingActivity.class, "lesson_link", "greetings", "lesson_name", "")).setup().get();
        // Waits until the intro fragment exists and shows the lesson name, so the server's reply
        // has been bound before Ready is tapped.
        TestServer.waitFor(() -> {
            TestingIntroductionFragment intro = SentenceTests.fragment(activity, TestingIntroductionFragment.class);
            return intro != null && "Greetings".equals(SentenceTests.text(intro.getView(), R.id.tvName));
        });
        SentenceTests.fragment(activity, TestingIntroductionFragment.class).getView().findViewById(R.id.btnReady).performClick();

        TestServer.waitFor(() -> SentenceTests.fragment(activity, TestingFragmentType2.class) != null);
        SentenceTests.choose(SentenceTests.fragment(activity, TestingFragmentType2.class).getView(), "How are you doing?");
        // The next item comes on screen only after a delay, so the clock moves 500 ms on each
        // poll.
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return SentenceTests.fragment(activity, TestingFragmentType6.class) != null;
        });
        View typed = SentenceTests.fragment(activity, TestingFragmentType6.class).getView();
        ((EditText) typed.findViewById(R.id.edtAnswer)).setText("Nice to meet you");
        typed.findViewById(R.id.btnCheck).performClick();
        // The result screen too starts only after a delay following the last answer, so the clock
        // is advanced in the same way.
        TestServer.waitFor(() -> {
            TestServer.advance(500);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });

        Intent result = next(activity, ResultActivity.class);
        // The result intent must carry is_test 1 and the lesson link.
        assertEquals(1, result.getIntExtra("is_test", 0));
        assertEquals("greetings", result.getStringExtra("lesson_link"));
    }

    /** The result of a finished test — overview, each question, and the lesson's ranking. */
    @Test
    public void resultShowsOverviewDetailAndRanking() throws Exception {
        Store.User u = SentenceTests.freshUser();
        // The test is played through requests alone: started, then each item answered with the
        // token the previous reply gave, then finished.
        JSONObject test = SentenceTests.post(u, "sentence/testing", "lesson_link", "greetings");
        // The exercise field is itself a JSON string, so it is parsed again to reach the token.
        String first = new JSONObject(test.getString("exercise")).getString("token");
        // The first answer is the item's sentence, given in 4 s; the second changes a word, so the
        // overview counts one finished and one not.
        JSONObject answer = SentenceTests.post(u, "sentence/testing/answer", "lesson_link", "greetings",
                "answer_token", first, "user_answer", "How are you doing?", "answer_time", "4");
        String second = new JSONObject(answer.getString("exercise_data")).getString("token");
        SentenceTests.post(u, "sentence/testing/answer", "lesson_link", "greetings",
                "answer_token", second, "user_answer", "Nice to beat you", "answer_time", "9");
        SentenceTests.post(u, "sentence/testing/finish", "lesson_link", "greetings");

        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class,
                intent(ResultActivity.class, "lesson_link", "greetings", "lesson_name", "")).setup().get();
        TestServer.waitFor(() -> {
            ResultOverviewFragment o = SentenceTests.fragment(activity, ResultOverviewFragment.class);
            return o != null && "1".equals(SentenceTests.text(o.getView(), R.id.tvFinish));
        });
        View overview = SentenceTests.fragment(activity, ResultOverviewFragment.class).getView();
        assertEquals("1", SentenceTests.text(overview, R.id.tvNotFinish));
        // The overview's time must read 4.
        assertEquals("4", SentenceTests.text(overview, R.id.tvTime));

        TabLayout tabs = activity.findViewById(R.id.tabResult);
        tabs.getTabAt(1).select();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ResultDetailFragment.class) != null);
        ListView detail = SentenceTests.fragment(activity, ResultDetailFragment.class).getView().findViewById(R.id.lvDetail);
        // Four detail rows for the two answers.
        assertEquals(4, detail.getAdapter().getCount());

        tabs.getTabAt(2).select();
        TestServer.waitFor(() -> SentenceTests.fragment(activity, ResultRankingFragment.class) != null);
        View ranking = SentenceTests.fragment(activity, ResultRankingFragment.class).getView();
        assertEquals("Hoa Nguyen", SentenceTests.text(ranking, R.id.tvName));
        // The ranking must name the learner asserted in tvName and list three or more rows.
        assertTrue(((ListView) ranking.findViewById(R.id.lvRanking)).getAdapter().getCount() >= 3);
    }

    /** An exercise's error report goes to learning-feedback as a sentence (type 7) report. */
    @Test
    public void errorReportIsSent() throws Exception {
        Store.User u = SentenceTests.freshUser();
        ExerciseActivity exercise = Robolectric.buildActivity(ExerciseActivity.class,
                intent(ExerciseActivity.class, "lesson_link", "greetings", "lesson_name", "")).setup().get();
        TestServer.waitFor(() -> SentenceTests.fragment(exercise, ExerciseFragmentType1.class) != null);
        // rlFault on the exercise screen opens the report screen.
        exercise.findViewById(R.id.rlFault).performClick();
        Intent report = next(exercise, FeedbackActivity.class);

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, report).setup().get();
        ((android.widget.TextView) activity.findViewById(R.id.edtContent)).setText("The audio is cut off.");
        activity.findViewById(R.id.btnSend).performClick();
        // rlMsg becomes visible once sending is done, so the learner's feedback list on the server
        // is read only after that.
        TestServer.waitFor(() -> activity.findViewById(R.id.rlMsg).getVisibility() == View.VISIBLE);

        JSONArray reports = (JSONArray) u.data.get("feedback");
        JSONObject sent = reports.getJSONObject(0);
        assertEquals("7", sent.getString("type"));
        assertEquals("The audio is cut off.", sent.getString("feedback_content"));
        // learning_token e.greetings.1 ties the report to the exercise that was on screen.
        assertEquals("e.greetings.1", sent.getString("learning_token"));
    }
}
