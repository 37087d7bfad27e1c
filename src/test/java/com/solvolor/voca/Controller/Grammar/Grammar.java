package com.solvolor.voca.Controller.Grammar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;
import stubserver.Store;

/** The grammar tests' shared steps: a fresh signed-in learner, earlier steps, the page's links. */
final class Grammar {
    static final String PRODUCT = "english-tenses";
    static final String LESSON1 = "present-simple";
    static final String LESSON2 = "past-simple";
    static final String LESSON3 = "future-simple";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private Grammar() {}

    /** A new account on the server replacement, stored in the prefs as the app does after sign-in. */
    static Store.User signIn() {
        ApiServer s = TestServer.start();
        Store.User u;
        synchronized (s.store) {
            u = s.store.addUser("grammar" + COUNT.incrementAndGet() + "-" + System.nanoTime() + "@wordapp.example", "123456");
        }
        u.firstName = "Learner";
        u.lastName = "G" + COUNT.get();
        try {
            new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), s.store.userInfo(u).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    /** A request to the server replacement as the learner, for steps done earlier on other screens. */
    static JSONObject post(Store.User u, String path, String... keyValues) {
        return TestServer.post(u, path, keyValues);
    }

    /** The learner starts the product (the intro page's learning-now:). */
    static void learn(Store.User u) {
        learn(u, PRODUCT);
    }

    static void learn(Store.User u, String product) {
        post(u, "grammar/product-learning", "product_link", product);
    }

    /** The learner takes a lesson's test with the given answers, one per item in order. */
    static void takeTest(Store.User u, String lesson, String... answers) {
        post(u, "grammar/testing", "lesson_link", lesson);
        for (int i = 0; i < answers.length; i++) {
            post(u, "grammar/testing/answer", "lesson_link", lesson, "answer_token", lesson + ".q." + i,
                    "user_answer", answers[i], "answer_time", "15");
        }
        post(u, "grammar/testing/finish", "lesson_link", lesson);
    }

    /** What the server keeps for the learner in this part. */
    static JSONObject state(Store.User u) {
        return (JSONObject) u.data.get("grammar");
    }

    static Intent intent(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    /** The extras a lesson screen gets from the product screen, outside a study path. */
    static Intent lesson(Class<?> cls, String lesson) {
        return intent(cls, "product_link", PRODUCT, "lesson_link", lesson, "lesson_name", "",
                "sp_course_link", "", "sp_part_link", "", "sp_system_type", "");
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the screen to start another and returns its intent. */
    static Intent next(Activity a) {
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Like next, letting the screen's timers run meanwhile. */
    static Intent nextAfterTimers(Activity a) {
        TestServer.waitFor(() -> {
            TestServer.advance(200);
            return shadowOf(a).peekNextStartedActivity() != null;
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** Hands the page's link to the screen's WebViewClient, as the page would. */
    static boolean link(WebView wv, String url) {
        return TestServer.link(wv, url);
    }

    /** The first TextView under root showing exactly text, or null. */
    static TextView textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = textView(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
