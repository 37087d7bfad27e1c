/*
 * Presents a pronunciation exercise in which the learner picks one of several answers. The
 * question and the word are shown, but no pronunciation text. onCreateView takes the ExerciseModel
 * from the arguments and the parent ExerciseFragment. addControls then builds a tappable card per
 * entry of getListAnswer(), and addEvents forwards each tap with all answer views to the parent's
 * checkChoiceAnswer. A 500 ms CountDownTimer clicks the sound button once to auto-play the audio;
 * onDestroyView cancels it.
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

public class ExerciseFragmentType17 extends PronunciationLearningBaseFragment {

    ExerciseFragment exerciseFragment;
    TextView tvQuestionTitle, tvAnswerWord;
    ExerciseModel exerciseModel;
    /**
     * Aligned by index with listRlAnswer and getListAnswer(); entry i of each describes the same
     * choice.
     */
    TextView listTvAnswer[];
    RelativeLayout listRlAnswer[];
    RelativeLayout rlQuestion, rlAnswer;
    GifView imgUser, imgSound;
    /**
     * Set in addControls to a random 1..8; it picks the avatar GIF and is handed to the parent on
     * each tap.
     */
    int imageRandom = 1;
    LinearLayout lnBoxSelect;
    MediaPlayer mPlayer;
    /**
     * Held in a field so onDestroyView can cancel it.
     */
    CountDownTimer autoPlayTimer;

    public ExerciseFragmentType17() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot false: the fragment system attaches the returned view itself.
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type17, container, false);
        // Fails with an exception if the fragment has no arguments bundle.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // Assumes the hosting parent is an ExerciseFragment; any other parent makes this cast
        // throw.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        addControls(view);
        // Must follow addControls, which creates the views and arrays this method uses.
        addEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Null only when addEvents did not complete; cancelling prevents a late performClick after
        // the view is destroyed.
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

        imgUser = view.findViewById(R.id.imgUser);

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // Array lengths follow the answer count; with zero answers the loops below do nothing.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout widthTraiBo[] = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Builds a three-level card per answer: an outer wrapper with a 10 top margin in
        // lnBoxSelect, a gray listRlAnswer[i], and a white answer TextView on top.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlLP.topMargin = convertDpToPx(10);
            widthTraiBo[i] = new RelativeLayout(mActivity);
            widthTraiBo[i].setLayoutParams(rlLP);
            lnBoxSelect.addView(widthTraiBo[i]);
            RelativeLayout.LayoutParams rlLP1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4 bottom padding against 1 elsewhere exposes more of the gray background under
            // the TextView.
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
            // The font is applied only on API 26 and above, where Resources.getFont is available.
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

        // Gives 1..8; for example 7 selects "person_animate_7" from mipmap.
        imageRandom = new Random().nextInt(8) + 1;
        // A name-based lookup that returns 0 when no resource has that name.
        int userImage = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(userImage);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());
        // Unlike the other exercise types, this one sets no pronunciation text.
        tvAnswerWord.setText(exerciseModel.getWord());
    }


    /*
    ==========================================================================
    METHOD ADD EVENTS
    ==========================================================================
     */
    private void addEvents() {

        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copied into locals so each listener captures its own answer rather than the loop
            // variable.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The parent receives every answer view, not just the tapped one, along with
                    // the panels and avatar number.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer,
                            rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });

            // The 58 equals the container height used in addControls.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates a new player on every tap; the field keeps only the most recent one.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        // A single 500 ms delay: onTick is empty and onFinish runs once.
        autoPlayTimer = new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Reuses the sound button's click listener to play the audio automatically.
                imgSound.performClick();
            }
        }.start();
    }
}
