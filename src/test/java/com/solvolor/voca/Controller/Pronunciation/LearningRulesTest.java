/*
 * Covers rules shared by the learning screens, with each test starting from a fresh sign-in. The
 * cases are leaving a lesson while offline, the product introduction's Learn and Close buttons,
 * going back an item, the can't-speak switch, and a sign-in the server refuses. The exercise
 * helper serves two tests and is called twice in the can't-speak test, so it must end on item 2
 * whichever form that item takes. Media playback gets a fixed duration before each test.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.solvolor.voca.Controller.IntroActivity.IntroActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.Store;

/** The learning screens' own rules: leaving, going back a card, not speaking, a refused sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LearningRulesTest {

    @Before
    public void setUp() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Starts the lesson's exercise, waits for item 1's "ship" option, and taps Next until the
     * counter reads 2. It returns once item 2 shows either the can't-speak link or the written
     * answer field, because which one appears depends on whether speaking has been turned off.
     */
    static ExerciseActivity exercise() {
        ExerciseActivity a = Pron.start(ExerciseActivity.class, Pron.intent(ExerciseActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        TestServer.waitFor(() -> Pron.option(a, "ship") != null);
        TextView tvCurrent = a.findViewById(R.id.tvCurrent);
        TestServer.waitFor(() -> {
            a.findViewById(R.id.btnNext).performClick();
            return "2".contentEquals(tvCurrent.getText());
        });
        TestServer.waitFor(() -> a.findViewById(R.id.tvCantSpeak) != null || a.findViewById(R.id.edtAnswer) != null);
        return a;
    }

    @Test
    public void leavingALessonOfflineReturnsToItsProduct() {
        Pron.signIn();
        // With no active network info, the app sees no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        IntroductionActivity a = Pron.start(IntroductionActivity.class, Pron.intent(IntroductionActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        a.findViewById(R.id.rlClose).performClick();
        // Tapping close opens a dialog, and its exit label confirms leaving.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvExit).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductLearningActivity.class.getName(), back.getComponent().getClassName());
        // Leaving returns to the product screen for the lesson's own product link.
        assertEquals(Pron.PRODUCT, back.getStringExtra("product_link"));
    }

    @Test
    public void productIntroductionLearnAndCloseButtons() {
        Store.User u = Pron.signIn();
        ProductIntroductionActivity a = Pron.start(ProductIntroductionActivity.class,
                Pron.intent(ProductIntroductionActivity.class, "product_link", Pron.PRODUCT, "product_name", ""));
        a.findViewById(R.id.btnLearn).performClick();
        assertEquals(IntroductionActivity.class.getName(), Pron.next(a).getComponent().getClassName());
        ProductIntroductionActivity b = Pron.start(ProductIntroductionActivity.class,
                Pron.intent(ProductIntroductionActivity.class, "product_link", Pron.PRODUCT, "product_name", ""));
        b.findViewById(R.id.rlClose).performClick();
        // Close only has to finish this screen.
        assertEquals(true, b.isFinishing());
    }

    @Test
    public void prevShowsThePreviousItem() {
        Pron.signIn();
        ExerciseActivity a = exercise();
        // On item 2 the first item's option is gone; Prev must bring it back and set the counter
        // to 1.
        assertNull(Pron.option(a, "ship"));
        a.findViewById(R.id.btnPrev).performClick();
        TestServer.waitFor(() -> Pron.option(a, "ship") != null);
        assertEquals("1", ((TextView) a.findViewById(R.id.tvCurrent)).getText().toString());
    }

    @Test
    public void cantSpeakTurnsSpeakingIntoWritingForAnHour() {
        Pron.signIn();
        ExerciseActivity a = exercise();
        a.findViewById(R.id.tvCantSpeak).performClick();
        // Can't-speak starts another screen. Reopening the exercise afterwards must show the
        // writing field in place of the link.
        assertNotNull(Pron.next(a));

        ExerciseActivity again = exercise();
        assertNull(again.findViewById(R.id.tvCantSpeak));
        assertNotNull(again.findViewById(R.id.edtAnswer));
    }

    @Test
    public void refusedSignInGoesBackToTheIntro() {
        Store.User u = Pron.signIn();
        // The stored user keeps its real id but gets a token the server will not accept, so the
        // product screen's request is refused.
        new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(),
                "{\"id\":\"" + u.id + "\",\"login_token\":\"stale-token\",\"first_name\":\"A\",\"last_name\":\"B\"}");
        ProductLearningActivity a = Pron.start(ProductLearningActivity.class,
                Pron.intent(ProductLearningActivity.class, "product_link", Pron.PRODUCT, "product_name", ""));
        assertEquals(IntroActivity.class.getName(), Pron.next(a).getComponent().getClassName());
        // After the refusal, the stored login token is cleared to an empty string.
        assertEquals("", new HelperFunction().getDataUserInfo(a).get("login_token"));
    }
}
