/*
 * Shows one timed multiple-choice test question, built from a serialized TestingModel passed in
 * the fragment arguments, with four answer choices and a hidden panel that holds the right word's
 * details, image and sound. onCreateView reads the model and the clock-sound setting, binds the
 * views, fills them, wires the taps and then starts a countdown. The countdown lives in a static
 * field on LibraryCommunityTestingActivity, so each question's fragment replaces the one before
 * it. Every answer tap stops that timer and hands the choice, all the answer views and the
 * remaining time to the parent LibraryCommunityTestingFragment's checkAnswer.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.TestingModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class LibraryCommunityTestingGuessSevenFragment extends LibraryCommunityLearningBaseFragment {
    RelativeLayout rlQuestion, rlAnswer, rlA, rlB, rlC, rlD;
    ImageView imgRightWord;
    TextView tvSampleVi, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce, tvC, tvTime;
    GifView imgRightSound;
    TextView tvB, tvD, tvA;

    GifView imgUser;
    LibraryCommunityTestingFragment testingFragment;
    TestingModel testingModel;
    MediaPlayer mPlayer;
    ViewFlipper viewFlipper;
    
    /**
     * Which of the eight person_animate_N mipmap GIFs is shown; it is also passed on to
     * checkAnswer.
     */
    int imageRandom = 1;
    /**
     * time and second start as the test time plus one; time stays fixed, while second is counted
     * down by the timer ticks.
     */
    int time = 16;
    int second = 16;
    int delaySecond = 1;
    /**
     * 1 means the clock tick sounds play and 0 means they are silent.
     */
    int soundClock = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_seven_fragment, container, false);

        // The model must be read before addControls, because addControls reads getTestTime for the
        // clock label.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();

        // One extra second is added because each tick decrements second before showing it. With a
        // test time of 15, second starts at 16 and the first tick shows 15.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        String soundClockStr = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An empty or missing setting counts as enabled, so sounds are on unless the stored value
        // is something other than "1".
        if(soundClockStr == "" || soundClockStr.isEmpty() || soundClockStr.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        // Views have to be bound before updateContent and addEvents use them, and before
        // updateCountDownTimer writes to tvTime.
        addControls(view);

        updateContent();

        addEvents();

        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);

        imgRightWord = view.findViewById(R.id.imgRightWord);
        tvSampleVi = view.findViewById(R.id.tvSampleVi);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        imgRightSound = view.findViewById(R.id.imgRightSound);

        viewFlipper = view.findViewById(R.id.viewFlipper);

        tvA = view.findViewById(R.id.tvA);
        tvB = view.findViewById(R.id.tvB);
        tvC = view.findViewById(R.id.tvC);
        tvD = view.findViewById(R.id.tvD);

        rlA = view.findViewById(R.id.rlA);
        rlB = view.findViewById(R.id.rlB);
        rlC = view.findViewById(R.id.rlC);
        rlD = view.findViewById(R.id.rlD);

        imgUser = view.findViewById(R.id.imgUser);

        // The clock label belongs to the host activity's layout, not to this fragment's view, so
        // it is looked up on mActivity.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        // nextInt(8) yields 0 to 7, so imageRandom ranges from 1 to 8.
        imageRandom = new Random().nextInt((8 - 1) + 1) + 1;
        int imgResRepeat = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgResRepeat);
        // The avatar GIF starts paused, showing a still first frame.
        imgUser.pause();
    }

    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared timer is stopped first, so second holds the time left at the moment
                // of the tap when it is passed to checkAnswer.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // The arguments are the answer number (1 to 4), the tapped text view, all four
                // text views, the tapped layout, all four layouts, the answer panel, and then the
                // timer values and animation views. The other three handlers differ only in the
                // number and the tapped views.
                testingFragment.checkAnswer(testingModel, 1,
                        tvA,
                        tvA, tvB, tvC, tvD,
                        rlA, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2,
                        tvB,
                        tvA, tvB, tvC, tvD,
                        rlB, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3,
                        tvC,
                        tvA, tvB, tvC, tvD,
                        rlC, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4,
                        tvD,
                        tvA, tvB, tvC, tvD,
                        rlD, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MediaPlayer is created for every tap on the sound icon.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });

        textViewPressedAnimation(tvA, rlA, "gray", "white", 65);
        textViewPressedAnimation(tvB, rlB, "gray", "white", 65);
        textViewPressedAnimation(tvC, rlC, "gray", "white", 65);
        textViewPressedAnimation(tvD, rlD, "gray", "white", 65);
    }

    private void updateContent() {
        // sample vi
        tvSampleVi.setText(fromHtml(testingModel.getSampleVi()));

        // answer list
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        // right answer content
        tvRightWord.setText(testingModel.getWord());

        String wordType = testingModel.getWordType();
        // The word type is wrapped in parentheses only when present, so "noun" shows as "(noun)"
        // and an empty type leaves the label blank.
        if(wordType.isEmpty()) {
            tvRightWordType.setText("");
        } else {
            tvRightWordType.setText("(" + wordType + ")");
        }

        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        String imgUrl = testingModel.getImgUrl();
        loadImage(mActivity, imgRightWord, imgUrl, 0, 0, false, 0);
    }

    private void updateCountDownTimer() {
        // Only one question clock may run at a time, so the timer left by the previous question is
        // stopped before a new one is stored in the static field.
        if (LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }

        // The timer runs for (time + delaySecond) seconds, so it lasts one tick longer than second
        // needs to reach 0. With a test time of 15 that is 17 seconds, enough to show 15 down to
        // 0.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
          public void onTick(long millisUntilFinished) {
              second--;
              // second can fall below zero if a tick arrives after it reaches 0, so values below
              // zero are never displayed.
              if (second >= 0) {
                  tvTime.setText(String.valueOf(second));
              }
              // At 0 the timer cancels itself. onFinish is empty, so running out of time changes
              // nothing here beyond the display.
              if (second <= 0) {
                  LibraryCommunityTestingActivity.clockTimer.cancel();
              }
              // Above 5 the normal clock sound plays. From 5 down to 0 the end sound plays and the
              // label turns red.
              if (second > 5) {
                  if (soundClock == 1) {
                      ((LibraryCommunityTestingActivity)mActivity).playNormalClockSound();
                  }
              } else if (second >= 0) {
                  if (soundClock == 1) {
                      ((LibraryCommunityTestingActivity)mActivity).playEndClockSound();
                  }
                  tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
              }
          }
          public void onFinish() {
          }
       };
       LibraryCommunityTestingActivity.clockTimer.start();
    }
}
