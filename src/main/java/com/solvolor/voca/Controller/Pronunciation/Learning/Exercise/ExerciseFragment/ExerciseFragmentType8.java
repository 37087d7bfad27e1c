/*
 * Builds a multiple-choice pronunciation exercise from the ExerciseModel passed in the fragment
 * arguments. It adds one tappable answer label per answer, each inside a gray frame, and fills in
 * two word/pronunciation pairs, a randomly chosen animated character and the HTML question text.
 * Each tap is handed, together with all the answer views and the character view, to the parent
 * ExerciseFragment's checkChoiceAnswer. addControls must run before addEvents, because addEvents
 * reads the listTvAnswer and listRlAnswer arrays that addControls fills.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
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

public class ExerciseFragmentType8 extends PronunciationLearningBaseFragment {

    GifView imgUser;
    TextView tvAnswerWord1, tvAnswerWord2, tvAnswerPronounce1, tvAnswerPronounce2, tvQuestionTitle, tvQuestionContent;
    LinearLayout lnBoxSelect;
    ExerciseFragment exerciseFragment;
    RelativeLayout rlQuestion, rlAnswer;
    ExerciseModel exerciseModel;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    /**
     * Set to a value from 1 to 8 in addControls and passed along with every tap, so
     * checkChoiceAnswer knows which character animation is on screen.
     */
    int imageRandom = 1;
    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type8, container, false);
        Bundle bundle = getArguments();
        // A missing arguments Bundle makes getArguments return null and throws here, so the host
        // must always supply "exercise_model".
        exerciseModel = bundle.getParcelable("exercise_model");
        // The cast requires the parent fragment to be an ExerciseFragment; any other parent throws
        // ClassCastException.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = (TextView) view.findViewById(R.id.tvQuestionContent);

        tvAnswerWord1 = (TextView) view.findViewById(R.id.tvAnswerWord1);
        tvAnswerPronounce1 = (TextView) view.findViewById(R.id.tvAnswerPronounce1);
        tvAnswerWord2 = (TextView) view.findViewById(R.id.tvAnswerWord2);
        tvAnswerPronounce2 = (TextView) view.findViewById(R.id.tvAnswerPronounce2);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);

        // All three arrays share one index per answer; newListRlAnswer is only needed to attach
        // the frames to lnBoxSelect.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] newListRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each answer: outer holder, gray frame (shadow) and the white answer label on top
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams lpRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            lpRl.topMargin = convertDpToPx(10);

            newListRlAnswer[i] = new RelativeLayout(mActivity);
            newListRlAnswer[i].setLayoutParams(lpRl);

            lnBoxSelect.addView(newListRlAnswer[i]);

            RelativeLayout.LayoutParams lpRlGray = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4dp bottom padding against 1dp on the other sides leaves a thicker gray strip
            // under the white label, which reads as a shadow.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(lpRlGray);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            newListRlAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams lpTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));

            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(lpTv);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        Random ran = new Random();
        // nextInt(8) gives 0 to 7, so the name runs from person_animate_1 to person_animate_8; for
        // example, 4 becomes "person_animate_5". getIdentifier returns 0 when no mipmap of that
        // name exists.
        imageRandom = ran.nextInt(8) + 1;
        String res = "person_animate_" + imageRandom;
        int resId = mActivity.getResources().getIdentifier(res, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resId);
        // The GIF starts paused; the view is passed to checkChoiceAnswer with each tap.
        imgUser.pause();

        // Both lists need at least two entries; otherwise the four word and pronunciation views
        // keep their layout text.
        if (exerciseModel.getListWord().length >= 2 && exerciseModel.getListPronounce().length >= 2) {
            tvAnswerWord1.setText(exerciseModel.getListWord()[0]);
            tvAnswerPronounce1.setText("/" + exerciseModel.getListPronounce()[0] + "/");
            tvAnswerWord2.setText(exerciseModel.getListWord()[1]);
            tvAnswerPronounce2.setText("/" + exerciseModel.getListPronounce()[1] + "/");
        }

        // The question is HTML markup; FROM_HTML_MODE_COMPACT needs API 24 or later.
        tvQuestionContent.setText(Html.fromHtml(exerciseModel.getQuestion(), Html.FROM_HTML_MODE_COMPACT));
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Final copies are taken each time through the loop, so each listener refers to its
            // own answer text and label.
            final String textAnswer = exerciseModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });
            // 58 matches the dp height given to each gray frame in addControls.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }
}
