/*
 * Exercises one lesson's screens against the test server. IntroductionActivity, the hub, decides
 * which step buttons are visible from the user's progress and which screen each opens. The story
 * lists the lesson's words and passes the chosen ones to the flashcards. The flashcards count
 * through those words and end on a finish screen that leads to the test. Each test signs in a user
 * in setUp and builds only the screens it needs from hand-made or captured intents.
 */
package com.solvolor.voca.Controller.Natural.Learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.LearningVocabularyActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.LearningVocabularyFinishActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.VocabularyStoryActivity;
import com.solvolor.voca.Controller.Natural.Learning.Result.Vocabulary.ResultVocabularyActivity;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** The lesson's hub opens what its steps allow; the story and its words; the flashcards. */
@RunWith(RobolectricTestRunner.class)
public class LessonTest {
    /**
     * The signed-in user, whose progress passVocabularyTest updates.
     */
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        // Every media source reports 1000 ms, so screens that play audio can prepare under
        // Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = NaturalTestSupport.signIn();
    }

    /**
     * The extras that identify the lesson. lesson_name is left empty, so the titles asserted below
     * come from the server data.
     */
    private static Intent lesson(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("product_link", "daily-english")
                .putExtra("lesson_link", "at-the-cafe").putExtra("lesson_name", "");
    }

    @Test
    public void studyPathEntryFindsTheLessonAndStartsTheStory() {
        // Only the study path extras are given, so the hub has to work out the lesson from the
        // course and part.
        Intent entry = new Intent(RuntimeEnvironment.getApplication(), IntroductionActivity.class)
                .putExtra("sp_course_link", "english-basics").putExtra("sp_part_link", "1").putExtra("sp_system_type", "natural");
        IntroductionActivity hub = Robolectric.buildActivity(IntroductionActivity.class, entry).setup().get();
        TestServer.waitFor(() -> hub.findViewById(R.id.rlBtnLearnVocabulary1).getVisibility() == View.VISIBLE);
        assertEquals("At the café", ((TextView) hub.findViewById(R.id.tvName)).getText().toString());
        // With no progress, only the first vocabulary button is offered.
        assertEquals(View.GONE, hub.findViewById(R.id.rlBtnLearnVocabulary2).getVisibility());

        hub.findViewById(R.id.btnLearnVocabulary1).performClick();
        Intent story = NaturalTestSupport.next(hub);
        assertEquals(VocabularyStoryActivity.class.getName(), story.getComponent().getClassName());
        // The study path extras are passed on to the story.
        assertEquals("english-basics", story.getStringExtra("sp_course_link"));
        assertEquals("natural", story.getStringExtra("sp_system_type"));
    }

    @Test
    public void testedVocabularyOffersTestResultAndListening() throws Exception {
        // Records a passed vocabulary test for the lesson before the hub loads, so the hub sees
        // progress.
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 3);
        IntroductionActivity hub = Robolectric.buildActivity(IntroductionActivity.class, lesson(IntroductionActivity.class)).setup().get();
        TestServer.waitFor(() -> hub.findViewById(R.id.rlBtnLearnListening1).getVisibility() == View.VISIBLE);
        // After the test, the second vocabulary button and the first listening button appear,
        // while the second listening button stays hidden.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.rlBtnLearnVocabulary2).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.rlBtnLearnListening2).getVisibility());

        hub.findViewById(R.id.btnLearnVocabulary1).performClick();
        // The first vocabulary button now opens the test instead of the story.
        assertEquals(TestingVocabularyActivity.class.getName(), NaturalTestSupport.next(hub).getComponent().getClassName());
        hub.findViewById(R.id.btnLearnVocabulary2).performClick();
        assertEquals(ResultVocabularyActivity.class.getName(), NaturalTestSupport.next(hub).getComponent().getClassName());
        hub.findViewById(R.id.btnLearnListening1).performClick();
        assertEquals(LearningListeningActivity.class.getName(), NaturalTestSupport.next(hub).getComponent().getClassName());
    }

    @Test
    public void storyShowsItsWordsAndTheChosenOnesGoToFlashcards() {
        VocabularyStoryActivity story = Robolectric.buildActivity(VocabularyStoryActivity.class, lesson(VocabularyStoryActivity.class)).setup().get();
        ListView words = story.findViewById(R.id.lvVocabulary);
        TestServer.waitFor(() -> words.getAdapter() != null);
        // The lesson has four words in the story's list.
        assertEquals(4, words.getAdapter().getCount());
        assertEquals("At the café", ((TextView) story.findViewById(R.id.tvName)).getText().toString());

        story.findViewById(R.id.btnLearn).performClick();
        // The chooser is loaded asynchronously, so the wait checks for its word list, not just any
        // dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lvWords) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // rlAll selects every word before learning starts.
        chooser.findViewById(R.id.rlAll).performClick();
        chooser.findViewById(R.id.btnLearn).performClick();

        Intent cards = NaturalTestSupport.next(story);
        assertEquals(LearningVocabularyActivity.class.getName(), cards.getComponent().getClassName());
        // The chosen word ids are joined with ",_", so all four ids give this string.
        assertEquals("101,_102,_103,_104", cards.getStringExtra("list_words"));
        assertEquals("daily-english", cards.getStringExtra("product_link"));
    }

    @Test
    public void flashcardsCheckTheWordAndEndOnTheFinishScreen() {
        // Two word ids are given, so the counter should read "/2".
        Intent intent = lesson(LearningVocabularyActivity.class).putExtra("lesson_name", "At the café").putExtra("list_words", "101,_103");
        LearningVocabularyActivity cards = Robolectric.buildActivity(LearningVocabularyActivity.class, intent).setup().get();
        TextView total = cards.findViewById(R.id.tvTotal);
        TestServer.waitFor(() -> total.getText().toString().equals("/2"));
        // The answer field is created after the words load, so it is waited for separately.
        TestServer.waitFor(() -> cards.findViewById(R.id.edtAnswer) != null);

        EditText answer = cards.findViewById(R.id.edtAnswer);
        answer.setText("Menu");
        Button check = cards.findViewById(R.id.btnCheck);
        check.performClick();
        // Checking an answer disables btnCheck, so the same card cannot be checked twice.
        assertTrue(!check.isEnabled());

        cards.findViewById(R.id.btnNext).performClick();
        // The move to the next card is delayed, so the scheduler is advanced 500 ms before
        // tvCurrent is read.
        TestServer.advance(500);
        assertEquals("2", ((TextView) cards.findViewById(R.id.tvCurrent)).getText().toString());
        // Next on the last card starts the finish screen instead of another card.
        cards.findViewById(R.id.btnNext).performClick();

        Intent finish = NaturalTestSupport.next(cards);
        assertEquals(LearningVocabularyFinishActivity.class.getName(), finish.getComponent().getClassName());
        LearningVocabularyFinishActivity done = Robolectric.buildActivity(LearningVocabularyFinishActivity.class, finish).setup().get();
        done.findViewById(R.id.btnTesting).performClick();
        Intent test = NaturalTestSupport.next(done);
        assertEquals(TestingVocabularyActivity.class.getName(), test.getComponent().getClassName());
        // The finish screen passes the lesson name on to the test it opens.
        assertEquals("At the café", test.getStringExtra("lesson_name"));
    }
}
