/*
 * Runs one timed writing question. It shows a sentence with a blank in a WebView, either plays the
 * word's sound or shows a text hint, and lets the learner type the missing word. onCreateView
 * reads the TestingModel from the "testing_data" argument, binds views, fills content, wires
 * listeners and then starts the countdown. That order matters because the content step sets the
 * time the timer reads. The countdown lives in the static TestingActivity.clockTimer shared with
 * the host activity, and the parent TestingFragment receives the typed answer through checkAnswer.
 * A KeyboardHeightProvider reports keyboard height so the header and message area can be hidden
 * while typing.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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

public class TestingWritingContentFiveFragment extends LearningBaseFragment implements KeyboardHeightObserver {
    RelativeLayout rlQuestion, rlAnswer, rlMsg, rlHeader, rlCheck;
    WebView wvSample;
    TextView tvHint, tvTime, tvRightSampleEn, tvRightSampleVi;
    EditText edtAnswer;
    Button btnCheck;
    TestingModel testingModel;
    /**
     * Start value of the countdown; updateContent overwrites it with the test time plus one, and
     * it is passed to checkAnswer together with second.
     */
    int time = 16;
    /**
     * Remaining count, decremented once per timer tick; it is passed to checkAnswer at click time
     * as the count still left.
     */
    int second = 16;
    /**
     * Extra second added only to the timer's total length, never to the displayed count.
     */
    int delaySecond = 1;
    HelperFunction helperFunction;
    GifView imgSound;
    MediaPlayer mPlayer;
    TestingFragment testingFragment;
    private KeyboardHeightProvider keyboardHeightProvider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_writing_content_five_fragment, container, false);

        testingModel = (TestingModel) getArguments().getSerializable("testing_data");
        testingFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // The clock values are reset at each view creation; updateContent replaces time and second
        // before the timer is built.
        time = 16;
        second = 16;
        delaySecond = 1;

        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        rlMsg = (RelativeLayout) view.findViewById(R.id.rlMsg);
        wvSample = (WebView) view.findViewById(R.id.wvSample);
        tvHint = (TextView) view.findViewById(R.id.tvHint);
        tvRightSampleEn = (TextView) view.findViewById(R.id.tvRightSampleEn);
        tvRightSampleVi = (TextView) view.findViewById(R.id.tvRightSampleVi);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        edtAnswer = (EditText) view.findViewById(R.id.edtAnswer);
        btnCheck = (Button) view.findViewById(R.id.btnCheck);
        rlCheck = (RelativeLayout) view.findViewById(R.id.rlCheck);
        wvSample.getSettings().setJavaScriptEnabled(true);
        wvSample.setHorizontalScrollBarEnabled(false);
        wvSample.setVerticalScrollBarEnabled(false);

        // The header and clock label belong to the host activity's layout, not this fragment, so
        // they are looked up through mActivity.
        rlHeader = (RelativeLayout) mActivity.findViewById(R.id.rlHeader);
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        // Placeholder shown until updateContent writes the real test time.
        tvTime.setText("15");

        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Starting the provider is deferred through post on the root view, so it runs from the
        // message queue after inflation instead of during it.
        view.findViewById(R.id.testing_writing_content_five_fragment).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        helperFunction.setupUI(view.findViewById(R.id.testing_writing_content_five_fragment), mActivity);
    }

    private void addEvents() {
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edtAnswer.getText().toString().trim().isEmpty()) {
                    // Input that is only whitespace is not sent, which matches the gray button
                    // state; the clock stops and the parent checks the answer.
                    TestingActivity.clockTimer.cancel();
                    // imgUser and viewFlipper are looked up through getView at click time, and the
                    // animation index passed here is fixed at 1.
                    testingFragment.checkAnswer(testingModel, edtAnswer.getText().toString(), edtAnswer, btnCheck, rlCheck, rlAnswer, time, second, (GifView) getView().findViewById(R.id.imgUser), 1, (ViewFlipper) getView().findViewById(R.id.viewFlipper), imgSound);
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
                // exactly when a click would be accepted; for example, "  " keeps it gray.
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
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
            }
        });
    }

    private void updateContent() {
        //word
        int testingTime = getTestTime(testingModel.getWord());
        tvTime.setText("" + (testingTime));
        time = testingTime + 1;
        second = time;
        // Wraps the sentence with its blank in a page that loads a font by a relative path; the
        // asset base URL below lets 'fonts/Linotte_Semi_Bold.ttf' resolve inside the app's assets.
        String webData = "<!DOCTYPE html><html><head>" +
                "<style type=\"text/css\">@font-face {font-family: 'linotte';" +
                "src: url('fonts/Linotte_Semi_Bold.ttf');}body { font-size: 18px!important;font-family: linotte!important;padding-left: 15px;padding-right: 15px;text-align: justify;} p{font-family: linotte!important}</style></head>" +
                "<body>" + testingModel.getSampleBlank() + "</body></html>";
        wvSample.loadDataWithBaseURL("file:///android_asset/", webData, "text/html", "utf-8", null);

        //kiểm tra nếu có hint thì hiện
        if (testingModel.getHint().isEmpty()) {
            tvHint.setVisibility(View.GONE);
            mPlayer = new MediaPlayer();
            playSound(mPlayer, testingModel.getSoundUrl(), "", imgSound, false);
        } else {
            imgSound.setVisibility(View.GONE);
            tvHint.setText(testingModel.getHint());
        }

        //sample_en
        tvRightSampleEn.setText(testingModel.getSampleEn());

        //sample_vi
        tvRightSampleVi.setText(testingModel.getSampleVi());


    }

    private void updateCountDownTimer() {
        // Cancels any clock left from an earlier question, since the timer is a single static slot
        // in TestingActivity.
        if (TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Trace with time 16: second goes 15, 14 and so on down to 0; values below zero
                // are never written to the label.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                //âm thanh đếm ngược
                if (second <= 0) {
                    // At zero the timer stops itself, so the end of the countdown is handled here
                    // in onTick and onFinish is left empty.
                    TestingActivity.clockTimer.cancel();
                }

                // Above 5 the normal clock sound plays; from 5 down to 0 the end sound plays and
                // the label turns red. For example, second 6 is a normal tick and 5 is the first
                // red one.
                if (second > 5) {
                    ((TestingActivity) mActivity).playNormalClockSound();
                } else if (second >= 0) {
                    //đã qua bắt đầu màu đỏ

                    ((TestingActivity) mActivity).playEndClockSound();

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
        // The provider is released only when the fragment is destroyed; onPause and onResume just
        // detach and reattach this observer.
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
            // A keyboard taller than 100 counts as open: the header is moved up 250 dp and hidden
            // along with the message area to leave room for the input. A smaller height restores
            // both.
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-250, mActivity));
            rlHeader.setVisibility(View.GONE);
            rlMsg.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
            rlMsg.setVisibility(View.VISIBLE);
        }
    }
}
