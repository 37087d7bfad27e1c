/*
 * Runs one timed writing question. It reads a TestingModel from the "testing_data" argument and
 * fills both the question panel (definition, word type, image) and the answer panel (word,
 * pronunciation, image, sound). It then starts a per-second countdown kept in a static field of
 * the host activity. The check button cancels that countdown and hands the typed text, the timing
 * counters and the view references to the parent fragment's checkAnswer. While the fragment is
 * resumed, keyboard height reports hide or restore the activity header.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingWritingFragment;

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
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingFragment;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

/**
 * Writing question: shows the definition and image, the user types the word, and the parent
 * fragment judges it. A countdown shared through LibraryCommunityTestingActivity times the answer.
 */
public class LibraryCommunityTestingWritingTwoFragment extends LibraryCommunityLearningBaseFragment implements KeyboardHeightObserver {
    RelativeLayout rlQuestion, rlAnswer, rlHeader, rlCheck;
    ImageView imgWord, imgRightWord;
    TextView tvDefinitionVi, tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce, tvWordType, tvTime;
    EditText edtAnswer;
    Button btnCheck;

    TestingModel testingModel;

    GifView imgUser;
    ViewFlipper viewFlipper;

    HelperFunction helperFunction;
    LibraryCommunityTestingFragment testingFragment;

    MediaPlayer mPlayer;

    int imageRandom = 1;
    /**
     * Placeholder values only: onCreateView replaces both with the model's test time plus one.
     * time stays fixed and second counts down; both are passed to checkAnswer.
     */
    int time = 15 + 1;
    int second = 15 + 1;
    /**
     * Extra second added to the CountDownTimer's total length, beyond the counted seconds.
     */
    int delaySecond = 1;
    int soundClock = 1;

    GifView imgRightSound;
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_writing_content_two_fragment, container, false);

        // The fragment must be created with arguments holding a serializable TestingModel under
        // "testing_data".
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        // The cast requires this fragment to be nested inside a LibraryCommunityTestingFragment.
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();

        helperFunction = new HelperFunction();

        // The +1 offsets the decrement at the start of each tick. CountDownTimer calls onTick
        // right after start, so with a test time of 15 second goes 16 to 15 and the label first
        // shows 15, matching the text set in addControls.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        // This local instance shadows the field; addControls uses the field's instance.
        HelperFunction helperFunction = new HelperFunction();

        // Clock sound is on unless the stored setting is something other than "1"
        String soundClockString = helperFunction.getDataString(mActivity, "sound_clock");
        if (soundClockString == "" || soundClockString.isEmpty() || soundClockString.equalsIgnoreCase("1")) {
            soundClock = 1;
        }
        else {
            soundClock = 0;
        }

        // Order matters: addControls binds the views and the keyboard provider that updateContent,
        // addEvents and the timer use.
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
        // rlHeader and tvTime are looked up in the activity's layout, not this fragment's view, so
        // the host layout must contain them.
        rlHeader = mActivity.findViewById(R.id.rlHeader);

        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        imgUser = view.findViewById(R.id.imgUser);

        viewFlipper = view.findViewById(R.id.viewFlipper);

        imgRightSound = view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);

        // post queues the start until after the root view is attached, rather than starting it
        // during onCreateView.
        view.findViewById(R.id.testing_writing_content_two_fragment).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(view.findViewById(R.id.testing_writing_content_two_fragment), mActivity);

        Random random = new Random();
        // nextInt(8) + 1 gives 1 to 8, selecting one of the person_animate_1 to person_animate_8
        // mipmaps. The same number is passed on to checkAnswer.
        imageRandom = random.nextInt(8) + 1;
        int animRes = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(animRes);
        // The animation is loaded but held paused here.
        imgUser.pause();
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userAnswer = edtAnswer.getText().toString().trim();
                // A blank or whitespace-only answer does nothing, and the countdown keeps running.
                if (!userAnswer.isEmpty()) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();

                    // The trimmed text only gates the call; checkAnswer receives the untrimmed
                    // text, along with the remaining second count at the moment of the click.
                    testingFragment.checkAnswer(testingModel, edtAnswer.getText().toString(), edtAnswer, btnCheck, rlCheck, rlAnswer, time, second, imgUser, imageRandom, viewFlipper, imgRightSound);
                }
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Uses the same trimmed-emptiness test as the click handler, so the green style
                // appears exactly when a click would be accepted.
                String answer = edtAnswer.getText().toString().trim();

                if (answer.isEmpty()) {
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

        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a fresh MediaPlayer and passes it to the base class's
                // playSound, along with the model's sound URL.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });
    }

    private void updateContent() {
        tvDefinitionVi.setText(testingModel.getDefinitionVi());

        String wordType = testingModel.getWordType();
        // getWordType must not return null. When it is empty, tvWordType keeps whatever text the
        // layout gave it, unlike tvRightWordType below, which is cleared explicitly.
        if (!wordType.isEmpty()) {
            tvWordType.setText("(" + wordType + ")");
        }

        loadImage(mActivity, imgWord, testingModel.getImgUrl(), 0, 0, false, 0);

        tvRightWord.setText(testingModel.getWord());
        wordType = testingModel.getWordType();
        if (wordType.isEmpty()) {
            tvRightWordType.setText("");
        }
        else {
            tvRightWordType.setText("(" + wordType + ")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 10);
    }

    private void updateCountDownTimer() {
        // The timer is a static on LibraryCommunityTestingActivity, so a previous question's timer must stop
        // first; only one runs at a time.
        if (LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }

        // With a test time of 15, the duration is (16 + 1) * 1000 = 17000 ms at 1000 ms ticks.
        // second reaches 0 on the sixteenth tick, and the timer cancels itself there, so onFinish
        // has no role.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second--;

                // Keeps the label from showing negative values if a tick arrives after zero.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                // Normal tick sound above 5 seconds. From 5 down to 0, the end sound plays and the
                // label turns red. Casting requires the host to be LibraryCommunityTestingActivity.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playNormalClockSound();
                    }
                }
                else if (second >= 0) {
                    if (soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playEndClockSound();
                    }

                    // The red colour is applied on every tick from 5 down to 0.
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

        // Releases the provider started in addControls.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The observer is attached only between onResume and onPause, so keyboard changes are not
        // delivered to a paused fragment.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights above 100 are treated as the keyboard being open. In that case the header is
        // shifted up by 150 dp and hidden; otherwise it is put back at 0 and shown.
        if (height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-150,  mActivity));
            rlHeader.setVisibility(View.GONE);
        }
        else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0,  mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
