package com.solvolor.voca.Controller.Natural;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubserver.ApiServer;
import stubserver.Store;

/** A signed-in user of their own, the page's part of a WebView, and the server's answers for setting up a user's progress. */
public final class NaturalTestSupport {
    private static int users = 0;

    private NaturalTestSupport() {}

    /** A new account on the server replacement, signed in on the device as the app stores it after sign-in. */
    public static Store.User signIn() {
        ApiServer server = TestServer.start();
        Store.User u = server.store.addUser("natural" + (++users) + "-" + System.nanoTime() + "@wordapp.example", "123456");
        u.firstName = "Lan";
        u.lastName = "Tran" + users;
        try {
            new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), server.store.userInfo(u).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    /** Hands the page's link to the screen's own WebViewClient, as a tap on the page would. */
    public static boolean link(WebView webView, final String url) {
        return TestServer.link(webView, url);
    }

    /** Waits for the screen to start another and returns its intent. */
    public static Intent next(Activity activity) {
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A form POST to the server replacement as the user, as the app sends it (for a user's earlier progress). */
    public static JSONObject post(Store.User u, String path, String... params) {
        return TestServer.post(u, path, params);
    }

    /** Takes the user's vocabulary test of the lesson through the server, answering the first `right` questions right. */
    public static void passVocabularyTest(Store.User u, String lesson, int right) throws Exception {
        JSONObject q = new JSONObject(post(u, "natural-english/get-testing", "lesson_link", lesson, "lesson_step", "1").getString("testing_data"));
        for (int i = 0; ; i++) {
            String answer = q.getInt("testing_type") == 2 ? (i < right ? q.getString("word") : "wrong")
                    : String.valueOf(i < right ? option(q, q.getString("word")) : 99);
            JSONObject o = post(u, "natural-english/check-answer", "lesson_link", lesson, "lesson_step", "1",
                    "testing_token", q.getString("token"), "user_answer", answer, "time", "3");
            if (o.getString("testing_data").equals("[]")) break;
            q = new JSONObject(o.getString("testing_data"));
        }
        post(u, "natural-english/testing", "lesson_link", lesson, "lesson_step", "1");
    }

    /** Takes the user's listening test of the first lesson through the server, answering every question right but the one of that id. */
    public static void passListeningTest(Store.User u, int wrongId) throws Exception {
        Map<Integer, String> right = new java.util.HashMap<>();
        right.put(201, "The menu.");
        right.put(202, "The waiter.");
        right.put(203, "A cup of tea.");
        right.put(204, "The bill.");
        right.put(205, "Can I see the menu");
        JSONObject q = new JSONObject(post(u, "natural-english/get-testing", "lesson_link", "at-the-cafe", "lesson_step", "2").getString("testing_data"));
        while (true) {
            JSONObject o = post(u, "natural-english/check-answer", "lesson_link", "at-the-cafe", "lesson_step", "1",
                    "testing_token", q.getString("token"), "user_answer", q.getInt("id") == wrongId ? "No idea." : right.get(q.getInt("id")), "time", "4");
            if (o.getString("testing_data").equals("[]")) break;
            q = new JSONObject(o.getString("testing_data"));
        }
        post(u, "natural-english/testing", "lesson_link", "at-the-cafe", "lesson_step", "2");
    }

    /** The 1-based place of a word among a question's options. */
    public static int option(JSONObject q, String word) throws Exception {
        org.json.JSONArray options = new org.json.JSONArray(q.getString("answer"));
        for (int i = 0; i < options.length(); i++) if (options.getString(i).equals(word)) return i + 1;
        return 0;
    }
}
