/*
 * Shows one timed multiple-choice vocabulary question. The word's details, image and sound come
 * from a TestingVocabularyModel in the arguments, and one tappable box is built for each answer
 * string. onCreateView reads the model and the clock-sound setting, then builds the views, fills
 * the details, wires the listeners and starts the countdown, since each step needs what the
 * earlier ones created. The countdown is the static TestingVocabularyActivity.clockTimer and
 * writes to a label in the host activity. A tap on an answer stops it and passes the choice to the
 * parent fragment's checkChoiceAnswer.
 */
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

public class TestingVocabularyGuessFragmentType4 extends NaturalLearningBaseFragment {
    TestingVocabularyFragment testingFragment;
    TestingVocabularyModel testingModel;
    TextView tvTime;
    RelativeLayout rlQuestion;
    RelativeLayout rlAnswer;
    LinearLayout lnBoxSelect;
    TextView tvRightWord;
    TextView tvRightWordType;
    ImageView imgRightWord;
    TextView tvRightDefinition;
    TextView tvRightPronounce;
    GifView imgSound;
    GifView imgUser;
    TextView tvQuoteQuestion;
    RelativeLayout[] listRlAnswer;
    TextView[] listTvAnswer;
    MediaPlayer mPlayer;

    /**
     * These are defaults only, and onCreateView overwrites time and second from the model. time
     * stays fixed as the base of the timer length, while second drops on each tick and is passed
     * on as the time left when an answer is tapped.
     */
    int imageRandom = 1;
    int time = 16;
    int second = 16;
    int delaySecond = 1;
    int soundClock = 1;

    public TestingVocabularyGuessFragmentType4() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_guess_fragment_type4, container, false);

        Bundle bundle = getArguments();
        testingModel = bundle.getParcelable("testing_model");

        // The parent must be a TestingVocabularyFragment because answer checking is delegated to
        // it; the cast throws otherwise.
        testingFragment = (TestingVocabularyFragment) getParentFragment();
        // One extra second is added to the answer time: with getAnswerTime() 15, both time and
        // second start at 16, so the first tick shows 15.
        time = testingModel.getAnswerTime() + delaySecond;
        second = testingModel.getAnswerTime() + delaySecond;
        delaySecond = 1;

        //Kiểm tra có bật tiếng đồng hồ
        HelperFunction helperFunction = new HelperFunction();
        String stringSoundClock = helperFunction.getDataString(mActivity, "sound_clock");
        // Ticking stays on when the stored value is empty or "1"; only some other non-empty value
        // turns it off.
        if (stringSoundClock != ""
                && !stringSoundClock.isEmpty()
                && !stringSoundClock.equalsIgnoreCase("1")) {
            soundClock = 0;
        }
        else soundClock = 1;

        addControls(view);
        updateContent();
        addEvents();
        updateCountDownTimer();

        return view;
    }

    private void addControls(View view) {
        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlHint);
        rlAnswer = (RelativeLayout) view.findViewById(R.id.rlAnswer);
        tvRightWord = (TextView) view.findViewById(R.id.tvRightWord);
        tvRightWordType = (TextView) view.findViewById(R.id.tvRightWordType);
        tvRightDefinition = (TextView) view.findViewById(R.id.tvRightDefinition);
        tvRightPronounce = (TextView) view.findViewById(R.id.tvRightPronounce);
        imgSound = (GifView) view.findViewById(R.id.imgSound);
        imgRightWord = (ImageView) view.findViewById(R.id.imgRightWord);
        tvQuoteQuestion = (TextView) view.findViewById(R.id.tvQuoteQuestion);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);

        listTvAnswer = new TextView[testingModel.getListAnswer().length];
        RelativeLayout[] listRlOutAnswer = new RelativeLayout[testingModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[testingModel.getListAnswer().length];
        RelativeLayout.LayoutParams params;

        // Each answer gets three nested views. The outer box is 58dp tall and sits 10dp below the
        // one above. The inner 58dp box has a gray rounded background with 1dp padding on three
        // sides and 4dp at the bottom, so the gray shows as a thicker lower edge. Inside it is a
        // 54dp white rounded TextView with the answer text. Only the inner boxes and text views
        // are kept, since checkChoiceAnswer receives them.
        for (int i = 0; i < testingModel.getListAnswer().length; i++) {
            //RelativeLayout ngoài cùng
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            params.topMargin = convertDpToPx(10);
            listRlOutAnswer[i] = new RelativeLayout(mActivity);
            listRlOutAnswer[i].setLayoutParams(params);
            lnBoxSelect.addView(listRlOutAnswer[i]);

            //RelativeLayout ngoài
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(params);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlOutAnswer[i].addView(listRlAnswer[i]);

            //TextView đáp án
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(testingModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(params);
            // getResources().getFont needs API 26 (Android O), so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        imgUser = (GifView) view.findViewById(R.id.imgUser);
        imgSound.setGifResource(R.mipmap.audio);
        // tvTime belongs to the host activity's layout, not this fragment's view. It starts at the
        // plain answer time, without the extra second.
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getAnswerTime()));
        tvQuoteQuestion.setText("?");

        //Tạo ảnh ngẫu nhiên
        Random rand = new Random();
        // nextInt(8) + 1 yields 1 to 8, picking a person_animate_N mipmap by name. The number is
        // kept in imageRandom and sent with each answer check.
        imageRandom = rand.nextInt(8) + 1;
        int animated_person_resource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(animated_person_resource);
        imgUser.pause();

        //Khởi tạo Media Player
        mPlayer = new MediaPlayer();

        //Phát âm thanh từ đầu tiên
        playSound(mPlayer, testingModel.getSoundUrl(), imgSound);
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Khởi tạo Media Player
                mPlayer = new MediaPlayer();
                // Each tap gives playSound a new MediaPlayer and replaces the mPlayer field with
                // it.
                playSound(mPlayer, testingModel.getSoundUrl(), imgSound);
            }
        });

        for (int i = 0; i < listTvAnswer.length; i++) {
            // These are copied into final locals so each listener keeps the answer text and view
            // of its own index.
            final String textAnswer = testingModel.getListAnswer()[i];
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shared clock is stopped first so it no longer changes second, which then
                    // holds the seconds left at the tap.
                    if (TestingVocabularyActivity.clockTimer != null) {
                        TestingVocabularyActivity.clockTimer.cancel();
                    }

                    testingFragment.checkChoiceAnswer(testingModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom, second);
                }
            });

            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }

    private void updateContent() {
        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        tvRightWordType.setText(wordType);
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        loadImage(mActivity, imgRightWord, testingModel.getImageUrl(), 0, 0, false, 10);
    }
    
    private void updateCountDownTimer() {
        //Hẹn giờ
        if (TestingVocabularyActivity.clockTimer != null) TestingVocabularyActivity.clockTimer.cancel();
        // A timer left over from an earlier question is cancelled first so only one countdown
        // updates tvTime. The length is time plus delaySecond seconds, for example (16 + 1) * 1000
        // = 17000 ms with a tick every 1000 ms.
        TestingVocabularyActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The display is driven by second, not by the millisecond count l. From 16 the
                // ticks show 15, 14 and so on. Above 5 each tick plays the normal clock sound;
                // from 5 down to 0 the end sound plays and the label turns red; at 0 the timer
                // cancels itself.
                second = second - 1;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if (second <= 0) {
                    TestingVocabularyActivity.clockTimer.cancel();
                }
                if (second > 5) {
                    if (soundClock == 1) ((TestingVocabularyActivity) mActivity).playNormalClockSound();
                }
                else if (second >= 0) {
                    if (soundClock == 1) ((TestingVocabularyActivity) mActivity).playEndClockSound();
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            @Override
            public void onFinish() {

            }
        };
        TestingVocabularyActivity.clockTimer.start();
    }
}
