/*
 * Builds one write-in exercise: the same question, image and sample views as the multiple-choice
 * screen, but the learner types into edtAnswer and taps btnCheck, which sends the trimmed text to
 * the parent ExerciseFragment's checkWriteAnswer together with the input, button and panels. While
 * rlQuestion is visible, a text watcher styles the input and check button gray when blank and
 * green otherwise. A KeyboardHeightProvider, created in onCreateView and started after layout,
 * reports keyboard height to this fragment between onResume and onPause, and the fragment hides
 * the activity's header while that height exceeds 100. The provider is closed in onDestroy.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class ExerciseFragmentType8 extends GrammarLearningBaseFragment implements KeyboardHeightObserver {

    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;

    RelativeLayout rlQuestion, rlAnswer;
    GifView imgUser, imgSound;
    TextView tvTitle, tvSampleEn, tvSampleVi, tvExplain, tvExplainText;
    WebView wvContent;
    ImageView imgSentence;

    Button btnCheck;
    EditText edtAnswer;
    RelativeLayout rlCheck, rlHeader;
    HelperFunction helperFunction;

    int imageRandom = 1;
    /**
     * Created in onCreateView; onPause, onResume and onDestroy use it without a null check, so it
     * must exist before them.
     */
    private KeyboardHeightProvider keyboardHeightProvider;


    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exercise_fragment_type8, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ExerciseFragment) getParentFragment();
        helperFunction = new HelperFunction();

        addControls(view);
        addEvents();

        // Add event keyboard open close
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);

        View parentView = view.findViewById(R.id.exercise_fragment_type8);
        // post defers start to a later main-thread turn, after the view has been attached, instead
        // of running it during inflation.
        parentView.post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(view.findViewById(R.id.exercise_fragment_type8), this.mActivity);

        return view;
    }

    private void addControls(View view) {
        this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        this.imgUser = (GifView) view.findViewById(R.id.imgUser);

        this.wvContent = (WebView) view.findViewById(R.id.wvContent);
        this.wvContent.setBackgroundColor(Color.TRANSPARENT);

        this.imgSound = (GifView) view.findViewById(R.id.imgSound);

        this.rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        this.rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        this.imgSentence = (ImageView) view.findViewById(R.id.imgSentence);

        this.tvSampleEn = (TextView) view.findViewById(R.id.tvSampleEn);
        this.tvSampleVi = (TextView) view.findViewById(R.id.tvSampleVi);

        this.tvExplain = (TextView) view.findViewById(R.id.tvExplain);
        this.tvExplainText = (TextView) view.findViewById(R.id.tvExplainText);

        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        this.rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);

        // Found in the activity's layout, not this fragment's; if the activity lacks rlHeader the
        // field is null and onKeyboardHeightChanged fails.
        this.rlHeader = (RelativeLayout) this.mActivity.findViewById(R.id.rlHeader);

        // Yields 1 to 8, picking the mipmap "person_animate_N" the same way as the multiple-choice
        // screen.
        imageRandom = new Random().nextInt(8) + 1;

        int userImage = this.mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", this.mActivity.getPackageName());
        imgUser.setGifResource(userImage);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        this.tvTitle.setText(exerciseModel.getQuestionTitle());
        String content = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent()
                .replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ")
                .replace("&nbsp;", " ") +
                "<br/><span style='font-size: 15px; display: inline-block; margin-top: -10px; color: #AFAFAF; font-family: balootamma;font-style:italic;'>( " + exerciseModel.getQuestionContentVi() + ")</span></div>";
        String finalScript = "<!DOCTYPE html><head><style>" +
                "@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} " +
                "</style></head><html><body style='padding-left:10px; padding-right: 10px; '>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + content + "</div></body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", finalScript, "text/html", "utf-8", null);

        if (!exerciseModel.getImageUrl().isEmpty())
            displayImage(this.imgSentence, exerciseModel.getImageUrl(), 0, 0, false);
        else
            this.imgSentence.setVisibility(View.GONE);

        this.tvSampleEn.setText(fromHtml(exerciseModel.getSampleEn().replace("<p>", "").replace("</p>", "").replace("&nbsp;", " ")));
        this.tvSampleVi.setText(exerciseModel.getSampleVi());
        this.tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Styles change only while rlQuestion is visible; once it is hidden, typing leaves
                // the current colors in place.
                if (rlQuestion.getVisibility() == View.VISIBLE) {
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

                    // Whitespace-only input counts as blank: "   " trims to "" and keeps the gray,
                    // inactive look.
                    if (edtAnswer.getText().toString().trim().isEmpty()) {
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    } else {
                        btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same trim rule applies here, so blank input does nothing and " went " is
                // sent as "went".
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            }
        });

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause has already run by now, so the observer is detached before the provider is
        // closed.
        this.keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching while paused stops height callbacks from reaching a fragment that is not in
        // front; onResume attaches it again.
        this.keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights above 100 count as an open keyboard: the header is moved up by 88dp converted to
        // pixels and hidden. A reported height of 0, for example, restores it at top 0 and makes
        // it visible.
        if (height > 100) {
            this.rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88, this.mActivity));
            this.rlHeader.setVisibility(View.GONE);
        } else {
            this.rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, this.mActivity));
            this.rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
