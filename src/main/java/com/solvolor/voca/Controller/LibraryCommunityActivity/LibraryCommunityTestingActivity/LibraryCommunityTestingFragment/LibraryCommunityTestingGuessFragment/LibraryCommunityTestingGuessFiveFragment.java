/*
 * Runs one timed multiple-choice question in which the word's sound plays as soon as the view is
 * built and the learner picks one of four written answers. onCreateView takes the TestingModel
 * from the "testing_data" argument and the parent LibraryCommunityTestingFragment, then binds
 * views, fills the answers and the answer card, wires taps and starts the countdown. The countdown
 * is kept in the static clockTimer of LibraryCommunityTestingActivity and updates that activity's
 * tvTime; tapping an answer cancels it and passes the model, every option view, the answer card,
 * the time values and the avatar to the parent's checkAnswer.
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
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class LibraryCommunityTestingGuessFiveFragment extends LibraryCommunityLearningBaseFragment {
    LibraryCommunityTestingFragment testingFragment;
    TestingModel testingModel;
    /**
     * Option layouts rlA to rlD pair with tvA to tvD and stand for option indices 1 to 4 in
     * checkAnswer.
     */
    RelativeLayout rlQuestion, rlAnswer, rlA, rlB, rlC, rlD;
    TextView tvA, tvB, tvC, tvD, tvTime, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce;
    GifView imgUser, imgRightSound, imgSound;
    ImageView imgRightWord;
    ViewFlipper viewFlipper;
    MediaPlayer mPlayer;

    /**
     * Avatar number 1 to 8, picked in addControls and passed to checkAnswer.
     */
    int imageRandom = 1;
    /**
     * time and second are reset to getTestTime() + 1 in onCreateView; second counts down per tick,
     * delaySecond pads the timer length by one second, and soundClock is 1 for clock sounds or 0
     * for silence.
     */
    int time = 16, second = 16, delaySecond = 1, soundClock = 1;

    public LibraryCommunityTestingGuessFiveFragment() {

    }

    /**
     * Arguments are read first because addControls and the timer use testingModel; the timer
     * starts last so clockTimer is set before any answer tap cancels it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_five_fragment, container, false);
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();
        // With getTestTime() of 10, time and second become 11 and tvTime first shows 10; the first
        // tick lowers second to 10, matching the display.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;
        String clockSound = new HelperFunction().getDataString(mActivity, "sound_clock");
        // Sounds go off only for a stored value that is non-empty and not "1"; an empty value or
        // "1" keeps them on.
        if (clockSound != "" && !clockSound.isEmpty() && !clockSound.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return view;
    }

    /**
     * Binds views, resets the activity's shared tvTime to this question's test time, loads a
     * random avatar and starts the word's sound.
     */
    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        imgRightWord = (ImageView) view.findViewById(R.id.imgRightWord);
        tvA = (TextView) view.findViewById(R.id.tvA);
        tvB = (TextView) view.findViewById(R.id.tvB);
        tvC = (TextView) view.findViewById(R.id.tvC);
        tvD = (TextView) view.findViewById(R.id.tvD);
        rlA = (RelativeLayout) view.findViewById(R.id.rlA);
        rlB = (RelativeLayout) view.findViewById(R.id.rlB);
        rlC = (RelativeLayout) view.findViewById(R.id.rlC);
        rlD = (RelativeLayout) view.findViewById(R.id.rlD);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        imgRightSound = (GifView) view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        Random rand = new Random();
        // nextInt(8) gives 0 to 7, plus one gives 1 to 8, used to look up the person_animate_
        // mipmap by name.
        imageRandom = rand.nextInt(8) + 1;
        int imageUserCurrent = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageUserCurrent);
        imgUser.pause();
        // The sound plays on creation, before any tap, through the same playSound that the sound
        // buttons use; imgSound gets no GIF resource in this class, unlike imgRightSound.
        mPlayer = new MediaPlayer();
        playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
    }

    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before checkAnswer keeps second at its value from the moment of the
                // tap.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // Option index 1 with tvA and rlA as the picked views; the other three handlers
                // change only the index and the picked views.
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces mPlayer with a new MediaPlayer before replaying the word's
                // sound.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
            }
        });
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());
        tvRightWord.setText(testingModel.getWord());
        // getWordType() must be non-null since isEmpty is called on it; a type such as verb
        // appears as (verb).
        String wordType = testingModel.getWordType();
        if(wordType.isEmpty()){
            tvRightWordType.setText("");
        }else{
            tvRightWordType.setText("("+ wordType +")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }

    private void updateCountDownTimer() {
        // clockTimer is a static field on LibraryCommunityTestingActivity shared by every question
        // fragment, so the previous question's timer is stopped before this one starts.
        if (LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }
        // Length is (time + 1) * 1000 ms with a 1000 ms tick; for time 11 that is 12000 ms, one
        // second more than the 11 ticks that take second to zero.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second--;

                //ĐẾM LÙI
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                //NẾU THỜI GIAN KẾT THÚC, DỪNG TIMER
                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                // More than 5 seconds left plays the normal tick; 5 down to 0 plays the end sound
                // and turns tvTime red, a colour this class never resets.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playNormalClockSound();
                    }
                } else if (second >= 0) {
                    if (soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playEndClockSound();
                    }
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            // Empty: onTick cancels the timer when second reaches zero, and reaching zero triggers
            // nothing else in this class.
            @Override
            public void onFinish() {
            }
        }.start();
    }
}
