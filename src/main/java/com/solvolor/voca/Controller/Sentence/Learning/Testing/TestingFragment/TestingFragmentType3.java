/*
 * Shows a timed multiple-choice question whose prompt text comes from the exercise's
 * getSentenceVi, using the sentence_exercise_fragment_type1 layout. onCreateView reads the
 * parcelable "exercise_model" argument and calls addControls, addEvents and updateCountDownTimer
 * in that order, because the later steps use the option arrays and counters the first one builds.
 * The countdown is stored in the static TestingActivity.clockTimer, which the other testing
 * fragments also use, and it updates a clock view that belongs to the activity. A tap on an option
 * cancels that clock and passes the answer, every option view, the paused figure and the seconds
 * left to the parent TestingFragment.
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

public class TestingFragmentType3 extends SentenceLearningBaseFragment {

    /**
     * Taken from the "exercise_model" argument; without it onCreateView fails on a null
     * dereference.
     */
    ExerciseModel exerciseModel;
    /**
     * getParentFragment is cast to TestingFragment, so this fragment has to be hosted inside one.
     */
    TestingFragment exerciseFragment;
    TextView tvQuestionTitle;
    TextView tvQuestionContent;
    GifView imgUser;
    LinearLayout lnBoxSelect;
    /**
     * Parallel to listRlAnswer and to exerciseModel.getListAnswer(): the same index is the same
     * option.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    MediaPlayer mPlayer;
    int imageRandom = 1;
    int time = 16;
    /**
     * Starts at the answer time plus one, because each tick decrements before displaying.
     */
    int second = 16;
    int soundClock = 1;
    /**
     * Found through mActivity, so the clock is the activity's view, shared by all questions.
     */
    TextView tvTime;
    int delaySecond = 1;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type1, container, false);

        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        // This order matters: addEvents and the timer depend on the arrays and on time and second,
        // which are filled here.
        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }
    private void addControls(View view) {
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = (TextView) view.findViewById(R.id.tvQuestionContent);
        imgUser = (GifView) view.findViewById(R.id.imgUser);

        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        // All three arrays take the length of the answer list; an empty list gives no options.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            layoutParams1.topMargin = convertDpToPx(10);
            listRlBoxAnswer[i] = new RelativeLayout(mActivity);
            listRlBoxAnswer[i].setLayoutParams(layoutParams1);
            lnBoxSelect.addView(listRlBoxAnswer[i]);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The gray layer is 58dp with 4dp of bottom padding, so a gray edge shows below the
            // 54dp white text view.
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
        // nextInt(8) + 1 gives 1 to 8, used to name the figure resource and also passed on to the
        // parent.
        imageRandom = rnd.nextInt(8) + 1;

        int imageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageId);
        // The figure starts paused; this fragment never resumes it, and it is handed to
        // checkChoiceAnswer on a tap.
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        // This prompt line is the only visible difference from the Type4 fragment, which shows
        // getSentenceEn instead.
        tvQuestionContent.setText(exerciseModel.getSentenceVi());
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            final String textAnswer = exerciseModel.getListAnswer()[i];

            final TextView tvAnswer = listTvAnswer[i];

            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling here freezes second, so the value passed on is the time left at
                    // the tap.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    // Each listener captures its own answer text and view through the final locals
                    // above, not through the loop index.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, imgUser, imageRandom, second);
                }
            });
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }

    private void updateCountDownTimer() {
        // Only one clock may run, because every question writes to the same static field and the
        // same clock view.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // Example: answer time 10 gives a 12000 ms timer with 1000 ms ticks; second starts at 11.
        TestingActivity.clockTimer = new CountDownTimer((time +  delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // With answer time 10, the first tick shows 10, and the tick that reaches 0 shows
                // 0 and cancels.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // From 5 seconds down to 0 the clock turns red; with an answer time of 0 it shows
                // 0 in red at the first tick.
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
