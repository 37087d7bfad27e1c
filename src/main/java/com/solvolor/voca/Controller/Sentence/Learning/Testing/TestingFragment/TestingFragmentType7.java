/*
 * Shows a sentence-ordering question: the learner arranges the exercise's answer words into order
 * and then checks the result. The exercise arrives as a Parcelable in the arguments, and
 * RangeSentence is handed every layout it needs to manage word selection. The check button joins
 * the chosen words in slot order and passes them to the parent TestingFragment for grading. A
 * one-second countdown drives the activity's shared clock view. The countdown is stored in the
 * static TestingActivity.clockTimer, so starting one fragment's timer, or submitting an answer,
 * cancels whatever timer was running before.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestingFragmentType7 extends SentenceLearningBaseFragment {

    /**
     * Parent that grades the answer; onCreateView casts getParentFragment() to it, so this
     * fragment must be hosted inside a TestingFragment.
     */
    TestingFragment exerciseFragment;

    TextView tvQuestionTitle, tvQuestionSentence;
    GifView imgUser;
    RelativeLayout rlQuestion, rlTextViewSelect, rlCheck;
    LinearLayout lnRow, lnBoxListTextView;
    FlexboxLayout flowLayoutSentence;
    TextView tvTime;
    Button btnCheck;

    ScrollView svContent;

    HelperFunction helperFunction;
    String[] listStringShuffle;
    int imageRandom = 1;
    ExerciseModel exerciseModel;
    RangeSentence rangeSentence;
    /**
     * Fallback width used when the arguments lack "distance"; RangeSentence receives it converted
     * to dp plus 2.
     */
    int distance = 336;
    /**
     * time fixes the countdown length, and second is the remaining count shown on screen and
     * passed on when the answer is checked.
     */
    int time = 16, second = 16, soundClock = 1, delaySecond = 1;
    MediaPlayer mPlayer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type7, container, false);
        Bundle bundle = getArguments();

        // Arguments must be present and hold "exercise_model"; addControls reads it straight away.
        exerciseModel = bundle.getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();

        distance = bundle.getInt("distance", 336);

        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    @SuppressLint("SetTextI18n")
    private void addControls(View view) {

        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = view.findViewById(R.id.tvQuestionSentence);
        imgUser = view.findViewById(R.id.imgUser);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        lnRow = view.findViewById(R.id.lnRow);
        lnBoxListTextView = view.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = view.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = view.findViewById(R.id.rlTextViewSelect);
        svContent = view.findViewById(R.id.svContent);
        rlCheck = view.findViewById(R.id.rlCheck);
        btnCheck = view.findViewById(R.id.btnCheck);

        // The extra second covers the immediate first onTick, which lowers second right after
        // start; with an answer time of 15 the display therefore still starts at 15.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;

        // The clock label lives in the host activity's layout, not in this fragment's view.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        // nextInt(8) + 1 yields 1 to 8, so the GIF resource is looked up by name among
        // person_animate_1 to person_animate_8.
        imageRandom = new Random().nextInt(8) + 1;
        int resId = mActivity.getResources().getIdentifier(
                "person_animate_" + imageRandom,
                "mipmap",
                mActivity.getPackageName()
        );
        imgUser.setGifResource(resId);
        imgUser.pause();

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionSentence.setText(exerciseModel.getSentenceVi());

        // The length of this array is the number of slots that must be filled before a check is
        // accepted.
        listStringShuffle = exerciseModel.getListAnswer();

        rangeSentence = new RangeSentence (
                mActivity,
                lnRow,
                lnBoxListTextView,
                btnCheck,
                rlCheck,
                flowLayoutSentence,
                svContent,
                rlTextViewSelect,
                listStringShuffle,
                convertPixelToDp(distance, mActivity) + 2
        );
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until every word has been placed; a partly filled answer does
                // nothing.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {

                    List<String> arrList = new ArrayList<String>();
                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // Slot i stores the index of the word view placed in it, so words are read
                        // in slot order, not in the order they were tapped.
                        arrList.add(rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).getText().toString());
                    }

                    // For example, slots holding "I", "am" and "fine" give "I+am+fine".
                    String resultWord = TextUtils.join("+", arrList);
                    // The clock stops first so it cannot keep ticking while the parent shows the
                    // result; second is the time still left.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkSortAnswer(exerciseModel, resultWord, rangeSentence, btnCheck, rlCheck, imgUser, imageRandom, svContent, second);
                }
            }
        });
    }

    private void updateCountDownTimer(){

        if (TestingActivity.clockTimer != null){
            TestingActivity.clockTimer.cancel();
        }
        // With time 16 and delaySecond 1, the total runs 17000 ms in 1000 ms ticks.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @SuppressLint("RestrictedApi")
            public void onTick(long millisUntilFinished) {
                second = second - 1;
                // Values below zero are never displayed.
                if (TestingFragmentType7.this.second >= 0){
                    tvTime.setText(String.valueOf(second));
                }

                // At zero the timer is cancelled, so no further ticks run and the empty onFinish
                // is not called.
                if (second <= 0 ) {
                    TestingActivity.clockTimer.cancel();
                }

                // From 5 down to 0 the clock text turns red.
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
