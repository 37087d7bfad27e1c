/*
 * Shows one multiple-choice grammar question and runs its answer countdown. onCreateView reads the
 * ExerciseModel. addControls builds the question WebView, a random paused avatar GIF and one
 * tappable tile per answer string. addEvents wires those tiles, and updateCountDownTimer starts a
 * per-second timer held in the static TestingActivity.clockTimer. A tap cancels that shared timer
 * and hands the chosen text, the tile views and the seconds left to the parent TestingFragment's
 * checkChoiceAnswer.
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

public class TestingFragmentType7 extends GrammarLearningBaseFragment {

    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;

    TextView tvTitle, tvTime;
    WebView wvContent;
    RelativeLayout rlQuestion;
    LinearLayout lnBoxSelect;
    /**
     * Parallel to getAnswerContent(): index i holds the gray frame and the text tile for answer i,
     * and addEvents relies on that alignment.
     */
    RelativeLayout[] listRlAnswer;
    TextView[] listTvAnswer;
    /**
     * 1 plays clock sounds on each tick and 0 keeps the clock silent; it is set from the
     * sound_clock preference.
     */
    int soundClock = 1;

    GifView imgUser;
    int imageRandom = 1;
    int time = 16;
    /**
     * Countdown value shown in tvTime; each tick decrements it, and it is sent to the grader as
     * the seconds left when an answer is tapped.
     */
    int second = 16;
    int delaySecond = 1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grammar_testing_fragment_type7, container, false);

        // Needs an ExerciseModel parcelable under exercise_model and a TestingFragment as the
        // parent, since both values are cast directly.
        exerciseModel = (ExerciseModel) getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        // One extra second because the timer's first tick fires at start and decrements at once:
        // with answerTime 15, second starts at 16 and the first tick shows 15.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;

        String sound = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An empty value or 1 (in any case) enables the clock sound; any other stored value turns
        // it off.
        if(sound == "" || sound.isEmpty() || sound.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        addControls(v);
        addEvents();
        updateCountDownTimer();
        return v;
    }

    private void addControls(View v) {
        tvTitle = v.findViewById(R.id.tvTitle);
        imgUser = v.findViewById(R.id.imgUser);
        wvContent = v.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect = v.findViewById(R.id.lnBoxSelect);

        // tvTime belongs to the host activity's layout, not this fragment's view, so it is looked
        // up through mActivity.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];
        RelativeLayout[] listRlMagins = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        // For each answer, nests three views: a 58dp holder with a 10dp top margin added to
        // lnBoxSelect, a gray rounded 58dp frame inside it, and a 54dp white rounded text tile
        // inside the frame.
        for(int i = 0; i < exerciseModel.getAnswerContent().length; i++) {
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            l.topMargin = convertDpToPx(10);
            listRlMagins[i] = new RelativeLayout(mActivity);
            listRlMagins[i].setLayoutParams(l);
            lnBoxSelect.addView(listRlMagins[i]);

            l = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // With 1dp padding on three sides and 4dp at the bottom, the 54dp tile leaves a strip
            // of the gray frame visible below it.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(l);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlMagins[i].addView(listRlAnswer[i]);

            l = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54)
            );
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(l);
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

        rlQuestion = v.findViewById(R.id.rlQuestion);

        Random rand = new Random();
        // nextInt(8) yields 0 to 7, so the GIF number runs from 1 to 8 and names a mipmap such as
        // person_animate_3.
        imageRandom = rand.nextInt(8) + 1;
        int resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resourceId);

        // The avatar starts still; imgUser and imageRandom are passed to checkChoiceAnswer
        // together with the answer.
        imgUser.pause();

        tvTitle.setText(exerciseModel.getQuestionTitle());
        // Each "_" becomes a 30px blank underline, and "&nbsp;" entities become plain spaces.
        String textContent = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent().replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ").replace("&nbsp;", " ") ;
        textContent += "<br/><span style='font-size: 15px; display: inline-block; margin-top: -10px; color: #AFAFAF; font-family: balootamma;font-style:italic;'>( " + exerciseModel.getQuestionContentVi() + ")</span></div>";
        String htmlText = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head>" +
                "<html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + textContent + "</div>" +
                "</body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative fonts/balootamma_regular.ttf in the @font-face rule
        // load from the app's assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);


    }

    private void addEvents() {
        for(int i = 0; i < listTvAnswer.length; i++ ) {
            // Copied into per-iteration locals so that each listener captures its own answer text
            // and tile.
            String textAnswer = exerciseModel.getAnswerContent()[i];
            TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Stops the timer before grading so that ticks stop updating tvTime and
                    // playing sounds; second is read at tap time as the time left.
                    TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, null, imgUser, imageRandom, second);
                }
            });
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }


    private void updateCountDownTimer() {

        // The field is shared through TestingActivity, so a timer left running by a previous
        // question is stopped here.
        if(TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // Runs for time + 1 seconds with 1s ticks, one second more than the ticks needed to reach
        // zero; with time 16 that is 17000 ms.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                second --;
                if(second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // At zero the timer cancels itself, but the rest of this tick still runs, so zero
                // also gets the end sound and red text.
                if(second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal tick sound plays; from 5 down to 0 the end sound
                // plays and tvTime turns red.
                if(second > 5) {
                    if(soundClock == 1) {
                        ((TestingActivity)mActivity).playNormalClockSound();
                    }
                } else {
                    if(second >= 0) {
                        if(soundClock == 1) {
                            ((TestingActivity) mActivity).playEndClockSound();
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
