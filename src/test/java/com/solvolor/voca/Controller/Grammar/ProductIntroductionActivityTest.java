/*
 * Covers both ways out of a product introduction. For a learner who has not started the product,
 * the learning-now: link handed to the page's WebView client opens the first lesson's introduction
 * and records the product on the server. A learner already started by Grammar.learn is sent
 * straight on to product learning and the introduction closes.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** A product's introduction; its page's learning-now: link starts the product at its first lesson. */
@RunWith(RobolectricTestRunner.class)
public class ProductIntroductionActivityTest {
    Store.User user;

    @Before
    public void setUp() {
        user = Grammar.signIn();
    }

    /**
     * product_name is empty, so both the shown name and any forwarded name must come from the
     * server.
     */
    private ProductIntroductionActivity open() {
        return Grammar.start(ProductIntroductionActivity.class,
                Grammar.intent(ProductIntroductionActivity.class, "product_link", Grammar.PRODUCT, "product_name", ""));
    }

    @Test
    public void learningNowOpensTheFirstLessonIntroduction() throws Exception {
        ProductIntroductionActivity activity = open();
        TextView tvName = activity.findViewById(R.id.tvName);
        // Waiting for the server's name ensures the product has loaded before the link is
        // followed.
        TestServer.waitFor(() -> tvName.getText().toString().equals("English tenses"));

        Grammar.link((WebView) activity.findViewById(R.id.wvContent), "learning-now:");
        Intent intro = Grammar.next(activity);

        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(Grammar.LESSON1, intro.getStringExtra("lesson_link"));
        assertEquals(Grammar.PRODUCT, intro.getStringExtra("product_link"));
        // Following the link also posted to the server, which now lists the product under this
        // learner's products.
        assertTrue(Grammar.state(user).getJSONObject("products").has(Grammar.PRODUCT));
    }

    @Test
    public void aLearnedProductGoesStraightToLearning() {
        // Starting the product on the server before the screen opens is what makes it skip the
        // introduction.
        Grammar.learn(user);
        ProductIntroductionActivity activity = open();

        Intent next = Grammar.next(activity);

        assertEquals(ProductLearningActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("English tenses", next.getStringExtra("product_name"));
        // The introduction finishes itself, so back does not return to it.
        assertTrue(activity.isFinishing());
    }
}
