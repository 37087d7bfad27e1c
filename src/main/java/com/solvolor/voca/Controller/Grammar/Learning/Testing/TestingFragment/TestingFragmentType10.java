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

public class TestingFragmentType10 extends GrammarLearningBaseFragment implements KeyboardHeightObserver {

    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;

    /// Khai báo các control
    TextView tvTitle, tvTime;
    WebView wvContent;
    Button btnCheck;
    EditText edtAnswer;
    RelativeLayout rlQuestion, rlCheck, rlHeader;
    GifView imgUser;
    HelperFunction helperFunction;
    int imageRandom = 1;
    int time, second, soundClock;   ///Biến đếm giờ
    int delaySecond;
    private KeyboardHeightProvider keyboardHeightProvider;

    public TestingFragmentType10() {
        time = 16; second = 16;
        soundClock = 1; delaySecond = 1;
        imageRandom = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Khởi tạo view gốc để dùng cho findViewById
        View view = inflater.inflate(R.layout.grammar_testing_fragment_type10, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment)getParentFragment();

        //-- Khởi tạo 1 số biến & part dùng cho thời gian
        helperFunction = new HelperFunction();
        // One extra second because the first onTick comes right away and decrements before
        // showing. An answer time of 15 gives second = 16, so the first shown value is 15,
        // matching the text put on tvTime.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;

        // Lấy giá trị lưu của option âm thanh đồng hồ
        String soundClockString = helperFunction.getDataString(mActivity,"sound_clock");
        // Sound stays on when the option was never saved (empty) or is "1". Any other stored value
        // turns it off.
        if(soundClockString == "" || soundClockString.isEmpty() || soundClockString.equalsIgnoreCase("1"))
            soundClock = 1;
        else
            soundClock = 0;

        // add các control lên khung hình và sự kiện cho control
        addControls(view);
        // addEvents uses the views found in addControls, so it must run after it.
        addEvents();

        /// ----- Part dùng để tạo đồng hồ đếm giờ -------
        updateCountDownTimer();

        //-- Part dùng để tự động ẩn Header khi mở bàn phím
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
        }
        keyboardHeightProvider = new KeyboardHeightProvider(mActivity);
        // Posted so the provider starts once the root view is attached to the window.
        view.findViewById(R.id.grammar_testing_fragment_type10).post(new Runnable() {
            public void run() {
                keyboardHeightProvider.start();
            }
        });

        //-- Thiết lập xử lý UI cho view gốc
        helperFunction.setupUI(view.findViewById(R.id.grammar_testing_fragment_type10), mActivity);

        /// ---- Return lại view đã gán xong dữ liệu và sự kiện
        return view;
    }

    /*----------------------------------------------------*/
    // Hàm khởi tạo các control cho view
    private void addControls(View view) {
        //! Cast các control tương ứng vào file Java để xử lý sự kiện
        tvTitle = view.findViewById(R.id.tvTitle);
        imgUser = view.findViewById(R.id.imgUser);
        wvContent = view.findViewById(R.id.wvContent);
        // set background WebView trong suốt
        wvContent.setBackgroundColor(Color.TRANSPARENT);
        rlQuestion = view.findViewById(R.id.rlQuestion);
        btnCheck = view.findViewById(R.id.btnCheck);
        rlCheck = view.findViewById(R.id.rlCheck);
        edtAnswer = view.findViewById(R.id.edtAnswer);

        //! ---- Khởi tạo các thành phần dùng xử lý thời gian
        rlHeader = mActivity.findViewById(R.id.rlHeader);
        // rlHeader and tvTime belong to the activity layout, not this fragment's view, so they are
        // looked up on mActivity.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        Random image = new Random();
        // Picks 1 to 8, selecting person_animate_1 to person_animate_8. The same number is passed
        // to the answer check.
        imageRandom = image.nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();

        //! Hiển thị tiêu đề ở mỗi câu hỏi
        tvTitle.setText(exerciseModel.getQuestionTitle());

        //! Đưa nội dung câu hỏi vào Webview hiển thị
        String questionContentHtml = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent()
                .replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ")
                .replace("&nbsp;", " ");
        //-- Thêm nghĩa tiếng Việt của câu vào dưới Câu tiếng Anh
        questionContentHtml += "<br/><span style='font-size: 15px; display: inline-block; margin-top: -10px; color: #AFAFAF; font-family: balootamma;font-style:italic;'>( " + exerciseModel.getQuestionContentVi() + ")</span>";
        questionContentHtml += "</div>";
        String stylecss="<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head>";
        String wvHtml = stylecss + "<html><body style='padding-left:10px; padding-right: 10px; '><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + questionContentHtml + "</div></body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative path fonts/balootamma_regular.ttf in the style load
        // from the app's assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", wvHtml, "text/html", "utf-8", null);
    }

    /*----------------------------------------------------*/
    // Hàm thêm sự kiện
    private void addEvents() {
        edtAnswer.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only while the question is shown. Any edit resets the field to the gray style,
                // and the check button turns green only when the trimmed text is not empty.
                if(rlQuestion.getVisibility() == View.VISIBLE) {
                    edtAnswer.setBackgroundResource(R.drawable.border_gray_bg_radius_10);
                    edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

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
        });

        // Sự kiện khi bấm nút check trong câu trả lời
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input is ignored, and the countdown keeps running.
                if(edtAnswer.getText().toString().trim().isEmpty()) return;

                /// Hủy thời gian đếm ngược
                TestingActivity.clockTimer.cancel();

                // The trimmed answer goes on together with the seconds left at the moment of
                // checking and the picked character number.
                exerciseFragment.checkWriteAnswer(exerciseModel, edtAnswer.getText().toString().trim(),
                        edtAnswer, btnCheck, rlCheck, rlQuestion, null, imgUser, imageRandom, second);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed only here. The observer is attached in onResume and cleared in onPause, so height
        // callbacks reach this fragment only while it is resumed.
        keyboardHeightProvider.close();
    }
    @Override
    public void onPause() {
        super.onPause();
        // clear the observer
        keyboardHeightProvider.setKeyboardHeightObserver(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        // set the observer
        keyboardHeightProvider.setKeyboardHeightObserver(this);
    }
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Keyboard heights over 100 px count as open. The activity header is moved up 88 dp and
        // hidden, and it is restored when the keyboard closes.
        if(height > 100) {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(-88, mActivity));
            rlHeader.setVisibility(View.GONE);
        } else {
            rlHeader.setTop((int)HelperFunction.convertDpToPixel(0, mActivity));
            rlHeader.setVisibility(View.VISIBLE);
        }
    }

    /*----------------------------------------------------*/
    // Hàm khởi tạo và thực hiện đồng hồ đếm giờ
    private void updateCountDownTimer() {
        if(TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();
        // The countdown lives in a static field on TestingActivity, so the previous question's
        // timer is cancelled first. Otherwise two timers would tick the same clock. The timer runs
        // (time + delaySecond) seconds: with an answer time of 15, time is 16 and it lasts 17000
        // ms.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                // Counts down once per tick. At 0 the timer is cancelled and onFinish does
                // nothing, so running out of time here only stops the clock.
                second--;
                //!! thực hiện hiển thị text
                if(second >= 0) tvTime.setText(String.valueOf(second));
                //!! xử lý sự kiện khi kết thúc hàm đồng hồ đếm giờ
                if(second <= 0) TestingActivity.clockTimer.cancel();
                //!! Phát âm thanh đồng hồ đếm giờ
                if(second > 5) {
                    // Above 5 seconds the normal tick sound plays, only when the sound option is
                    // on.
                    if(soundClock == 1)
                        ((TestingActivity)mActivity).playNormalClockSound();
                } else {
                    // A negative count plays no sound and leaves the color. From 5 down to 0 the
                    // end sound plays and the time turns red.
                    if(second < 0) return;
                    //-- Thêm âm thanh khi số giờ dưới 5 và hoàn tất đếm giờ
                    if(soundClock == 1)
                        ((TestingActivity)mActivity).playEndClockSound();
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }
            public void onFinish() { }
        }.start();
    }
}
