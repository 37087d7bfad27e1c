/*
 * Opens a product introduction, waits for the product name from the server, and then follows a
 * "learning-now:" link in its web content through Pron.link. That link must start the first
 * lesson's introduction with the lesson and product links as extras. It must also mark the product
 * as learned in the user's server state.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Introduction.ProductIntroductionActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** A product's introduction; learning-now: starts the product and opens its first lesson. */
@RunWith(RobolectricTestRunner.class)
public class ProductIntroductionActivityTest {

    @Test
    public void learningNowOpensFirstLesson() throws Exception {
        Store.User u = Pron.signIn();
        ProductIntroductionActivity a = Pron.start(ProductIntroductionActivity.class,
                Pron.intent(ProductIntroductionActivity.class, "product_link", Pron.PRODUCT, "product_name", ""));
        TextView tvName = a.findViewById(R.id.tvName);
        TestServer.waitFor(() -> "IPA vowels".contentEquals(tvName.getText()));

        // Pron.link must return true for the "learning-now:" link in the content WebView.
        assertTrue(Pron.link(a.findViewById(R.id.wvContent), "learning-now:"));
        Intent next = Pron.next(a);

        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Pron.LESSON, next.getStringExtra("lesson_link"));
        assertEquals(Pron.PRODUCT, next.getStringExtra("product_link"));
        // Once learning has started, the server's "learned" map must hold true for the product.
        assertTrue(Pron.state(u).getJSONObject("learned").getBoolean(Pron.PRODUCT));
    }
}
