/*
 * Runs one four-choice quiz question: it shows an English definition and word type, lists four
 * candidate answers, and counts down the seconds left. onCreateView reads a TestingModel from the
 * "testing_data" argument, sets the clock length from its test time and reads the clock-sound
 * setting. It then binds the views, fills the text, wires the listeners and starts the timer, in
 * that order. A tap on a choice stops the static TestingActivity.clockTimer and passes the choice
 * index, every choice view, the time counters and the avatar to the parent TestingFragment's
 * checkAnswer. Each timer tick writes the remaining seconds into the activity's tvTime view and
 * can play clock sounds.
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

public class TestingGuessContentFourFragment extends LearningBaseFragment {
    RelativeLayout rlQuestion, rlAnswer;
    TextView tvDefinitionEn, tvWordType, tvTime;
    // Show Right Answer
    TextView tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce;
    ImageView imgRightWord;
    GifView imgRightSound;
    TextView tvA, tvB, tvC, tvD;
    RelativeLayout rlA, rlB, rlC, rlD;
    TestingModel testingModel;
    /**
     * Set from getParentFragment(), so this fragment must be nested inside a TestingFragment or
     * the cast fails.
     */
    TestingFragment testingFragment;
    MediaPlayer mPlayer;
    ViewFlipper viewFlipper;
    GifView imgUser;
    /**
     * Number of the avatar animation, from 1 to 8, chosen in addControls and handed on to
     * checkAnswer.
     */
    int imageRandom = 1;
    /**
     * second is the countdown shown on screen and is decremented on each tick. time holds the
     * starting value and is passed unchanged to checkAnswer. delaySecond adds extra length to the
     * timer. The defaults of 16 are replaced in onCreateView.
     */
    int time = 15 + 1, second = 15 + 1, delaySecond = 1, soundClock = 1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.testing_guess_content_four_fragment, container, false);
        // The argument bundle must contain a serialized TestingModel under "testing_data"; every
        // later step reads from it.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        // One is added so that the first tick's decrement lands on the full test time: a test time
        // of 15 gives 16, and the first tick shows 15.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;
        HelperFunction hf = new HelperFunction();
        String soundClockSetting = hf.getDataString(mActivity, "sound_clock");
        // An empty setting or "1" turns the clock sounds on; any other stored value turns them
        // off.
        if (soundClockSetting == "" || soundClockSetting.isEmpty() || soundClockSetting.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }
        // addControls must run first, because updateContent, addEvents and updateCountDownTimer
        // all use the views it binds.
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View parentView) {
        rlQuestion = (RelativeLayout) parentView.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) parentView.findViewById(R.id.rlAnswer);
        tvDefinitionEn = (TextView) parentView.findViewById(R.id.tvDefinitionEn);
        tvWordType = (TextView) parentView.findViewById(R.id.tvWordType);
        tvRightWord = (TextView) parentView.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) parentView.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) parentView.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) parentView.findViewById(R.id.tvRightPronounce);
        imgRightWord = (ImageView) parentView.findViewById(R.id.imgRightWord);
        tvA = (TextView) parentView.findViewById(R.id.tvA);
        tvB = (TextView) parentView.findViewById(R.id.tvB);
        tvC = (TextView) parentView.findViewById(R.id.tvC);
        tvD = (TextView) parentView.findViewById(R.id.tvD);
        rlA = (RelativeLayout) parentView.findViewById(R.id.rlA);
        rlB = (RelativeLayout) parentView.findViewById(R.id.rlB);
        rlC = (RelativeLayout) parentView.findViewById(R.id.rlC);
        rlD = (RelativeLayout) parentView.findViewById(R.id.rlD);
        imgUser = (GifView) parentView.findViewById(R.id.imgUser);
        viewFlipper = (ViewFlipper) parentView.findViewById(R.id.viewFlipper);
        imgRightSound = (GifView) parentView.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);
        // tvTime is looked up in the activity, not in this fragment's layout, so every question
        // writes to the same counter.
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        // Pick one of the animated person images at random
        Random rd = new Random();
        // nextInt(8) returns 0 to 7, so the result is 1 to 8; for example, 3 selects the
        // "person_animate_3" mipmap.
        imageRandom = rd.nextInt(8) + 1;
        int imgId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom , "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgId);
        // The avatar GIF is loaded but left paused.
        imgUser.pause();
    }

    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the shared clock once an answer is picked. The timer always exists by now,
                // because onCreateView starts it before any listener can fire.
                TestingActivity.clockTimer.cancel();
                // The index 1 to 4 identifies the choice. The picked TextView and layout are
                // passed first, then all four of each, then the answer panel, the time values, the
                // avatar, its animation number, the flipper and the sound GIF.
                testingFragment.checkAnswer(
                        testingModel, 1
                        , tvA, tvA
                        , tvB, tvC
                        , tvD, rlA
                        , rlA, rlB
                        , rlC, rlD
                        , rlAnswer, time
                        , second, imgUser
                        , imageRandom, viewFlipper
                        , imgRightSound
                );
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(
                        testingModel, 2
                        , tvB, tvA
                        , tvB, tvC
                        , tvD, rlB
                        , rlA, rlB
                        , rlC, rlD
                        , rlAnswer, time
                        , second, imgUser
                        , imageRandom, viewFlipper
                        , imgRightSound

                );
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(
                        testingModel, 3
                        , tvC, tvA
                        , tvB, tvC
                        , tvD, rlC
                        , rlA, rlB
                        , rlC, rlD
                        , rlAnswer, time
                        , second, imgUser
                        , imageRandom, viewFlipper
                        , imgRightSound
                );
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(
                        testingModel, 4
                        , tvD, tvA
                        , tvB, tvC
                        , tvD, rlD
                        , rlA, rlB
                        , rlC, rlD
                        , rlAnswer, time
                        , second, imgUser
                        , imageRandom, viewFlipper
                        , imgRightSound
                );
            }
        });
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MediaPlayer is created on every tap of the sound icon, and playSound is
                // given the model's sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });



        // Each choice row gets a gray-to-white pressed effect, using the same settings for all
        // four.
        textViewPressedAnimation(tvA, rlA, "gray", "white", 65);
        textViewPressedAnimation(tvB, rlB, "gray", "white", 65);
        textViewPressedAnimation(tvC, rlC, "gray", "white", 65);
        textViewPressedAnimation(tvD, rlD, "gray", "white", 65);

    }

    private void updateContent() {
        tvDefinitionEn.setText(testingModel.getDefinitionEn());
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());
        tvRightWord.setText(testingModel.getWord());
        String wordTypeText = testingModel.getWordType();
        // The word type must be non-null because isEmpty is called on it. When it is empty, both
        // labels are blanked; otherwise "noun" is shown as "(noun)".
        if (wordTypeText.isEmpty()) {
            tvRightWordType.setText("");
            tvWordType.setText("");
        } else {
            tvRightWordType.setText("(" + wordTypeText + ")");
            tvWordType.setText("(" + wordTypeText + ")");
        }

        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0,0, false, 0);
    }

    private void updateCountDownTimer() {
        // The timer is a static field shared across questions, so any timer left from the previous
        // question is cancelled before it is replaced.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // The length is (time + delaySecond) seconds with one tick per second: a test time of 15
        // gives (16 + 1) * 1000 = 17000 ms, enough ticks for second to reach 0.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second--;
                // The display is only updated while second is not negative, so the counter never
                // shows a value below 0.
                if(second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Once second reaches 0 the timer cancels itself, which stops any further ticks
                // and clock sounds.
                if(second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // Above 5 seconds the normal clock sound plays. From 5 down to 0 the end sound
                // plays and the counter turns red; for example, a tick that lands on 6 is normal
                // and one that lands on 5 switches.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else if (second >= 0) {
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playEndClockSound();
                    }
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            // Left empty: running out of time is handled in onTick, which only cancels the timer
            // at zero.
            @Override
            public void onFinish() {

            }
        }.start();
    }
}
