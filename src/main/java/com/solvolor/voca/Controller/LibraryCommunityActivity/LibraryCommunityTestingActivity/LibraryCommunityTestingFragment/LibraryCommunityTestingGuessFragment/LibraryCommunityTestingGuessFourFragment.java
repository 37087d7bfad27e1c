/*
 * Shows one four-choice vocabulary test question and runs its countdown clock. The question is the
 * English definition, and a separate answer panel holds the right word, its type, its
 * other-language definition, pronunciation, image and sound. onCreateView reads the TestingModel
 * argument, binds the views, fills them, wires the listeners, then starts a countdown stored in
 * the static LibraryCommunityTestingActivity.clockTimer. Tapping an option cancels that shared
 * timer and hands the choice index (1 to 4), every option view, the timing values and the avatar
 * to the parent LibraryCommunityTestingFragment.checkAnswer, which judges the answer.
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

public class LibraryCommunityTestingGuessFourFragment  extends LibraryCommunityLearningBaseFragment {
    /**
     * rlAnswer is only passed on to checkAnswer; this fragment never shows or hides it itself.
     */
    RelativeLayout rlQuestion,rlAnswer;
    TextView tvDefinitionEn, tvWordType, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce;
    TextView tvA, tvB, tvC, tvD, tvTime;
    RelativeLayout rlA, rlB, rlC, rlD;
    GifView imgUser, imgRightSound;
    ImageView imgRightWord;
    ViewFlipper viewFlipper;
    LibraryCommunityTestingFragment testingFragment;

    TestingModel testingModel;
    /**
     * Picks which of the eight avatar animations is shown; set in addControls and passed to
     * checkAnswer with the avatar view.
     */
    int imageRandom = 1;
    /**
     * time and second both start at the model's test time plus one; time stays fixed as the full
     * length, while second is decremented on each tick to hold the seconds left.
     */
    int time = 16;
    int second = 16;
    int delaySecond = 1;
    /**
     * 1 turns the ticking sounds on and 0 turns them off, read from the saved "sound_clock"
     * setting.
     */
    int soundClock = 1;

    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_four_fragment, container, false);

        // The model must come first, because addControls and updateCountDownTimer both read it.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment)getParentFragment();
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        // An empty stored value counts as on, so sounds play by default until the setting is saved
        // as something other than "1".
        String strClock = new HelperFunction().getDataString(mActivity, "sound_clock");
        if (strClock == "" || strClock.isEmpty() || strClock.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        // Views must be bound before updateContent and addEvents touch them, and the timer is
        // started last so it only runs once the question is on screen.
        addControls(view);

        updateContent();
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        tvDefinitionEn = (TextView) view.findViewById(R.id.tvDefinitionEn);
        tvWordType = (TextView) view.findViewById(R.id.tvWordType);

        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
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

        // tvTime lives in the host activity's layout, not this fragment's, so the clock text is
        // shared by every question shown there.
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        // nextInt(8) gives 0 to 7, so the value is 1 to 8; for example 3 loads the mipmap
        // "person_animate_3".
        imageRandom = new Random().nextInt(8) + 1;

        int resourceID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom , "mipmap", mActivity.getPackageName());

        imgUser.setGifResource(resourceID);
        // The avatar is paused at first; its later state is left to checkAnswer, which receives
        // this view.
        imgUser.pause();
    }

    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared timer is cancelled before judging, so the clock stops at the value of
                // second passed on; the same pattern repeats for each option with its own index
                // and views.
                LibraryCommunityTestingActivity.clockTimer.cancel();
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

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a fresh MediaPlayer and keeps it in mPlayer; the base-class
                // playSound drives it with the word's sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });



        //<!-- Common event-->
        int alpha = 65;
        // All four options get the same pressed-state settings from the base-class helper.
        String startColor = "gray";
        String colorSource = "white";
        textViewPressedAnimation(tvA, rlA, startColor, colorSource, alpha);
        textViewPressedAnimation(tvB, rlB, startColor, colorSource, alpha);
        textViewPressedAnimation(tvC, rlC, startColor, colorSource, alpha);
        textViewPressedAnimation(tvD, rlD, startColor, colorSource, alpha);
        //<!--Finish common event-->
    }

    private void updateContent() {
        tvDefinitionEn.setText(testingModel.getDefinitionEn());
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        // An empty word type leaves both labels blank; otherwise both get brackets, so "noun" is
        // shown as "(noun)" in the question and in the answer panel.
        if(wordType.isEmpty()) {
            tvRightWordType.setText("");
            tvWordType.setText("");
        }
        else {
            tvRightWordType.setText("(" + wordType + ")");
            tvWordType.setText("(" + wordType + ")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }

    private void updateCountDownTimer() {
        // Any timer left by an earlier question is cancelled first, since only one clock may drive
        // tvTime.
        if(LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }

        // The run lasts one extra second beyond time: with a test time of 15, time and second are
        // 16 and the timer runs 17000 ms.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // second is decremented before it is shown, so with a test time of 15 the first
                // tick shows 15, matching the text set in addControls.
                second -- ;
                if(second >= 0)
                    tvTime.setText(String.valueOf(second));

                // At zero the timer cancels itself, which also skips onFinish.
                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                // Above 5 the normal tick sound plays; from 5 down to 0 the end sound plays and
                // the clock text turns red.
                if (second > 5) {
                    //<!--Sound clock-->
                    if (soundClock == 1) {
                        // The host activity must be a LibraryCommunityTestingActivity whenever the clock sound is
                        // on, or this cast throws.
                        LibraryCommunityTestingActivity activity = (LibraryCommunityTestingActivity) mActivity;
                        activity.playNormalClockSound();
                    }
                }
                else {
                    if (second >= 0) {
                        if (soundClock == 1) {
                            LibraryCommunityTestingActivity activity = (LibraryCommunityTestingActivity) mActivity;
                            activity.playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }
            // Does nothing; reaching zero is handled only by the cancel in onTick.
            public void onFinish() {

            }
        }.start();
    }
}
