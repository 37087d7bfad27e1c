/*
 * Runs one multiple-choice question: it shows a Vietnamese definition, word type and image, offers
 * four answer choices, and runs a countdown clock. onCreateView reads the TestingModel from the
 * fragment arguments, decides whether clock sounds play, then finds the views, fills them,
 * attaches listeners and starts the timer. A chosen answer cancels the clock and hands every
 * relevant view plus the timing values to the parent TestingFragment's checkAnswer. The countdown
 * is kept in the static TestingActivity.clockTimer, which is shared across fragments, so starting
 * one here cancels any earlier timer.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment;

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
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingGuessContentThreeFragment extends LearningBaseFragment {
    TestingModel testingModel;
    TestingFragment testingFragment;

    TextView tvDefinitionVi, tvWordType, tvA, tvB, tvC, tvD, tvRightWord,
            tvRightWordType, tvRightDefinition, tvRightPronounce, tvTime;

    ImageView imgWord, imgRightWord;

    RelativeLayout rlQuestion, rlAnswer, rlA, rlB, rlC, rlD;
    GifView imgRightSound;
    GifView imgUser;
    /**
     * Starting values only; onCreateView overwrites time and second with the test time plus one.
     */
    int time = 16;
    int second = 16;
    int delaySecond = 1;
    /**
     * 1 plays the tick sounds each second, 0 keeps the clock silent.
     */
    int soundClock = 1;
    ViewFlipper viewFlipper;
    MediaPlayer mPlayer;
    /**
     * Selects one of the person_animate_1 to person_animate_8 animations; it is also passed to
     * checkAnswer.
     */
    int imageRandom = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.testing_guess_content_three_fragment, container, false);
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        // The extra second exists because onTick decrements second before showing it; with a test
        // time of 15, second starts at 16 and the first tick shows 15.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;
        String checkSoundClock = new HelperFunction().getDataString(mActivity,"sound_clock");
        // A stored value that is non-empty and not "1" (ignoring case) mutes the clock; an empty
        // value or "1" keeps it audible.
        if(checkSoundClock != "" && !checkSoundClock.isEmpty() && !checkSoundClock.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }

        // The order matters: updateContent and addEvents use views found in addControls, and the
        // timer writes to tvTime, which is also looked up there.
        addControls(v);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return v;
    }

    private void addControls(View v) {
        rlQuestion = (RelativeLayout) v.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) v.findViewById(R.id.rlAnswer);
        imgWord = (ImageView) v.findViewById(R.id.imgWord);
        tvDefinitionVi = (TextView) v.findViewById(R.id.tvDefinitionVi);
        tvWordType = (TextView) v.findViewById(R.id.tvWordType);
        tvRightWord = (TextView) v.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) v.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) v.findViewById(R.id.tvRightDefinition);
        imgRightWord = (ImageView) v.findViewById(R.id.imgRightWord);
        tvRightPronounce = (TextView) v.findViewById(R.id.tvRightPronounce);
        tvA = (TextView) v.findViewById(R.id.tvA);
        tvB = (TextView) v.findViewById(R.id.tvB);
        tvC = (TextView) v.findViewById(R.id.tvC);
        tvD = (TextView) v.findViewById(R.id.tvD);

        rlA = (RelativeLayout) v.findViewById(R.id.rlA);
        rlB = (RelativeLayout) v.findViewById(R.id.rlB);
        rlC = (RelativeLayout) v.findViewById(R.id.rlC);
        rlD = (RelativeLayout) v.findViewById(R.id.rlD);

        imgUser = (GifView) v.findViewById(R.id.imgUser);
        viewFlipper = (ViewFlipper) v.findViewById(R.id.viewFlipper);

        imgRightSound = (GifView) v.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);


        // tvTime is part of the host activity's layout, not this fragment's, so it is found
        // through mActivity and reset to the full test time.
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        Random random = new Random();
        // nextInt(8) yields 0 to 7, so adding 1 gives 1 to 8, matching the eight person_animate
        // resources; the animation is paused until checkAnswer uses it.
        imageRandom = random.nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();

    }

    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the shared clock first keeps it from ticking on after an answer. Each
                // listener passes its own choice number (1 to 4), its own TextView and
                // RelativeLayout, then all four of each, along with the answer panel and the
                // current time and second.
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MediaPlayer is created on every click and given to the base class's
                // playSound along with the word's sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });

        // All four choices get the same pressed effect, gray and white at size 65.
        int textPixelSize = 65;
        textViewPressedAnimation(tvA, rlA, "gray", "white", textPixelSize);
        textViewPressedAnimation(tvB, rlB, "gray", "white", textPixelSize);
        textViewPressedAnimation(tvC, rlC, "gray", "white", textPixelSize);
        textViewPressedAnimation(tvD, rlD, "gray", "white", textPixelSize);
    }

    private void updateContent() {
        tvDefinitionVi.setText(testingModel.getDefinitionVi());

        // The word type is wrapped in parentheses only when non-empty; when it is empty,
        // tvWordType keeps whatever text the layout gave it.
        if (!testingModel.getWordType().isEmpty())
            tvWordType.setText("(" + testingModel.getWordType() + ")");

        loadImage(mActivity, imgWord, testingModel.getImgUrl(), 0, 0, false, 0);

        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());
        tvRightWord.setText(testingModel.getWord());

        String rightWordType = testingModel.getWordType();
        if (rightWordType.isEmpty()) {
            tvRightWordType.setText("");
        } else {
            tvRightWordType.setText("(" + rightWordType + ")");
        }

        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        // The same image is loaded a second time into the answer panel, with 10 as the last
        // argument instead of 0.
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 10);
    }

    private void updateCountDownTimer() {

        //******* clock down
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // The duration is (time + delaySecond) seconds with one-second ticks; for example, time 16
        // and delaySecond 1 give 17000 ms. What is shown comes from the second counter, not
        // millisUntilFinished.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second = second - 1;
                // Values below zero are never shown.
                if(second >= 0){
                    tvTime.setText(String.valueOf(second));
                }

                // When second reaches zero the tick cancels the timer itself, so the countdown
                // stops before onFinish is reached.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal tick plays. From 5 down to 0 the end sound plays and
                // the time turns red; nothing in this code turns it back.
                if (second > 5) {
                    if(soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else {
                    if (second >= 0) {
                        if(soundClock == 1) {
                            ((TestingActivity) mActivity).playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            // Left empty; stopping at zero is handled in onTick.
            public void onFinish() {
                //nothing
            }
        }.start();
    }
}
