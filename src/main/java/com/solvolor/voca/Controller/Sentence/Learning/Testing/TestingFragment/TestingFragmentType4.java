/*
 * Presents a timed multiple-choice question that shows the exercise's getSentenceEn as its prompt,
 * using the sentence_exercise_fragment_type1 layout. The exercise is read from the
 * "exercise_model" argument; addControls builds one rounded option per answer string and loads a
 * random paused figure, addEvents wires the taps, and updateCountDownTimer starts the clock. The
 * clock is kept in the static TestingActivity.clockTimer, shared with the other testing fragments,
 * and counts down in a view owned by the activity. Picking an option stops the clock and hands the
 * answer, all option views, the figure and the remaining seconds to the parent TestingFragment to
 * check.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType4 extends SentenceLearningBaseFragment {

    /**
     * Must be supplied as the "exercise_model" parcelable argument; onCreateView dereferences it
     * without a check.
     */
    ExerciseModel exerciseModel;
    /**
     * The parent fragment is cast to TestingFragment, so nesting this fragment anywhere else
     * throws a ClassCastException.
     */
    TestingFragment exerciseFragment;
    TextView tvQuestionTitle;
    TextView tvQuestionContent;
    GifView imgUser;
    LinearLayout lnBoxSelect;
    /**
     * Index-aligned with listRlAnswer and the model's answer list, which lets each tap report its
     * own text and views.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    MediaPlayer mPlayer;
    int imageRandom = 1;
    int time = 16;
    /**
     * Counts down from the answer time plus one; the extra second is used up by the first tick.
     */
    int second = 16;
    int soundClock = 1;
    /**
     * Belongs to the activity, not to this fragment's layout, so it is the same clock view shared
     * across questions.
     */
    TextView tvTime;
    int delaySecond = 1;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type1, container, false);

        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        // addControls runs first because addEvents iterates its arrays and the timer starts from
        // the time and second it sets.
        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }
    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = view.findViewById(R.id.tvQuestionContent);
        imgUser = view.findViewById(R.id.imgUser);

        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // The sizes follow getListAnswer(), so the number of options equals the number of answer
        // strings, possibly zero.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            // Each option sits in an outer box with a 10dp top margin, which spaces the options
            // apart inside lnBoxSelect.
            layoutParams1.topMargin = convertDpToPx(10);
            listRlBoxAnswer[i] = new RelativeLayout(mActivity);
            listRlBoxAnswer[i].setLayoutParams(layoutParams1);
            lnBoxSelect.addView(listRlBoxAnswer[i]);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(layoutParams2);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlBoxAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutParams3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        Random rnd = new Random();
        // Picks a value from 1 to 8; the same value names the figure resource and is passed to
        // checkChoiceAnswer.
        imageRandom = rnd.nextInt(8) + 1;

        // The resource is looked up by the name person_animate_ followed by that number, so all
        // eight mipmaps must exist.
        int imageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageId);
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        // This line is where this fragment differs from Type3, which uses getSentenceVi.
        tvQuestionContent.setText(exerciseModel.getSentenceEn());
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            final String textAnswer = exerciseModel.getListAnswer()[i];

            final TextView tvAnswer = listTvAnswer[i];

            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clock is stopped before checking, so second keeps the value it had when
                    // the option was tapped.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, imgUser, imageRandom, second);
                }
            });
            // The base class receives the text view and its gray layer for each option, with the
            // colour names and height 58.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }

    private void updateCountDownTimer() {
        // Cancelling any running timer first means a new question never leaves the previous clock
        // running.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // Example: answer time 20 gives time 21, so the timer lasts 22000 ms, ticking every 1000
        // ms.
        TestingActivity.clockTimer = new CountDownTimer((time +  delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // With answer time 20, second goes 21 to 20 at the first tick, so the display
                // keeps showing 20 at first.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // When second reaches 0 the timer cancels itself; nothing here reacts to the time
                // running out beyond that.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // At 5 seconds or less, down to 0, each tick turns the clock text red.
                if (second > 5) {
                } else {
                    if (second >= 0) {
                        switch (soundClock) {
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            public void onFinish() {
            }
        }.start();
    }
}
