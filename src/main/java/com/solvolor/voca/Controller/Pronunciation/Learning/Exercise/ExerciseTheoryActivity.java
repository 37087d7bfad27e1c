/*
 * Shows a theory screen made of an optional video and an HTML summary, both passed in as intent
 * extras. onCreate reads the extras, and addControls binds the views and gives the player a
 * reduced control set. getLearningData then either cues the video or hides the player, and renders
 * the summary in the WebView. addEvents makes both the close area and the continue button finish
 * the activity with a zoom-out animation. The player object only becomes available once the
 * library reports it ready, so it is kept in a field for the continue button.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.customui.DefaultPlayerUiController;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class ExerciseTheoryActivity extends PronunciationLearningBaseActivity {

    RelativeLayout rlClose;
    RelativeLayout rlSummaryBottom, rlSummaryContent;
    WebView wvContent;
    Button btnContinue;
    YouTubePlayerView youtubePlayerView;
    String videoId = "";
    String summaryContent = "";
    YouTubePlayer yPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_exercise_theory_activity);

        // getExtras() must not be null, so the starting intent has to carry extras; each missing
        // key falls back to an empty string, and an empty video_id hides the player.
        videoId = getIntent().getExtras().getString("video_id", "");
        summaryContent = getIntent().getExtras().getString("summary_content", "");
        ((VocaApplication) getApplication()).setIsPlaying(false);

        // Views must be bound before getLearningData uses youtubePlayerView and wvContent.
        addControls();
        getLearningData();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        wvContent = (WebView) findViewById(R.id.wvContent);
        rlSummaryBottom = (RelativeLayout) findViewById(R.id.rlSummaryBottom);
        rlSummaryContent = (RelativeLayout) findViewById(R.id.rlSummaryContent);
        btnContinue = (Button) findViewById(R.id.btnContinue);
        youtubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubePlayerView);
        // Registered as a lifecycle observer so the player view receives this activity's lifecycle
        // events.
        getLifecycle().addObserver(youtubePlayerView);
        youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // On ready, the default controls are replaced by a controller that hides the
                // fullscreen button, the YouTube button, current time, duration and the seek bar.
                DefaultPlayerUiController controller = new DefaultPlayerUiController(youtubePlayerView, youTubePlayer);
                controller.showFullscreenButton(false);
                controller.showYouTubeButton(false);
                controller.showCurrentTime(false);
                controller.showDuration(false);
                controller.showSeekBar(false);

                youtubePlayerView.setCustomPlayerUi(controller.getRootView());
            }
        });
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing transition uses these animations.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // yPlayer is still null when there is no video id or the player has not reported
                // ready, and the pause is skipped in that case.
                if (yPlayer != null) {
                    yPlayer.pause();
                }
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

    private void getLearningData() {
        if (!videoId.isEmpty()) {
            // A second listener, added only when there is a video; on ready it saves the player
            // for the continue button and cues the video at second 0 without starting playback.
            youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(YouTubePlayer youTubePlayer) {
                    super.onReady(youTubePlayer);
                    yPlayer = youTubePlayer;
                    yPlayer.cueVideo(videoId, 0);

                }

                @Override
                public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
                    super.onCurrentSecond(youTubePlayer, second);
                }

            });
        }
        else{
            youtubePlayerView.setVisibility(View.GONE);
        }
        // convert data to html
        String content = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} img{width: 100%!important; height: auto!important;} iframe{width: 100%!important; height: 250px!important;} p{ font-family: balootamma!important;} span{ font-family: balootamma!important;} </style></head><html><body style='padding-left: 0px; padding-right: 0px; font-family: balootamma!important; text-align: justify; '>" + summaryContent + "</body></html>";
        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixed at 100 percent so the system font-size setting does not scale the page text.
        wvContent.getSettings().setTextZoom(100);
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
    }
}
