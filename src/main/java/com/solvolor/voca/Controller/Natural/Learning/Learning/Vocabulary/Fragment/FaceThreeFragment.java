/*
 * Shows the sample-sentence face of a vocabulary flashcard: the En and Vi sample sentences, the
 * word's image, and a sound icon that plays the sample audio. onCreateView reads a VocabularyModel
 * and an int type from the arguments, then addControls fills the views and addEvents wires three
 * taps: rlRotate calls the parent FlashcardFragment, rlContext opens ContextDialogActivity, and
 * the sound icon runs playSound. Playback is gated by an is-playing flag read and written through
 * the VocaApplication object: it becomes true when a player starts and false when one completes or
 * errors. playSound can chain into playSampleSound once its own audio ends.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.ContextDialogActivity.ContextDialogActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

public class FaceThreeFragment extends NaturalLearningBaseFragment {

    GifView imgSampleSound;
    ImageView imgWord;
    RelativeLayout rlRotate;
    RelativeLayout rlContext;
    TextView tvSampleEn;
    TextView tvSampleVi;

    VocabularyModel vocabularyModel;

    int type = 1;

    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.natural_face_three_fragment, container, false);

        // The arguments must hold the model under "vocabulary_model"; type falls back to 1 when
        // absent.
        Bundle bundle = this.getArguments();
        vocabularyModel = bundle.getParcelable("vocabulary_model");
        type = bundle.getInt("type", 1);

        addControls(rootView);
        addEvents();

        return rootView;
    }

    private void addControls(View view) {
        rlRotate = (RelativeLayout) view.findViewById(R.id.rlRotate);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        imgSampleSound = (GifView) view.findViewById(R.id.imgSampleSound);
        tvSampleEn = (TextView) view.findViewById(R.id.tvSampleEn);
        tvSampleVi = (TextView) view.findViewById(R.id.tvSampleVi);
        rlContext = (RelativeLayout) view.findViewById(R.id.rlContext);

        // The icon starts on the idle audio GIF; playback switches it to audio_active, and
        // completion or error switches it back.
        imgSampleSound.setGifResource(R.mipmap.audio);

        String word = vocabularyModel.getWord();
        String sampleEn = vocabularyModel.getSampleEn();

        tvSampleEn.setText(vocabularyModel.getSampleEn());
        tvSampleVi.setText(vocabularyModel.getSampleVi());

        loadImage(mActivity, imgWord, vocabularyModel.getImageUrl(), 0, 0, false, 10);

    }

    private void addEvents() {

        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // As on the other faces, a parent that is not a FlashcardFragment makes the
                    // cast fail and the tap is ignored; here the values passed are 3 and 4.
                    FlashcardFragment flashcardFragment = (FlashcardFragment ) getParentFragment();
                    flashcardFragment.setPagerFragment(3, 4);
                } catch (ClassCastException cce) {}
            }
        });
        rlContext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The word and the En sample sentence travel as the "word" and "sample" extras.
                Intent contextDialogActivity = new Intent(mActivity, ContextDialogActivity.class);
                contextDialogActivity.putExtra("word", vocabularyModel.getWord());
                contextDialogActivity.putExtra("sample", vocabularyModel.getSampleEn());

                // makeCustomAnimation takes the enter animation then the exit one, so the new
                // activity zooms in while this one uses anim_static.
                Bundle bndlAnimation =
                        ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(contextDialogActivity, bndlAnimation);

            }
        });
        imgSampleSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new player and stores it in the field; playSound releases it at
                // once if the flag says a sound is already playing.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, vocabularyModel.getSampleSoundUrl(), "", imgSampleSound, false);
            }
        });

    }

    /**
     * Inside this method mPlayer is the parameter, which shadows the field, so every listener
     * below works on the player passed in. With isPlaySample true, the sound at soundUrl plays
     * first and its completion starts sampleSoundUrl on a second player.
     */
    protected void playSound(MediaPlayer mPlayer, String soundUrl, final String sampleSoundUrl, final GifView imgSound, final boolean isPlaySample) {
        // Because the flag is read from the application object, FaceTwoFragment's playSound checks
        // the same flag, so a sound started on one face blocks taps on the other until it ends.
        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();
        if (isPlaying) {
            mPlayer.release();
            return;
        }
        try {
            mPlayer.setDataSource(soundUrl);
            // Preparation is asynchronous, so starting, raising the flag and showing the active
            // icon all wait for onPrepared.
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer _mPlayer) {
                    mPlayer.start();
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                    imgSound.setGifResource(R.mipmap.audio_active);
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer _mPlayer) {
                    if(_mPlayer != null){
                        // The finished player is released and the flag cleared before any chained
                        // playback; clearing it first matters because playSampleSound returns
                        // early while the flag is true.
                        _mPlayer.reset();
                        _mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        // In the chained case the icon is left active across both sounds; the
                        // calls in this file pass false and an empty URL, so they take the else
                        // branch.
                        if (isPlaySample) {
                            final MediaPlayer sampleMPlayer = new MediaPlayer();
                            playSampleSound(sampleMPlayer, sampleSoundUrl, imgSound);
                        }
                        else {
                            imgSound.setGifResource(R.mipmap.audio);
                        }
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer _mPlayer, int i, int j) {
                    // On an error the player is released, the flag cleared and the icon reset, so
                    // the next tap can try again.
                    if(_mPlayer != null){
                        _mPlayer.reset();
                        _mPlayer.release();
                    }
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    imgSound.setGifResource(R.mipmap.audio);
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            // A setDataSource failure is logged and the player released. isPlaying was never
            // set, so later taps can still play.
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
        } catch (RuntimeException err){
            mPlayer.release();
        }
    }

    /**
     * Plays one follow-up sound with the same flag, icon and release rules as playSound, but with
     * no further chaining: completion always puts the icon back to idle.
     */
    protected void playSampleSound(MediaPlayer mPlayer, String soundUrl, final GifView imgSound) {
        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();
        // Returns without playing while the flag is true, leaving the passed player untouched.
        if (isPlaying)
            return;
        try {
            mPlayer.setDataSource(soundUrl);
            mPlayer.prepareAsync();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer _mPlayer) {
                    mPlayer.start();
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                    imgSound.setGifResource(R.mipmap.audio_active);
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer _mPlayer) {
                    if(_mPlayer != null){
                        _mPlayer.reset();
                        _mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setGifResource(R.mipmap.audio);
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer _mPlayer, int i, int j) {
                    if(_mPlayer != null){
                        _mPlayer.reset();
                        _mPlayer.release();
                    }
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    imgSound.setGifResource(R.mipmap.audio);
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
        } catch (RuntimeException err){
        }
    }
}
