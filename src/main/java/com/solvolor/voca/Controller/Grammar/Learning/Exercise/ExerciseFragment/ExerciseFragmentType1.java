/*
 * Renders one multiple-choice grammar question inside a parent ExerciseFragment and forwards the
 * learner's pick to it for grading. onCreateView reads an ExerciseModel from the arguments and
 * looks up the parent fragment. addControls then builds one layered row per answer option, loads
 * the question into a WebView, and fills the image, sample and explanation views. addEvents relies
 * on the arrays addControls built: the index of an answer's text matches the index of its views.
 * It attaches click handling to each answer and to the sound icon.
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

public class ExerciseFragmentType1 extends GrammarLearningBaseFragment {

    TextView tvTitle, tvSampleEn, tvSampleVi, tvExplain, tvExplainText;

    ImageView imgSentence;

    LinearLayout lnBoxSelect;

    RelativeLayout rlQuestion, rlAnswer;

    GifView imgUser, imgSound;

    TextView[] listTvAnswer;

    WebView wvContent;

    ExerciseModel exerciseModel;

    MediaPlayer mPlayer;

    ExerciseFragment exerciseFragment;

    RelativeLayout[] listRlAnswer;

    int imageRandom = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_fragment_type1, container, false);

        // The arguments must hold a parcelable ExerciseModel under "exercise_model".
        exerciseModel = getArguments().getParcelable("exercise_model");

        // This cast requires the fragment to be added as a child of ExerciseFragment; any other
        // parent fails here with a ClassCastException.
        exerciseFragment = (ExerciseFragment) getParentFragment();

        addControls(view);
        addEvents();

        return view;
    }

    private void addControls(View view) {
        tvTitle = view.findViewById(R.id.tvTitle);
        imgUser = view.findViewById(R.id.imgUser);
        wvContent = view.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        // All three arrays are sized to the answer count, so index i in each refers to the same
        // option; for example, three answers give three rows, three frames and three text views.
        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];
        RelativeLayout[] rlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];

        for (int i = 0; i < exerciseModel.getAnswerContent().length; i++) {
            {
                // The outer 58dp row only provides the 10dp gap above each option.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
                layoutParams.topMargin = convertDpToPx(10);
                rlAnswer[i] = new RelativeLayout(mActivity);
                rlAnswer[i].setLayoutParams(layoutParams);
                lnBoxSelect.addView(rlAnswer[i]);
            }

            {
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
                listRlAnswer[i] = new RelativeLayout(mActivity);
                // The extra bottom padding leaves a strip of the gray frame showing below the
                // white answer face, and the press animation works with this strip.
                listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
                listRlAnswer[i].setLayoutParams(layoutParams1);
                listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
                rlAnswer[i].addView(listRlAnswer[i]);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(params);
            // Resources.getFont exists only from API 26 (O); on older devices the answers keep the
            // default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

        }

        imgSound = view.findViewById(R.id.imgSound);

        rlQuestion = view.findViewById(R.id.rlQuestion);
        this.rlAnswer = view.findViewById(R.id.rlAnswer);
        imgSentence = view.findViewById(R.id.imgSentence);
        tvSampleEn = view.findViewById(R.id.tvSampleEn);
        tvSampleVi = view.findViewById(R.id.tvSampleVi);
        tvExplain = view.findViewById(R.id.tvExplain);
        tvExplainText = view.findViewById(R.id.tvExplainText);

        Random rand = new Random();
        // nextInt(8) + 1 gives 1 to 8, so the avatar is one of person_animate_1 to
        // person_animate_8. The same number is later passed to the parent, so grading can refer to
        // the same avatar.
        imageRandom = rand.nextInt(8) + 1;
        int resID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());

        imgUser.setGifResource(resID);
        // The avatar GIF is loaded but paused, so it stays still until it is started elsewhere.
        imgUser.pause();
        imgSound.setGifResource(R.mipmap.audio);

        tvTitle.setText(exerciseModel.getQuestionTitle());
        // Each underscore in the question becomes a 30px underlined blank, and &nbsp; becomes a
        // plain space. The font file is resolved against the base URL given to
        // loadDataWithBaseURL.
        String vocaStyle = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head><html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " +
                "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent().replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ").replace("&nbsp;", " ") + "</div>" +
                "</div></body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/" ,vocaStyle, "text/html", "utf-8", null);


        // An empty image URL removes the image view from the layout; the URL itself must not be
        // null.
        if (!exerciseModel.getImageUrl().isEmpty()) {
            displayImage(imgSentence, exerciseModel.getImageUrl(), 0, 0, false);

        } else {
            imgSentence.setVisibility(View.GONE);
        }

        // Paragraph tags are stripped before fromHtml, so the sample does not get the extra line
        // breaks that fromHtml adds around paragraphs.
        tvSampleEn.setText(fromHtml(exerciseModel.getSampleEn().replace("<p>", "").replace("</p>", "").replace("&nbsp;", " ")));

        tvSampleVi.setText(exerciseModel.getSampleVi());

        tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));

    }

    private void addEvents() {

        // Each listener captures its own answer text and text view in final locals, so a tap
        // reports the option that was tapped and not the last value of the loop.
        for (int i = 0; i < listTvAnswer.length; i++) {
            final String textAnswer = exerciseModel.getAnswerContent()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Grading is left entirely to the parent. It receives the chosen text and
                    // view, every answer view and frame, the question and answer panels, and the
                    // avatar with its image number.
                    exerciseFragment.checkChoiceAnswer(
                            exerciseModel,
                            textAnswer,
                            tvAnswer,
                            listTvAnswer,
                            listRlAnswer,
                            rlQuestion,
                            rlAnswer,
                            imgUser,
                            imageRandom
                    );

                }
            });

            // The press effect is set up on the same text view and frame pair, using the same 58dp
            // row height used when the rows were built.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer and stores it in mPlayer before playSound
                // receives it with the sound URL and the icon.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

    }
}
