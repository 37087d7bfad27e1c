/*
 * Runs one timed writing question in which the word's audio plays and the learner types an answer.
 * It also fills views with the word, its type, its definition, its pronunciation and its image.
 * onCreateView reads the TestingModel from the "testing_data" argument, sets the clock length from
 * its test time and reads whether clock sounds are on. It then binds views, fills content, wires
 * listeners and starts the countdown. The countdown sits in the static TestingActivity.clockTimer
 * shared with the host activity. The typed answer goes to the parent TestingFragment through
 * checkAnswer, along with a randomly chosen character animation. A KeyboardHeightProvider hides
 * the header while the keyboard is open.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingWritingFragment;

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
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.TestingModel;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingFragment.TestingFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingWritingContentFourFragment extends LearningBaseFragment implements KeyboardHeightObserver {
    RelativeLayout rlQuestion, rlAnswer, rlHeader, rlCheck;
    TextView tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce, tvTime;
    EditText edtAnswer;
    GifView imgSound, imgUser, imgRightSound;
    ImageView imgRightWord;
    Button btnCheck;
    TestingModel testingModel;
    /**
     * imageRandom picks the character animation (1 to 8), and soundClock is 1 when clock sounds
     * play and 0 when they are muted. time and second hold the start and remaining counts, and
     * delaySecond only lengthens the timer.
     */
    int imageRandom = 1, time = 16, second = 16, delaySecond = 1, soundClock = 1;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;
    ViewFlipper viewFlipper;
    TestingFragment testingFragment;
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_writing_content_four_fragment, container, false);

        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // A test time of 15 gives time and second 16, while tvTime shows 15 until the first tick.
        time = testingModel.getTestTime() + 1;
        second = time;
        delaySecond = 1;
        // The "sound_clock" setting mutes the clock only when it holds a non-empty value other
        // than "1"; an empty value or "1" keeps the sounds on.
        String soundStatus = helperFunction.getDataString(mActivity, "sound_clock");
        if (soundStatus != "" && !soundStatus.isEmpty() && !soundStatus.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }

        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        imgRightWord = (ImageView) view.findViewById(R.id.imgRightWord);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
//linh tinh
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        // The clock label is in the host activity's layout and starts at the model's test time.
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        imgUser = (GifView) view.findViewById(R.id.imgUser);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        imgRightSound = (GifView) view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);

        // The word's audio plays once as soon as the controls are bound, before the countdown is
        // created.
        mPlayer = new MediaPlayer();
        playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Starting the provider is deferred through post on the root view, so it runs from the
        // message queue after inflation.
        view.findViewById(R.id.testing_writing_content_four_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(view.findViewById(R.id.testing_writing_content_four_fragment), mActivity);

        //animtion random
        imageRandom = new Random().nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    // Stops the shared clock, then hands the parent the typed text, the start and
                    // remaining counts, the chosen animation and the views it updates.
                    TestingActivity.clockTimer.cancel();
                    testingFragment.checkAnswer(testingModel, edtAnswer.getText().toString(), edtAnswer, btnCheck, rlCheck, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
                }
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same whitespace test as the click handler, so the button turns green
                // exactly when a click would be sent; for example, "  " stays gray.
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

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //click imgSound to repeat sound
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer for playSound; the imgRightSound handler
                // below does the same with its own icon.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
            }
        });

        //click imgRightSound to repeat sound
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });
    }

    private void updateContent() {

        //word
        tvRightWord.setText(testingModel.getWord());
        //word_type
        String wordTypeAll = testingModel.getWordType();
        // An empty word type leaves the label blank; otherwise the type is wrapped, so "noun"
        // becomes "(noun)".
        if (wordTypeAll.isEmpty()) {
            tvRightWordType.setText("");
        } else {
            wordTypeAll = "(" + wordTypeAll + ")";
            tvRightWordType.setText(wordTypeAll);
        }
        //defivnition
        tvRightDefinition.setText(testingModel.getDefinitionVi());

        //pronounce
        tvRightPronounce.setText(testingModel.getPronounce());

        //image
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);

    }

    private void updateCountDownTimer() {
        // Cancels any clock left from an earlier question, since only one static timer slot exists
        // in TestingActivity.
        if (TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();
        // Runs for time + delaySecond seconds, e.g. 16 + 1 gives 17000 ms, so the tick reaching 0
        // comes before onFinish. second starts one above the test time, so the first tick shows the
        // test time.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Trace with time 16: second goes 15, 14 and so on down to 0, and negative values
                // are never shown.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                //âm thanh đếm ngược
                if (second <= 0) {
                    // At zero the timer stops itself, so onFinish is left with nothing to do.
                    TestingActivity.clockTimer.cancel();
                }

                // The clock sounds depend on soundClock, but the red label from 5 down to 0 is
                // applied whether or not sounds are muted.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else if (second >= 0) {
                    //đã qua bắt đầu màu đỏ
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playEndClockSound();
                    }
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }

            }

            public void onFinish() {

            }

        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The provider is closed only on destroy; onPause and onResume detach and reattach the
        // observer, so height changes are not handled while the fragment is paused.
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
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        //kích thước của bàn phím = 100
        if (height > 100) {
            // A keyboard taller than 100 counts as open: the header moves up 150 dp and is hidden,
            // and a smaller height restores it. No message area is toggled in this fragment.
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-150, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
