/*
 * Shows one fill-in-the-blank grammar question with a typed answer and a countdown. onCreateView
 * reads the ExerciseModel. addControls builds the question WebView and a random paused avatar GIF,
 * and addEvents wires the answer field and the check button. onCreateView then starts the shared
 * TestingActivity.clockTimer and a KeyboardHeightProvider. The check button cancels that timer and
 * passes the trimmed text, the input views and the seconds left to the parent TestingFragment's
 * checkWriteAnswer. This fragment observes keyboard height only between onResume and onPause, and
 * it hides the activity header while the keyboard is open.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingFragment;

import android.graphics.Color;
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

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightObserver;
import com.solvolor.voca.HelperFunctions.HelperClass.KeyboardHeightProvider;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType8 extends GrammarLearningBaseFragment implements KeyboardHeightObserver {

    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;

    TextView tvTitle, tvTime;
    WebView wvContent;
    RelativeLayout rlQuestion;

    GifView imgUser;
    int imageRandom = 1;
    int time = 16;
    int second = 16;
    /**
     * 1 enables the tick and end-of-time sounds and 0 silences them, depending on the sound_clock
     * preference.
     */
    int soundClock = 1;
    int delaySecond = 1;
    HelperFunction helperFunction;

    /**
     * Header taken from the activity layout; onKeyboardHeightChanged hides and restores it.
     */
    RelativeLayout rlHeader;
    /**
     * Created in onCreateView and closed in onDestroy; this fragment is its observer only while
     * resumed.
     */
    private KeyboardHeightProvider keyboardHeightProvider;
    RelativeLayout rlCheck;
    Button btnCheck;
    EditText edtAnswer;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.grammar_testing_fragment_type8, container, false);

        exerciseModel = (ExerciseModel) getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        helperFunction = new HelperFunction();
        // Set to answerTime plus one because the first tick fires immediately and decrements: with
        // answerTime 20, second starts at 21 and the display begins at 20.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;
        String sound = helperFunction.getDataString(mActivity, "sound_clock");

        // An empty stored value or 1 (in any case) turns the clock sound on; anything else turns
        // it off.
        if(sound == "" || sound.isEmpty() || sound.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        addControls(v);
        addEvents();
        updateCountDownTimer();

        // Closes a provider left by an earlier onCreateView on this instance before a new one is
        // created.
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // start is queued on the root view, so it runs from the view's message queue instead of
        // during inflation.
        v.findViewById(R.id.grammar_testing_fragment_type8).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });
        helperFunction.setupUI(v.findViewById(R.id.grammar_testing_fragment_type8), mActivity);
        return v;
    }

    private void addControls(View v) {
        tvTitle = v.findViewById(R.id.tvTitle);
        imgUser = v.findViewById(R.id.imgUser);
        wvContent = v.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        rlQuestion = v.findViewById(R.id.rlQuestion);
        btnCheck = v.findViewById(R.id.btnCheck);
        rlCheck = v.findViewById(R.id.rlCheck);
        edtAnswer = v.findViewById(R.id.edtAnswer);
        rlHeader = mActivity.findViewById(R.id.rlHeader);

        tvTime = mActivity.findViewById(R.id.tvTime);
        // Shows answerTime until the first tick rewrites it; tvTime is part of the activity
        // layout.
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        Random rand = new Random();
        // Gives 1 to 8, which selects the person_animate_ mipmap GIF that is shown.
        imageRandom = rand.nextInt(8) + 1;
        int resourceId = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resourceId);

        imgUser.pause();

        tvTitle.setText(exerciseModel.getQuestionTitle());
        // Each "_" becomes a 30px blank underline, and "&nbsp;" entities become plain spaces.
        String textContent = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent().replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ").replace("&nbsp;", " ") ;
        textContent += "<br/><span style='font-size: 15px; display: inline-block; margin-top: -10px; color: #AFAFAF; font-family: balootamma;font-style:italic;'>( " + exerciseModel.getQuestionContentVi() + ")</span></div>";
        String htmlText = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head>" +
                "<html><body style='padding-left:10px; padding-right: 10px; '>" +
                "<div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + textContent + "</div>" +
                "</body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the @font-face rule's relative font path load from the app's
        // assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", htmlText, "text/html", "utf-8", null);

    }

    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Restyles only while the question panel is visible; once rlQuestion is hidden,
                // typing no longer changes the field or the button.
                if(rlQuestion.getVisibility() == View.VISIBLE) {
                    // Every edit puts the field back to the neutral gray border and lighter text.
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

                    // Whitespace-only input counts as empty and gets a gray button and frame; any
                    // other text gets a green button with white text.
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
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        btnCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Empty or whitespace-only input is ignored, and the timer keeps running.
                if(!edtAnswer.getText().toString().trim().isEmpty()) {
                    TestingActivity.clockTimer.cancel();
                    // Sends the trimmed text, the views for the grader to restyle, and second as
                    // the time left.
                    exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, rlQuestion, null, imgUser, imageRandom, second);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the provider created in onCreateView.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches this fragment so that no height callbacks reach it while it is paused.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, which pairs with the removal in onPause.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Heights above 100 px count as an open keyboard, so the header moves up 88dp and is
        // removed from the layout; smaller heights put it back at 0 and make it visible.
        if(height > 100) {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int) HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }

    private void updateCountDownTimer() {

        // Stops a timer still running from a previous question, because clockTimer is a single
        // static shared by the testing screens.
        if(TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }

        // Lasts time + 1 seconds with one tick per second: time 21 gives 22000 ms, which leaves
        // spare time after the 21 ticks that bring second to zero.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                second --;
                if(second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                // The timer cancels itself at zero, yet the rest of that tick still runs, so zero
                // is displayed with the end sound.
                if(second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }

                // Above 5 seconds the normal clock sound plays; at 5 through 0 the end sound plays
                // and tvTime turns red.
                if(second > 5) {
                    if(soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else {
                    if(second >= 0) {
                        if(soundClock == 1) {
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
}
