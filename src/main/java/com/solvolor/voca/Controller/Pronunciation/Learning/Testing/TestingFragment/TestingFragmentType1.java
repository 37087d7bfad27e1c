/*
 * Runs one timed multiple-choice pronunciation question. It builds a card per answer from the
 * ExerciseModel argument, shows the word, its pronunciation and a randomly picked animated avatar,
 * and auto-plays the audio half a second after setup. A countdown held in the static
 * TestingActivity.clockTimer drives a clock label in the host activity, and a new clock cancels
 * any earlier one. Tapping an answer stops the clock and passes the choice, the answer views, the
 * avatar number and the seconds left to the parent TestingFragment.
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

public class TestingFragmentType1 extends PronunciationLearningBaseFragment {
    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;
    int time = 16, second = 16, soundClock = 1, delaySecond = 1;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    TextView tvQuestionTitle, tvAnswerWord, tvAnswerPronounce, tvTime;
    GifView imgUser, imgSound;
    RelativeLayout rlQuestion, rlAnswer;
    LinearLayout lnBoxSelect;

    MediaPlayer mPlayer;
    CountDownTimer autoPlayTimer;

    /**
     * Avatar number from 1 to 8, chosen in addControls and passed on to checkChoiceAnswer with the
     * answer.
     */
    int imageRandom = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type1, container, false);
        // The exercise arrives as a Parcelable argument, and the parent must be a TestingFragment
        // or the cast throws.
        exerciseModel = (ExerciseModel) getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        addControls(view);
        addEvents();

        updateCountDownTimer();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the pending auto-play so it can't click the sound icon after this view is gone.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        super.onDestroyView();
    }


    /**
     * Ánh xạ tới các controls
     */
    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);
        imgUser = view.findViewById(R.id.imgUser);

        // Both start one above the answer time because each clock tick decrements second before
        // showing it. An answer time of 15 gives 16, so the first tick shows 15, which matches the
        // label set just below.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // tvTime is looked up in the activity, not in this fragment's view, so every question
        // fragment writes to the same clock label.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        // Tạo các thẻ đáp án
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // All three arrays are sized to the answer count and filled in step, so index i refers to
        // the same answer in each.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlAnswerBorder = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Tạo Relative bọc ngoài cho các ô đáp án
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            containerParams.topMargin = convertDpToPx(10);
            listRlAnswerBorder[i] = new RelativeLayout(mActivity);
            listRlAnswerBorder[i].setLayoutParams(containerParams);
            lnBoxSelect.addView(listRlAnswerBorder[i]);

            // Tạo Relative cho các ô đáp án
            RelativeLayout.LayoutParams containerParams1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The gray card sits inside a 58 dp wrapper. Its 1 dp side and top padding and 4 dp
            // bottom padding leave gray showing around the white text, thickest underneath.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4)); // Padding để ra bốn góc bo
            listRlAnswer[i].setLayoutParams(containerParams1);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlAnswerBorder[i].addView(listRlAnswer[i]);

            // Tạo Text View cho các ô đáp án
            RelativeLayout.LayoutParams textAnswerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54)
            );
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(textAnswerParams);
            // Resources.getFont needs API 26, so older devices keep the default typeface.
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

        imgSound = view.findViewById(R.id.imgSound);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);

        // nextInt(8) yields 0 to 7, so the avatar number is 1 to 8 and the mipmap looked up is
        // person_animate_1 through person_animate_8. The gif starts paused.
        imageRandom = new Random().nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom,
                "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");
    }

    /**
     * Thêm các sự kiện cho các thẻ text
     */
    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Per-iteration locals are captured so each listener reports its own answer text and
            // view rather than values from a later pass of the loop.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping the shared clock freezes second, so the value passed below is the
                    // seconds left at the moment of the tap.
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
                            second
                    );
                }
            });
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MediaPlayer is created on each tap and handed to playSound with the
                // exercise's sound URL and the icon.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        // Tự động Click vào âm thanh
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

    private void updateCountDownTimer(){
        // Only one clock runs across question fragments: the static timer from the previous
        // question is cancelled before it is replaced.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // Runs delaySecond past time; with time 16 that is 17000 ms at 1000 ms ticks, and onTick
        // cancels the timer itself once second reaches zero.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                second--;
                // The first check keeps negative counts off the label, and the second stops the
                // clock at zero.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // Đổi màu đồng hồ khi còn 5 giây
                if (second <= 5 && second >= 0) {
                    // From 5 down to 0, the label text is set to the app's red color.
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {
            }
        }.start();
    }
}
