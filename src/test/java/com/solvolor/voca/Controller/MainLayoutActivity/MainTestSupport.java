package com.solvolor.voca.Controller.MainLayoutActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** The main part's test helpers: a signed-in user and a page link handed to a screen's WebView. */
public final class MainTestSupport {
    private MainTestSupport() {}

    /** Stores the seeded user's user_info as the app does after sign-in. */
    public static void signIn(String userId) {
        ApiServer server = TestServer.start();
        try {
            new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(),
                    server.store.userInfo(server.store.byId(userId)).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        new HelperFunction().storeDataString(RuntimeEnvironment.getApplication(), "login_status", "4");
    }

    /** The page's part: the link as the WebView hands it to the screen's own client. */
    public static boolean click(WebView webView, String link) {
        return TestServer.link(webView, link);
    }

    /** The next screen the activity started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}
