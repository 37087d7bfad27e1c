/*
 * Builds one multiple-choice pronunciation question inside a parent ExerciseFragment. onCreateView
 * reads an ExerciseModel from the arguments. addControls binds the layout, creates one rounded
 * answer button per entry in the model's answer list and fills in the question, word and
 * pronunciation, and addEvents then wires those buttons and the sound icon. Each answer tap is
 * handed, together with every answer view and the question and answer panels, to the parent's
 * checkChoiceAnswer. Half a second after the view is built, a timer clicks the sound icon so the
 * audio plays once without a tap, and onDestroyView cancels that timer.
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

public class ExerciseFragmentType1 extends PronunciationLearningBaseFragment {

    TextView tvQuestionTitle;
    TextView tvAnswerWord, tvAnswerPronounce;
    RelativeLayout rlQuestion, rlAnswer;

    GifView imgSound;
    GifView imgUser;
    LinearLayout lnBoxSelect;

    /**
     * Parallel arrays indexed like the model's answer list: listTvAnswer[i] shows answer i and
     * listRlAnswer[i] is the gray frame holding it.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;

    ExerciseFragment exerciseFragment;
    /**
     * Number of the person animation picked in addControls, from 1 to 8; it is read when an answer
     * is tapped and passed to checkChoiceAnswer.
     */
    int imageRandom = 1;
    MediaPlayer mPlayer;
    /**
     * Kept as a field so onDestroyView can cancel the pending auto-play.
     */
    CountDownTimer autoPlayTimer;

    ExerciseModel exerciseModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pronunciation_exercise_fragment_type1, container, false);
        // Needs an arguments bundle with a Parcelable under "exercise_model"; if it is absent,
        // addControls fails on getListAnswer(). The parent fragment must be an ExerciseFragment or
        // the cast throws.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();

        // addControls has to run first, because addEvents loops over listTvAnswer and uses
        // imgSound, both of which are set there.
        addControls(rootView);
        addEvents();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // If the view is torn down within the 500 ms delay, cancelling stops onFinish from
        // clicking imgSound after the view is gone.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        super.onDestroyView();
    }

    private void addControls(View rootView) {
        tvQuestionTitle = (TextView) rootView.findViewById(R.id.tvQuestionTitle);
        tvAnswerWord = (TextView) rootView.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = (TextView) rootView.findViewById(R.id.tvAnswerPronounce);
        imgUser = (GifView) rootView.findViewById(R.id.imgUser);
        lnBoxSelect = (LinearLayout) rootView.findViewById(R.id.lnBoxSelect);

        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listLnAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        // Each answer becomes three nested views: a 58dp row with a 10dp top margin added to
        // lnBoxSelect, a gray rounded frame inside it padded 1dp on three sides and 4dp at the
        // bottom, and a 54dp white rounded TextView inside that, so a thicker gray edge shows
        // under each button. An empty answer list creates no rows.
        for(int i = 0; i < exerciseModel.getListAnswer().length; i++){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            layoutParams.topMargin = convertDpToPx(10);
            listLnAnswer[i] = new RelativeLayout(mActivity);
            listLnAnswer[i].setLayoutParams(layoutParams);
            lnBoxSelect.addView(listLnAnswer[i]);

            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(layoutParams2);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listLnAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx( 54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17f);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutParams3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Font resources can be loaded this way only from API 26; older devices keep the
                // default typeface.
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This drawable replaces the blue color set above, so the white rounded shape is the
            // background that shows.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        imgSound = (GifView) rootView.findViewById(R.id.imgSound);
        rlQuestion = (RelativeLayout) rootView.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) rootView.findViewById(R.id.rlAnswer);

        //start default
        // userImageNumber 1->8
        imageRandom = new Random().nextInt(8) + 1;
        int userImageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(userImageId);
        // The figure is left paused here, and imgUser is handed to checkChoiceAnswer on each
        // answer tap.
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);
        tvQuestionTitle.setText((exerciseModel.getQuestion()));
        tvAnswerWord.setText(exerciseModel.getWord());
        // The pronunciation is shown between slashes, so a pronounce value abc is displayed as
        // /abc/.
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");
        //end default
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copied into per-iteration locals because the anonymous listener can only capture
            // effectively final variables, not the loop counter i; each listener thus keeps its
            // own answer text and view.
            String textAnswer = exerciseModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });
            // The last argument is the same 58dp used as the row height above.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            // A new MediaPlayer is created on every tap and stored in mPlayer, then passed to
            // playSound with the model's sound URL and the icon.
            mPlayer = new MediaPlayer();
            playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        // auto play audio
        autoPlayTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long i) {
            }

            @Override
            public void onFinish() {
                imgSound.performClick();
            }
        }.start();
    }

}
