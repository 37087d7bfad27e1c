/*
 * Runs a multiple-choice pronunciation test: one tappable box is built for each entry of the
 * model's answer list, and tapping one sends that text to the parent TestingFragment for grading.
 * onCreateView reads the ExerciseModel, builds the views in addControls, wires the listeners in
 * addEvents, then starts the countdown on the static TestingActivity.clockTimer shared with other
 * test fragments. addEvents also starts a half-second timer that taps the sound button, so the
 * word plays on its own; onDestroyView cancels that timer.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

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
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType15 extends PronunciationLearningBaseFragment {

    TextView tvQuestionTitle;
    TextView tvAnswerWord;
    TextView tvAnswerPronounce;
    GifView imgUser;
    GifView imgSound;
    MediaPlayer mPlayer;
    /**
     * Half-second delay before the automatic first play; kept in a field so onDestroyView can
     * cancel it.
     */
    CountDownTimer autoPlayTimer;

    LinearLayout lnBoxSelect;

    /**
     * Parallel to the model's answer list: index i holds the text box and grey backing built for
     * answer i.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;

    RelativeLayout rlAnswer;
    RelativeLayout rlQuestion;

    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;

    int imageRandom = 1;

    // Clock
    TextView tvTime;
    /**
     * Replaced by answerTime + 1 in addControls; the 15+1 default is not used.
     */
    int time = 15+1;
    int second = time;
    int soundClock = 1;
    int delaySecond = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pronunciation_exercise_fragment_type15, container, false);
        // The arguments must hold an "exercise_model" parcelable, and the parent must be a
        // TestingFragment.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        addControls(rootView);
        addEvents();
        updateCountDownTimer();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the pending auto-play so it cannot tap the sound button after the views are gone.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        super.onDestroyView();
    }

    private void addControls(View rootView) {
        tvQuestionTitle = rootView.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord = rootView.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = rootView.findViewById(R.id.tvAnswerPronounce);
        imgUser = rootView.findViewById(R.id.imgUser);
        // Get clock initial
        time = exerciseModel.getAnswerTime() + 1;
        // One above answerTime, so the first tick lowers it to the number already shown in tvTime.
        second = exerciseModel.getAnswerTime() + 1;
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = rootView.findViewById(R.id.lnBoxSelect);

        // All three arrays share the answer count, so an empty list builds no boxes.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBorderAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Each answer gets three nested views: an outer 58 dp box with a 10 dp top gap, added
            // to lnBoxSelect.
            RelativeLayout.LayoutParams layoutParamsBorder = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );

            layoutParamsBorder.topMargin = convertDpToPx(10);
            listRlBorderAnswer[i] = new RelativeLayout(mActivity);
            listRlBorderAnswer[i].setLayoutParams(layoutParamsBorder);
            lnBoxSelect.addView(listRlBorderAnswer[i]);

            RelativeLayout.LayoutParams layoutParamsRl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );

            // Inside it a grey rounded box whose 4 dp bottom padding leaves a grey strip below the
            // white face.
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(layoutParamsRl);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlBorderAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams layoutParamsAnswer = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54)
            );

            // The 54 dp white text box sits on top; it carries the click listener and the answer
            // text.
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutParamsAnswer);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // getFont needs API 26, so older devices keep the default typeface.
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));

            // This resource replaces the colour backgrounds set above.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        imgSound = rootView.findViewById(R.id.imgSound);
        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        rlAnswer = rootView.findViewById(R.id.rlAnswer);

        Random random = new Random();
        // nextInt(8) gives 0 to 7; the increment makes it 1 to 8, naming person_animate_1 to
        // person_animate_8.
        imageRandom = random.nextInt(8);
        imageRandom++;
        int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableResourceId);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Final copies give each listener its own answer text and view, not the loop index.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling first freezes second at the value sent to the parent with the
                    // chosen answer.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom, second);
                }
            });
            // Pressed styling gets the box, its grey backing, both colour names and the 58 dp
            // height.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MediaPlayer is made on every play, whether tapped or automatic.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        // Auto play sound after a short delay
        autoPlayTimer = new CountDownTimer(500, 500) {
            public void onTick(long millisUntilFinished) {

            }
            public void onFinish() {
                // Playing through performClick reuses the sound button's handler, so the automatic
                // play behaves like a tap.
                imgSound.performClick();
            }
        }.start();
    }

    private void updateCountDownTimer() {
        // Any clock left by the previous exercise is stopped so only this one updates tvTime.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // With answerTime 15 this runs 17 000 ms with 1 s ticks, enough for the tick where second
        // reaches zero.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;

                // Set value
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // If time is out, stop timer
                if (second <= 0) {
                    // The timer cancels itself at zero, so onFinish is left empty.
                    TestingActivity.clockTimer.cancel();
                }

                // Turn the clock red for the last seconds
                if (second <= 5 && second >= 0) {
                    // From 5 down to 0 the label turns red; this fragment never sets the colour
                    // back.
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {

            }
        }.start();
    }
}
