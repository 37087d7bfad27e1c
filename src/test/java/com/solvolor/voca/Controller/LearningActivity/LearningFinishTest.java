/*
 * Tests the screens that come after learning. A LearningFinishActivity built straight from an
 * intent leads, through Learn, to the method dialog and the word picker, and through Test to
 * TestingActivity while it finishes. A LearningStoryActivity reached from a guess card's story
 * button is also checked: its play button switches the icon to pause, its second tab adds a
 * fragment, and its test button passes the topic id on.
 */
package com.solvolor.voca.Controller.LearningActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningFinishActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The finish screen and the topic's story lead to learning again or to the test. */
@RunWith(RobolectricTestRunner.class)
public class LearningFinishTest {

    @Before
    public void setUp() {
        // Each test starts from a signed-in user.
        VocaTestSupport.signIn();
        // Every media source reports a 1000 ms duration and prepares at once, so the story's music
        // can start.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void finishLeadsToLearningAgainOrTheTest() {
        // The finish screen is built directly with its extras: topic 1, learning_type 2 as an int,
        // the topic name and a vocabulary_id.
        Intent done = VocaTestSupport.topic(LearningFinishActivity.class, "1").putExtra("learning_type", 2)
                .putExtra("topic_name", "In the kitchen").putExtra("vocabulary_id", "10");
        LearningFinishActivity finish = Robolectric.buildActivity(LearningFinishActivity.class, done).setup().get();
        VocaTestSupport.click(finish.findViewById(R.id.btnLearn));
        // Choosing guess in the method dialog opens the word picker.
        VocaTestSupport.click(VocaTestSupport.dialogWith(R.id.btnGuess).findViewById(R.id.btnGuess));
        // The picker lists all six words of topic 1.
        assertEquals(6, ((ListView) VocaTestSupport.dialogWith(R.id.lvWords).findViewById(R.id.lvWords)).getAdapter().getCount());

        VocaTestSupport.click(finish.findViewById(R.id.btnTest));
        Intent test = shadowOf(finish).getNextStartedActivity();
        assertEquals(TestingActivity.class.getName(), test.getComponent().getClassName());
        // The test screen receives the finished topic's id as topic_id.
        assertEquals("1", test.getStringExtra("topic_id"));
        // Going to the test also finishes the finish screen.
        assertTrue(finish.isFinishing());
    }

    @Test
    public void storyPlaysItsMusicAndShowsTheTranscript() {
        LearningGuessActivity guess = Robolectric.buildActivity(LearningGuessActivity.class,
                VocaTestSupport.topic(LearningGuessActivity.class, "1").putExtra("list_word", "1001")).setup().get();
        // "/1" shows the card has loaded before the story button is tapped.
        TestServer.waitFor(() -> "/1".equals(((TextView) guess.findViewById(R.id.tvTotal)).getText().toString()));
        VocaTestSupport.click(guess.findViewById(R.id.rlStory));
        LearningStoryActivity story = VocaTestSupport.follow(guess, LearningStoryActivity.class);
        assertEquals("In the kitchen", ((TextView) story.findViewById(R.id.tvName)).getText().toString());

        VocaTestSupport.click(story.findViewById(R.id.rlPlay));
        ImageView play = story.findViewById(R.id.imgPlay);
        // getCreatedFromResId reports the drawable's source resource, showing the play icon
        // switched to pause once playback began.
        assertEquals(R.drawable.icon_pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        TabLayout tabs = story.findViewById(R.id.tabStory);
        tabs.getTabAt(1).select();
        // The fragment for the second tab is added only after it is selected, so the count is
        // polled until it reaches 2.
        TestServer.waitFor(() -> story.getSupportFragmentManager().getFragments().size() == 2);

        VocaTestSupport.click(story.findViewById(R.id.btnTest));
        // The story's test button passes topic id "1" in its intent.
        assertEquals("1", shadowOf(story).getNextStartedActivity().getStringExtra("topic_id"));
    }
}
