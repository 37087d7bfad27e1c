/*
 * Opens a lesson's introduction for a user readied by Pron.learn and waits until the lesson name
 * is shown. It then checks that the server has marked the lesson status 3. After the intro is
 * swiped to its second page, Learn must start TheoryActivity with the same lesson and product
 * links.
 */
package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Theory.TheoryActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

/** A lesson's introduction, then on to its theory. */
@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void introductionLeadsToTheory() throws Exception {
        Store.User u = Pron.signIn();
        Pron.learn(u);
        IntroductionActivity a = Pron.start(IntroductionActivity.class, Pron.intent(IntroductionActivity.class,
                "lesson_link", Pron.LESSON, "lesson_name", "", "product_link", Pron.PRODUCT));
        TextView tvName = a.findViewById(R.id.tvName);
        TestServer.waitFor(() -> Pron.LESSON_NAME.contentEquals(tvName.getText()));
        // Loading the introduction is already enough for the server to hold status 3 for the
        // lesson.
        assertEquals(3, Pron.state(u).getJSONObject("status").getInt(Pron.LESSON));
        // Learn is tapped only after the swipe; Pron.swipeToPage2 is given the window's whole view
        // tree.
        Pron.swipeToPage2(a.getWindow().getDecorView());

        a.findViewById(R.id.btnLearn).performClick();
        Intent next = Pron.next(a);
        assertEquals(TheoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Pron.LESSON, next.getStringExtra("lesson_link"));
        assertEquals(Pron.PRODUCT, next.getStringExtra("product_link"));
    }
}
