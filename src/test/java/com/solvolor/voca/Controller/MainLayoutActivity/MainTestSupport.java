package com.solvolor.voca.Controller.MainLayoutActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.TestServer;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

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
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(link));
    }

    public static WebResourceRequest request(String link) {
        Uri uri = Uri.parse(link);
        return new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    /** The next screen the activity started, or null. */
    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}
