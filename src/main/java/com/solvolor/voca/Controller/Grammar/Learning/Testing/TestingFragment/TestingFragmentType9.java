/*
 * Shows one timed question in which the learner puts shuffled answer fragments into order, then
 * passes the built answer to the parent fragment for checking. onCreateView reads the exercise and
 * a width value from the arguments, then builds the views. The header HTML goes into a WebView,
 * and the fragments are handed to a RangeSentence that manages the arranging. A countdown is kept
 * in the static TestingActivity.clockTimer, so starting one here cancels any earlier timer. The
 * Check button joins the placed fragments in slot order with "+" and calls checkSortAnswer with
 * the seconds left.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingFragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.BaseView.TextView.RangeSentenceTextView;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Random;

public class TestingFragmentType9 extends GrammarLearningBaseFragment {

    TextView tvTitle, tvTime;
    GifView imgUser;
    WebView wvContent;
    LinearLayout lnBoxSelect, lnRow, lnBoxListTextView;
    FlexboxLayout flowLayoutSentence;
    RelativeLayout rlTextViewSelect, rlCheck, rlQuestion;
    ScrollView svContent;
    Button btnCheck;
    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;
    RangeSentence rangeSentence;
    /**
     * These defaults are replaced in onCreateView; second counts down on each tick and is the
     * remaining time handed to checkSortAnswer.
     */
    int distance = 336, time = 16, second = 16, soundClock = 1, delaySecond = 1;
    String[] listStringShuffle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.grammar_testing_fragment_type9, container, false);

        Bundle bundle = this.getArguments();
        // The fragment must be created with arguments holding "exercise_model" and "distance",
        // since both are read without a null check.
        exerciseModel = bundle.getParcelable("exercise_model");
        distance = bundle.getInt("distance");

        exerciseFragment = (TestingFragment) getParentFragment();
        // time and second are the answer time plus one. With an answer time of 15, both are 16 and
        // the timer runs (16 + 1) * 1000 = 17000 ms; the first tick drops second to 15, matching
        // the value addControls first shows.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;
        String sound_clock = new HelperFunction().getDataString(mActivity, "sound_clock");
        // Clock sounds stay on (soundClock 1) when the stored setting is empty or "1"; any other
        // stored value turns them off.
        if (sound_clock != "" && !sound_clock.isEmpty() && !sound_clock.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }
        // addControls needs exerciseModel set, and the timer needs tvTime found, so this order
        // matters.
        addControls(rootView);
        addEvents();
        updateCountDownTimer();

        return rootView;
    }

    private void addControls(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        imgUser = rootView.findViewById(R.id.imgUser);
        wvContent = rootView.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect = rootView.findViewById(R.id.lnBoxSelect);
        lnRow = rootView.findViewById(R.id.lnRow);
        lnBoxListTextView = rootView.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = rootView.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = rootView.findViewById(R.id.rlTextViewSelect);
        svContent = rootView.findViewById(R.id.svContent);
        rlCheck = rootView.findViewById(R.id.rlCheck);
        btnCheck = rootView.findViewById(R.id.btnCheck);
        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        // tvTime belongs to the host activity's layout, not this fragment's view, so the activity
        // must already have its content set.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        Random rand = new Random();
        // The number is 1 to 8 and picks the mipmap person_animate_N; the same number is later
        // passed to checkSortAnswer.
        imageRandom = rand.nextInt(8) + 1;
        int imageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());

        imgUser.setGifResource(imageId);
        imgUser.pause();

        tvTitle.setText(exerciseModel.getQuestionTitle());
        String contentHtml = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'><span style='font-size: 18px; display: inline-block; font-family: balootamma;'>(" + exerciseModel.getQuestionContentVi() + ")</span></div>";
        String headHtml = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head>";
        String text = headHtml + "<html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" + "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + contentHtml + "</div>" + "</body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative fonts/balootamma_regular.ttf in the @font-face rule
        // load from the app's assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", text, "text/html", "utf-8", null);

        updateContent();
    }

    private void updateContent() {
        listStringShuffle = exerciseModel.getAnswerContent();
        // RangeSentence takes the containers, the Check controls and the fragments; the last
        // argument is the converted distance plus 2.
        rangeSentence = new RangeSentence(mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck, flowLayoutSentence, svContent, rlTextViewSelect, listStringShuffle, convertPixelToDp(distance, mActivity) + 2);
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check does nothing until every fragment has been placed in a slot.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    // Stopping the timer first freezes second, so the value passed below is the
                    // time left at the moment of checking.
                    TestingActivity.clockTimer.cancel();
                    ArrayList<String> str_list = new ArrayList<>();
                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // Each slot i links to a text view by id, so the answer follows slot
                        // order, not the order of taps; for example, slots holding "I", "am",
                        // "here" give "I+am+here".
                        RangeSentenceTextView select = rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView());
                        str_list.add(select.getText().toString());
                    }
                    String contentAnswer = TextUtils.join("+", str_list);
                    exerciseFragment.checkSortAnswer(exerciseModel, contentAnswer, rangeSentence, btnCheck, rlCheck, rlQuestion, null, imgUser, imageRandom, svContent, second);
                }
            }
        });
    }

    private void updateCountDownTimer() {
        // Only one timer may tick at a time, since every tick plays a sound and writes the shared
        // tvTime.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long milliSeconds) {
                second--;
                // Ticks keep the display from going below zero. From 6 up the normal clock sound
                // plays; at 5 down to 0 the end sound plays and the number turns red.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if (second <= 0) {
                    // Cancelling at zero means onFinish is never reached through this path, and
                    // this fragment takes no timeout action itself.
                    TestingActivity.clockTimer.cancel();
                }
                if (second > 5) {
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else if (second >= 0) {
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playEndClockSound();
                    }
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {
            }
        }.start();
    }

    /**
     * Set from the random pick in addControls; 1 is only the value before that runs.
     */
    int imageRandom = 1;
}
