package com.solvolor.voca.Controller.LearningActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.Store;

/** The signed-in demo user, the screens a test follows and the dialogs they open. */
final class VocaTestSupport {
    private VocaTestSupport() {}

    /** The demo user's word lists as the other parts seeded them, put back after each test. */
    private static String seededLists;

    /** Starts the server and keeps the seeded demo user signed in, as the app does after login. */
    static Store.User signIn() {
        ApiServer server = TestServer.start();
        Store.User u = server.store.byId("1");
        if (seededLists == null) {
            Object lists = u.data.get("community_lists");
            seededLists = lists == null ? "" : lists.toString();
        }
        restore();
        try {
            new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(),
                    new JSONObject().put("id", "1").put("login_token", "demo-token-1")
                            .put("first_name", "Demo").put("last_name", "User").toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return u;
    }

    /** Drops what the vocabulary tests left on the demo user and gives back its seeded lists. */
    static void restore() {
        Store.User u = TestServer.start().store.byId("1");
        u.data.remove("voca_screening");
        u.data.remove("voca_faults");
        try {
            if (seededLists == null || seededLists.isEmpty()) u.data.remove("community_lists");
            else u.data.put("community_lists", new JSONArray(seededLists));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The demo user's lists, as AccountApi keeps them. */
    static JSONArray lists(Store.User u) {
        Object lists = u.data.get("community_lists");
        if (!(lists instanceof JSONArray)) {
            lists = new JSONArray();
            u.data.put("community_lists", lists);
        }
        return (JSONArray) lists;
    }

    static Intent topic(Class<? extends Activity> screen, String topicId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("topic_id", topicId);
    }

    /** Waits for the screen to start the next one and brings that one up. */
    static <T extends Activity> T follow(Activity from, Class<T> next) {
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(next.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** The latest dialog shown that holds a view of that id. */
    static Dialog dialogWith(int id) {
        TestServer.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(id) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void click(View v) {
        if (!v.performClick()) throw new AssertionError("nothing listens to " + v);
    }

    /** Lays the list out on a phone-sized screen so its rows exist. */
    static void layOut(ListView lv) {
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
    }

    /** Taps a list row as the user does. */
    static void tapRow(ListView lv, int position) {
        layOut(lv);
        lv.performItemClick(lv.getChildAt(position), position, lv.getItemIdAtPosition(position));
    }
}
