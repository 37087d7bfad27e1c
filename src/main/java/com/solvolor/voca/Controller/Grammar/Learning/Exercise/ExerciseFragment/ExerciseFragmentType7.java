/*
 * Builds one multiple-choice exercise screen from the ExerciseModel passed in the fragment
 * arguments. onCreateView reads the model and the parent ExerciseFragment, then addControls fills
 * the static views and creates one tappable answer box per entry of getAnswerContent, and
 * addEvents wires those boxes and the sound icon. Grading is left to the parent: each answer tap
 * hands the chosen text, every answer view, both panels, the avatar and its image number to
 * checkChoiceAnswer. The cast in onCreateView requires this fragment to be nested inside an
 * ExerciseFragment.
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

public class ExerciseFragmentType7 extends GrammarLearningBaseFragment {

    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;

    RelativeLayout rlQuestion, rlAnswer;
    GifView imgUser, imgSound;
    TextView tvTitle, tvSampleEn, tvSampleVi, tvExplain, tvExplainText;
    WebView wvContent;
    ImageView imgSentence;

    LinearLayout lnBoxSelect;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    /**
     * Avatar number, replaced in addControls by a value from 1 to 8 and passed to the parent on
     * each answer tap.
     */
    int imageRandom = 1;


    /**
     * Holds the player created by the most recent sound tap.
     */
    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_fragment_type7, container, false);
        // The arguments must carry a parcelable under "exercise_model"; addControls uses the model
        // with no null check.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // The cast throws if the parent is another fragment type; the reference itself is first
        // used only when an answer is tapped.
        exerciseFragment = (ExerciseFragment) getParentFragment();

        // addControls must run before addEvents, because addEvents loops over listTvAnswer, which
        // addControls allocates.
        addControls(view);
        addEvents();

        return view;
    }

    private void addControls(View view) {
        this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        this.imgUser = (GifView) view.findViewById(R.id.imgUser);

        this.wvContent = (WebView) view.findViewById(R.id.wvContent);
        this.wvContent.setBackgroundColor(Color.TRANSPARENT);

        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];
        // The outer layers are kept only in this local array and stay reachable through
        // lnBoxSelect's children.
        RelativeLayout[] listRlShadow = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        // Each answer gets three nested views: a 58dp outer layer with a 10dp top margin, a gray
        // rounded box of the same height, and a 54dp white text face inside it. An empty answer
        // array adds no boxes, and addEvents then wires none.
        for (int i = 0; i < exerciseModel.getAnswerContent().length; i++) {
            // Add margin top each control
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            layoutParams.topMargin = convertDpToPx(10);

            // Set calculated layout params
            listRlShadow[i] = new RelativeLayout(this.mActivity);
            listRlShadow[i].setLayoutParams(layoutParams);
            lnBoxSelect.addView(listRlShadow[i]);

            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(this.mActivity);
            // The 4dp bottom padding against 1dp on the other sides leaves a wider strip of the
            // gray background visible under the white face.
            listRlAnswer[i].setPadding(
                    convertDpToPx(1),
                    convertDpToPx(1),
                    convertDpToPx(1),
                    convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rLayoutParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);

            listRlShadow[i].addView(listRlAnswer[i]);

            // Add text view to relative layout
            RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));

            listTvAnswer[i] = new TextView(this.mActivity);
            listTvAnswer[i].setText(this.exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvLayoutParams);

            // Resource fonts are only available from API 26
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            listTvAnswer[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);

            listRlAnswer[i].addView(listTvAnswer[i]);

        }

        this.imgSound = (GifView) view.findViewById(R.id.imgSound);

        this.rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        this.rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        this.imgSentence = (ImageView) view.findViewById(R.id.imgSentence);

        this.tvSampleEn = (TextView) view.findViewById(R.id.tvSampleEn);
        this.tvSampleVi = (TextView) view.findViewById(R.id.tvSampleVi);

        this.tvExplain = (TextView) view.findViewById(R.id.tvExplain);
        this.tvExplainText = (TextView) view.findViewById(R.id.tvExplainText);


        // nextInt(8) yields 0 to 7, so the number is 1 to 8; for example 3 looks up the mipmap
        // "person_animate_3". getIdentifier returns 0 when no such resource exists.
        imageRandom = new Random().nextInt(8) + 1;
        int userImage = this.mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", this.mActivity.getPackageName());
        imgUser.setGifResource(userImage);
        // The avatar starts paused; the same view is later handed to the parent with every answer
        // tap.
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);


        this.tvTitle.setText(exerciseModel.getQuestionTitle());


        // Each underscore in the question becomes a 30px underlined blank, and &nbsp; entities
        // become plain spaces. The translation follows in parentheses on the next line.
        String content = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent()
                .replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ")
                .replace("&nbsp;", " ") +
                "<br/><span style='font-size: 15px; display: inline-block; margin-top: -10px; color: #AFAFAF; font-family: balootamma;font-style:italic;'>( " + exerciseModel.getQuestionContentVi() + ")</span></div>";
        // The question text is inserted unescaped, so any markup in it is rendered by the WebView.
        String finalScript = "<!DOCTYPE html><head><style>" +
                "@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} " +
                "</style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + content + "</div></body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative 'fonts/balootamma_regular.ttf' in the @font-face
        // rule resolve inside the app's assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", finalScript, "text/html", "utf-8", null);


        // getImageUrl must not return null; an empty string hides the image with GONE so it takes
        // no space.
        if (!exerciseModel.getImageUrl().isEmpty())
            displayImage(this.imgSentence, exerciseModel.getImageUrl(), 0, 0, false);
        else
            this.imgSentence.setVisibility(View.GONE);

        // The <p> wrapper and &nbsp; entities are stripped before the sample is parsed as HTML.
        this.tvSampleEn.setText(fromHtml(exerciseModel.getSampleEn().replace("<p>", "").replace("</p>", "").replace("&nbsp;", " ")));
        // The Vi sample is set as plain text, while the En sample and the explanation are parsed
        // with fromHtml.
        this.tvSampleVi.setText(exerciseModel.getSampleVi());
        this.tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Copied into final locals so each listener keeps the text and view of its own index;
            // the loop counter cannot be captured.
            final String textAnswer = exerciseModel.getAnswerContent()[i];
            final TextView tvAnswer = listTvAnswer[i];
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            });

            // The 58 passed here matches the 58dp height given to the answer's layers above.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a fresh player and stores it in mPlayer before playSound
                // receives it.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }

}
