/*
 * Runs one timed multiple-choice pronunciation question whose prompt shows the pronunciation in
 * slashes instead of the word, with one answer tile per string in the model, a sound icon and a
 * countdown in the host activity's timer label. onCreateView reads the ExerciseModel from the
 * "exercise_model" argument, then addControls builds the views, addEvents attaches listeners and
 * updateCountDownTimer starts the clock; that order matters because each step reads fields set by
 * the previous one. The countdown is held in the static TestingActivity.clockTimer, so any earlier
 * timer is cancelled before this one starts and the clock stops on an answer tap. The tapped
 * answer, the tiles, the panels, the avatar number and the seconds left are passed to the parent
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

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType6 extends PronunciationLearningBaseFragment {
    //khung
    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;

    //khai báo các controls
    TextView tvQuestionTitle, tvQuestionPronounce;
    TextView tvAnswerWord, tvAnswerPronounce;
    RelativeLayout rlQuestion, rlAnswer;

    LinearLayout lnBoxSelect;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;

    TextView tvTime;
    MediaPlayer mPlayer;
    GifView imgSound, imgUser;

    //biến khác
    int imageRandom = 1;
    /**
     * Replaced in addControls: time sets the timer duration, second is decremented each tick and
     * reported when an answer is tapped.
     */
    int time = 16, second = 16;
    int soundClock = 1;

    /**
     * Extra seconds added to the timer's duration beyond time.
     */
    int delaySecond = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.pronunciation_exercise_fragment_type6, container, false);
        //get data truyền vào
        exerciseModel = getArguments().getParcelable("exercise_model");
        // Hosting this fragment anywhere but inside a TestingFragment makes this cast throw.
        exerciseFragment = (TestingFragment) getParentFragment();
        //region khai báo controls
        addControls(mView);
        // The listeners loop over arrays built in addControls, and the timer reads tvTime and time
        // set there.
        addEvents();
        updateCountDownTimer();
        //endregion

        return mView;
    }

    //region load controls
    private void addControls(View mView) {
        tvQuestionTitle = mView.findViewById(R.id.tvQuestionTitle);
        tvQuestionPronounce = mView.findViewById(R.id.tvQuestionPronounce);

        tvAnswerWord = mView.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = mView.findViewById(R.id.tvAnswerPronounce);
        imgUser = mView.findViewById(R.id.imgUser);

        // One more than the answer time, because each tick decrements before displaying: answer
        // time 10 gives second 11, and the first tick shows 10.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // Looked up in the activity, since the label sits outside this fragment's layout.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        //load tạo các dòng answer
        lnBoxSelect = mView.findViewById(R.id.lnBoxSelect);
        //khởi tạo mảng
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Row containers are only used during construction, so they are not kept as fields.
        final RelativeLayout[] listRlQuiz = new RelativeLayout[exerciseModel.getListAnswer().length];

        //duyet mang
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            //load layout
            final RelativeLayout.LayoutParams paramsLayoutQuiz = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58));
            paramsLayoutQuiz.topMargin = convertDpToPx(10);
            listRlQuiz[i] = new RelativeLayout(mActivity);
            listRlQuiz[i].setLayoutParams(paramsLayoutQuiz);
            lnBoxSelect.addView(listRlQuiz[i]);

            //load layout
            final RelativeLayout.LayoutParams paramsLayoutValueAnswer = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58));

            // The gray drawable plus 1dp padding on three sides and 4dp at the bottom forms a
            // frame around the white tile.
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1),
                    convertDpToPx(1),
                    convertDpToPx(1),
                    convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(paramsLayoutValueAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlQuiz[i].addView(listRlAnswer[i]);
            //load textview
            final RelativeLayout.LayoutParams paramsQuiz = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(paramsQuiz);
            //set font vao
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));

            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0),
                    convertDpToPx(10), convertDpToPx(0));
            // Set after both color calls, so this white rounded drawable is the background that
            // remains.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        imgSound = mView.findViewById(R.id.imgSound);

        rlQuestion = mView.findViewById(R.id.rlQuestion);
        rlAnswer = mView.findViewById(R.id.rlAnswer);

        //random ảnh người dùng
        imageRandom = new Random().nextInt(8) + 1;

        int idAnimationPerson = mActivity.getResources().getIdentifier("person_animate_" + imageRandom,
                "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(idAnimationPerson);
        // The avatar starts paused.
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());

        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");

        // Unlike the word-based variant, the question area shows the pronunciation, wrapped in
        // slashes like the answer panel.
        tvQuestionPronounce.setText("/" + exerciseModel.getPronounce() + "/");
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Final copies captured per iteration tie each listener to its own answer string and
            // tile.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];

            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the clock before the check keeps second at the value it had when
                    // the answer was tapped.
                    if (TestingActivity.clockTimer != null)
                        TestingActivity.clockTimer.cancel();

                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer,
                            listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom,
                            second);
                }
            });

            //thêm hiệu ứng
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh MediaPlayer is made on every tap and given to playSound with the model's
                // sound URL and the icon.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }
    //endregion

    //region count down timer set
    private void updateCountDownTimer() {
        if (TestingActivity.clockTimer != null)
            TestingActivity.clockTimer.cancel();

        // Duration is (time + delaySecond) seconds; answer time 10 gives time 11 and a 12000 ms
        // timer ticking once per second.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;

                // Only non-negative values are written to the label.
                if (second >= 0)
                    tvTime.setText(String.valueOf(second));

                // At zero the shared timer is cancelled; onFinish does nothing, so the timeout has
                // no further effect here.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }

                // last seconds are shown in red
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {
            }
        }.start();
    }
    //endregion
}
