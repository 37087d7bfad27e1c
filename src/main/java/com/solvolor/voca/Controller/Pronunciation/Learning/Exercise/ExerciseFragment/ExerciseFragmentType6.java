/*
 * Builds a multiple-choice exercise screen that shows a pronunciation in slashes as the question
 * and one tappable box per answer string of the ExerciseModel from the arguments, sending each tap
 * to the parent ExerciseFragment. onCreateView resolves the model and parent, addControls creates
 * the answer views and fills the panels, and addEvents then attaches listeners to the views
 * addControls made. The answer panel gets the word and its pronunciation ahead of any tap. A
 * person gif picked at random from eight is shown paused, and the sound gif plays the exercise
 * audio on tap.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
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

public class ExerciseFragmentType6 extends PronunciationLearningBaseFragment {
    /**
     * Receives every answer tap; the fragment only works when its parent is an ExerciseFragment,
     * because of the cast in onCreateView.
     */
    ExerciseFragment exerciseFragment;
    ExerciseModel exerciseModel;
    TextView tvQuestionTitle;
    TextView tvQuestionPronounce;
    LinearLayout lnBoxSelect;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    GifView imgUser;
    GifView imgSound;
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    /**
     * Replaced in addControls by a number from 1 to 8.
     */
    int imageRandom=1;
    MediaPlayer mPlayer;
    TextView tvAnswerWord;
    TextView tvAnswerPronounce;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.pronunciation_exercise_fragment_type6, container, false);
        // Order matters: the model sizes the arrays built in addControls, and addEvents reads
        // those arrays, so neither call can move before this line.
        exerciseModel=(ExerciseModel) getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }
    private void addControls(View view){
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionPronounce = view.findViewById(R.id.tvQuestionPronounce);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);

        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);

        imgUser = view.findViewById(R.id.imgUser);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // Arrays match the answer count; with no answers nothing is added to lnBoxSelect and no
        // listener is set.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Outer 58dp box with a 10dp top margin separates the options vertically.
            RelativeLayout.LayoutParams paramBoxAnswer=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            paramBoxAnswer.topMargin=convertDpToPx(10);
            listRlBoxAnswer[i]=new RelativeLayout(mActivity);
            listRlBoxAnswer[i].setLayoutParams(paramBoxAnswer);
            lnBoxSelect.addView(listRlBoxAnswer[i]);

            RelativeLayout.LayoutParams paramRlAnswer=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            listRlAnswer[i]=new RelativeLayout(mActivity);
            // The 4dp bottom padding versus 1dp elsewhere lets the gray drawable show as a thicker
            // lower edge under the 54dp text view: 54 + 4 = 58.
            listRlAnswer[i].setPadding(convertDpToPx(1),convertDpToPx(1),convertDpToPx(1),convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(paramRlAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlBoxAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(54));
            listTvAnswer[i]=new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(params);
            // getFont on resources needs API 26, so older devices fall back to the default font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            // This drawable replaces the blue color set earlier, leaving a white rounded face.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        imgSound = view.findViewById(R.id.imgSound);


        rlQuestion=view.findViewById(R.id.rlQuestion);
        rlAnswer=view.findViewById(R.id.rlAnswer);

        // Values run 1 to 8: nextInt(8) returns 0..7 and 1 is added, e.g. 7 becomes 8.
        imageRandom = new Random().nextInt(8) + 1;

        // pick one of the person_animate_1..8 gifs
        int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        // Resource found by name such as person_animate_2 in mipmap; it is paused so it stays
        // still until the parent uses it.
        imgUser.setGifResource(drawableResourceId);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);
        tvQuestionTitle.setText(exerciseModel.getQuestion());

        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/"+exerciseModel.getPronounce()+"/");

        // Both panels show the pronunciation in slashes, e.g. "wo" becomes "/wo/", while the word
        // itself appears only in the answer panel.
        tvQuestionPronounce.setText("/"+exerciseModel.getPronounce()+"/");

    }

    private void addEvents(){
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Captured as finals so each click handler sends its own answer text and view.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent gets every option and both panels, letting one tap restyle all
                    // choices and change what is visible.
                    exerciseFragment.checkChoiceAnswer(exerciseModel,textAnswer, tvAnswer,listTvAnswer,listRlAnswer,rlQuestion,rlAnswer,imgUser,imageRandom);
                }
            });
            // 58 matches the box height used in addControls.
            textViewPressedAnimation(listTvAnswer[i],listRlAnswer[i],"gray","white", 58);

        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new player; earlier players are no longer referenced by this
                // field.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,exerciseModel.getSoundUrl(),imgSound);
            }
        });
    }
}
