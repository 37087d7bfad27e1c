/*
 * Shows a single-choice grammar test question whose sentence, with gaps for the missing word, is
 * rendered as HTML in a WebView under a per-question countdown. onCreateView reads the
 * ExerciseModel from the arguments and sets the timer length. It then calls addControls to build
 * one tappable card per answer and load the sentence, addEvents to wire the cards, and
 * updateCountDownTimer to start the clock. A single tap submits the answer: it cancels the static
 * TestingActivity.clockTimer and passes the chosen text, the views and the remaining seconds to
 * the parent TestingFragment's checkChoiceAnswer.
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

public class TestingFragmentType4 extends GrammarLearningBaseFragment {

    TextView tvTitle, tvTime;
    GifView imgUser;
    TextView[] listTvAnswer;
    LinearLayout lnBoxSelect;
    RelativeLayout[] listRlAnswer;
    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;
    RelativeLayout rlQuestion;
    WebView wvContent;

    /**
     * second is the live countdown value, and it is passed to the parent as the time left on
     * submission. onCreateView overwrites these initial values.
     */
    int imageRandom = 1, time = 16, second = 16, soundClock = 1, delaySecond = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grammar_testing_fragment_type4, container, false);

        // get exercise model
        exerciseModel = getArguments().getParcelable("exercise_model");

        //get exercise fragment
        exerciseFragment = (TestingFragment) getParentFragment();

        // init data
        time = exerciseModel.getAnswerTime() + 1;
        // The extra second offsets the decrement that runs before each display. For an answer time
        // of 20, second starts at 21 and the first tick shows 20.
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;

        // get sound clock
        String strSoundClock = new HelperFunction().getDataString(mActivity, "sound_clock");
        // Clock sounds stay on when the stored "sound_clock" value is empty or "1". Any other
        // non-empty value turns them off.
        if(strSoundClock != "" && !strSoundClock.isEmpty() && !strSoundClock.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }

        // addEvents depends on the arrays built by addControls, and the timer writes to the tvTime
        // label that addControls looks up.
        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        imgUser = view.findViewById(R.id.imgUser);
        wvContent = view.findViewById(R.id.wvContent);
        // A transparent WebView background lets the fragment's own background show behind the HTML
        // sentence.
        wvContent.setBackgroundColor(Color.TRANSPARENT);

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // The time label belongs to the host activity's layout, so all questions count down on the
        // same view.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];

        RelativeLayout[] listRlAnswerCard = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];

        for(int i=0;i<exerciseModel.getAnswerContent().length;i++) {
            // Each answer is a 58dp outer card with a 10dp top margin. It holds a gray frame whose
            // 4dp bottom padding shows as a lip under the 54dp white text face.
            RelativeLayout.LayoutParams rlAnswerCardLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlAnswerCardLayout.topMargin = convertDpToPx(10);

            listRlAnswerCard[i] = new RelativeLayout(mActivity);
            listRlAnswerCard[i].setLayoutParams(rlAnswerCardLayout);
            lnBoxSelect.addView(listRlAnswerCard[i]);

            RelativeLayout.LayoutParams rlAnswerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerLayout);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlAnswerCard[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvAnswerLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));

            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvAnswerLayout);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);

            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            // Only 10dp side padding is used because these cards carry no check square.
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = view.findViewById(R.id.rlQuestion);

        Random rand = new Random();
        // imageRandom is 1 to 8 and names the mipmap person_animate_N, which is looked up by name.
        // The GIF stays paused and the number goes to the parent on submission.
        imageRandom = rand.nextInt(8) + 1;

        int personImageRess = mActivity.getResources().getIdentifier("person_animate_"+imageRandom,"mipmap",mActivity.getPackageName());
        imgUser.setGifResource(personImageRess);
        imgUser.pause();

        tvTitle.setText(exerciseModel.getQuestionTitle());

        // Each "_" in the question becomes its own 30px gray underline blank, so "__" gives two
        // blanks. "&nbsp;" entities become plain spaces.
        String strContent = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>";
        // Replacements run on the raw question content, so any other HTML in it passes straight
        // into the page.
        strContent += exerciseModel.getQuestionContent()
                .replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ")
                .replace("&nbsp;", " ") + "</div>";

        String strHTMLContent = "<!DOCTYPE html><head><style>@font-face {" +
                "font-family: 'balootamma';" +
                "src: url('fonts/balootamma_regular.ttf');" +
                "} " +
                "</style></head><html>" +
                "<body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> "
                + strContent +
                "</div>" +
                "</body>" +
                "</html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", strHTMLContent, "text/html", "utf-8", null);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // These final locals give each listener its own answer text and view for this index.
            final String textAnswer = exerciseModel.getAnswerContent()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no separate check step: a tap submits at once. The timer is
                    // cancelled first so second keeps the value passed to the parent.
                    TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkChoiceAnswer(
                        exerciseModel,
                        textAnswer,
                        tvAnswer,
                        listTvAnswer,
                        listRlAnswer,
                        rlQuestion,
                        null,
                        imgUser,
                        imageRandom,
                        second
                    );
                }
            });
            // set button on press animation
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray","white", 58);
        }
    }

    /**
     * Cancels any previous question's timer before storing a new one in the static
     * TestingActivity.clockTimer.
     */
    private void updateCountDownTimer() {
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // The duration is (time + delaySecond) seconds with 1-second ticks, e.g. 22000 ms for a
        // 20-second question. The timer cancels itself once second reaches 0, so the empty
        // onFinish is never relied on.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long arg0) {
                second--;


                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if(second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal tick sound plays. From 5 to 0 the end sound plays and
                // the label turns red.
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
