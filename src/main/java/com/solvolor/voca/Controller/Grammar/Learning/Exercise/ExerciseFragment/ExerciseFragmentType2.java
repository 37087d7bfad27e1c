/*
 * Shows one multiple-choice exercise, with one tappable row per answer string, and reports the
 * chosen answer to the parent ExerciseFragment. onCreateView reads the ExerciseModel from the
 * "exercise_model" argument, then addControls builds the answer rows and fills the question
 * WebView, optional image and sample texts. After that, addEvents attaches the click handlers. The
 * TextView and layout arrays are filled in the same order as getAnswerContent, so index i always
 * refers to the same answer in every array.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.Random;

public class ExerciseFragmentType2 extends GrammarLearningBaseFragment {
    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;
    int imageRandom = 1;

    WebView wvContent;
    TextView tvTitle, tvSampleEn, tvSampleVi, tvExplain, tvExplainText;
    /**
     * Parallel to getAnswerContent: entry i is the visible text for answer i, and the whole array
     * is passed to checkChoiceAnswer.
     */
    TextView[] listTvAnswer;
    /**
     * Entry i is the gray layer behind answer i's TextView; it is passed to checkChoiceAnswer and
     * to the press animation.
     */
    RelativeLayout[] listRlAnswer;

    LinearLayout lnBoxSelect;
    RelativeLayout rlQuestion, rlAnswer;
    GifView imgUser;
    GifView imgSound;
    ImageView imgSentence;
    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exercise_fragment_type2,
                container, false);

        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = ((ExerciseFragment) getParentFragment());

        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        wvContent = (WebView) view.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        // Outer wrappers, kept only while the loop adds them to lnBoxSelect; they are not used
        // after addControls.
        RelativeLayout[] listRl = new RelativeLayout[exerciseModel.getAnswerContent().length];

        // Set answer
        for(int i = 0; i < exerciseModel.getAnswerContent().length; i ++) {
            // Add relative layout answer
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            // Each answer row is 58dp tall with 10dp above it, so three answers take 3 × (58 + 10)
            // = 204dp in lnBoxSelect.
            param.topMargin = convertDpToPx(10);
            listRl[i] = new RelativeLayout(mActivity);
            listRl[i].setLayoutParams(param);
            lnBoxSelect.addView(listRl[i]);

            // Add relative layout when pressed answer
            RelativeLayout.LayoutParams paramAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The 4dp bottom padding, against 1dp on the other sides, leaves a thicker strip of
            // the gray background showing beneath the white face.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(paramAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRl[i].addView(listRlAnswer[i]);

            // Add text view answer
            RelativeLayout.LayoutParams paramText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(paramText);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface for answer text.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This white rounded drawable is the background left on the TextView, drawn over the
            // gray layer that holds it.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        imgSentence = (ImageView) view.findViewById(R.id.imgSentence);
        tvSampleEn = (TextView) view.findViewById(R.id.tvSampleEn);
        tvSampleVi = (TextView) view.findViewById(R.id.tvSampleVi);
        tvExplain = (TextView) view.findViewById(R.id.tvExplain);
        tvExplainText = (TextView) view.findViewById(R.id.tvExplainText);

        //Random image person
        Random r = new Random();
        imageRandom = r.nextInt(8) + 1;
        int imageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageId);
        imgUser.pause();

        // Set image sound
        imgSound.setGifResource(R.mipmap.audio);

        // set content
        tvTitle.setText(exerciseModel.getQuestionTitle());
        // Blanks are drawn the same way as in the writing exercise, but this page shows no
        // Vietnamese line under the question.
        String strContent = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" +
                exerciseModel.getQuestionContent().replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ").replace("&nbsp;", " ")
                + "</div>";
        String html_start = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head>" +
                "<html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> ";
        String html_end = "</div>" +
                "</body>" +
                "</html>";
        String html = html_start + strContent + html_end;
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html",
                "utf-8", null);

        // An empty image URL hides the image view instead of loading one.
        if(!exerciseModel.getImageUrl().isEmpty()) {
            displayImage(imgSentence, exerciseModel.getImageUrl(), 0, 0, false);
        } else {
            imgSentence.setVisibility(View.GONE);
        }

        String sampleEn = exerciseModel.getSampleEn().replace("<p>", "")
                .replace("</p>", "")
                .replace("&nbsp;"," ");
        tvSampleEn.setText(fromHtml(sampleEn));
        tvSampleVi.setText(exerciseModel.getSampleVi());
        tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));
    }

    private void addEvents() {
        // Click answer
        for(int i = 0; i < listTvAnswer.length; i ++) {
            // The answer string and its TextView are copied into final locals because the click
            // listener cannot capture the changing loop index i.
            final String textAnswer = exerciseModel.getAnswerContent()[i];
            final TextView tvAnswer  = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the second of {"a", "an", "the"} sends "an" and its TextView,
                    // together with every row, so the parent can mark the choice against the rest.
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer,
                            listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });
            // Pressed color
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A fresh MediaPlayer is created on each tap of the sound icon before playSound is
                // called.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }
}
