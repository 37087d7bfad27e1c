/*
 * Builds and drives one timed multiple-choice question whose prompt is a spoken sentence. The
 * exercise arrives as a parcelable argument, each answer string becomes a tappable rounded option,
 * and a randomly picked animated figure is loaded paused. onCreateView runs addControls, then
 * addEvents, then updateCountDownTimer; the later two read the arrays and counters the first one
 * fills. The countdown is kept in the static TestingActivity.clockTimer, which the other testing
 * fragments also use, and it writes to a clock view owned by the activity. Tapping an option stops
 * that clock and hands the choice, every option view, the figure and the seconds left to the
 * parent TestingFragment.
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

public class TestingFragmentType2 extends SentenceLearningBaseFragment {

    /**
     * Read from the "exercise_model" argument, so the fragment must be created with that
     * parcelable set, or onCreateView fails when it dereferences null.
     */
    ExerciseModel exerciseModel;
    /**
     * Cast from getParentFragment, so this fragment only works when it is nested inside a
     * TestingFragment, which checks the answers.
     */
    TestingFragment exerciseFragment;
    TextView tvQuestionTitle;
    GifView imgUser;
    GifView imgSound;
    LinearLayout lnBoxSelect;
    /**
     * Index i here matches index i of exerciseModel.getListAnswer() and of listRlAnswer, which is
     * how a tapped view is paired with its answer text.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    MediaPlayer mPlayer;
    /**
     * In the range 1 to 8, both to pick the figure's resource and to pass on to checkChoiceAnswer.
     */
    int imageRandom = 1;
    int time = 16;
    /**
     * Seconds left on the clock; it starts one above the answer time because the first tick
     * decrements it before showing it.
     */
    int second = 16;
    int soundClock = 1;
    /**
     * Looked up in the activity rather than in this fragment's view, so it is the same clock view
     * across questions.
     */
    TextView tvTime;
    int delaySecond = 1;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type2, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        // addControls must come first: addEvents loops over listTvAnswer and the timer reads time
        // and second, which are all set there.
        addControls(view);
        addEvents();
        updateCountDownTimer();
        return view;
    }


    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        imgUser = view.findViewById(R.id.imgUser);
        imgSound = view.findViewById(R.id.imgSound);
        imgSound.setGifResource(R.mipmap.audio);

        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // With an empty answer list these arrays have length 0 and no options are drawn.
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
            // The bottom padding of 4dp against 1dp on the other sides leaves a gray strip under
            // the 54dp white option, inside a 58dp layer.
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
        imageRandom = rnd.nextInt(8) + 1;

        // The figure is resolved by name, so the mipmap resources person_animate_1 to
        // person_animate_8 must exist; a missing one makes getIdentifier return 0.
        int imageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageId);
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            final String textAnswer = exerciseModel.getListAnswer()[i];

            final TextView tvAnswer = listTvAnswer[i];

            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the shared clock first, so no further ticks change second or the clock
                    // view after an answer is picked.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    // second is passed as it stands at the moment of the tap, for example 9 if six
                    // ticks have run on a 15-second question.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, imgUser, imageRandom, second);
                }
            });
            // The option's white text view, its gray layer and the height 58 go to the base class,
            // together with the colour names.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is created on each tap of the sound icon, including the automatic
                // tap below.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundSentenceUrl(), imgSound);
            }
        });
        // Play the sentence audio automatically shortly after the view is shown
        new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                // Going through performClick makes the automatic playback use the same listener as
                // a manual tap.
                imgSound.performClick();
            }
        }.start();
    }

    private void updateCountDownTimer() {
        // Cancelling the previous question's timer first keeps only one clock running on the
        // shared static field.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // Example: answer time 15 gives time 16 and second 16, so the timer runs for 17000 ms in
        // 1000 ms steps.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Continuing the example, the first tick takes second from 16 to 15, matching the
                // 15 already shown by addControls.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Once second reaches 0 the timer cancels itself; the guard above keeps the
                // display from going below 0.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // When 5 or fewer seconds are left, down to 0, the clock text is painted red on
                // each tick.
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
