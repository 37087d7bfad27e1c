/*
 * Shows one listening question. It builds a row at runtime for each answer, with a sound button
 * and an empty answer box, plus a two-row conversation list. One second after the view is created,
 * the answer clips play one after another, driven by the shared soundPosition index and the
 * application-wide playing flag. After the last clip, a countdown starts on the activity's static
 * clockTimer. A tap on a sound button replays that clip unless something is already playing; a tap
 * on an answer box stops the clock and any sound, marks the answer shown and hands scoring to the
 * parent fragment with the seconds left.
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
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType3 extends NaturalLearningBaseFragment {


    /**
     * Question read from the arguments. Its showAnswer flag, set by the first answer tap, is what
     * ends automatic playback and keeps the countdown from starting.
     */
    ListeningModel exerciseModel;
    ArrayList<ListeningModel> arrayListConversation;

    TextView tvQuestionSubTitle;
    TextView tvTime;

    ListView lvConversation;
    /**
     * Parallel arrays indexed by answer position, all sized to the answer count in addControls;
     * index i of each belongs to the same row, so an empty answer list builds no rows and
     * registers no taps.
     */
    TextView[] listTvAnswer;
    GifView[] listImageSound;
    RelativeLayout[] listRlSound;
    RelativeLayout[] listRlAnswer;
    RelativeLayout[] listRlDashed;
    LinearLayout lnBoxSelect;
    LinearLayout[] listLnAnswer;
    RelativeLayout[] listImageRlSound;

    /**
     * Answer time plus one, set in addControls; the countdown lasts time + delaySecond seconds.
     */
    int time = 16;
    /**
     * Seconds left on the countdown, lowered once per tick and passed to the parent when an answer
     * is tapped. It starts one above the shown value, so the first tick brings it down to the
     * number already on the label.
     */
    int second = 16;
    int soundClock = 1;
    int delaySecond = 1;
    /**
     * Index of the clip the automatic sequence is on. The prepare, completion and error listeners
     * all read it to pick which icon to switch, but only the completion listener moves it forward.
     */
    int soundPosition = 0;

    /**
     * Player for the clip in use, replaced by a new instance for each clip because each one is
     * released when its clip ends or fails.
     */
    MediaPlayer mPlayer;
    /**
     * One-second wait before automatic playback; cancelled in onDestroyView so it cannot start
     * sound after the view is gone.
     */
    CountDownTimer delayTimer;

    TestingListeningFragment exerciseFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.natural_listening_fragment_type3, container, false);

        // Requires a bundle holding exercise_model and a TestingListeningFragment parent: a
        // missing bundle throws NullPointerException and another parent type throws
        // ClassCastException.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (TestingListeningFragment) getParentFragment();

        // addControls must run first, because addEvents loops over the arrays it creates.
        addControls(rootView);
        addEvents();

        return rootView;
    }

    private void addControls(View rootView) {
        // Example: an answer time of 15 makes time and second 16 while the label shows 15.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // The timer label is looked up in the hosting activity's layout, not in rootView, so it is
        // shared with the activity and any other question it hosts.
        tvTime = mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));
        tvQuestionSubTitle = (TextView) rootView.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = (ListView) rootView.findViewById(R.id.lvConversation);
        lnBoxSelect = (LinearLayout) rootView.findViewById(R.id.lnBoxSelect);

        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxSelect = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listLnAnswer = new LinearLayout[exerciseModel.getListAnswer().length];
        listRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageSound = new GifView[exerciseModel.getListAnswer().length];
        listRlDashed = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each answer gets a 58dp row with 10dp above it, holding a 55dp-wide sound button, a 5dp
        // gap, then the answer box filling the remaining width.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            //box select
            RelativeLayout.LayoutParams rlBoxSelectParams = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                    convertDpToPx(58));
            rlBoxSelectParams.topMargin = convertDpToPx(10);
            listRlBoxSelect[i] = new RelativeLayout(mActivity);
            listRlBoxSelect[i].setLayoutParams(rlBoxSelectParams);
            lnBoxSelect.addView(listRlBoxSelect[i]);

            //ln answer
            LinearLayout.LayoutParams lnAnswerParams = new LinearLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                    convertDpToPx(58));
            listLnAnswer[i] = new LinearLayout(mActivity);
            listLnAnswer[i].setLayoutParams(lnAnswerParams);
            listLnAnswer[i].setOrientation(LinearLayout.HORIZONTAL);
            listRlBoxSelect[i].addView(listLnAnswer[i]);

            //rl sound
            RelativeLayout.LayoutParams rlSoundParams = new RelativeLayout.LayoutParams(convertDpToPx(55),
                    convertDpToPx(58));
            rlSoundParams.rightMargin = convertDpToPx(5);
            listRlSound[i] = new RelativeLayout(mActivity);
            listRlSound[i].setLayoutParams(rlSoundParams);
            listRlSound[i].setBackgroundResource(R.drawable.gray_radius_15);
            // Padding of 1dp on three sides and 4dp at the bottom leaves a gray rim around the
            // white inner layer added next; the answer box below uses the same pair.
            listRlSound[i].setPadding(convertDpToPx(1), convertDpToPx(1),
                    convertDpToPx(1), convertDpToPx(4));
            listLnAnswer[i].addView(listRlSound[i]);

            //image sound
            RelativeLayout.LayoutParams imageRlSoundParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            listImageRlSound[i] = new RelativeLayout(mActivity);
            listImageRlSound[i].setLayoutParams(imageRlSoundParams);
            listImageRlSound[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlSound[i].addView(listImageRlSound[i]);

            RelativeLayout.LayoutParams imageSoundParams = new RelativeLayout.LayoutParams(convertDpToPx(28),
                    convertDpToPx(26));
            imageSoundParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            listImageSound[i] = new GifView(mActivity);
            listImageSound[i].setLayoutParams(imageSoundParams);
            listImageSound[i].setGifResource(R.mipmap.sound_answer);
            listImageRlSound[i].addView(listImageSound[i]);

            //rl answer
            RelativeLayout.LayoutParams rlAnswerParams = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                    convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1),
                    convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listLnAnswer[i].addView(listRlAnswer[i]);

            ////add answer TextView
            RelativeLayout.LayoutParams tvAnswerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            // Answer boxes start with no text.
            listTvAnswer[i].setText("");
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvAnswerParams);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

            //rl dashed
            RelativeLayout.LayoutParams rlDashedParams = new RelativeLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                    convertDpToPx(10));
            rlDashedParams.leftMargin = convertDpToPx(10);
            rlDashedParams.rightMargin = convertDpToPx(10);
            rlDashedParams.topMargin = convertDpToPx(20);
            listRlDashed[i] = new RelativeLayout(mActivity);
            listRlDashed[i].setLayoutParams(rlDashedParams);
            listRlDashed[i].setBackgroundResource(R.drawable.border_bottom_gray_dased);
            // Added after the TextView, so inside this RelativeLayout the dashed line draws on top
            // of it, 20dp below the top and inset 10dp on each side.
            listRlAnswer[i].addView(listRlDashed[i]);
        }
        // The sentence is wrapped in strong tags and passed through fromHtml so the markup renders
        // instead of showing as text.
        tvQuestionSubTitle.setText(fromHtml("(Given information): " + "<strong>" + exerciseModel.getSentenceEn() + "</strong>"));
        updateConversationContent();
    }

    private void updateConversationContent() {
        arrayListConversation = new ArrayList<>();

        // The list gets two rows backed by the same model; the adapter also receives the item
        // layout and the number 2.
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);
        ListeningTypeTwoAdapter adapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_2, 2, arrayListConversation);
        lvConversation.setAdapter(adapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            final int userAnswerPosition = i;
            final TextView tvAnswer = listTvAnswer[userAnswerPosition];
            listTvAnswer[userAnswerPosition].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stopping the shared clock first freezes second, so the value passed to the
                    // parent is the seconds left at the moment of the tap.
                    if (TestingListeningActivity.clockTimer != null) {
                        TestingListeningActivity.clockTimer.cancel();
                    }
                    // Releasing cuts off any clip, automatic or tapped. The flag is cleared here
                    // because a released player sends no completion callback to clear it.
                    if (mPlayer != null) {
                        try {
                            mPlayer.release();
                        } catch (IllegalStateException e) {

                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    }
                    // Setting showAnswer stops the automatic sequence at its next completion and
                    // keeps both the delay timer and the completion path from starting the
                    // countdown.
                    exerciseModel.setShowAnswer(true);
                    // Every icon goes back to its idle animation, since the release above leaves
                    // the playing one in its active state.
                    for (int j = 0; j < listImageSound.length; j++) {
                        listImageSound[j].setGifResource(R.mipmap.sound_answer);
                    }
                    // Scoring and result display belong to the parent, which gets the tapped row's
                    // TextView, every row's views, the conversation list and the seconds left.
                    exerciseFragment.checkChoiceSoundAnswer(exerciseModel, userAnswerPosition, tvAnswer,
                            listTvAnswer, listRlAnswer, listRlDashed, lvConversation, 1, second);
                }
            });

            // Taps are ignored while the application-wide flag is set, so a second clip cannot
            // start over one already playing. The flag is set only in onPrepared, so a tap while a
            // clip is still preparing still gets through.
            listRlSound[userAnswerPosition].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every accepted tap builds a new player, because playSound releases its player
                    // when the sound ends or fails.
                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                        mPlayer = new MediaPlayer();
                        playSound(mPlayer, exerciseModel.getListAnswerSound()[userAnswerPosition],
                                listImageSound[userAnswerPosition]);
                    }
                }
            });

        }

        // A single one-second wait: onTick does nothing, and onFinish starts the automatic
        // sequence at soundPosition 0 unless an answer was tapped in the meantime.
        delayTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                if (!exerciseModel.isShowAnswer()) {
                    mPlayer = new MediaPlayer();
                    playAutoSound();
                }
            }
        }.start();

        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow ScrollView to intercept touch events.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Holding back the parent's intercept from down until up lets the list
                        // scroll by itself inside its scrolling container.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Handle ListView touch events.
                v.onTouchEvent(event);
                // Returning true consumes the event, so the list's own onTouchEvent is called by
                // hand to keep its normal scrolling and clicks.
                return true;
            }
        });

    }

    /**
     * Plays clip soundPosition on a fresh, unused mPlayer that the caller creates just before the
     * call, and chains to the next clip through the completion listener. With three clips, clip 0
     * plays, completion raises soundPosition to 1 and recurses, then 2; after clip 2,
     * soundPosition becomes 3 and the countdown starts.
     */
    private void playAutoSound() {
        // An index at or past the clip count plays nothing. With an empty clip list, the delay
        // timer's call ends here and the countdown never starts.
        if (exerciseModel.getListAnswerSound().length <= soundPosition) {
            //do nothing
        } else {
            try {
                mPlayer.setDataSource(exerciseModel.getListAnswerSound()[soundPosition]);
                // Preparation runs asynchronously; start, the playing flag and the active icon all
                // wait for onPrepared.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if(listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        //release
                        if (mediaPlayer != null) {
                            // The finished player is freed, but mPlayer keeps pointing at it until
                            // the next clip or a tap replaces it.
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if(listImageSound[soundPosition] != null) {
                                listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                            }
                            // A clip left playing by a tap during its preparation plays no more
                            // once the answer is shown or the question is gone.
                            if (getView() == null || exerciseModel.isShowAnswer()) {
                                return;
                            }
                            // Only this line advances the index, so an error leaves soundPosition
                            // on the failed clip and ends the sequence without starting the
                            // countdown.
                            soundPosition++;
                            if(exerciseModel.getListAnswerSound().length > soundPosition){
                                // Each clip needs its own player because the one that just
                                // finished has been released.
                                mPlayer = new MediaPlayer();
                                playAutoSound();
                            }else{
                                if(!exerciseModel.isShowAnswer()) {
                                    updateCountDownTimer();
                                } else {
                                    //do nothing
                                }
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if(listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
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
            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Plays one tapped clip on the given player and shows its state on imgSound. Unlike
     * playAutoSound, it never moves soundPosition or starts the countdown, and it does nothing
     * while the application-wide flag is set.
     */
    @Override
    protected void playSound(MediaPlayer mediaPlayer, String data, final GifView imgSound) {
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mediaPlayer.setDataSource(data);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if(imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        //release
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if(imgSound != null) {
                                imgSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if(imgSound != null) {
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
            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Cancels the pending delay so no automatic playback begins after the view is gone, and frees
     * the current player. It clears the application-wide flag, which would otherwise keep sound
     * taps blocked after this fragment is gone.
     */
    @Override
    public void onDestroyView() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (mPlayer != null) {
            mPlayer.release();
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        }
        super.onDestroyView();
    }

    /**
     * Starts the countdown on the activity's static clockTimer, cancelling any earlier one so only
     * one clock drives the shared label. Example: an answer time of 15 gives (16 + 1) * 1000 =
     * 17000 ms; ticks lower second from 16, the label shows 15 down to 0, and at 0 the timer
     * cancels itself.
     */
    private void updateCountDownTimer() {
        if(TestingListeningActivity.clockTimer!=null){
            TestingListeningActivity.clockTimer.cancel();
        }
        TestingListeningActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {
            @Override
            public void onTick(long l) {
                second -= 1;
                // The label never shows a negative value.
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // Cancelling at zero ends the clock before its full length, so onFinish is not
                // reached in that case.
                if (second <= 0) {
                    TestingListeningActivity.clockTimer.cancel();
                }
                if (second > 5) {
                    if (second == soundClock) {

                    }
                } else if (second >= 0) {
                    if (second == soundClock) {

                    }
                    // From 5 down to 0 the label turns red; nothing in this class sets it back.
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }
}
