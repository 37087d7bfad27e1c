/*
 * Runs a timed multiple-choice question. It builds one tappable answer box per entry of the
 * ExerciseModel's answer list, shows the question title and pronunciation, picks a random
 * character GIF and starts a countdown. onCreateView reads the model and the parent
 * TestingFragment, then calls addControls, addEvents and updateCountDownTimer in that order,
 * because the listeners and the timer use the arrays and counters that addControls sets. The
 * countdown is held in the static TestingActivity.clockTimer, which all question fragments share.
 * A tap cancels that timer and hands the choice, the answer views, the GIF and the seconds left to
 * the parent's checkChoiceAnswer.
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

public class TestingFragmentType1 extends SentenceLearningBaseFragment {
    // Layout
    LinearLayout lnBoxSelect;

    // Content
    TextView tvQuestionTitle, tvQuestionContent, tvTime;

    //Array Item
    TextView listTvAnswer[];
    /**
     * listTvAnswer and listRlAnswer are parallel: index i holds the text box of answer i and the
     * gray frame around it.
     */
    RelativeLayout listRlAnswer[];

    //Gif View
    GifView imgUser;

    ExerciseModel exerciseModel;
    MediaPlayer mPlayer;
    /**
     * This is the parent fragment that judges the answer; getParentFragment is cast, so this
     * fragment must be nested in a TestingFragment.
     */
    TestingFragment exerciseFragment;

    /**
     * These are defaults only, since addControls overwrites time and second from the model;
     * delaySecond adds one extra second to the countdown length.
     */
    int imageRandom = 1, time = 16, second = 16, soundClock = 1, delaySecond = 1;

    public TestingFragmentType1() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type1, container, false);
        Bundle bundle = getArguments();

        // getArguments must be non-null and must carry the parcelable under the key
        // exercise_model.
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

        // Both counters start one above the answer time, so the first decrement lands on the value
        // already shown; for example, an answer time of 15 gives 16, then 15, 14 and so on.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // tvTime is looked up in the activity layout, not the fragment view, so every question
        // fragment writes to the same on-screen clock.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];

        // listBgAnswer is local: these outer boxes only give each answer its 58dp height and 10dp
        // top gap inside lnBoxSelect.
        RelativeLayout[] listBgAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Layout Play
            RelativeLayout.LayoutParams relativeParamsPlay = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            relativeParamsPlay.topMargin = convertDpToPx(10);

            listBgAnswer[i] = new RelativeLayout(mActivity);
            listBgAnswer[i].setLayoutParams(relativeParamsPlay);
            lnBoxSelect.addView(listBgAnswer[i]);

            // Layout Play 2
            relativeParamsPlay = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );

            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The bottom padding (4dp) is larger than the other sides (1dp), so more of the gray
            // frame shows below the white text box.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(relativeParamsPlay);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listBgAnswer[i].addView(listRlAnswer[i]);

            // TextView Words
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54)
            );

            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(textViewLayoutParams);

            // Resources.getFont needs API 26 (O); older devices keep the default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));

            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity((Gravity.CENTER));

            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);

            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        // nextInt(8) yields 0 to 7, so imageRandom is 1 to 8 and selects person_animate_1 through
        // person_animate_8.
        imageRandom = new Random().nextInt(9 - 1) + 1;
        // getIdentifier returns 0 when no mipmap has that name.
        int resID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom , "mipmap", mActivity.getPackageName()); //Access an app resource through a Resource object
        imgUser.setGifResource(resID);

        // The GIF stays paused here; imgUser and imageRandom are passed to the parent when an
        // answer is chosen.
        imgUser.pause(); //Pause the GIF

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionContent.setText(exerciseModel.getPronounce());

    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copied into finals so that each listener keeps its own answer text and view rather
            // than relying on the loop index.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];

            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the shared clock first so no later tick changes second; second then
                    // carries the seconds left into the check.
                    if (TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, imgUser, imageRandom, second);
                }
            });

            // Applies the inherited press effect to each text box and its frame, passing gray,
            // white and 58.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }


    /**
     * Replaces the shared static timer: any timer left by a previous question is cancelled before
     * a new one is stored and started.
     */
    private void updateCountDownTimer()
    {
        // Cancel to Reset CountDown Timer
        if (TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();

        // The total length is (time + delaySecond) seconds with one tick per second; for example,
        // an answer time of 15 gives (16 + 1) * 1000 = 17000 ms.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;

                // Values below zero are never shown, so the label stops at 0.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                if (second <= 0) {
                    // The timer cancels itself once the count reaches 0, and onFinish has no body,
                    // so nothing further happens when time runs out.
                    TestingActivity.clockTimer.cancel();
                }

                // From 5 down to 0 the label turns red, and no code here sets it back to another
                // color.
                if (second <= 5) {
                    if (second >= 0) {
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            public void onFinish() {

            }
        }.start();
    }
}
