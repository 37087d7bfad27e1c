/*
 * Runs a timed word-ordering question. The ExerciseModel's answer list is handed, together with
 * the layout views, to a RangeSentence helper. The Check button then reads the chosen order back
 * from that helper and passes it as a string to the parent TestingFragment's checkSortAnswer.
 * onCreateView reads the model and a distance value from the arguments, then runs addControls,
 * addEvents and updateCountDownTimer in that order. It shares the static
 * TestingActivity.clockTimer and the activity-level tvTime with the other question fragments, and
 * it follows the same countdown rules as the multiple-choice type.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment;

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
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestingFragmentType10 extends SentenceLearningBaseFragment {
    // Layout
    LinearLayout lnRow, lnBoxListTextView;
    ScrollView svContent;
    FlexboxLayout flowLayoutSentence;
    RelativeLayout rlQuestion, rlTextViewSelect, rlCheck;

    // Content
    TextView tvQuestionTitle, tvQuestionSentence, tvTime;

    //Gif View
    GifView imgUser;

    //Button
    Button btnCheck;

    //RangeSentence
    RangeSentence rangeSentence;

    ExerciseModel exerciseModel;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;
    TestingFragment exerciseFragment;
    String listStringShuffle[];

    int imageRandom = 1, distance = 336, time = 16, second = 16, soundClock = 1, delaySecond = 1;

    public TestingFragmentType10() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the sentence_exercise_fragment_type7 layout, which must contain every view id
        // looked up in addControls.
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type7, container, false);
        Bundle bundle = getArguments();

        exerciseModel = bundle.getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // A pixel value that addControls converts to dp and passes, plus 2, to RangeSentence; it
        // is 336 when the caller gives none.
        distance = bundle.getInt("distance", 336);

        addControls(view);
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = view.findViewById(R.id.tvQuestionSentence);
        imgUser = view.findViewById(R.id.imgUser);

        rlQuestion = view.findViewById(R.id.rlQuestion);
        lnRow = view.findViewById(R.id.lnRow);
        lnBoxListTextView = view.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = view.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = view.findViewById(R.id.rlTextViewSelect);
        svContent = view.findViewById(R.id.svContent);

        rlCheck = view.findViewById(R.id.rlCheck);
        btnCheck = view.findViewById(R.id.btnCheck);

        // Both counters start at the answer time + 1, so the first decrement lands on the value
        // already shown in tvTime.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // tvTime comes from the activity layout, so it is the same clock label that the other
        // question fragments update.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        // imageRandom falls in 1 to 8, selecting one of person_animate_1 to person_animate_8.
        imageRandom = new Random().nextInt(9 - 1) + 1;
        int resID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom , "mipmap", mActivity.getPackageName()); //Access an app resource through a Resource object
        imgUser.setGifResource(resID);

        imgUser.pause(); //Pause the GIF

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionSentence.setText(exerciseModel.getPronounce());
        // The same array serves as the word set given to RangeSentence and as the expected count
        // checked when Check is tapped.
        listStringShuffle = exerciseModel.getListAnswer();

        // RangeSentence receives the rows, containers, check button and scroll view, so it manages
        // the word layout; the last argument is the distance converted from px to dp, plus 2.
        rangeSentence = new RangeSentence(
                mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck,
                flowLayoutSentence, svContent, rlTextViewSelect,
                listStringShuffle, convertPixelToDp(distance, mActivity) + 2
        );
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check does nothing until every word has been placed, meaning the number of
                // selected items must equal the number of words.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // For slot i, getLinkIdTextView gives the index of the word placed there,
                        // and that word's text is read from getListTextView, so the list follows
                        // slot order.
                        list.add(rangeSentence.getListTextView().get( rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView() ).getText().toString());
                    }

                    // Words are joined with '+'; for example, slots holding I, am and fine give
                    // I+am+fine, which is the answer string passed to checkSortAnswer.
                    String textAnswer = TextUtils.join("+", list);

                    // The clock stops before the check, so second holds the seconds left at the
                    // moment Check was accepted.
                    if (TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkSortAnswer(exerciseModel, textAnswer, rangeSentence, btnCheck, rlCheck, imgUser, imageRandom, svContent, second);
                }
            }
        });
    }

    /**
     * Uses the same countdown as the multiple-choice type: it cancels any previous shared timer,
     * then runs for the answer time + 2 seconds with one tick per second, for example 22000 ms for
     * an answer time of 20.
     */
    private void updateCountDownTimer()
    {
        // Cancel to Reset CountDown Timer
        if (TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();

        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;

                // Only values of 0 and above are shown; from 5 down the label turns red, and the
                // timer cancels itself at 0.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }

                if (second <= 5) {
                    if (second >= 0) {
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            // Empty, so nothing happens in this fragment when the countdown ends.
            public void onFinish() {

            }
        }.start();
    }
}
