/*
 * Robolectric tests drive the listening and speaking lesson screens against TestServer. Every
 * media clip reports a length of 1000 ms, so timed playback can be stepped through with
 * TestServer.advance. Before each test, setUp starts the server, signs in and passes the
 * at-the-cafe vocabulary test. Shared helpers build the lesson intent, find the visible fragment
 * of a type, tap Next until the counter reaches a card, feed a recognised phrase to the shadow
 * speech recognizer, and read the exercise model of the fragment in rlContent. The tests then
 * assert on card counters, feedback texts, the application's playing flag and the next started
 * activity.
 */
package com.solvolor.voca.Controller.Natural.Learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment.ListeningFragmentType1;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment.SpeakingFragment;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningListeningActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningListeningFinishActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningSpeakingActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningSpeakingFinishActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.StoryActivity;
import com.solvolor.voca.Controller.Natural.NaturalTestSupport;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;
import com.solvolor.voca.VocaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** The listening cards, checked on the device, and speaking, scored on the device from the recognised phrase. */
@RunWith(RobolectricTestRunner.class)
public class ListeningTest {
    /**
     * Signed-in stub user, set again by each setUp.
     */
    Store.User user;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // MediaInfo(1000, 0) gives every data source a 1000 ms duration and no preparation delay.
        // This is the 1 s clip length the advance amounts below are measured against: 1500 ms is
        // past one clip, and 3000 ms is past all of them.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        user = NaturalTestSupport.signIn();
        NaturalTestSupport.passVocabularyTest(user, "at-the-cafe", 4);
    }

    /**
     * Builds the launch intent shared by every lesson screen here. putExtra returns the same
     * Intent, so callers chain screen-specific extras such as pronunciation_type onto the result.
     */
    private static Intent lesson(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("product_link", "daily-english")
                .putExtra("lesson_link", "at-the-cafe").putExtra("lesson_name", "At the café");
    }

    /**
     * Checks each top-level fragment, then its direct children, and returns the first instance of
     * type whose view has been created. Deeper nesting is not searched. It returns null while no
     * matching fragment has a view, which is the condition the waitFor calls poll on.
     */
    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c) && c.getView() != null) return type.cast(c);
            }
        }
        return null;
    }

    /** Clicks Next and waits until the card counter shows the card wanted (the next card is fetched ahead). */
    static void next(FragmentActivity activity, int card) {
        TextView current = activity.findViewById(R.id.tvCurrent);
        TestServer.waitFor(() -> {
            // Next is tapped only while tvCurrent differs from the wanted card. If the condition
            // is evaluated again after the card has appeared, it just returns true instead of
            // skipping ahead. For card 3 with the counter at "2", one tap is made; once it reads
            // "3", no further tap happens.
            if (!current.getText().toString().equals(String.valueOf(card))) activity.findViewById(R.id.btnNext).performClick();
            return current.getText().toString().equals(String.valueOf(card));
        });
    }

    /** Opens the listening lesson, comes back from its story and waits for the first card. */
    private static LearningListeningActivity firstListeningCard() {
        // setup() takes the activity through create, start and resume. The lesson first starts its
        // story screen, and NaturalTestSupport.next takes that intent before any card exists.
        ActivityController<LearningListeningActivity> controller = Robolectric.buildActivity(LearningListeningActivity.class, lesson(LearningListeningActivity.class)).setup();
        LearningListeningActivity listening = controller.get();
        NaturalTestSupport.next(listening);
        // Pause then resume mirrors coming back from the story; only after this does the first
        // card fragment appear.
        controller.pause().resume();
        TestServer.waitFor(() -> find(listening, ListeningFragmentType1.class) != null);
        return listening;
    }

    /** Taps the mic and hands the recognizer the words heard. */
    private static void say(LearningSpeakingActivity speaking, String words) {
        // The mic is tapped first, because the results go to the recognizer created most recently
        // and the screen must have made it.
        speaking.findViewById(R.id.rlMic).performClick();
        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<>();
        heard.add(words);
        // A single candidate is put under RESULTS_RECOGNITION, so the phrase given is the only one
        // the screen can score.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
    }

    @Test
    public void listeningCardsEndOnTheFinishScreen() {
        ActivityController<LearningListeningActivity> controller = Robolectric.buildActivity(LearningListeningActivity.class, lesson(LearningListeningActivity.class)).setup();
        LearningListeningActivity listening = controller.get();
        // The first started activity must be the story, before any card is shown.
        Intent story = NaturalTestSupport.next(listening);
        assertEquals(StoryActivity.class.getName(), story.getComponent().getClassName());
        // The total of 5 is why the loop below walks cards 2 to 5.
        assertEquals("/5", ((TextView) listening.findViewById(R.id.tvTotal)).getText().toString());

        // back from the story, the first card shows
        controller.pause().resume();
        TestServer.waitFor(() -> find(listening, ListeningFragmentType1.class) != null);
        LinearLayout options = find(listening, ListeningFragmentType1.class).getView().findViewById(R.id.lnBoxSelect);
        // The three option rows hold the answers; firstText reaches the tappable text inside the
        // first row.
        assertEquals(3, options.getChildCount());
        TextView first = firstText(options.getChildAt(0));
        first.performClick();
        assertEquals("The menu.", first.getText().toString());
        // Simulated time moves past the 1000 ms clip before the feedback text and the bottom bar
        // are checked.
        TestServer.advance(1500);
        assertEquals(listening.getString(R.string.correct), ((TextView) listening.findViewById(R.id.tvMsg)).getText().toString());
        assertEquals(View.VISIBLE, listening.findViewById(R.id.rlBottom).getVisibility());

        // After card 5 is reached, one more Next tap leads off the last card, and the started
        // activity must be the finish screen.
        for (int card = 2; card <= 5; card++) next(listening, card);
        listening.findViewById(R.id.btnNext).performClick();
        assertEquals(LearningListeningFinishActivity.class.getName(), NaturalTestSupport.next(listening).getComponent().getClassName());
    }

    @Test
    public void spokenQuestionIsScoredOnTheDevice() {
        // Every speaking test here opens the screen with pronunciation_type 2.
        Intent intent = lesson(LearningSpeakingActivity.class).putExtra("pronunciation_type", 2);
        LearningSpeakingActivity speaking = Robolectric.buildActivity(LearningSpeakingActivity.class, intent).setup().get();
        // Speaking starts only once the mic view exists; say would otherwise click a missing view.
        TestServer.waitFor(() -> speaking.findViewById(R.id.rlMic) != null);

        say(speaking, "what does anna want to see");
        TestServer.advance(1500);
        assertEquals(View.VISIBLE, speaking.findViewById(R.id.rlBottom).getVisibility());
        // every word of the question heard: excellent
        assertEquals(speaking.getString(R.string.natural_pronunciation_title_3), ((TextView) speaking.findViewById(R.id.tvMsg)).getText().toString());

        // Same walk as the listening test: cards 2 to 5 via next, then one more Next tap, which
        // must start the speaking finish screen.
        for (int card = 2; card <= 5; card++) next(speaking, card);
        speaking.findViewById(R.id.btnNext).performClick();
        assertEquals(LearningSpeakingFinishActivity.class.getName(), NaturalTestSupport.next(speaking).getComponent().getClassName());
    }

    @Test
    public void previousCardShowsTheCardBefore() {
        ActivityController<LearningListeningActivity> controller = Robolectric.buildActivity(LearningListeningActivity.class, lesson(LearningListeningActivity.class)).setup();
        LearningListeningActivity listening = controller.get();
        NaturalTestSupport.next(listening);
        controller.pause().resume();
        // The card 2 and card 3 steps ensure the previous card has already been shown once. Prev
        // is tapped after a 1000 ms advance, so card 2 (token ex-202) must be back in rlContent.
        next(listening, 2);
        next(listening, 3);
        listening.findViewById(R.id.btnPrev).performClick();
        TestServer.advance(1000);
        assertEquals("2", ((TextView) listening.findViewById(R.id.tvCurrent)).getText().toString());
        assertEquals("ex-202", shown(listening).getToken());

        // The speaking screen is driven straight from setup, with no story intent taken first, and
        // must step back the same way.
        Intent intent = lesson(LearningSpeakingActivity.class).putExtra("pronunciation_type", 2);
        LearningSpeakingActivity speaking = Robolectric.buildActivity(LearningSpeakingActivity.class, intent).setup().get();
        next(speaking, 2);
        next(speaking, 3);
        speaking.findViewById(R.id.btnPrev).performClick();
        TestServer.advance(1000);
        assertEquals("ex-202", shown(speaking).getToken());
    }

    @Test
    public void answerTapLetsTheSoundButtonsPlayAgain() {
        LearningListeningActivity listening = firstListeningCard();
        VocaApplication app = (VocaApplication) listening.getApplication();
        // the answer sounds play by themselves half a second after the question (1 s) has been heard
        TestServer.advance(1600);
        // After 1600 ms, question and answer clips are playing. Tapping the option at index 1 must
        // clear the application's isPlaying flag.
        assertEquals(true, app.getIsPlaying());
        LinearLayout options = find(listening, ListeningFragmentType1.class).getView().findViewById(R.id.lnBoxSelect);
        firstText(options.getChildAt(1)).performClick();
        assertEquals(false, app.getIsPlaying());
    }

    @Test
    public void aRedrawnQuestionRowDoesNotStartItsClipAgainWhilePlaying() {
        LearningListeningActivity listening = firstListeningCard();
        VocaApplication app = (VocaApplication) listening.getApplication();
        // the question's clip plays as soon as its row is shown
        TestServer.waitFor(app::getIsPlaying);
        // The player in use is kept. Asking the adapter for row 0 with no convertView rebuilds
        // that row, and the same player instance must still be the global one afterwards.
        MediaPlayer playing = app.globalMediaPlayer;
        ListView conversation = find(listening, ListeningFragmentType1.class).getView().findViewById(R.id.lvConversation);
        conversation.getAdapter().getView(0, null, conversation);
        assertSame(playing, app.globalMediaPlayer);
    }

    @Test
    public void aRedrawnAnswerRowDoesNotPlayItsClipAgain() {
        LearningListeningActivity listening = firstListeningCard();
        LinearLayout options = find(listening, ListeningFragmentType1.class).getView().findViewById(R.id.lnBoxSelect);
        // The first option is tapped, which reveals the answer row whose clip is then redrawn.
        firstText(options.getChildAt(0)).performClick();
        // every clip (1 s) has played out
        TestServer.advance(3000);
        VocaApplication app = (VocaApplication) listening.getApplication();
        ListView conversation = find(listening, ListeningFragmentType1.class).getView().findViewById(R.id.lvConversation);
        // Row 1 is rebuilt after every clip has ended. The flag staying false shows that building
        // the row started no playback.
        conversation.getAdapter().getView(1, null, conversation);
        assertEquals(false, app.getIsPlaying());
    }

    @Test
    public void aRedrawnRevealedSpeakingRowDoesNotPlayItsClipAgain() {
        Intent intent = lesson(LearningSpeakingActivity.class).putExtra("pronunciation_type", 2);
        LearningSpeakingActivity speaking = Robolectric.buildActivity(LearningSpeakingActivity.class, intent).setup().get();
        // The fragment is awaited before speaking so that its conversation list exists for the
        // redraw below.
        TestServer.waitFor(() -> find(speaking, SpeakingFragment.class) != null);
        VocaApplication app = (VocaApplication) speaking.getApplication();
        say(speaking, "what does anna want to see");
        // the revealed question plays its clip (1 s) once
        TestServer.waitFor(app::getIsPlaying);
        // After the question's single 1000 ms clip, 1500 ms leaves nothing playing. Row 0 is then
        // rebuilt and must not restart it.
        TestServer.advance(1500);
        ListView conversation = find(speaking, SpeakingFragment.class).getView().findViewById(R.id.lvConversation);
        conversation.getAdapter().getView(0, null, conversation);
        assertEquals(false, app.getIsPlaying());
    }

    @Test
    public void spacedDashInTheQuestionDoesNotLowerTheScore() {
        Intent intent = lesson(LearningSpeakingActivity.class).putExtra("pronunciation_type", 2);
        LearningSpeakingActivity speaking = Robolectric.buildActivity(LearningSpeakingActivity.class, intent).setup().get();
        TestServer.waitFor(() -> find(speaking, SpeakingFragment.class) != null);
        // The question on the model in rlContent's arguments is replaced with one holding a spaced
        // dash. The heard phrase has no dash, yet the excellent title is expected.
        shown(speaking).setQuestion("Tea - please.");
        say(speaking, "tea please");
        TestServer.advance(1500);
        assertEquals(speaking.getString(R.string.natural_pronunciation_title_3), ((TextView) speaking.findViewById(R.id.tvMsg)).getText().toString());
    }

    @Test
    public void listeningNextAsksAgainForACardThatDidNotCome() {
        // The app's requests wait until the test runs them; the second card's gets no answer.
        List<Runnable> requests = TestServer.holdRequests();
        ActivityController<LearningListeningActivity> controller = Robolectric.buildActivity(LearningListeningActivity.class, lesson(LearningListeningActivity.class)).setup();
        LearningListeningActivity listening = controller.get();
        // The first held request is run by hand so the lesson and its story can start before the
        // card request that is made to fail.
        requests.remove(0).run();
        NaturalTestSupport.next(listening);
        controller.pause().resume();
        // The held list is passed so that the next queued request, the one for card 2, is the one
        // made to fail.
        TestServer.failNextRequest(requests);
        // Next asks again; tapped twice before the answer comes, the card is still added once.
        listening.findViewById(R.id.btnNext).performClick();
        listening.findViewById(R.id.btnNext).performClick();
        // runAll runs everything queued by the two taps. If card 2 were added twice, card 3 would
        // not be ex-203.
        TestServer.runAll(requests);

        next(listening, 2);
        next(listening, 3);
        TestServer.advance(1000);
        assertEquals("ex-203", shown(listening).getToken());
    }

    @Test
    public void speakingNextAsksAgainForACardThatDidNotCome() {
        // The app's requests wait until the test runs them; the second card's gets no answer.
        List<Runnable> requests = TestServer.holdRequests();
        Intent intent = lesson(LearningSpeakingActivity.class).putExtra("pronunciation_type", 2);
        LearningSpeakingActivity speaking = Robolectric.buildActivity(LearningSpeakingActivity.class, intent).setup().get();
        requests.remove(0).run();
        // Waits until the screen's follow-up request has been queued, so that failNextRequest has
        // a request to act on.
        TestServer.waitFor(() -> !requests.isEmpty());
        TestServer.failNextRequest(requests);
        // Next asks again; tapped twice before the answer comes, the card is still added once.
        speaking.findViewById(R.id.btnNext).performClick();
        speaking.findViewById(R.id.btnNext).performClick();
        TestServer.runAll(requests);

        next(speaking, 2);
        next(speaking, 3);
        TestServer.advance(1000);
        // Card 3 must hold ex-203, so the request retried by the double tap added card 2 exactly
        // once.
        assertEquals("ex-203", shown(speaking).getToken());
    }


    /**
     * Reads the exercise_model parcelable from the arguments of whatever fragment sits in
     * rlContent. If no fragment is there, the call throws, so callers advance time first.
     */
    static ListeningModel shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rlContent).getArguments().getParcelable("exercise_model");
    }

    /**
     * Depth-first search that returns the view itself if it is a TextView, otherwise the first
     * TextView among its children in order. Returns null when the subtree has none. Subclasses
     * such as Button also match.
     */
    static TextView firstText(View v) {
        if (v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = firstText(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
