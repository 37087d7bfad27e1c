/*
 * Builds a listening exercise whose answer rows start blank, each with a sound button, and plays
 * the answer recordings automatically once the question recording's length has passed.
 * onCreateView reads the ListeningModel argument and must run addControls before addEvents,
 * because addEvents attaches listeners to the view arrays that addControls creates. Playback
 * shares the mPlayer field and VocaApplication's app-wide playing flag, which playSound checks so
 * a tap does not start a second sound. playAutoSound restarts itself from each completion listener
 * to play the answer sounds in index order. Tapping an answer stops playback and hands the choice
 * to the parent ListeningFragment to check, and onDestroyView cancels the timer and releases the
 * player.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Listening.Fragment;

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

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeOneAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType1 extends NaturalLearningBaseFragment {
    TextView tvQuestionSubTitle;
    ListView lvConversation;
    RelativeLayout rlQuestion;

    LinearLayout lnBoxSelect;
    /**
     * Tappable gray sound box at the left of each answer row; the same index in the other arrays
     * belongs to the same row.
     */
    RelativeLayout[] listRlSound;
    RelativeLayout[] listImageRlSound;
    /**
     * Sound icons per row, switched between the sound_answer and sound_answer_active gifs as
     * playback starts and stops.
     */
    GifView[] listImageSound;
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    RelativeLayout[] listRlDashed;
    LinearLayout[] listLnAnswer;

    ListeningModel exerciseModel;
    ArrayList<ListeningModel> arrayListConversation;
    /**
     * Parent fragment cast to ListeningFragment; hosting this fragment under any other parent
     * makes the cast in onCreateView throw ClassCastException.
     */
    ListeningFragment exerciseFragment;
    // index of the answer sound currently auto-played
    int soundPosition = 0;
    /**
     * Holds the newest player, replaced by a new MediaPlayer for each sound, so an answer tap or
     * onDestroyView can release whatever is current.
     */
    MediaPlayer mPlayer;
    /**
     * Kept so onDestroyView can cancel the wait before auto-play.
     */
    CountDownTimer autoPlayTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.natural_listening_fragment_type1, container, false);
        // The "exercise_model" argument is required; without arguments or without that key,
        // exerciseModel is null and addControls fails on it.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ListeningFragment) getParentFragment();
        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View parentView) {
        tvQuestionSubTitle = (TextView) parentView.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = (ListView) parentView.findViewById(R.id.lvConversation);
        lnBoxSelect = (LinearLayout) parentView.findViewById(R.id.lnBoxSelect);

        // Every array is sized by the number of answer strings, so that count sets the number of
        // rows, and getListAnswerSound() must have at least as many entries because the sound tap
        // indexes it by row position.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoderSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listLnAnswer = new LinearLayout[exerciseModel.getListAnswer().length];
        listRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageSound = new GifView[exerciseModel.getListAnswer().length];
        listRlDashed = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each row is a 58dp RelativeLayout with a 10dp top margin holding a horizontal
        // LinearLayout; inside it sit a 55dp-wide sound box with a 5dp gap and an answer box that
        // fills the rest of the width.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams rl_BoxSelectParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            rl_BoxSelectParams.topMargin = convertDpToPx(10);
            listRlBoderSound[i] = new RelativeLayout(mActivity);
            listRlBoderSound[i].setLayoutParams(rl_BoxSelectParams);
            lnBoxSelect.addView(listRlBoderSound[i]);

            LinearLayout.LayoutParams ln_Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listLnAnswer[i] = new LinearLayout(mActivity);
            listLnAnswer[i].setLayoutParams(ln_Params);
            listLnAnswer[i].setOrientation(LinearLayout.HORIZONTAL);
            listRlBoderSound[i].addView(listLnAnswer[i]);

            RelativeLayout.LayoutParams rlSoundParams = new RelativeLayout.LayoutParams(convertDpToPx(55), convertDpToPx(58));
            rlSoundParams.rightMargin = convertDpToPx(5);
            listRlSound[i] = new RelativeLayout(mActivity);
            listRlSound[i].setLayoutParams(rlSoundParams);
            listRlSound[i].setBackgroundResource(R.drawable.gray_radius_15);
            // The 1dp side and top padding and the 4dp bottom padding let the gray background show
            // around the white inner box, thicker along the bottom.
            listRlSound[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listLnAnswer[i].addView(listRlSound[i]);

            RelativeLayout.LayoutParams rl_ImageSoundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            listImageRlSound[i] = new RelativeLayout(mActivity);
            listImageRlSound[i].setLayoutParams(rl_ImageSoundParams);
            listImageRlSound[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlSound[i].addView(listImageRlSound[i]);

            RelativeLayout.LayoutParams img_SoundParams = new RelativeLayout.LayoutParams(convertDpToPx(28), convertDpToPx(26));
            img_SoundParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            listImageSound[i] = new GifView(mActivity);
            listImageSound[i].setLayoutParams(img_SoundParams);
            listImageSound[i].setGifResource(R.mipmap.sound_answer);
            listImageRlSound[i].addView(listImageSound[i]);

            RelativeLayout.LayoutParams rlAnswerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlAnswerParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listLnAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvAnswerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            // The row shows no text at first; in this file the model's answer strings are only
            // used to size the arrays.
            listTvAnswer[i].setText("");
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvAnswerParams);
            // Resources.getFont exists only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // if api >= 26
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));

            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

            // A dashed bottom border 10dp tall, 20dp from the top and inset 10dp on each side; it
            // is added after the text view, so the RelativeLayout draws it on top of the text.
            RelativeLayout.LayoutParams rlDashedParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(10));
            rlDashedParams.leftMargin = convertDpToPx(10);
            rlDashedParams.rightMargin = convertDpToPx(10);
            rlDashedParams.topMargin = convertDpToPx(20);
            listRlDashed[i] = new RelativeLayout(mActivity);
            listRlDashed[i].setLayoutParams(rlDashedParams);
            listRlDashed[i].setBackgroundResource(R.drawable.border_bottom_gray_dased);
            listRlAnswer[i].addView(listRlDashed[i]);
        }

        rlQuestion = (RelativeLayout) parentView.findViewById(R.id.rlQuestion);
        // The model's sentence goes between strong tags and the whole string is parsed as HTML, so
        // the sentence shows in bold after the fixed label.
        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));

        updateConversationContent();
    }

    /**
     * The list holds the same model twice, so the adapter receives two entries that both come from
     * this exercise, along with the item layout and the value 1.
     */
    private void updateConversationContent(){
        arrayListConversation = new ArrayList<>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);

        ListeningTypeOneAdapter adapter = new ListeningTypeOneAdapter(mActivity, R.layout.natural_listening_item_1, 1, arrayListConversation);
        lvConversation.setAdapter(adapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            final TextView tvAnswer = listTvAnswer[i];

            // A final copy of the loop index, because the listeners below run after the loop has
            // finished.
            final int userAnswerPosition = i;
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops whatever answer sound is playing before the choice is checked by
                    // releasing its player, and clears the app-wide playing flag.
                    if (mPlayer != null) {
                        try {
                            mPlayer.release();
                        } catch (IllegalStateException e) {
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    }
                    // Releasing the player does not fire its completion listener, so every icon is
                    // put back to the idle gif here instead.
                    for (int j = 0; j < listImageSound.length; j++) {
                        listImageSound[j].setGifResource(R.mipmap.sound_answer);
                    }
                    // Checking is left to the parent, which receives the chosen index, the row
                    // views, the conversation list and the value 1.
                    exerciseFragment.checkChoiceSoundAnswer(exerciseModel, userAnswerPosition, tvAnswer, listTvAnswer, listRlAnswer, listRlDashed, lvConversation, 1);
                }
            });

            listRlSound[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new player is made on each tap because the previous one is released after
                    // completion or error. The field keeps the newest one so an answer click can
                    // stop it.
                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                        mPlayer = new MediaPlayer();
                        playSound(mPlayer, exerciseModel.getListAnswerSound()[userAnswerPosition], listImageSound[userAnswerPosition]);
                    }
                }
            });
        }
        // If the question URL cannot be set or prepared, the exception is swallowed and no answer
        // auto-plays.
        // prepared only to learn the question's duration; answers auto-play after it
        MediaPlayer player = new MediaPlayer();
        try {
            // Preparation is asynchronous; the listener set on the next lines receives the
            // prepared player.
            player.setDataSource(exerciseModel.getQuestionSoundUrl());
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // The duration is read before release, since this player only measures the
                    // question sound and never starts it.
                    final int mDuration = mp.getDuration();
                    mp.release();
                    // If the fragment's view was destroyed while the URL was preparing, no timer
                    // is started, so nothing plays on a screen that is gone.
                    if (getView() == null) {
                        return;
                    }
                    // The wait is the question length plus 500 ms, e.g. 4200 ms of audio gives
                    // 4700 ms; onTick is empty, so the 1000 ms interval only matters for onFinish.
                    autoPlayTimer = new CountDownTimer(mDuration + 500, 1000) {

                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            // Auto-play starts from the current soundPosition only when
                            // isShowAnswer() returns false.
                            if (!exerciseModel.isShowAnswer()) {
                                mPlayer = new MediaPlayer();
                                playAutoSound();
                            }
                        }
                    }.start();

                }
            });
        } catch (IOException | RuntimeException e) {
            player.release();
        }

        // On touch-down the parent is told not to intercept, so a drag scrolls the conversation
        // list instead of the enclosing scroll view; on touch-up the parent may intercept again.
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            // Setting on Touch Listener for handling
            // the touch inside ScrollView
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent
                // scroll on touch of child view

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch
                        // events.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle listview touch events.
                v.onTouchEvent(event);
                // The event is forwarded to the list by hand and then reported as consumed, so no
                // other listener sees it.
                return true;
            }
        });
    }

    /**
     * Plays getListAnswerSound()[soundPosition] on the fresh mPlayer and, on completion, advances
     * soundPosition and calls itself with a new player. With three sounds, indexes 0, 1 and 2 play
     * in turn, then soundPosition becomes 3 and the check 3 > 3 stops the chain. An empty sound
     * array plays nothing.
     */
    private void playAutoSound() {
        if (exerciseModel.getListAnswerSound().length > soundPosition) {
            try {
                mPlayer.setDataSource(exerciseModel.getListAnswerSound()[soundPosition]);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        // The icon index is read from soundPosition when the callback runs, which
                        // matches the sound that was prepared because soundPosition changes only
                        // in the completion listener.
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
                            // soundPosition is a field and is never reset in this file, so
                            // auto-play resumes from it if the timer fires again.
                            soundPosition++;

                            if (exerciseModel.getListAnswerSound().length > soundPosition) {
                                mPlayer = new MediaPlayer();
                                playAutoSound();
                            }
                        }
                    }
                });
                // An error releases the player, clears the playing flag and puts the icon back to
                // idle, without advancing soundPosition.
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

    @Override
    public void onDestroyView() {
        // Cancelling stops onFinish from starting auto-play after the view is gone.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        // The flag is cleared along with the release, because the playing flag lives on the
        // Application and would otherwise block sound taps on other screens.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        }
        super.onDestroyView();
    }

    /**
     * Plays a URL on the given player only while the app-wide flag is clear. The flag is set true
     * once preparation finishes and cleared by the completion and error listeners, which also
     * release the player and reset the icon. When setDataSource or prepareAsync throws, the player
     * is released in the catch blocks.
     */
    @Override
    protected void playSound(MediaPlayer mPlayer, String url, GifView imgSound) {
        if(!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(url);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // This starts the parameter, which hides the mPlayer field; in this file
                        // callers pass the new player they just stored in the field.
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
                mPlayer.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (SecurityException e) {
                e.printStackTrace();
                mPlayer.release();
            } catch (RuntimeException e) {
                mPlayer.release();
            }
        }
    }

}
