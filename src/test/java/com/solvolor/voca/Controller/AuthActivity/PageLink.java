package com.solvolor.voca.Controller.AuthActivity;

import android.app.Activity;

import com.solvolor.voca.R;
import com.solvolor.voca.TestServer;

/** The account part's tests: a web page's link, handed to the screen's own WebViewClient. */
public final class PageLink {
    private PageLink() {}

    public static void follow(Activity screen, final String url) {
        TestServer.link(screen.findViewById(R.id.wvContent), url);
    }
}
