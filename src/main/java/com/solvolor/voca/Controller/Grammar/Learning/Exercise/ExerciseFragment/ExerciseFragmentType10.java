/*
 * Shows one fill-in-the-blank writing exercise and hands the typed answer to the parent
 * ExerciseFragment for checking. The exercise comes from the fragment arguments. addControls fills
 * the title, a WebView holding the question with its Vietnamese line, the optional image, and the
 * sample and explanation texts. addEvents restyles the check button as text is typed and forwards
 * the trimmed answer to checkWriteAnswer. A KeyboardHeightProvider is created with the view,
 * receives this fragment as observer only between onResume and onPause, and is closed in
 * onDestroy; while the keyboard is open the activity's header is hidden.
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

public class ExerciseFragmentType10 extends GrammarLearningBaseFragment implements KeyboardHeightObserver {
    ExerciseModel exerciseModel;
    HelperFunction helperFunction;
    ExerciseFragment exerciseFragment;
    /**
     * Avatar index in the range 1 to 8, picked in addControls; the same number is passed to
     * checkWriteAnswer along with the answer.
     */
    int imageRandom = 1;

    TextView tvTitle, tvSampleEn, tvSampleVi, tvExplain, tvExplainText;
    Button btnCheck;

    RelativeLayout rlQuestion, rlAnswer, rlCheck, rlHeader;
    GifView imgSound;
    ImageView imgSentence;
    EditText edtAnswer;
    WebView wvContent;
    MediaPlayer mPlayer;

    GifView imgUser;

    /**
     * Created in onCreateView and used by onResume, onPause and onDestroy, so those callbacks rely
     * on onCreateView having run first.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.exercise_fragment_type10,
                container, false);

        // The arguments must hold a Parcelable ExerciseModel under "exercise_model"; addControls
        // reads it right away.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // The cast requires this fragment to be nested in an ExerciseFragment, because both the
        // check button and the result flow go through it.
        exerciseFragment = ((ExerciseFragment) getParentFragment());
        helperFunction = new HelperFunction();

        addControls(rootView);
        addEvents();

        // If the view is created again on the same instance, the earlier provider is closed before
        // it is replaced, so only one stays open.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        View rlFragment = rootView.findViewById(R.id.exercise_fragment_type10);
        // Start is posted to the view's message queue, so it runs after onCreateView returns and
        // the view has been added, not during inflation.
        rlFragment.post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(rootView.findViewById(R.id.exercise_fragment_type10), mActivity);
        return rootView;
    }

    private void addControls(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        wvContent = (WebView) view.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        imgSentence = (ImageView) view.findViewById(R.id.imgSentence);
        tvSampleEn = (TextView) view.findViewById(R.id.tvSampleEn);
        tvSampleVi = (TextView) view.findViewById(R.id.tvSampleVi);
        tvExplain = (TextView) view.findViewById(R.id.tvExplain);
        tvExplainText = (TextView) view.findViewById(R.id.tvExplainText);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);

        //Random image person
        Random r = new Random();
        // nextInt(8) yields 0 to 7, so the index is 1 to 8; for example 3 looks up the mipmap
        // named "person_animate_3".
        imageRandom = r.nextInt(8) + 1;
        int imageId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageId);
        imgUser.pause();

        // Set image sound
        imgSound.setGifResource(R.mipmap.audio);

        // set content
        tvTitle.setText(exerciseModel.getQuestionTitle());
        // Each "_" in the question becomes a 30px-wide underline blank, and "&nbsp;" becomes a
        // plain space. The Vietnamese text follows in parentheses. Both strings go into the page
        // as raw HTML.
        String strContent = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" +
                exerciseModel.getQuestionContent().replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ").replace("&nbsp;", " ")
                +   "<br/>" +
                "<span style='font-size: 15px; display: inline-block; margin-top: -10px; color: #AFAFAF; font-family: balootamma;font-style:italic;'>( "
                + exerciseModel.getQuestionContentVi() +
                ")</span>" +
                "</div>";
        // The font-face url is relative; it resolves against the asset base URL passed to
        // loadDataWithBaseURL below.
        String html_start = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head>" +
                "<html><body style='padding-left:10px; padding-right: 10px; '>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> ";
        String html_end = "</div>" +
                "</body>" +
                "</html>";
        String html = html_start + strContent + html_end;
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", html, "text/html",
                "utf-8", null);

        // An empty image URL removes the image view from the layout with GONE, so it takes no
        // space.
        if(!exerciseModel.getImageUrl().isEmpty()) {
            displayImage(imgSentence, exerciseModel.getImageUrl(), 0, 0, false);
        } else {
            imgSentence.setVisibility(View.GONE);
        }

        // Only the English sample has <p> tags and "&nbsp;" stripped before fromHtml. The
        // explanation is passed unchanged.
        String sampleEn = exerciseModel.getSampleEn().replace("<p>", "")
                .replace("</p>", "")
                .replace("&nbsp;"," ");
        tvSampleEn.setText(fromHtml(sampleEn));
        tvSampleVi.setText(exerciseModel.getSampleVi());
        tvExplain.setText(fromHtml(exerciseModel.getExerciseExplain()));
    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Question is shown
                if (rlQuestion.getVisibility() == View.VISIBLE) {
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    // The test uses trimmed text, so an answer of only spaces, such as "   ",
                    // keeps the button gray.
                    if (edtAnswer.getText().toString().trim().isEmpty()) {
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    }
                    else {
                        btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void afterTextChanged(Editable s) {
            }
        });

        // Click button check
        btnCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blank input does nothing; otherwise the trimmed text goes on, so "  went " is
                // checked as "went". The views are passed too, so the parent can restyle them and
                // switch panels.
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim()
                            , edtAnswer, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            }
        });

        imgSound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new MediaPlayer is made on every tap and stored in mPlayer before playSound
                // receives it.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the observer while paused stops keyboard callbacks from changing the header
        // while the fragment is not in front.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering again here pairs with onPause, so callbacks resume whenever the fragment
        // comes back to the front.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights above 100 count as an open keyboard. The header's top moves up by 88dp converted
        // to pixels and it is hidden. Any other value, such as 0 when the keyboard closes, sets
        // top back to 0 and shows it again.
        if (height > 100) {
            // keyboard is opened
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
        }
        else {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
