package com.solvolor.voca.Controller.Sentence;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.Store;

/** What the sentence tests share: a fresh signed-in learner, the server's calls, finding views. */
final class SentenceTests {
    private static final AtomicInteger COUNT = new AtomicInteger();

    private SentenceTests() {}

    /** Registers a new learner through the server and stores the session as the app does after sign-in. */
    static Store.User freshUser() {
        String email = "sentence" + COUNT.incrementAndGet() + "-" + System.nanoTime() + "@wordapp.example";
        JSONObject o = post("register", "name", "Hoa Nguyen", "email", email, "phone_number", "", "password", "123456");
        try {
            String userInfo = o.getString("user_info");
            new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), userInfo);
            return TestServer.start().store.byId(new JSONObject(userInfo).getString("id"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A form POST to the server as the app sends it, for a learner's earlier steps. */
    static JSONObject post(String path, String... params) {
        return TestServer.post(path, params);
    }

    /** The same POST as the given learner. */
    static JSONObject post(Store.User u, String path, String... params) {
        return TestServer.post(u, path, params);
    }

    /** The first fragment of that class shown in the activity, searching child fragments too; null if none. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.isAdded() && !f.isRemoving()) return type.cast(f);
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** Taps the answer button with that text in a choice question's box of answers. */
    static void choose(View root, String text) {
        TextView tv = findText(root.findViewById(R.id.lnBoxSelect), text);
        if (tv == null) throw new AssertionError("no answer " + text);
        tv.performClick();
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView tv = findText(((ViewGroup) v).getChildAt(i), text);
                if (tv != null) return tv;
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
