/*
 * Runs one timed writing question of a test: it shows a definition, word type and image, and the
 * learner types the word and presses check. onCreateView reads the serialized TestingModel and the
 * "sound_clock" setting, then binds views, fills them, wires listeners and starts the countdown,
 * in that order. The countdown lives in the static TestingActivity.clockTimer, shared with other
 * test screens, so starting one here cancels any earlier one. Checking the answer is handed to the
 * parent TestingFragment. A keyboard height observer hides the activity's header while the soft
 * keyboard is open.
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

public class TestingWritingContentTwoFragment extends LearningBaseFragment implements KeyboardHeightObserver {

    ViewFlipper viewFlipper;
    /**
     * The Keyboard height provider.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    RelativeLayout rlQuestion, rlAnswer, rlCheck, rlHeader;
    TextView tvDefinitionVi, tvTime, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce, tvWordType;
    TestingModel testingModel;
    TestingFragment testingFragment;
    ImageView imgWord, imgRightWord;
    Button btnCheck;
    EditText edtAnswer;
    GifView imgUser, imgRightSound;
    MediaPlayer mPlayer;
    int imageRandom = 1;
    /**
     * time and second both start one above the model's test time. second counts down on each tick;
     * time stays fixed and is passed to checkAnswer with the remaining second.
     */
    int time = 16, second = 16, delaySecond = 1;
    int soundClock = 1;
    HelperFunction helperFunction;
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_writing_content_two_fragment, container, false);
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;
        String soundSet = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An empty or "1" setting turns the clock sounds on; any other stored value turns them
        // off.
        if (soundSet == "" || soundSet.isEmpty() || soundSet.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }
        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return view;
    }

    private void addControls(View view) {

        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        tvDefinitionVi = view.findViewById(R.id.tvDefinitionVi);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        tvWordType = view.findViewById(R.id.tvWordType);
        imgRightWord = view.findViewById(R.id.imgRightWord);
        imgWord = view.findViewById(R.id.imgWord);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        // rlHeader and tvTime belong to the hosting activity's layout, not to this fragment's
        // view, so they are looked up through mActivity.
        rlHeader = mActivity.findViewById(R.id.rlHeader);
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        imgUser = view.findViewById(R.id.imgUser);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        imgRightSound = view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // The provider is started inside post(), which runs after the root view is attached, not
        // during inflation.
        view.findViewById(R.id.testing_writing_content_two_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(view.findViewById(R.id.testing_writing_content_two_fragment), mActivity);

        Random rand = new Random();
        // nextInt(8) returns 0 to 7, so imageRandom is 1 to 8 and picks a mipmap named
        // "person_animate_1" to "person_animate_8" by name lookup. The animation is paused until
        // checkAnswer receives imgUser and imageRandom.
        int number = rand.nextInt(8);
        imageRandom = (number + 1);
        int drawableResourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableResourceId);
        imgUser.pause();
    }

    private void addEvents() {

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers that are blank after trimming are ignored. Otherwise the shared timer is
                // stopped before the untrimmed text goes to the parent for checking.
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    TestingActivity.clockTimer.cancel();
                    testingFragment.checkAnswer(testingModel, edtAnswer.getText().toString(), edtAnswer, btnCheck, rlCheck, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
                }
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Styles the check button gray while the trimmed input is empty and green once it
                // has text, matching the condition the click handler uses.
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
            public void afterTextChanged(Editable editable) {

            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new MediaPlayer is created on every tap and stored in mPlayer before playSound
                // receives it.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });
    }

    private void updateContent() {
        tvDefinitionVi.setText(testingModel.getDefinitionVi());
        // An empty word type leaves tvWordType as the layout set it. On the answer card the word
        // type is cleared instead.
        if (!testingModel.getWordType().isEmpty()) {
            tvWordType.setText("("+testingModel.getWordType()+")");
        }
        loadImage(mActivity, imgWord, testingModel.getImgUrl(), 0, 0, false, 0);
        tvRightWord.setText(testingModel.getWord());
        if (testingModel.getWordType().isEmpty()) {
            tvRightWordType.setText("");
        } else {
            tvRightWordType.setText("("+testingModel.getWordType()+")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 10);
    }

    private void updateCountDownTimer() {
        // Cancels any countdown still running on the shared static field, so two timers never
        // update tvTime together.
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // The duration is (time + delaySecond) seconds with one-second ticks. With a test time of
        // 15: time = second = 16 and the duration is 17000 ms. The first tick lowers second to 15,
        // which matches the value tvTime was set to in addControls.
        TestingActivity.clockTimer = new CountDownTimer((time+delaySecond)*1000,1000) {
            public void onTick(long millisUntilFinished) {
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // When second reaches 0 the timer cancels itself, so onFinish never runs in that
                // case.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // Above 5 seconds the normal tick sound plays. From 5 down to 0 the end sound
                // plays and the time turns red. Both sounds play only when the sound setting is
                // on.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else {
                    if (second >= 0) {
                        if (soundClock == 1) {
                            ((TestingActivity) mActivity).playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }
            public void onFinish() {

            }
        }.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Closes the provider started in addControls once the fragment is destroyed.
        this.keyboardHeightProvider.close();
    }

    public void onPause() {
        super.onPause();
        // The observer is detached in onPause and attached again in onResume, so keyboard
        // callbacks arrive only while the fragment is resumed.
        this.keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    public void onResume() {
        super.onResume();
        this.keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A reported height over 100 counts as the keyboard being open. The header is then moved
        // up 150 dp and hidden, and it is restored at 0 dp when the keyboard closes.
        if (height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-150, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }

}
