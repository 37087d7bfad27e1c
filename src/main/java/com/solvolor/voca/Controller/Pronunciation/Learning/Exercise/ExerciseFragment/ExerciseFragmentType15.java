/*
 * Shows one multiple-choice pronunciation exercise inside a parent ExerciseFragment. onCreateView
 * reads an ExerciseModel from the arguments, addControls builds one tappable answer box per entry
 * of getListAnswer() and fills in the question, word and pronunciation texts, and addEvents wires
 * up the boxes and the sound button. Each answer tap hands the model, the chosen text, every
 * answer view and the random avatar number to the parent's checkChoiceAnswer. Half a second after
 * creation the sound button is clicked from code, and onDestroyView cancels that timer.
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

public class ExerciseFragmentType15 extends PronunciationLearningBaseFragment {


    ExerciseFragment exerciseFragment;
    TextView tvQuestionTitle, tvAnswerWord, tvAnswerPronounce;
    ExerciseModel exerciseModel;
    /**
     * Parallel with listRlAnswer and getListAnswer(): index i of each array belongs to the same
     * answer.
     */
    TextView listTvAnswer[];
    RelativeLayout listRlAnswer[];
    RelativeLayout rlQuestion, rlAnswer;
    GifView imgUser, imgSound;
    /**
     * Avatar number in 1..8 picked in addControls; it is also passed to the parent on every answer
     * tap.
     */
    int imageRandom = 1;
    LinearLayout lnBoxSelect;
    MediaPlayer mPlayer;
    /**
     * Started at the end of addEvents and cancelled in onDestroyView.
     */
    CountDownTimer autoPlayTimer;

    public ExerciseFragmentType15() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type15, container, false);
        // The arguments must hold a parcelable under "exercise_model"; if no arguments were set,
        // getArguments() returns null and this line throws.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // The parent must be an ExerciseFragment, or this cast throws ClassCastException.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        // addControls must run first, because addEvents reads the arrays and views that it fills.
        addControls(view);
        addEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Null only if addEvents never ran; cancelling stops the delayed performClick from firing
        // after the view is gone.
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
        // Sized from the answer list, so an empty list gives empty arrays, no boxes and no
        // listeners.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout widthTraiBo[] = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each answer becomes three nested views: an outer RelativeLayout with a 10 top margin,
        // added to lnBoxSelect; listRlAnswer[i] inside it with the gray background; and the answer
        // TextView inside that.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams rlLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlLP.topMargin = convertDpToPx(10);
            widthTraiBo[i] = new RelativeLayout(mActivity);
            widthTraiBo[i].setLayoutParams(rlLP);
            lnBoxSelect.addView(widthTraiBo[i]);
            RelativeLayout.LayoutParams rlLP1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The bottom padding is 4 against 1 on the other sides, so the gray background shows
            // as a thicker band under the white TextView.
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
            // Resources.getFont exists only from API 26 (O); older devices keep the default
            // typeface.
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

        // nextInt(8) returns 0..7, so the value is 1..8; for example 2 selects the mipmap named
        // "person_animate_2".
        imageRandom = new Random().nextInt(8) + 1;
        // getIdentifier looks the resource up by name at runtime and returns 0 if no such resource
        // exists.
        int userImage = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(userImage);
        // The avatar animation stays paused here.
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());

        // The pronunciation is wrapped in slashes, so "abc" is shown as "/abc/".
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");

    }


    /*
    ==========================================================================
    METHOD ADD EVENTS
    ==========================================================================
     */
    private void addEvents() {

        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copied into per-iteration locals because the anonymous listener cannot capture the
            // changing loop index i.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes the whole arrays, not just the tapped view, so the parent can act on
                    // every answer box.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer,
                            rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });

            // The 58 matches the height given to each answer container in addControls.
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

        // One 500 ms interval with an empty onTick, so only onFinish matters.
        autoPlayTimer = new CountDownTimer(500, 500) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Plays the sound automatically through the same click path the user would
                // trigger.
                imgSound.performClick();
            }
        }.start();
    }
}
