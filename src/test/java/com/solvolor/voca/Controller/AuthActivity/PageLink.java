package com.solvolor.voca.Controller.AuthActivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solvolor.voca.R;

import java.util.Collections;
import java.util.Map;

/** The account part's tests: a web page's link, handed to the screen's own WebViewClient. */
public final class PageLink {
    private PageLink() {}

    public static void follow(Activity screen, final String url) {
        WebView webView = screen.findViewById(R.id.wvContent);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
    }
}
