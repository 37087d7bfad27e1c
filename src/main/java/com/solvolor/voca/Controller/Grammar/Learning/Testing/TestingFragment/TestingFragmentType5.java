/*
 * Shows one multiple-choice grammar test question with a countdown clock. onCreateView reads the
 * ExerciseModel from the arguments and decides whether tick sounds play. It then calls addControls
 * to build the question page and one tappable row per answer option, addEvents to wire those rows,
 * and updateCountDownTimer to start the clock. The timer is held in the static
 * TestingActivity.clockTimer, so starting this question's clock cancels any clock already running.
 * Tapping an answer cancels it before the parent TestingFragment grades the choice with the
 * seconds still left.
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

public class TestingFragmentType5 extends GrammarLearningBaseFragment {
    /**
     * Parcelled from the "exercise_model" argument; it supplies the title, question text, answer
     * options and time limit.
     */
    ExerciseModel exerciseModel;
    /**
     * The parent fragment that grades a tapped answer.
     */
    TestingFragment exerciseFragment;

    TextView tvTitle;
    GifView imgUser;
    WebView wvContent;
    RelativeLayout rlQuestion;
    RelativeLayout[] listRlAnswer;
    TextView[] listTvAnswer;
    LinearLayout lnBoxSelect;
    TextView tvTime;

    /**
     * Index 1 to 8 of the avatar animation picked in addControls, passed on to the grader.
     */
    int imageRandom = 1;
    /**
     * Both start at the answer time plus one; second is decremented on every timer tick and is the
     * value the grader receives.
     */
    int time = 16;
    int second = 16;
    /**
     * 1 plays tick sounds, 0 keeps the clock silent.
     */
    int soundClock = 1;
    int delaySecond = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.grammar_testing_fragment_type5, container, false);

        // Get data from the fragment arguments
        Bundle bundle = getArguments();
        // getArguments is dereferenced without a check, so the fragment must be created with an
        // argument bundle holding "exercise_model".
        exerciseModel = bundle.getParcelable("exercise_model");

        // Get exercise fragment
        exerciseFragment = (TestingFragment) getParentFragment();

        // With an answer time of 15, time and second both become 16; the first tick brings second
        // to 15, which matches the label set in addControls.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;

        delaySecond = 1;

        // Check sound clock
        String soundClockTemp = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An empty stored value or "1" turns clock sounds on; any other value turns them off.
        if(soundClockTemp == "" || soundClockTemp.isEmpty() || soundClockTemp.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        // Initialization the components
        addControls(rootView);

        // Setup events for the components
        addEvents();

        // Start count down timer on here
        updateCountDownTimer();

        return rootView;
    }

    private void addControls(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        imgUser = rootView.findViewById(R.id.imgUser);
        wvContent = rootView.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect = rootView.findViewById(R.id.lnBoxSelect);

        // tvTime belongs to the activity's layout, not to this fragment's view, so each question
        // writes to the same label.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        // Build one answer button per answer option
        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];
        // Three parallel arrays indexed by answer position: the outer holder with its 10dp top
        // margin, the gray backdrop and the white text row.
        RelativeLayout[] rlButton = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        for(int i = 0; i < exerciseModel.getAnswerContent().length; i++) {
            RelativeLayout.LayoutParams buttonParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            buttonParam.topMargin = convertDpToPx(10);
            rlButton[i] = new RelativeLayout(mActivity);
            rlButton[i].setLayoutParams(buttonParam);
            lnBoxSelect.addView(rlButton[i]);

            RelativeLayout.LayoutParams rlAnswerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4dp bottom padding lets the gray backdrop show as a band under the white text
            // row, which is shorter than the backdrop.
            listRlAnswer[i].setPadding(convertDpToPx(1),convertDpToPx(1),convertDpToPx(1),convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerParam);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlButton[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvAnswerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvAnswerParam);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            // This drawable replaces the blue background set above, so the row renders white with
            // rounded corners.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        rlQuestion = rootView.findViewById(R.id.rlQuestion);

        // Random user image
        Random randomGenerator = new Random(); // Construct a new Random number generator
        // nextInt(8) yields 0 to 7, so the avatar is one of person_animate_1 to person_animate_8
        // in the mipmap resources.
        imageRandom = randomGenerator.nextInt(8) + 1;
        String imageName = "person_animate_" + imageRandom;
        int drawableResourceId = mActivity.getResources().getIdentifier(imageName, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableResourceId);

        // Pause animation
        imgUser.pause();

        // Update data
        tvTitle.setText(exerciseModel.getQuestionTitle());

        // Make webview content
        String content = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent()
                .replace("_","<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ")
                .replace("&nbsp;", " ") + "</div>";
        String pageHtml = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + content + "</div></body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);  // Hide the horizontal scrollbar
        wvContent.setVerticalScrollBarEnabled(false);  // Hide the vertical scrollbar
        wvContent.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "utf-8", null);

    }

    private void addEvents() {
        for(int i = 0; i < listTvAnswer.length; i++) {
            // Copied into finals so each listener keeps its own option text and row.
            final String textAnswer = exerciseModel.getAnswerContent()[i];
            final TextView tvAnswer = listTvAnswer[i];

            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the countdown first so second stays frozen at the value handed to the
                    // grader.
                    TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, null, imgUser, imageRandom, second);
                }
            });

            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }


    //---------------------- Timer Update -------------------------//
    private void updateCountDownTimer() {
        // Release old clock time
        if(TestingActivity.clockTimer != null) {
            // Only one countdown may drive tvTime, so the previous question's timer is cancelled
            // before the static field is replaced.
            TestingActivity.clockTimer.cancel();
        }

        // Start count down timer on here
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            // Trace for an answer time of 15: ticks show 15 down to 6 with the normal tick sound,
            // then 5 down to 0 with the end sound and red text, and the timer is cancelled at 0.
            public void onTick(long millisUntilFinished) {
                second--;
                if(second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // Cancelling inside the tick still lets the rest of this tick run, so at 0 the end
                // sound plays once more.
                if(second <= 0) {
                    TestingActivity.clockTimer.cancel(); // Stop timer
                }


                if(second > 5) {
                    if(soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else if(second >= 0) {
                    if(soundClock == 1) {
                        ((TestingActivity) mActivity).playEndClockSound();
                    }
                    // From 5 seconds left the label turns red.
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {
            }
        }.start();
    }

}
