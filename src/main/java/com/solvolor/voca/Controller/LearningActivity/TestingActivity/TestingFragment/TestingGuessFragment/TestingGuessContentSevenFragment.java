/*
 * Shows one timed four-choice test question built from a TestingModel: a Vietnamese sample
 * sentence, four answer labels, and a panel with the right word's type, Vietnamese definition,
 * pronunciation, image and sound. onCreateView reads the model and the clock-sound setting, then
 * must bind views, fill them, wire handlers and start the countdown in that order, since each
 * later step uses the fields the earlier ones set. The countdown lives in TestingActivity's static
 * clockTimer and writes to the activity's time label. Tapping a choice stops that timer and passes
 * the question's views and timing to the parent TestingFragment's checkAnswer, which does the
 * grading.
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

public class TestingGuessContentSevenFragment extends LearningBaseFragment {
    ImageView imgRightWord;
    TextView tvSampleVi;
    TextView tvRightWord;
    TextView tvRightWordType;
    TextView tvRightDefinition;
    TextView tvRightPronounce;
    TextView tvA, tvB, tvC, tvD;
    ViewFlipper viewFlipper;
    GifView imgRightSound;
    RelativeLayout rlQuestion, rlAnswer, rlA, rlB, rlC, rlD;
    GifView imgUser;
    TextView tvTime;

    /**
     * Avatar number from 1 to 8, picked in addControls and passed on to checkAnswer along with the
     * avatar view.
     */
    int imageRandom = 1;
    TestingFragment testingFragment;
    TestingModel testingModel;
    /**
     * Default only; onCreateView replaces it with the model's test time plus one.
     */
    int time = 16;
    /**
     * Seconds left. It starts equal to time and drops by one on each timer tick, so checkAnswer
     * gets the value remaining at the moment of the tap.
     */
    int second = time;
    int delaySecond = 1;
    int soundClock = 1;
    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_seven_fragment, container, false);
        // The fragment needs a TestingModel under "testing_data" in its arguments and a
        // TestingFragment as its parent; the casts fail otherwise.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        // Adding one makes the first tick show the full test time. For example, a test time of 15
        // gives 16, and the first tick shows 15.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;
        HelperFunction helperFunction = new HelperFunction();
        // Clock sound is on unless the stored setting is something other than "1"
        String soundClockSetting = helperFunction.getDataString(mActivity, "sound_clock");
        // Both an empty value and "1" select sound on; any other stored value turns it off.
        if (soundClockSetting == "" || soundClockSetting.isEmpty() || soundClockSetting.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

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
        // The time label is looked up in the host activity, not in this fragment's layout, so the
        // countdown updates a view that the activity owns.
        tvTime = mActivity.findViewById(R.id.tvTime);

        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        // nextInt(8) gives 0 to 7, so the avatar resource is person_animate_1 through
        // person_animate_8. It is paused until checkAnswer uses it.
        imageRandom = (new Random().nextInt(8) + 1);
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();
    }


    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared timer is cancelled before grading so the clock stops at the second
                // the answer was given.
                TestingActivity.clockTimer.cancel();
                // Choices are numbered 1 to 4 for A to D. The tapped label and its layout come
                // first, then all four labels and all four layouts, so checkAnswer can mark the
                // chosen one and the others.
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MediaPlayer is created on each tap and handed to playSound.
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
        tvSampleVi.setText(fromHtml(testingModel.getSampleVi()));
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());
        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        if (wordType.isEmpty()) {
            tvRightWordType.setText("");
        } else {
            // A non-empty type is wrapped in parentheses, so "noun" is shown as "(noun)". An empty
            // type leaves the label blank.
            wordType = "(" + wordType + ")";
            tvRightWordType.setText(wordType);
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }


    private void updateCountDownTimer() {
        // clockTimer is static and shared across questions, so any timer from an earlier question
        // is cancelled first. Otherwise two timers would both tick the same label.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // The timer runs for (time + delaySecond) seconds and ticks once per second. With time 16
        // and delaySecond 1 it runs for 17000 ms, one second longer than it takes second to count
        // down from 16 to 0.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second = second - 1;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Reaching zero cancels the timer from inside its own tick, so counting stops at 0
                // without relying on onFinish.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // Above five seconds the normal tick sound plays. From 5 down to 0 the end sound
                // plays instead and the label turns red, and the colour stays red after that.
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

            @Override
            public void onFinish() {

            }
        }.start();
    }

}
