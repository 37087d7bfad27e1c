/*
 * Shows one multiple-choice guessing question, built from the TestingModel in the fragment
 * arguments, with four answer rows, a panel about the correct word and a countdown clock.
 * onCreateView reads the arguments and the clock-sound setting, then binds views, fills content,
 * wires clicks and starts the timer, in that order, because each step uses views or fields set
 * before it. The timer lives in the static TestingActivity.clockTimer, so it is shared with the
 * activity and any other question fragment. Each answer click cancels that timer and hands the
 * choice, every answer view and the remaining time to the parent TestingFragment.checkAnswer.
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

public class TestingGuessContentSixFragment extends LearningBaseFragment {
    //model
    TestingModel testingModel;
    /**
     * Parent fragment that judges the answer. onCreateView casts getParentFragment to it, so this
     * fragment must be nested inside a TestingFragment.
     */
    TestingFragment testingFragment;
    RelativeLayout rlQuestion, rlAnswer;
    TextView tvSampleEn, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce;
    GifView imgRightSound;
    ImageView imgRightWord;
    ViewFlipper viewFlipper;
    TextView tvA, tvB, tvC, tvD;
    RelativeLayout rlA, rlB, rlC, rlD;
    GifView imgUser;

    //time
    int time = 16;
    int second = 16;
    int delaySecond = 1;
    /**
     * Picks the person_animate_N animation for imgUser and is also passed to checkAnswer;
     * addControls sets it to a value from 1 to 8.
     */
    int imageRandom = 1;
    TextView tvTime;
    //music
    MediaPlayer mPlayer;
    /**
     * 1 makes each tick play a clock sound through TestingActivity; 0 keeps the clock silent.
     */
    int soundClock = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_six_fragment, container, false);
        //data to experiment content
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        // One second is added because every tick lowers second before showing it. For a 15-second
        // test, second starts at 16, so the first value shown is 15.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        HelperFunction helperFunction = new HelperFunction();
        String soundClockString = helperFunction.getDataString(mActivity,"sound_clock");
        // An unset (empty) or "1" setting turns clock sounds on; any other stored value turns them
        // off.
        if(soundClockString.isEmpty()==true || soundClockString.equalsIgnoreCase("1")==true){
            soundClock = 1;
        }else{
            soundClock = 0;
        }
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View view){
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        //answer correct
        imgRightWord = (ImageView) view.findViewById(R.id.imgRightWord);
        tvSampleEn = (TextView) view.findViewById(R.id.tvSampleEn);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
        imgRightSound = (GifView) view.findViewById(R.id.imgRightSound);
        //answer
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        tvA = (TextView) view.findViewById(R.id.tvA);
        tvB = (TextView) view.findViewById(R.id.tvB);
        tvC = (TextView) view.findViewById(R.id.tvC);
        tvD = (TextView) view.findViewById(R.id.tvD);
        rlA = (RelativeLayout) view.findViewById(R.id.rlA);
        rlB = (RelativeLayout) view.findViewById(R.id.rlB);
        rlC = (RelativeLayout) view.findViewById(R.id.rlC);
        rlD = (RelativeLayout) view.findViewById(R.id.rlD);
        //user
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        //time
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        // tvTime is in the activity layout, not this fragment's view. It shows the full test time
        // until the first tick replaces it.
        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        //image random
        imageRandom = new Random().nextInt((8 - 1) + 1) + 1;//Random giữa 1-8
        // nextInt(8) gives 0 to 7, so the +1 gives 1 to 8. The drawable is then found by name in
        // mipmap.
        int resId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resId);
        // The animation starts paused. imgUser and imageRandom go to checkAnswer along with the
        // other answer views.
        imgUser.pause();
    }

    private void addEvents(){
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the shared timer first keeps ticks from changing the clock or playing
                // sounds while the answer is judged. second holds the count at the moment of the
                // tap.
                TestingActivity.clockTimer.cancel();
                // Passes the choice number (1 to 4 for A to D), then the tapped text and row, then
                // all four texts and rows. This lets the parent tell the tapped row apart from the
                // rest.
                testingFragment.checkAnswer(testingModel,1, tvA,tvA,tvB,tvC,tvD,rlA,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,2, tvB,tvA,tvB,tvC,tvD,rlB,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);

            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,3, tvC,tvA,tvB,tvC,tvD,rlC,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,4, tvD,tvA,tvB,tvC,tvD,rlD,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new player and stores it in mPlayer, replacing the earlier
                // reference.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,testingModel.getSoundUrl(),"",imgRightSound,false);
            }
        });
        //animation click
        textViewPressedAnimation(tvA,rlA,"gray","white",65);
        textViewPressedAnimation(tvB,rlB,"gray","white",65);
        textViewPressedAnimation(tvC,rlC,"gray","white",65);
        textViewPressedAnimation(tvD,rlD,"gray","white",65);
    }

    private void updateContent(){
        tvSampleEn.setText(fromHtml(testingModel.getSampleEn()));
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        tvRightWord.setText(testingModel.getWord());
        //wordType
        String strWordType = testingModel.getWordType();
        // An empty word type leaves the label blank instead of showing "()".
        if(strWordType.isEmpty()){
            tvRightWordType.setText("");
        }else{
            tvRightWordType.setText("(" + strWordType+ ")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        //load main img
        loadImage(mActivity,imgRightWord,testingModel.getImgUrl(),0,0,false,0);
    }

    private void updateCountDownTimer(){
        // The field is static, so a timer from an earlier question may still be running. It is
        // cancelled so two timers never change the same clock view.
        if(TestingActivity.clockTimer!=null){
            TestingActivity.clockTimer.cancel();
        }
        // Duration is (time + delaySecond) seconds with one-second ticks. For a 15-second test
        // that is (16 + 1) × 1000 = 17000 ms.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second = second -1;
                // Values below zero are never written to the clock.
                if(second >= 0){
                    tvTime.setText(String.valueOf(second));
                }
                // The timer cancels itself at zero, before its full duration ends.
                if(second <= 0){
                    TestingActivity.clockTimer.cancel();
                }
                // Above 5 the normal tick sound plays. From 5 down to 0 the end sound plays and
                // the clock turns red. For a 15-second test, normal ticks cover 15 to 6 and the
                // warning covers 5 to 0.
                if(second > 5){
                    if(soundClock==1){
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                }else if(second >= 0){
                    if(soundClock==1){
                        ((TestingActivity) mActivity).playEndClockSound();
                    }
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            // Left empty: reaching zero is handled in onTick, which only cancels the timer, so no
            // answer check runs from here.
            public void onFinish() {

            }

        }.start();
    }
}
