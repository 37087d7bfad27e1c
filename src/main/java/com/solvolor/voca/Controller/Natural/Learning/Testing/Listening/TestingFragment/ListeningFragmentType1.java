/*
 * Runs one listening-test question with a row per answer choice: a sound button that plays that
 * choice's clip, and an answer box the user taps to pick it. A throwaway player reads the question
 * clip's length, and once that time plus half a second has passed the answer clips auto-play in
 * order, each row's GIF turning active while its clip sounds. After the last clip a countdown runs
 * on the activity's static clockTimer and shows in the activity's tvTime label. Tapping an answer
 * stops the clock and playback, marks the model as answered and hands the choice and remaining
 * seconds to the parent fragment; the VocaApplication playing flag makes sound-button taps do
 * nothing while a clip plays.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeOneAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType1 extends NaturalLearningBaseFragment {
    /**
     * Shared by auto-play, the sound buttons, the answer tap and onDestroyView; each clip gets a
     * new instance here because a released player cannot take another data source.
     */
    MediaPlayer mPlayer;
    /**
     * Kept in a field so onDestroyView can cancel it before it starts auto-play on a view that is
     * gone.
     */
    CountDownTimer questionTimer;

    /**
     * The parent fragment, which checks the chosen answer.
     */
    TestingListeningFragment exerciseFragment;
    ListeningModel exerciseModel;

    /**
     * Parallel arrays indexed by answer position, all sized to getListAnswer().length in
     * addControls; the click handlers and playAutoSound index them with the same position.
     */
    TextView[] listTvAnswer;
    LinearLayout lnBoxSelect;
    LinearLayout[] listLnAnswer;
    RelativeLayout[] listRlAnswer, listRlSound, listRlDashed, listImageRlSound;
    GifView[] listImageSound;

    ArrayList<ListeningModel> arrayListConversation;

    ListView lvConversation;
    TextView tvTime, tvQuestionSubTitle;

    /**
     * addControls overwrites time and second with the answer time plus one; second is then
     * decremented once per countdown tick, and soundPosition is the index of the answer clip
     * auto-play is on.
     */
    int time = 16, second = time, soundClock = 1, delaySecond = 1, soundPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_listening_fragment_type1, container, false);
        // The fragment must be created with a Bundle holding the model under "exercise_model";
        // without arguments getArguments() returns null and this line throws.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // The parent must be a TestingListeningFragment or this cast throws ClassCastException.
        exerciseFragment = (TestingListeningFragment) getParentFragment();
        // addControls must come first, since addEvents attaches listeners to the views it puts in
        // the arrays.
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View mView) {
        // One above the answer time so that the first decrement in updateCountDownTimer lands on
        // the answer time the label already shows, e.g. answer time 15 gives 16, then 15.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // The timer label is looked up in the activity, not in this fragment's view.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        tvQuestionSubTitle = mView.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = mView.findViewById(R.id.lvConversation);
        lnBoxSelect = mView.findViewById(R.id.lnBoxSelect);

        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlAnswerBorder = new RelativeLayout[exerciseModel.getListAnswer().length];

        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listLnAnswer = new LinearLayout[exerciseModel.getListAnswer().length];
        listRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageSound = new GifView[exerciseModel.getListAnswer().length];
        listRlDashed = new RelativeLayout[exerciseModel.getListAnswer().length];

        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            // Each answer row is an outer RelativeLayout 58dp high with 10dp above it, holding a
            // horizontal LinearLayout of a sound button then the answer box.
            RelativeLayout.LayoutParams rlLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rlLayout.topMargin = convertDpToPx(10);
            listRlAnswerBorder[i] = new RelativeLayout(mActivity);
            listRlAnswerBorder[i].setLayoutParams(rlLayout);
            lnBoxSelect.addView(listRlAnswerBorder[i]);

            LinearLayout.LayoutParams lnLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listLnAnswer[i] = new LinearLayout(mActivity);
            listLnAnswer[i].setLayoutParams(lnLayout);
            listLnAnswer[i].setOrientation(LinearLayout.HORIZONTAL);
            listRlAnswerBorder[i].addView(listLnAnswer[i]);

            // The 4dp bottom padding, against 1dp on the other sides, leaves a strip of the gray
            // background visible under the white inner layer.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(convertDpToPx(55), convertDpToPx(58));
            layoutParams.rightMargin = convertDpToPx(5);
            listRlSound[i] = new RelativeLayout(mActivity);
            listRlSound[i].setLayoutParams(layoutParams);
            listRlSound[i].setBackgroundResource(R.drawable.gray_radius_15);
            listRlSound[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listLnAnswer[i].addView(listRlSound[i]);

            RelativeLayout.LayoutParams rlImageLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            listImageRlSound[i] = new RelativeLayout(mActivity);
            listImageRlSound[i].setLayoutParams(rlImageLayout);
            listImageRlSound[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlSound[i].addView(listImageRlSound[i]);

            // The 28x26dp GIF is centred in the button and starts on the inactive sound image.
            RelativeLayout.LayoutParams layoutImageParams = new RelativeLayout.LayoutParams(convertDpToPx(28), convertDpToPx(26));
            layoutImageParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            listImageSound[i] = new GifView(mActivity);
            listImageSound[i].setLayoutParams(layoutImageParams);
            listImageSound[i].setGifResource(R.mipmap.sound_answer);
            listImageRlSound[i].addView(listImageSound[i]);

            // The answer box fills the rest of the row width and uses the same gray-under-white
            // layering as the sound button.
            RelativeLayout.LayoutParams rlAnswerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listLnAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams layoutTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            // The text starts blank and nothing in this class sets it later.
            listTvAnswer[i].setText("");
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutTextParams);
            // Resources.getFont exists only from API 26, so older devices keep the default font.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            // This drawable replaces the blue background set above, so the box shows white.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

            // A dashed gray line inset 10dp on each side and 20dp from the top of the answer box.
            RelativeLayout.LayoutParams rlDashedLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, convertDpToPx(10));
            rlDashedLayout.leftMargin = convertDpToPx(10);
            rlDashedLayout.rightMargin = convertDpToPx(10);
            rlDashedLayout.topMargin = convertDpToPx(20);
            listRlDashed[i] = new RelativeLayout(mActivity);
            listRlDashed[i].setLayoutParams(rlDashedLayout);
            listRlDashed[i].setBackgroundResource(R.drawable.border_bottom_gray_dased);
            listRlAnswer[i].addView(listRlDashed[i]);
        }

        // The given sentence is bolded through HTML markup and set as the subtitle.
        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));

        updateConversationContent();
    }

    private void updateConversationContent() {
        // The list holds the same model twice and is passed to the adapter together with the count
        // 2.
        arrayListConversation = new ArrayList<>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);
        ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 2, arrayListConversation);
        lvConversation.setAdapter(adapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // A final copy of i, so each listener keeps its own answer position.
            final int userAnswerPosition = i;
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clock is static on the activity and stays null until a countdown has
                    // started, e.g. when the user answers during auto-play.
                    if (TestingListeningActivity.clockTimer != null) {
                        TestingListeningActivity.clockTimer.cancel();
                    }
                    if (mPlayer != null) {
                        // pause can throw if the player was never started; the exception is
                        // ignored so that release and the flag reset still run.
                        try {
                            mPlayer.pause();
                        } catch (IllegalStateException ignore) {
                        }
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    }
                    // Once this is set, the question timer no longer starts auto-play, a finishing
                    // clip does not chain to the next, and no countdown begins.
                    exerciseModel.setShowAnswer(true);

                    // Resets every GIF to inactive, because playback was cut off before any
                    // completion listener could do it.
                    for (int j = 0; j < listImageSound.length; j++) {
                        listImageSound[j].setGifResource(R.mipmap.sound_answer);
                    }

                    // Passes second, the seconds left on the countdown, along with the chosen
                    // position and the views the parent needs.
                    exerciseFragment.checkChoiceSoundAnswer(exerciseModel, userAnswerPosition, listTvAnswer[userAnswerPosition], listTvAnswer, listRlAnswer, listRlDashed, lvConversation, 1, second);
                }
            });

            listRlSound[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while any clip plays app-wide, including an auto-played one, so two
                    // clips never overlap through this button.
                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                        mPlayer = new MediaPlayer();
                        playSound(mPlayer, exerciseModel.getListAnswerSound()[userAnswerPosition], listImageSound[userAnswerPosition]);
                    }
                }
            });
        }

        // This player is prepared only to read the question clip's duration and is released at
        // once; it never plays.
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(exerciseModel.getQuestionSoundUrl());
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    int duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    // Preparation is asynchronous, so the fragment's view may already be
                    // destroyed; no timer is started then.
                    if (getView() == null) {
                        return;
                    }
                    // Waits the clip length plus 500 ms, e.g. 3200 ms becomes 3700 ms; the ticks
                    // do nothing.
                    questionTimer = new CountDownTimer(duration + 500, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            // Auto-play starts only if the user has not already answered.
                            if (!exerciseModel.isShowAnswer()) {
                                mPlayer = new MediaPlayer();
                                playAutoSound();
                            }
                        }
                    }.start();
                }
            });
        } catch (IOException | RuntimeException ignore) {
        }

        // Lets the conversation ListView scroll inside a parent that would otherwise take the
        // vertical drag.
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow the parent to intercept touch events.
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle ListView touch events.
                view.onTouchEvent(event);
                // The event is always consumed, so the ListView's own listeners see it only
                // through the onTouchEvent call above.
                return true;
            }
        });
    }

    private void playAutoSound() {
        // Out of range means every clip has played, and then nothing happens.
        if (exerciseModel.getListAnswerSound().length > soundPosition) {
            try {
                // The caller must have put a new MediaPlayer in mPlayer, since setDataSource fails
                // on a released or already-used player.
                mPlayer.setDataSource(exerciseModel.getListAnswerSound()[soundPosition]);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        // soundPosition is read when the callback fires; it has not moved since
                        // this clip began, so the right row's GIF lights up.
                        if (listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (listImageSound[soundPosition] != null) {
                                listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                            }
                            // A clip left playing by a tap during its preparation plays no more
                            // once the answer is shown or the question is gone.
                            if (getView() == null || exerciseModel.isShowAnswer()) {
                                return;
                            }

                            // With three clips, positions 0, 1 and 2 play in turn; after 2
                            // finishes this becomes 3, which fails the length check and starts the
                            // countdown.
                            soundPosition++;
                            if (exerciseModel.getListAnswerSound().length > soundPosition) {
                                // A new player is needed because the one that just finished was
                                // released above.
                                mPlayer = new MediaPlayer();
                                playAutoSound();
                            } else {
                                if (!exerciseModel.isShowAnswer()) {
                                    updateCountDownTimer();
                                }
                            }
                        }
                    }
                });
                // An error stops the chain here: this handler neither advances soundPosition nor
                // starts a new player or the countdown.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mp != null) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if (listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                        }
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                // Any failure while setting up is only logged; the chain stops with no next clip
                // and no countdown.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException ignore) {
            }
        }
    }

    @Override
    protected void playSound(final MediaPlayer mPlayer, String url, final GifView imgSound) {
        // Checked again here, so any caller is held to the one-clip-at-a-time rule and not only
        // the tap handler.
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Starts the player passed in; the parameter shadows the field of the same
                        // name.
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.reset();
                            // After release the player cannot be used again, so each tap creates a
                            // new one.
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mp != null) {
                            mp.reset();
                            // After an error the player is released and the GIF reset, leaving the
                            // button ready for another tap.
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer);
                        }
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (RuntimeException ignore) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Without this, the question timer's onFinish could start auto-play after the view is
        // gone.
        if (questionTimer != null) {
            questionTimer.cancel();
        }
        if (mPlayer != null) {
            // Releases whichever player mPlayer points to last and clears the app-wide flag, so
            // sound buttons on the next screen are not blocked.
            mPlayer.release();
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        }
        super.onDestroyView();
    }

    /**
     * Cancels any clock already running before replacing the shared static reference, so two
     * timers never decrement second together.
     */
    private void updateCountDownTimer() {
        if (TestingListeningActivity.clockTimer != null) {
            TestingListeningActivity.clockTimer.cancel();
        }

        // Runs for (time + delaySecond) seconds, e.g. answer time 15 gives (16 + 1) * 1000 = 17000
        // ms.
        TestingListeningActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // second is a field, so its value when the timer stops is what the answer tap
                // passes to the parent.
                second--;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // The clock stops itself when the count reaches zero, so the end is handled here
                // and not in onFinish.
                if (second <= 0) {
                    TestingListeningActivity.clockTimer.cancel();
                }
                // The label turns red for the last six values shown, 5 down to 0.
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {

            }
        }.start();
    }
}
