/*
 * Shows one typed-answer vocabulary question. The word's audio plays as soon as the view is built,
 * the learner types into edtAnswer, and the check button sends the trimmed text to the parent
 * TestingVocabularyFragment for grading. onCreateView reads the model and the clock-sound setting,
 * then runs addControls, updateContent, addEvents and updateCountDownTimer in order. It also
 * starts a KeyboardHeightProvider after layout, which onDestroyView closes. The countdown writes
 * to the activity's tvTime and is held in the static TestingVocabularyActivity.clockTimer, which a
 * check cancels before grading so the seconds left stay fixed.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.TestingVocabularyModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingVocabularyWriteFragmentType4 extends NaturalLearningBaseFragment {

    RelativeLayout rlQuestion, rlAnswer, rlCheck, rlHeader;
    TextView tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce, tvTime, tvQuoteQuestion;
    GifView imgSound, imgUser;
    MediaPlayer mPlayer;
    ImageView imgRightWord;
    TestingVocabularyModel testingModel;
    Button btnCheck;
    EditText edtAnswer;
    HelperFunction helperFunction;
    /**
     * Started from a posted runnable in onCreateView and closed in onDestroyView; the two calls
     * must stay paired.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    TestingVocabularyFragment testingFragment;
    int imageRandom = 1;
    /**
     * onCreateView sets both to the answer time plus one, and second counts down once per tick; 1
     * in soundClock plays tick sounds and 0 silences them.
     */
    int time = 16;
    int second = 16;
    int delaySecond = 1;
    int soundClock = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_write_fragment_type4, container, false);
        testingModel = getArguments().getParcelable("testing_model");
        testingFragment = (TestingVocabularyFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // With an answer time of 20, time and second become 21. The tick fired at timer start
        // lowers second to 20, matching the value written to tvTime in addControls.
        time = testingModel.getAnswerTime() + 1;
        second = testingModel.getAnswerTime() + 1;
        delaySecond = 1;
        // This local shadows the field while the clock setting is read; the field is the one later
        // used for setupUI.
        HelperFunction helperFunction = new HelperFunction();
        String clockSetting = helperFunction.getDataString(mActivity, "sound_clock");
        // Sound stays on when the setting is empty or "1" in any letter case; any other non-empty
        // value turns it off.
        if (clockSetting != "" && !clockSetting.isEmpty() && !clockSetting.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // post runs start on the UI thread only after the root view has been attached, instead of
        // during view creation.
        view.findViewById(R.id.natural_testing_vocabulary_write_fragment_type4).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        helperFunction.setupUI(view.findViewById(R.id.natural_testing_vocabulary_write_fragment_type4), mActivity);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Releases the provider started in onCreateView before the view hierarchy is torn down.
        keyboardHeightProvider.close();
        super.onDestroyView();
    }

    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlHint);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        imgRightWord = (ImageView) view.findViewById(R.id.imgRightWord);
        tvQuoteQuestion = (TextView) view.findViewById(R.id.tvQuoteQuestion);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        // rlHeader and tvTime belong to the activity's layout, so they are looked up through
        // mActivity rather than this fragment's view.
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);

        imgUser = (GifView) view.findViewById(R.id.imgUser);
        imgSound.setGifResource(R.mipmap.audio);
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getAnswerTime()));
        tvQuoteQuestion.setText("?");
        Random rand = new Random();
        // nextInt(8) returns 0..7, so the avatar index is 1..8 and the name runs from
        // person_animate_1 to person_animate_8.
        imageRandom = rand.nextInt(8) + 1;
        String mDrawableName = "person_animate_" + imageRandom;
        int resID = mActivity.getResources().getIdentifier(mDrawableName, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        imgUser.pause();

        // The word's audio plays once automatically when the question opens; tapping the sound
        // icon replays it with a fresh MediaPlayer.
        mPlayer = new MediaPlayer();
        playSound(mPlayer, testingModel.getSoundUrl(), imgSound);
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), imgSound);
            }
        });
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits only restyle the field while rlQuestion is visible. Typing resets the
                // field to gray, and the check button turns green once the trimmed text is
                // non-blank, e.g. "  " keeps it gray.
                if (rlQuestion.getVisibility() == View.VISIBLE) {
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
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
            public void onClick(View v) {
                // A blank or whitespace-only entry does nothing and the clock keeps running.
                // Otherwise the timer is cancelled first, so second is fixed when it is passed to
                // checkWriteAnswer.
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    if (TestingVocabularyActivity.clockTimer != null) {
                        TestingVocabularyActivity.clockTimer.cancel();
                    }
                    testingFragment.checkWriteAnswer(testingModel,  edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom, second);
                }
            }
        });
    }

    private void updateContent() {
        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        tvRightWordType.setText(wordType);
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        // The picture is drawn into imgRightWord by the base-class loadImage after the text fields
        // are filled.
        loadImage(mActivity, imgRightWord, testingModel.getImageUrl(), 0, 0, false, 10);
    }

    /**
     * Any timer already held in the static TestingVocabularyActivity.clockTimer is cancelled
     * first, so only this question's clock ticks.
     */
    private void updateCountDownTimer() {
        if (TestingVocabularyActivity.clockTimer != null) {
            TestingVocabularyActivity.clockTimer.cancel();
        }
        // The timer spans (time + delaySecond) seconds, e.g. (21 + 1) * 1000 = 22000 ms with 1000
        // ms ticks. It is cancelled once second reaches 0, which leaves onFinish empty.
        TestingVocabularyActivity.clockTimer = new CountDownTimer((time+delaySecond)*1000, 1000) {
            @Override
            public void onTick(long l) {
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if (second <= 0) {
                    TestingVocabularyActivity.clockTimer.cancel();
                }
                // Above 5 seconds a tick plays the normal clock sound. From 5 down to 0 it plays
                // the end sound and turns the time red, e.g. 20..6 are normal ticks and 5..0
                // urgent ones.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((TestingVocabularyActivity) mActivity).playNormalClockSound();
                    }
                } else {
                    if (second >= 0) {
                        if (soundClock == 1) {
                            ((TestingVocabularyActivity) mActivity).playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }
}
