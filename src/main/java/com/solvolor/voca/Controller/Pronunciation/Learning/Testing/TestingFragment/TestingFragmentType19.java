/*
 * Shows one timed multiple-choice question inside the testing screen. It fills in the word, its
 * pronunciation and the target sound from the exercise model in the arguments, builds one tappable
 * answer row for each entry of getListAnswer, and starts a shared countdown. addControls creates
 * the answer views and arrays that addEvents then wires up, so that order in onCreateView matters.
 * Tapping any answer stops the shared TestingActivity.clockTimer and hands the parent
 * TestingFragment the chosen text, all answer views, the avatar index and the seconds left; the
 * parent grades the choice. The sound icon plays the exercise audio on demand.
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

public class TestingFragmentType19 extends PronunciationLearningBaseFragment {

    //Variable to create view
    ExerciseModel exerciseModel;
    GifView imgUser, imgSound;
    TextView tvQuestionTitle, tvQuestionSound, tvAnswerWord, tvAnswerPronounce, tvTime;
    RelativeLayout rlQuestion, rlAnswer;
    /**
     * These are parallel arrays indexed like getListAnswer: listTvAnswer holds the tappable text,
     * and listRlAnswer holds its background container at the same index.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    TestingFragment exerciseFragment;
    LinearLayout lnBoxSelect;
    MediaPlayer mPlayer;

    //imageRandom is the index of the random user avatar image
    int imageRandom = 1, time = 16, second = 16, soundClock = 1, delaySecond = 1;//second is the actual time played when second = 0 finish countdown timer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type19, container, false);
        Bundle arguments = getArguments();
        exerciseModel = arguments.getParcelable("exercise_model");
        // The cast requires this fragment to be hosted by a TestingFragment, because each answer
        // listener calls back into it.
        exerciseFragment = (TestingFragment) getParentFragment();
        addControls(view);
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSound = view.findViewById(R.id.tvQuestionSound);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);
        imgUser = view.findViewById(R.id.imgUser);
        // One is added because each tick decrements second before displaying it: an answer time of
        // 10 starts second at 11, so the first value shown is 10, the same as the label set below.
        time = exerciseModel.getAnswerTime()+1;
        second = exerciseModel.getAnswerTime()+1;
        // tvTime belongs to the host activity, so each question writes to the same shared label.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        //Multiple choice
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // All three arrays are sized from the answer list, so the loop below fills each index
        // once; an empty list builds no rows.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] setListRl = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        for(int i = 0; i < exerciseModel.getListAnswer().length; i++){
            //Create answer view
            RelativeLayout.LayoutParams answerParent = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            answerParent.topMargin = convertDpToPx(10);
            setListRl[i] = new RelativeLayout(mActivity);
            setListRl[i].setLayoutParams(answerParent);
            lnBoxSelect.addView(setListRl[i]);
            //Set answer parent
            RelativeLayout.LayoutParams answerBgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4dp bottom padding, against 1dp on the other sides, leaves a thicker strip of
            // the gray background visible below the white text.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(answerBgLayoutParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            setListRl[i].addView(listRlAnswer[i]);
            //Set index answer text view
            RelativeLayout.LayoutParams answerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize((float) 17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(answerLayoutParams);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This drawable becomes the text view's final background, replacing the plain colours
            // set above.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        //end for
        imgSound = view.findViewById(R.id.imgSound);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        Random rand = new Random();
        // nextInt(8)+1 gives 1 to 8, which selects a person_animate_N mipmap by name; the index is
        // also passed to checkChoiceAnswer.
        imageRandom = rand.nextInt(8) + 1;
        int drawableImage = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableImage);
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        // The pronunciation and the sound are shown between slashes, in phonetic style.
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");
        tvQuestionSound.setText("/" + exerciseModel.getSound() + "/");
    }

    private void addEvents() {
        for(int i = 0; i < listTvAnswer.length; i++) {
            // The answer text and view are copied into locals on each pass, so that each anonymous
            // listener captures its own answer instead of the changing loop index.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling the shared timer before grading freezes second at the time left
                    // that is passed to checkChoiceAnswer.
                    if(TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom, second);
                }
            });
            //Create text view pressed animation when chosen
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer and stores it in mPlayer, replacing the
                // previous reference.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }

    private void updateCountDownTimer() {
        // Only one countdown may run across questions, so any timer left in the shared static
        // field is cancelled first.
        if(TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // The timer runs for the answer time plus two seconds (12 seconds for an answer time of
        // 10), which leaves enough one-second ticks for second to reach zero.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // On reaching zero the timer cancels itself, and the label remains at 0.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // Only the final values, from 5 down to 0, turn the label red.
                if (second > 5) {
                    return;
                }
                if (second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRed));
                }
            }
            public void onFinish() { }
        }.start();
    }
}
