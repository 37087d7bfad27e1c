/*
 * Runs one multiple-choice quiz question: it shows a word's definition, word type and image,
 * offers four answer options, and counts down the seconds left. onCreateView reads a TestingModel
 * from the arguments and sets the timer length from its test time. It then binds the views, fills
 * them, wires the listeners and starts the countdown. A tap on an option cancels the countdown and
 * hands the option number, all four option views and the current timing values to the parent
 * fragment's checkAnswer. The countdown is a static timer held by LibraryCommunityTestingActivity,
 * so it is shared across question fragments.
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

public class LibraryCommunityTestingGuessThreeFragment extends LibraryCommunityLearningBaseFragment {
    ViewFlipper viewFlipper;
    RelativeLayout rlQuestion, rlAnswer, rlA, rlB, rlC, rlD;
    GifView imgRightSound, imgUser;
    ImageView imgWord, imgRightWord;
    TextView tvDefinitionVi, tvWordType, tvRightWord,
            tvRightWordType, tvRightDefinition, tvRightPronounce,tvA, tvB, tvC, tvD, tvTime;

    LibraryCommunityTestingFragment testingFragment;
    TestingModel testingModel;
    MediaPlayer mPlayer;
    /**
     * Avatar index from 1 to 8, set in addControls and passed to checkAnswer along with the avatar
     * view.
     */
    int imageRandom = 1;
    /**
     * Both start at 16 but are overwritten in onCreateView. second is decremented on each tick, so
     * the value passed to checkAnswer is the number of seconds left at the tap.
     */
    int time = 16;
    int second = 16, delaySecond=1;
    /**
     * 1 plays clock sounds on each tick; 0 keeps the countdown silent.
     */
    int soundClock=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_guess_content_three_fragment, container, false);

        // The arguments must hold a TestingModel under "testing_data"; every later step reads from
        // it.
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment=(LibraryCommunityTestingFragment)this.getParentFragment();

        // Adds one to the test time so the first tick lands on the full time, for example test
        // time 15 gives time and second 16, and the first tick shows 15.
        time = testingModel.getTestTime() + 1; second = testingModel.getTestTime() + 1; delaySecond=1;

        String strSoundClock = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An empty setting or "1" turns clock sounds on; any other stored value turns them off.
        if (strSoundClock == "" || strSoundClock.isEmpty() || strSoundClock.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {soundClock = 0;}

        // Order matters: updateContent and addEvents use the views bound here, and the countdown
        // writes to tvTime, which addControls looks up.
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        tvDefinitionVi = (TextView) view.findViewById(R.id.tvDefinitionVi);
        tvWordType = (TextView) view.findViewById(R.id.tvWordType);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        imgRightWord = (ImageView) view.findViewById(R.id.imgRightWord);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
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
        // tvTime belongs to the activity layout, not this fragment's view, so every question
        // writes to the same label.
        tvTime=(TextView)mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        // nextInt(8) + 1 yields 1 to 8, which picks the resource person_animate_1 through
        // person_animate_8 by name. The gif is paused after loading.
        imageRandom = new Random().nextInt(8) + 1;
        int imgResourceID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgResourceID);
        imgUser.pause();
    }

    private void addEvents() {
        //Test Listener
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown before the answer is handled; the timer is non-null here
                // because updateCountDownTimer runs in onCreateView.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                // The arguments are the option number, the tapped TextView, all four TextViews,
                // the tapped option's layout, and then all four layouts. The other three listeners
                // repeat this pattern with their own number and views.
                testingFragment.checkAnswer(testingModel, 1, tvA, tvA, tvB, tvC, tvD, rlA, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 2, tvB, tvA, tvB, tvC, tvD, rlB, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 3, tvC, tvA, tvB, tvC, tvD, rlC, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel, 4, tvD, tvA, tvB, tvC, tvD, rlD, rlA, rlB, rlC, rlD, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap on the sound icon creates a fresh MediaPlayer and stores it in mPlayer.
                mPlayer = new MediaPlayer ();
                playSound(mPlayer,testingModel.getSoundUrl(),"",imgRightSound,false);
            }
        });

        //text view animation
        textViewPressedAnimation(tvA,rlA,"gray","white",65);
        textViewPressedAnimation(tvB,rlB,"gray","white",65);
        textViewPressedAnimation(tvC,rlC,"gray","white",65);
        textViewPressedAnimation(tvD,rlD,"gray","white",65);
    }

    private void updateContent() {
        tvDefinitionVi.setText(testingModel.getDefinitionVi());
        // The question card shows the word type in parentheses only when it is non-empty;
        // otherwise the layout's own text stays.
        if (!testingModel.getWordType().isEmpty()) tvWordType.setText("(" + testingModel.getWordType() + ")");
        loadImage(mActivity, imgWord,  testingModel.getImgUrl(), 0,0,false, 0);
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());
        //Right answer
        tvRightWord.setText(testingModel.getWord());
        String strWordType = testingModel.getWordType();
        // The answer card clears its word-type label explicitly when there is no type.
        if (strWordType.isEmpty()) tvRightWordType.setText("");
        else tvRightWordType.setText("(" + strWordType + ")");
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0,0,false, 10);
    }

    private void updateCountDownTimer() {
        // Cancels the timer left by a previous question, because only one static timer can drive
        // tvTime.
        if(LibraryCommunityTestingActivity.clockTimer!=null){LibraryCommunityTestingActivity.clockTimer.cancel();}
        // Runs for (time + 1) seconds with one tick per second, for example 17000 ms when time is
        // 16.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long l) {

                // Ticks down from time, for example 16 becomes 15, 14 and so on. Above 5 the
                // normal clock sound plays; from 5 down to 0 the end sound plays and the label
                // turns red.
                second--;
                if(second>=0){ tvTime.setText(String.valueOf(second));}

                // Cancels on reaching zero. That final tick still falls through to the red,
                // end-sound branch below.
                if(second<=0) LibraryCommunityTestingActivity.clockTimer.cancel();
                if(second > 5) {if(soundClock==1) {((LibraryCommunityTestingActivity)mActivity).playNormalClockSound();}}

                else if(second>=0){
                    if(soundClock==1){ ((LibraryCommunityTestingActivity)mActivity).playEndClockSound();}

                    tvTime.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRed));}
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
}
