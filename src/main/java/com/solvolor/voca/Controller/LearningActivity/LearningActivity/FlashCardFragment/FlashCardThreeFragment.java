/*
 * Shows one vocabulary word as a flashcard face: the word, its word type, a formatted sample
 * sentence, a second sample text and an image, all taken from a WordModel in the fragment
 * arguments. onCreateView reads the arguments, addControls fills the views, and addEvents wires
 * the two taps. Tapping the card asks whichever hosting pager fragment it sits in to change pages.
 * Tapping the sound icon alternates between the word sound and the sample sound, each played
 * through playSound on a new MediaPlayer. An application-wide playing flag gates playback: it is
 * set when a sound starts and cleared on completion or error.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardFragment.LearningFlashcardFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessFragment.LearningGuessFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingFragment.LearningWritingFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFlashcardActivity.LibraryCommunityLearningFlashcardFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningGuessActivity.LibraryCommunityLearningGuessFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningWritingActivity.LibraryCommunityLearningWritingFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

public class FlashCardThreeFragment extends LearningBaseFragment {
    RelativeLayout rlRotate;
    ImageView imgWord;
    public GifView imgSampleSound;
    TextView tvSampleEn, tvSampleVi, tvWord, tvWordType, tvWordType2, tvCenter;

    WordModel wordModel;
    MediaPlayer mPlayer;
    /**
     * Read from the "type" argument with a default of 1.
     */
    int type = 1;
    /**
     * Counts taps on the sound icon; its parity picks which sound plays, and onCreateView resets
     * it to 0.
     */
    int playTimes = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.flash_card_three_fragment, container, false);
        Bundle bundle = getArguments();
        // The arguments bundle must hold a WordModel under "word_model", because addControls reads
        // it straight away.
        wordModel = (WordModel) bundle.getSerializable("word_model");
        type = bundle.getInt("type", 1);
        playTimes = 0;
        // addControls must run before addEvents, since addEvents attaches listeners to views
        // looked up there.
        addControls(rootView);
        addEvents();

        return rootView;
    }

    private void addControls(View rootView){
        rlRotate = rootView.findViewById(R.id.rlRotate);
        imgWord = rootView.findViewById(R.id.imgWord);
        imgSampleSound = rootView.findViewById(R.id.imgSampleSound);
        tvSampleEn = rootView.findViewById(R.id.tvSampleEn);
        tvSampleVi = rootView.findViewById(R.id.tvSampleVi);
        tvWord = rootView.findViewById(R.id.tvWord);
        tvWordType = rootView.findViewById(R.id.tvWordType);
        tvWordType2 = rootView.findViewById(R.id.tvWordType2);
        tvCenter = rootView.findViewById(R.id.tvCenter);


        // Idle audio icon; playSound swaps in the active one while a sound plays and restores this
        // one afterwards.
        imgSampleSound.setGifResource(R.mipmap.audio);

        String word = wordModel.getWord();
        String sampleEn = wordModel.getSampleEn();

        tvWord.setText(word);
        // An empty word type hides both type labels; getWordType must not return null.
        if (!wordModel.getWordType().isEmpty()) {
            tvWordType.setText("(" + wordModel.getWordType() + ")");
            tvWordType2.setText("(" + wordModel.getWordType() + ")");

            // Long words push the word type onto the second line
            if(word.length() > 12 || (word.length() >= 10 && wordModel.getWordType().length() > 3)){
                // Example: an 11-letter word with type "adj" (3 letters) keeps the type on the
                // first line, while the same word with type "noun" (4 letters) moves it to the
                // second line.
                tvWordType.setVisibility(View.GONE);
                tvWordType2.setVisibility(View.VISIBLE);
            } else {
                tvWordType.setVisibility(View.VISIBLE);
                tvWordType2.setVisibility(View.GONE);
            }

        } else {
            tvWordType.setVisibility(View.GONE);
            tvWordType2.setVisibility(View.GONE);
        }

        // The sample is parsed as HTML, so markup in getSampleHtml shows as styled spans; the
        // second sample below is set as plain text.
        tvSampleEn.setText(Html.fromHtml(wordModel.getSampleHtml(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        tvSampleVi.setText(wordModel.getSampleVi());
        loadImage(mActivity, imgWord, wordModel.getImgUrl(), 0, 0, false, 10);


    }

    private void addEvents(){
        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each block casts the parent to one possible host type; a wrong cast throws
                // ClassCastException, which is swallowed, so only the block matching the actual
                // host calls setPagerFragment(3, 4).
                try {
                    LearningGuessFragment fragment = (LearningGuessFragment) getParentFragment();
                    fragment.setPagerFragment(3, 4);
                }catch (ClassCastException e){}
                try {
                    LearningWritingFragment fragment = (LearningWritingFragment) getParentFragment();
                    fragment.setPagerFragment(3, 4);
                }catch (ClassCastException e){}
                try {
                    LearningFlashcardFragment fragment = (LearningFlashcardFragment) getParentFragment();
                    fragment.setPagerFragment(3, 4);
                }catch (ClassCastException e){}
                try {
                    LibraryCommunityLearningGuessFragment fragment = (LibraryCommunityLearningGuessFragment) getParentFragment();
                    fragment.setPagerFragment(3, 4);
                }catch (ClassCastException e){}
                try {
                    LibraryCommunityLearningWritingFragment fragment = (LibraryCommunityLearningWritingFragment) getParentFragment();
                    fragment.setPagerFragment(3, 4);
                }catch (ClassCastException e){}
                try {
                    LibraryCommunityLearningFlashcardFragment fragment = (LibraryCommunityLearningFlashcardFragment) getParentFragment();
                    fragment.setPagerFragment(3, 4);
                }catch (ClassCastException e){}
            }
        });

        imgSampleSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alternates between the word sound and the sample sound on each tap
                String soundUrl = wordModel.getSampleSoundUrl();
                // Worked taps: playTimes 0 is even, so the word sound plays and the count becomes
                // 1; the next tap is odd, so the sample sound plays and the count becomes 2. The
                // value assigned before the if is replaced in both branches.
                if(playTimes % 2 != 0) {
                    playTimes++;
                    soundUrl = wordModel.getSampleSoundUrl();

                } else {
                    playTimes++;
                    soundUrl = wordModel.getSoundUrl();
                }

                ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                // A new player is needed each time because the listeners in playSound reset and
                // release the player when it finishes or fails.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, soundUrl, "", imgSampleSound, false);
            }
        });
    }

    @Override
    protected void playSound(final MediaPlayer mPlayer, final String soundUrl, final String sampleSoundUrl, final GifView imgSound, final boolean isPlaySample){
        // Does nothing if another sound already holds the application playing flag.
        if(!((VocaApplication)mActivity.getApplication()).getIsPlaying()){
            try {
                mPlayer.setDataSource(soundUrl);
                // Preparation is asynchronous, so start, the flag and the active icon are handled
                // in onPrepared rather than here.
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mPlayer.start();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setGifResource(R.mipmap.audio_active);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mp != null){
                            // After release the player cannot be reused, which is why each
                            // playback creates its own MediaPlayer.
                            mp.reset();
                            mp.release();
                            ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);

                            // The flag is cleared before chaining, because playSampleSound only
                            // starts when no sound is marked as playing.
                            if(isPlaySample){
                                MediaPlayer mpSampleSound = new MediaPlayer();
                                playSampleSound(mpSampleSound, sampleSoundUrl, imgSound);
                            } else {
                                imgSound.setGifResource(R.mipmap.audio);
                            }
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if(mp != null){
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setGifResource(R.mipmap.audio);
                        // Returning false tells MediaPlayer the error was not handled, so it goes
                        // on to call the completion listener as well.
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

    /**
     * Same flow as playSound, but the icon is set with static drawables through setImageResource,
     * and it never chains a further sound. The GifView passed from playSound fits here as an
     * ImageView.
     */
    protected void playSampleSound(final MediaPlayer mPlayer, final String soundUrl, final ImageView imgSound){
        if(!((VocaApplication)mActivity.getApplication()).getIsPlaying()){
            try {
                mPlayer.setDataSource(soundUrl);
                mPlayer.prepareAsync();
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The shared flag is marked only once playback has actually started.
                        mPlayer.start();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                        imgSound.setImageResource(R.drawable.sound_small_playing);
                    }
                });
                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(mp != null){
                            mp.reset();
                            mp.release();
                            ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                            // Restores the small idle sound image once the sample finishes.
                            imgSound.setImageResource(R.drawable.sound_small);
                        }
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if(mp != null){
                            mp.reset();
                            mp.release();
                        }
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        imgSound.setImageResource(R.drawable.sound_small);
                        return false;
                    }
                });
            } catch (IllegalArgumentException e) {
                // These handlers only print the trace and keep the player object; the playing flag
                // is untouched because it is never set before preparation succeeds.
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
