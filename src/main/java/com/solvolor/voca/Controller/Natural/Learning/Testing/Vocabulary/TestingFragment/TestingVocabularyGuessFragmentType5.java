package com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.TestingVocabularyModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.Random;

/**
 * Question screen that shows a word's type and English definition, builds one tappable box per
 * answer choice at runtime, and runs the countdown for this question.
 */
public class TestingVocabularyGuessFragmentType5 extends NaturalLearningBaseFragment
{
    TestingVocabularyModel testingModel;                                            //  Kiểu câu hỏi

    RelativeLayout rlQuestion, rlAnswer                        ;                    //  Vùng câu hỏi, trả lời khi đúng - sai
    TextView tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce;     //  Từ, nghĩa view trong vùng đúng
    TextView tvTime;                                                                //  Đồng hồ đếm thời gian
    ImageView imgRightWord;                                                         //  Ảnh trong vùng đúng

    TextView tvWordType, tvDefinitionEn;                                            //  Từ loại, nghĩa tiếng anh
    GifView imgUser;                                                                //  Gif user

    LinearLayout lnBoxSelect                    ;                                   //  Khung chứa câu trả lời
    TextView[] listTvAnswer                     ;                                   //  Danh sách từ trả lời
    RelativeLayout[] listRlAnswer                        ;                          //  Danh sách khung từ trả lời

    MediaPlayer mPlayer;                                                            //  Trình chạy nhạc
    int imageRandom = 1;                                                            //  Ảnh user random
    int time = 16, second = 16;                                                     //  Thời gian cho mỗi câu hỏi
    int delaySecond = 1;                                                            //  Thời gian delay sau mỗi câu hỏi
    int soundClock = 1;                                                             //  Âm thanh đồng hồ hẹn giờ trả lời câu đúng sai
    TestingVocabularyFragment testingFragment;                                      //  Fragment chính

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_guess_fragment_type5, container, false);

        //  * Lấy model truyền vào
        Bundle args = getArguments();
        // The arguments must carry a "testing_model" parcelable. The answer time, texts and
        // choices all come from it.
        testingModel = args.getParcelable("testing_model");
        // The parent must be a TestingVocabularyFragment, or this cast fails. Every answer click
        // reports back through it.
        testingFragment = (TestingVocabularyFragment) getParentFragment();

        //  * Cập nhật thời gian đếm theo thời gian model
        time = testingModel.getAnswerTime()+1; second = testingModel.getAnswerTime()+1;
        delaySecond = 1;

        //  * Lấy dữ liệu bật tắt âm thanh đồng hồ hẹn giờ
        String sound = new HelperFunction().getDataString(mActivity, "sound_clock");
        // An empty stored value or "1" turns the clock sound on, so it stays on until the setting
        // holds something else. Any other value turns it off.
        if(sound == "" || sound.isEmpty() || sound.equalsIgnoreCase("1"))
        {
            soundClock = 1;
        }
        else
        {
            soundClock = 0;
        }

        //  * Ánh xạ điều khiển - Hiện nội dung câu hỏi
        addControls(view);
        updateContent();

        //  * Xử lí sự kiện
        addEvents();

        updateCountDownTimer();

        return view;
    }

    //----------------------------------         * Ánh xạ điều khiển          ---------------------------------------------
    private void addControls(View view)
    {
        rlQuestion = view.findViewById(R.id.rlHint);
        rlAnswer = view.findViewById(R.id.rlAnswer);
        tvRightWord = view.findViewById(R.id.tvRightWord);
        tvRightWordType = view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = view.findViewById(R.id.tvRightPronounce);

        tvWordType = view.findViewById(R.id.tvWordType);
        tvDefinitionEn = view.findViewById(R.id.tvDefinitionEn);
        imgRightWord = view.findViewById(R.id.imgRightWord);

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);
        // All three arrays share the length of getListAnswer(), and index i in each refers to the
        // same choice; addEvents relies on that. An empty answer list builds no choices.
        listTvAnswer = new TextView[testingModel.getListAnswer().length];
        RelativeLayout[] listRlAnswerBox = new RelativeLayout[testingModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[testingModel.getListAnswer().length];

        for(int i = 0; i < testingModel.getListAnswer().length; i++)
        {
            //  Khung khoảng cách
            RelativeLayout.LayoutParams boxLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            // Each choice nests a 58dp spacer with a 10dp top gap, a gray 58dp frame with 4dp
            // bottom padding, and a 54dp white text. The 58 matches the height passed to
            // textViewPressedAnimation.
            boxLayoutParams.topMargin = convertDpToPx(10);
            listRlAnswerBox[i] = new RelativeLayout(mActivity);
            listRlAnswerBox[i].setLayoutParams(boxLayoutParams);
            lnBoxSelect.addView(listRlAnswerBox[i]);

            //  Khung từ
            RelativeLayout.LayoutParams rlAnswerItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerItemLayoutParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlAnswerBox[i].addView(listRlAnswer[i]);

            //  Từ lựa chọn
            RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(testingModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvLayoutParams);
            // Fonts from resources need API 26 (O). Older devices keep the default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This drawable replaces the blue colour set above, so the white rounded background is
            // what shows.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        imgUser = view.findViewById(R.id.imgUser);

        //  Textview đồng hồ đếm thời gian
        tvTime = mActivity.findViewById(R.id.tvTime);
        // The label starts at answerTime while second starts one higher. The first tick lowers
        // second to answerTime, so the shown number does not jump.
        tvTime.setText(String.valueOf(testingModel.getAnswerTime()));

        //  Random GIF của user
        imageRandom = (new Random().nextInt(8)) + 1;
        int imagePersonAnimateID = mActivity.getResources().getIdentifier("person_animate_"+imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imagePersonAnimateID);
        imgUser.pause();
    }

    //----------------------------------         * Xử lí sự kiện           ---------------------------------------------
    private void addEvents()
    {
        for(int i = 0; i < listTvAnswer.length; i++)
        {
            // Per-iteration finals give each listener its own answer text and view.
            final String textAnswer = testingModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    //  Dừng đếm giờ hẹn giờ
                    if(TestingVocabularyActivity.clockTimer != null) {
                        TestingVocabularyActivity.clockTimer.cancel();
                    }

                    testingFragment.checkChoiceAnswer(
                            testingModel,
                            textAnswer,
                            tvAnswer,
                            listTvAnswer,
                            listRlAnswer,
                            rlQuestion,
                            rlAnswer,
                            imgUser,
                            imageRandom,
                            second
                    );
                }
            });

            //  Bắt sự kiện người dùng thao tác lên TextView
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }

    //----------------------------------         * Cập nhật nội dung câu hỏi      ---------------------------------------------
    private void updateContent()
    {
        tvWordType.setText(testingModel.getWordType());
        tvDefinitionEn.setText(testingModel.getDefinitionEn());
        tvRightWord.setText(testingModel.getWord());

        String rightWordType = testingModel.getWordType();
        tvRightWordType.setText(rightWordType);
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());

        loadImage(mActivity, imgRightWord, testingModel.getImageUrl(), 0, 0, false, 10);
    }

    //----------------------------------         * Chạy đồng hồ đếm thời gian          ---------------------------------------------
    private void updateCountDownTimer()
    {
        // clockTimer is a static field on the activity, shared by every question fragment.
        // Cancelling the previous one first keeps a single timer ticking and playing sounds.
        if (TestingVocabularyActivity.clockTimer != null)
        {
            TestingVocabularyActivity.clockTimer.cancel();
        }
        // The run length is (answerTime+2) seconds, so answerTime 15 gives 17000 ms. Ticking stops
        // when second reaches 0 after 16 ticks, before that length runs out, and onFinish is
        // empty.
        TestingVocabularyActivity.clockTimer = new CountDownTimer((time+delaySecond) * 1000, 1000)
        {
            @Override
            public void onTick(long l)
            {
                second--;

                //  Chỉ hiện thời gian không âm
                if(second >= 0)
                {
                    tvTime.setText(String.valueOf(second));
                }

                // Reaching zero cancels the timer from inside onTick. This is what ends the ticks,
                // since onFinish does nothing.
                if(second <= 0)
                {
                    TestingVocabularyActivity.clockTimer.cancel();
                }

                // Above 5 the normal tick sound plays. From 5 down to 0 the end sound plays and
                // the label turns red, so answerTime 15 shows 15..6 normally and 5..0 in red.
                if(second > 5)
                {
                    if(soundClock == 1)
                    {
                        ((TestingVocabularyActivity)mActivity).playNormalClockSound();
                    }
                }
                else
                {
                    if(second >= 0)
                    {
                        //  Phát âm thanh đồng hồ hẹn giờ - khi gần hết giờ
                        if(soundClock == 1)
                        {
                            ((TestingVocabularyActivity)mActivity).playEndClockSound();
                        }

                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            @Override
            public void onFinish()
            {
            }
        }.start();
    }
}
