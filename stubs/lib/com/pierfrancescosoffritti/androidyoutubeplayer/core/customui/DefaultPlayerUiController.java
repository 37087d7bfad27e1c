/*
 * Stand-in for the android-youtube-player custom-ui module's DefaultPlayerUiController, which no
 * registry here serves: a plain controls bar over the player view, written from the app's calls.
 */
package com.pierfrancescosoffritti.androidyoutubeplayer.core.customui;

import android.view.View;
import android.widget.LinearLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class DefaultPlayerUiController {
    private final LinearLayout rootView;
    private final YouTubePlayer youTubePlayer;
    private boolean fullscreenButton = true, youTubeButton = true, currentTime = true, duration = true,
            seekBar = true;

    public DefaultPlayerUiController(YouTubePlayerView youTubePlayerView, YouTubePlayer youTubePlayer) {
        // The root view is an empty LinearLayout here, and the show* calls only store flags that
        // nothing reads, unlike the library, whose controller inflates a bar of controls and shows
        // or hides them.
        this.rootView = new LinearLayout(youTubePlayerView.getContext());
        this.youTubePlayer = youTubePlayer;
    }

    public View getRootView() {
        return rootView;
    }

    public DefaultPlayerUiController showFullscreenButton(boolean show) {
        fullscreenButton = show;
        return this;
    }

    public DefaultPlayerUiController showYouTubeButton(boolean show) {
        youTubeButton = show;
        return this;
    }

    public DefaultPlayerUiController showCurrentTime(boolean show) {
        currentTime = show;
        return this;
    }

    public DefaultPlayerUiController showSeekBar(boolean show) {
        seekBar = show;
        return this;
    }

    public DefaultPlayerUiController showDuration(boolean show) {
        duration = show;
        return this;
    }
}
