/*
 * Shows a multiple-choice grammar exercise and passes each tap on an answer to the parent
 * ExerciseFragment's checkChoiceAnswer. onCreateView reads the ExerciseModel from the
 * "exercise_model" argument and takes the parent fragment before addControls and addEvents run,
 * because both use them. addControls builds one answer box per entry of getAnswerContent and fills
 * in the question, image, samples and explanation. addEvents then wires each box and the sound
 * icon.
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

public class ExerciseFragmentType5 extends GrammarLearningBaseFragment {
    TextView tvTitle, tvSampleEn, tvSampleVi, tvExplain, tvExplainText;
    GifView imgUser,imgSound;
    ImageView imgSentence;
    LinearLayout lnBoxSelect;
    RelativeLayout rlQuestion,rlAnswer;
    ExerciseFragment exerciseFragment;
    /**
     * Both arrays are filled in addControls with one entry per answer. Index i in either array and
     * in getAnswerContent refers to the same answer.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    ExerciseModel exerciseModel;
    WebView wvContent;
    /**
     * Holds 1 to 8 once addControls runs, and is passed to the parent with every answer tap.
     */
    int imageRandom=1;
    MediaPlayer mPlayer;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        View view=layoutInflater.inflate(R.layout.exercise_fragment_type5,container,false);
        // The fragment must be created with an "exercise_model" Parcelable in its arguments. With
        // no arguments, getArguments returns null and this line throws.
        exerciseModel=getArguments().getParcelable("exercise_model");
        // The cast requires the parent to be an ExerciseFragment; any other parent fragment throws
        // ClassCastException here.
        exerciseFragment=(ExerciseFragment)this.getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view){
        tvTitle=view.findViewById(R.id.tvTitle);
        imgUser=view.findViewById(R.id.imgUser);
        wvContent=view.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect=view.findViewById(R.id.lnBoxSelect);

        //init answer box
        listTvAnswer=new TextView[exerciseModel.getAnswerContent().length];
        // Each answer gets three nested views. The outer 58dp box has a 10dp top margin in
        // lnBoxSelect. The inner 58dp box has the gray rounded background and 1dp/1dp/1dp/4dp
        // padding. The 54dp TextView on top has the white rounded background, so gray edges show
        // around it, thickest at the bottom.
        RelativeLayout[] listRlAnswerTemp=new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer=new RelativeLayout[exerciseModel.getAnswerContent().length];
        for(int i=0; i<exerciseModel.getAnswerContent().length;i++){
            RelativeLayout.LayoutParams rllam  =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            rllam.topMargin=convertDpToPx(10);
            listRlAnswerTemp[i]=new RelativeLayout(mActivity);
            listRlAnswerTemp[i].setLayoutParams(rllam);
            lnBoxSelect.addView(listRlAnswerTemp[i]);

            rllam  =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            listRlAnswer[i]=new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1),convertDpToPx(1),convertDpToPx(1),convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rllam);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlAnswerTemp[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams rllamTv  =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(54));
            listTvAnswer[i]=new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(rllamTv);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(this.getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        imgSound=view.findViewById(R.id.imgSound);
        rlQuestion=view.findViewById(R.id.rlQuestion);
        rlAnswer=view.findViewById(R.id.rlAnswer);
        imgSentence=view.findViewById(R.id.imgSentence);
        tvSampleEn=view.findViewById(R.id.tvSampleEn);
        tvSampleVi=view.findViewById(R.id.tvSampleVi);
        tvExplain=view.findViewById(R.id.tvExplain);
        tvExplainText=view.findViewById(R.id.tvExplainText);

        // (8+1)-1 is 8, so nextInt gives 0 to 7 and imageRandom is 1 to 8. For 4, the lookup below
        // asks for mipmap "person_animate_4".
        imageRandom=new Random().nextInt((8+1)-1)+1;
        int resID = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        // The avatar is loaded paused, so it stays still until something resumes it.
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvTitle.setText(exerciseModel.getQuestionTitle());
        // Each underscore becomes a 30px gray underlined blank, so "I _ here" shows one blank.
        // &nbsp; is turned into a plain space.
        String sampleContent="<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>"+exerciseModel.getQuestionContent().replace("_","<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'>"+"</u> ").replace("&nbsp;"," ")+"</div>";
        String htmlContent="<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> "+sampleContent+"</div></body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", htmlContent, "text/html", "utf-8", null);

        // An empty image URL hides the image with GONE, so it takes no space in the layout.
        if(!exerciseModel.getImageUrl().isEmpty()){
            displayImage(imgSentence,exerciseModel.getImageUrl(),0,0,false);
        }else{
            imgSentence.setVisibility(View.GONE);
        }

        // Paragraph tags are stripped and &nbsp; becomes a space before fromHtml parses the
        // English sample. The Vietnamese sample is set as plain text.
        tvSampleEn.setText(fromHtml(exerciseModel.getSampleEn().replace("<p>","").replace("</p>","").replace("&nbsp;"," ")));
        tvSampleVi.setText(exerciseModel.getSampleVi());
        tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));
    }

    private void addEvents(){
        for(int i=0; i<listTvAnswer.length;i++){
            // The answer text and its TextView are copied into per-iteration locals because the
            // anonymous listener can capture only effectively final variables, not the loop index
            // i.
            String textAnswer=exerciseModel.getAnswerContent()[i];
            TextView tvAnswer=listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chosen text, the tapped view, both answer arrays, the question and
                    // answer panels, the avatar and its number all go to the parent in one call.
                    exerciseFragment.checkChoiceAnswer(exerciseModel,textAnswer,tvAnswer,listTvAnswer,listRlAnswer,rlQuestion,rlAnswer,imgUser,imageRandom);
                }
            });
            // The pressed effect uses the same gray and white pair and the same 58dp height as the
            // boxes built in addControls.
            textViewPressedAnimation(listTvAnswer[i],listRlAnswer[i],"gray","white",58);
        }

        //sound event
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap makes a new MediaPlayer and stores it in mPlayer, replacing the
                // reference from the previous tap. playSound then gets the exercise's sound URL
                // and the icon.
                mPlayer=new MediaPlayer();
                playSound(mPlayer,exerciseModel.getSoundUrl(),imgSound);
            }
        });
    }
}
