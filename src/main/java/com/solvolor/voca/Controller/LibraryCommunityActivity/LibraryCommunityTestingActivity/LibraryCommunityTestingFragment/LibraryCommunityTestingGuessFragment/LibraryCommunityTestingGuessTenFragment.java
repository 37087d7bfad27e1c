/*
 * Shows one timed four-choice question from a TestingModel passed in the fragment arguments. The
 * sample sentence with its blank goes into a WebView, and the word's details are filled into the
 * answer panel. A per-question countdown is kept in the host activity's static clockTimer.
 * onCreateView reads the timing and the clock-sound preference, then calls addControls,
 * updateContent, addEvents and updateCountDownTimer in that order, because content and listeners
 * need the views already bound. Each answer tap stops the shared timer and hands the choice, every
 * option view and the remaining seconds to the parent fragment's checkAnswer.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

public class LibraryCommunityTestingGuessTenFragment extends LibraryCommunityLearningBaseFragment {
    TestingModel testingModel;
    TextView tvRightWord, tvRightWordType, tvRightPronounce, tvRightDefinition, tvTime;
    RelativeLayout rlQuestion, rlAnswer;
    RelativeLayout rlA, rlB, rlC, rlD;
    ImageView imgRightWord;
    TextView tvA, tvB, tvC, tvD;
    GifView imgRightSound, imgUser;
    WebView wvSample;
    MediaPlayer mPlayer;
    LibraryCommunityTestingFragment testingFragment;
    ViewFlipper viewFlipper;

    /**
     * Which of eight avatar GIFs was picked, from 1 to 8; it is passed on to checkAnswer with
     * every answer.
     */
    int imageRandom = 1;

    /**
     * Both start at 16 but are overwritten in onCreateView; time stays fixed as the question
     * length while second is decremented on every tick.
     */
    int time = 16;
    int second = 16;
    /**
     * One extra second added to the timer's total duration beyond time.
     */
    int delaySecond = 1;
    /**
     * 1 plays tick and warning sounds each second, 0 keeps the clock silent.
     */
    int soundClock = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.testing_guess_content_ten_fragment, container, false);

        // The arguments must hold a serialized TestingModel under "testing_data"; every later step
        // reads from it.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        // The parent must be a LibraryCommunityTestingFragment, otherwise this cast throws.
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();
        // The +1 lets the first tick, which decrements second before displaying it, show the full
        // test time: testTime 15 gives second 16, and the first tick shows 15.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;
        String soundClockPref = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An unset (empty) or "1" preference turns clock sounds on; any other stored value turns
        // them off.
        soundClock = (soundClockPref == "" || soundClockPref.isEmpty() || soundClockPref.equalsIgnoreCase("1")) ? 1 : 0;
        addControls(v);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return v;
    }

    private void addControls(View v){
        rlQuestion = v.findViewById(R.id.rlQuestion);
        rlAnswer = v.findViewById(R.id.rlAnswer);

        tvRightWord = v.findViewById(R.id.tvRightWord);
        tvRightWordType = v.findViewById(R.id.tvRightWordType);
        tvRightDefinition = v.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = v.findViewById(R.id.tvRightPronounce);
        imgRightWord = v.findViewById(R.id.imgRightWord);

        tvA = v.findViewById(R.id.tvA);
        tvB = v.findViewById(R.id.tvB);
        tvC = v.findViewById(R.id.tvC);
        tvD = v.findViewById(R.id.tvD);

        rlA = v.findViewById(R.id.rlA);
        rlB = v.findViewById(R.id.rlB);
        rlC = v.findViewById(R.id.rlC);
        rlD = v.findViewById(R.id.rlD);

        imgUser = v.findViewById(R.id.imgUser);
        viewFlipper = v.findViewById(R.id.viewFlipper);

        imgRightSound = v.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);

        wvSample = v.findViewById(R.id.wvSample);
        wvSample.getSettings().setJavaScriptEnabled(true);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);

        // tvTime belongs to the host activity's layout, not this fragment, so it is shared across
        // questions and is reset here to the full test time.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        // nextInt(8)+1 yields 1..8, which selects the mipmap named person_animate_N; the GIF is
        // loaded paused.
        imageRandom = new Random().nextInt(8) + 1;
        int imageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageId);
        imgUser.pause();
    }

    private void addEvents(){
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the shared timer first keeps ticks from changing second or tvTime while
                // checkAnswer uses the value passed to it.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // Passes answer index 1, the tapped view and its layout, then all four options and
                // layouts, so checkAnswer can style each option.
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // Same call as for A, with index 2 and the B views as the chosen pair.
                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // Same call as for A, with index 3 and the C views as the chosen pair.
                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // Same call as for A, with index 4 and the D views as the chosen pair.
                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new player is created on each tap and handed to the base class's playSound
                // with the word's sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });

        // Press feedback from the base class for each option, switching between gray and white.
        textViewPressedAnimation(tvA, rlA, "gray", "white", 65);
        textViewPressedAnimation(tvB, rlB, "gray", "white", 65);
        textViewPressedAnimation(tvC, rlC, "gray", "white", 65);
        textViewPressedAnimation(tvD, rlD, "gray", "white", 65);
    }

    private void updateContent(){
        // The sample text is inserted into the markup unescaped, so any HTML it contains is
        // rendered.
        String html = "<!DOCTYPE html>" +
                "<head>" +
                "<style>" +
                "@font-face {" +
                "font-family: 'balootamma';" +
                "src: url('fonts/balootamma_regular.ttf');" +
                "} " +
                "</style>" +
                "</head>" +
                "<html>" +
                "<body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + testingModel.getSampleBlank() + "</div>" +
                "</body></html>";
        // The asset base URL makes the relative path fonts/balootamma_regular.ttf resolve inside
        // the app's assets folder.
        wvSample.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        // An empty type shows nothing; otherwise it is wrapped, e.g. noun becomes (noun).
        if (wordType.isEmpty()) tvRightWordType.setText("");
        else tvRightWordType.setText("(" + wordType + ")");
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }


    private void updateCountDownTimer(){
        // The timer is static and shared, so the previous question's countdown must be stopped
        // before a new one replaces it.
        if (LibraryCommunityTestingActivity.clockTimer != null) LibraryCommunityTestingActivity.clockTimer.cancel();
        // The total runs (time + delaySecond) seconds at one tick per second: testTime 15 gives
        // 17000 ms, but second reaches 0 on the 16th tick and the timer cancels itself there.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) *1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second = second - 1;
                if (second >= 0) tvTime.setText(String.valueOf(second));
                if (second <= 0) LibraryCommunityTestingActivity.clockTimer.cancel();
                // Above 5 seconds the normal tick plays. From 5 down to 0 the warning sound plays
                // and the digits turn red, so with testTime 15 the displays 15 to 6 are normal and
                // 5 to 0 are red.
                if (second > 5) {
                    if (soundClock == 1) ((LibraryCommunityTestingActivity)mActivity).playNormalClockSound();
                } else {
                    if (second >= 0) {
                        // last seconds: warning sound and red countdown
                        if (soundClock == 1) ((LibraryCommunityTestingActivity)mActivity).playEndClockSound();
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            // Nothing runs on expiry, because the tick that brings second to 0 has already
            // cancelled the timer.
            @Override
            public void onFinish() {

            }
        }.start();
    }
}
