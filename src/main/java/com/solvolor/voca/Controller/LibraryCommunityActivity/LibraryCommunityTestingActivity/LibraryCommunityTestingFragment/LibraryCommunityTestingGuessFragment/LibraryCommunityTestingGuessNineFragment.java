/*
 * Shows one four-answer word question and runs its countdown. onCreateView reads a TestingModel
 * from the "testing_data" argument and sets the time limit. It then calls addControls,
 * updateContent, addEvents and updateCountDownTimer in that order, because the later three use the
 * views bound in addControls. Tapping any answer cancels the activity's static clockTimer and
 * hands the model, the chosen index 1–4, all four labels and boxes, the answer panel, the timer
 * values, the avatar and the flipper to the parent's checkAnswer. The countdown writes into the
 * activity's shared tvTime label, so every question page reuses the same clock display.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingGuessFragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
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

/**
 * One four-choice question page inside LibraryCommunityTestingFragment. It shows the answers, fills
 * the answer panel with the right word, and runs a countdown on the timer shared by
 * LibraryCommunityTestingActivity.
 */
public class LibraryCommunityTestingGuessNineFragment extends LibraryCommunityLearningBaseFragment {

    /**
     * Parent fragment that receives every answer check; it is set from getParentFragment in
     * onCreateView.
     */
    LibraryCommunityTestingFragment testingFragment;
    TestingModel testingModel;

    //region layout
    TextView tvTime;
    ViewFlipper viewFlipper;
    GifView imgUser,imgSound,imgRightSound;
    RelativeLayout rlQuestion,rlAnswer,rlA,rlB,rlC,rlD;
    ImageView imgRightWord;
    TextView tvRightWord,tvRightWordType,tvRightDefinition,tvRightPronounce;
    TextView tvA,tvB,tvC,tvD;
    //endregion

    //region param
    int imageRandom = 1;
    /**
     * time is the full count and second is the value each tick lowers; both are reset from the
     * model in onCreateView, so these defaults are only placeholders before that.
     */
    int time = 16;
    int second = 16;
    /**
     * Extra second added to the CountDownTimer's length beyond time, so the timer does not run out
     * before second reaches 0.
     */
    int delaySecond = 1;
    MediaPlayer mPlayer;
    /**
     * 1 plays clock sounds on each tick, 0 keeps the clock silent; set from the stored
     * "sound_clock" setting.
     */
    int soundClock = 1;
    //endregion

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_nine_fragment, container, false);
        //region read model from arguments, link variable
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        // This must be hosted as a child of LibraryCommunityTestingFragment, since answers are
        // checked there.
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();

        // The limit gets one extra second because each tick lowers second before showing it. With
        // a test time of 20, second starts at 21 and the first tick shows 20.
        time =  testingModel.getTestTime() + 1;
        second =  testingModel.getTestTime() + 1;
        delaySecond = 1;

        HelperFunction helperFunction = new HelperFunction();
        String soundClockStr = helperFunction.getDataString(mActivity,"sound_clock");
        // An empty stored value or "1" turns clock sounds on, so sound is the default until some
        // other value is saved.
        if(soundClockStr == "" ||soundClockStr.isEmpty() ||soundClockStr.equalsIgnoreCase("1"))
            soundClock = 1;
        else
            soundClock = 0;

        //endregion

        //region init form
        addControls(view);
        updateContent();
        addEvents();
        // The timer starts last, after addControls has found tvTime and reset its text and colour.
        updateCountDownTimer();
        //endregion
        return view;
    }

    private void addControls(View view) {
        //region fix content
        rlQuestion = (RelativeLayout)view.findViewById(R.id.rlQuestion);
        // Answer panel holding the right word, its type, definition, pronunciation, image and
        // speaker; it is passed to checkAnswer, which decides when it is shown.
        rlAnswer = (RelativeLayout)view.findViewById(R.id.rlAnswer);
        tvRightWord = (TextView)view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView)view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView)view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView)view.findViewById(R.id.tvRightPronounce);
        imgSound = (GifView)view.findViewById(R.id.imgSound);
        imgRightWord = (ImageView)view.findViewById(R.id.imgRightWord);
        tvA = (TextView)view.findViewById(R.id.tvA);
        tvB = (TextView)view.findViewById(R.id.tvB);
        tvC = (TextView)view.findViewById(R.id.tvC);
        tvD = (TextView)view.findViewById(R.id.tvD);
        rlA = (RelativeLayout)view.findViewById(R.id.rlA);
        rlB = (RelativeLayout)view.findViewById(R.id.rlB);
        rlC = (RelativeLayout)view.findViewById(R.id.rlC);
        rlD = (RelativeLayout)view.findViewById(R.id.rlD);
        //endregion

        imgUser = (GifView)view.findViewById(R.id.imgUser);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);

        imgRightSound = (GifView)view.findViewById(R.id.imgRightSound);

        imgRightSound.setGifResource(R.mipmap.audio);
        // tvTime is looked up on the activity, not on this fragment's view, because the clock
        // label lives in the activity layout shared by all question pages.
        tvTime = (TextView)mActivity.findViewById(R.id.tvTime);
        // The view's first text color is kept on the view and restored for each question.
        if (tvTime.getTag(R.id.tvTime) == null)
            tvTime.setTag(R.id.tvTime, tvTime.getTextColors());
        // The stored first colour is put back here, because the previous question may have left
        // the label red during its last five seconds.
        tvTime.setTextColor((ColorStateList) tvTime.getTag(R.id.tvTime));
        // The plain test time is shown, without the extra second, until the first tick replaces
        // it.
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        // nextInt(8) gives 0–7, so imageRandom is 1–8 and names a resource such as
        // "person_animate_3". The same number is passed on to checkAnswer.
        imageRandom = new Random().nextInt(8) + 1;
        Resources res = mActivity.getResources();
        int resID = res.getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        // The avatar stays still until something resumes it.
        imgUser.pause();

        mPlayer = new MediaPlayer();
        // The word's sound plays as soon as the page opens.
        playSound(mPlayer, testingModel.getSoundUrl(),"", imgSound,false);
    }

    private void addEvents() {
        // Each listener passes its own label and box twice: first as the chosen one, then among
        // all four in A–D order. The number 1–4 tells checkAnswer which answer was picked.
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared timer is stopped before the check, so second keeps the value of the
                // last tick as the time left.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,1,tvA,tvA,tvB,tvC,tvD,rlA,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,2,tvB,tvA,tvB,tvC,tvD,rlB,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,3,tvC,tvA,tvB,tvC,tvD,rlC,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,4,tvD,tvA,tvB,tvC,tvD,rlD,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper,imgRightSound);
            }
        });

        // Each tap builds a new MediaPlayer and replays the question's sound, animating the
        // question's speaker.
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(),"", imgSound,false);
            }
        });

        // The answer panel's speaker plays the same sound URL but animates imgRightSound instead.
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(),"", imgRightSound,false);
            }
        });

        // All four answers get the same pressed look, swapping the gray and white backgrounds.
        textViewPressedAnimation(tvA,rlA,"gray","white",65);
        textViewPressedAnimation(tvB,rlB,"gray","white",65);
        textViewPressedAnimation(tvC,rlC,"gray","white",65);
        textViewPressedAnimation(tvD,rlD,"gray","white",65);
    }

    private void updateContent() {
        // Answers are shown in model order: answer one on A through answer four on D, matching the
        // indices 1–4 sent to checkAnswer.
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());

        tvRightWord.setText(testingModel.getWord());

        String wordType = testingModel.getWordType();
        // An empty word type leaves the label blank; otherwise it is wrapped in parentheses, so
        // "noun" shows as "(noun)".
        if(wordType.isEmpty())
            tvRightWordType.setText("");
        else
            tvRightWordType.setText("("+wordType+")");

        tvRightDefinition.setText(testingModel.getDefinitionVi());

        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0,false,0);
    }

    private void updateCountDownTimer(){
        // The timer is static on LibraryCommunityTestingActivity. An earlier question's timer must
        // be stopped, or it would keep writing to tvTime.
        if (LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }

        // The timer runs for (time + delaySecond) seconds with one-second ticks; a test time of 15
        // gives time 16 and a 17000 ms timer. onFinish is empty, so the clock really ends when a
        // tick cancels it at 0.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time+delaySecond) * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // second is a field, so after the timer is cancelled it still holds the seconds
                // left, which the answer listeners read.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Cancelling at 0 stops further ticks, so the label never goes below 0.
                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }
                // Above five seconds the normal tick sound plays; from 5 down to 0 the end sound
                // plays and the label turns red. A second value of 6 plays the normal sound, and 5
                // plays the end sound in red.
                if (second > 5)
                {
                    if (soundClock == 1)
                        ((LibraryCommunityTestingActivity) mActivity).playNormalClockSound();
                } else if (second >= 0) {
                    if (soundClock == 1)
                        ((LibraryCommunityTestingActivity) mActivity).playEndClockSound();
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
}
