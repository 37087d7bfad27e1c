/*
 * Shows a multiple-choice pronunciation exercise that displays a sound, a word and its
 * pronunciation, and asks the learner to tap one option. addControls builds one tappable box
 * inside lnBoxSelect for each entry of the model's answer list and fills the fixed text views.
 * addEvents then gives each option a tap handler that sends the chosen text, the tapped view and
 * all option views to the parent ExerciseFragment's checkChoiceAnswer. The sound icon plays the
 * model's sound URL through the base class's playSound.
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

public class ExerciseFragmentType19 extends PronunciationLearningBaseFragment {
    RelativeLayout rlQuestion, rlAnswer;
    ExerciseModel exerciseModel;
    TextView tvQuestionTitle, tvQuestionSound, tvAnswerWord, tvAnswerPronounce;
    /**
     * listTvAnswer and listRlAnswer are parallel arrays indexed like the model's answer list, so
     * entry i of each belongs to answer i.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    LinearLayout lnBoxSelect;

    ExerciseFragment exerciseFragment;
    GifView imgSound, imgUser;

    MediaPlayer mPlayer;
    int imageRandom = 1;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.pronunciation_exercise_fragment_type19, container, false);

        Bundle bundle = getArguments();
        exerciseModel = bundle.getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();

        // addEvents loops over listTvAnswer, which only exists once addControls has created it, so
        // the order of these calls matters.
        addControls(viewRoot);
        addEvents();

        return viewRoot;
    }

    private void addControls(View view) {
        tvQuestionTitle = view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSound = view.findViewById(R.id.tvQuestionSound);
        tvAnswerWord = view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = view.findViewById(R.id.tvAnswerPronounce);
        imgUser = view.findViewById(R.id.imgUser);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRl = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each option is built from three nested views: an outer 58dp row with a 10dp top margin,
        // a 58dp gray box, and a 54dp text face inside it. With an empty answer list, no options
        // are built and no tap handlers are attached.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlParams.topMargin = convertDpToPx(10);
            listRl[i] = new RelativeLayout(mActivity);
            listRl[i].setLayoutParams(rlParams);
            lnBoxSelect.addView(listRl[i]);

            RelativeLayout.LayoutParams rlBoxAnswerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4dp bottom padding, against 1dp on the other sides, leaves more gray showing
            // below the white face than around it.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlBoxAnswerParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRl[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvParams);
            // Resources.getFont is available only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(RelativeLayout.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

        }

        imgSound = view.findViewById(R.id.imgSound);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);

        Random random = new Random();
        // Picks one of person_animate_1 to person_animate_8; the chosen number is also handed to
        // checkChoiceAnswer.
        imageRandom = random.nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvQuestionTitle.setText(exerciseModel.getQuestion());

        tvAnswerWord.setText(exerciseModel.getWord());

        // Pronunciation and sound are wrapped in slashes, so a value of "kat" is shown as "/kat/".
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");

        tvQuestionSound.setText("/" + exerciseModel.getSound() + "/");
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // The answer text and view are copied into final locals because the anonymous listener
            // cannot capture the changing loop index i.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });

            // The pressed effect receives the box's 58dp height and the gray and white of the
            // option's two layers.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }
}
