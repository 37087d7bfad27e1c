package com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingFragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.ExerciseModel;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

public class TestingFragmentType2 extends GrammarLearningBaseFragment {

    ExerciseModel exerciseModel;
    TestingFragment exerciseFragment;

    /// Khai báo các control
    TextView tvTitle, tvTime;
    WebView wvContent;
    GifView imgUser;
    LinearLayout lnBoxSelect;
    RelativeLayout rlQuestion;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    int imageRandom = 1;
    int time, second, soundClock;   ///Biến đếm giờ
    int delaySecond;


    public TestingFragmentType2() {
        time = 16; second = 16;
        soundClock = 1; delaySecond = 1;
        imageRandom = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Khởi tạo view gốc để dùng cho findViewById
        View view = inflater.inflate(R.layout.grammar_testing_fragment_type2, container, false);
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment)getParentFragment();

        //-- Khởi tạo 1 số biến & part dùng cho thời gian
        time = exerciseModel.getAnswerTime() + 1;
        // Both are answer time + 1 because the first tick comes at once and decrements before
        // display. An answer time of 10 gives 11, the first shown value is 10, and the timer runs
        // 12000 ms.
        second = exerciseModel.getAnswerTime() + 1;
        delaySecond = 1;

        // Lấy giá trị lưu của option âm thanh đồng hồ
        String soundClockString = new HelperFunction().getDataString(mActivity,"sound_clock");
        // Sound stays on when the option is unset (empty) or "1". Any other value turns it off.
        if(soundClockString == "" || soundClockString.isEmpty() || soundClockString.equalsIgnoreCase("1"))
            soundClock = 1;
        else
            soundClock = 0;

        // add các control lên khung hình và sự kiện cho control
        addControls(view);
        // addEvents loops over listTvAnswer, which addControls builds, so this order is required.
        addEvents();

        /// ----- Part dùng để tạo đồng hồ đếm giờ -------
        updateCountDownTimer();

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
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);

        //! ---- Khởi tạo các thành phần dùng xử lý thời gian
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        //! ----- Khởi tạo danh sách đáp án trả lời & background
        listTvAnswer = new TextView[exerciseModel.getAnswerContent().length];
        RelativeLayout[] rlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getAnswerContent().length];
        // One row per answer option, and none if the list is empty. Each row nests a 58 dp outer
        // box with a 10 dp top margin, a gray rounded frame whose 4 dp bottom padding leaves a
        // gray edge, and the answer TextView.
        for(int i = 0; i < exerciseModel.getAnswerContent().length; i++) {

            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlParams.topMargin = convertDpToPx(10);
            rlAnswer[i] = new RelativeLayout(mActivity);
            rlAnswer[i].setLayoutParams(rlParams);
            lnBoxSelect.addView(rlAnswer[i]);

            RelativeLayout.LayoutParams rlAnswerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            rlAnswer[i].addView(listRlAnswer[i]);

            /// Khởi tạo textbox
            RelativeLayout.LayoutParams textboxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getAnswerContent()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(textboxParams);
            // Set font chữ cho API 26 trở lên
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);

            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This background replaces the blue color set above, so the answer face ends up white
            // and rounded.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        rlQuestion = view.findViewById(R.id.rlQuestion);

        Random image = new Random();
        // Picks 1 to 8 for person_animate_1 to person_animate_8. The number is passed to the
        // answer check.
        imageRandom = image.nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();

        //! Hiển thị tiêu đề ở mỗi câu hỏi
        tvTitle.setText(exerciseModel.getQuestionTitle());

        //! Đưa nội dung câu hỏi vào Webview hiển thị
        String questionContentHtml = "<div style='padding-top:5px;min-height: 90px; line-height: 1.3;'>" + exerciseModel.getQuestionContent()
                .replace("_", "<u style='display: inline-block; width: 30px; overflow: hidden;  height: 1px;background: #cfcfcf'></u> ")
                .replace("&nbsp;", " ") + "</div>";
        String stylecss="<!DOCTYPE html><head><style>@font-face {font-family: 'balootamma';src: url('fonts/balootamma_regular.ttf');} </style></head>";
        String wvHtml = stylecss + "<html><body style='padding-left:5px;padding-left:10px; padding-right: 10px;'><div style='font-size: 18px; color: #4c4c4c; font-family: balootamma;'> " + questionContentHtml + "</div></body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        // The asset base URL lets the relative font path in the style load from the app's assets.
        wvContent.loadDataWithBaseURL("file:///android_asset/", wvHtml, "text/html", "utf-8", null);
    }

    /*----------------------------------------------------*/
    // Hàm thêm sự kiện
    private void addEvents() {

        for (int i = 0; i < listTvAnswer.length; i++) {
            // Per-option copies for the listener. Index i follows the order of getAnswerContent().
            final String textAnswer = exerciseModel.getAnswerContent()[i];
            final TextView tvAnswer = listTvAnswer[i];


            // Sự kiện khi click vào 1 ô chữ
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                // Tapping an option stops the countdown and checks that option's text. The seconds
                // left and the picked character number go with it.
                @Override
                public void onClick(View view) {

                    //Hủy thời gian đếm ngược
                    TestingActivity.clockTimer.cancel();

                    //!! Tiến hành kiểm tra đáp án
                    exerciseFragment.checkChoiceAnswer(exerciseModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer,
                            rlQuestion, null, imgUser, imageRandom, second);
                }
            });

            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white",58);
        }
    }

    /*----------------------------------------------------*/
    // Hàm khởi tạo và thực hiện đồng hồ đếm giờ

    private void updateCountDownTimer() {

        if(TestingActivity.clockTimer != null) TestingActivity.clockTimer.cancel();
        // The countdown is a static field on TestingActivity shared across questions. The old one
        // is cancelled above so only one timer ticks the clock.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {

                // One decrement per tick. At 0 the timer is cancelled, and onFinish is empty, so
                // timing out only stops the clock here.
                second--;

                //!! thực hiện hiển thị text
                if(second >= 0) tvTime.setText(String.valueOf(second));

                //!! xử lý sự kiện khi kết thúc hàm đồng hồ đếm giờ
                if(second <= 0) TestingActivity.clockTimer.cancel();

                //!! Phát âm thanh đồng hồ đếm giờ
                if(second > 5) {
                    // Above 5 seconds the normal tick sound plays when the option is on.
                    if(soundClock == 1)
                        ((TestingActivity)mActivity).playNormalClockSound();
                } else {
                    // Negative counts skip sound and color. From 5 down to 0 the end sound plays
                    // and the time turns red.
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
