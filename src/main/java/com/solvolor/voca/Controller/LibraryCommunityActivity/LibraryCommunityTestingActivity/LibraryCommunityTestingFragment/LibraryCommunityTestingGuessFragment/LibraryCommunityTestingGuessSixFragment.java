/*
 * Shows one timed multiple-choice test question, built from a TestingModel passed in the arguments
 * under "testing_data". onCreateView reads the model and the clock-sound preference, then binds
 * views, fills content, wires listeners and starts the countdown, in that order, because each
 * later step uses fields set by the earlier ones. The countdown is kept in the static
 * LibraryCommunityTestingActivity.clockTimer and writes into the activity's tvTime. Tapping an
 * option cancels that timer and passes every option view, the answer panel and the remaining time
 * to the parent fragment's checkAnswer.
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

public class LibraryCommunityTestingGuessSixFragment extends LibraryCommunityLearningBaseFragment {
    RelativeLayout rlQuestion,rlAnswer;
    ImageView imgRightWord;
    TextView tvSampleEn,tvRightWord,tvRightWordType,tvRightDefinition,tvRightPronounce;
    GifView imgRightSound;
    ViewFlipper viewFlipper;
    TextView tvA,tvB,tvC,tvD;
    RelativeLayout rlA,rlB,rlC,rlD;
    GifView imgUser;
    TextView tvTime;
    /**
     * Picks which of the eight person animations is shown; the same number is later passed to
     * checkAnswer.
     */
    int imageRandom=1;
    /**
     * time is the full countdown length and second is the value each tick decrements; onCreateView
     * overwrites both from the model. soundClock set to 1 enables the clock sounds.
     */
    int time=16,second=16,delaySecond=1,soundClock=1;
    MediaPlayer mPlayer;
    TestingModel testingModel;
    LibraryCommunityTestingFragment testingFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.testing_guess_content_six_fragment, container, false);
        testingModel=(TestingModel)getArguments().getSerializable("testing_data");
        // Grading is delegated to the parent fragment, so this fragment must be nested inside a
        // LibraryCommunityTestingFragment or this cast throws.
        testingFragment=(LibraryCommunityTestingFragment)getParentFragment();
        // Both start at testTime+1 because each tick decrements second before showing it; with
        // testTime 15, second starts at 16 and the first tick shows 15, which matches the text
        // already set in addControls.
        time=testingModel.getTestTime()+1;
        second=testingModel.getTestTime()+1;
        delaySecond=1;
        //check sound clock
        String sound_clock=new HelperFunction().getDataString(mActivity, "sound_clock");
        // A missing or empty preference counts as enabled, so clock sounds are on by default; any
        // stored value other than "1" turns them off.
        if(sound_clock=="" || sound_clock.isEmpty() || sound_clock.equalsIgnoreCase("1")){
            soundClock=1;
        }else{
            soundClock=0;
        }
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return view;
    }
    private void addControls(View view){
        rlQuestion=(RelativeLayout)view.findViewById(R.id.rlQuestion);
        rlAnswer=(RelativeLayout)view.findViewById(R.id.rlAnswer);
        imgRightWord=(ImageView)view.findViewById(R.id.imgRightWord);
        tvSampleEn=(TextView)view.findViewById(R.id.tvSampleEn);
        tvRightWord=(TextView)view.findViewById(R.id.tvRightWord);
        tvRightWordType=(TextView)view.findViewById(R.id.tvRightWordType);
        tvRightDefinition=(TextView)view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce=(TextView)view.findViewById(R.id.tvRightPronounce);
        imgRightSound=(GifView)view.findViewById(R.id.imgRightSound);
        viewFlipper=(ViewFlipper)view.findViewById(R.id.viewFlipper);
        tvA=(TextView)view.findViewById(R.id.tvA);
        tvB=(TextView)view.findViewById(R.id.tvB);
        tvC=(TextView)view.findViewById(R.id.tvC);
        tvD=(TextView)view.findViewById(R.id.tvD);
        rlA=(RelativeLayout)view.findViewById(R.id.rlA);
        rlB=(RelativeLayout)view.findViewById(R.id.rlB);
        rlC=(RelativeLayout)view.findViewById(R.id.rlC);
        rlD=(RelativeLayout)view.findViewById(R.id.rlD);
        imgUser=(GifView) view.findViewById(R.id.imgUser);
        // ở trong view này sẽ không tìm thấy tvTime
        tvTime=(TextView)mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        // load user animation
        imageRandom=(new Random()).nextInt(8)+1;
        int imageResource=mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        // The animation is loaded but held still here; this fragment does not resume it itself.
        imgUser.pause();
    }
    private void addEvents(){
        tvA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled first so it cannot keep ticking, playing sounds or
                // recolouring tvTime while the answer is evaluated. The option number 1 to 4 and
                // the tapped view and layout come first, followed by all four of each. second is
                // passed as the remaining seconds at the moment of the tap.
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,1,tvA,tvA,tvB,tvC,tvD,rlA,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper, imgRightSound);
            }
        });
        tvB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,2,tvB,tvA,tvB,tvC,tvD,rlB,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper, imgRightSound);
            }
        });
        tvC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,3,tvC,tvA,tvB,tvC,tvD,rlC,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper, imgRightSound);
            }
        });
        tvD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LibraryCommunityTestingActivity.clockTimer.cancel();
                testingFragment.checkAnswer(testingModel,4,tvD,tvA,tvB,tvC,tvD,rlD,rlA,rlB,rlC,rlD,rlAnswer,time,second,imgUser,imageRandom,viewFlipper, imgRightSound);
            }
        });
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new MediaPlayer and hands it to the base class playSound
                // together with the model's sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,testingModel.getSoundUrl(),"",imgRightSound, false);
            }
        });
        //make animation
        textViewPressedAnimation(tvA,rlA,"gray","white", 65);
        textViewPressedAnimation(tvB,rlB,"gray","white", 65);
        textViewPressedAnimation(tvC,rlC,"gray","white", 65);
        textViewPressedAnimation(tvD,rlD,"gray","white", 65);
    }
    private void updateContent(){
        tvSampleEn.setText(fromHtml(testingModel.getSampleEn()));
        tvA.setText(testingModel.getAnswerOne());
        tvB.setText(testingModel.getAnswerTwo());
        tvC.setText(testingModel.getAnswerThree());
        tvD.setText(testingModel.getAnswerFour());
        tvRightWord.setText(testingModel.getWord());
        String wordType=testingModel.getWordType();
        // A type such as "noun" is shown as "(noun)"; an empty type leaves the field blank instead
        // of showing empty brackets.
        if(wordType.isEmpty()){
            tvRightWordType.setText("");
        }else{
            tvRightWordType.setText("("+wordType+")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity,imgRightWord,testingModel.getImgUrl(), 0,0,false,0);
    }

    private void updateCountDownTimer(){
        // The timer is static on LibraryCommunityTestingActivity, so the previous question's countdown is stopped
        // first. This keeps a single countdown writing to tvTime.
        if(LibraryCommunityTestingActivity.clockTimer!=null){
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }
        // The duration is (time+delaySecond) seconds, ticking every 1000 ms; with testTime 15 that
        // is 17000 ms. The extra second gives the tick that brings second to 0 time to arrive
        // before the timer's own end, and that tick then cancels the timer.
        LibraryCommunityTestingActivity.clockTimer=new CountDownTimer((time+delaySecond)*1000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                second--;
                // This guard keeps tvTime from ever showing a negative count if a tick arrives
                // after 0.
                if(second>=0){
                    tvTime.setText(String.valueOf(second));
                }
                if(second<=0){
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }
                // Above 5 seconds the normal tick sound plays. From 5 down to 0 the end sound
                // plays instead and the time turns red; with testTime 15 that happens on the last
                // six ticks.
                if(second>5){
                    if(soundClock==1){
                        ((LibraryCommunityTestingActivity)mActivity).playNormalClockSound();
                    }
                }else if(second>=0){
                    if(soundClock==1){
                        ((LibraryCommunityTestingActivity)mActivity).playEndClockSound();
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
