/*
 * Shows one multiple-choice question from an ExerciseModel passed in the arguments: it builds a
 * tappable row for each answer, renders the question as HTML in a WebView and runs a per-question
 * countdown. The countdown lives in the static TestingActivity.clockTimer, so it is shared with
 * every other question fragment and with the click handlers that stop it. onCreateView must call
 * addControls before addEvents, because addEvents iterates the arrays that addControls creates. A
 * tapped answer is forwarded to the parent TestingFragment together with the seconds left.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingFragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType1 extends GrammarLearningBaseFragment {
    //region Views
    RelativeLayout rlQuestion;
    TextView tvTitle;
    WebView wvContent;
    LinearLayout lnBoxSelect;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    TextView tvTime;
    GifView imgUser;

    /**
     * The parent fragment must be a TestingFragment; the cast in onCreateView throws otherwise.
     */
    TestingFragment exerciseFragment;
    //endregion

    //region Variables
    int imageRandom = 1;

    ExerciseModel exerciseModel;

    /**
     * These defaults are overwritten in onCreateView from the model's answer time.
     */
    int time = 16;
    int second = time;
    int soundClock = 1;
    int delaySecond = 1;

    //endregion

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grammar_testing_fragment_type1, container, false);

        // set Data
        Bundle mArgs = getArguments();
        exerciseModel = mArgs.getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        // The extra second offsets the decrement on the first tick. With an answer time of 15,
        // second starts at 16 and the first tick brings it to 15, matching the initial text of
        // tvTime.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;

        // read the clock sound setting (on unless explicitly turned off)
        String clock = new HelperFunction().getDataString(mActivity, "sound_clock");
        // The clock sound is on when the stored setting is empty or "1"; any other value turns it
        // off.
        if( (clock == "" || clock.isEmpty()) || clock.equalsIgnoreCase("1")){
            soundClock = 1;
        }else{
            soundClock = 0;
        }

        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        imgUser = view.findViewById(R.id.imgUser);
        wvContent = view.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        // tvTime is looked up in the activity, not in this fragment's view, so every question
        // fragment writes to the same timer label.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];

        RelativeLayout[] rlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];

        // Answer index i maps to listTvAnswer[i], listRlAnswer[i] and getAnswerContent()[i]. Each
        // answer nests a 54dp text view in a 58dp gray container padded 1dp on top and 4dp at the
        // bottom, so more gray shows below the white text than above it.
        for (int i = 0; i < exerciseModel.getAnswerContent().length; i++) {
            // relative layout
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            containerParams.topMargin = convertDpToPx(10);
            rlAnswer[i] = new RelativeLayout(mActivity);
            rlAnswer[i].setLayoutParams(containerParams);
            lnBoxSelect.addView(rlAnswer[i]);

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlAnswer[i].addView(listRlAnswer[i]);

            // text view
            RelativeLayout.LayoutParams paramsTextView = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(paramsTextView);
            // Loading a font from resources needs API 26, so older devices keep the default
            // typeface.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

        }

        rlQuestion = view.findViewById(R.id.rlQuestion);

        // nextInt(8) + 1 picks an animation from 1 to 8. The GIF is looked up by resource name and
        // starts paused. The same number is later handed to checkChoiceAnswer.
        imageRandom = new Random().nextInt(8) + 1;
        int imgID = 0;
        imgID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgID);
        imgUser.pause();

        // set Title
        tvTitle.setText(exerciseModel.getQuestionTitle());

        // Content
        String content = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent().replace("_","<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ").replace("&nbsp;", " ") + "</div>";
        String myhtml = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> "+ content + "</div></body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", myhtml, "text/html", "utf-8", null);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            String textAnswer = exerciseModel.getAnswerContent()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared timer is cancelled first, so `second` stops changing before it is
                    // passed on as the time left at the moment of the choice.
                    TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion,null, imgUser, imageRandom, second);
                }
            });

            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray","white", 58);
        }
    }

    private void updateCountDownTimer(){
        // Any countdown left over from an earlier question is stopped before a new one replaces it
        // in the static field, so only one timer runs at a time.
        if(TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();
        // The duration is (time + delaySecond) seconds; with an answer time of 15 that is 17000 ms
        // at 1000 ms ticks.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond)*1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second -= 1;

                if(second >= 0) tvTime.setText(String.valueOf(second));

                // The timer is cancelled when second reaches 0, but the code below still runs in
                // that same tick, so 0 gets the end sound and the red color.
                if(second <= 0){
                    TestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal tick sound plays. From 5 down to 0 the end sound
                // plays and the label turns red; both sounds respect the soundClock setting.
                if(second > 5){
                    if(soundClock ==1) ((TestingActivity)mActivity).playNormalClockSound();
                }else{
                    if(second >= 0){
                        if(soundClock ==1) ((TestingActivity)mActivity).playEndClockSound();
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }

                }

            }

            public void onFinish() {

            }
        }.start();
    }

}
