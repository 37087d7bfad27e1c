/*
 * Shows one multiple-choice vocabulary question. The word's details, picture and audio fill the
 * view, and each answer in the model becomes a tappable card built in code. A countdown ticks once
 * a second in the activity's shared header clock. onCreateView reads the model and the clock-sound
 * setting, then calls addControls, updateContent, addEvents and updateCountDownTimer in that
 * order. A tap stops the static TestingVocabularyActivity.clockTimer and hands the chosen text,
 * answer views, avatar index and seconds left to the parent TestingVocabularyFragment for grading.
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

public class TestingVocabularyGuessFragmentType7 extends NaturalLearningBaseFragment {

    RelativeLayout rlQuestion, rlAnswer;
    TextView tvRightWord, tvRightWordType, tvRightDefinition, tvRightPronounce, tvTime, tvPronounce;
    GifView imgSound, imgUser;
    MediaPlayer mPlayer;
    ImageView imgRightWord;
    TestingVocabularyModel testingModel;
    LinearLayout lnBoxSelect;
    /**
     * Parallel arrays with one entry per answer in the model, so index i of each array belongs to
     * answer i.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;

    TestingVocabularyFragment testingFragment;
    /**
     * Chooses which person_animate_N avatar is shown; addControls sets it to 1..8, and it is
     * passed to the parent when an answer is graded.
     */
    int imageRandom = 1;
    /**
     * onCreateView sets both to the answer time plus one. second drops on each tick and is the
     * remaining time reported with an answer.
     */
    int time = 16;
    int second = 16;
    int delaySecond = 1;
    /**
     * 1 plays the tick sounds; 0 keeps the clock silent.
     */
    int soundClock = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_guess_fragment_type7, container, false);
        testingModel = getArguments().getParcelable("testing_model");
        testingFragment = (TestingVocabularyFragment) getParentFragment();
        // With an answer time of 15, time and second become 16. CountDownTimer ticks once right at
        // start, which lowers second to 15, so the display begins at the full answer time.
        time = testingModel.getAnswerTime() + 1;
        second = testingModel.getAnswerTime() + 1;
        delaySecond = 1;
        HelperFunction helperFunction = new HelperFunction();
        String clockSetting = helperFunction.getDataString(mActivity, "sound_clock");
        // Sound stays on when the stored setting is empty or "1" in any letter case; any other
        // non-empty value turns it off.
        if (clockSetting != "" && !clockSetting.isEmpty() && !clockSetting.equalsIgnoreCase("1")) {
            soundClock = 0;
        } else {
            soundClock = 1;
        }
        // addEvents must run after addControls because it attaches listeners to the answer views
        // built there.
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
        tvPronounce = (TextView) view.findViewById(R.id.tvPronounce);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);

        // Each answer becomes three nested views: a 58dp row with a 10dp top margin added to
        // lnBoxSelect, a gray rounded layer with a thicker bottom padding, and a centred text view
        // on a white rounded background.
        listTvAnswer = new TextView[testingModel.getListAnswer().length];
        RelativeLayout[] listRlBorder = new RelativeLayout[testingModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[testingModel.getListAnswer().length];
        for (int i = 0; i < testingModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            param.topMargin = convertDpToPx(10);
            listRlBorder[i] = new RelativeLayout(mActivity);
            listRlBorder[i].setLayoutParams(param);
            lnBoxSelect.addView(listRlBorder[i]);

            param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(param);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlBorder[i].addView(listRlAnswer[i]);

            param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(testingModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(param);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This resource replaces the blue background colour set twice above, so the card ends
            // up with the white rounded shape.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        imgUser = (GifView) view.findViewById(R.id.imgUser);
        imgSound.setGifResource(R.mipmap.audio);
        // The timer text lives in the activity's layout, not in this fragment's, so it is looked
        // up through mActivity.
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(testingModel.getAnswerTime()));
        Random rand = new Random();
        // nextInt(8) returns 0..7, so the index is 1..8 and the looked-up name runs from
        // person_animate_1 to person_animate_8.
        imageRandom = rand.nextInt(8) + 1;
        String mDrawableName = "person_animate_" + imageRandom;
        int resID = mActivity.getResources().getIdentifier(mDrawableName, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(resID);
        imgUser.pause();
    }

    private void addEvents() {
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new MediaPlayer is created on every tap and handed, with the icon, to the
                // base-class playSound.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, testingModel.getSoundUrl(), imgSound);
            }
        });
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Per-iteration copies, so each listener grades its own answer text and text view.
            String textAnswer = testingModel.getListAnswer()[i];
            TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling the shared timer first stops further ticks and sounds, and fixes
                    // second at the value passed to checkChoiceAnswer.
                    if (TestingVocabularyActivity.clockTimer != null) {
                        TestingVocabularyActivity.clockTimer.cancel();
                    }
                    testingFragment.checkChoiceAnswer(testingModel, textAnswer, tvAnswer, listTvAnswer, listRlAnswer, rlQuestion, rlAnswer, imgUser, imageRandom, second);
                }
            });
            // Hands the text view, its card, the two colour names and the 58dp height to the
            // base-class press animation.
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }
    }

    private void updateContent() {
        tvPronounce.setText(testingModel.getPronounce());
        tvRightWord.setText(testingModel.getWord());
        String wordType = testingModel.getWordType();
        tvRightWordType.setText(wordType);
        tvRightDefinition.setText(testingModel.getDefinitionVi());
        tvRightPronounce.setText(testingModel.getPronounce());
        // The picture is drawn into imgRightWord by the base-class loadImage once the text fields
        // are filled.
        loadImage(mActivity, imgRightWord, testingModel.getImageUrl(), 0, 0, false, 10);
    }

    /**
     * Only one clock runs at a time: any timer held in the static
     * TestingVocabularyActivity.clockTimer is cancelled before a new one replaces it.
     */
    private void updateCountDownTimer() {
        if (TestingVocabularyActivity.clockTimer != null) {
            TestingVocabularyActivity.clockTimer.cancel();
        }
        // The timer spans (time + delaySecond) seconds, e.g. (16 + 1) * 1000 = 17000 ms with 1000
        // ms ticks. onTick cancels it as soon as second reaches 0, so nothing depends on onFinish.
        TestingVocabularyActivity.clockTimer = new CountDownTimer((time+delaySecond)*1000, 1000) {
            @Override
            public void onTick(long l) {
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                if (second <= 0) {
                    TestingVocabularyActivity.clockTimer.cancel();
                }
                // Above 5 seconds each tick plays the normal clock sound. From 5 down to 0 each
                // tick plays the end sound and turns the time red, e.g. 15..6 are normal ticks and
                // 5..0 urgent ones.
                if (second > 5) {
                    if (soundClock == 1) {
                        ((TestingVocabularyActivity) mActivity).playNormalClockSound();
                    }
                } else {
                    if (second >= 0) {
                        if (soundClock == 1) {
                            ((TestingVocabularyActivity) mActivity).playEndClockSound();
                        }
                        tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
}
