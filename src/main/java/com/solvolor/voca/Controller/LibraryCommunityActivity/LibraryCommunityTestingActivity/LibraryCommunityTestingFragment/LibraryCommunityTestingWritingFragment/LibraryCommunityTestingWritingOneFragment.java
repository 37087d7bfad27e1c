/*
 * Runs one timed writing question: it shows a word's pronunciation and a sound button, and the
 * learner types the word and presses check, which hands the answer and the views to the parent
 * LibraryCommunityTestingFragment through checkAnswer. onCreateView reads the question from the
 * arguments, sets the countdown length and the clock-sound flag, and then binds views, fills
 * content, attaches listeners and starts the timer, in that order, because each later step uses
 * views bound in addControls. The countdown lives in a static field of
 * LibraryCommunityTestingActivity and writes to that activity's tvTime. A keyboard height observer
 * hides the activity's header while the keyboard is open.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingFragment.LibraryCommunityTestingWritingFragment;

import android.annotation.SuppressLint;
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

public class LibraryCommunityTestingWritingOneFragment extends LibraryCommunityLearningBaseFragment implements KeyboardHeightObserver {
    TestingModel testingModel;
    LibraryCommunityTestingFragment testingFragment;

    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    TextView tvPronounce;

    GifView imgSound;
    TextView tvRightWord;
    TextView tvRightWordType;
    TextView tvRightDefinition;
    TextView tvRightPronounce;
    ImageView imgRightWord;
    GifView imgRightSound;

    EditText edtAnswer;
    Button btnCheck;

    RelativeLayout rlCheck;
    RelativeLayout rlHeader;

    TextView tvTime;

    int time = 16;//time when finished testing
    /**
     * second counts down by one on every tick, while time keeps the full length; both are passed
     * to the parent's checkAnswer when the answer is checked.
     */
    int second = time;

    private KeyboardHeightProvider keyboardHeightProvider;

    MediaPlayer mPlayer;
    HelperFunction helperFunction;
    GifView imgUser;
    ViewFlipper viewFlipper;
    int imageRandom = 1;

    /**
     * Added only to the timer's total length, not to second. The countdown therefore reaches 0 and
     * cancels itself before the timer would run out.
     */
    int delaySecond = 1;
    /**
     * 1 plays the clock sounds on each tick and 0 keeps the clock silent.
     */
    int soundClock = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.testing_writing_content_one_fragment, container, false);

        // The arguments must hold a serializable "testing_data" entry, and the parent fragment
        // must be a LibraryCommunityTestingFragment, or these lines fail.
        testingModel = (TestingModel)getArguments().getSerializable("testing_data");
        testingFragment = ((LibraryCommunityTestingFragment)getParentFragment());
        helperFunction = new HelperFunction();

        // One is added because onTick decrements before it displays. With a test time of 15,
        // second starts at 16 and the first tick shows 15, the same value addControls writes into
        // tvTime.
        time = testingModel.getTestTime()+1;
        second = testingModel.getTestTime()+1;

        delaySecond = 1;
        //default is played because new stored key exists so return empty string if the sound clock parameter is removed
        String soundClockStatus = new HelperFunction().getDataString(mActivity, "sound_clock");

        // Any stored value other than "1", compared without case, turns the clock sounds off.
        if(soundClockStatus.isEmpty() || soundClockStatus.equalsIgnoreCase("1")) {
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
        tvPronounce = view.findViewById(R.id.tvPronounce);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);
        imgSound = view.findViewById(R.id.imgSound);
        imgRightWord = view.findViewById(R.id.imgRightWord);
        edtAnswer = view.findViewById(R.id.edtAnswer);
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        // rlHeader and tvTime are looked up in the activity, not in this fragment's view, so the
        // header and the clock are shared with the host screen.
        rlHeader = mActivity.findViewById(R.id.rlHeader);
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getTestTime()));
        imgUser = view.findViewById(R.id.imgUser);
        viewFlipper = view.findViewById(R.id.viewFlipper);
        imgRightSound = view.findViewById(R.id.imgRightSound);
        imgRightSound.setGifResource(R.mipmap.audio);

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);

        // post queues start() to run after onCreateView has returned, rather than starting the
        // provider during inflation.
        view.findViewById(R.id.testing_writing_content_one_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(view.findViewById(R.id.testing_writing_content_one_fragment), mActivity);

        imgSound.setGifResource(R.mipmap.audio);

        // nextInt(8)+1 yields 1 to 8, and the resource is found by name, for example
        // person_animate_3. The gif is paused so it stays still, and the same number is later
        // passed to checkAnswer.
        imageRandom = new Random().nextInt(8)+1;

        int resID = mActivity.getResources().getIdentifier("person_animate_" + imageRandom , "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        imgUser.pause();
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored, but the untrimmed text is what gets
                // passed to checkAnswer.
                if(!edtAnswer.getText().toString().trim().isEmpty()) {
                    // Stopping the shared timer first freezes second, so checkAnswer receives the
                    // seconds left at the moment of the click.
                    LibraryCommunityTestingActivity.clockTimer.cancel();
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
                // Uses the same trimmed-empty test as the check button, so the button turns green
                // exactly when a click will be accepted.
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

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click creates a new MediaPlayer and replaces the reference in mPlayer.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
            }
        });

        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void updateContent() {
        tvPronounce.setText(testingModel.getPronounce());
        tvRightWord.setText(testingModel.getWord());

        String wordType = testingModel.getWordType();
        // A non-empty type is wrapped in parentheses, so "noun" shows as "(noun)", while an empty
        // type clears the text.
        if(wordType.isEmpty()) {
            tvRightWordType.setText("");
        } else {
            tvRightWordType.setText("(" + wordType + ")");
        }

        // The answer panel shows the Vietnamese definition together with the word, its type and
        // its pronunciation.
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }

    @SuppressLint("SetTextI18n")
    private void updateCountDownTimer() {
        if(LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }

        // The timer is a single static field shared through LibraryCommunityTestingActivity, so any earlier timer
        // is cancelled first. Otherwise two countdowns would tick into the same tvTime. The length
        // covers time plus delaySecond ticks: 16 + 1 gives 17000 ms.
        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond)*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Decrementing before the check means the display never shows a negative number.
                // Once second reaches 0, the timer cancels itself, so later ticks do not run.
                second--;
                if(second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                if(second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal clock sound plays. From 5 down to 0 the end sound
                // plays and the time turns red. mActivity must be a LibraryCommunityTestingActivity for these
                // casts.
                if(second > 5){
                    if(soundClock == 1) {
                        ((LibraryCommunityTestingActivity)mActivity).playNormalClockSound();
                    }
                } else if(second >= 0) {
                    if(soundClock == 1) {
                        ((LibraryCommunityTestingActivity)mActivity).playEndClockSound();
                    }
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The provider is closed only here. onPause and onResume just detach and reattach the
        // observer, so height callbacks arrive only while the fragment is resumed.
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
        // Heights of 100 or less count as the keyboard being closed. Above that, the header is
        // moved up by 150 dp and hidden, and a later small height restores its position and
        // visibility.
        if(height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-150, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
