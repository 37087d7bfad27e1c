/*
 * Opens a lesson introduction with an empty lesson name and checks that the name shown and
 * forwarded comes from the server. After paging to the third page it presses learn and inspects
 * the extras of the theory intent.
 */
package com.solvolor.voca.Controller.Grammar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Theory.TheoryActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lesson's introduction names the lesson from the server, pages through, and leads to its theory. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void learnOpensTheLessonTheory() {
        Grammar.signIn();
        IntroductionActivity activity = Grammar.start(IntroductionActivity.class,
                Grammar.intent(IntroductionActivity.class, "product_link", Grammar.PRODUCT, "lesson_link", Grammar.LESSON2, "lesson_name", ""));
        TextView tvName = activity.findViewById(R.id.tvName);
        // The intent's name is empty, so Past simple can only come from the server's reply;
        // waiting on it also ensures the lesson has loaded.
        TestServer.waitFor(() -> tvName.getText().toString().equals("Past simple"));
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);

        // The pager was moved to index 2 just before, so learn is pressed from the third page.
        activity.findViewById(R.id.btnLearn).performClick();
        Intent theory = Grammar.next(activity);

        assertEquals(TheoryActivity.class.getName(), theory.getComponent().getClassName());
        assertEquals(Grammar.LESSON2, theory.getStringExtra("lesson_link"));
        // The forwarded name is the server's, not the empty one the screen received.
        assertEquals("Past simple", theory.getStringExtra("lesson_name"));
        assertEquals(Grammar.PRODUCT, theory.getStringExtra("product_link"));
    }
}
