/*
 * Runs one timed "write the word" test question. onCreateView reads the TestingVocabularyModel
 * from the arguments, reads the clock-sound setting, binds the views, fills them from the model,
 * wires the listeners and starts a countdown. The countdown is kept in the activity's static
 * clockTimer, so starting a new one and pressing Check both cancel whatever timer is already
 * running. Grading is handed to the parent TestingVocabularyFragment through checkWriteAnswer. The
 * call passes the trimmed input, the views the grader restyles, the avatar index and the seconds
 * still left.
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

public class TestingVocabularyWriteFragmentType7 extends NaturalLearningBaseFragment {
    //init control
    RelativeLayout rlQuestion, rlHeader, rlCheck, rlAnswer;
    TextView tvPronounce, tvRightWord, tvRightWordType, tvRightPronounce, tvRightDefinition;
    GifView imgSound, imgUser;
    ImageView imgRightWord;
    EditText edtAnswer;
    Button btnCheck;
    TestingVocabularyFragment testingFragment;
    HelperFunction helperFunction;
    TestingVocabularyModel testingModel;
    /**
     * Index of the avatar animation, picked from 1 to 8 in addControls and forwarded to the
     * grader.
     */
    int imageRandom = 1;
    TextView tvTime;
    MediaPlayer mPlayer;
    /**
     * Overwritten in onCreateView with answer time + 1. time only sets the timer length, while
     * second is lowered on each tick and is both the displayed count and the value sent to the
     * grader.
     */
    int time = 16;
    int second = 16;
    /**
     * Adds one second to the timer length, so the timer outlasts the count and the tick that
     * reaches 0 stops it.
     */
    int delaySecond = 1;
    /**
     * 1 lets each tick play a clock sound; 0 keeps the countdown silent.
     */
    int soundClock = 1;
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //map view
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_write_fragment_type7, container, false);

        //get data fragment
        testingModel = getArguments().getParcelable("testing_model");

        //get parent fragment
        testingFragment = (TestingVocabularyFragment) getParentFragment();

        //helper function
        helperFunction = new HelperFunction();

        //time
        time = testingModel.getAnswerTime() + 1;
        // Example: with an answer time of 15, time and second both start at 16.
        second = testingModel.getAnswerTime() + 1;
        delaySecond = 1;

        //sound clock
        HelperFunction helperFunction = new HelperFunction();
        String dataSoundClock = helperFunction.getDataString(mActivity, "sound_clock");
        // An empty stored value or "1" turns clock sounds on; any other value turns them off.
        if (dataSoundClock == "" || dataSoundClock.isEmpty() || dataSoundClock.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        //control
        addControls(view);

        //load data
        updateContent();

        //addEvent
        addEvents();

        //update count down timer
        updateCountDownTimer();

        //script keyboard
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Start the listening for show keyboard
        view.findViewById(R.id.natural_testing_vocabulary_write_fragment_type7).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        //setup ui in this view
        helperFunction.setupUI(view.findViewById(R.id.natural_testing_vocabulary_write_fragment_type7), mActivity);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes the keyboard listener that onCreateView started, before the view goes away.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        super.onDestroyView();
    }

    private void addControls(View view) {
        rlQuestion = view.findViewById(R.id.rlHint);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        imgSound = view.findViewById(R.id.imgSound);
        imgRightWord = view.findViewById(R.id.imgRightWord);
        tvPronounce = view.findViewById(R.id.tvPronounce);
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        // rlHeader and tvTime come from the activity layout, not this fragment's view, so they are
        // shared with other questions.
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        imgUser = view.findViewById(R.id.imgUser);

        //sound is always active
        imgSound.setGifResource(R.mipmap.audio);

        //time
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        // Shows the full answer time until the first tick replaces it.
        tvTime.setText(String.valueOf(testingModel.getAnswerTime()));

        //build person image
        imageRandom = new Random().nextInt(8) + 1;
        // Builds the resource name "person_animate_N" from the random index and looks up its
        // mipmap id.
        int imageResource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        // The avatar stays still until the grader gets the index and the view.
        imgUser.pause();
    }


    private void addEvents() {
        //on click sound
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer and passes it to playSound with the model's
                // sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), imgSound);
            }
        });

        //on input text
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restyling runs only while rlQuestion is visible; otherwise typing leaves the
                // colors unchanged. Every edit resets the input to the gray border and lighter
                // text.
                if (rlQuestion.getVisibility() == View.VISIBLE) {
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    // Whitespace-only input gives the gray Check look; any other text gives the
                    // green look.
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

        //check
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored, so no grading happens and the timer
                // keeps running.
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    //cancel clock time
                    if (TestingVocabularyActivity.clockTimer != null) {
                        // Stops the countdown so it no longer ticks, plays sounds or changes
                        // second once the answer is submitted.
                        TestingVocabularyActivity.clockTimer.cancel();
                    }

                    //check result when add write word
                    testingFragment.checkWriteAnswer(testingModel, edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom, second);
                }
            }
        });
    }

    /**
     * update content according to fragment type
     */
    private void updateContent() {
        //pron
        tvPronounce.setText(testingModel.getPronounce());

        //word
        tvRightWord.setText(testingModel.getWord());

        //word type
        String wordType = testingModel.getWordType();
        tvRightWordType.setText(wordType);

        //definition
        tvRightDefinition.setText(testingModel.getDefinitionVi());

        //pron
        tvRightPronounce.setText(testingModel.getPronounce());

        //image
        loadImage(mActivity, imgRightWord, testingModel.getImageUrl(), 0, 0, false, 10);
    }

    /**
     * update countdown timer
     */
    private void updateCountDownTimer() {
//set up time delay and other things
        if (TestingVocabularyActivity.clockTimer != null) {
            TestingVocabularyActivity.clockTimer.cancel();
        }
        // The timer lasts (time + delaySecond) seconds and ticks every second. Example: with an
        // answer time of 15, it runs 17 s and second counts from 16 down to 0.
        TestingVocabularyActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;
                // Negative values are never shown.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // At 0 the timer cancels itself, so onFinish does nothing.
                if (second <= 0) {
                    TestingVocabularyActivity.clockTimer.cancel();
                }

                // Above 5 seconds each tick plays the normal clock sound. From 5 down to 0 it
                // plays the ending sound and turns the time red.
                if (second > 5) {
                    if (soundClock == 1)
                        ((TestingVocabularyActivity) mActivity).playNormalClockSound();
                } else {
                    if (second >= 0) {
                        if (soundClock == 1)
                            ((TestingVocabularyActivity) mActivity).playEndClockSound();
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            public void onFinish() {
            }
        }.start();
    }
}
