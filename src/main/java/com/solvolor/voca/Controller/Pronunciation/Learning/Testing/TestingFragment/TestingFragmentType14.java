/*
 * Runs a typed-answer pronunciation test: the learner sees a word, its pronunciation and a sound
 * button, types an answer, and the check button passes the trimmed text to the parent
 * TestingFragment for grading. onCreateView reads the ExerciseModel and a speaking flag from the
 * arguments, binds views in addControls, wires listeners in addEvents, then starts the countdown.
 * The countdown uses the static TestingActivity.clockTimer and the activity's tvTime, which other
 * test fragments also drive. A KeyboardHeightProvider reports keyboard height to
 * onKeyboardHeightChanged, which hides the activity header while the keyboard is open; the
 * observer is attached only between onResume and onPause.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType14 extends PronunciationLearningBaseFragment implements KeyboardHeightObserver {

    TextView tvQuestionTitle;
    TextView tvQuestionPronounce;
    TextView tvAnswerWord;
    TextView tvAnswerPronounce;
    GifView imgUser;
    GifView imgSound;
    MediaPlayer mPlayer;
    Button btnCheck;
    EditText edtAnswer;
    RelativeLayout rlCheck;
    RelativeLayout rlAnswer;
    RelativeLayout rlQuestion;

    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;
    HelperFunction helperFunction;

    // Speaking
    boolean isDuplicateSpeaking;

    /**
     * Number of the person_animate_ animation picked in addControls, from 1 to 8, also passed to
     * the parent when the answer is checked.
     */
    int imageRandom = 1;

    // Clock
    TextView tvTime;
    /**
     * Replaced in addControls by answerTime + 1 before the timer is built, so the 15+1 default
     * only holds until then.
     */
    int time = 15+1;
    /**
     * Seconds left, lowered once per tick; its value at the moment of checking is passed to the
     * parent, so cancelling the clock first freezes it.
     */
    int second = time;
    int soundClock = 1;
    /**
     * Extra second added to the timer length so the tick that brings second to zero fires before
     * the timer runs out.
     */
    int delaySecond = 1;

    // Header, hidden while the keyboard is shown
    RelativeLayout rlHeader;

    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pronunciation_exercise_fragment_type14, container, false);
        // The fragment needs arguments holding an "exercise_model" parcelable; addControls
        // dereferences it right away.
        exerciseModel = getArguments().getParcelable("exercise_model");
        isDuplicateSpeaking = getArguments().getBoolean("speaking", false);
        // The parent must be a TestingFragment, or this cast throws.
        exerciseFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        addControls(rootView);
        addEvents();
        updateCountDownTimer();

        // A provider left from an earlier view is closed before a new one replaces it, so only one
        // keeps reporting.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // start is posted so it runs once the root view is attached, rather than during inflation.
        rootView.findViewById(R.id.pronunciation_exercise_fragment_type14).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(rootView.findViewById(R.id.pronunciation_exercise_fragment_type14), mActivity);
        return rootView;
    }

    private void addControls(View rootView) {
        tvQuestionTitle = rootView.findViewById(R.id.tvQuestionTitle);
        tvQuestionPronounce = rootView.findViewById(R.id.tvQuestionPronounce);
        tvAnswerWord = rootView.findViewById(R.id.tvAnswerWord);
        tvAnswerPronounce = rootView.findViewById(R.id.tvAnswerPronounce);
        imgUser = rootView.findViewById(R.id.imgUser);
        btnCheck = rootView.findViewById(R.id.btnCheck);
        rlCheck = rootView.findViewById(R.id.rlCheck);
        edtAnswer = rootView.findViewById(R.id.edtAnswer);

        // Get header layout
        rlHeader = mActivity.findViewById(R.id.rlHeader);

        // Get clock initial
        time = exerciseModel.getAnswerTime() + 1;
        // Starting one above answerTime lets the first tick lower it to answerTime, the number
        // already shown; with answerTime 15 the label goes 15, 15, 14 … 0.
        second = exerciseModel.getAnswerTime() + 1;
        // tvTime and rlHeader are looked up in the activity, not in this fragment's layout.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));


        imgSound = rootView.findViewById(R.id.imgSound);
        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        rlAnswer = rootView.findViewById(R.id.rlAnswer);

        Random random = new Random();
        // nextInt(8) gives 0 to 7; the increment shifts it to 1 to 8, matching resource names
        // person_animate_1 to person_animate_8.
        imageRandom = random.nextInt(8);
        imageRandom++;
        int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableResourceId);
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        // Check if speaking exercise
        if (isDuplicateSpeaking == false) {
            // For a speaking exercise the question title is not set, so the layout's own text
            // stays.
            tvQuestionTitle.setText(exerciseModel.getQuestion());
        }
        tvAnswerWord.setText(exerciseModel.getWord());
        // Pronunciation is wrapped in slashes, so "kæt" shows as /kæt/.
        tvAnswerPronounce.setText("/" + exerciseModel.getPronounce() + "/");
        tvQuestionPronounce.setText("/" + exerciseModel.getPronounce() + "/");
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MediaPlayer is made on every tap, and playSound gets it along with the URL
                // and the GIF to animate.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Colours only change while the question panel is visible, so typing after the
                // answer is graded leaves the result colours alone.
                if (rlQuestion.getVisibility() == View.VISIBLE) {
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

                    // If text is empty
                    if (edtAnswer.getText().toString().trim().isEmpty()) {
                        // Whitespace-only text counts as empty, so the button stays gray until a
                        // visible character is typed.
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    }

                    // If there are answer text
                    else {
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

        // Check button
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If answer box empty, do nothing
                if (edtAnswer.getText().toString().trim().isEmpty()) {
                    // Same trimmed-empty test as the text watcher, so a gray button never submits.
                    return;
                }

                if (TestingActivity.clockTimer != null) {
                    TestingActivity.clockTimer.cancel();
                }
                // The trimmed text, the views to recolour and the remaining second are handed to
                // the parent, which does the grading.
                exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, rlQuestion, rlAnswer, imgUser, imageRandom, second);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Make sure you close the KeyboardHeightProvider in onDestroy() to avoid any leaks.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clear the KeyboardHeightObserver in onPause() so this fragment is not leaked.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register the KeyboardHeightObserver again in onResume().
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    /**
     * A height above 100 counts as an open keyboard: the header is shifted up by 88 dp in pixels
     * and hidden; otherwise it is put back at 0 and shown.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // height is keyboard size
        if (height > 100) {
            // Hide the header while the keyboard is shown
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88.0F, mActivity));
            rlHeader.setVisibility(View.GONE);

        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0.0F, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }

    private void updateCountDownTimer() {
        // Only one clock may drive tvTime, so any timer left by a previous exercise is stopped
        // first.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // With answerTime 15 this runs 17 000 ms with 1 s ticks: time is 16, plus delaySecond.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;

                // Set value
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // If time is out, stop timer
                if (second <= 0) {
                    // The timer cancels itself at zero, so onFinish has nothing left to do.
                    TestingActivity.clockTimer.cancel();
                }

                // Turn the clock red for the last seconds
                if (second <= 5 && second >= 0) {
                    // The label turns red from 5 down to 0 and is not set back within this
                    // fragment.
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {

            }
        }.start();
    }
}
