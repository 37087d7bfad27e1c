/*
 * Builds one multiple-choice pronunciation exercise screen showing a word, with one tappable box
 * per answer string of the ExerciseModel passed in the arguments, and hands every tap to the
 * parent ExerciseFragment for checking. onCreateView reads the model and the parent first, then
 * addControls builds the answer views and fills the question and answer panels, then addEvents
 * wires clicks to those views. A random person gif index, chosen once per view creation, is shown
 * paused and sent along with each answer check. Tapping the sound gif plays the exercise's sound
 * through a new MediaPlayer.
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

public class ExerciseFragmentType5 extends PronunciationLearningBaseFragment {
    /**
     * Parent fragment that judges every answer tap; this fragment must be hosted as a child of an
     * ExerciseFragment or the cast in onCreateView throws ClassCastException.
     */
    ExerciseFragment exerciseFragment;
    ExerciseModel exerciseModel;
    TextView tvQuestionTitle;
    TextView tvQuestionWord;
    LinearLayout lnBoxSelect;
    /**
     * Parallel to listRlAnswer and to the model's answer array: index i of each refers to the same
     * answer.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    GifView imgUser;
    GifView imgSound;
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    /**
     * Holds 1 until addControls replaces it with a value from 1 to 8.
     */
    int imageRandom=1;
    MediaPlayer mPlayer;
    TextView tvAnswerWord;
    TextView tvAnswerPronounce;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.pronunciation_exercise_fragment_type5, container, false);
        // The model must be read before addControls, which sizes every answer array from it, and
        // addEvents must run after, since it reads those arrays.
        exerciseModel=(ExerciseModel) getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }
    private void addControls(View view){
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionWord = view.findViewById(R.id.tvQuestionWord);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);
        imgUser = view.findViewById(R.id.imgUser);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // One slot per answer string; an empty answer array builds no boxes and wires no clicks.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Each answer is three nested views: a 58dp outer box with a 10dp top gap, a gray
            // rounded 58dp layout padded 1dp on three sides and 4dp at the bottom, and a 54dp
            // white rounded text view inside, so 54 + 4 leaves a gray strip under the white face.
            RelativeLayout.LayoutParams paramBoxAnswer=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            paramBoxAnswer.topMargin=convertDpToPx(10);
            listRlBoxAnswer[i]=new RelativeLayout(mActivity);
            listRlBoxAnswer[i].setLayoutParams(paramBoxAnswer);
            lnBoxSelect.addView(listRlBoxAnswer[i]);

            RelativeLayout.LayoutParams paramRlAnswer=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            listRlAnswer[i]=new RelativeLayout(mActivity);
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
            // Font resources can only be loaded this way from API 26; older devices keep the
            // default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            // The last background call wins, so the white rounded drawable is what shows.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        imgSound = view.findViewById(R.id.imgSound);


        rlQuestion=view.findViewById(R.id.rlQuestion);
        rlAnswer=view.findViewById(R.id.rlAnswer);

        // nextInt(8) gives 0..7, so the index is 1..8; for example 4 becomes 5 and selects
        // person_animate_5.
        imageRandom = new Random().nextInt(8) + 1;

        // pick one of the person_animate_1..8 gifs
        int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        // The gif id is looked up by name at runtime, so each of person_animate_1 to
        // person_animate_8 must exist under mipmap; pause holds the first frame until the parent
        // acts on it.
        imgUser.setGifResource(drawableResourceId);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        // The pronunciation is wrapped in slashes, so "kat" displays as "/kat/".
        tvAnswerPronounce.setText("/"+exerciseModel.getPronounce()+"/");
        tvQuestionWord.setText(exerciseModel.getWord());
    }

    private void addEvents(){
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Final locals give each listener its own answer text and view instead of the loop
            // index.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes all choice views, both panels, the person gif and its index, so the
                    // parent can restyle every option and switch panels from one tap.
                    exerciseFragment.checkChoiceAnswer(exerciseModel,textAnswer, tvAnswer,listTvAnswer,listRlAnswer,rlQuestion,rlAnswer,imgUser,imageRandom);
                }
            });
            // Uses the same 58dp height as the boxes built in addControls.
            textViewPressedAnimation(listTvAnswer[i],listRlAnswer[i],"gray","white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh player is made on every tap; the field keeps only the latest one.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,exerciseModel.getSoundUrl(),imgSound);
            }
        });
    }
}
