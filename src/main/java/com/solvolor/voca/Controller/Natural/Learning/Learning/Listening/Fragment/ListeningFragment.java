/*
 * Hosts one listening exercise card. It reads a ListeningModel from its arguments, places the
 * matching child fragment in rlContent and grades answers through three public check methods,
 * which receive the views they restyle. The check methods share state across attempts: times
 * counts attempts, allowCheck turns away new checks until a wrong answer leaves attempts
 * remaining, and isNext marks the card finished. Once finished, the model is switched to show its
 * answer in a list and the result panel slides in. displayRightMsg and displayWrongMsg restyle
 * views owned by the hosting activity and play feedback sounds when the stored setting allows it.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment;

import android.app.ActivityOptions;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeOneAdapter;
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Feedback.FeedbackActivity;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.LearningListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperClass.RangeSentence;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;

public class ListeningFragment extends NaturalLearningBaseFragment {

    /**
     * Only the field for the current exercise type is assigned, in updateContent; the other four
     * stay null.
     */
    ListeningFragmentType1 exerciseFragmentType1;
    ListeningFragmentType2 exerciseFragmentType2;
    ListeningFragmentType3 exerciseFragmentType3;
    ListeningFragmentType4 exerciseFragmentType4;
    ListeningFragmentType5 exerciseFragmentType5;
    Button btnNext;
    TextView tvMsg, tvMsgContent;
    RelativeLayout rlBottom, rlFault, rlBottomBg, rlNext, rlClose, rlCheckAnswer, rlContent;
    ImageView imgAnswer;
    ImageView imgFault, imgStory;
    TextView tvCheckAnswer;
    /**
     * Feedback sounds, created in addControls and released and nulled in onDestroyView, so later
     * start calls are guarded by null checks.
     */
    MediaPlayer mPlayerRight, mPlayerWrong;

    ListeningModel exerciseModel;
    /**
     * Replaced with a new MediaPlayer 500 ms after a card is finished, and released in
     * onDestroyView.
     */
    MediaPlayer mPlayer;
    ProgressBar proLearning;
    int position = 0;
    /**
     * 1 plays the right or wrong sound on each graded attempt; 0 keeps grading silent.
     */
    int soundAnswer = 1;
    /**
     * Graded attempts on this card. Choice checks compare it with the answer count minus one, and
     * the sort check compares it with 3.
     */
    int times = 0;
    /**
     * Holds only the latest 1500 ms slide-in timer, so the next display call can cancel it before
     * it fires.
     */
    CountDownTimer timer;
    Config config;
    boolean isChecking = false;
    /**
     * Nothing in this class resets it to false, so once a card is finished it stays finished for
     * this fragment instance.
     */
    boolean isNext = false;
    /**
     * Cleared at the start of every check and set back only after a wrong answer that does not
     * finish the card, so taps during or after grading are ignored.
     */
    boolean allowCheck = true;
    /**
     * Forwarded unchanged to the child fragment; defaults to 336 when the arguments lack it.
     */
    int distance = 0;
    HelperFunction helperFunction;

    /**
     * Reset to 0 on each sort check.
     */
    int isRight = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_listening_fragment, container, false);

        Bundle bundle = getArguments();

        // The arguments must carry the model, because updateContent and the feedback click read it
        // without a null check.
        exerciseModel = bundle.getParcelable("exercise_model");

        lessonLink = bundle.getString("lesson_link", "");

        distance = bundle.getInt("distance", 336);

        /*---------------TIME OF EXERCISE----------*/
        times = 0;

        /*---------------CONFIG----------*/

        config = new Config();

        helperFunction = new HelperFunction();

        /*--------------SOUND ANSWER-----------------*/
        String strSoundAnswer = helperFunction.getDataString(mActivity, "sound_answer");
        // An empty stored value or "1" (any case) keeps sounds on. Any other value, such as "0",
        // turns them off.
        if (strSoundAnswer != "" && !strSoundAnswer.isEmpty() && !strSoundAnswer.equalsIgnoreCase("1")) {
            soundAnswer = 0;
        } else {
            soundAnswer = 1;
        }

        // addEvents attaches listeners to views that addControls looks up, so addControls must run
        // first.
        addControls(view);
        updateContent();
        addEvents();

        return view;
    }

    private void addControls(View view) {
        rlContent = view.findViewById(R.id.rlContent);

        // These views are looked up on the hosting activity, not on this fragment's inflated
        // layout.
        proLearning = mActivity.findViewById(R.id.proLearning);

        rlClose = mActivity.findViewById(R.id.rlClose);

        VocaApplication vocaApplication = (VocaApplication) mActivity.getApplication();
        // Each time a card is built, the application-wide playing flag is cleared.
        vocaApplication.setIsPlaying(false);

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
        // The result panel stays hidden until a finished answer's timer slides it in.
        rlBottom.setVisibility(View.GONE);

        // Both feedback players are prepared once per view, so each graded attempt only needs to
        // call start.
        mPlayerWrong = MediaPlayer.create(mActivity, R.raw.wrong_answer);
        mPlayerWrong.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());

        mPlayerRight = MediaPlayer.create(mActivity, R.raw.right_answer);
        mPlayerRight.setAudioAttributes(
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
    }

    @Override
    public void onDestroyView() {
        // All three players are released and nulled, so the null checks in the display methods
        // skip them once the view is gone.
        super.onDestroyView();
        if (mPlayerWrong != null) {
            mPlayerWrong.release();
            mPlayerWrong = null;
        }
        if (mPlayerRight != null) {
            mPlayerRight.release();
            mPlayerRight = null;
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void addEvents() {
        // The feedback screen receives the lesson link and this card's token, and opens with a
        // zoom-in animation.
        rlFault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FeedbackActivity.class);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("learning_token", exerciseModel.getToken());
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });

        // Moves to the next card through the activity, then pauses the app-wide player.
        // IllegalStateException is ignored because pause can throw when the player is in a state
        // that does not allow it.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LearningListeningActivity) mActivity).nextCard();
                VocaApplication vocaApplication = (VocaApplication) mActivity.getApplication();
                if (vocaApplication.globalMediaPlayer != null) {
                    try {
                        vocaApplication.globalMediaPlayer.pause();
                    } catch (IllegalStateException e) {

                    }
                }
            }
        });
    }

    /**
     * Exercise types 1 to 4 each map to their own child; any other value, such as 0 or 6, falls
     * through to type 5. Each call replaces whatever is in rlContent.
     */
    public void updateContent() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise_model", exerciseModel);
        bundle.putInt("distance", distance);
        if (exerciseModel.getExerciseType() == 1) {
            exerciseFragmentType1 = new ListeningFragmentType1();
            exerciseFragmentType1.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType1);
        } else if (exerciseModel.getExerciseType() == 2) {
            exerciseFragmentType2 = new ListeningFragmentType2();
            exerciseFragmentType2.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType2);
        } else if (exerciseModel.getExerciseType() == 3) {
            exerciseFragmentType3 = new ListeningFragmentType3();
            exerciseFragmentType3.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType3);
        } else if (exerciseModel.getExerciseType() == 4) {
            exerciseFragmentType4 = new ListeningFragmentType4();
            exerciseFragmentType4.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType4);
        } else {
            exerciseFragmentType5 = new ListeningFragmentType5();
            exerciseFragmentType5.setArguments(bundle);
            transaction.replace(R.id.rlContent, exerciseFragmentType5);
        }
        // Allows the commit even after the state has been saved, at the cost that this change may
        // be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }


    /*HANDLE ANSWER*/
    public void checkChoiceAnswer(ListeningModel listeningModel, String answer, TextView tvChoice, TextView[] tvListChoice, RelativeLayout[] rlListChoice, ListView lvParent, int fragmentType) {
        // Grades one tapped choice. The gate drops taps that arrive while a check is running or
        // after the card is finished.
        if (allowCheck) {
            isChecking = true;
            allowCheck = false;
            // Finds the tapped view by reference, then greys and disables it. This stops it being
            // picked again and keeps it out of the reveal loop below. tvChoice must be one of
            // tvListChoice, or rlCheckAnswer keeps its earlier value.
            for (int i = 0; i < tvListChoice.length; i++) {
                if (tvChoice == tvListChoice[i]) {
                    rlCheckAnswer = rlListChoice[i];
                    tvCheckAnswer = tvListChoice[i];
                    tvListChoice[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    tvListChoice[i].setEnabled(false);
                }
            }
            isChecking = false;
            times++;
            // The comparison ignores case, so "Apple" matches a right answer of "apple".
            if (answer.equalsIgnoreCase(listeningModel.getRightAnswer())) {
                isNext = true;

                displayRightMsg(null, null);
                rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            } else {
                // With 4 answers, the first two wrong taps re-enable checking. The third wrong tap
                // makes times 3, which equals 4 - 1, so the card finishes with one untried choice
                // left.
                if (times == listeningModel.getListAnswer().length - 1) {
                    isNext = true;
                }
                displayWrongMsg(null, null);

                rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));

                if (!isNext) {
                    allowCheck = true;
                }

                if (isNext) {
                    // Choices that are still enabled were never tried, so painting them green
                    // reveals what was left.
                    for (int i = 0; i < tvListChoice.length; i++) {
                        if (tvListChoice[i].isEnabled()) {
                            rlListChoice[i].setBackgroundResource(R.drawable.green_light_radius_15);
                            tvListChoice[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                            tvListChoice[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                            tvListChoice[i].setEnabled(false);
                        }
                    }
                }
            }

            if (isNext) {
                // Switching the model to show its answer and setting a fresh adapter replaces the
                // list content. The same model is added twice.
                listeningModel.setShowAnswer(true);
                ArrayList<ListeningModel> listAnswer = new ArrayList<ListeningModel>();
                listAnswer.add(listeningModel);
                listAnswer.add(listeningModel);
                ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 1, listAnswer);
                lvParent.setAdapter(adapter);
            }
        }
    }


    /**
     * Like checkChoiceAnswer, but the choices start with their text hidden behind the rlListText
     * overlays. The model's answer at answerPosition is graded rather than the view's text, so
     * answerPosition must be a valid index into getListAnswer.
     */
    public void checkChoiceSoundAnswer(ListeningModel listeningModel, int answerPosition, TextView tvChoice, TextView[] tvListChoice, RelativeLayout[] rlListChoice, RelativeLayout[] rlListText, ListView lvParent, int fragmentType) {
        if (allowCheck) {
            isChecking = true;
            allowCheck = false;
            for (int i = 0; i < tvListChoice.length; i++) {
                if (tvChoice == tvListChoice[i]) {
                    rlCheckAnswer = rlListChoice[i];
                    tvCheckAnswer = tvListChoice[i];
                    tvListChoice[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                    tvListChoice[i].setEnabled(false);
                    rlListText[i].setVisibility(View.GONE);
                    // Here tvChoice is tvListChoice[i], so it shows the answer text at the same
                    // index once its overlay is hidden.
                    tvChoice.setText(listeningModel.getListAnswer()[i]);
                }
            }

            isChecking = false;
            times++;
            if (listeningModel.getListAnswer()[answerPosition].equalsIgnoreCase(listeningModel.getRightAnswer())) {
                isNext = true;

                displayRightMsg(null, null);
                rlCheckAnswer.setBackgroundResource(R.drawable.green_light_radius_15);
                tvCheckAnswer.setBackgroundResource(R.drawable.green_lighter_radius_15);
                tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            } else {
                // The limit is the same as in checkChoiceAnswer: with 3 answers, the second wrong
                // attempt finishes the card.
                if (times == listeningModel.getListAnswer().length - 1) {
                    isNext = true;
                }
                displayWrongMsg(null, null);

                rlCheckAnswer.setBackgroundResource(R.drawable.red_light_radius_15);
                tvCheckAnswer.setBackgroundResource(R.drawable.red_lighter_radius_15);
                tvCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));

                if (!isNext) {
                    allowCheck = true;
                }

                if (isNext) {
                    for (int i = 0; i < tvListChoice.length; i++) {
                        if (tvListChoice[i].isEnabled()) {
                            rlListChoice[i].setBackgroundResource(R.drawable.green_light_radius_15);
                            tvListChoice[i].setBackgroundResource(R.drawable.green_lighter_radius_15);
                            tvListChoice[i].setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                            tvListChoice[i].setEnabled(false);
                        }
                    }
                }
            }

            if (isNext) {
                // Once the card is finished, every overlay is hidden and every choice shows its
                // text, including choices that were never played.
                for (int i = 0; i < tvListChoice.length; i++) {
                    rlListText[i].setVisibility(View.GONE);
                    tvListChoice[i].setText(listeningModel.getListAnswer()[i]);
                }
                listeningModel.setShowAnswer(true);
                ArrayList<ListeningModel> listAnswer = new ArrayList<ListeningModel>();
                listAnswer.add(listeningModel);
                listAnswer.add(listeningModel);
                ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 1, listAnswer);
                lvParent.setAdapter(adapter);
            }
        }
    }


    /**
     * strRange is the user's word order joined by "+". For example, "I+am+here" splits into three
     * parts that are compared in order with getRangeAnswer. The split must give at least as many
     * parts as there are range answers, or the indexing throws.
     */
    public void checkSortAnswer(ListeningModel listeningModel, String strRange, RangeSentence rangeSentence, Button btnCheckAnswer, RelativeLayout rlAnswerAnimation, ScrollView svParent, ListView lvParent, int fragmentType) {
        if (allowCheck) {
            allowCheck = false;
            isChecking = true;
            // The check button is disabled while grading and is re-enabled only when another
            // attempt is allowed.
            btnCheckAnswer.setEnabled(false);
            btnCheckAnswer.setBackgroundResource(R.drawable.gray_radius_9);
            btnCheckAnswer.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            rlAnswerAnimation.setBackgroundResource(R.drawable.gray_radius_9);
            isRight = 0;
            isChecking = false;
            times++;

            String[] strSplit = strRange.split("\\+");

            boolean isAllRight = true;

            // For slot i, the index returned by getLinkIdTextView of the i-th empty slot picks
            // which text view is coloured green or red. Every slot is coloured before the overall
            // result is decided.
            for (int i = 0; i < listeningModel.getRangeAnswer().length; i++) {
                if (listeningModel.getRangeAnswer()[i].equalsIgnoreCase(strSplit[i])) {
                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.right_answer_10);
                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                } else {
                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setBackgroundResource(R.drawable.wrong_answer_10);
                    rangeSentence.getListTextView().get(rangeSentence.getListTextViewEmpty().get(i).getLinkIdTextView()).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    isAllRight = false;
                }
            }
            if (isAllRight) {
                isNext = true;

                // Word movement is frozen once the order is fully right.
                rangeSentence.setAllowMove(false);
            } else if (times == 3) {
                isNext = true;
                rangeSentence.setAllowMove(false);
            }

            if (isAllRight) {
                displayRightMsg(null, null);
            } else {
                displayWrongMsg(null, null);

                if (!isNext) {
                    allowCheck = true;
                    btnCheckAnswer.setEnabled(true);
                }
            }

            if (isNext) {
                listeningModel.setShowAnswer(true);
                ArrayList<ListeningModel> listAnswer = new ArrayList<ListeningModel>();
                listAnswer.add(listeningModel);
                listAnswer.add(listeningModel);
                // The sort exercise shows its answer through ListeningTypeTwoAdapter rather than
                // the choice adapter.
                ListeningTypeTwoAdapter adapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_1, 1, listAnswer);
                lvParent.setAdapter(adapter);
            }
        }
    }


    /**
     * All callers in this class pass null for both views, so the overlay switch below is skipped.
     * The message and panel colours are updated on every call, even while the panel is hidden.
     */
    private void displayRightMsg(RelativeLayout rlOverlay, RelativeLayout rlAnimation) {
        // Cancels an earlier pending slide-in so it cannot fire after this result is shown.
        if (timer != null)
            timer.cancel();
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

        // Only a finished card schedules timers. A correct answer always finishes the card,
        // because every check sets isNext before calling this.
        if (isNext) {
            if (rlOverlay != null && rlAnimation != null) {
                rlOverlay.setVisibility(View.GONE);
                rlAnimation.setVisibility(View.VISIBLE);
            }

            // After 500 ms, the previous mPlayer is released and replaced with a new, unprepared
            // MediaPlayer.
            new CountDownTimer(500, 500) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                }
            }.start();

            // Runs once after 1500 ms; the 1400 ms tick interval is not used. The slide-in
            // animation is attached before the panel becomes visible so that it plays on the
            // reveal.
            timer = new CountDownTimer(1500, 1400) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    Animation slideIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(slideIn);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

    /**
     * Mirrors displayRightMsg with red styling and the wrong-answer sound. A wrong attempt that
     * leaves tries remaining only recolours the hidden panel and schedules nothing.
     */
    private void displayWrongMsg(RelativeLayout rlOverlay, RelativeLayout rlAnimation) {
        if (timer != null)
            timer.cancel();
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

        // Reached when the attempt limit ends the card, so the panel still slides in after 1500
        // ms.
        if (isNext) {
            if (rlOverlay != null && rlAnimation != null) {
                rlOverlay.setVisibility(View.GONE);
                rlAnimation.setVisibility(View.VISIBLE);
            }

            new CountDownTimer(500, 500) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    if (mPlayer != null) {
                        mPlayer.release();
                    }
                    mPlayer = new MediaPlayer();
                }
            }.start();

            // Stored in timer so that a later display call can cancel this slide-in.
            timer = new CountDownTimer(1500, 1400) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    Animation slideIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_down);
                    rlBottom.setAnimation(slideIn);
                    rlBottom.setVisibility(View.VISIBLE);
                }
            }.start();
        }
    }

}
