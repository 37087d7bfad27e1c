/*
 * Runs one fill-in-the-blank writing question. onCreateView reads a TestingModel from the
 * "testing_data" argument, binds the views, fills the sample page and either a hint or auto-played
 * audio, wires the listeners, then starts a countdown. The countdown is held in the static
 * LibraryCommunityTestingActivity.clockTimer and writes into the activity's tvTime, so this
 * fragment cancels any earlier timer before starting its own. Pressing check with non-blank text
 * stops the timer and hands the answer, the seconds left and the answer views to the parent
 * LibraryCommunityTestingFragment.checkAnswer. A keyboard height observer hides the activity
 * header and the message bar while the soft keyboard is open.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Writing test item that shows a sample sentence with a blank, plus either a hint or auto-played
 * audio. It drives the shared countdown shown in the host LibraryCommunityTestingActivity header.
 */
public class LibraryCommunityTestingWritingFiveFragment extends LibraryCommunityLearningBaseFragment implements KeyboardHeightObserver {

    HelperFunction helperFunction;
    TestingModel testingModel;

    LibraryCommunityTestingFragment testingFragment;
    /**
     * Both counters start at 16 (5 * 3 + 1), and updateContent replaces them with the test time
     * plus one. second drops by one on each tick and is passed to checkAnswer as the time left.
     */
    int time = 5 * 3 + 1;
    int second = 5 * 3 + 1;
    /**
     * This extra second is added to the CountDownTimer length, so the total lasts longer than the
     * ticks needed to bring second down to 0.
     */
    int delaySecond = 1;

    MediaPlayer mPlayer;

    private KeyboardHeightProvider keyboardHeightProvider;

    WebView wvSample;
    TextView tvHint, tvRightSampleEn, tvRightSampleVi, tvTime;
    GifView imgSound, imgUser, imgRightSound;
    ViewFlipper viewFlipper;
    EditText edtAnswer;
    Button btnCheck;
    RelativeLayout rlQuestion,rlAnswer, rlHeader, rlCheck, rlMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.testing_writing_content_five_fragment, container, false);
        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (LibraryCommunityTestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // These are reset on each view creation because the fields live on the fragment instance,
        // so a recreated view would otherwise go on from the last value of second.
        time = 5 * 3 + 1;
        second = 5 * 3 + 1;
        delaySecond = 1;
        // Order matters here. updateContent needs the views bound by addControls, and
        // updateCountDownTimer must run after updateContent has set time, because the timer length
        // is computed from time when the timer is built.
        addControls(rootView);
        updateContent();
        addEvents();
        updateCountDownTimer();
        return rootView;
    }

    private void addControls(View rootView) {

        rlQuestion = rootView.findViewById(R.id.rlQuestion);
        rlAnswer = rootView.findViewById(R.id.rlAnswer);
        rlMsg = rootView.findViewById(R.id.rlMsg);

        wvSample = rootView.findViewById(R.id.wvSample);
        tvHint = rootView.findViewById(R.id.tvHint);
        tvRightSampleEn = rootView.findViewById(R.id.tvRightSampleEn);
        tvRightSampleVi = rootView.findViewById(R.id.tvRightSampleVi);
        imgSound = rootView.findViewById(R.id.imgSound);
        imgUser = rootView.findViewById(R.id.imgUser);
        viewFlipper = rootView.findViewById(R.id.viewFlipper);
        imgRightSound = rootView.findViewById(R.id.imgRightSound);

        edtAnswer = rootView.findViewById(R.id.edtAnswer);
        btnCheck = rootView.findViewById(R.id.btnCheck);
        rlCheck = rootView.findViewById(R.id.rlCheck);

        wvSample.getSettings().setJavaScriptEnabled(false);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);

        // rlHeader and tvTime are looked up on the host activity, not in this fragment's layout.
        // The countdown writes tvTime and onKeyboardHeightChanged hides rlHeader.
        rlHeader = mActivity.findViewById(R.id.rlHeader);
        tvTime = mActivity.findViewById(R.id.tvTime);
        // This value is only shown until updateContent overwrites it with the computed test time.
        tvTime.setText("15");

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Starting the provider is posted to the root view, so it runs once the view is attached
        // rather than inside onCreateView.
        rootView.findViewById(R.id.testing_writing_content_five_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(rootView.findViewById(R.id.testing_writing_content_five_fragment),mActivity);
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
                    // The person animation index is the constant 1 here, while the other writing
                    // fragment passes a random value from 1 to 8.
                    testingFragment.checkAnswer(testingModel, edtAnswer.getText().toString(), edtAnswer, btnCheck, rlCheck, rlAnswer, time, second,
                            imgUser, 1, viewFlipper, imgRightSound);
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
                // otherwise. The click handler repeats the emptiness check on its own.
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
    }

    private void updateContent() {
        // The getTestTime result becomes the shown start value, and one more than it goes into
        // both counters. For example, a testTime of 15 gives time = second = 16. The timer then
        // runs (16 + 1) * 1000 = 17000 ms, and its first tick, which fires at start, lowers second
        // to 15, so the display stays at 15 before counting down.
        int testTime = getTestTime(testingModel.getWord());
        tvTime.setText(testTime + "");
        time = testTime + 1;
        second = testTime + 1;
        String data = "<!DOCTYPE html><html><head><style type=\"text/css\">@font-face {font-family: 'linotte';" +
                "src: url('fonts/Linotte_Semi_Bold.ttf');}body { font-size: " + 18 + "px!important" +
                ";font-family: linotte!important;padding-left: 15px;padding-right: 15px;" +
                "text-align: justify;} p{font-family: linotte!important}</style></head><body>" + testingModel.getSampleBlank() + "</body></html>";

        wvSample.loadDataWithBaseURL("file:///android_asset/",data,"text/html","utf-8",null);

        // Only one prompt is shown. With no hint, the audio icon stays and the sound plays at
        // once; with a hint, the audio icon is hidden and the hint text is shown instead.
        if (testingModel.getHint().isEmpty()) {
            tvHint.setVisibility(View.GONE);
            mPlayer = new MediaPlayer();
            playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
        }else {
            imgSound.setVisibility(View.GONE);
            tvHint.setText(testingModel.getHint());
        }

        tvRightSampleEn.setText(testingModel.getSampleEn());
        tvRightSampleVi.setText(testingModel.getSampleVi());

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
                // itself on reaching 0, about 15 seconds in and before the 17-second total ends,
                // which is why onFinish is empty.
                second -=1;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                if (second <= 0) {
                    LibraryCommunityTestingActivity.clockTimer.cancel();
                }

                // The normal clock plays above 5. The end clock and red text apply to the last
                // values, 5 down to 0. The cast requires the host to be a LibraryCommunityTestingActivity.
                if (second > 5) {
                    ((LibraryCommunityTestingActivity) mActivity).playNormalClockSound();
                } else if (second >= 0) {
                    ((LibraryCommunityTestingActivity) mActivity).playEndClockSound();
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
        // Heights above 100 count as the keyboard being open. The header is then moved up by 250
        // dp and hidden along with the message bar, and any smaller height restores both.
        if (height > 100) {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(-250,mActivity));
            rlHeader.setVisibility(View.GONE);
            rlMsg.setVisibility(View.GONE);
        }
        else {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(0,mActivity));
            rlHeader.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.VISIBLE);
        }
    }
}
