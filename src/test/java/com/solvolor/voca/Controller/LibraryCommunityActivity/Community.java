package com.solvolor.voca.Controller.LibraryCommunityActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.ApiServer;

/** The signed-in demo user with fresh community lists, and small waits the community tests share. */
final class Community {
    static ApiServer server;

    private Community() {}

    /** Starts the server, signs in the demo user (id 1) and gives them the given lists. */
    static void signIn(String listsJson) throws Exception {
        server = TestServer.start();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), new JSONObject()
                .put("id", "1").put("login_token", "demo-token-1")
                .put("first_name", "Demo").put("last_name", "User").toString());
        server.store.byId("1").data.put("community_lists", new JSONArray(listsJson));
    }

    /** Two lists: "Travel words" (101, full at 4 words) and "Kitchen" (102, 2 of 6). */
    static final String TWO_LISTS = "[{id:'101',name:'Travel words',limit:4,words:['9001','9002','9003','9004']},"
            + "{id:'102',name:'Kitchen',limit:6,words:['9101','9102']}]";

    /** Posts a form to the server replacement as the demo user, as the app does, and reads the JSON answer. */
    static JSONObject post(String path, String... params) throws Exception {
        return TestServer.post(server.store.byId("1"), path, params);
    }

    static JSONObject list(String id) throws Exception {
        JSONArray a = (JSONArray) server.store.byId("1").data.get("community_lists");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
        return null;
    }

    static Intent product(Class<?> screen, String productId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("product_id", productId);
    }

    static <T extends Activity> T open(Class<T> screen, String productId) {
        return Robolectric.buildActivity(screen, product(screen, productId)).setup().get();
    }

    /** Waits for the screen to start another and returns that intent. */
    static Intent next(Activity a) {
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for a dialog newer than the given one to show. */
    static Dialog dialogAfter(Dialog previous) {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
