/*
 * Signs in a new user on the stub server before each test, then checks two error paths of the
 * course screens. One test gives the server's record a new token that no longer matches the token
 * stored on the device, and expects the product introduction to move to a screen outside the
 * Natural package. The other flags the user on the server and waits for a dialog on the flashcard
 * screen.
 */
package com.solvolor.voca.Controller.Natural;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.LearningVocabularyActivity;
import com.solvolor.voca.Controller.Natural.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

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
    /**
     * Kept so each test can change the server's record of the signed-in user after the device has
     * stored that user's info.
     */
    Store.User user;

    @Before
    public void setUp() {
        TestServer.start();
        user = NaturalTestSupport.signIn();
    }

    @Test
    public void expiredSessionSendsTheProductPageToSignIn() {
        new HelperFunction().storeDataString(RuntimeEnvironment.getApplication(), "login_status", "4");
        // The device keeps the token it stored at sign-in, so a new unique value on the server
        // makes the stored token stale.
        user.loginToken = "replaced-" + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductIntroductionActivity.class).putExtra("product_link", "daily-english");
        ProductIntroductionActivity intro = Robolectric.buildActivity(ProductIntroductionActivity.class, intent).setup().get();
        Intent next = NaturalTestSupport.next(intro);
        // Only the package of the started screen is checked, so any screen outside Natural counts
        // as the way out of the course.
        assertFalse(next.getComponent().getClassName().contains("Natural"));
    }

    @Test
    public void aFlaggedUserIsAskedForTheCaptchaOnTheFlashcards() {
        user.robot = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LearningVocabularyActivity.class)
                .putExtra("lesson_link", "at-the-cafe").putExtra("list_words", "");
        Robolectric.buildActivity(LearningVocabularyActivity.class, intent).setup();
        // The test rests on this wait; it has no assertion of its own.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
