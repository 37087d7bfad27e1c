/*
 * Shows a grammar test question where the learner may tick several answers and then press Check,
 * all under a per-question countdown. onCreateView reads the ExerciseModel from the fragment
 * arguments and sizes the timer from its answer time. It then calls addControls to build one card
 * per answer string, addEvents to wire ticking and checking, and updateCountDownTimer to start the
 * clock. The timer lives in the static TestingActivity.clockTimer, so each new question cancels
 * the previous one. Grading and feedback are handed to the parent TestingFragment through
 * checkMultipleChoiceAnswer.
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
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.Random;

public class TestingFragmentType3 extends GrammarLearningBaseFragment {

    TextView tvTitle, tvTime;
    GifView imgUser;
    Button btnCheck;
    LinearLayout lnBoxSelect;
    /**
     * The three view arrays are index-aligned with exerciseModel.getAnswerContent(), so index i in
     * each refers to the same answer.
     */
    TextView[] listTvAnswer;
    ImageView[] listImageAnswer;
    RelativeLayout[] listRlAnswer;
    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;
    RelativeLayout rlQuestion, rlCheck;
    /**
     * Holds the texts of the ticked answers, not their indices. Its size decides whether Check is
     * shown as active and whether pressing it does anything.
     */
    ArrayList listUserAnswer;

    /**
     * second is the live countdown value, and it is also passed to the parent as the time left
     * when checking. onCreateView overwrites these initial values before use.
     */
    int imageRandom = 1, time = 16, second = 16, soundClock = 1, delaySecond = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grammar_testing_fragment_type3, container, false);

        // get exercise model
        exerciseModel = getArguments().getParcelable("exercise_model");

        //get exercise fragment
        exerciseFragment = (TestingFragment) getParentFragment();

        // init data
        time = exerciseModel.getAnswerTime() + 1;
        // One extra second is added because each tick decrements before it displays. With an
        // answer time of 15, second starts at 16 and the first tick shows 15, matching the label
        // set in addControls.
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;

        // get sound clock
        String strSoundClock = new HelperFunction().getDataString(mActivity, "sound_clock");
        // Clock sounds stay on (1) when the stored "sound_clock" value is empty or "1". Any other
        // non-empty value turns them off (0).
        if(strSoundClock != "" && !strSoundClock.isEmpty() && !strSoundClock.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }

        // The order matters: addEvents reads the arrays that addControls fills, and the timer's
        // onTick writes to tvTime, which addControls looks up.
        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        imgUser = view.findViewById(R.id.imgUser);
        // tvTime is looked up in the host activity's layout, not in this fragment's view, so every
        // question counts down on the same activity label.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);

        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];

        RelativeLayout[] listRlCardAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listImageAnswer = new ImageView[exerciseModel.getAnswerContent().length];

        listUserAnswer = new ArrayList();

        for(int i=0;i<exerciseModel.getAnswerContent().length;i++) {
            // Each answer is three nested views. A 58dp outer card with a 10dp top margin goes
            // into lnBoxSelect. Inside it, a frame with a gray background and 4dp bottom padding
            // shows as a lip under the face. On top sits a 54dp white text face with a 29dp check
            // square at its left.
            RelativeLayout.LayoutParams rlAnswerCardLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlAnswerCardLayout.topMargin = convertDpToPx(10);

            listRlCardAnswer[i] = new RelativeLayout(mActivity);
            listRlCardAnswer[i].setLayoutParams(rlAnswerCardLayout);
            lnBoxSelect.addView(listRlCardAnswer[i]);

            RelativeLayout.LayoutParams rlAnswerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerLayout);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlCardAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvAnswerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));

            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvAnswerLayout);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);

            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            // The 45dp side padding keeps the text clear of the check square, which ends 15dp
            // (margin) + 29dp (width) = 44dp from the left edge.
            listTvAnswer[i].setPadding(convertDpToPx(45), convertDpToPx(0), convertDpToPx(45), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

            RelativeLayout.LayoutParams imgAnswerLayout = new RelativeLayout.LayoutParams(convertDpToPx(29), convertDpToPx(29));
            listImageAnswer[i] = new ImageView(mActivity);
            listImageAnswer[i].setImageResource(R.drawable.square_gray);
            imgAnswerLayout.leftMargin = convertDpToPx(15);
            // A 13dp top margin puts the 29dp square close to the vertical middle of the 58dp
            // card, since (58 − 29) / 2 = 14.5.
            imgAnswerLayout.topMargin = convertDpToPx(13);
            listImageAnswer[i].setLayoutParams(imgAnswerLayout);
            listRlAnswer[i].addView(listImageAnswer[i]);
        }

        rlQuestion = view.findViewById(R.id.rlQuestion);

        Random rand = new Random();
        // nextInt(8) returns 0 to 7, so imageRandom is 1 to 8. It selects a mipmap named
        // person_animate_1 to person_animate_8 by name lookup. The GIF stays paused here, and the
        // number is passed on to the parent when checking.
        imageRandom = rand.nextInt(8) + 1;

        int personImageRess = mActivity.getResources().getIdentifier("person_animate_"+imageRandom,"mipmap",mActivity.getPackageName());
        imgUser.setGifResource(personImageRess);
        imgUser.pause();

        tvTitle.setText(exerciseModel.getQuestionTitle());
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Selection is keyed by answer text, so answers with identical text tick and untick
            // together.
            String textAnswer = exerciseModel.getAnswerContent()[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click toggles this text in or out of the selection. Every card is then
                    // repainted from listUserAnswer, so the highlights always mirror the list.
                    if(listUserAnswer.indexOf(textAnswer) > -1) {
                        listUserAnswer.remove(listUserAnswer.indexOf(textAnswer));
                    } else {
                        listUserAnswer.add(textAnswer);
                    }
                    for(int j=0;j<listTvAnswer.length;j++) {
                        if(listUserAnswer.indexOf(listTvAnswer[j].getText().toString()) > -1) {
                            listImageAnswer[j].setImageResource(R.drawable.square_blue_checked);
                            listTvAnswer[j].setBackgroundResource(R.drawable.blue_card_radius_15);
                            listTvAnswer[j].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                            listRlAnswer[j].setBackgroundResource(R.drawable.blue_card_border_radius_15);
                        } else {
                            listImageAnswer[j].setImageResource(R.drawable.square_gray);
                            listTvAnswer[j].setBackgroundResource(R.drawable.white_radius_15);
                            listTvAnswer[j].setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                            listRlAnswer[j].setBackgroundResource(R.drawable.gray_radius_15);
                        }
                    }
                    // Check looks gray with nothing ticked and green with at least one tick. The
                    // Check click handler applies the same non-empty rule before acting.
                    if(listUserAnswer.size() == 0) {
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    } else {
                        btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                    }
                }
            });
            // set button on press animation
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray","white", 58);
        }

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared timer is cancelled first so that no later tick changes second or
                // tvTime after submission. second goes to the parent as the remaining time.
                if(listUserAnswer != null && listUserAnswer.size() > 0) {
                    TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkMultipleChoiceAnswer(
                        exerciseModel,
                        listUserAnswer,
                        listRlAnswer,
                        listTvAnswer,
                        listImageAnswer,
                        btnCheck,
                        rlCheck,
                        rlQuestion,
                        imgUser,
                        imageRandom,
                        second
                    );
                }
            }
        });
    }

    /**
     * Replaces any running question timer with a new one stored in the static
     * TestingActivity.clockTimer, so only one countdown drives the shared label.
     */
    private void updateCountDownTimer() {
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // The duration is (time + delaySecond) seconds with 1-second ticks, e.g. 17000 ms for a
        // 15-second question. The countdown stops by cancelling itself once second reaches 0, and
        // onFinish is left empty.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long arg0) {
                second--;


                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if(second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }

                // While second is above 5 the normal tick sound plays. From 5 down to 0 the end
                // sound plays and the label turns red. Negative values change nothing.
                if(second > 5) {
                    if(soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else {
                    if(second >= 0) {
                        if(soundClock == 1) {
                            ((TestingActivity)mActivity).playEndClockSound();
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
