/*
 * Shows one multiple-choice test question: a sample sentence with a blank rendered in a WebView,
 * four answer options, and an answer panel with the word, its type, pronunciation, Vietnamese
 * definition, image and sound. onCreateView reads the TestingModel from the arguments, then binds
 * views, fills them, wires listeners and starts a countdown. The countdown lives in
 * TestingActivity's static clockTimer, so it is shared with whatever set it before. Tapping an
 * option cancels that timer and hands the choice, the views and the timer values to the parent
 * TestingFragment's checkAnswer.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingGuessFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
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

public class TestingGuessContentTenFragment extends LearningBaseFragment {
    RelativeLayout rlQuestion, rlAnswer, rlA, rlB, rlC, rlD;
    TextView tvRightWord, tvRightWordType, tvRightPronounce, tvRightDefinition;
    ImageView imgRightWord;
    GifView imgUser, imgRightSound;
    ViewFlipper viewFlipper;
    WebView wvSample;
    TestingFragment testingFragment;
    TestingModel testingModel;

    /**
     * Which person_animate GIF is shown, from 1 to 8; set in addControls and also passed to
     * checkAnswer.
     */
    int imageRandom = 1;

    MediaPlayer mPlayer;

    TextView tvA, tvB, tvC, tvD;
    /**
     * The defaults are overwritten in onCreateView. time keeps the full duration, second is
     * decremented on each tick, delaySecond lengthens the timer, and soundClock 1 enables clock
     * sounds.
     */
    int time = 16, second = 16, delaySecond = 1, soundClock = 1;
    TextView tvTime;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.testing_guess_content_ten_fragment, container, false);
        // The arguments must hold a TestingModel under "testing_data"; a missing bundle or model
        // throws here or on the next line.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        // Both get one extra second: a test time of 15 gives 16, and the first tick drops second
        // to 15, so the display starts at the configured value.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        // An unset, empty or "1" preference turns clock sounds on; any other stored value turns
        // them off.
        String soundClockString = new HelperFunction().getDataString(mActivity, "sound_clock");
        if (soundClockString == "" || soundClockString.isEmpty() || soundClockString.equalsIgnoreCase("1"))
            soundClock = 1;
        else soundClock = 0;

        // Order matters: addControls assigns every view, including tvTime, before updateContent
        // and the timer use them.
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View view){
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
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

        wvSample = view.findViewById(R.id.wvSample);
        WebSettings webSettings = wvSample.getSettings();
        webSettings.setJavaScriptEnabled(true);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);

        // tvTime is in the host activity's layout, not this fragment's, so it is looked up through
        // mActivity and preset to the test time.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        // nextInt(8) returns 0 to 7, so adding one gives names such as person_animate_3; the GIF
        // is loaded and then paused.
        imageRandom = new Random().nextInt(8) + 1; // 1 - 8
        int image = mActivity.getResources()
                .getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(image);
        imgUser.pause();
    }

    private void addEvents(){
        // Each option first cancels the shared timer so no further ticks touch tvTime, then passes
        // its number (A=1 to D=4), the tapped text and layout, all four options and layouts, and
        // the current time and second.
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD,
                        rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MediaPlayer is created on every tap and handed to the base class's
                // playSound with the word's sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });

        // Gives the four options their pressed-state colours.
        textViewPressedAnimation(tvA, rlA, "gray", "white", 65);
        textViewPressedAnimation(tvB, rlB, "gray", "white", 65);
        textViewPressedAnimation(tvC, rlC, "gray", "white", 65);
        textViewPressedAnimation(tvD, rlD, "gray", "white", 65);
    }

    private void updateContent(){
        String text = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + testingModel.getSampleBlank() + "</div></body></html>";
        wvSample.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);

        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());
        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        // An empty word type leaves the label blank; otherwise "noun" becomes "(noun)".
        if (wordType.isEmpty()) tvRightWordType.setText("");
        else tvRightWordType.setText("(" + wordType + ")");
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }

    private void updateCountDownTimer() {
        // Because clockTimer is static, a timer left from a previous question would keep updating
        // the same tvTime; cancelling it first leaves only this one running.
        if (TestingActivity.clockTimer != null)
            TestingActivity.clockTimer.cancel();
        // Runs for (time + delaySecond) seconds and ticks every second: a test time of 15 gives
        // 17000 ms.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Trace with second at 16: ticks show 15, 14 and so on with the normal clock sound
                // while above 5; from 5 down to 0 the end sound plays and the text turns red.
                second = second - 1;
                if (second >= 0)
                    tvTime.setText(String.valueOf(second));
                // Stops the timer once zero is reached, so later ticks cannot drive second
                // negative.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                if (second > 5) {
                    if (soundClock == 1)
                        ((TestingActivity) mActivity).playNormalClockSound();
                } else if (second >= 0) { //0 - 5
                    if (soundClock == 1)
                        ((TestingActivity) mActivity).playEndClockSound();
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            // Does nothing; the countdown stops itself at zero inside onTick.
            public void onFinish() {
            }
        }.start();

    }
}
