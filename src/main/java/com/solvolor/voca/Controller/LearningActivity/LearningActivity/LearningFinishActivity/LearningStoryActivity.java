/*
 * Shows a topic's story with an optional transcript tab and an optional audio player, plus buttons
 * to learn again or take a test. The story fragment is added once on start. The transcript
 * fragment is created on first selection of tab 1, and after that tab changes only show or hide
 * the two fragments. When urlMusic is not empty, a MediaPlayer is prepared asynchronously, and
 * isLoadDone, set only in onPrepared, gates play, seek and progress polling. Polling is a Runnable
 * that reposts itself on mHandler every 100 ms. It is stopped while the user drags the seek bar
 * and in onPause and onDestroy, and it is restarted after a drag and in onResume.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment.LearningStoryFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment.LearningStoryTranscriptFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity.LearningStoryFragment.Utilities;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;

//..Hiện thị kết thúc học thành công và cho các lựa chọn tiếp theo: : các lựa chọn cho học tiếp và làm bài kiểm tra
public class LearningStoryActivity extends LearningBaseActivity {

    RelativeLayout rlClose, rlAudio, rlPlay;
    SeekBar seekProgress;
    ImageView imgPlay;
    MediaPlayer mPlayer;

    TextView tvName;
    Button btnLearn, btnTest;

    LearningStoryFragment learningStoryFragment;
    LearningStoryTranscriptFragment learningStoryTranscriptFragment;

    String parentName;
    int isUnknow;
    String topicId;
    String topicName;

    TabLayout tabStory;
    RelativeLayout rlStoryTab;


    int isLearnContext = 0;
    String storyContent = "";
    String storyContentTranscript = "";
    String urlMusic = "";
    String urlVideo = "";
    /**
     * Stays false if preparation never completes, so the play button and seek bar do nothing and
     * onResume does not start polling.
     */
    boolean isLoadDone = false;
    int isFinished = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_story_activity);

        //.........nhận tham số from activities............. Receive parameters from activities
        vocabularyId = getIntent().getExtras().getString("vocabulary_id", "");

        topicId = getIntent().getExtras().getString("topic_id", "");

        topicName = getIntent().getExtras().getString("topic_name", "");

        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);

        urlMusic = getIntent().getExtras().getString("url_music", "");

        urlVideo = getIntent().getExtras().getString("url_video", "");

        storyContent = getIntent().getExtras().getString("story_content", "");

        storyContentTranscript = getIntent().getExtras().getString("story_content_transcript", "");

        // The "name" extra is kept as parentName.
        parentName = getIntent().getExtras().getString("name", "");

        isLearnContext = getIntent().getExtras().getInt("is_learn_context", 0);

        isFinished = getIntent().getExtras().getInt("is_finished", 0);

        // addControls must come first because it finds tabStory, which customTabLayout then styles
        // and addEvents then attaches a listener to.
        addControls();
        customTabLayout(tabStory);
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);

        tabStory = findViewById(R.id.tabStory);
        rlStoryTab = findViewById(R.id.rlStoryTab);

        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);
        btnTest = findViewById(R.id.btnTest);

        tvName.setText(topicName);

        // no transcript: hide the tabs
        if (storyContentTranscript.isEmpty()) {
            // The transcript fragment is only created when tab 1 is selected, so hiding the tabs
            // here means it is never created.
            rlStoryTab.setVisibility(View.GONE);
        }

        //<< STORY >>
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Added once into rlContent and never removed; the tab listener only hides and shows it,
        // so the fragment keeps its state across tab switches.
        learningStoryFragment = new LearningStoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url_music", urlMusic);
        bundle.putString("url_video", urlVideo);
        bundle.putString("story_content", storyContent);
        learningStoryFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rlContent, learningStoryFragment);
        fragmentTransaction.commit();

        rlAudio = findViewById(R.id.rlAudio);
        // utils is created before the audio check, but only the audio code below uses it.
        utils = new Utilities();
        //MEDIA PLAYER
        if (urlMusic.isEmpty()) {
            // On this path mPlayer, seekProgress, imgPlay and rlPlay stay null, which is why
            // onPause and onDestroy check mPlayer for null.
            rlAudio.setVisibility(View.GONE);
        } else {
            rlPlay = findViewById(R.id.rlPlay);
            seekProgress = findViewById(R.id.seekProgress);
            imgPlay = findViewById(R.id.imgPlay);

            seekProgress.setProgress(0);
            // The seek bar works on a 0 to 100 scale, so its progress is a percentage of the track
            // rather than milliseconds.
            seekProgress.setMax(100);

            try {
                mPlayer = new MediaPlayer();

                mPlayer.setDataSource(urlMusic);
                // prepareAsync returns at once; the player is only usable after onPrepared runs,
                // which is what isLoadDone tracks.
                mPlayer.prepareAsync();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                rlAudio.setVisibility(View.GONE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                rlAudio.setVisibility(View.GONE);
            } catch (IOException e) {
                e.printStackTrace();
                rlAudio.setVisibility(View.GONE);
            } catch (SecurityException e) {
                e.printStackTrace();
                rlAudio.setVisibility(View.GONE);
            }
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isLoadDone = true;
                    // This starts the first polling tick after preparation; playback itself still
                    // waits for a tap on rlPlay.
                    updateProgressBar();
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the track ends, the bar and icon are reset and the player is sought
                    // back to the start, so the next tap replays from the beginning.
                    seekProgress.setProgress(0);
                    imgPlay.setImageResource(R.drawable.icon_play);
                    mPlayer.seekTo(0); //back
                }
            });

            rlPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before preparation finishes are ignored rather than queued.
                    if (isLoadDone) {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            imgPlay.setImageResource(R.drawable.icon_play);
                        } else {
                            mPlayer.start();
                            imgPlay.setImageResource(R.drawable.icon_pause);
                        }
                    }
                }
            });

            seekProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Polling is stopped before seeking so that a pending tick cannot move the
                    // thumb back. It is restarted only when the player is prepared.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                    if (!isLoadDone) return;
                    int totalDuration = mPlayer.getDuration();
                    // utils maps the 0 to 100 thumb position back to a player position within
                    // totalDuration milliseconds, the inverse of the conversion in
                    // mUpdateTimeTask.
                    int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

                    // forward or backward to certain seconds
                    mPlayer.seekTo(currentPosition);

                    // update timer progress again
                    updateProgressBar();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Polling stops for the whole drag, so the loop does not overwrite the thumb
                    // while the user moves it; onStopTrackingTouch restarts it.
                    mHandler.removeCallbacks(mUpdateTimeTask);
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }
            });
        }
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close area finishes the activity directly, with a zoom-out exit animation.
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseLearning(LearningStoryActivity.this, topicId, isUnknow, isLearnContext);
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testing(LearningStoryActivity.this, topicId);
            }
        });

        // tab 0: story, tab 1: transcript
        tabStory.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection commits its own transaction. When moving from tab 0 to tab 1,
                // onTabUnselected hides the story and this method adds the transcript on the first
                // visit, or shows it on later visits.
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (tab.getPosition() == 0) {
                    if (learningStoryFragment != null) {
                        fragmentTransaction.show(learningStoryFragment);
                    }
                } else {
                    // The transcript fragment is created lazily on the first selection of tab 1,
                    // and later selections reuse the same instance.
                    if (learningStoryTranscriptFragment == null) {
                        learningStoryTranscriptFragment = new LearningStoryTranscriptFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("story_content_transcript", storyContentTranscript);

                        learningStoryTranscriptFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.rlContent, learningStoryTranscriptFragment);
                    } else {
                        fragmentTransaction.show(learningStoryTranscriptFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Fragments are hidden rather than removed, so each keeps its view and state while
                // the other tab is shown.
                if (tab.getPosition() == 0) {
                    if (learningStoryFragment != null) {
                        fragmentTransaction.hide(learningStoryFragment);
                    }
                } else {
                    if (learningStoryTranscriptFragment != null) {
                        fragmentTransaction.hide(learningStoryTranscriptFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Created with the no-argument constructor during construction, so it posts to the main
     * thread's looper, where the player and views are used.
     */
    private Handler mHandler = new Handler();

    private Utilities utils;

    public void updateProgressBar() {
        // This adds a new chain of ticks without removing any pending one, which is why onResume
        // and onStopTrackingTouch call removeCallbacks before it.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        // Each tick converts the current position and total duration to a 0 to 100 percentage for
        // the seek bar, then reposts itself, so the loop runs until removeCallbacks is called.
        public void run() {
            long totalDuration = mPlayer.getDuration();
            long currentDuration = mPlayer.getCurrentPosition();

            // Updating progress bar
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);

            seekProgress.setProgress(progress);

            // Run again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Polling is restarted only when the player is prepared. Removing pending callbacks first
        // prevents a second chain of ticks from running alongside one started by onPrepared.
        if (isLoadDone) {
            mHandler.removeCallbacks(mUpdateTimeTask);
            updateProgressBar();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayer != null) {
            // Playback is paused whenever the activity leaves the foreground, and it does not
            // resume on its own.
            mPlayer.pause();
        }
        // onResume, onPrepared or a released drag starts the polling loop again.
        mHandler.removeCallbacks(mUpdateTimeTask);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPlayer != null) {
            // Releasing the player frees it for good; removing the callbacks afterwards stops any
            // pending tick from querying the released player.
            mPlayer.release();
        }
        mHandler.removeCallbacks(mUpdateTimeTask);
    }
}
