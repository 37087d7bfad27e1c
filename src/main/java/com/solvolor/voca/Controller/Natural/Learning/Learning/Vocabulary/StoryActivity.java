/*
 * Shows a lesson's story and transcript as styled HTML in two web views that a pair of tabs switch
 * between, and plays the lesson's audio with a remaining-time label and a progress bar that grows
 * as playback runs. onCreate reads the lesson data from the launching intent, then addControls
 * binds the views, getLessonData loads both HTML pages and starts preparing the audio in the
 * background, and addEvents wires the clicks. The click listeners, the player callbacks and
 * mUpdateTimeTask share mPlayer, mPrepared and mHandler, and the handler reruns the task every 100
 * ms while audio plays. Closing, the learn button, pausing, destroying and playback completion
 * each cancel pending updates, and the fault button opens a feedback screen carrying the lesson
 * identifiers.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment.Utilities;
import com.solvolor.voca.Controller.Natural.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.io.IOException;

/**
 * Assigns lessonLink, lessonName, spCourseLink, spPartLink and spSystemType without declaring them
 * here, so those fields come from NaturalLearningBaseActivity.
 */
public class StoryActivity extends NaturalLearningBaseActivity {

    //Init Components
    RelativeLayout  rlClose, rlFault, rlPlay;
    TextView tvName, tvTime, tvTabStory, tvTabTranscript;
    RelativeLayout rlTabStory, rlTabStoryLine, rlTabTranscript, rlTabTranscriptLine;
    WebView wvContent, wvTranscript;
    Button btnLearn;
    ImageView imgPlay, imgProgress;

    //Functions
    HelperFunction helperFunction;
    int lessonStep = 1;
    int learningType = 1;
    /**
     * Stays empty unless the intent supplies it; it is passed on unchanged to FeedbackActivity
     * together with refId and the sp fields.
     */
    String learningToken = "";
    int refId = 0;
    /**
     * When this is empty no MediaPlayer is created, so mPlayer stays null and the play button
     * ignores taps.
     */
    String soundUrl = "";
    String story = "";
    String transcript = "";

    //Audio
    MediaPlayer mPlayer;//Audio Player
    /**
     * Only the prepared listener sets this to true, and the play button refuses to start until
     * then, because starting a MediaPlayer before it has finished preparing is an invalid state.
     */
    private boolean mPrepared = false;
    private Utilities utils;
    /**
     * Created during construction on the main thread, so the progress task it posts runs on the UI
     * thread and may update views directly.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before addControls looks up views, and addControls must run
        // before getLessonData, which writes into those views; addEvents comes last.
        setContentView(R.layout.natural_story_activity);

        //Get Extras
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        story = getIntent().getExtras().getString("story", "");
        transcript = getIntent().getExtras().getString("transcript", "");
        soundUrl = getIntent().getExtras().getString("sound_url", "");
        learningToken = getIntent().getExtras().getString("learning_token", "");
        refId = getIntent().getExtras().getInt("ref_id", 0);
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        //Init Components
        addControls();

        //Get Lesson Data
        getLessonData();

        //Add Events
        addEvents();
    }

    private void addControls() {
        helperFunction = new HelperFunction();

        rlClose = findViewById(R.id.rlClose);
        rlFault = findViewById(R.id.rlFault);

        tvName = findViewById(R.id.tvName);
        // lessonName was already read in onCreate, so the title can be filled here; getLessonData
        // sets it again.
        tvName.setText(lessonName);

        btnLearn = findViewById(R.id.btnLearn);

        rlPlay = findViewById(R.id.rlPlay);
        imgPlay = findViewById(R.id.imgPlay);
        imgProgress = findViewById(R.id.imgProgress);
        tvTime = findViewById(R.id.tvTime);

        rlTabStory = findViewById(R.id.rlTabStory);
        rlTabTranscript = findViewById(R.id.rlTabTranscript);

        rlTabStoryLine = findViewById(R.id.rlTabStoryLine);
        rlTabTranscriptLine = findViewById(R.id.rlTabTranscriptLine);

        tvTabStory = findViewById(R.id.tvTabStory);
        tvTabTranscript = findViewById(R.id.tvTabTranscript);

        wvContent = findViewById(R.id.wvContent);
        wvTranscript = findViewById(R.id.wvTranscript);
        // Hiding the transcript at startup makes the story tab the initial selection, the same
        // state the story tab's click listener produces.
        wvTranscript.setVisibility(View.GONE);

        wvContent.getSettings().setJavaScriptEnabled(true);
        // Fixes the story view's text zoom at 100 percent; the transcript view keeps its default
        // zoom.
        wvContent.getSettings().setTextZoom(100);
        wvTranscript.getSettings().setJavaScriptEnabled(true);

        // Used by the progress task to format the remaining milliseconds for tvTime.
        utils = new Utilities();
    }

    private void addEvents() {
        //Close Activity Event
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPlayer is null when there is no sound URL or after onDestroy has released it.
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                // Removing the pending task stops it from reading the player and resizing views
                // after the activity finishes.
                mHandler.removeCallbacks(mUpdateTimeTask);
                finish();
            }
        });

        //Close Activity Event
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
                mHandler.removeCallbacks(mUpdateTimeTask);
                finish();
            }
        });

        //Show Story Event
        rlTabStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the story page and its underline and marks the story tab blue, the mirror
                // of the transcript listener below.
                rlTabStoryLine.setVisibility(View.VISIBLE);
                rlTabTranscriptLine.setVisibility(View.GONE);
                wvContent.setVisibility(View.VISIBLE);
                wvTranscript.setVisibility(View.GONE);
                tvTabStory.setTextColor(ContextCompat.getColor(StoryActivity.this, R.color.colorAppBlue));
                tvTabTranscript.setTextColor(ContextCompat.getColor(StoryActivity.this, R.color.colorTextLighter));
            }
        });

        //Show Transcript Event
        rlTabTranscript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTabStoryLine.setVisibility(View.GONE);
                rlTabTranscriptLine.setVisibility(View.VISIBLE);
                wvContent.setVisibility(View.GONE);
                wvTranscript.setVisibility(View.VISIBLE);
                tvTabStory.setTextColor(ContextCompat.getColor(StoryActivity.this, R.color.colorTextLighter));
                tvTabTranscript.setTextColor(ContextCompat.getColor(StoryActivity.this, R.color.colorAppBlue));
            }
        });

        //Play Audio
        rlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Together with the early return on an empty URL, this keeps the tap away from a
                // null player.
                if (!soundUrl.isEmpty()) {
                    if (mPlayer.isPlaying()){
                        mPlayer.pause();
                        imgPlay.setImageResource(R.drawable.audio_play);
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    }
                    else if (mPrepared){
                        mPlayer.start();
                        imgPlay.setImageResource(R.drawable.audio_pause);
                        // Starts the 100 ms polling loop, which keeps rescheduling itself until a
                        // pause, completion or exit removes it.
                        updateProgressBar();
                    }
                }
            }
        });

        //Open Report Error Activity
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(StoryActivity.this, FeedbackActivity.class);
                nextScreen.putExtra("lesson_link", lessonLink);
                nextScreen.putExtra("learning_token", learningToken);
                nextScreen.putExtra("ref_id", refId);
                nextScreen.putExtra("sp_course_link", spCourseLink);
                nextScreen.putExtra("sp_part_link", spPartLink);
                nextScreen.putExtra("sp_system_type", spSystemType);
                // Zooms the feedback screen in while this screen stays still.
                Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(nextScreen, bndlAnimation);
            }
        });
    }

    private void getLessonData() {
        //Set Name
        tvName.setText(lessonName);

        //Set Story
        String webViewData = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + story + "</div>";
        // Wraps the story in a page that loads a bundled font, forces it onto p, span and strong
        // at 15px, and stretches images and iframes to full width. The story text is inserted as
        // raw HTML, not escaped.
        String htmlData = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} img{width: 100%!important; height: auto!important;} iframe {width: 100%!important; height: auto!important;} p{font-family: balootamma!important;font-size: 15px!important;} span{font-family: balootamma!important;font-size: 15px!important;} strong{font-family: balootamma!important;font-size: 15px!important;} </style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma!important;'> " + webViewData + "</div>" + "</body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative fonts path in the style sheet resolve to the app's
        // bundled assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "utf-8", null);

        //Set Transcript
        String webViewData1 = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + transcript + "</div>";
        // Uses the same template as the story so both tabs look alike.
        String htmlData1 = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} img{width: 100%!important; height: auto!important;} iframe {width: 100%!important; height: auto!important;} p{font-family: balootamma!important;font-size: 15px!important;} span{font-family: balootamma!important;font-size: 15px!important;} strong{font-family: balootamma!important;font-size: 15px!important;} </style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma!important;'> " + webViewData1 + "</div>" + "</body></html>";

        wvTranscript.setHorizontalScrollBarEnabled(false);
        wvTranscript.setVerticalScrollBarEnabled(false);
        wvTranscript.loadDataWithBaseURL("file:///android_asset/", htmlData1, "text/html", "utf-8", null);

        //Audio Functions
        if (!soundUrl.isEmpty()) {
            try {
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(soundUrl);
                // Prepares in the background and returns at once. The prepared listener below marks
                // the player ready for play.
                mPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // The listeners are attached after prepareAsync; prepareAsync only returns after
            // queuing the work, and the callbacks arrive through the main thread's message loop,
            // so they are in place before they can fire.
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                }
            });
            // When the audio is finished playing
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                public void onCompletion(MediaPlayer mp) {
                    // Resets the play icon, rewinds to the start and empties the progress bar so
                    // the next tap replays from zero.
                    imgPlay.setImageResource(R.drawable.audio_play);
                    mPlayer.seekTo(0);
                    ViewGroup.LayoutParams layoutParams = imgProgress.getLayoutParams();
                    layoutParams.width = 0;
                    imgProgress.setLayoutParams(layoutParams);
                    // Ends the polling loop; otherwise it would keep running after playback
                    // stopped.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }
            });
        }
    }

    public void updateProgressBar() {
        // The first update fires 100 ms after the call, not at once.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    // Periodically updates remaining time and progress bar
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // The task is only posted after start, which needs mPrepared, so getDuration reads a
            // prepared player. Example: total 120000 ms and position 30000 ms leave 90000 ms for
            // the label.
            long totalDuration = mPlayer.getDuration();
            long currentDuration = mPlayer.getCurrentPosition();
            long remainingDuration = totalDuration - currentDuration;
            // Displaying Remaining Duration
            tvTime.setText(String.valueOf(utils.milliSecondsToTimer(remainingDuration)));

            //Updating progress bar
            int width = (int) (((double) currentDuration / (double) totalDuration) * HelperFunction.convertDpToPixel(218.0f, StoryActivity.this));
            ViewGroup.LayoutParams layoutParams = imgProgress.getLayoutParams();
            layoutParams.width = width;
            imgProgress.setLayoutParams(layoutParams);

            // Schedule the next update
            mHandler.postDelayed(this, 100);
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on leave, including when the feedback screen opens, stops audio playing behind
        // another screen; the play icon is not reset here.
        if (mPlayer != null) {
            mPlayer.pause();
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    protected void onDestroy() {
        // Repeats the onPause cleanup for the destroy path and releases the player.
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.pause();
            mPlayer.release();
            // Setting the field to null makes the later null checks skip the released player.
            mPlayer = null;
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
    }
}
