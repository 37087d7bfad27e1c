/*
 * Runs a multiple-choice pronunciation exercise inflated from its own layout for this exercise
 * type, inside a parent ExerciseFragment. The model comes from the fragment arguments. addControls
 * creates one answer card per string in getListAnswer() and shows the question, the word and the
 * pronunciation between slashes. addEvents then attaches click handlers and starts a 500 ms timer
 * that presses the sound button once. Answer taps are not judged here; they are forwarded with all
 * answer views to the parent's checkChoiceAnswer, and the timer is cancelled when the view is
 * destroyed.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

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

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class ExerciseFragmentType16 extends PronunciationLearningBaseFragment {

    ExerciseFragment exerciseFragment;
    TextView tvQuestionTitle, tvAnswerWord, tvAnswerPronounce;
    ExerciseModel exerciseModel;
    /**
     * Shares its index with listRlAnswer and the model's answer list; both arrays are filled
     * together in addControls.
     */
    TextView listTvAnswer[];
    RelativeLayout listRlAnswer[];
    RelativeLayout rlQuestion, rlAnswer;
    GifView imgUser, imgSound;
    /**
     * Replaced in addControls by a random 1..8 that chooses the avatar GIF and is passed along on
     * each answer tap.
     */
    int imageRandom = 1;
    LinearLayout lnBoxSelect;
    /**
     * Reassigned on every sound-button tap.
     */
    MediaPlayer mPlayer;
    CountDownTimer autoPlayTimer;

    public ExerciseFragmentType16() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the returned view is attached later by the fragment
        // system.
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type16, container, false);
        // Expects the ExerciseModel under the "exercise_model" key; missing arguments make this
        // line throw.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // Throws ClassCastException if this fragment is hosted by anything other than an
        // ExerciseFragment.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        addControls(view);
        // Depends on listTvAnswer, listRlAnswer and imgSound already being set by addControls.
        addEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this cancel, onFinish could call performClick on a view that has already been
        // torn down.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        super.onDestroyView();
    }


    /*
    ==========================================================================
    METHOD ADD CONTROLS
    ==========================================================================
     */
    private void addControls(View view) {

        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);

        imgUser = view.findViewById(R.id.imgUser);

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        // Outer wrappers are only needed while building; only the inner layouts and TextViews are
        // kept in fields.
        RelativeLayout widthTraiBo[] = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // For each answer: outer RelativeLayout (top margin 10) added to lnBoxSelect, then a gray
        // listRlAnswer[i], then a white TextView holding the answer text.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlLP.topMargin = convertDpToPx(10);
            widthTraiBo[i] = new RelativeLayout(mActivity);
            widthTraiBo[i].setLayoutParams(rlLP);
            lnBoxSelect.addView(widthTraiBo[i]);
            RelativeLayout.LayoutParams rlLP1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // Padding of 1 on three sides and 4 at the bottom leaves the gray layer visible as a
            // deeper edge below the white face.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlLP1);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            widthTraiBo[i].addView(listRlAnswer[i]);
            RelativeLayout.LayoutParams tvLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvLP);
            // getFont needs API 26; on earlier versions the TextView keeps its default font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

        }


        imgSound = (GifView) view.findViewById(R.id.imgSound);

        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        // Random value 1..8 (nextInt(8) is 0..7, plus 1); a 5 resolves the mipmap
        // "person_animate_5".
        imageRandom = new Random().nextInt(8) + 1;
        // Looked up by name, so a missing resource yields id 0 rather than a compile error.
        int userImage = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(userImage);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());

        // For a pronunciation "abc" the label reads "/abc/".
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");

    }


    /*
    ==========================================================================
    METHOD ADD EVENTS
    ==========================================================================
     */
    private void addEvents() {

        for (int i = 0; i < listTvAnswer.length; i++) {
            // Final per-iteration copies let each anonymous listener remember its own answer text
            // and view.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends the chosen answer plus every answer view, the question and answer
                    // panels, the avatar and its number to the parent.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer,
                            rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });

            // Height 58 matches the containers built in addControls.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh MediaPlayer per tap; mPlayer only keeps the latest one.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        // Fires onFinish once after 500 ms; the interval equals the total, and onTick does
        // nothing.
        autoPlayTimer = new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Triggers the sound button's own click listener, so auto-play and manual taps
                // share one path.
                imgSound.performClick();
            }
        }.start();
    }
}
