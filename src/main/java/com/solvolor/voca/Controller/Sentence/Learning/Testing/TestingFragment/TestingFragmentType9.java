/*
 * Shows one timed multiple-choice question inside a parent TestingFragment. onCreateView reads the
 * ExerciseModel from the arguments, builds one tappable box per answer string, fills a scrollable
 * context list from the model's conversation JSON, wires the taps and then starts a countdown. The
 * countdown is kept in the static TestingActivity.clockTimer, so this fragment cancels any timer
 * already stored there before storing its own. A tap cancels that timer and hands the chosen text,
 * the tapped view, all answer views and boxes, and the remaining seconds to the parent's
 * checkChoiceAnswer, which judges the answer.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseAdapter.Sentence.ExerciseContextAdapter;
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryContextModel;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingFragmentType9 extends SentenceLearningBaseFragment {

    /**
     * Found through mActivity rather than the fragment view, so this is the activity's timer
     * label, which this fragment rewrites.
     */
    TextView tvTime;

    TextView tvQuestionTitle, tvQuestionSubTitle;
    ExerciseModel exerciseModel;
    TheoryModel theoryModel;
    LinearLayout lnBoxSelect;

    /**
     * Parallel to getListAnswer(): index i holds the text view and gray box built for answer i.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    RelativeLayout rlQuestion, rlAnswer;
    TestingFragment exerciseFragment;

    /** Timer biến **/
    int time = 15 + 1;
    /**
     * Both defaults are replaced in addControls by the model's answer time plus one; time fixes
     * the timer length and second is the counter the timer decrements.
     */
    int second = 15 + 1;
    int soundClock = 1;
    /**
     * Extra second added to the timer's total duration on top of time.
     */
    int delaySecond = 1;

    ListView lvContext;
    ExerciseContextAdapter contextAdapter;
    ArrayList<TheoryContextModel> arrayListContext;

    MediaPlayer mPlayer;

    /**
     * The call order matters: addControls creates the views and sets time, updateArrayListContext
     * fills the list the adapter needs, addEvents needs listTvAnswer, and the timer uses time. The
     * arguments must carry "exercise_model" and the parent fragment must be a TestingFragment.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type9, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        addControls(view);
        updateArrayListContext();
        contextAdapter = new ExerciseContextAdapter(mActivity, R.layout.sentence_theory_context_item_1, arrayListContext);
        lvContext.setAdapter(contextAdapter);
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        lvContext = view.findViewById(R.id.lvContext);

        tvQuestionSubTitle = view.findViewById(R.id.tvQuestionSubTitle);

        // With an answer time of 15, time and second become 16 while tvTime shows 15; the timer's
        // first tick brings second down to 15, matching the shown text.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;

        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];

        // rlNewAnswer holds the outer wrappers that only give each answer its margin; they are not
        // kept after this method.
        RelativeLayout rlNewAnswer[] = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Each answer is a 58dp outer box with a 10dp top gap, holding a 58dp gray rounded box
            // padded 1dp at the top and sides and 4dp at the bottom. The 54dp white text view
            // inside therefore leaves a 4dp gray strip below it (58 - 4 = 54).
            RelativeLayout.LayoutParams rlLayoutParaAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlLayoutParaAnswer.topMargin = convertDpToPx(10);
            rlNewAnswer[i] = new RelativeLayout(mActivity);
            rlNewAnswer[i].setLayoutParams(rlLayoutParaAnswer);
            lnBoxSelect.addView(rlNewAnswer[i]);

            RelativeLayout.LayoutParams rlLayoutParaAnswerBox = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlLayoutParaAnswerBox);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlNewAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer() [i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutPara);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This rounded white drawable is the final background of the answer text.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);

        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        // The subtitle shows the model's English context name.
        tvQuestionSubTitle.setText(exerciseModel.getContextNameEn());
        editTheoryContent(view);
    }

    /**
     * Rebuilds arrayListContext from the model's conversation array. A null or empty array leaves
     * the list empty, and a missing key leaves that field at the model's default. A JSONException
     * ends the loop but keeps the items already added, because the list is created before the
     * loop.
     */
    private void updateArrayListContext() {
        try {
            arrayListContext = new ArrayList<>();
            if (exerciseModel.getArrayListContextConversation() != null && exerciseModel.getArrayListContextConversation().length() > 0) {
                for (int j = 0; j < exerciseModel.getArrayListContextConversation().length(); j++) {
                    JSONObject contextObject = exerciseModel.getArrayListContextConversation().getJSONObject(j);
                    TheoryContextModel theoryContextModel = new TheoryContextModel();

                    if (contextObject.has("speaker")) {theoryContextModel.setSpeaker(contextObject.getInt("speaker"));}
                    if (contextObject.has("name")) {theoryContextModel.setName(contextObject.getString("name"));}
                    if (contextObject.has("text_en")) {theoryContextModel.setSentenceEn(contextObject.getString("text_en"));}
                    if (contextObject.has("text_vi")) {theoryContextModel.setSentenceVi(contextObject.getString("text_vi"));}
                    if (contextObject.has("start")) {theoryContextModel.setStart(contextObject.getInt("start"));}
                    if (contextObject.has("end")) {theoryContextModel.setEnd(contextObject.getInt("end"));}
                    if (contextObject.has("gender")) {theoryContextModel.setGender(contextObject.getInt("gender"));}

                    arrayListContext.add(theoryContextModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the exercise's sentence, sound, word, phrase and context fields into a new
     * TheoryModel kept in the theoryModel field.
     */
    private void editTheoryContent(View view) {
        theoryModel = new TheoryModel();
        theoryModel.setToken(exerciseModel.getToken());
        theoryModel.setSentenceId(exerciseModel.getSentenceId());
        theoryModel.setSentence(exerciseModel.getSentenceEn());
        theoryModel.setTranscript(exerciseModel.getSentenceVi());
        theoryModel.setImageUrl(exerciseModel.getImageUrl());
        theoryModel.setPronounce(exerciseModel.getPronounce());
        theoryModel.setUsage(exerciseModel.getUsage());
        theoryModel.setSoundSentenceUrl(exerciseModel.getSoundSentenceUrl());
        theoryModel.setSoundPhraseUrl(exerciseModel.getSoundPhraseUrl());
        theoryModel.setSoundWordUrl(exerciseModel.getSoundWordUrl());
        theoryModel.setSoundContextUrl(exerciseModel.getSoundContextUrl());
        theoryModel.setArrayListWord(exerciseModel.getArrayListWord());
        theoryModel.setArrayListPhrase(exerciseModel.getArrayListPhrase());
        theoryModel.setContextQuantity(exerciseModel.getContextQuantity());
        theoryModel.setArrayListContext(exerciseModel.getArrayListContext());
        theoryModel.setContextEn(exerciseModel.getContextEn());
        theoryModel.setContextVi(exerciseModel.getContextVi());
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {

            // Final copies for answer i, so each listener reports its own text and view rather
            // than the loop variable.
            final String textAnswer = exerciseModel.getListAnswer() [i];
            final TextView tvAnswer = listTvAnswer[i];

            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the countdown before checking, so the time shown freezes at the value
                    // of second passed to the parent.
                    if (TestingActivity.clockTimer != null)
                        TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, null, 0, second);
                }
            });
            // Uses the same 58dp height as the answer box built in addControls.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
        // On ACTION_DOWN the parent views are told not to intercept, so a drag scrolls the list
        // instead of its container; ACTION_UP gives interception back. The list handles the event
        // itself, and returning true marks it consumed.
        lvContext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Duration is (time + delaySecond) seconds with a tick every second; for an answer time of 15
     * that is (16 + 1) * 1000 = 17000 ms.
     */
    private void updateCountDownTimer() {

        if (TestingActivity.clockTimer != null)
            TestingActivity.clockTimer.cancel();

        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // The label is only updated while second is zero or more, so it never shows a
                // negative number.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // Cancelling at zero stops further ticks.
                if (second <= 0)
                    TestingActivity.clockTimer.cancel();

                // Above 5 the colour is left as it is; from 5 down to 0 the label turns red.
                if (second > 5) {

                } else if (second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }
            public void onFinish() {

            }
        }.start();
    }
}
