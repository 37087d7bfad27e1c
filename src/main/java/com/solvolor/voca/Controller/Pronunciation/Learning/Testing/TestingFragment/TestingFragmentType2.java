/*
 * Shows one listening test question. It builds a row for each answer, each with a sound button and
 * an answer box, then plays every answer's clip in turn and runs the countdown shown in the
 * hosting activity's label. Data comes from the ExerciseModel argument. The arrays built in
 * addControls are indexed by answer position and read by addEvents and by the playback callbacks.
 * Both the automatic sequence and the sound buttons check one playing flag on VocaApplication
 * before starting a clip. Tapping an answer stops the clock held in the static
 * TestingActivity.clockTimer and hands the choice, the row views and the seconds left to the
 * parent TestingFragment.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.Random;

/**
 * Expects to be nested in a TestingFragment and to receive its ExerciseModel under the
 * "exercise_model" argument key.
 */
public class TestingFragmentType2 extends PronunciationLearningBaseFragment {
    ExerciseModel exerciseModel;
    /**
     * Parent fragment that receives the chosen answer; it is obtained by casting
     * getParentFragment, so hosting this fragment in any other parent throws a ClassCastException.
     */
    TestingFragment exerciseFragment;

    LinearLayout lnBoxSelect;

    /**
     * Each array below gets one slot per entry of the exercise's answer list, so index i in every
     * array refers to the same answer row.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listRlAnswer;
    RelativeLayout[] listRlDashed;
    LinearLayout[] listLnAnswer;
    RelativeLayout[] listRlSound;
    RelativeLayout[] listImageRlSound;
    GifView[] listImageSound;

    GifView imgUser;
    RelativeLayout rlQuestion;
    TextView tvQuestionTitle;
    TextView tvQuestionSound;

    // clock
    TextView tvTime;

    /**
     * Player most recently used by this fragment; it is replaced on each sound tap and on each
     * step of the automatic sequence so onDestroyView can release the latest one.
     */
    MediaPlayer mPlayer;
    /**
     * Short delay timer that starts the automatic sequence; cancelling it in onDestroyView keeps
     * it from starting playback after the view is gone.
     */
    CountDownTimer autoPlayTimer;

    /**
     * Chooses which person_animate_N animation is shown, from 1 to 8; it is also passed to the
     * parent when an answer is checked.
     */
    int imageRandom = 1;
    /**
     * Both are set to the answer time plus one in addControls; time sizes the clock, while second
     * drops by one each tick and is passed on as the seconds left.
     */
    int time = 16;
    int second = 16;
    int soundClock = 1;
    /**
     * Extra seconds added to the clock's total length beyond time.
     */
    int delaySecond = 1;

    /**
     * Index of the next clip in the automatic sequence; it only grows, on completion or on error,
     * and nothing in this class resets it.
     */
    int soundPosition = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type2, container, false);
        Bundle bundle = getArguments();
        // A missing bundle throws here; a missing key leaves the model null, and addControls then
        // throws on its first use.
        exerciseModel = bundle.getParcelable("exercise_model");
        exerciseFragment = (TestingFragment) getParentFragment();
        // Order matters: addControls creates the arrays that addEvents iterates and sets time and
        // second, which updateCountDownTimer reads.
        addControls(view);
        addEvents();
        updateCountDownTimer();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The shared playing flag lives on the application, so it is lowered here whenever a
        // player is released; otherwise it would keep blocking playback on the next screen.
        if (autoPlayTimer != null) {
            autoPlayTimer.cancel();
        }
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        }
        super.onDestroyView();
    }

    private void addControls(View view) {
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSound = (TextView) view.findViewById(R.id.tvQuestionSound);
        imgUser = (GifView) view.findViewById(R.id.imgUser);

        // Worked example: with an answer time of 15 both fields become 16 while the label shows
        // 15; the clock's first tick, which CountDownTimer delivers right at start, brings second
        // down to 15 to match.
        time = exerciseModel.getAnswerTime() + 1;
        second = exerciseModel.getAnswerTime() + 1;
        // timer label
        tvTime = (TextView) mActivity.findViewById(R.id.tvTime);
        tvTime.setText(String.valueOf(exerciseModel.getAnswerTime()));

        lnBoxSelect = view.findViewById(R.id.lnBoxSelect);


        // Sound URLs are later read at these same indices, so the sound URL list must be at least
        // as long as the answer list for every sound button to work.
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlCorrectAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listLnAnswer = new LinearLayout[exerciseModel.getListAnswer().length];
        listRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageSound = new GifView[exerciseModel.getListAnswer().length];
        listRlDashed = new RelativeLayout[exerciseModel.getListAnswer().length];


        for (int i = 0 ; i< exerciseModel.getListAnswer().length ; i++) {


            // Each row is a 58dp-high container with a 10dp gap above it; the container is only
            // kept in this local array.
            RelativeLayout.LayoutParams lpListRlCorrectAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            lpListRlCorrectAnswer.topMargin = convertDpToPx(10);
            listRlCorrectAnswer[i] = new RelativeLayout(mActivity);
            listRlCorrectAnswer[i].setLayoutParams(lpListRlCorrectAnswer);
            lnBoxSelect.addView(listRlCorrectAnswer[i]);


            // Danh sách câu trả lời
            LinearLayout.LayoutParams lpListLnAnswer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));

            listLnAnswer[i] = new LinearLayout(mActivity);
            listLnAnswer[i].setLayoutParams(lpListLnAnswer);
            listLnAnswer[i].setOrientation(LinearLayout.HORIZONTAL);
            // Inside the row, the horizontal layout places the sound button first and the answer
            // box to its right.
            listRlCorrectAnswer[i].addView(listLnAnswer[i]);

            // Sound
            RelativeLayout.LayoutParams lpListRlSound = new RelativeLayout.LayoutParams(convertDpToPx(55), convertDpToPx(58));
            lpListRlSound.rightMargin = convertDpToPx(5);
            listRlSound[i] = new RelativeLayout(mActivity);
            listRlSound[i].setLayoutParams(lpListRlSound);
            listRlSound[i].setBackgroundResource(R.drawable.gray_radius_15);
            // The 4dp bottom padding leaves more of the outer gray background showing below the
            // inner white box than on the other sides; the answer box below uses the same pairing.
            listRlSound[i].setPadding(convertDpToPx(1),convertDpToPx(1),convertDpToPx(1),convertDpToPx(4));
            listLnAnswer[i].addView(listRlSound[i]);

            // image sound
            RelativeLayout.LayoutParams lpListImageRlSound = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            listImageRlSound[i] = new RelativeLayout(mActivity);
            listImageRlSound[i].setLayoutParams(lpListImageRlSound);
            listImageRlSound[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlSound[i].addView(listImageRlSound[i]);

            RelativeLayout.LayoutParams lpListImageSound = new RelativeLayout.LayoutParams(convertDpToPx(28), convertDpToPx(26));
            lpListImageSound.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            listImageSound[i] = new GifView(mActivity);
            listImageSound[i].setLayoutParams(lpListImageSound);
            // Idle sound icon; playback swaps it to sound_answer_active and back.
            listImageSound[i].setGifResource(R.mipmap.sound_answer);
            listImageRlSound[i].addView(listImageSound[i]);

            // end Sound

            RelativeLayout.LayoutParams lpListRlAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1),convertDpToPx(1),convertDpToPx(1),convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(lpListRlAnswer);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            listLnAnswer[i].addView(listRlAnswer[i]);


            RelativeLayout.LayoutParams lpListTvAnswer = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(54));

            listTvAnswer[i] = new TextView(mActivity);
            // Answer text starts empty, and no code in this class sets it.
            listTvAnswer[i].setText("");
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(lpListTvAnswer);
            // Resources.getFont(int) exists only from API 26, so older devices keep the default
            // typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10),convertDpToPx(0),convertDpToPx(10),convertDpToPx(0));
            // The last background call wins, so the white rounded drawable replaces the blue
            // colour set twice above.
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);





            listRlAnswer[i].addView(listTvAnswer[i]);

            RelativeLayout.LayoutParams lpListRlDashed = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(10));
            lpListRlDashed.leftMargin = convertDpToPx(10);
            lpListRlDashed.rightMargin = convertDpToPx(10);
            lpListRlDashed.topMargin = convertDpToPx(20);

            listRlDashed[i] =  new RelativeLayout(mActivity);
            listRlDashed[i].setLayoutParams(lpListRlDashed);
            listRlDashed[i].setBackgroundResource(R.drawable.border_bottom_gray_dased);
            listRlAnswer[i].addView(listRlDashed[i]);
        }

        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);

        // nextInt(8) yields 0 to 7, so the suffix runs from 1 to 8; getIdentifier returns 0 when
        // no mipmap of that name exists.
        imageRandom = new Random().nextInt(8) + 1;
        int id = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(id);
        imgUser.pause();

        // The question is split into a fixed heading and the text after it. Because the heading's
        // length is cut from the start, the phrase is expected at the very start. For example, the
        // first heading followed by " /i:/" shows that heading as the title and " /i:/" as the
        // sound. The three phrases differ right after "chứa", so no branch matches another's text.
        // A question containing none of them hides the title and shows its whole text.
        if (exerciseModel.getQuestion().contains("Nghe và chọn từ có chứa âm")) {
            tvQuestionTitle.setText("Nghe và chọn từ có chứa âm");
            tvQuestionSound.setText(exerciseModel.getQuestion().substring(("Nghe và chọn từ có chứa âm").length()));
        } else if (exerciseModel.getQuestion().contains("Nghe và chọn từ có chứa nguyên âm")) {
            tvQuestionTitle.setText("Nghe và chọn từ có chứa nguyên âm");
            tvQuestionSound.setText(exerciseModel.getQuestion().substring(("Nghe và chọn từ có chứa nguyên âm").length()));
        } else if (exerciseModel.getQuestion().contains("Nghe và chọn từ có chứa phụ âm")) {
            tvQuestionTitle.setText("Nghe và chọn từ có chứa phụ âm");
            tvQuestionSound.setText(exerciseModel.getQuestion().substring(("Nghe và chọn từ có chứa phụ âm").length()));
        } else {
            tvQuestionTitle.setVisibility(View.GONE);
            tvQuestionSound.setText(exerciseModel.getQuestion());
        }
    }

    private void addEvents() {
        // userAnswerPosition and tvAnswer are fresh locals per iteration, so each listener
        // captures its own row.
        for (int i = 0 ; i< listTvAnswer.length ; i++) {
            TextView tvAnswer = listTvAnswer[i];
            int userAnswerPosition = i;
            listTvAnswer[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stopping the shared clock freezes second, so the parent receives the seconds
                    // that were left when the answer was tapped.
                    if (TestingActivity.clockTimer != null) {
                        TestingActivity.clockTimer.cancel();
                    }
                    exerciseFragment.checkChoiceSoundAnswer(exerciseModel, userAnswerPosition, tvAnswer, listTvAnswer, listRlAnswer, listRlDashed, imgUser, imageRandom, second);
                }
            });

            listRlSound[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap while the flag is raised does nothing; otherwise a fresh player is
                    // created and stored in the field, because playSound releases the one it is
                    // given.
                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                        mPlayer = new MediaPlayer();
                        playSound(mPlayer, exerciseModel.getListSoundUrl()[userAnswerPosition], listImageSound[userAnswerPosition]);
                    }
                }
            });
        }

        // start the automatic playback shortly after the view is created
        autoPlayTimer = new CountDownTimer(500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Half a second after the view is built, a new player starts the automatic
                // sequence at soundPosition; with one interval equal to the whole length, onTick
                // has nothing to do.
                mPlayer = new MediaPlayer();
                playAutoSound(mPlayer);

            }
        }.start();


    }

    /**
     * Plays the clip at soundPosition and, from its completion or error callback, chains to the
     * next one until the URL list ends. Example with three URLs: clips 0, 1 and 2 play in order,
     * soundPosition ends at 3, and no further player is made. If the flag is raised when a step
     * starts, that step's player is released and the sequence stops there.
     */
    private void playAutoSound(MediaPlayer mPlayer){
        if (!((VocaApplication)mActivity.getApplication()).getIsPlaying() && exerciseModel.getListSoundUrl().length > soundPosition) {
            try {
                mPlayer.setDataSource(exerciseModel.getListSoundUrl()[soundPosition]);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mPlayer) {
                        // The flag is raised only once playback starts, so the gate stays open
                        // while a clip is still preparing.
                        mPlayer.start();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                        // soundPosition still points at the playing clip here, because it only
                        // advances in the completion and error callbacks.
                        if (listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        if (null != mPlayer) {
                            mPlayer.reset();
                            mPlayer.release();
                            ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                            if (listImageSound[soundPosition] != null) {
                                listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                            }
                            soundPosition = soundPosition + 1;
                            if (exerciseModel.getListSoundUrl().length > soundPosition) {
                                // The callback parameter shadows the field, so the new player is
                                // assigned to both: the parameter for the recursive call, and the
                                // field so onDestroyView releases the current one.
                                mPlayer = new MediaPlayer();
                                TestingFragmentType2.this.mPlayer = mPlayer;
                                playAutoSound(mPlayer);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                        if (null != mPlayer) {
                            mPlayer.reset();
                            mPlayer.release();
                        }
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        if (listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                        }
                        // The failed clip is skipped and the sequence goes on with the next one.
                        soundPosition = soundPosition + 1;
                        if (exerciseModel.getListSoundUrl().length > soundPosition) {
                            mPlayer = new MediaPlayer();
                            TestingFragmentType2.this.mPlayer = mPlayer;
                            playAutoSound(mPlayer);
                        }
                        // Returning true tells MediaPlayer the error was handled, so onCompletion
                        // is not called as well and the position is not advanced twice.
                        return true;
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
            } catch (RuntimeException e1) {
            }
        } else {
            // Reached when the flag is raised or every clip has played; the player passed in is
            // released.
            mPlayer.release();
        }
    }

    @Override
    protected void playSound(MediaPlayer mPlayer, String soundUrl, GifView icLibSound) {
        if (!((VocaApplication)mActivity.getApplication()).getIsPlaying()) {
            try {
                mPlayer.setDataSource(soundUrl);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mPlayer) {
                        mPlayer.start();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                        if (null != icLibSound) {
                            icLibSound.setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                // Completion and error both release the player and lower the shared flag, which is
                // what lets a later tap or sequence step play.
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mPlayer) {
                        if (null != mPlayer) {
                            mPlayer.reset();
                            mPlayer.release();
                            ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                            if (null != icLibSound) {
                                icLibSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mPlayer, int what, int extra) {
                        if (null != mPlayer) {
                            mPlayer.reset();
                            mPlayer.release();
                        }
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        if (null != icLibSound) {
                            icLibSound.setGifResource(R.mipmap.sound_answer);
                        }
                        return true;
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
            } catch (RuntimeException e1) {
                mPlayer.release();
            }
        } else {
            mPlayer.release();
        }
    }



    private void updateCountDownTimer() {
        if (TestingActivity.clockTimer != null){
            TestingActivity.clockTimer.cancel();
        }
        // The static clockTimer is shared through TestingActivity, so any clock from an earlier
        // question is cancelled before this one replaces it. Example: an answer time of 15 gives
        // time 16 and a 17-second timer; the first tick shows 15, and the tick 15 seconds later
        // shows 0 and cancels it, so onFinish is never reached.
        TestingActivity.clockTimer = new CountDownTimer((time + delaySecond) * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                second = second - 1;
                if (second >= 0) {
                    tvTime.setText(String.valueOf(second));
                }
                // At zero the clock cancels itself and the label stays at 0; the check uses <= so
                // a later tick cannot go on.
                if (second <= 0) {
                    TestingActivity.clockTimer.cancel();
                }
                // last seconds are shown in red
                if (second <= 5 && second >= 0) {
                    tvTime.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                }
            }

            public void onFinish() {

            }
        }.start();
    }

}
