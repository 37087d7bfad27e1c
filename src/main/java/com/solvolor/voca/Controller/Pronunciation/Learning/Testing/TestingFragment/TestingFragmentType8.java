/*
 * Shows a timed multiple-choice question about two words: each word with its pronunciation between
 * slashes, an HTML-formatted question and one tappable option per answer string in the
 * ExerciseModel from the arguments. onCreateView runs addControls, then addEvents, then
 * updateCountDownTimer, in that order because the listeners and the timer use the option arrays,
 * time and tvTime that addControls fills. The countdown is the static TestingActivity.clockTimer,
 * shared with the other testing fragments. Tapping an option cancels it and sends the chosen text,
 * all option views, the avatar, its index and the seconds left to the parent TestingFragment's
 * checkChoiceAnswer.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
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

public class TestingFragmentType8 extends PronunciationLearningBaseFragment {

    LinearLayout lnBoxSelect;
    ExerciseModel exerciseModel;
    RelativeLayout rlQuestion, rlAnswer;
    RelativeLayout[] listRlAnswer;
    TestingFragment exerciseFragment;
    TextView tvAnswerPronounce1, tvAnswerWord1, tvAnswerPronounce2, tvAnswerWord2,
            tvQuestionTitle, tvQuestionContent, tvTime;
    TextView[] listTvAnswer;
    GifView imgUser;
    /**
     * Avatar number 1 to 8, chosen in addControls and sent with every answer to checkChoiceAnswer.
     */
    int imageRandom = 1;
    MediaPlayer mPlayer;

    /**
     * Placeholders of 16, replaced by answerTime + 1 in addControls; time fixes how long the timer
     * runs, and second counts down once per tick and is the seconds-left value reported on a tap.
     */
    int time = 11 + 5;
    int second = 11 + 5;
    int soundClock = 1;
    /**
     * Adds one second to the timer length on top of time; because onTick cancels the timer when
     * second reaches 0, onFinish has nothing to do.
     */
    int delaySecond = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pronunciation_exercise_fragment_type8, container, false);

        // getArguments() must not be null here and must hold the model under exercise_model, or
        // the later calls on exerciseModel fail.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // Fails with a ClassCastException unless the parent fragment is a TestingFragment.
        exerciseFragment = (TestingFragment) getParentFragment();

        addControls(root);
        addEvents();
        updateCountDownTimer();
        return root;
    }

    private void addControls(View rootView) {
        tvQuestionTitle = rootView.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = rootView.findViewById(R.id.tvQuestionContent);
        tvAnswerWord1 = rootView.findViewById(R.id.tvAnswerWord1);
        tvAnswerPronounce1 = rootView.findViewById(R.id.tvAnswerPronounce1);
        tvAnswerWord2 = rootView.findViewById(R.id.tvAnswerWord2);
        tvAnswerPronounce2 = rootView.findViewById(R.id.tvAnswerPronounce2);

        imgUser = rootView.findViewById(R.id.imgUser);

        // With an answer time of 8, tvTime first shows 8 and second starts at 9, so the first
        // tick's decrement shows 8 again and the countdown runs 8, 7, ... 0.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // tvTime is looked up in the activity, so this fragment shares the timer label with Type7
        // and sets its text and color.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = rootView.findViewById(R.id.lnBoxSelect);

        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];

        RelativeLayout[] rlClearAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // One option per answer string: a 58 dp holder with a 10 dp top gap added to lnBoxSelect,
        // inside it a layer with the gray_radius_15 background and 4 dp bottom padding, and on
        // that a 54 dp centred TextView whose final background is white_radius_15.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams paramRlClearAnswer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58));
            paramRlClearAnswer.topMargin = convertDpToPx(10);
            rlClearAnswer[i] = new RelativeLayout(mActivity);
            rlClearAnswer[i].setLayoutParams(paramRlClearAnswer);
            lnBoxSelect.addView(rlClearAnswer[i]);

            RelativeLayout.LayoutParams paramRlAnswer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(paramRlAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlClearAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams paramTvAnswer = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54));

            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17f);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);

            listTvAnswer[i].setLayoutParams(paramTvAnswer);

            // Resources.getFont exists from API 26, so the custom font is applied only there.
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

        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        rlAnswer = rootView.findViewById(R.id.rlAnswer);

        Resources res = mActivity.getResources();
        Random random = new Random();
        // A random index from 1 to 8 builds the mipmap name person_animate_N; the GIF is set and
        // left paused.
        imageRandom = random.nextInt(8) + 1;

        final int imageAnimate = res.getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageAnimate);
        imgUser.pause();

        // Both word slots are filled only when the model has at least two words and two
        // pronunciations; otherwise the four TextViews keep what the layout gives them, and
        // entries past the second are ignored.
        if(exerciseModel.getListWord().length >= 2 && exerciseModel.getListPronounce().length >= 2) {
            tvAnswerWord1.setText(exerciseModel.getListWord()[0]);
            tvAnswerPronounce1.setText("/" + exerciseModel.getListPronounce()[0] + "/");

            tvAnswerWord2.setText(exerciseModel.getListWord()[1]);
            tvAnswerPronounce2.setText("/" + exerciseModel.getListPronounce()[1] + "/");
        }

        // The question is parsed as HTML, so its markup is rendered rather than shown literally;
        // FROM_HTML_MODE_COMPACT separates block elements with single line breaks.
        tvQuestionContent.setText(Html.fromHtml(exerciseModel.getQuestion(), Html.FROM_HTML_MODE_COMPACT));

    }

    private void addEvents() {
        // Each pass keeps its own final copies of the answer text and view for its listener, since
        // the loop index cannot be captured.
        for (int i = 0; i < listTvAnswer.length; i++) {
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling before the check freezes second, so checkChoiceAnswer receives
                    // the seconds left at the moment of the tap.
                    if (TestingActivity.clockTimer != null)
                        TestingActivity.clockTimer.cancel();

                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer,
                            listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom, second);
                }
            });

            // Registers the base class's press animation for each option, using the color names of
            // its two backgrounds and the 58 dp holder height.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }

    private void updateCountDownTimer() {
        // The timer field is static, so a countdown left by an earlier question is stopped before
        // the new one is stored.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // Length is (time + delaySecond) seconds, ticking each second: an answer time of 8 gives
        // 10 seconds, while second reaches 0 on the ninth tick and cancels the timer.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;

                // Values below 0 are never shown, reaching 0 stops the timer, and from 5 down to 0
                // the label turns red.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // the last five seconds are shown in red
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }
            public void onFinish() {
            }
        }.start();
    }

}
