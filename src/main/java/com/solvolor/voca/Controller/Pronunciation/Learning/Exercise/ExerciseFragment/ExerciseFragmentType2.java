/*
 * Builds a listen-and-choose pronunciation exercise page. For each answer in the ExerciseModel
 * passed in the arguments, it creates a row with a sound button and an answer text, and it shows
 * the question split into a title prefix and the sound. Half a second after setup, a timer starts
 * playing every answer sound in turn, and each finished or failed clip releases its MediaPlayer
 * and starts the next one, with soundPosition as the shared cursor. Taps on an answer text go to
 * the parent ExerciseFragment, and taps on a sound button play that one clip. An app-wide playing
 * flag on VocaApplication keeps clips from starting together, and onDestroyView stops the timer
 * and the current player.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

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

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Pronunciation.ExerciseModel;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.Random;

public class ExerciseFragmentType2 extends PronunciationLearningBaseFragment {
    TextView tvQuestionTitle;
    TextView tvQuestionSound;
    GifView imgUser;
    LinearLayout lnBoxSelect;
    ExerciseModel exerciseModel;
    /**
     * These are parallel arrays with one slot per answer, all sized from the answer list in
     * addControls, so index i in each array belongs to the same row.
     */
    TextView[] listTvAnswer;
    RelativeLayout[] listImageRlSound;
    RelativeLayout[] listRlAnswer;
    RelativeLayout[] listRlSound;
    GifView[] listImageSound;
    LinearLayout[] listLnAnswer;
    RelativeLayout[] listRlDashed;
    RelativeLayout rlQuestion;
    ExerciseFragment exerciseFragment;
    /**
     * Holds the latest player this fragment created, so onDestroyView can release it; each new
     * clip replaces it with a fresh instance.
     */
    MediaPlayer mPlayer;
    CountDownTimer autoTimer;
    /**
     * Holds a number from 1 to 8 that picks the person_animate_N GIF; it is also passed to the
     * parent with every answer tap.
     */
    int imageRandom = 1;
    /**
     * Index of the next clip for automatic playback; it only grows and nothing here resets it, so
     * the sequence plays once per fragment instance.
     */
    int soundPosition = 0;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type2, container, false);
        // The arguments must hold the model under "exercise_model", because addControls sizes
        // every array from its answer list.
        exerciseModel = getArguments().getParcelable("exercise_model");
        // The cast requires the parent fragment to be an ExerciseFragment; any other parent throws
        // ClassCastException.
        exerciseFragment = ((ExerciseFragment) getParentFragment());
        // addControls must run first, because addEvents attaches listeners to the arrays it fills.
        addControls(view);
        addEvents();
        return view;
    }
    private void addControls(View view){
        tvQuestionTitle = (TextView) view.findViewById(R.id.tvQuestionTitle);
        tvQuestionSound = (TextView) view.findViewById(R.id.tvQuestionSound);
        imgUser = (GifView) view.findViewById(R.id.imgUser);
        lnBoxSelect = (LinearLayout) view.findViewById(R.id.lnBoxSelect);
        listTvAnswer = new TextView[exerciseModel.getListAnswer().length];
        RelativeLayout[] listRlBoxSelect = new RelativeLayout[exerciseModel.getListAnswer().length];
        listRlAnswer = new RelativeLayout[exerciseModel.getListAnswer().length];
        listLnAnswer = new LinearLayout[exerciseModel.getListAnswer().length];
        listRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageRlSound = new RelativeLayout[exerciseModel.getListAnswer().length];
        listImageSound = new GifView[exerciseModel.getListAnswer().length];
        listRlDashed = new RelativeLayout[exerciseModel.getListAnswer().length];
        // Each pass builds one row: an outer 58dp box, a horizontal line, a sound cell on the
        // left, and an answer cell filling the rest, with a dashed line laid over the answer.
        for(int i = 0; i < exerciseModel.getListAnswer().length ; i++) {
            RelativeLayout.LayoutParams rlParams;
            rlParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPx(58)
            );
            rlParams.topMargin = convertDpToPx(10);
            listRlBoxSelect[i] = new RelativeLayout(mActivity);
            listRlBoxSelect[i].setLayoutParams(rlParams);

            lnBoxSelect.addView(listRlBoxSelect[i]);

            LinearLayout.LayoutParams lnParams;
            lnParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58)
            );
            listLnAnswer[i] = new LinearLayout(mActivity);
            listLnAnswer[i].setLayoutParams(lnParams);
            listLnAnswer[i].setOrientation(LinearLayout.HORIZONTAL);
            listRlBoxSelect[i].addView(listLnAnswer[i]);

            RelativeLayout.LayoutParams rlRlSoundParams = new RelativeLayout.LayoutParams(
                    convertDpToPx(55),
                    convertDpToPx(58)
            );
            rlRlSoundParams.rightMargin = convertDpToPx(5);
            listRlSound[i] = new RelativeLayout(mActivity);
            listRlSound[i].setLayoutParams(rlRlSoundParams);
            listRlSound[i].setBackgroundResource(R.drawable.gray_radius_15);
            // The thicker 4dp bottom padding lets the gray background show below the white inner
            // layout as a heavier lower edge.
            listRlSound[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listLnAnswer[i].addView(listRlSound[i]);


            RelativeLayout.LayoutParams rlImageRlSoundParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            );
            listImageRlSound[i] = new RelativeLayout(mActivity);
            listImageRlSound[i].setLayoutParams(rlImageRlSoundParams);
            listImageRlSound[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlSound[i].addView(listImageRlSound[i]);

            RelativeLayout.LayoutParams rlImageSoundParams = new RelativeLayout.LayoutParams(
                    convertDpToPx(28),
                    convertDpToPx(26)
            );
            // The 28x26dp speaker GIF is centered inside the white inner layout of the sound cell.
            rlImageSoundParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            listImageSound[i] = new GifView(mActivity);
            listImageSound[i].setLayoutParams(rlImageSoundParams);
            // This is the idle icon; both playback paths swap it for sound_answer_active while the
            // clip plays and back afterwards.
            listImageSound[i].setGifResource(R.mipmap.sound_answer);
            listImageRlSound[i].addView(listImageSound[i]);


            RelativeLayout.LayoutParams rlRlAnswerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(58));
            listRlAnswer[i] = new RelativeLayout(mActivity);
            listRlAnswer[i].setPadding(convertDpToPx(1), convertDpToPx(1), convertDpToPx(1), convertDpToPx(4));
            listRlAnswer[i].setLayoutParams(rlRlAnswerParams);
            listRlAnswer[i].setBackgroundResource(R.drawable.gray_radius_15);
            // Given after the fixed 55dp sound cell and its 5dp margin, MATCH_PARENT lets the
            // answer cell take the remaining width of the line.
            listLnAnswer[i].addView(listRlAnswer[i]);

            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(54));
            listTvAnswer[i] = new TextView(mActivity);
            // The answer text starts empty; nothing in this class fills it.
            listTvAnswer[i].setText("");
            listTvAnswer[i].setTextSize(17);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setLayoutParams(tvParams);
            // Resources.getFont needs API 26, so older devices keep the default typeface.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                listTvAnswer[i].setTypeface(getResources().getFont(R.font.balootamma_regular));
            }
            listTvAnswer[i].setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            listTvAnswer[i].setGravity(Gravity.CENTER);
            listTvAnswer[i].setBackgroundColor(Color.BLUE);
            listTvAnswer[i].setPadding(convertDpToPx(10), convertDpToPx(0),convertDpToPx(10), convertDpToPx(0));
            listTvAnswer[i].setBackgroundResource(R.drawable.white_radius_15);
            listRlAnswer[i].addView(listTvAnswer[i]);

            RelativeLayout.LayoutParams rlDashedParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    convertDpToPx(10));
            rlDashedParams.leftMargin = convertDpToPx(10);
            rlDashedParams.rightMargin = convertDpToPx(10);
            // The line is 10dp high and starts 20dp down. Because it is added after the TextView,
            // the RelativeLayout draws it over the text cell.
            rlDashedParams.topMargin = convertDpToPx(20);
            listRlDashed[i] = new RelativeLayout(mActivity);
            listRlDashed[i].setLayoutParams(rlDashedParams);
                listRlDashed[i].setBackgroundResource(R.drawable.border_bottom_gray_dased);
            listRlAnswer[i].addView(listRlDashed[i]);
        }


        rlQuestion = (RelativeLayout) view.findViewById(R.id.rlQuestion);
        // nextInt(8) returns 0 to 7, and adding 1 gives 1 to 8; for example, 0 selects
        // "person_animate_1".
        imageRandom = new Random().nextInt((8 - 1) + 1) + 1;
        // getIdentifier looks the GIF up by name at run time and returns 0 when no mipmap has that
        // name.
        int imageResource = mActivity.getResources().getIdentifier("person_animate_" + imageRandom, "mipmap", mActivity.getPackageName());
        imgUser.setGifResource(imageResource);
        // The figure is shown paused. Nothing here resumes it; it is handed to the parent on each
        // answer tap.
        imgUser.pause();
        // Each branch shows the matched prefix as the title and the characters after the prefix's
        // length as the sound. For example, a question of the prefix followed by " /i:/" shows "
        // /i:/". A question with no known prefix hides the title and shows whole.
        if (exerciseModel.getQuestion().contains("Nghe và chọn từ có chứa âm")) {
            tvQuestionTitle.setText("Nghe và chọn từ có chứa âm");
            tvQuestionSound.setText(exerciseModel.getQuestion().substring("Nghe và chọn từ có chứa âm".length()));
        } else if (exerciseModel.getQuestion().contains("Nghe và chọn từ có chứa nguyên âm")) {
            tvQuestionTitle.setText("Nghe và chọn từ có chứa nguyên âm");
            tvQuestionSound.setText(exerciseModel.getQuestion().substring("Nghe và chọn từ có chứa nguyên âm".length()));
        } else if (exerciseModel.getQuestion().contains("Nghe và chọn từ có chứa phụ âm")) {
            tvQuestionTitle.setText("Nghe và chọn từ có chứa phụ âm");
            tvQuestionSound.setText(exerciseModel.getQuestion().substring("Nghe và chọn từ có chứa phụ âm".length()));
        } else {
            tvQuestionTitle.setVisibility(View.GONE);
            tvQuestionSound.setText(exerciseModel.getQuestion());
        }
    }
    private void addEvents(){
        for(int i = 0; i < listTvAnswer.length; i++){
            // The index and view are copied into finals so each listener keeps its own row rather
            // than the loop's last value.
            final int userAnswerPosition = i;
            final TextView tvAnswer = listTvAnswer[i];
            tvAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent receives the row arrays, the figure and its number, so it can
                    // restyle the views after judging the choice.
                    exerciseFragment.checkChoiceSoundAnswer(exerciseModel, userAnswerPosition, tvAnswer, ExerciseFragmentType2.this.listTvAnswer,
                            ExerciseFragmentType2.this.listRlAnswer,ExerciseFragmentType2.this.listRlDashed, imgUser, imageRandom);
                }
            });
            listRlSound[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap makes a fresh player, because players are released after use. While
                    // another sound is playing, the tap is ignored.
                    if (((VocaApplication) mActivity.getApplication()).getIsPlaying() == false) {
                        mPlayer = new MediaPlayer();
                        // The URL and icon use the answer's index, so the sound list must be at
                        // least as long as the answer list.
                        playSound(mPlayer, exerciseModel.getListSoundUrl()[userAnswerPosition], listImageSound[userAnswerPosition]);
                    }
                }
            });
        }
        // This one-shot 500ms timer has an empty onTick. If a clip is already playing when it
        // finishes, the whole automatic sequence is skipped and never retried.
        autoTimer = new CountDownTimer(500, 500) {
            public void onFinish() {
                if (((VocaApplication) mActivity.getApplication()).getIsPlaying() == false) {
                    mPlayer = new MediaPlayer();
                    playAutoSound(mPlayer);
                }
            }

            public void onTick(long millisUntilFinished) {
            }

        }.start();
    }
    // Plays the answer sounds one after another, starting at soundPosition.
    private void playAutoSound(MediaPlayer mPlayer){
        // The sequence ends when soundPosition reaches the URL count. With three URLs, clips 0, 1
        // and 2 play, and the call with position 3 does nothing.
        if(((VocaApplication) mActivity.getApplication()).getIsPlaying() == false && exerciseModel.getListSoundUrl().length > soundPosition) {
            // An exception while setting the source ends the automatic sequence, since only the
            // listeners advance soundPosition. RuntimeExceptions other than those listed are
            // swallowed silently.
            try {
                // The icon array is indexed by soundPosition, so the URL list must not be longer
                // than the answer list.
                mPlayer.setDataSource(exerciseModel.getListSoundUrl()[soundPosition]);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Here mPlayer names the parameter, not the field, so start acts on the
                        // player this call was given.
                        mPlayer.start();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        if (listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer_active);
                        }
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mp != null){
                            // After release the player cannot be reused, which is why every clip
                            // gets a new MediaPlayer.
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (listImageSound[soundPosition] != null) {
                                listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                            }
                            // The cursor advances only after the icon at the old index is
                            // restored, so the right row goes idle.
                            soundPosition++;
                            // The flag was cleared just above; if it were still true, the guard in
                            // playAutoSound would stop the chain.
                            if(exerciseModel.getListSoundUrl().length > soundPosition) {
                                MediaPlayer mediaPlayerAuto = new MediaPlayer();
                                // Pointing the field at the new player lets onDestroyView release
                                // whichever clip is current.
                                ExerciseFragmentType2.this.mPlayer = mediaPlayerAuto;
                                playAutoSound(mediaPlayerAuto);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if(mp != null) {
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        if (listImageSound[soundPosition] != null) {
                            listImageSound[soundPosition].setGifResource(R.mipmap.sound_answer);
                        }
                        // The failed sound is skipped and the sequence goes on. Returning true
                        // keeps MediaPlayer from calling the completion listener as well.
                        soundPosition++;
                        if(exerciseModel.getListSoundUrl().length > soundPosition) {
                            MediaPlayer mediaPlayerAuto = new MediaPlayer();
                            ExerciseFragmentType2.this.mPlayer = mediaPlayerAuto;
                            playAutoSound(mediaPlayerAuto);
                        }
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
            } catch (RuntimeException e) {
            }
        }
    }
    @Override
    public void onDestroyView() {
        if (autoTimer != null) {
            // Cancelling the timer stops a pending automatic start from running after the view is
            // gone.
            autoTimer.cancel();
        }
        if (mPlayer != null) {
            // A released player fires no completion callback, so the flag is cleared here;
            // otherwise, taps guarded by it would stay ignored.
            mPlayer.release();
            mPlayer = null;
            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        }
        super.onDestroyView();
    }
    @Override
    protected void playSound(MediaPlayer mPlayer, String soundUrl, final GifView imgSound){
        // While any clip is marked as playing, the call does nothing, and the unused player is
        // never prepared.
        if(((VocaApplication) mActivity.getApplication()).getIsPlaying() == false) {
            try {
                mPlayer.setDataSource(soundUrl);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // As in playAutoSound, this is the parameter player, and the shared flag
                        // is set only once playback has actually begun.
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
                        if(mp != null){
                            mp.reset();
                            mp.release();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                            if (imgSound != null) {
                                imgSound.setGifResource(R.mipmap.sound_answer);
                            }
                        }
                    }

                });
                // On error, the player is reset and released, and the flag and icon are restored
                // just as on completion.
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if(mp != null) {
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

}
