/*
 * Shows a multiple-choice pronunciation question built from the ExerciseModel in the fragment
 * arguments. It fills the question, word, pronunciation and sound texts, and adds one tappable
 * rounded box for each answer string. A countdown on the host activity's tvTime, held in the
 * static TestingActivity.clockTimer, starts when the view is created. Tapping an answer cancels
 * that timer and passes the choice, every answer view, a random avatar index and the seconds left
 * to the parent TestingFragment's checkChoiceAnswer. Tapping the sound icon plays the exercise
 * audio.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType10 extends PronunciationLearningBaseFragment {
    ExerciseModel exerciseModel;
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    GifView imgUser;
    GifView imgSound;
    TestingFragment exerciseFragment;
    MediaPlayer mPlayer;

    /**
     * Parallel arrays indexed like getListAnswer(): listTvAnswer[i] is the tappable text and
     * listRlAnswer[i] is its gray backing box. Both arrays go whole to checkChoiceAnswer.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    LinearLayout lnBoxSelect;


    TextView tvQuestionTitle;
    TextView tvAnswerWord;
    TextView tvAnswerPronounce;
    TextView tvQuestionSound;
    int imageRandom = 1;
    TextView tvTime;

    // time to learning
    int time = 16;
    /**
     * Seconds left on the clock, lowered by each timer tick and handed to checkChoiceAnswer when
     * an answer is tapped.
     */
    int second = time;

    int soundClock = 1;

    //delay to count start
    int delaySecond = 1;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type10,container,false);
        // Needs an "exercise_model" parcelable in the arguments and a TestingFragment parent;
        // every later step reads these two fields.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        // addControls must run first: it builds the answer arrays that addEvents walks and sets
        // time and second for the timer.
        addControls(view);
        addEvents();

        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSound = (TextView) view.findViewById(R.id.tvQuestionSound);
        tvAnswerWord = (TextView) view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = (TextView) view.findViewById(R.id.tvAnswerPronounce);
        imgUser = (GifView) view.findViewById(R.id.imgUser);

        // set up time
        time = exerciseModel.getAnswerTime() + 1;
        // One second is added because each tick lowers second before showing it: an answer time of
        // 15 gives 16, so the first value shown is 15.
        second = time;

        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRl = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // For each answer: a 58dp row with a 10dp top margin in lnBoxSelect, holding a gray
        // rounded box padded 1dp on three sides and 4dp below, which holds a 54dp white rounded
        // text face. The gray box shows as an edge under the face.
        for (int i = 0 ; i < exerciseModel.getListAnswer().length; i++){
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58));
            rlParams.topMargin = convertDpToPx(10);

            listRl[i] = new RelativeLayout(mActivity);
            listRl[i].setLayoutParams(rlParams);
            lnBoxSelect.addView(listRl[i]);

            // box answer bg
            RelativeLayout.LayoutParams rlBgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1),convertDpToPx(1),convertDpToPx(1),convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlBgParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRl[i].addView(listRlAnswer[i]);


            RelativeLayout.LayoutParams tvAnswerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvAnswerLayoutParams);
            // getResources().getFont needs API 26; older devices keep the default typeface.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

        }

        imgSound = (GifView) view.findViewById(R.id.imgSound);
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        Random rand = new Random();
        // nextInt(8) + 1 gives 1 to 8; the person_animate_N mipmap is looked up by name, and
        // getIdentifier returns 0 if it is missing.
        imageRandom = rand.nextInt(8) + 1;
        int resId = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resId);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);


        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/"+exerciseModel.getPronounce()+"/");
        tvQuestionSound.setText("/"+exerciseModel.getSound()+"/");
    }

    private void addEvents() {
        for(int i = 0; i < listTvAnswer.length ; i++){
            // Per-row locals, so each listener keeps its own answer text and view.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];

            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stop clock timer
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    // The clock was cancelled just above, so second is the time left at the tap;
                    // the parent gets every row and box, not only the tapped one.
                    exerciseFragment.checkChoiceAnswer(exerciseModel,textAnswer,tvAnswer,listTvAnswer, listRlAnswer
                            ,rlQuestion,rlAnswer,imgUser, imageRandom ,second);
                }
            });

            // Base-class helper given the text face, its backing box, the two colour names and the
            // 58dp row height.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray","white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // sound click
                mPlayer = new MediaPlayer();
                // A new MediaPlayer is made on each tap and passed with the sound URL and icon to
                // the inherited playSound.
                playSound(mPlayer,exerciseModel.getSoundUrl(),imgSound);

            }
        });
    }

    /**************************************************************
     * BEGIN COUNT DOWN TIMER
     **************************************************************/
    private void updateCountDownTimer(){
        // clockTimer is static on TestingActivity, so a timer left by an earlier question is
        // cancelled before this one replaces it.
        if (TestingActivity.clockTimer != null){
            TestingActivity.clockTimer.cancel();
        }

        // Lasts (time + delaySecond) seconds with one-second ticks, 17000 ms for time 16. Each
        // tick lowers second. Values from 0 up are shown, values of 5 and below turn red, and the
        // timer cancels itself at 0; onFinish does nothing.
        TestingActivity.clockTimer = new CountDownTimer((time+delaySecond)*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second--;
                if (second >= 0){
                    tvTime.setText(String.valueOf(second));
                }

                if (second <= 0){
                    TestingActivity.clockTimer.cancel();

                }

                if (second > 5){
                } else if (second >= 0){
                    // set color
                    tvTime.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRed));

                }

            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

}
