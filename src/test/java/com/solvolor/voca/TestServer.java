package com.solvolor.voca;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solvolor.voca.HelperFunctions.HelperFunction;

import org.robolectric.RuntimeEnvironment;


import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** Starts one server replacement per test run and points the app at it; waits for replies. */
public final class TestServer {
    private static ApiServer server;

    private TestServer() {}

    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // a test class with its own @Config runs in another sandbox, with its own server: point the app at this one
        System.setProperty("voca.api", server.baseUrl());
        return server;
    }

    /** Stores the session of a seeded user (by id) as the app does after signing in. */
    public static void signIn(String userId) {
        try {
            String userInfo = start().store.userInfo(start().store.byId(userId)).toString();
            new HelperFunction().storeDataUserInfo(RuntimeEnvironment.getApplication(), userInfo);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a page's link to the WebView's own client, as the page does when it is tapped. */
    public static boolean link(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs delayed posts (timers, CountDownTimer ticks) due within the given milliseconds. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }
}
