/*
 * Builds a multiple-choice exercise screen whose question text is placed in a content view, with
 * one tappable box per answer string from the ExerciseModel in the arguments, and sends each
 * choice to the parent ExerciseFragment to check. onCreateView reads the model and parent,
 * addControls creates the option views and fills the answer panel with the word and its
 * pronunciation, and addEvents then wires taps to those same views. One of eight person gifs is
 * picked at random, shown paused, and its index is passed with every check. A sound gif plays the
 * exercise audio when tapped.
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

public class ExerciseFragmentType7 extends PronunciationLearningBaseFragment {
    /**
     * Parent that checks each choice; hosting this fragment under any other parent fails at the
     * cast in onCreateView.
     */
    ExerciseFragment exerciseFragment;
    ExerciseModel exerciseModel;
    TextView tvQuestionTitle;
    TextView tvQuestionContent;
    LinearLayout lnBoxSelect;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    GifView imgUser;
    GifView imgSound;
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    /**
     * Starts at 1; addControls sets it to 1..8.
     */
    int imageRandom=1;
    MediaPlayer mPlayer;
    TextView tvAnswerWord;
    TextView tvAnswerPronounce;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.pronunciation_exercise_fragment_type7, container, false);
        // Read before addControls because the model's answer count sizes all arrays; addEvents
        // relies on those arrays already being filled.
        exerciseModel=(ExerciseModel) getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }
    private void addControls(View view){
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = view.findViewById(R.id.tvQuestionContent);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);
        imgUser = view.findViewById(R.id.imgUser);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // Sized by the answer count, so zero answers means no option boxes and no click handlers.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Every option nests three views: a 58dp box with a 10dp top margin, a gray rounded
            // layout padded 1dp on top and sides and 4dp below, and a 54dp white text view.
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
            // Loading a font resource this way needs API 26; below that the text keeps the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            // Set last, so this white rounded drawable is the background that shows.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        imgSound = view.findViewById(R.id.imgSound);


        rlQuestion=view.findViewById(R.id.rlQuestion);
        rlAnswer=view.findViewById(R.id.rlAnswer);

        // nextInt(8) yields 0..7; adding 1 gives 1..8, e.g. 0 becomes 1.
        imageRandom = new Random().nextInt(8) + 1;

        // pick one of the person_animate_1..8 gifs
        int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        // The id comes from the name person_animate_N in mipmap, so all eight names must resolve;
        // pausing keeps the gif on its first frame.
        imgUser.setGifResource(drawableResourceId);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);
        tvAnswerWord.setText(exerciseModel.getWord());
        // Slashes are added around the stored pronunciation, e.g. "sun" shows as "/sun/".
        tvAnswerPronounce.setText("/"+exerciseModel.getPronounce()+"/");
        // The model's question text fills the content view.
        tvQuestionContent.setText(exerciseModel.getQuestion());
    }

    private void addEvents(){
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Final copies keep each handler tied to its own answer text and view.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All option views, both panels and the gif index go to the parent, so one tap
                    // can update every choice.
                    exerciseFragment.checkChoiceAnswer(exerciseModel,textAnswer, tvAnswer,listTvAnswer,listRlAnswer,rlQuestion,rlAnswer,imgUser,imageRandom);
                }
            });
            // 58 is the same height as the option boxes from addControls.
            textViewPressedAnimation(listTvAnswer[i],listRlAnswer[i],"gray","white", 58);

        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new player is created on every tap and stored here, replacing the previous
                // reference.
                mPlayer = new MediaPlayer();
                playSound(mPlayer,exerciseModel.getSoundUrl(),imgSound);
            }
        });
    }
}
