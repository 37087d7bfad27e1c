/*
 * Shows a sentence-ordering pronunciation exercise whose data comes from the "exercise_model"
 * argument. The fields are bound to the inflated layout, and a RangeSentence is given those views
 * plus the answer words so it can handle where the words are placed. When every word has a slot,
 * pressing Check reads the words back in slot order and joins them with "+". It then passes that
 * string, together with the views, to the parent ExerciseFragment's checkSortAnswer for grading
 * and feedback.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Random;

public class ExerciseFragmentType18 extends PronunciationLearningBaseFragment {
    ExerciseModel exerciseModel;
    TextView tvQuestionTitle, tvQuestionSentence;
    GifView imgUser, imgSound;
    RelativeLayout rlQuestion, rlTextViewSelect, rlCheck;
    ScrollView svContent;

    HelperFunction helperFunction;
    LinearLayout lnRow, lnBoxListTextView;
    FlexboxLayout flowLayoutSentence;
    String[] listStringShuffle;
    RangeSentence rangeSentence;
    Button btnCheck;

    ExerciseFragment exerciseFragment;
    MediaPlayer mPlayer;
    int imageRandom = 1;
    /**
     * Width supplied under the "distance" argument, with 336 kept when it is absent; it is
     * converted and widened by 2 before RangeSentence receives it.
     */
    int distance = 336;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.pronunciation_exercise_fragment_type18, container, false);

        Bundle bundle = getArguments();
        exerciseModel = bundle.getParcelable("exercise_model");
        // The cast requires this fragment to be hosted as a child of ExerciseFragment; any other
        // parent throws ClassCastException here.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        helperFunction = new HelperFunction();
        distance = bundle.getInt("distance", 336);

        // addControls must run before addEvents, because the listeners use rangeSentence, imgSound
        // and btnCheck, which are only assigned there.
        addControls(viewRoot);
        addEvents();

        return viewRoot;
    }

    private void addControls(View view) {

        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = view.findViewById(R.id.tvQuestionSentence);
        imgUser = view.findViewById(R.id.imgUser);
        imgSound = view.findViewById(R.id.imgSound);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        lnRow = view.findViewById(R.id.lnRow);
        lnBoxListTextView = view.findViewById(R.id.lnBoxListTextView);
        flowLayoutSentence = view.findViewById(R.id.flowLayoutSentence);
        rlTextViewSelect = view.findViewById(R.id.rlTextViewSelect);
        svContent = view.findViewById(R.id.svContent);
        rlCheck = view.findViewById(R.id.rlCheck);
        btnCheck = view.findViewById(R.id.btnCheck);

        Random random = new Random();
        // nextInt(8) + 1 yields 1 to 8, so the resource looked up is person_animate_1 through
        // person_animate_8, and the same number is later passed to checkSortAnswer.
        imageRandom = random.nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());

        tvQuestionSentence.setText(exerciseModel.getSentence());

        listStringShuffle = exerciseModel.getListAnswer();

        // RangeSentence receives the same answer array whose length the Check handler compares
        // against.
        rangeSentence = new RangeSentence(mActivity, lnRow, lnBoxListTextView, btnCheck, rlCheck, flowLayoutSentence, svContent, rlTextViewSelect, listStringShuffle, convertPixelToDp(distance, mActivity) + 2);
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check is ignored until the number of selected words equals the number of answer
                // words, so placing 3 of 4 words does nothing.
                if (rangeSentence.getArrayListCusTomizeTextViewSelect().size() == listStringShuffle.length) {
                    ArrayList<String> listUserAnswerSave = new ArrayList<>();

                    for (int i = 0; i < rangeSentence.getArrayListCusTomizeTextViewSelect().size(); i++) {
                        // Slot i stores, through getLinkIdTextView, the index of the word view
                        // placed in it, so the collected answer follows the slot order.
                        TextView showTextView = rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView());
                        listUserAnswerSave.add(showTextView.getText().toString());
                    }

                    // Words "I", "am", "here" placed in that slot order produce "I+am+here".
                    String userAnswer = TextUtils.join("+", listUserAnswerSave);

                    exerciseFragment.checkSortAnswer(exerciseModel, userAnswer, rangeSentence, btnCheck, rlCheck, rlQuestion, imgUser, imageRandom, svContent);
                }
            }
        });

    }
}
