/*
 * Runs a writing exercise: it shows the word and its pronunciation from the ExerciseModel
 * argument, plays the reference audio, and lets the user type an answer for the parent
 * ExerciseFragment to check. The Check button turns green only while the trimmed text is non-blank
 * and the question panel is visible. A KeyboardHeightProvider reports the keyboard height while
 * the fragment is resumed. The activity header is hidden while the keyboard is up.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class ExerciseFragmentType14 extends PronunciationLearningBaseFragment implements KeyboardHeightObserver {

    GifView imgSound, imgUser;
    TextView tvQuestionTitle, tvAnswerWord, tvAnswerPronounce, tvQuestionPronounce;
    ExerciseModel exerciseModel;
    ExerciseFragment exerciseFragment;
    RelativeLayout rlQuestion, rlAnswer, rlHeader;
    Button btnCheck;
    EditText edtAnswer;
    RelativeLayout rlCheck;
    int imageRandom = 1;
    MediaPlayer mPlayer;
    HelperFunction helperFunction;
    /**
     * Read from the "speaking" argument; when true, the question title keeps its layout text
     * instead of showing the model's question.
     */
    boolean isDuplicateSpeaking;
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type14, container, false);

        Bundle bundle = getArguments();
        exerciseModel = bundle.getParcelable("exercise_model");
        isDuplicateSpeaking = bundle.getBoolean("speaking", false);
        // The fragment must be nested in an ExerciseFragment, which checks the written answer.
        exerciseFragment = (ExerciseFragment) getParentFragment();
        helperFunction = new HelperFunction();

        addControls(view);
        addEvents();

        // Start the keyboard height provider once the layout is attached
        if (keyboardHeightProvider != null) {
            // A provider left over from an earlier view is closed before it is replaced, so only
            // one stays active.
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        view.findViewById(R.id.pronunciation_exercise_fragment_type14).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        // Set up touch listener for non-text box views to hide keyboard.
        helperFunction.setupUI(view.findViewById(R.id.pronunciation_exercise_fragment_type14), mActivity);

        return view;
    }

    private void addControls(View view) {
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionPronounce = (TextView) view.findViewById(R.id.tvQuestionPronounce);
        tvAnswerWord = (TextView) view.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = (TextView) view.findViewById(R.id.tvAnswerPronounce);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);

        Random rand = new Random();
        // The same 1..8 avatar pick as the speaking exercise: nextInt(8) gives 0..7, plus 1.
        imageRandom = rand.nextInt((8-1) + 1) + 1;

        int resImgId = mActivity.getResources().getIdentifier("person_animate_"+imageRandom , "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resImgId);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        if (!isDuplicateSpeaking) tvQuestionTitle.setText(exerciseModel.getQuestion());
        tvAnswerWord.setText(exerciseModel.getWord());
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");
        tvQuestionPronounce.setText("/" + exerciseModel.getPronounce() + "/");
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Styling reacts only while the question panel is shown; once rlQuestion is
                // hidden, edits change no styling.
                if (rlQuestion.getVisibility() == View.VISIBLE) {
                    // Any edit resets the input box to its neutral gray look.
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

                    // Whitespace-only text counts as empty, so "  " keeps Check gray.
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
            public void afterTextChanged(Editable s) {

            }
        });

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank input is ignored; otherwise the trimmed text goes to the parent together
                // with the input, button and panel views and the avatar number.
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(),
                            edtAnswer, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the provider that onCreateView started.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is attached only between onResume and onPause, so height callbacks reach
        // this fragment only while it is resumed.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights over 100 count as the keyboard being open. For example, 600 hides the activity
        // header and moves its top up by 88 dp, while 0 puts the top back at 0 and shows the
        // header.
        if (height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
