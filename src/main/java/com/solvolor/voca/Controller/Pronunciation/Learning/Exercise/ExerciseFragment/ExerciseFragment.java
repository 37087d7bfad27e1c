/*
 * Runs one pronunciation exercise: it reads an ExerciseModel from its arguments, puts the matching
 * type-specific child fragment into rlContent, and offers public check methods that take views as
 * parameters and grade one answer. Every check method shares three fields: allowCheck blocks
 * repeat grading, times counts attempts, and isNext marks the exercise finished once the answer is
 * right or the attempt limit is hit. Each check recolors views, shows an animated GIF for two
 * seconds, then calls displayRightMsg or displayWrongMsg. Those restyle the activity's bottom
 * popup and, once finished, play the exercise sound and slide the popup in.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

/**
 * Most popup views are looked up on the host activity rather than this fragment's layout, so their
 * state is shared with that activity; mActivity, lessonLink, the sp* values and playSound come
 * from the base fragment.
 */
public class ExerciseFragment extends PronunciationLearningBaseFragment {
    ProgressBar proLearning;
    int position = 0;
    ExerciseModel exerciseModel;
    ExerciseFragmentType1 exerciseFragmentType1;
    ExerciseFragmentType2 exerciseFragmentType2;
    ExerciseFragmentType3 exerciseFragmentType3;
    ExerciseFragmentType4 exerciseFragmentType4;
    ExerciseFragmentType5 exerciseFragmentType5;
    ExerciseFragmentType6 exerciseFragmentType6;
    ExerciseFragmentType7 exerciseFragmentType7;
    ExerciseFragmentType8 exerciseFragmentType8;
    ExerciseFragmentType9 exerciseFragmentType9;
    ExerciseFragmentType10 exerciseFragmentType10;
    ExerciseFragmentType11 exerciseFragmentType11;
    ExerciseFragmentType12 exerciseFragmentType12;
    ExerciseFragmentType13 exerciseFragmentType13;
    ExerciseFragmentType14 exerciseFragmentType14;
    ExerciseFragmentType15 exerciseFragmentType15;
    ExerciseFragmentType16 exerciseFragmentType16;
    ExerciseFragmentType17 exerciseFragmentType17;
    ExerciseFragmentType18 exerciseFragmentType18;
    ExerciseFragmentType19 exerciseFragmentType19;
    /**
     * 1 means the right and wrong cue sounds play, 0 means they stay silent; onCreateView sets it
     * from the stored "sound_answer" value.
     */
    int soundAnswer = 1;
    RelativeLayout rlClose;
    /**
     * Attempts made in this exercise; the check methods compare it with the answer count minus
     * one, or with 3, to decide when the exercise ends.
     */
    int times = 0;

    RelativeLayout rlCheckAnswer;
    TextView tvCheckAnswer;
    boolean isChecking = false;

    //right answer popup
    RelativeLayout rlFault, rlBottom, rlBottomBg;
    ImageView imgFault, imgStory, imgAnswer;
    TextView tvMsg, tvMsgContent;
    Button btnNext;
    /**
     * Last timer started by displayRightMsg or displayWrongMsg; each of those methods assigns the
     * 500 ms sound timer here and then replaces it with the 1500 ms slide timer, so the field ends
     * up holding the slide timer.
     */
    CountDownTimer timer;
    RelativeLayout rlNext;


    /**
     * Plays the exercise's own sound URL; a new instance is built for each playback, and the
     * previous one is released first.
     */
    MediaPlayer mPlayer;
    /**
     * Short cue players for wrong and right answers, prepared from raw resources in addControls.
     */
    MediaPlayer mPlayerWrong, mPlayerRight;
    /**
     * True once the exercise is finished, either answered correctly or out of attempts; while it
     * is true the check methods leave allowCheck false, and the display methods show the popup.
     */
    boolean isNext = false;
    /**
     * Gate checked at the top of every check method; it is set false on entry and reopened only
     * when the attempt did not finish the exercise.
     */
    boolean allowCheck = true;
    HelperFunction helperFunction;
    RelativeLayout rlContent;
    /**
     * Passed through to the child fragment unchanged; 336 is used when the arguments carry no
     * "distance".
     */
    int distance = 0;
    Config config;
    /**
     * Reset to 0 by checkWriteAnswer and checkSortAnswer.
     */
    int isRight = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.pronunciation_exercise_fragment, container, false);

        Bundle bundle = getArguments();
        // getArguments is used without a null check, so this fragment must always be created with
        // an arguments bundle containing "exercise_model".
        exerciseModel = bundle.getParcelable("exercise_model");
        lessonLink = bundle.getString("lesson_link", "");
        distance = bundle.getInt("distance", 336);
        // The attempt counter starts at zero each time the view is created.
        times = 0;
        config = new Config();
        helperFunction = new HelperFunction();
        String sound = helperFunction.getDataString(mActivity, "sound_answer");
        // Empty or "1" both mean sound on, so a user who never saved the setting hears cues; any
        // other stored value such as "0" turns them off.
        if (sound.equals("") || sound.isEmpty() || sound.equalsIgnoreCase("1")) {
            //sound on
            soundAnswer = 1;
        } else {
            //sound off
            soundAnswer = 0;
        }
        addControls(viewRoot);
        // updateContent reads helperFunction for type 12, so it must come after helperFunction is
        // created above.
        updateContent();
        addEvents();
        return viewRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
            mPlayerWrong = null;
        }
        if (mPlayerRight != null) {
            mPlayerRight.release();
            mPlayerRight = null;
        }
        // mPlayer exists only if a display timer has already fired.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Looks up this fragment's content container and the activity's shared progress, close and
     * popup views, and prepares the two cue players.
     */
    private void addControls(View viewRoot) {
        rlContent = viewRoot.findViewById(R.id.rlContent);
        proLearning = mActivity.findViewById(R.id.proLearning);
        rlClose = mActivity.findViewById(R.id.rlClose);
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

        //right answer popup
        rlFault = mActivity.findViewById(R.id.rlFault);
        tvMsg = mActivity.findViewById(R.id.tvMsg);
        tvMsgContent = mActivity.findViewById(R.id.tvMsgContent);
        imgAnswer = mActivity.findViewById(R.id.imgAnswer);
        rlNext = mActivity.findViewById(R.id.rlNext);
        btnNext = mActivity.findViewById(R.id.btnNext);
        imgFault = mActivity.findViewById(R.id.imgFault);
        imgStory = mActivity.findViewById(R.id.imgStory);
        rlBottomBg = mActivity.findViewById(R.id.rlBottomBg);
        rlBottom = mActivity.findViewById(R.id.rlBottom);
        // The bottom popup stays hidden until an exercise is finished and a display method slides
        // it in.
        rlBottom.setVisibility(View.GONE);

        // MediaPlayer.create returns an already prepared player, so start can be called later
        // without a separate prepare step.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        );
        mPlayerRight.setAudioAttributes(
                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        );
    }

    private void addEvents() {
        // Tapping rlFault opens FeedbackActivity with the lesson link, this exercise's token and
        // the course, part and system values, using a zoom-in transition.
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, FeedbackActivity.class);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("learning_token", exerciseModel.getToken());
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });
    }

    /**
     * Chooses the child fragment from exerciseModel.getType(), 1 to 19, gives it a bundle with the
     * model and distance, and replaces whatever is in rlContent. For a type outside 1 to 19
     * nothing is added, but the empty transaction is still committed.
     */
    public void updateContent() {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", exerciseModel);
        bundle.putInt("distance", distance);
        if (exerciseModel.getType() == 1) {
            exerciseFragmentType1 = new ExerciseFragmentType1();
            exerciseFragmentType1.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType1);
        } else if (exerciseModel.getType() == 2) {
            exerciseFragmentType2 = new ExerciseFragmentType2();
            exerciseFragmentType2.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType2);
        } else if (exerciseModel.getType() == 3) {
            exerciseFragmentType3 = new ExerciseFragmentType3();
            exerciseFragmentType3.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType3);
        } else if (exerciseModel.getType() == 4) {
            exerciseFragmentType4 = new ExerciseFragmentType4();
            exerciseFragmentType4.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType4);
        } else if (exerciseModel.getType() == 5) {
            exerciseFragmentType5 = new ExerciseFragmentType5();
            exerciseFragmentType5.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType5);
        } else if (exerciseModel.getType() == 6) {
            exerciseFragmentType6 = new ExerciseFragmentType6();
            exerciseFragmentType6.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType6);
        } else if (exerciseModel.getType() == 7) {
            exerciseFragmentType7 = new ExerciseFragmentType7();
            exerciseFragmentType7.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType7);
        } else if (exerciseModel.getType() == 8) {
            exerciseFragmentType8 = new ExerciseFragmentType8();
            exerciseFragmentType8.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType8);
        } else if (exerciseModel.getType() == 9) {
            exerciseFragmentType9 = new ExerciseFragmentType9();
            exerciseFragmentType9.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType9);
        } else if (exerciseModel.getType() == 10) {
            exerciseFragmentType10 = new ExerciseFragmentType10();
            exerciseFragmentType10.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType10);
        } else if (exerciseModel.getType() == 11) {
            exerciseFragmentType11 = new ExerciseFragmentType11();
            exerciseFragmentType11.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType11);
        } else if (exerciseModel.getType() == 12) {
            // Type 12 can be redirected: a stored "speaking" timestamp in milliseconds is compared
            // with the current time.
            String updateSpeaking = helperFunction.getDataString(mActivity, "speaking");
            if (updateSpeaking != "") {
                long currentTime = System.currentTimeMillis();
                // A stored value that is not a number makes parseLong throw here.
                long timeUpdateSpeaking = Long.parseLong(updateSpeaking);
                // Both times are converted to seconds separately; a gap of 3600 seconds or less
                // counts as recent. Example: stored 1,000,000,000 ms and now 1,003,000,000 ms
                // gives 1,003,000 minus 1,000,000 seconds, that is 3000, so Type14 is shown.
                if ((currentTime / 1000) - (timeUpdateSpeaking / 1000) <= 60 * 60) {
                    // Type14 receives the extra "speaking" flag only on this path, not when chosen
                    // directly as type 14.
                    bundle.putBoolean("speaking", true);
                    exerciseFragmentType14 = new ExerciseFragmentType14();
                    exerciseFragmentType14.setArguments(bundle);
                    ft.replace(R.id.rlContent, exerciseFragmentType14);
                    // Commits here and returns so the Type12 fallback below is not created as
                    // well.
                    ft.commitAllowingStateLoss();
                    return;
                }
            }
            exerciseFragmentType12 = new ExerciseFragmentType12();
            exerciseFragmentType12.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType12);
        } else if (exerciseModel.getType() == 13) {
            exerciseFragmentType13 = new ExerciseFragmentType13();
            exerciseFragmentType13.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType13);
        } else if (exerciseModel.getType() == 14) {
            exerciseFragmentType14 = new ExerciseFragmentType14();
            exerciseFragmentType14.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType14);
        } else if (exerciseModel.getType() == 15) {
            exerciseFragmentType15 = new ExerciseFragmentType15();
            exerciseFragmentType15.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType15);
        } else if (exerciseModel.getType() == 16) {
            exerciseFragmentType16 = new ExerciseFragmentType16();
            exerciseFragmentType16.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType16);
        } else if (exerciseModel.getType() == 17) {
            exerciseFragmentType17 = new ExerciseFragmentType17();
            exerciseFragmentType17.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType17);
        } else if (exerciseModel.getType() == 18) {
            exerciseFragmentType18 = new ExerciseFragmentType18();
            exerciseFragmentType18.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType18);
        } else if (exerciseModel.getType() == 19) {
            exerciseFragmentType19 = new ExerciseFragmentType19();
            exerciseFragmentType19.setArguments(bundle);
            ft.replace(R.id.rlContent, exerciseFragmentType19);
        }
        // commitAllowingStateLoss lets the replace go through even after the host has saved its
        // state, at the cost of losing it if that state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Grades a single-choice pick. tvAnswer is matched by reference against listTextViewAnswer,
     * and userAnswer is compared with the right answer ignoring case; rlRightAnswer and rlPopup
     * are handed to the display methods for the popup swap.
     */
    public void checkChoiceAnswer(ExerciseModel exerciseModel, String userAnswer, TextView tvAnswer, TextView[] listTextViewAnswer, RelativeLayout[] listRlAnswer, RelativeLayout rlRightAnswer, RelativeLayout rlPopup, GifView gifView, int userNum) {
        if (!allowCheck) {
            return;
        }
        allowCheck = false;
        isChecking = true;
        // Records the tapped option and disables it so it cannot be picked twice; if tvAnswer is
        // not in the array, tvCheckAnswer and rlCheckAnswer keep their earlier values.
        for (int i = 0; i < listTextViewAnswer.length; i++) {
            if (tvAnswer == listTextViewAnswer[i]) {
                tvCheckAnswer = listTextViewAnswer[i];
                rlCheckAnswer = listRlAnswer[i];
                tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                listTextViewAnswer[i].setEnabled(false);
            }
        }
        isChecking = false;
        times++;

        if (userAnswer.equalsIgnoreCase(exerciseModel.getRightAnswer())) {
            //right
            isNext = true;
            // getIdentifier looks the drawable up by name in the mipmap folder, so a
            // "person_animate_" + userNum resource must exist, for example person_animate_2 when
            // userNum is 2; a missing name gives id 0.
            int id = mActivity.getResources().getIdentifier("person_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            // After two seconds the GIF goes back to the still person_ frame; onTick is never
            // used.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            // isNext is already true here, so displayRightMsg shows the popup and schedules the
            // exercise sound.
            displayRightMsg(rlRightAnswer, rlPopup);
            rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
            tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
            tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        } else {
            //wrong
            if (times == exerciseModel.getListAnswer().length - 1) {
                isNext = true;
            }
            int id = mActivity.getResources().getIdentifier("fail_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayWrongMsg(rlRightAnswer, rlPopup);
            rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
            tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
            tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
            // Only a pick that did not finish the exercise reopens the gate, so the user can try
            // another option.
            if (!isNext) {
                allowCheck = true;
            }

            if (isNext) {
                // Every option still enabled is the one never picked; it is shown in green and
                // disabled so nothing remains tappable.
                for (int i = 0; i < listTextViewAnswer.length; i++) {
                    if (listTextViewAnswer[i].isEnabled()) {
                        listRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                        listTextViewAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                        listTextViewAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                        listTextViewAnswer[i].setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Same flow as checkChoiceAnswer for options that first show a sound icon instead of text.
     * Correctness is decided from getListAnswer()[position], not from the tapped view's text, and
     * no popup layouts are passed.
     */
    public void checkChoiceSoundAnswer(ExerciseModel exerciseModel, int position, TextView tvAnswer, TextView[] listTextViewAnswer, RelativeLayout[] listRlAnswer, RelativeLayout[] listIconAnswer, GifView gifView, int userNum) {
        if (!allowCheck) {
            return;
        }
        allowCheck = false;
        isChecking = true;
        for (int i = 0; i < listTextViewAnswer.length; i++) {
            if (tvAnswer == listTextViewAnswer[i]) {
                tvCheckAnswer = listTextViewAnswer[i];
                rlCheckAnswer = listRlAnswer[i];
                tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                listTextViewAnswer[i].setEnabled(false);
                //ẩn icon sound
                listIconAnswer[i].setVisibility(View.GONE);
                //hiện đáp án đã chọn
                tvAnswer.setText(exerciseModel.getListAnswer()[i]);
            }
        }
        isChecking = false;
        times++;

        // position must be a valid index into getListAnswer, or this throws.
        if (exerciseModel.getListAnswer()[position].equalsIgnoreCase(exerciseModel.getRightAnswer())) {
            //right
            isNext = true;
            int id = mActivity.getResources().getIdentifier("person_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayRightMsg(null, null);
            rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
            tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
            tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        } else {
            //wrong
            if (times == exerciseModel.getListAnswer().length - 1) {
                isNext = true;
            }
            int id = mActivity.getResources().getIdentifier("fail_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayWrongMsg(null, null);
            rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
            tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
            tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
            // As in checkChoiceAnswer, the gate reopens only while attempts remain.
            if (!isNext) {
                allowCheck = true;
            }
            //hiện đáp án đúng
            if (isNext) {
                for (int i = 0; i < listTextViewAnswer.length; i++) {
                    if (listTextViewAnswer[i].isEnabled()) {
                        listRlAnswer[i].setBackgroundResource(R.drawable.green_light_radius_15);
                        listTextViewAnswer[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                        listTextViewAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                        listTextViewAnswer[i].setEnabled(false);
                    }
                }
            }
        }
        // Once finished, every option loses its icon and shows its text, including options never
        // picked.
        if (isNext) {
            for (int i = 0; i < listTextViewAnswer.length; i++) {
                //ẩn icon sound
                listIconAnswer[i].setVisibility(View.GONE);
                //hiện đáp án
                listTextViewAnswer[i].setText(exerciseModel.getListAnswer()[i]);
            }
        }
    }

    /**
     * Grades a multi-select answer. listUserAnswer holds "1" for each option the user ticked and
     * getListRightAnswer holds "1" for each correct option; indices past the right list's length
     * are neither colored nor counted.
     */
    public void checkMultipleChoiceAnswer(ExerciseModel exerciseModel, String[] listUserAnswer, RelativeLayout[] listRlAnswer, TextView[] listTvAnswer, Button btnCheckAnswer, RelativeLayout rlCheck, GifView gifView, int userNum) {
        if (!allowCheck) {
            return;
        }
        allowCheck = false;
        isChecking = true;
        // The check button and option views are disabled for the duration of grading; they are
        // re-enabled below only when attempts remain.
        btnCheckAnswer.setEnabled(false);
        btnCheckAnswer.setBackgroundResource(R.drawable.gray_radius_9);
        btnCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
        for (int i = 0; i < listTvAnswer.length; i++) {
            listTvAnswer[i].setEnabled(false);
        }
        isChecking = false;
        times++;

        // Any mismatch clears isAllRight. Example: user "1","0","1" against right "1","1","0"
        // gives option 0 green, option 1 orange as a missed right answer, option 2 red as a wrong
        // pick, and the check fails.
        boolean isAllRight = true;
        for (int i = 0; i < listUserAnswer.length; i++) {
            if (listUserAnswer[i].equalsIgnoreCase("1")) {
                //chọn
                if (exerciseModel.getListRightAnswer().length > i) {
                    if (exerciseModel.getListRightAnswer()[i].equalsIgnoreCase("1")) {
                        listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                        listTvAnswer[i].setBackgroundResource(R.drawable.green_light_radius_9);
                        listRlAnswer[i].setBackgroundResource(R.drawable.green_radius_9);
                    } else {
                        listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                        listTvAnswer[i].setBackgroundResource(R.drawable.red_lighter_radius_9);
                        listRlAnswer[i].setBackgroundResource(R.drawable.red_radius_9);
                        isAllRight = false;
                    }
                }
            } else {
                //chưa chọn
                if (exerciseModel.getListRightAnswer().length > i) {
                    if (exerciseModel.getListRightAnswer()[i].equalsIgnoreCase("1")) {
                        //đ/a đúng mà chưa chọn
                        //hiện đ/a đúng
                        listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                        listTvAnswer[i].setBackgroundResource(R.drawable.orange_lighter_radius_9);
                        listRlAnswer[i].setBackgroundResource(R.drawable.orange_radius_9);
                        isAllRight = false;
                    } else {
                        listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
                        listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_9);
                        listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_9);
                    }
                }
            }
        }

        // isNext is recomputed on each check: true after an all-right check or on the third check,
        // whichever comes first.
        isNext = false;
        if (isAllRight) {
            //right
            isNext = true;
        } else {
            //wrong
            if (times == 3) {
                isNext = true;
            }
        }
        if (isAllRight) {
            int id = mActivity.getResources().getIdentifier("person_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayRightMsg(null, null);
        } else {
            int id = mActivity.getResources().getIdentifier("fail_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayWrongMsg(null, null);
            // While attempts remain, the gate and button reopen at once, and two seconds later
            // every choice is cleared to "0" and restyled neutral; listUserAnswer is written in
            // place, so the caller's array is reset too.
            if (!isNext) {
                allowCheck = true;
                btnCheckAnswer.setEnabled(true);
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // This loop runs over listTvAnswer's length and writes listUserAnswer at
                        // the same index, so both arrays must be at least that long.
                        for (int i = 0; i < listTvAnswer.length; i++) {
                            listUserAnswer[i] = "0";
                            listTvAnswer[i].setEnabled(true);
                            listTvAnswer[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
                            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_9);
                            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_9);
                        }
                    }
                }.start();
            }
        }
        //hiện đáp án đúng
        if (isNext) {
            // After two seconds each option's text is replaced by its entry in getListPronounce,
            // where one exists.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    for (int i = 0; i < listTvAnswer.length; i++) {
                        //hiện đáp án đúng
                        if (exerciseModel.getListPronounce().length > i) {
                            listTvAnswer[i].setText(exerciseModel.getListPronounce()[i]);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Grades typed text. The keyboard is hidden first, then both strings are reduced to ASCII
     * letters and digits and compared ignoring case, and the exercise ends on success or on the
     * third check.
     */
    public void checkWriteAnswer(ExerciseModel exerciseModel, String userAnswer, EditText edtAnswer, Button btnCheckAnswer, RelativeLayout rlCheck, RelativeLayout rlRightAnswer, RelativeLayout rlPopup, GifView gifView, int userNum) {
        if (!allowCheck) {
            return;
        }
        allowCheck = false;
        btnCheckAnswer.setEnabled(false);
        btnCheckAnswer.setBackgroundResource(R.drawable.gray_radius_9);
        btnCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);

        // getCurrentFocus can be null when no view has focus, in which case there is no keyboard
        // window to hide.
        View view = mActivity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        isRight = 0;
        times++;
        // Everything outside a-z, A-Z and 0-9 is removed, so "Don't!" and "dont" both become
        // "dont" ignoring case; letters with accents are removed too, so "café" becomes "caf".
        String normalizedRightAnswer = exerciseModel.getRightAnswer().replaceAll("[^a-zA-Z0-9]", "").trim();
        String normalizedUserAnswer = userAnswer.replaceAll("[^a-zA-Z0-9]", "").trim();
        if (normalizedRightAnswer.equalsIgnoreCase(normalizedUserAnswer)) {
            //right
            isNext = true;
            int id = mActivity.getResources().getIdentifier("person_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayRightMsg(rlRightAnswer, rlPopup);
            edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            edtAnswer.setBackgroundResource(R.drawable.edt_right_answer);
        } else {
            //wrong
            if (times == 3) {
                isNext = true;
            }
            int id = mActivity.getResources().getIdentifier("fail_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayWrongMsg(rlRightAnswer, rlPopup);
            edtAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
            edtAnswer.setBackgroundResource(R.drawable.edt_wrong_answer);
            // While attempts remain, the gate and button are reopened; the EditText keeps its red
            // styling.
            if (!isNext) {
                allowCheck = true;
                btnCheckAnswer.setEnabled(true);
            }
        }
    }

    /**
     * Grades a word-ordering answer. userAnswer lists the placed words joined by "+", and each
     * slot i is compared with getListRightAnswer()[i]; the slot's link id gives the index in
     * getListTextView of the word placed there, and that word is colored.
     */
    public void checkSortAnswer(ExerciseModel exerciseModel, String userAnswer, RangeSentence rangeSentence, Button btnCheckAnswer, RelativeLayout rlCheck, RelativeLayout rlPopup, GifView gifView, int userNum, ScrollView svContent) {
        if (!allowCheck) {
            return;
        }
        allowCheck = false;
        isChecking = true;
        btnCheckAnswer.setEnabled(false);
        btnCheckAnswer.setBackgroundResource(R.drawable.gray_radius_9);
        btnCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
        rlCheck.setBackgroundResource(R.drawable.gray_radius_9);
        isRight = 0;
        isChecking = false;
        times++;
        // From here isRight refers to this local boolean, not the int field reset just above.
        boolean isRight = true;
        // split takes a regex, so the plus is escaped to split on the literal character.
        // userAnswer must give at least as many parts as the right list has entries, or the index
        // in the loop below throws.
        String[] listUserAnswer = userAnswer.split("\\+");
        for (int i = 0; i < exerciseModel.getListRightAnswer().length; i++) {
            if (exerciseModel.getListRightAnswer()[i].equalsIgnoreCase(listUserAnswer[i])) {
                //right
                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView())
                        .setBackgroundResource(R.drawable.right_answer_10);
                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView())
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            } else {
                //wrong
                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView())
                        .setBackgroundResource(R.drawable.wrong_answer_10);
                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView())
                        .setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                isRight = false;
            }
        }

        if (isRight) {
            //right
            isNext = true;
            // setAllowMove(false) freezes the words once the exercise is finished.
            rangeSentence.setAllowMove(false);
        } else {
            //wrong
            if (times == 3) {
                isNext = true;
                rangeSentence.setAllowMove(false);
            }
        }
        if (isRight) {
            int id = mActivity.getResources().getIdentifier("person_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayRightMsg(null, null);
            // The scroll is posted to run on the view's message queue, after the current layout
            // pass, rather than immediately.
            svContent.post(new Runnable() {
                @Override
                public void run() {
                    svContent.scrollTo(0,1);
                }
            });
        } else {
            int id = mActivity.getResources().getIdentifier("fail_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
            displayWrongMsg(null, null);
            // While attempts remain, the gate and button reopen, and two seconds later every
            // placed word gets its neutral background and text color back.
            if (!isNext) {
                allowCheck = true;
                btnCheckAnswer.setEnabled(true);
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        // This loop runs over getListTextView's size but reads
                        // getListTextViewEmpty at the same index, so it relies on the second list
                        // being at least as long; slots with a link id of -1 or lower are skipped.
                        for (int i = 0; i < rangeSentence.getListTextView().size(); i++) {
                            if (rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView() > -1) {
                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView())
                                        .setBackgroundResource(R.drawable.range_sentence_textview_bg);
                                rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView())
                                        .setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                            }
                        }
                    }
                }.start();
            } else {
                svContent.post(new Runnable() {
                    @Override
                    public void run() {
                        svContent.scrollTo(0,1);
                    }
                });
            }
        }
    }

    /**
     * Grades recognized speech with the same letters-and-digits normalization as checkWriteAnswer.
     * An empty userAnswer returns before times is incremented, so it does not use up an attempt.
     */
    public void checkSpeakingAnswer(ExerciseModel exerciseModel, String userAnswer, TextView tvWordAnswer, GifView gifView, int userNum) {
        if (userAnswer.isEmpty() || !allowCheck) {
            return;
        }
        times++;
        allowCheck = false;
        if (exerciseModel.getRightAnswer().replaceAll("[^a-zA-Z0-9]", "").trim().equalsIgnoreCase(userAnswer.replaceAll("[^a-zA-Z0-9]", "").trim())) {
            isNext = true;
            tvWordAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            displayRightMsg(null, null);
            int id = mActivity.getResources().getIdentifier("person_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
        } else {
            //wrong
            if (times == 3) {
                // The third attempt ends the exercise whether or not it was right.
                isNext = true;
            }
            tvWordAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
            displayWrongMsg(null, null);
            int id = mActivity.getResources().getIdentifier("fail_animate_" + userNum, "mipmap", mActivity.getPackageName());
            gifView.setGifResource(id);
            gifView.play();
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    int id = mActivity.getResources().getIdentifier("person_" + userNum, "mipmap", mActivity.getPackageName());
                    gifView.setGifResource(id);
                }
            }.start();
        }
        // While attempts remain, the gate reopens immediately, and two seconds later the word's
        // color returns to the normal text color.
        if (!isNext) {
            allowCheck = true;
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    tvWordAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                }
            }.start();
        }
    }

    /**
     * Restyles the shared popup in green and plays the right cue when sound is on. The popup is
     * only shown when isNext is true, so callers must set isNext before calling; passing null
     * layouts skips the rlRightAnswer and rlPopup swap.
     */
    private void displayRightMsg(RelativeLayout rlRightAnswer, RelativeLayout rlPopup) {
        // Cancels the pending timer from a previous call before new ones are started.
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (mPlayerRight != null && soundAnswer == 1) {
            mPlayerRight.start();
        }
        tvMsg.setText(mActivity.getResources().getString(R.string.correct));
        tvMsgContent.setText(mActivity.getResources().getString(R.string.correct_sentence));
        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
        tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreenDark));
        imgAnswer.setImageResource(R.drawable.right_answer);
        rlBottomBg.setBackgroundResource(R.drawable.green_lighter_top_radius_20);
        rlBottom.setBackgroundResource(R.drawable.green_light_top_radius_20);
        imgFault.setImageResource(R.drawable.fault_green);
        imgStory.setImageResource(R.drawable.story_green);

        // Finished exercise: rlRightAnswer is hidden and rlPopup shown, then two timers start
        // together.
        if (isNext) {
            if (rlRightAnswer != null && rlPopup != null) {
                rlRightAnswer.setVisibility(View.GONE);
                rlPopup.setVisibility(View.VISIBLE);
            }
            // At 500 ms the previous mPlayer is released and a new one plays the exercise sound
            // through playSound.
            timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                    playSound(mPlayer, exerciseModel.getSoundUrl(), null);
                }
            };
            timer.start();

            // At 1500 ms the bottom popup slides in; the 1400 ms tick interval only affects
            // onTick, which is empty.
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(anim);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            };
            timer.start();
        }
    }

    /**
     * Same as displayRightMsg with red styling, the wrong cue and the "not correct" strings. On a
     * wrong attempt that ends the exercise it also plays the exercise sound and slides the popup
     * in.
     */
    private void displayWrongMsg(RelativeLayout rlRightAnswer, RelativeLayout rlPopup) {
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (mPlayerWrong != null && soundAnswer == 1) {
            mPlayerWrong.start();
        }
        tvMsg.setText(mActivity.getResources().getString(R.string.not_correct));
        tvMsgContent.setText(mActivity.getResources().getString(R.string.not_correct_sentence));
        tvMsg.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        tvMsgContent.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRedDark));
        imgAnswer.setImageResource(R.drawable.wrong_answer);
        rlBottomBg.setBackgroundResource(R.drawable.red_lighter_top_radius_20);
        rlBottom.setBackgroundResource(R.drawable.red_light_top_radius_20);
        imgFault.setImageResource(R.drawable.fault_red);
        imgStory.setImageResource(R.drawable.story_red);
        // Before the last attempt, only the styling and cue change and the bottom popup stays
        // hidden.
        if (isNext) {
            if (rlRightAnswer != null && rlPopup != null) {
                rlRightAnswer.setVisibility(View.GONE);
                rlPopup.setVisibility(View.VISIBLE);
            }
            // At 500 ms the previous mPlayer is released and a new one plays the exercise sound,
            // as in displayRightMsg.
            timer = new CountDownTimer(500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                    playSound(mPlayer, exerciseModel.getSoundUrl(), null);
                }
            };
            timer.start();

            // At 1500 ms the bottom popup slides in, replacing the 500 ms timer in the field.
            timer = new CountDownTimer(1500, 1400) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(anim);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            };
            timer.start();
        }
    }
}
