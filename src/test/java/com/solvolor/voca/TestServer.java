package com.solvolor.voca;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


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
            System.setProperty("voca.api", server.baseUrl());
        }
        return server;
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
