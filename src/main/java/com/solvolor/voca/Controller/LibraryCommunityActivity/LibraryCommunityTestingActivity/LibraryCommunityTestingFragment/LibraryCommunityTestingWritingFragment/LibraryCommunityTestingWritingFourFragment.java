/*
 * Runs one writing question that is answered by ear. The word's audio plays as soon as the views
 * are bound, and the answer panel shows the word, its type, the getDefinitionVi text, the
 * pronunciation and an image. onCreateView reads the TestingModel from the "testing_data" argument
 * and the "sound_clock" setting, then binds views, fills content, wires listeners and starts the
 * countdown held in the static LibraryCommunityTestingActivity.clockTimer, which writes into the
 * activity's tvTime. The check button stops that timer and passes the answer, the seconds left and
 * a randomly chosen person animation index to the parent
 * LibraryCommunityTestingFragment.checkAnswer. A keyboard height observer hides the activity
 * header while the keyboard is open.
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

public class LibraryCommunityTestingWritingFourFragment extends LibraryCommunityLearningBaseFragment implements KeyboardHeightObserver {

    HelperFunction helperFunction;
    TestingModel testingModel;

    /**
     * This index runs from 1 to 8 and is picked in addControls. It chooses the person_animate_
     * resource and is passed to checkAnswer.
     */
    int imageRandom = 1;
    LibraryCommunityTestingFragment testingFragment;
    /**
     * These start at 16 and are not replaced by the model's test time, so the countdown here
     * always covers 15 seconds.
     */
    int time = 5 * 3 + 1;
    int second = 5 * 3 + 1;
    int delaySecond = 1;
    /**
     * A value of 1 plays the clock tick sounds and 0 mutes them. It is set from the sound_clock
     * setting in onCreateView.
     */
    int soundClock = 1;

    MediaPlayer mPlayer;

    private KeyboardHeightProvider keyboardHeightProvider;

    ImageView imgRightWord;
    TextView tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce, tvTime;
    GifView imgSound,imgUser, imgRightSound;
    EditText edtAnswer;
    Button btnCheck;
    ViewFlipper viewFlipper;
    RelativeLayout rlQuestion,rlAnswer, rlHeader, rlCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.testing_writing_content_four_fragment, container, false);
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();
        helperFunction = new HelperFunction();

        // These are reset on each view creation because the fields live on the fragment instance
        // and would otherwise keep the last countdown values.
        time = 5 * 3 + 1;
        second = 5 * 3 + 1;
        delaySecond = 1;

        // The setting is read as a string. An empty value or "1" keeps clock sounds on, and any
        // other non-empty value turns them off.
        String str = new HelperFunction().getDataString(mActivity,"sound_clock");
        if (str != "" && !str.isEmpty() && !str.equalsIgnoreCase("1")) {
            soundClock = 0;
        }else {
            soundClock = 1;
        }

        // Order matters here. updateContent and addEvents need the views bound by addControls, and
        // the timer is built last from time and second.
        addControls(rootView);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return rootView;
    }

    private void addControls(View rootView) {

        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        rlAnswer = rootView.findViewById(R.id.rlAnswer);

        tvRightWord = rootView.findViewById(R.id.tvRightWord);
        tvRightWordType = rootView.findViewById(R.id.tvRightWordType);
        tvRightDefinition = rootView.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = rootView.findViewById(R.id.tvRightPronounce);
        imgSound = rootView.findViewById(R.id.imgSound);
        imgRightWord = rootView.findViewById(R.id.imgRightWord);

        edtAnswer = rootView.findViewById(R.id.edtAnswer);
        btnCheck = rootView.findViewById(R.id.btnCheck);
        rlCheck = rootView.findViewById(R.id.rlCheck);

        rlHeader = mActivity.findViewById(R.id.rlHeader);
        tvTime = mActivity.findViewById(R.id.tvTime);
        // The model's test time is shown at first, but the first timer tick, which fires at start,
        // overwrites it with 16 - 1 = 15.
        tvTime.setText(String.valueOf(testingModel.getTestTime()));

        imgUser = rootView.findViewById(R.id.imgUser);
        viewFlipper = rootView.findViewById(R.id.viewFlipper);
        imgRightSound = rootView.findViewById(R.id.imgRightSound);
        // The answer-panel sound icon gets the audio GIF for later replays, while the word's audio
        // starts playing right away below.
        imgRightSound.setGifResource(R.mipmap.audio);
        mPlayer = new MediaPlayer();
        playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);

        // Starting the provider is posted to the root view, so it runs once the view is attached
        // rather than inside onCreateView.
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        rootView.findViewById(R.id.testing_writing_content_four_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(rootView.findViewById(R.id.testing_writing_content_four_fragment),mActivity);

        Random r = new Random();
        // nextInt(8) returns 0 to 7, so imageRandom is 1 to 8, and the name built below runs from
        // person_animate_1 to person_animate_8. getIdentifier returns 0 when no resource has that
        // name.
        imageRandom = r.nextInt(8) + 1;

        int resID = mActivity.getResources().getIdentifier("person_animate_"+ imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        // The animation is loaded paused, and imgUser goes to checkAnswer together with
        // imageRandom.
        imgUser.pause();

    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input is ignored, but the untrimmed text is what gets
                // passed on.
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    // The timer is stopped first, so no later tick changes second or tvTime after
                    // the answer is submitted.
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                    testingFragment.checkAnswer(testingModel, edtAnswer.getText().toString(), edtAnswer, btnCheck, rlCheck, rlAnswer, time, second,
                            imgUser, imageRandom, viewFlipper, imgRightSound);
                }
            }
        });

        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // This only restyles the button: gray when the trimmed text is empty, green
                // otherwise. The click handler repeats the check on its own.
                if (edtAnswer.getText().toString().trim().isEmpty()) {
                    btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                } else {
                    btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                    btnCheck.setTextColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
                    rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new MediaPlayer, and the field keeps only the latest one.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
            }
        });

        // This replays the same sound URL from the answer panel, animating imgRightSound instead
        // of imgSound.
        imgRightSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgRightSound, false);
            }
        });
    }

    private void updateContent() {
        tvRightWord.setText(testingModel.getWord());
        String type = testingModel.getWordType();

        // An empty type leaves the type line blank instead of showing "()". A type of "noun" is
        // shown as "(noun)".
        if (type.isEmpty()) {
            tvRightWordType.setText("");
        }else {
            tvRightWordType.setText("(" + type + ")");
        }

        tvRightDefinition.setText(testingModel.getDefinitionVi());

        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImgUrl(), 0, 0, false, 0);
    }

    private void updateCountDownTimer() {
        // clockTimer is static on the activity, so a timer left from the previous question must be
        // stopped before this one replaces it.
        if (LibraryCommunityTestingActivity.clockTimer != null) {
            LibraryCommunityTestingActivity.clockTimer.cancel();
        }

        LibraryCommunityTestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Starting from 16, second goes 15, 14, ... 0 over 16 ticks. The timer cancels
                // itself at 0, before its 17-second total ends, which is why onFinish is empty.
                second -=1;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal tick sound plays, and from 5 down to 0 the end tick
                // sound plays.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playNormalClockSound();
                    }
                } else if (second >= 0) {
                    // soundClock gates only the sounds, so the red text for the last values still
                    // applies when the clock is muted.
                    if (soundClock == 1) {
                        ((LibraryCommunityTestingActivity) mActivity).playEndClockSound();
                    }
                    tvTime.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRed));
                }
            }
            public void onFinish() {
            }
        }.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the keyboard height provider started in addControls.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The observer is removed while paused and added back in onResume, so header changes
        // happen only while this fragment is resumed.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights above 100 count as the keyboard being open, and the header is then moved up by
        // 150 dp and hidden. Any smaller height puts the header back at 0 and shows it.
        if (height > 100) {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(-150,mActivity));
            rlHeader.setVisibility(View.GONE);
        }
        else {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(0,mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
