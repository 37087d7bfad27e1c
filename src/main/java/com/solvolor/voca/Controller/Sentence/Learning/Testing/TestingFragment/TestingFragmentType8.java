/*
 * Shows a multiple-choice question: the exercise's pronunciation text appears as the prompt, and
 * one tappable card is built at runtime for each answer string. Tapping a card stops the shared
 * countdown and passes the chosen text and all the card views to the parent TestingFragment's
 * checkChoiceAnswer. The countdown is stored in the static TestingActivity.clockTimer and updates
 * the activity's tvTime label. Any earlier timer is cancelled before a new one starts, so only one
 * clock runs at a time.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType8 extends SentenceLearningBaseFragment {

    /**
     * Grading parent; the cast in onCreateView requires this fragment to be hosted inside a
     * TestingFragment.
     */
    TestingFragment exerciseFragment;

    LinearLayout lnBoxSelect;
    GifView imgUser;
    TextView tvQuestionTitle, tvQuestionContent, tvTime;
    ExerciseModel exerciseModel;

    /**
     * Both arrays are parallel, one entry per answer at the same index, and are given whole to the
     * parent so it can restyle every card after a choice.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    int imageRandom = 1;

    /**
     * Countdown state: time fixes the length, and second counts down and is reported as the time
     * left when an answer is picked.
     */
    int time = 16, second = 16, soundClock = 1, delaySecond = 1;
    MediaPlayer mPlayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type8, container, false);
        Bundle bundle = getArguments();

        // addControls needs this model at once, so the arguments must carry "exercise_model".
        exerciseModel = bundle.getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = view.findViewById(R.id.tvQuestionContent);
        imgUser = view.findViewById(R.id.imgUser);

        // The extra second is eaten by the first onTick, which fires right at start, so the
        // display begins at the configured answer time.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        // A model with no answers builds no cards and leaves nothing to tap.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlAnswerBg = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {

            // Outer holder for one card: 58dp tall with 10dp above it to space cards apart.
            RelativeLayout.LayoutParams rlpBg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlpBg.topMargin = convertDpToPx(10);
            listRlAnswerBg[i] = new RelativeLayout(mActivity);
            listRlAnswerBg[i].setLayoutParams(rlpBg);
            lnBoxSelect.addView(listRlAnswerBg[i]);

            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4dp bottom padding lets the gray rounded background show beneath the white text
            // view as a raised edge.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rl);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlAnswerBg[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(rl2);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        // Picks one of person_animate_1 to person_animate_8 by resource name; the animation starts
        // paused.
        imageRandom = new Random().nextInt(8) + 1;
        int resId = mActivity.getResources().getIdentifier(
                "person_animate_" + imageRandom,
                "mipmap",
                mActivity.getPackageName()
        );
        imgUser.setGifResource(resId);
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionContent.setText(exerciseModel.getPronounce());
    }

    private void addEvents() {

        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copies the text and view into finals so each listener keeps its own card's values
            // rather than the loop index.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];

            tvAnswer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stops the clock so it does not keep running after the choice; second then
                    // holds the time left.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, imgUser, imageRandom, second);
                }
            });

            // The height 58 matches the card height set in addControls.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }

    private void updateCountDownTimer(){

        if (TestingActivity.clockTimer != null){
            TestingActivity.clockTimer.cancel();
        }

        // For an answer time of 15, time is 16 and the timer runs 17000 ms in one-second ticks.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @SuppressLint("RestrictedApi")
            public void onTick(long millisUntilFinished) {
                second = second - 1;
                if (second >= 0){
                    tvTime.setText(String.valueOf(second));
                }

                // Cancelling at zero ends the ticks early, so the empty onFinish does not run.
                if (second <= 0 ) {
                    TestingActivity.clockTimer.cancel();
                }

                // The text turns red only once 5 or fewer seconds remain.
                if (second > 5){
                    return;
                }
                if (second >= 0){
                    // last seconds are shown in red
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }
            public void onFinish() {
            }
        }.start();
    };
}
