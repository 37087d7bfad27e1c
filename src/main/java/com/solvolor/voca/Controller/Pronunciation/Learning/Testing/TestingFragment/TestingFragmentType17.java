/*
 * Shows one multiple-choice question of a pronunciation test, with the word but without a
 * pronunciation line. It builds answer boxes from the ExerciseModel's answer list and loads a
 * random animated person. It plays the word's audio half a second after the view is created.
 * TestingActivity's static clock counts down on the activity's timer label, and a tapped answer
 * stops it and forwards the choice, the views, the image number and the seconds left to the parent
 * TestingFragment's checkChoiceAnswer.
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

public class TestingFragmentType17 extends PronunciationLearningBaseFragment {

    //Model
    ExerciseModel exerciseModel;

    /**
     * The parent that checks the answer; this fragment must be hosted inside a TestingFragment for
     * the cast in onCreateView to succeed.
     */
    TestingFragment exerciseFragment;

    //Control
    TextView tvQuestionTitle, tvAnswerWord, tvTime;
    GifView imgUser, imgSound;
    RelativeLayout rlQuestion, rlAnswer;
    /**
     * Index i of both arrays belongs to entry i of the model's answer list: the white text view
     * and the gray frame that wraps it.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    LinearLayout lnBoxSelect;

    //Media
    MediaPlayer mPlayer;
    /**
     * Held so onDestroyView can cancel the half-second auto-play.
     */
    CountDownTimer autoPlayTimer;

    /**
     * Chosen in addControls from 1 to 8; it picks the person gif and is passed to
     * checkChoiceAnswer.
     */
    int imageRandom = 1;
    /**
     * The defaults are overwritten from the model in addControls; the clock decrements second, and
     * answer taps send its current value.
     */
    int time = 16, second = 16, soundClock = 1, delaySecond = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type17, container, false);

        // The arguments must carry the model under this key, or this line throws.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        // addControls must run first, because addEvents attaches listeners to the views it creates
        // and the clock reads the time and second values it sets.
        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the delayed performClick from firing after the view is gone.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        super.onDestroyView();
    }

    private void addControls(View view) {
        //Anh xa controller trong layout
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        imgUser = view.findViewById(R.id.imgUser);

        // The extra second offsets the clock's first decrement; an answer time of 10 gives time
        // and second 11, and the first tick shows 10 again.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // The label is looked up in the activity, since it lives outside this fragment's layout.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        RelativeLayout.LayoutParams params;
        RelativeLayout[] layouts;
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        layouts = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // For each answer, a 58dp wrapper with a 10dp top margin goes into lnBoxSelect, holding a
        // 58dp gray rounded frame that in turn holds a 54dp white text view.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54 + 4));
            params.topMargin = convertDpToPx(10);
            layouts[i] = new RelativeLayout(mActivity);
            layouts[i].setLayoutParams(params);
            lnBoxSelect.addView(layouts[i]);

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54 + 4));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The padding of 1dp at the top and sides and 4dp at the bottom lets the gray frame
            // show as a thin border with a thicker bottom edge.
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
            // Resource fonts load this way only from API 26; earlier versions keep the default
            // font.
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
        // The values 0 to 7 from nextInt(8) become 1 to 8, matching the mipmap names
        // person_animate_1 to person_animate_8.
        imageRandom = rand.nextInt(8) + 1;
        int imageResource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);

        //Set text for control
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());

    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copies made inside the loop give each listener its own answer string and text view.
            int finalI = i;
            String textAnswer = exerciseModel.getListAnswer()[finalI];
            TextView tvAnswer = listTvAnswer[finalI];
            listTvAnswer[finalI].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the shared clock keeps second fixed at the value passed as the
                    // remaining time.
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
                // Every tap, including the automatic one, creates a fresh player.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        // The empty onTick leaves onFinish as the only action: after 500 ms it taps the sound icon
        // once.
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
        // The static clock on TestingActivity may still belong to an earlier question, so it is
        // cancelled before being replaced.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // For an answer time of 10, time is 11 and the timer lasts (11 + 1) * 1000 = 12000 ms,
        // ticking every 1000 ms; delaySecond gives the ticks time to reach 0.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // In the example, second goes from 11 to 10 on the first tick and then on to 0,
                // where the clock cancels itself.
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
