/*
 * Shows one timed written-answer exercise. It reads an ExerciseModel from the fragment arguments,
 * fills the question texts and a randomly chosen animated figure, and lets the user type an answer
 * and play the sentence audio. A countdown stored in the static TestingActivity.clockTimer writes
 * the remaining seconds into the activity's tvTime view. Pressing check with a non-blank answer
 * stops the countdown and hands the trimmed text, the widgets, the figure index and the seconds
 * left to the parent TestingFragment. A KeyboardHeightProvider reports keyboard height so the
 * activity header can be hidden while typing, and addControls must run before addEvents and the
 * timer because both read the fields it sets.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingFragment;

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
import com.solvolor.voca.BaseModel.Sentence.ExerciseModel;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType5 extends SentenceLearningBaseFragment implements KeyboardHeightObserver {


    /**
     * Parent fragment, cast without a check, so this fragment only works when hosted inside a
     * TestingFragment; it receives the answer for grading.
     */
    TestingFragment exerciseFragment;
    /**
     * Figure index from 1 to 8, chosen in addControls and passed along with the answer.
     */
    int imageRandom = 1;
    TextView tvQuestionTitle,tvQuestionSubTitle, tvQuestionContent;
    HelperFunction helperFunction;
    EditText edtAnswer;
    Button btnCheck;
    RelativeLayout rlCheck;
    ExerciseModel exerciseModel;
    RelativeLayout rlQuestion, rlAnswer, rlHeader;
    GifView imgUser;
    ImageView imgSound;
    MediaPlayer mPlayer;
    /**
     * These defaults are overwritten in addControls; time sizes the countdown and second is the
     * count shown and decremented on each tick.
     */
    int time = 15+1,second= 15+1,soundClock = 1, delaySecond = 1;
    private KeyboardHeightProvider keyboardHeightProvider;
    TextView tvTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_exercise_fragment_type5, container, false);
        // Requires arguments holding a parcelable under "exercise_model"; if there are no
        // arguments, getArguments() returns null and this line throws.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        addControls(view);
        addEvents();
        updateCountDownTimer();
        // Closes any provider left from an earlier view of this same fragment instance before
        // replacing it.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Starting is deferred until the view is attached and its message queue runs, so the
        // provider has a window to work against.
        view.findViewById(R.id.sentence_exercise_fragment_type5).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        helperFunction.setupUI(view.findViewById(R.id.sentence_exercise_fragment_type5), mActivity);
        return view;
    }

    private void addControls(View view) {
        // instance
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionContent = (TextView) view.findViewById(R.id.tvQuestionContent);
        tvQuestionSubTitle = (TextView) view.findViewById(R.id.tvQuestionSubTitle);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        // Both values start one above the answer time to absorb the tick that CountDownTimer fires
        // immediately on start; for example, an answer time of 15 gives time 16 and second 16.
        time = exerciseModel.getAnswerTime() + delaySecond;
        second = exerciseModel.getAnswerTime() + delaySecond;
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        // The label starts at the plain answer time, which the first tick then shows again.
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        imgSound = (ImageView) view.findViewById(R.id.imgSound);
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        // nextInt(8) yields 0 to 7, so the resource name is person_animate_1 to person_animate_8;
        // getIdentifier returns 0 when no such mipmap exists.
        imageRandom = new Random().nextInt(8) + 1;
        int image = mActivity.getResources().getIdentifier("person_animate_" +imageRandom, "mipmap",mActivity.getPackageName());
        imgUser.setGifResource(image);
        imgUser.pause();
        tvQuestionTitle.setText(exerciseModel.getQuestionTitle());
        tvQuestionContent.setText(exerciseModel.getSentenceVi());
        tvQuestionSubTitle.setText(mActivity.getResources().getString(R.string.uppercase_rule));
    }

    private void addEvents() {
        // play voice
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer and stores it in mPlayer, replacing the
                // previous reference.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundSentenceUrl(), null);
            }
        });
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restyling happens only while the question panel is visible. Each edit resets the
                // answer box to the neutral gray style, and the check button turns green only when
                // the trimmed text is non-empty, so whitespace alone leaves it gray.
                if (rlQuestion.getVisibility() == View.VISIBLE){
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
                // Blank or whitespace-only input is ignored and the countdown keeps running.
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    // Cancelling first freezes second, so the value passed on is the number of
                    // seconds left when check was pressed.
                    if(TestingActivity.clockTimer != null)
                    TestingActivity.clockTimer.cancel();
                    exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, imgUser, imageRandom, second);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having run, since keyboardHeightProvider is only created there.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is attached only between onResume and onPause, so keyboard changes while
        // the fragment is paused leave the header alone.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A reported height above 100 counts as the keyboard being open: the header is moved up by
        // 88dp and hidden, then restored once the height drops back.
        if(height > 100){
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88.0f, mActivity));
            rlHeader.setVisibility(View.GONE);
        }else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0.0f, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }

    private void updateCountDownTimer() {
        // The timer is a static field shared across the activity, so any previous countdown is
        // cancelled first to keep only one running.
        if(TestingActivity.clockTimer !=null){
            TestingActivity.clockTimer.cancel();
        }
        // Runs for the answer time plus 2 seconds in 1-second steps. With an answer time of 15,
        // the duration is 17000 ms; the immediate first tick takes second from 16 to 15, and 15
        // more ticks bring it to 0, where the timer cancels itself before the full duration ends.
        TestingActivity.clockTimer = new CountDownTimer(1000 * (time+ delaySecond), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                second--;
                if(second >= 0)
                    tvTime.setText(String.valueOf(second));
                if(second <= 0){
                    TestingActivity.clockTimer.cancel();
                }
                // last five seconds are shown in red
                if(second <=5 && second >= 0){
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));

                }
            }
            @Override
            public void onFinish() {
            }
        }.start();
    }
}
