/*
 * Builds a listening exercise in which each answer is a row with a sound button and a blank answer
 * box, and the user picks a row after hearing its sound. onCreateView reads the exercise model
 * from the arguments, then addControls builds the views and addEvents wires the taps and starts a
 * 500 ms timer. When the timer ends, the answer sounds play once in order through playAutoSound.
 * Answer taps stop any sound and hand the row to the parent ListeningFragment for checking. The
 * mPlayer field, the soundPosition counter and the app-wide playing flag in VocaApplication are
 * shared by the timer, the tap handlers and the MediaPlayer callbacks.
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
import com.solvolor.voca.BaseAdapter.Natural.ListeningTypeTwoAdapter;
import com.solvolor.voca.BaseModel.Natural.ListeningModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningFragmentType3 extends NaturalLearningBaseFragment {
    /**
     * Exercise taken from the "exercise_model" argument. The length of its answer list sets how
     * many rows are built, and its answer sound list drives playback.
     */
    ListeningModel exerciseModel;
    /**
     * Parent fragment that judges the chosen answer. The cast in onCreateView means this fragment
     * only works when nested in a ListeningFragment.
     */
    ListeningFragment exerciseFragment;

    /**
     * Holds the same exercise model twice, so the conversation list shows two rows built from it.
     */
    ArrayList<ListeningModel> arrayListConversation;

    ListView lvConversation;
    LinearLayout lnBoxSelect;
    /**
     * The arrays below are parallel, each sized to the number of answers and indexed by answer
     * position, so index i in every array belongs to the same row.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    RelativeLayout rlQuestion;
    TextView tvQuestionSubTitle;
    RelativeLayout[] listRlSound;
    RelativeLayout[] listRlDashed;
    LinearLayout[] listLnAnswer;
    RelativeLayout[] listImageRlSound;
    GifView[] listImageSound;

    /**
     * Player for the sound currently playing. It is replaced by a new instance for each sound,
     * because every playback path releases its player when done.
     */
    MediaPlayer mPlayer;
    /**
     * One-shot 500 ms delay before the automatic playback. It is kept in a field so onDestroyView
     * can cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the natural_listening_fragment_type1 layout, which must contain the views looked up
        // in addControls.
        View view = inflater.inflate(R.layout.natural_listening_fragment_type1, container, false);
        // addControls reads this model right away, so the fragment must be created with this
        // parcelable argument.
        exerciseModel = getArguments().getParcelable("exercise_model");
        exerciseFragment = (ListeningFragment) getParentFragment();

        // addControls must run first because addEvents loops over the arrays that it fills.
        addControls(view);
        addEvents();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timer keeps onFinish from creating a player and starting sounds after the
        // view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Releases any player still held and clears the shared flag, so the sound-button guard
        // does not stay blocked after this screen closes.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        }
        super.onDestroyView();
    }

    private void addControls(View view) {
        tvQuestionSubTitle = view.findViewById(R.id.tvQuestionSubTitle);
        lvConversation = view.findViewById(R.id.lvConversation);
        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);


        // With an empty answer list, every array has length zero, no rows are built and no tap
        // handlers are set.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlDashed = new RelativeLayout[exerciseModel.getListAnswer().length];
        listLnAnswer = new LinearLayout[exerciseModel.getListAnswer().length];
        listImageRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageSound = new GifView[exerciseModel.getListAnswer().length];

        RelativeLayout[] rlDistanceContainer = new RelativeLayout[exerciseModel.getListAnswer().length];

        // Each row is a 58 dp container with a 10 dp top margin. Inside it is a horizontal
        // LinearLayout that holds a 55 dp sound box and then the answer box.
        for (int i = 0; i < exerciseModel.getListAnswer().length; i++) {
            RelativeLayout.LayoutParams layoutParamsRlDistanceContainer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            layoutParamsRlDistanceContainer.topMargin = convertDpToPx(10);

            rlDistanceContainer[i] = new RelativeLayout(mActivity);
            rlDistanceContainer[i].setLayoutParams(layoutParamsRlDistanceContainer);
            lnBoxSelect.addView(rlDistanceContainer[i]);

            LinearLayout.LayoutParams layoutParamsLnAnswer = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listLnAnswer[i] = new LinearLayout(mActivity);
            listLnAnswer[i].setLayoutParams(layoutParamsLnAnswer);
            listLnAnswer[i].setOrientation(LinearLayout.HORIZONTAL);
            rlDistanceContainer[i].addView(listLnAnswer[i]);


            RelativeLayout.LayoutParams layoutParamsRlSound = new RelativeLayout.LayoutParams(convertDpToPx(55), convertDpToPx(58));
            layoutParamsRlSound.rightMargin = convertDpToPx(5);

            listRlSound[i] = new RelativeLayout(mActivity);
            listRlSound[i].setLayoutParams(layoutParamsRlSound);
            listRlSound[i].setBackgroundResource(R.drawable.gray_radius_15);
            // The 4 dp bottom padding, against 1 dp on the other sides, leaves more of the gray
            // background visible below the white inner view than on its other edges.
            listRlSound[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listLnAnswer[i].addView(listRlSound[i]);

            RelativeLayout.LayoutParams layoutParamsImageRlSound = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            listImageRlSound[i] = new RelativeLayout(mActivity);
            listImageRlSound[i].setLayoutParams(layoutParamsImageRlSound);
            listImageRlSound[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlSound[i].addView(listImageRlSound[i]);

            RelativeLayout.LayoutParams layoutParamsImageSound = new RelativeLayout.LayoutParams(convertDpToPx(28), convertDpToPx(26));
            layoutParamsImageSound.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            listImageSound[i] = new GifView(mActivity);
            listImageSound[i].setLayoutParams(layoutParamsImageSound);
            // The icon starts in its inactive image. The playback callbacks switch it to
            // sound_answer_active while its sound plays.
            listImageSound[i].setGifResource(R.mipmap.sound_answer);
            listImageRlSound[i].addView(listImageSound[i]);


            RelativeLayout.LayoutParams layoutParamsRlAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(layoutParamsRlAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listLnAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams layoutParamsAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            // The answer boxes start blank. The tap handler passes the row index, not any text, to
            // the parent.
            listTvAnswer[i].setText("");
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(layoutParamsAnswer);

            // getFont(int) exists only from API 26, so older devices keep the default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }


            listTvAnswer[i].setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0), convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);


            // Dashed strip 10 dp high, placed 20 dp from the top and inset 10 dp on each side. It
            // is added after the TextView, so it draws over the answer box.
            RelativeLayout.LayoutParams layoutParamsDashed = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(10));
            layoutParamsDashed.leftMargin = convertDpToPx(10);
            layoutParamsDashed.rightMargin = convertDpToPx(10);
            layoutParamsDashed.topMargin = convertDpToPx(20);
            listRlDashed[i] = new RelativeLayout(mActivity);
            listRlDashed[i].setLayoutParams(layoutParamsDashed);
            listRlDashed[i].setBackgroundResource(R.drawable.border_bottom_gray_dased);
            listRlAnswer[i].addView(listRlDashed[i]);

        }



        rlQuestion = view.findViewById(R.id.rlQuestion);

        // The given English sentence is placed inside HTML and shown in bold.
        tvQuestionSubTitle.setText(fromHtml("(Given information): <strong>" + exerciseModel.getSentenceEn() + "</strong>"));

        // The conversation list is filled only after lvConversation has been found above.
        updateConversationContent();
    }


    private void updateConversationContent() {
        arrayListConversation = new ArrayList<>();
        arrayListConversation.add(exerciseModel);
        arrayListConversation.add(exerciseModel);

        // The adapter receives the two-entry list. Each row is inflated from
        // natural_listening_item_2.
        ListeningTypeTwoAdapter listeningAdapter = new ListeningTypeTwoAdapter(mActivity, R.layout.natural_listening_item_2, 1, arrayListConversation);
        lvConversation.setAdapter(listeningAdapter);
    }

    private void addEvents() {
        for (int i = 0; i < listTvAnswer.length; i++) {
            // Captures the loop index as a final value so each listener refers to its own row.
            final int userAnswerPosition = i;
            final TextView tvAnswerUser = listTvAnswer[i];

            tvAnswerUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Stops any sound before the answer is checked by releasing the player, and
                    // clears the app-wide playing flag.
                    if (mPlayer != null) {
                        try {
                            mPlayer.release();
                        } catch (IllegalStateException e) {
                        }
                    }
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                    // Puts every sound icon back to its inactive image, since the released sound
                    // will not reach its completion handler.
                    for (int j = 0; j < listImageSound.length; j++) {
                        listImageSound[j].setGifResource(R.mipmap.sound_answer);
                    }

                    // The parent receives the row index, the tapped view, all answer boxes with
                    // their dashed strips, the conversation list and the exercise type 3, and it
                    // decides what counts as correct.
                    exerciseFragment.checkChoiceSoundAnswer(exerciseModel, userAnswerPosition,tvAnswerUser, listTvAnswer, listRlAnswer,listRlDashed, lvConversation, 3);
                }
            });

            listRlSound[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh player for each tap, because playSound releases the one it is given.
                    // It is kept in mPlayer so an answer tap can stop it. No player is created
                    // while the app-wide playing flag is set.
                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                        mPlayer = new MediaPlayer();
                        playSound(mPlayer, exerciseModel.getListAnswerSound()[userAnswerPosition], listImageSound[userAnswerPosition]);
                    }
                }
            });
        }

        // The tick interval equals the total time, so onTick does nothing and only onFinish
        // matters.
        countDownTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                // Automatic playback is skipped when the model is in its show-answer state.
                if (!exerciseModel.isShowAnswer()) {
                    mPlayer = new MediaPlayer();
                    playAutoSound();
                }
            }
        };

        countDownTimer.start();

        // Keep the parent from intercepting scroll gestures on the conversation list
        lvConversation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only an exact ACTION_DOWN or ACTION_UP changes the request. A MOVE or CANCEL
                // leaves it unchanged, so after a CANCEL the parent stays blocked until the next
                // UP.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // The event is forwarded to the list's own handler so it still scrolls, and
                // returning true consumes it.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Index of the next sound to play automatically. It advances only when a sound completes and
     * is never reset, so the sequence runs once per fragment instance. With three sounds, indices
     * 0, 1 and 2 play, and after the third completes it reaches 3 and the chain stops.
     */
    int soundPosition = 0;

    // Plays the answer sounds one after another, highlighting the current icon
    private void playAutoSound() {
        // Stops once every sound has played, and does nothing when the sound list is empty.
        if (exerciseModel.getListAnswerSound().length > soundPosition) {
            try {
                mPlayer.setDataSource(exerciseModel.getListAnswerSound()[soundPosition]);
                mPlayer.prepareAsync();

                // The listeners are attached after prepareAsync. Preparation finishes
                // asynchronously and its callbacks are delivered later through the player's
                // looper.
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer player) {
                        player.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);

                        // The sound list and the icon array are separate, so the index is checked
                        // against the icon count before the icon is touched.
                        if (soundPosition < listImageSound.length && listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (player != null) {
                            // The finished player is reset and released. A new one is stored in
                            // mPlayer before the recursive call, because playAutoSound sets its
                            // data source on that field.
                            player.reset();
                            player.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                            if (soundPosition < listImageSound.length && listImageSound[soundPosition] != null) {
                                listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                            }
                            // Moves to the next sound only after the current one has finished,
                            // which keeps the sounds playing one after another.
                            soundPosition++;

                            if (exerciseModel.getListAnswerSound().length > soundPosition) {
                                mPlayer = new MediaPlayer();
                                playAutoSound();
                            }
                        }
                    }
                });

                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                        if (soundPosition < listImageSound.length && listImageSound[soundPosition] != null) {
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
                ;
            }
        }
    }

    @Override
    protected void playSound(final MediaPlayer mPlayer, final String pathSound, final GifView imgSound) {
        if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(pathSound);
                mPlayer.prepareAsync();

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer mPlayer1) {
                        // Starts the captured player, which is the same object the callback
                        // receives as mPlayer1.
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);

                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        // The callback parameter hides the captured player. Both refer to the
                        // player that finished.
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }
                });

                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                        if (mPlayer != null) {
                            mPlayer.reset();
                            mPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                        if (imgSound != null) {
                            imgSound.setGifResource(R.mipmap.sound_answer);
                        }
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                // Each failure path releases the player, so a player that never started is not
                // kept.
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
