/*
 * Runs one timed sentence-ordering question inside the testing screen. The view is built from the
 * exercise model passed in the arguments, and the words from getListAnswer go to a RangeSentence,
 * which the check button later reads slot by slot. A countdown starts at once and is kept in a
 * shared static field. onCreateView must call addControls before addEvents and the timer, because
 * both read fields it sets. The check button acts only once every word is placed. It then stops
 * the shared TestingActivity.clockTimer and passes the joined answer, the views and the seconds
 * left to the parent TestingFragment, which grades the answer.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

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

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.BaseView.TextView.RangeSentenceTextView;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Random;

public class TestingFragmentType18 extends PronunciationLearningBaseFragment {

    //Variable to create view
    ExerciseModel exerciseModel;
    Button btnCheck;
    GifView imgUser, imgSound;
    TextView tvQuestionTitle, tvQuestionSentence, tvTime;
    RelativeLayout rlQuestion, rlCheck, rlTextViewSelect;
    TestingFragment exerciseFragment;
    FlexboxLayout flowLayoutSentence;
    LinearLayout lnRow, lnBoxListTextView;
    HelperFunction helperFunction;
    RangeSentence rangeSentence;
    String[] listStringShuffle;
    ScrollView svContent;

    //Index of the random user avatar image
    int imageRandom = 1;

    int distance = 336;//Default screen distance, used to size each word of the sentence
    MediaPlayer mPlayer;

    /**
     * time sets the timer length and second is the value counted down and shown; both are reset
     * from the exercise in addControls, so 16 holds only until then.
     */
    int time = 16, second = 16, soundClock = 1, delaySecond = 1;//second is the actual time played when second = 0 finish countdown timer

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type18, container, false);
        Bundle arguments = getArguments();
        exerciseModel = arguments.getParcelable("exercise_model");
        // The cast requires this fragment to be hosted by a TestingFragment, because the check
        // handler calls back into it.
        exerciseFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        distance = arguments.getInt("distance", 336);//Get distance from the fragment arguments
        addControls(view);
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = view.findViewById(R.id.tvQuestionSentence);
        imgUser = view.findViewById(R.id.imgUser);
        imgSound = view.findViewById(R.id.imgSound);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        //Drag and drop view
        lnRow = view.findViewById(R.id.lnRow);
        lnBoxListTextView = view.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = view.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = view.findViewById(R.id.rlTextViewSelect);
        svContent = view.findViewById(R.id.svContent);
        rlCheck = view.findViewById(R.id.rlCheck);
        btnCheck = view.findViewById(R.id.btnCheck);
        // One extra second is added because each tick decrements second before showing it: with an
        // answer time of 15, second starts at 16 and the first tick shows 15, matching the label
        // set below.
        time = exerciseModel.getAnswerTime()+1;
        second = exerciseModel.getAnswerTime()+1;
        // tvTime is looked up in the host activity rather than in this fragment's view, so the
        // same label is updated by each question.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        Random rand = new Random();
        // nextInt(8)+1 gives 1 to 8, which picks one of the person_animate_N mipmaps by name; the
        // avatar starts paused and its index is later passed to checkSortAnswer.
        imageRandom = rand.nextInt(8) + 1;
        int drawableImage = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableImage);
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvQuestionSentence.setText(exerciseModel.getSentence());
        listStringShuffle = exerciseModel.getListAnswer();
        // The word array given here is the one whose length the check button compares against;
        // distance arrives in pixels and is converted to dp plus 2 before use.
        rangeSentence = new RangeSentence(mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck, flowLayoutSentence, svContent, rlTextViewSelect, listStringShuffle, convertPixelToDp(distance, mActivity) + 2);
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer and stores it in mPlayer, replacing the
                // previous reference.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the number of selected words equals the number of words
                // to place.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    //User select full answer, start to check answer
                    ArrayList<String> listAnswer = new ArrayList<>();
                    for(int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++){//Get each word that the user has chosen, in order of the empty slots
                        // Slots are read in order, and each slot's link id indexes the list of
                        // word views, so the answer follows slot order, not tap order; for
                        // example, slots linked to 2, 0, 1 over words A, B, C give "C,A,B".
                        RangeSentenceTextView textViewEmptyIndex = rangeSentence.getListTextViewEmpty().get(i);
                        listAnswer.add((rangeSentence.getListTextView().get(textViewEmptyIndex.getLinkIdTextView())).getText().toString());
                    }
                    String userAnswer = TextUtils.join(",", listAnswer);//Join all word that the user has chosen to a string, each word split by ","
                    // Stopping the shared timer here freezes second at the value passed to the
                    // parent as the time left.
                    if(TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkSortAnswer(exerciseModel,userAnswer, rangeSentence, btnCheck, rlCheck, rlQuestion, imgUser, imageRandom, svContent, second);
                }
            }
        });
    }

    private void updateCountDownTimer() {
        // Only one countdown may run across questions, so any earlier timer in the shared static
        // field is cancelled before it is replaced.
        if(TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // The total length is time plus the delay second, so with time 16 the timer runs 17
        // seconds, leaving enough ticks for second to reach zero before onFinish, which does
        // nothing.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // On reaching zero the timer cancels itself, and the label stays at 0.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // The label turns red only for the last values, from 5 down to 0.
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
