/*
 * Shows one fill-in grammar test question where the learner types the answer, with a countdown
 * clock. onCreateView reads the ExerciseModel and sets the sound flag. It builds the page in
 * addControls, wires the text field and check button in addEvents, starts the shared static
 * TestingActivity.clockTimer, and then starts a KeyboardHeightProvider. The provider reports
 * keyboard height to onKeyboardHeightChanged only between onResume and onPause, and that callback
 * hides the activity's header while the keyboard is up. Pressing check with non-blank text cancels
 * the clock and hands the trimmed text and remaining seconds to the parent TestingFragment for
 * grading.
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

public class TestingFragmentType6 extends GrammarLearningBaseFragment implements KeyboardHeightObserver {
    /**
     * Read from the "exercise_model" argument; it supplies the title, question text, its
     * getQuestionContentVi line and the time limit.
     */
    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;
    HelperFunction helperFunction;

    TextView tvTitle;
    GifView imgUser;
    WebView wvContent;
    RelativeLayout rlQuestion;
    EditText edtAnswer;
    Button btnCheck;
    RelativeLayout rlCheck;
    TextView tvTime;
    RelativeLayout rlHeader;
    /**
     * Created in onCreateView and used by the lifecycle methods below, which call it without a
     * null check.
     */
    private KeyboardHeightProvider keyboardHeightProvider;

    /**
     * Index 1 to 8 of the avatar chosen in addControls, passed to the grader.
     */
    int imageRandom = 1;
    int time = 16;
    /**
     * Counts down once per tick and is the remaining time sent along with the answer.
     */
    int second = 16;
    int soundClock = 1;
    int delaySecond = 1;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.grammar_testing_fragment_type6, container, false);

        // Get data from the fragment arguments
        Bundle bundle = getArguments();
        // The fragment must be created with an argument bundle holding "exercise_model";
        // getArguments is used without a null check.
        exerciseModel = bundle.getParcelable("exercise_model");

        // Get exercise fragment
        exerciseFragment = (TestingFragment) getParentFragment();

        helperFunction = new HelperFunction();

        // An answer time of 20 gives time and second of 21; the first tick takes second to 20, the
        // value already shown in tvTime.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;

        delaySecond = 1;

        // Check sound clock
        String soundClockTemp = helperFunction.getDataString(mActivity, "sound_clock");
        // Clock sounds are on for an empty stored value or "1", and off for anything else.
        if(soundClockTemp == "" || soundClockTemp.isEmpty() || soundClockTemp.equalsIgnoreCase("1")) {
            soundClock = 1;
        } else {
            soundClock = 0;
        }

        // Initialization the components
        addControls(rootView);

        // Setup events for the components
        addEvents();

        // Start count down timer on here
        updateCountDownTimer();

        // Set up keyboard height listener
        if (keyboardHeightProvider != null) {
            // Closes a provider left from an earlier onCreateView before a new one replaces it.
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Deferred with post so start runs once the view is attached and laid out, not during
        // inflation.
        rootView.findViewById(R.id.grammar_testing_fragment_type6).post(new Runnable() {
            @Override
            public void run() {
                keyboardHeightProvider.start();
            }
        });


        //-----------------------------------------------------------//
        // Setup automatically close keyboard if click outside of edit text
        helperFunction.setupUI(rootView.findViewById(R.id.grammar_testing_fragment_type6), mActivity);

        return rootView;
    }

    private void addControls(View rootView) {
        tvTitle = rootView.findViewById(R.id.tvTitle);
        imgUser = rootView.findViewById(R.id.imgUser);
        wvContent = rootView.findViewById(R.id.wvContent);
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        rlQuestion = rootView.findViewById(R.id.rlQuestion);

        btnCheck = rootView.findViewById(R.id.btnCheck);
        rlCheck = rootView.findViewById(R.id.rlCheck);
        edtAnswer = rootView.findViewById(R.id.edtAnswer);

        // rlHeader and tvTime are looked up in the activity's layout, so they are shared with the
        // activity rather than owned by this fragment.
        rlHeader = mActivity.findViewById(R.id.rlHeader);

        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        // Random user image
        Random randomGenerator = new Random(); // Construct a new Random number generator
        // Picks 1 to 8, naming mipmap resource person_animate_1 to person_animate_8.
        imageRandom = randomGenerator.nextInt(8) + 1;
        String imageName = "person_animate_" + imageRandom;
        int drawableResourceId = mActivity.getResources().getIdentifier(imageName, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(drawableResourceId);

        // Pause animation
        imgUser.pause();

        // Update data
        tvTitle.setText(exerciseModel.getQuestionTitle());

        // Make webview content
        String content = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent()
                .replace("_","<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ")
                .replace("&nbsp;", " ") + "<br/><span style='font-size: 15px; display: inline-block; margin-top: -10px; color: #AFAFAF; font-family: balootamma;font-style:italic;'>" + "( " + exerciseModel.getQuestionContentVi() + ")</span>" + "</div>";
        // Underscores in the question become a 30px underline and &nbsp; becomes a space; the
        // getQuestionContentVi text follows in parentheses in smaller gray italics.
        String pageHtml = "<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head><html><body style='padding-left:10px; padding-right: 10px; '><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + content + "</div></body></html>";
        wvContent.setHorizontalScrollBarEnabled(false);  // Hide the horizontal scrollbar
        wvContent.setVerticalScrollBarEnabled(false);  // Hide the vertical scrollbar
        // The asset base URL resolves the relative font path fonts/balootamma_regular.ttf.
        wvContent.loadDataWithBaseURL("file:///android_asset/", pageHtml, "text/html", "utf-8", null);

    }

    private void addEvents() {

        //---------------------------------------------------------//
        // On edit text change

        edtAnswer.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The field and button are restyled only while rlQuestion is visible; when it is
                // hidden, typing leaves the current styling alone.
                if(rlQuestion.getVisibility() == View.VISIBLE) {
                    // Update CSS
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

                    // Enable the check button only when an answer was typed
                    if(edtAnswer.getText().toString().trim().isEmpty()) {
                        // Blank or whitespace-only input shows a gray check button; any other text
                        // turns it green with a dark green base.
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

            public void afterTextChanged(Editable arg0) {}
        });


        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored, so the clock keeps running until real text is submitted.
                if(!edtAnswer.getText().toString().trim().isEmpty()) {
                    // Cancelled first so second is frozen at the value passed to checkWriteAnswer.
                    TestingActivity.clockTimer.cancel();

                    exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(), edtAnswer, btnCheck, rlCheck, rlQuestion, null, imgUser, imageRandom, second);
                }
            }
        });

    }


    //---------------------- Timer Update -------------------------//
    private void updateCountDownTimer() {
        // Release old clock time
        if(TestingActivity.clockTimer != null) {
            // Cancels the previous question's clock so only one timer updates the shared tvTime.
            TestingActivity.clockTimer.cancel();
        }

        // Start count down timer on here
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            // For an answer time of 20, ticks show 20 down to 6 with the normal tick, then 5 down
            // to 0 with the end sound and red text; the timer cancels itself at 0.
            public void onTick(long millisUntilFinished) {
                second--;
                if(second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }

                if(second <= 0) {
                    // Even after cancel, the rest of this tick runs, so 0 still gets the end sound
                    // and red color.
                    TestingActivity.clockTimer.cancel(); // Stop timer
                }


                if(second > 5) {
                    if(soundClock == 1) {
                        ((TestingActivity) mActivity).playNormalClockSound();
                    }
                } else if(second >= 0) {
                    if(soundClock == 1) {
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
        // Releases the provider started in onCreateView.
        keyboardHeightProvider.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches this fragment so keyboard changes are not delivered while it is paused.
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the observer; only from here on does onKeyboardHeightChanged receive
        // heights.
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {

        // Hide the header while the keyboard is open
        if(height > 100) {
            // Moves the header's top edge up by 88dp and hides it to free space for the field; the
            // else branch puts it back at 0 and shows it.
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(-88,mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(0,mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }
}
