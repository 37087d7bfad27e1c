package com.solvolor.voca.Controller.Pronunciation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ApiServer;
import stubserver.Store;

/** The pronunciation tests' shared steps: a fresh signed-in learner, the page's links, finding views. */
final class Pron {
    static final String PRODUCT = "ipa-vowels";
    static final String LESSON = "long-ee-short-i";
    static final String LESSON_NAME = "/iː/ and /ɪ/";
    private static final AtomicInteger COUNT = new AtomicInteger();

    private Pron() {}

    /** A new account on the server replacement, stored in the prefs as the app does after sign-in. */
    static Store.User signIn() {
        ApiServer s = TestServer.start();
        Store.User u;
        synchronized (s.store) {
            u = s.store.addUser("pron" + COUNT.incrementAndGet() + "-" + System.nanoTime() + "@wordapp.example", "123456");
        }
        u.firstName = "Learner";
        u.lastName = String.valueOf(COUNT.get());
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
        post(u, "pronunciation/product-learning/" + PRODUCT, "product_link", PRODUCT);
    }

    /** The learner takes the first lesson's test, answering the given items right. */
    static void takeTest(Store.User u, boolean firstRight, boolean secondRight) {
        post(u, "pronunciation/learning/testing/list/" + LESSON, "lesson_link", LESSON);
        post(u, "pronunciation/learning/testing/check/" + LESSON, "lesson_link", LESSON,
                "token", LESSON + "-x-0", "user_answer", firstRight ? "1_0_1" : "1_1_0", "time", "12");
        post(u, "pronunciation/learning/testing/check/" + LESSON, "lesson_link", LESSON,
                "token", LESSON + "-x-1", "user_answer", secondRight ? "2" : "1", "time", "10");
        post(u, "pronunciation/learning/testing/edit/" + LESSON, "lesson_link", LESSON);
    }

    /** What the server keeps for the learner in this part. */
    static JSONObject state(Store.User u) {
        return (JSONObject) u.data.get("pronunciation");
    }

    static Intent intent(Class<?> cls, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int k = 0; k + 1 < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the screen to start another and returns its intent. */
    static Intent next(Activity a) {
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Hands the page's link to the screen's WebViewClient, as the page would. */
    static boolean link(WebView wv, String url) {
        return TestServer.link(wv, url);
    }

    /** The first view under root (depth first) whose text is exactly the given one, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = text(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView text(Activity a, String text) {
        return text(a.getWindow().getDecorView(), text);
    }

    /** The first answer option (a TextView the user can tap) under root with the given text, or null. */
    static TextView option(View root, String text) {
        if (root instanceof TextView && root.hasOnClickListeners() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = option(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView option(Activity a, String text) {
        return option(a.getWindow().getDecorView(), text);
    }

    /**
     * Swipes the intro pager under root to page 2 and checks that page 2's dot alone is marked as
     * onPageSelected marks it (blue_circle dot in a blue_light_circle ring). An lnIndicator with
     * fewer dots than pages throws in onPageSelected.
     */
    static void swipeToPage2(View root) {
        ViewPager viewPager = root.findViewById(R.id.viewPager);
        ViewGroup lnIndicator = root.findViewById(R.id.lnIndicator);
        viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, viewPager.getCurrentItem());
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            ViewGroup ring = (ViewGroup) lnIndicator.getChildAt(i);
            int dot = shadowOf(ring.getChildAt(0).getBackground()).getCreatedFromResId();
            assertEquals(i == 1 ? R.drawable.blue_circle : R.drawable.blue_light_circle, dot);
        }
        assertEquals(R.drawable.blue_light_circle, shadowOf(lnIndicator.getChildAt(1).getBackground()).getCreatedFromResId());
    }

    /** The first view under root (depth first) of the given class, or null. */
    static View first(View root, Class<?> cls) {
        if (cls.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = first(((ViewGroup) root).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }
}
