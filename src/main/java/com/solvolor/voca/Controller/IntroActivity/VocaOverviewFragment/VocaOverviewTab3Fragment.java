/*
 * Shows one tab of an overview screen. It reads a "js_info" string from the fragment's arguments
 * and looks up a web view and a video container, leaving the container's visibility as the layout
 * sets it.
 */
package com.solvolor.voca.Controller.IntroActivity.VocaOverviewFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class VocaOverviewTab3Fragment extends BaseFragment {
    WebView wvContent ;
    LinearLayout lnVideo;
    private static final String YOUTUBE_APP_KEY = "YOUR_YOUTUBE_API_KEY";
    String jsInfo;
    YouTubePlayerSupportFragment youTubePlayerFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voca_overview_tab3_fragment, container, false);
        // The fragment needs an arguments Bundle before its view is created, since getArguments()
        // returns null otherwise. A missing "js_info" key gives an empty string rather than null.
        jsInfo = getArguments().getString("js_info","");
        addControls(view);
        return view;
    }

    private void addControls(View view) {
        wvContent = view.findViewById(R.id.wvContent);
        lnVideo = view.findViewById(R.id.lnVideoPlayer);
    }
}
