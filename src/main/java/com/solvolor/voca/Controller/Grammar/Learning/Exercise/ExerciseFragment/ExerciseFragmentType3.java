/*
 * Builds a multiple-select exercise screen from the ExerciseModel passed in the fragment arguments
 * under "exercise_model": one tappable answer card per answer string, plus a question image,
 * sample sentences and an explanation. onCreateView reads the model and the parent
 * ExerciseFragment, then addControls creates the views and addEvents wires them; this order
 * matters because the listeners index the arrays that addControls fills. Tapping a card toggles
 * its text in listUserAnswer and repaints every card and the check button. The check button hands
 * the selection and all card views to the parent's checkMultipleChoiceAnswer, and the sound icon
 * plays the model's sound URL.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.Random;

public class ExerciseFragmentType3 extends GrammarLearningBaseFragment {
    TextView tvTitle, tvSampleEn, tvSampleVi, tvExplain, tvExplainText;
    GifView imgUser,imgSound;
    ImageView imgSentence;
    Button btnCheck;
    LinearLayout lnBoxSelect;
    RelativeLayout rlQuestion,rlAnswer,rlCheck;
    ExerciseFragment exerciseFragment;
    TextView[] listTvAnswer;
    ImageView[] listImageAnswer;
    RelativeLayout[] listRlAnswer;
    /**
     * Holds the answer strings currently selected, in the order they were tapped; a string appears
     * at most once because each tap toggles it in or out.
     */
    ArrayList listUserAnswer;
    ExerciseModel exerciseModel;
    /**
     * Number from 1 to 8 naming the person_animate_ mipmap shown in imgUser; it is passed on to
     * the parent when the answer is checked.
     */
    int imageRandom=1;
    MediaPlayer mPlayer;
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState){
        View view=layoutInflater.inflate(R.layout.exercise_fragment_type3,container,false);
        // Requires arguments carrying a parcelable under "exercise_model"; without arguments
        // getArguments() returns null and this line throws.
        exerciseModel=getArguments().getParcelable("exercise_model");
        // The cast assumes this fragment is nested as a child of an ExerciseFragment, otherwise it
        // throws ClassCastException.
        exerciseFragment=(ExerciseFragment)this.getParentFragment();
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view){
        tvTitle=view.findViewById(R.id.tvTitle);
        imgUser=view.findViewById(R.id.imgUser);
        lnBoxSelect=view.findViewById(R.id.lnBoxSelect);
        btnCheck=view.findViewById(R.id.btnCheck);
        rlCheck=view.findViewById(R.id.rlCheck);

        //init answer box
        listTvAnswer=new TextView[exerciseModel.getAnswerContent().length];
        // Each outer wrapper carries the 10dp top margin that spaces the cards inside lnBoxSelect;
        // the wrappers are kept only in this local array.
        RelativeLayout[] listRlAnswerTemp=new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer=new RelativeLayout[exerciseModel.getAnswerContent().length];
        listImageAnswer=new ImageView[exerciseModel.getAnswerContent().length];
        listUserAnswer=new ArrayList();
        // Each answer gets a wrapper, then a bordered frame, then a text view and a checkbox
        // image; index i is shared by listRlAnswer, listTvAnswer and listImageAnswer, which the
        // click handler relies on to restyle matching views.
        for(int i=0; i<exerciseModel.getAnswerContent().length;i++){
            RelativeLayout.LayoutParams rllam  =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            rllam.topMargin=convertDpToPx(10);
            listRlAnswerTemp[i]=new RelativeLayout(mActivity);
            listRlAnswerTemp[i].setLayoutParams(rllam);
            lnBoxSelect.addView(listRlAnswerTemp[i]);

            rllam  =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(58));
            listRlAnswer[i]=new RelativeLayout(mActivity);
            // The frame's background shows through its padding, 1dp on three sides and 4dp at the
            // bottom, and acts as the card's border.
            listRlAnswer[i].setPadding(convertDpToPx(1),convertDpToPx(1),convertDpToPx(1),convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rllam);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlAnswerTemp[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams rllamTv  =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,convertDpToPx(54));
            listTvAnswer[i]=new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity,R.color.colorText));
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(rllamTv);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(this.getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            // The 45dp left padding keeps the text clear of the checkbox, which ends at 15 + 29 =
            // 44dp from the left edge.
            listTvAnswer[i].setPadding(convertDpToPx(45),convertDpToPx(0),convertDpToPx(45),convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

            RelativeLayout.LayoutParams rllamImg  =new RelativeLayout.LayoutParams(convertDpToPx(29),convertDpToPx(29));
            listImageAnswer[i]=new ImageView(mActivity);
            listImageAnswer[i].setImageResource(R.drawable.square_gray);
            rllamImg.leftMargin=convertDpToPx(15);
            rllamImg.topMargin=convertDpToPx(13);
            listImageAnswer[i].setLayoutParams(rllamImg);
            listRlAnswer[i].addView(listImageAnswer[i]);
        }

        imgSound=view.findViewById(R.id.imgSound);
        rlQuestion=view.findViewById(R.id.rlQuestion);
        rlAnswer=view.findViewById(R.id.rlAnswer);
        imgSentence=view.findViewById(R.id.imgSentence);
        tvSampleEn=view.findViewById(R.id.tvSampleEn);
        tvSampleVi=view.findViewById(R.id.tvSampleVi);
        tvExplain=view.findViewById(R.id.tvExplain);
        tvExplainText=view.findViewById(R.id.tvExplainText);

        // nextInt(8) returns 0 to 7, so imageRandom ranges from 1 to 8, selecting person_animate_1
        // through person_animate_8.
        imageRandom=new Random().nextInt((8+1)-1)+1;
        // getIdentifier returns 0 if no mipmap with that name exists in the package.
        int resID = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        tvTitle.setText(exerciseModel.getQuestionTitle());
        // An empty image URL hides the image view instead of loading it; a null URL would throw
        // here.
        if(!exerciseModel.getImageUrl().isEmpty()){
           displayImage(imgSentence,exerciseModel.getImageUrl(),0,0,false);
        }else{
            imgSentence.setVisibility(View.GONE);
        }

        // Paragraph tags are stripped so fromHtml adds no paragraph spacing, and &nbsp; becomes a
        // plain space.
        tvSampleEn.setText(fromHtml(exerciseModel.getSampleEn().replace("<p>","").replace("</p>","").replace("&nbsp;"," ")));
        tvSampleVi.setText(exerciseModel.getSampleVi());
        tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));
    }

    private void addEvents(){
        for(int i=0; i<listTvAnswer.length;i++){
            // Captured once per iteration so that each listener toggles its own answer string.
            String textAnswer=exerciseModel.getAnswerContent()[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the selection: a string that is already selected is removed,
                    // otherwise it is appended.
                    if(listUserAnswer.indexOf(textAnswer)>-1){
                        listUserAnswer.remove(listUserAnswer.indexOf(textAnswer));
                    }else{
                        listUserAnswer.add(textAnswer);
                    }
                    // Repaints every card by matching its displayed text against listUserAnswer,
                    // so two answers with identical text are both shown as selected when either
                    // one is tapped.
                    for(int i=0;i<listTvAnswer.length;i++){
                        if(listUserAnswer.indexOf(listTvAnswer[i].getText().toString())>-1){
                            listImageAnswer[i].setImageResource(R.drawable.square_blue_checked);
                            listTvAnswer[i].setBackgroundResource(R.drawable.blue_card_radius_15);
                            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppBlue));
                            listRlAnswer[i].setBackgroundResource(R.drawable.blue_card_border_radius_15);
                        }else{
                            listImageAnswer[i].setImageResource(R.drawable.square_gray);
                            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
                            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity,R.color.colorText));
                            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
                        }
                    }

                    // The check button looks disabled when nothing is selected and green
                    // otherwise; its click handler separately ignores taps while the selection is
                    // empty.
                    if(listUserAnswer.size()==0){
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    }else{
                        btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                    }

                }
            });
            // Adds the pressed-state effect to each card; the 58 matches the card height used
            // above.
            textViewPressedAnimation(listTvAnswer[i],listRlAnswer[i],"gray","white",58);
        }

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards only when at least one answer is selected; all view arrays are passed
                // along so the parent can restyle the cards and panels.
                if(listUserAnswer!=null && listUserAnswer.size()>0){
                    exerciseFragment.checkMultipleChoiceAnswer(exerciseModel,listUserAnswer,listRlAnswer,listTvAnswer,listImageAnswer,btnCheck,rlCheck,rlQuestion,rlAnswer,imgUser,imageRandom);
                }
            }
        });

        //sound event
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MediaPlayer is created on every tap, and the field keeps only the most
                // recent one.
                mPlayer=new MediaPlayer();
                playSound(mPlayer,exerciseModel.getSoundUrl(),imgSound);
            }
        });
    }
}
