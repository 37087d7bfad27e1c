package com.solvolor.voca;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solvolor.voca.HelperFunctions.HelperFunction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import stubserver.ApiServer;
import stubserver.Store;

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

    /** A form POST to the server replacement as the app sends it (name, value, …), read as JSON: a learner's earlier steps. */
    public static JSONObject post(String path, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(start().baseUrl() + "api/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The same POST as the given user. */
    public static JSONObject post(Store.User u, String path, String... params) {
        String[] all = new String[params.length + 4];
        all[0] = "user_id";
        all[1] = u.id;
        all[2] = "login_token";
        all[3] = u.loginToken;
        System.arraycopy(params, 0, all, 4, params.length);
        return post(path, all);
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

    /** Holds the app's background requests until the test runs them. */
    public static List<Runnable> holdRequests() {
        List<Runnable> requests = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(requests::add);
        return requests;
    }

    /** Runs the first held request with the server out of reach. */
    public static void failNextRequest(List<Runnable> requests) {
        System.setProperty("voca.api", "http://127.0.0.1:1/");
        try {
            requests.remove(0).run();
        } finally {
            start();
        }
    }

    /** Runs the held requests and lets later ones run at once again. */
    public static void runAll(List<Runnable> requests) {
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        while (!requests.isEmpty()) requests.remove(0).run();
    }
}
