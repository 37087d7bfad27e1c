/*
 * Shows one multiple-choice vocabulary question in a timed test and reports the player's pick to
 * the parent testing fragment. onCreateView reads a TestingModel from the arguments, then calls
 * its helpers in a fixed order: addControls binds views, updateContent fills them, addEvents
 * attaches listeners, and updateCountDownTimer starts the clock. addControls must run first
 * because the other helpers use the bound view fields. The countdown is stored in a static field
 * on LibraryCommunityTestingActivity and is shared across question fragments. tvTime belongs to
 * the activity's layout, so every question writes to the same label.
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.TestingModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class LibraryCommunityTestingGuessTwoFragment extends LibraryCommunityLearningBaseFragment {
    TestingModel testingModel;
    TextView tvWord, tvWordType, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce;
    ImageView imgRightWord;
    TextView tvA, tvB, tvC, tvD, tvTime;
    GifView imgUser, imgRightSound;
    RelativeLayout rlQuestion, rlAnswer, rlA, rlB, rlC, rlD;
    LibraryCommunityTestingFragment testingFragment;
    int imageRandom = 1;
    MediaPlayer mPlayer;
    /**
     * Both counters are reset to testTime + 1 in onCreateView. The extra second is used up by the
     * first onTick, which CountDownTimer fires right at start, so the label first shows the full
     * test time. For example, with testTime 15, second starts at 16 and the first tick shows 15.
     */
    int time = 15 + 1;
    int second = 15 + 1;
    /**
     * This is added to time to set the timer length. With testTime 15 the timer runs (16 + 1) *
     * 1000 = 17000 ms, which leaves room for enough one-second ticks to bring second down to 0.
     */
    int delaySecond = 1;
    /**
     * A value of 1 turns tick sounds on and 0 turns them off. The value is read from the stored
     * "sound_clock" preference in onCreateView.
     */
    int soundClock = 1;
    ViewFlipper viewFlipper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_two_fragment, container, false);
        // The fragment must be created with arguments that hold a serializable TestingModel under
        // "testing_data". Otherwise this line fails.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        // The cast requires this fragment to be hosted as a child of
        // LibraryCommunityTestingFragment, which receives the answer in checkAnswer.
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();

        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        HelperFunction helperFunction = new HelperFunction();
        // The preference value "1" enables clock sounds, and any other non-empty value disables
        // them. An empty value falls back to enabled.
        String soundResult = helperFunction.getDataString(mActivity, "sound_clock");
        if (soundResult != "" && !soundResult.isEmpty()) {
            if (soundResult.equalsIgnoreCase("1")) {
                soundClock = 1;
            } else {
                soundClock = 0;
            }
        } else {
            soundClock = 1;
        }

        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void updateContent() {
        tvWord.setText(testingModel.getWord());
        // The question label gets the parenthesised word type only when there is one. Otherwise
        // tvWordType keeps its layout text.
        if (!testingModel.getWordType().isEmpty()) {
            tvWordType.setText("(" + testingModel.getWordType() + ")");
        }

        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        // These fields fill the answer panel (rlAnswer), which is passed to checkAnswer together
        // with viewFlipper. Its word-type label is cleared explicitly when the type is empty.
        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        if (wordType.isEmpty()) {
            tvRightWordType.setText("");
        } else {
            tvRightWordType.setText("(" + wordType + ")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());

        tvRightPronounce.setText(testingModel.getPronounce());
        //Load image
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }

    private void updateCountDownTimer() {
        // clockTimer is static on LibraryCommunityTestingActivity, so the previous question's countdown is
        // cancelled first. This leaves only one timer driving tvTime.
        if (LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }
        // Any earlier question's timer is cancelled first, so a single timer drives tvTime from
        // here on. The new timer ticks once per second.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second--;
                // The counter can pass below zero before the cancel takes effect, so only
                // non-negative values are shown.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // The timer cancels itself when the counter reaches zero, which is why onFinish
                // has nothing to do.
                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }
                // Above 5 seconds each tick plays the normal clock sound. From 5 down to 0 it
                // plays the end sound and turns the label red. For example, second 6 plays the
                // normal sound, and second 5 plays the end sound and turns red.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playNormalClockSound();
                    }
                } else {
                    if (second >= 0) {
                        if (soundClock == 1) {
                            ((LibraryCommunityTestingActivity) mActivity).playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    private void addControls(View view) {
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        tvWord = view.findViewById(R.id.tvWord);
        tvWordType = view.findViewById(R.id.tvWordType);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        imgRightWord = view.findViewById(R.id.imgRightWord);

        tvA = view.findViewById(R.id.tvA);
        tvB = view.findViewById(R.id.tvB);
        tvC = view.findViewById(R.id.tvC);
        tvD = view.findViewById(R.id.tvD);
        rlA = view.findViewById(R.id.rlA);
        rlB = view.findViewById(R.id.rlB);
        rlC = view.findViewById(R.id.rlC);
        rlD = view.findViewById(R.id.rlD);

        imgUser = view.findViewById(R.id.imgUser);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        imgRightSound = view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);

        // tvTime is looked up in the activity rather than the fragment view. It is reset here to
        // the full test time before the countdown starts.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        Random rand = new Random();
        // This picks one of 8 avatar GIFs, numbered 1 to 8, by resource name. The GIF stays paused
        // here, and imageRandom is passed on so checkAnswer can use the same avatar.
        imageRandom = rand.nextInt(8) + 1;
        int resourceName = mActivity.getResources()
                .getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resourceName);
        imgUser.pause();
    }

    private void addEvents() {
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the shared timer first means no further ticks change tvTime or play
                // sounds after an answer. The call passes checkAnswer the chosen index (1 to 4),
                // the chosen text and layout, all four options, the answer panel, the full time,
                // and the seconds left at the moment of the tap.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 1,
                        tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This follows the same pattern as option A with index 2. Only the chosen TextView
                // and layout arguments differ.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2,
                        tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3,
                        tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4,
                        tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD, rlAnswer,
                        time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Play word
                mPlayer = new MediaPlayer();
                // A new MediaPlayer is created on each tap and stored in mPlayer. Playback of the
                // word's sound URL is handled by playSound, which animates imgRightSound.
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });

        //Display textView animation
        textViewPressedAnimation(tvA, rlA, "gray", "white", 65);
        // Each option gets the same pressed-state styling as option A: its text view and container
        // switch between gray and white.
        textViewPressedAnimation(tvB, rlB, "gray", "white", 65);
        textViewPressedAnimation(tvC, rlC, "gray", "white", 65);
        textViewPressedAnimation(tvD, rlD, "gray", "white", 65);
    }

}
