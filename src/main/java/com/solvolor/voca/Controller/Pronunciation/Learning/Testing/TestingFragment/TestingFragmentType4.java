/*
 * Builds one pronunciation test question from an ExerciseModel: a title that names the sound, an
 * example sentence, and one tappable word box per entry of the model's answer list, placed in a
 * FlexboxLayout. Each tap flips that word's "0"/"1" flag in listUserAnswer and restyles its box.
 * The check button turns green only while at least one flag is "1". Pressing check with a
 * selection cancels the shared TestingActivity.clockTimer and passes the flags, the boxes, the
 * avatar and the seconds left to the parent's checkMultipleChoiceAnswer. The countdown writes into
 * the activity's tvTime label.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;
import com.google.android.flexbox.FlexboxLayout;

import java.util.Random;

/**
 * Test question where several words may be picked, then checked together. The countdown is
 * shared through TestingActivity.clockTimer.
 */
public class TestingFragmentType4 extends PronunciationLearningBaseFragment {
    /**
     * Parent fragment that runs the answer check; it is set from getParentFragment in
     * onCreateView.
     */
    TestingFragment exerciseFragment;
    TextView tvTime;
    /**
     * time is the full count and second is the value each tick lowers; addControls replaces both,
     * and second goes to the check as the time left.
     */
    int time = 16, second = 16, delaySecond = 1;
    RelativeLayout rlQuestion, rlCheck;
    Button btnCheck;
    TextView tvQuestionTitle, tvQuestionSentence;
    GifView imgUser, imgSound;

    /**
     * Replaced by a new player on each speaker tap.
     */
    MediaPlayer mPlayer;

    FlexboxLayout flowLayout;
    /**
     * listRlAnswer and listTvAnswer are indexed like the model's answer list, so answer i always
     * uses box i and label i, and flag i in listUserAnswer.
     */
    RelativeLayout[] listRlAnswer;
    TextView[] listTvAnswer;

    ExerciseModel exerciseModel;

    int imageRandom = 1;
    /**
     * Recomputed from all flags after every tap; the check button does nothing while it is false.
     */
    boolean isSelected = false;
    /**
     * One flag per answer, "0" for not picked and "1" for picked, in model order; the parent
     * receives the array unchanged.
     */
    String[] listUserAnswer;

    /**
     * Reads the exercise from the "exercise_model" argument and expects the parent to be an
     * TestingFragment, otherwise the cast fails. Controls are built before events because the
     * listeners index the arrays filled in addControls.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.pronunciation_exercise_fragment_type4, container, false);

        // Nhận bài tập từ Args gửi qua bên prop
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();

        addControls(v);
        addEvents();
        // The timer needs time, second and tvTime set in addControls.
        updateCountDownTimer();
        return v;
    }

    /**
     *  Add the list controls to the Layout
     */
    private void addControls(View v){
        tvQuestionTitle = (TextView) v.findViewById(R.id.tvQuestionTitle);
        tvQuestionSentence = (TextView) v.findViewById(R.id.tvQuestionSentence);
        imgUser = v.findViewById(R.id.imgUser);
        flowLayout = v.findViewById(R.id.flowLayout);
        rlCheck = v.findViewById(R.id.rlCheck);
        btnCheck = v.findViewById(R.id.btnCheck);

        // One extra second because the first tick decrements before it shows the value.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // tvTime comes from the activity, not this fragment's view, because the clock label is
        // part of the activity layout.
        tvTime = mActivity.findViewById(R.id.tvTime);
        // The plain answer time shows until the first tick. With 12 seconds the label reads "12"
        // while second starts at 13.
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        // Add Flow Layout Answer
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        // The outer wrappers stay local, because only the inner boxes and labels are restyled
        // later.
        RelativeLayout[] listRlTextView  = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];

        listUserAnswer = new String[exerciseModel.getListAnswer().length];

        // Each answer becomes a wrapper with margins in the flow layout, a gray box inside it, and
        // a white label inside that. Four answers give four wrappers, in model order.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Every answer starts unselected, so the check button stays inactive until a word is
            // tapped.
            listUserAnswer[i] = "0";

            // RelativeLayout
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, convertDpToPx(39));
            // Margins of 8dp on top and 3dp on each side, converted with convertDpToPx, space the
            // boxes as the flow layout wraps them.
            rlParams.topMargin = convertDpToPx(8);
            rlParams.leftMargin = convertDpToPx(3);
            rlParams.rightMargin = convertDpToPx(3);
            listRlTextView[i] = new RelativeLayout(mActivity);
            listRlTextView[i].setLayoutParams(rlParams);
            flowLayout.addView(listRlTextView[i]);

            RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, convertDpToPx(39));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            // The gray box shows in its padding around the white label: 1dp on top and on the
            // sides, 4dp at the bottom.
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlParams2);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_9);
            listRlTextView[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, convertDpToPx(37));
            listTvAnswer[i] = new TextView(mActivity);
            listTvAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setLayoutParams(tvParams);
            // Resources.getFont is available only from API 26, so older devices use the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(3), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_9);
            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
            listRlAnswer[i].addView(listTvAnswer[i]);
        }

        imgSound = (GifView) v.findViewById(R.id.imgSound);
        rlQuestion = (RelativeLayout) v.findViewById(R.id.rlQuestion);

        Random random = new Random();
        // nextInt(8) gives 0–7, so imageRandom is 1–8 and selects a resource such as
        // "person_animate_2"; the check also receives the number.
        imageRandom = random.nextInt(8) + 1;
        int imgIdUser = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imgIdUser);
        // The avatar is loaded but kept still.
        imgUser.pause();

        imgSound.setGifResource(R.mipmap.audio);

        // Gán nội dung cho câu hỏi và đáp án
        tvQuestionTitle.setText(exerciseModel.getQuestion());
        // A title that already contains "/" is shown unchanged. Otherwise the sound is added in
        // slashes: after every "âm" in the title, or, if there is none, at the end with no space
        // between.
        if (!exerciseModel.getQuestion().contains("/")) {
            if (exerciseModel.getQuestion().contains("âm")) {
                // String.replace changes every occurrence, so with sound "ei" the title "Chọn từ
                // có âm" becomes "Chọn từ có âm /ei/".
                String tmpTitle = exerciseModel.getQuestion().replace("âm", "âm /" + exerciseModel.getSound() + "/");
                tvQuestionTitle.setText(tmpTitle);
            } else {
                // With no "âm" in the title, "Pick the words" and sound "ei" give "Pick the
                // words/ei/".
                tvQuestionTitle.setText(exerciseModel.getQuestion() + "/" + exerciseModel.getSound() + "/");
            }
        }

        // The model's example sentence is shown under the title.
        tvQuestionSentence.setText(exerciseModel.getSentence());
    }

    private void addEvents() {
        // Bat su kien cho Answer
        for (int i = 0; i < listTvAnswer.length; i++) {
            // The loop index is copied into a final local so each listener remembers its own
            // answer.
            final int position = i;
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A "0" flag turns "1" and the box goes blue; a "1" flag turns back to "0" and
                    // the box returns to the gray and white styles set in addControls.
                    if (listUserAnswer[position].equalsIgnoreCase("0")) { // Box dang khong chọn
                        listUserAnswer[position] = "1";
                        listTvAnswer[position].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                        listTvAnswer[position].setBackgroundResource(R.drawable.blue_light_radius_9);
                        listRlAnswer[position].setBackgroundResource(R.drawable.blue_radius_10);

                    } else { // 1: Box dang duoc chọn
                        listUserAnswer[position] = "0";
                        listTvAnswer[position].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
                        listTvAnswer[position].setBackgroundResource(R.drawable.white_radius_9);
                        listRlAnswer[position].setBackgroundResource(R.drawable.gray_radius_9);
                    }

                    // The flag is rebuilt from every entry, so it stays true while any answer is
                    // picked. Flags ["0","1"] become ["0","0"] after tapping index 1, making it
                    // false.
                    isSelected = false;
                    for (int i = 0; i < listUserAnswer.length; i++) {
                        if (listUserAnswer[i].equalsIgnoreCase("1")) {
                            isSelected = true;
                        }
                    }

                    // Neu da chon cau tra loi thi mo khoa button tiep tuc
                    if (!isSelected) {
                        // The gray look marks check as inactive; its listener ignores taps until a
                        // word is picked.
                        btnCheck.setBackgroundResource(R.drawable.gray_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
                    } else {
                        btnCheck.setBackgroundResource(R.drawable.green_radius_9);
                        btnCheck.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                        rlCheck.setBackgroundResource(R.drawable.green_dark_radius_9);
                    }
                }
            });

            // Add Animation Pressed
            textViewPressedAnimation(listTvAnswer[i], listRlAnswer[i], "gray", "white", 58);
        }

        // Check the answer
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a selection the tap does nothing and the countdown keeps going.
                if (isSelected) {
                    // The clock stops first, so second is the time left at the moment of the tap.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkMultipleChoiceAnswer(exerciseModel, listUserAnswer, listRlAnswer, listTvAnswer, btnCheck, rlCheck, imgUser, imageRandom, second);
                }
            }
        });

        // ----------
        // Sound
        // ----------
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap creates a new MediaPlayer and plays the exercise's sound URL while
                // animating imgSound.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, exerciseModel.getSoundUrl(), imgSound);
            }
        });
    }

    /**
     * Any running shared timer is cancelled first, so only one question's clock runs. Reaching 0
     * only stops the clock; no answer is submitted.
     */
    private void updateCountDownTimer() {
        if (TestingActivity.clockTimer != null) {
            TestingActivity.clockTimer.cancel();
        }
        // The timer lasts (time + delaySecond) seconds with one-second ticks. An answer time of 12
        // gives time 13 and a 14000 ms timer.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // second is a field, so once the timer is cancelled it still holds the seconds
                // left that the check button sends.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Cancelling at 0 stops later ticks, keeps the label from going negative, and
                // means onFinish is never reached.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // The last 5 seconds are shown in red.
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            // Left empty; the clock ends through the cancel at 0.
            public void onFinish() {
            }
        }.start();
    }
}
