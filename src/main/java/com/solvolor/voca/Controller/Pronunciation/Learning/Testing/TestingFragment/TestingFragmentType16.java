/*
 * Shows one multiple-choice question of a pronunciation test. It builds an answer box for each
 * entry of the ExerciseModel's answer list, loads a random animated person, and plays the word's
 * audio on its own half a second after the view is created. The question clock is a static timer
 * on TestingActivity shared with other fragments; it counts down on the activity's timer label.
 * Tapping an answer stops that clock and passes the choice, the answer views, the chosen image
 * number and the seconds left to the parent TestingFragment's checkChoiceAnswer. The word's
 * pronunciation is shown between slashes under the word.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType16 extends PronunciationLearningBaseFragment {

    //Model
    ExerciseModel exerciseModel;

    /**
     * Parent that judges the chosen answer; the cast in onCreateView requires this fragment to be
     * nested inside a TestingFragment.
     */
    TestingFragment exerciseFragment;

    //Control
    TextView tvQuestionTitle, tvAnswerWord, tvAnswerPronounce, tvTime;
    GifView imgUser, imgSound;
    RelativeLayout rlQuestion, rlAnswer;
    /**
     * Parallel arrays with one slot per entry of the model's answer list: index i holds the text
     * view and the gray frame for answer i.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    LinearLayout lnBoxSelect;

    //Media
    MediaPlayer mPlayer;
    /**
     * Kept so onDestroyView can stop the delayed auto-play.
     */
    CountDownTimer autoPlayTimer;

    /**
     * Set in addControls to a value from 1 to 8; it selects the person gif and is passed on to
     * checkChoiceAnswer.
     */
    int imageRandom = 1;
    /**
     * The defaults are replaced from the model's answer time in addControls; second is decremented
     * by the clock and read when an answer is tapped.
     */
    int time = 16, second = 16, soundClock = 1, delaySecond = 1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type16, container, false);

        // Requires arguments holding the parcelable under this key; without them this line throws.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        // Order matters: addEvents wires listeners onto the views built by addControls, and the
        // clock uses the time and second values that addControls sets.
        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the pending auto-play keeps its performClick from reaching a view that is
        // being destroyed.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        super.onDestroyView();
    }

    private void addControls(View view) {
        //Anh xa controller trong layout
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);
        imgUser = view.findViewById(R.id.imgUser);

        // One extra second is added so the clock's first decrement lands on the answer time
        // already shown below; for example, an answer time of 15 gives time and second 16.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // The timer label is part of the hosting activity, not this fragment's layout.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        RelativeLayout.LayoutParams params;
        RelativeLayout[] layouts;
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        layouts = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each answer gets three nested views: a 58dp wrapper with a 10dp top margin added to
        // lnBoxSelect, a 58dp frame with the gray rounded background, and a 54dp white text view
        // inside that frame.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54 + 4));
            params.topMargin = convertDpToPx(10);
            layouts[i] = new RelativeLayout(mActivity);
            layouts[i].setLayoutParams(params);
            lnBoxSelect.addView(layouts[i]);

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54 + 4));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 1dp padding at the sides and top and the 4dp padding at the bottom leave the
            // gray background showing around the white box, thicker underneath.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(params);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            layouts[i].addView(listRlAnswer[i]);

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(params);
            // Loading a font from resources this way needs API 26, so older devices keep the
            // default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }


        //Load image and gif
        imgSound = view.findViewById(R.id.imgSound);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        Random rand = new Random();
        // nextInt(8) yields 0 to 7, so imageRandom runs from 1 to 8, which names person_animate_1
        // through person_animate_8 in mipmap.
        imageRandom = rand.nextInt(8) + 1;
        int imageResource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);

        //Set text for control
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");

    }

    private void addEvents() {

        for (int i = 0; i < listTvAnswer.length; i++) {
            // Per-iteration copies let each listener keep its own answer text and view.
            int finalI = i;
            String textAnswer = exerciseModel.getListAnswer()[finalI];
            TextView tvAnswer = listTvAnswer[finalI];
            listTvAnswer[finalI].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping the shared clock freezes second at the value handed to
                    // checkChoiceAnswer as the time left.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }

                    exerciseFragment.checkChoiceAnswer(
                            exerciseModel,
                            textAnswer,
                            tvAnswer,
                            listTvAnswer,
                            listRlAnswer,
                            rlQuestion,
                            rlAnswer,
                            imgUser,
                            imageRandom,
                            second);
                }
            });
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);

        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is created on every tap, whether the user taps or the auto-play
                // timer does.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        // It has a single 500 ms interval and an empty onTick, so only onFinish matters: it taps
        // the sound icon once to start the audio automatically.
        autoPlayTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                imgSound.performClick();
            }
        }.start();


    }

    private void updateCountDownTimer() {
        // The clock sits in a static field on TestingActivity, so the timer of a previous question
        // is cancelled before this one replaces it.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // With an answer time of 15, time is 16 and the timer runs (16 + 1) * 1000 = 17000 ms in
        // 1000 ms steps; the extra delaySecond leaves room for the ticks to bring second down to 0
        // before the timer ends.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Starting from 16 in the example, the label shows 15 down to 0, and at 0 the
                // clock cancels itself so second stays there.
                second--;
                //Ngăn không cho second âm
                if (second >= 0) tvTime.setText(String.valueOf(second));
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // Highlight the last five seconds
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
}
