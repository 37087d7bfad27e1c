/*
 * Presents one timed writing question: the arguments supply a TestingModel under "testing_data",
 * which fills the definition prompt and the answer views, and a per-second countdown is stored in
 * the static LibraryCommunityTestingActivity.clockTimer so that a new question replaces the
 * previous clock. Pressing Check with a non-blank answer stops that clock and passes the typed
 * text, the second counters and the views to the parent LibraryCommunityTestingFragment's
 * checkAnswer. A keyboard height observer hides the host activity's header while the keyboard
 * reports a large height. onCreateView binds the views in addControls before updateContent,
 * addEvents and updateCountDownTimer use them.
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
 * Shows one writing question: the learner types the word for an English definition against a
 * countdown that is shared with the host activity through LibraryCommunityTestingActivity.clockTimer.
 */
public class LibraryCommunityTestingWritingThreeFragment extends LibraryCommunityLearningBaseFragment implements KeyboardHeightObserver {
    int imageRandom = 1;
    /**
     * Both counters start at the configured test time plus one; time stays fixed and is handed to
     * checkAnswer, while second is decremented on every tick.
     */
    int time = 16;
    int second = 16;
    /**
     * Extra seconds added to the CountDownTimer length, so the timer outlasts the visible count.
     */
    int delaySecond = 1;
    /**
     * 1 means tick sounds are played each second, 0 means silent.
     */
    int soundClock = 1;
    TestingModel testingModel;

    EditText edtAnswer;
    TextView tvTime, tvDefinitionEn, tvRightWord, tvRightWordType, tvRightPronounce, tvWordType, tvRightDefinition;
    ImageView imgRightWord;
    RelativeLayout rlHeader, rlQuestion, rlAnswer, rlCheck;
    Button btnCheck;
    GifView imgUser, imgRightSound;
    ViewFlipper viewFlipper;
    LibraryCommunityTestingFragment testingFragment;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;

    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_writing_content_three_fragment, container, false);

        testingModel =  (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment) (this.getParentFragment());

        helperFunction = new HelperFunction();

        // Example: a test time of 15 gives time = second = 16, and the timer's first tick lowers
        // second to 15, matching the 15 that addControls writes into tvTime.
        time = testingModel.getTestTime() + 1;
        second = testingModel.getTestTime() + 1;
        delaySecond = 1;

        /* Get sound clock */
        HelperFunction helperFunction = new HelperFunction();
        String soundClockStr = helperFunction.getDataString(mActivity, "sound_clock");

        // A missing or empty stored setting defaults to sound on; any stored value other than "1"
        // (case-insensitive) turns it off.
        if(soundClockStr != "" && !soundClockStr.isEmpty()) {
            if(soundClockStr.equalsIgnoreCase("1")) {
                soundClock = 1;
            } else {
                soundClock = 0;
            }
        } else {
            soundClock = 1;
        }

        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view){
        rlQuestion = view.findViewById(R.id.rlQuestion);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        tvDefinitionEn = view.findViewById(R.id.tvDefinitionEn);
        tvWordType = view.findViewById(R.id.tvWordType);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        imgRightWord = view.findViewById(R.id.imgRightWord);

        // Answer input
        edtAnswer = view.findViewById(R.id.edtAnswer);

        // Button
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);

        // rlHeader and tvTime are looked up in the host activity, not in this fragment's layout,
        // so the host must contain those ids.
        rlHeader = mActivity.findViewById(R.id.rlHeader);

        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        // UserGIF
        imgUser = view.findViewById(R.id.imgUser);

        viewFlipper = view.findViewById(R.id.viewFlipper);

        // Sound GIF
        imgRightSound = view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);

        // Keyboard observer
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // The provider is started from a Runnable posted to the root view, so it runs later on the
        // UI thread instead of inside onCreateView.
        view.findViewById(R.id.testing_writing_content_three_fragment).post(new Runnable(){
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        // Set up hide keyboard
        helperFunction.setupUI(view.findViewById(R.id.testing_writing_content_three_fragment), mActivity);

        /* User Animation */
        Random rand = new Random();
        // Picks one of eight person_animate_N mipmaps by name; the GIF is loaded but left paused.
        imageRandom = rand.nextInt(8) + 1; // between 1 and 8
        String uri = "person_animate_" + imageRandom;
        int imageResource = mActivity.getResources().getIdentifier(uri, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        imgUser.pause();
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only answer does nothing and the clock keeps running;
                // otherwise the untrimmed text is passed on.
                if(!edtAnswer.getText().toString().trim().isEmpty()) {
                    // Stop clock
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                    // Check answer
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

                // Uses the same trimmed-empty test as the Check button, so the button looks green
                // only when a press would actually submit.
                if(edtAnswer.getText().toString().trim().isEmpty()) {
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

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap creates a new MediaPlayer and hands it with the word's sound URL and
                // the sound GIF view to playSound.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });
    }

    private void updateContent() {
        // Definition
        tvDefinitionEn.setText(testingModel.getDefinitionEn());

        // Content
        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        // An empty word type clears both labels; otherwise both show it in parentheses, e.g.
        // "noun" becomes "(noun)". The word type must not be null here.
        if(wordType.isEmpty() == true){
            tvRightWordType.setText("");
            tvWordType.setText("");
        } else {
            tvRightWordType.setText("(" + wordType + ")");
            tvWordType.setText("(" + wordType + ")");
        }
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(),0, 0,false,0);
    }

    private void updateCountDownTimer() {
        // Cancelling the shared static timer first keeps a previous question's clock from also
        // ticking and updating tvTime.
        if(LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }
        // Runs for (time + delaySecond) seconds with one tick per second, e.g. 17 s for a test
        // time of 15, but the tick handler cancels it once second reaches 0, before the full
        // duration ends.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                second--;

                // Trace for a test time of 15: ticks show 15 down to 6 with the normal clock
                // sound, then 5 down to 0 with the end sound and red text; at 0 the timer cancels
                // itself.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // Cancelling here is what ends the countdown, since onFinish does nothing.
                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                // Values of 5 or below switch to the end-of-time sound; negative values play
                // nothing and leave the text unchanged.
                if (second > 5) {
                    if(soundClock == 1) {
                        ((LibraryCommunityTestingActivity)mActivity).playNormalClockSound();
                    }
                } else {
                    if (second >= 0) {
                        if(soundClock == 1) {
                            ((LibraryCommunityTestingActivity)mActivity).playEndClockSound();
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
    public void onDestroy() {
        super.onDestroy();

        // Closes the provider when the fragment is destroyed.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the observer while paused stops keyboard changes from moving the header when
        // this fragment is not in the foreground; onResume attaches it again.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A height above 100 counts as an open keyboard: the header's top is set to -150 dp and it
        // is hidden; any smaller height puts it back at 0 and shows it.
        if(height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-150, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
