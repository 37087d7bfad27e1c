/*
 * Shows one four-choice guess question from a serialized TestingModel, along with a hidden panel
 * holding the right word, its type, definition, pronunciation and image. onCreateView reads the
 * model and the clock-sound setting, then binds views, fills them, wires listeners and starts the
 * countdown, so the listeners and timer always see bound views. The countdown is kept in the
 * static TestingActivity.clockTimer field, so starting one here first cancels whatever timer is
 * stored there. Each answer tap cancels it and hands the choice to the parent
 * TestingFragment.checkAnswer.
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

public class TestingGuessContentTwoFragment extends LearningBaseFragment {
    TestingModel testingModel;
    TestingFragment testingFragment;

    TextView tvWord,tvWordType,tvRightWord,tvRightWordType,tvRightDefinition,tvRightPronounce;
    ImageView imgRightWord;

    TextView tvA,tvB,tvC,tvD;
    RelativeLayout rlA,rlB,rlC,rlD,rlQuestion,rlAnswer;
    GifView imgUser,imgRightSound;

    ViewFlipper viewFlipper;
    TextView tvTime;

    /**
     * Index of the randomly chosen person animation, from 1 to 8; it is passed to checkAnswer with
     * each answer.
     */
    int imageRandom = 1;
    /**
     * Question length in seconds; it is reset in onCreateView to the model's test time plus one.
     */
    int time = 16;
    /**
     * Seconds left, decremented on each tick; its value at the moment of a tap is what checkAnswer
     * receives.
     */
    int second = 16;
    /**
     * Extra second added to the timer's total duration so the last ticks are not cut off.
     */
    int delaySecond = 1;
    MediaPlayer mPlayer;

    // Sound Clock Index = 1 => On (Default) | 0 => Off
    int soundClock = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_two_fragment, container, false);
        // The arguments must carry a TestingModel under "testing_data", and the parent must be a
        // TestingFragment, or the casts throw.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) this.getParentFragment();

        // With a test time of 15, both time and second become 16; the first onTick brings second
        // back to 15, matching the value addControls already shows.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        String clockSound = new HelperFunction().getDataString(mActivity,"sound_clock");
        // An empty value or "1" turns the ticking sound on; any other stored value turns it off.
        if (clockSound == "" || clockSound.isEmpty() || clockSound.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        addControls(view);

        updateContent();

        addEvents();

        // Count Down Clock
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);

        //Question
        tvWord = view.findViewById(R.id.tvWord);
        tvWordType = view.findViewById(R.id.tvWordType);

        //Right Answer
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        imgRightWord = view.findViewById(R.id.imgRightWord);

        //Answer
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

        // init Right Sound

        imgRightSound = view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);

        // init Top Time
        tvTime = mActivity.findViewById(R.id.tvTime) ;

        // tvTime belongs to the activity layout, not this fragment, and shows the full test time
        // before the first tick.
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        // Random Image 1 -> 8
        String animatedPerson = "person_animate_";
        Random random = new Random();
        // nextInt(8) gives 0 to 7, so the result is 1 to 8; for example, 3 resolves the mipmap
        // named "person_animate_3".
        int randomNumber = random.nextInt(8) + 1;
        imageRandom = randomNumber;
        String finalsString = animatedPerson + randomNumber;
        int imgRandomId = mActivity.getResources().getIdentifier(finalsString, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgRandomId);
        imgUser.pause();
    }

    private void addEvents() {
        //Event Answers
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();

                // Arguments are the choice number, the tapped text and layout, all four options in
                // A to D order, the answer panel, the timing values and the views checkAnswer
                // animates.
                testingFragment.checkAnswer(testingModel,1,tvA,tvA,tvB,tvC,tvD,rlA,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();

                testingFragment.checkAnswer(testingModel,2,tvB,tvA,tvB,tvC,tvD,rlB,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();

                testingFragment.checkAnswer(testingModel,3,tvC,tvA,tvB,tvC,tvD,rlC,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();

                testingFragment.checkAnswer(testingModel,4,tvD,tvA,tvB,tvC,tvD,rlD,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });

        // Event Right Sound
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new player is created on each tap and stored in mPlayer before playSound uses
                // it.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,testingModel.getSoundUrl(),"",imgRightSound,false);
            }
        });

        // Gray - White
        textViewPressedAnimation(tvA,rlA,"gray","white",65);
        textViewPressedAnimation(tvB,rlB,"gray","white",65);
        textViewPressedAnimation(tvC,rlC,"gray","white",65);
        textViewPressedAnimation(tvD,rlD,"gray","white",65);
    }

    private void updateContent (){
        //Question
        tvWord.setText(testingModel.getWord());

        // The question shows the word type in parentheses only when it is non-empty.
        if (!testingModel.getWordType().isEmpty()){
            tvWordType.setText("(" + testingModel.getWordType() + ")");
        }

        //Answer
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        //Right Answer
        tvRightWord.setText(testingModel.getWord());

        String wordType = testingModel.getWordType();
        // The answer panel clears its type label when the type is empty.
        if (wordType.isEmpty()){
            tvRightWordType.setText("");
        }
        else {
            tvRightWordType.setText("(" + wordType + ")");
        }

        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity,imgRightWord,testingModel.getImgUrl(),0,0,false,0);
    }


    private void updateCountDownTimer(){

        // Cancels any timer left in the shared static field so two countdowns never update tvTime
        // at once.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // Runs for (time + delaySecond) seconds at one tick per second; a test time of 15 gives
        // (16 + 1) * 1000 = 17000 ms.
        TestingActivity.clockTimer =  new CountDownTimer((time + delaySecond) * 1000 , 1000) {
            @Override
            public void onTick(long l) {
                // second steps 15, 14 and so on; values below zero leave the display unchanged.
                second --;
                if (second >= 0){
                    tvTime.setText(String.valueOf(second));
                }

                // Cancels the timer at zero, which normally happens before the 17-second duration
                // ends.
                if (second <= 0){
                    TestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal tick plays; from 5 down to 0 the end sound plays and
                // the time turns red.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                }
                else {
                    if (second >= 0){
                        if (soundClock == 1 ){
                            ((TestingActivity) mActivity).playEndClockSound();
                        }

                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            // Does nothing; reaching zero is handled by the cancel in onTick.
            @Override
            public void onFinish() {
            }
        }.start();
    }
}
