/*
 * Displays one theory flash card built from a TheoryModel passed in the fragment arguments: an
 * image, the sentence and its pronunciation. Three sound buttons each create a MediaPlayer for the
 * sentence, phrase or word clip, but only while the app-wide playing flag in VocaApplication is
 * clear. The flag is set when a clip starts and cleared on completion, error or setup failure.
 * Sentence playback just tints the two text views. Phrase and word playback start a 100 ms polling
 * task that redraws both views as HTML, highlighting the entries whose time window covers the
 * current position. The rotate button forwards setPagerFragment(1, 2) to the parent fragment.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType1;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType10;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType2;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType3;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType4;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType5;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType6;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType7;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType8;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType9;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FlashCardOneFragment extends SentenceLearningBaseFragment {
    /**
     * Views found in addControls; each sound layout starts one clip type, and rlRotate triggers
     * the parent's setPagerFragment call.
     */
    RelativeLayout rlRotate, rlSoundSentence, rlSoundPhrase, rlSoundWord;
    /**
     * Card data read from the fragment arguments, supplying the image, the text, the
     * pronunciation, the three sound URLs and the timed phrase and word arrays.
     */
    TheoryModel theoryModel;
    ImageView imgSentence;
    TextView tvSentence, tvPronounce;
    /**
     * Replaced on each sound tap that sets up a clip. The polling tasks always read whichever player this field holds
     * at the time they run.
     */
    MediaPlayer mPlayer;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment, which lets the polling task write to the TextViews; phraseUpdateTimeTask reposts
     * itself through it.
     */
    private Handler phraseHandler = new Handler();
    // Highlights the phrase matching the current playback position, polling every 100 ms
    private Runnable phraseUpdateTimeTask = new Runnable() {
        // Each run rebuilds both text views from scratch from the phrase array and then reposts
        // itself, so the loop continues until a handler removes it or the player call throws.
        public void run() {
            try {
                // This class never sets mPlayer back to null, so this check alone does not end the
                // loop; removeCallbacks in the clip listeners, or an IllegalStateException from
                // the player, does.
                if (mPlayer != null) {
                    int mCurrentPosition = mPlayer.getCurrentPosition();
                    try {
                        long millis = mCurrentPosition;
                        if (theoryModel.getArrayListPhrase().length() > 0) {
                            // A position of 0, before playback has advanced, leaves the plain text
                            // from addControls or the previous highlight untouched.
                            if (millis > 0) {
                                String span = "";
                                String pronounce = "";
                                // Entries are rendered in array order, so the displayed line keeps
                                // the order in which the model lists its phrases.
                                for (int i = 0; i < theoryModel.getArrayListPhrase().length(); i++) {
                                    JSONObject obj = theoryModel.getArrayListPhrase().getJSONObject(i);
                                    // Entries lacking any of text, p, s or e are dropped from both
                                    // lines, so the sentence and pronunciation views stay aligned
                                    // entry for entry.
                                    if (obj.has("text") && obj.has("p") && obj.has("s") && obj.has("e")) {
                                        String text = obj.getString("text");
                                        String p = obj.getString("p");
                                        int s = obj.getInt("s");
                                        int e = obj.getInt("e");
                                        // Bounds are inclusive, in milliseconds: with entries
                                        // s=0,e=800 and s=801,e=1500, a position of 950 turns only
                                        // the second entry green, while a position equal to a
                                        // bound shared by two entries would highlight both.
                                        if (s <= millis && millis <= e) {
                                            // The active phrase gets green text with a red
                                            // underline and the others dark text with a black one;
                                            // each span is followed by a space so phrases stay
                                            // separated in the line.
                                            span += "<span style='color: #58CC02; font-size: 22px; font-family: balootammasemibold; display: inline-block;border-bottom: 1px solid #ff0000;'>" + text + "</span> ";
                                            pronounce += "<span style='color: #58CC02; font-size: 16px; font-family: FiraSans-Regular;'>" + p + "</span> ";
                                        } else {
                                            span += "<span style=' color: #201F1F; font-size: 22px; font-family: balootammasemibold;display: inline-block;border-bottom: 1px solid #000000;'>" + text + "</span> ";
                                            pronounce += "<span style='color: #777777; font-size: 16px; font-family: FiraSans-Regular;'>" + p + "</span> ";
                                        }
                                    }
                                }
                                // Both views are rewritten on every tick, even when the active
                                // entry has not changed, using the markup accumulated above.
                                tvPronounce.setText(BaseFragment.fromHtml(pronounce));
                                tvSentence.setText(BaseFragment.fromHtml(span));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The repost sits outside the JSON try, so a malformed entry skips only this
                    // tick's redraw and polling goes on; it is skipped only when the player call
                    // throws IllegalStateException.
                    phraseHandler.postDelayed(this, 100);
                }
            } catch (IllegalStateException th) {
            }
        }
    };
    /**
     * Separate handler for the word loop, so removing word callbacks never touches a queued phrase
     * poll.
     */
    private Handler wordHandler = new Handler();
    // Highlights the word matching the current playback position, polling every 100 ms
    private Runnable wordUpdateTimeTask = new Runnable() {
        // Same loop as the phrase task but over the word array and wordHandler; word spans carry
        // no inline-block or underline styling, so only colour marks the active word.
        public void run() {
            try {
                if (mPlayer != null) {
                    int mCurrentPosition = mPlayer.getCurrentPosition();

                    try {
                        long millis = mCurrentPosition;
                        if (theoryModel.getArrayListWord().length() > 0) {
                            if (millis > 0) {
                                String span = "";
                                String pronounce = "";
                                for (int i = 0; i < theoryModel.getArrayListWord().length(); i++) {
                                    JSONObject obj = theoryModel.getArrayListWord().getJSONObject(i);
                                    if (obj.has("text") && obj.has("p") && obj.has("s") && obj.has("e")) {
                                        String text = obj.getString("text");
                                        String p = obj.getString("p");
                                        int s = obj.getInt("s");
                                        int e = obj.getInt("e");
                                        // Same inclusive s..e window as the phrase task; every
                                        // word whose window covers the position is highlighted.
                                        if (s <= millis && millis <= e) {
                                            span += "<span style='color: #58CC02; font-size: 22px; font-family: balootammasemibold;'>" + text + "</span> ";
                                            pronounce += "<span style='color: #58CC02; font-size: 16px; font-family: FiraSans-Regular;'>" + p + "</span> ";
                                        } else {
                                            span += "<span style=' color: #201F1F; font-size: 22px; font-family: balootammasemibold;'>" + text + "</span> ";
                                            pronounce += "<span style='color: #777777; font-size: 16px; font-family: FiraSans-Regular;'>" + p + "</span> ";
                                        }
                                    }
                                }
                                tvPronounce.setText(BaseFragment.fromHtml(pronounce));
                                tvSentence.setText(BaseFragment.fromHtml(span));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // This repost keeps the loop alive; the word clip's completion or error
                    // handler removes it from wordHandler.
                    wordHandler.postDelayed(this, 100);
                }
            } catch (IllegalStateException th) {
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sentence_flash_card_one_fragment, container, false);
        // Expects arguments holding a parcelable TheoryModel under theory_model; if the arguments
        // or the model are null, the calls that follow fail.
        theoryModel = getArguments().getParcelable("theory_model");
        // addControls must run first because it reads theoryModel and finds the views that
        // addEvents attaches listeners to.
        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View rootView) {
        rlRotate = (RelativeLayout) rootView.findViewById(R.id.rlRotate);
        imgSentence = (ImageView) rootView.findViewById(R.id.imgSentence);
        tvSentence = (TextView) rootView.findViewById(R.id.tvSentence);
        tvPronounce = (TextView) rootView.findViewById(R.id.tvPronounce);
        rlSoundSentence = (RelativeLayout) rootView.findViewById(R.id.rlSoundSentence);
        rlSoundPhrase = (RelativeLayout) rootView.findViewById(R.id.rlSoundPhrase);
        rlSoundWord = (RelativeLayout) rootView.findViewById(R.id.rlSoundWord);
        // The image and the plain sentence and pronunciation set here are what the card shows
        // until a clip starts; the polling tasks later replace the text with highlighted markup.
        loadImage(mActivity, imgSentence, theoryModel.getImageUrl(), 0, 0, false, 10);
        tvSentence.setText(theoryModel.getSentence());
        tvPronounce.setText(theoryModel.getPronounce());
    }

    private void addEvents() {
        // The parent can be TheoryFragment or any of the ten exercise fragment types; each block
        // casts to one type, and a mismatch throws ClassCastException that is swallowed, so the
        // call reaches the parent through whichever cast matches its class.
        this.rlRotate.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                try {
                    ((TheoryFragment) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType1) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType2) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType3) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType4) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType5) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType6) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType7) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType8) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType9) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType10) getParentFragment()).setPagerFragment(1, 2);
                } catch (ClassCastException ex) {
                }
            }
        });

        // Plays the whole-sentence clip without polling: the two views are tinted green while it
        // plays and recoloured on completion.
        rlSoundSentence.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A new player is made and set up only when the app-wide
                // flag is clear.
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    mPlayer = new MediaPlayer();
                    // Listeners are attached after prepareAsync; the player was created on the
                    // main thread, so its prepared callback arrives through the main looper after
                    // this click handler returns and finds them set.
                    try {
                        // Set the audio data source
                        mPlayer.setDataSource(theoryModel.getSoundSentenceUrl());
                        // Prepare the MediaPlayer for playing of audio
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The app-wide flag is set here, once the clip actually starts,
                                // and stays set until completion, an error or a setup failure
                                // clears it; taps on any sound button are ignored meanwhile.
                                mp.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                // Resets both views to plain text, replacing any highlight markup
                                // left by an earlier phrase or word clip, before tinting them
                                // green.
                                tvPronounce.setText(theoryModel.getPronounce());
                                tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                                tvSentence.setText(theoryModel.getSentence());
                                tvSentence.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));

                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                // Releases the finished player and clears the flag so the next tap
                                // can play; the text colours go back to the dark and light
                                // resources.
                                if (arg0 != null) {
                                    arg0.reset();
                                    arg0.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    tvSentence.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextDark));
                                    tvPronounce.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                                }
                            }
                        });

                        // On a playback error the player is released and the flag cleared so later
                        // taps work again; returning false reports the error as not handled.
                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                return false;
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // Any setup failure releases the new player and clears the flag, including
                        // unchecked exceptions that reach the final RuntimeException branch;
                        // IOException is the checked case from setDataSource.
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    } catch (IllegalStateException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    } catch (IOException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    } catch (SecurityException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    } catch (RuntimeException r) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    }
                }
            }
        });

        // Plays the phrase clip and drives phraseUpdateTimeTask while it plays.
        rlSoundPhrase.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    mPlayer = new MediaPlayer();
                    try {
                        // Set the audio data source
                        mPlayer.setDataSource(theoryModel.getSoundPhraseUrl());
                        // Prepare the MediaPlayer for playing of audio
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                // First poll 100 ms after the start; from then on the task reposts
                                // itself until the completion or error handler removes it.
                                phraseHandler.postDelayed(phraseUpdateTimeTask, 100);
                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                if (arg0 != null) {
                                    arg0.reset();
                                    arg0.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    // Removing the pending poll matters because the released
                                    // player stays in mPlayer, and the task's null check would not
                                    // stop it.
                                    phraseHandler.removeCallbacks(phraseUpdateTimeTask);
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
                                phraseHandler.removeCallbacks(phraseUpdateTimeTask);
                                return false;
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // Setup failed before onPrepared; removeCallbacks still drops any phrase
                        // poll queued on this handler, so no loop outlives the failed clip.
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        phraseHandler.removeCallbacks(phraseUpdateTimeTask);
                    } catch (IllegalStateException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        phraseHandler.removeCallbacks(phraseUpdateTimeTask);
                    } catch (IOException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        phraseHandler.removeCallbacks(phraseUpdateTimeTask);
                    } catch (SecurityException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        phraseHandler.removeCallbacks(phraseUpdateTimeTask);
                    } catch (RuntimeException r) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        phraseHandler.removeCallbacks(phraseUpdateTimeTask);
                    }
                }
            }
        });

        // Same flow as the phrase button, using the word clip, wordHandler and wordUpdateTimeTask.
        rlSoundWord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if(!((VocaApplication)mActivity.getApplication()).getIsPlaying()){
                    mPlayer = new MediaPlayer();
                    try {
                        // The data source must be set before prepareAsync; a bad URL surfaces as
                        // one of the exceptions caught below.
                        mPlayer.setDataSource(theoryModel.getSoundWordUrl());
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                                // Starts the word highlight loop 100 ms after playback begins.
                                wordHandler.postDelayed(wordUpdateTimeTask, 100);
                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer arg0) {
                                if (arg0 != null) {
                                    arg0.reset();
                                    arg0.release();
                                    ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                                    // Stops the word loop; without this it would keep polling the
                                    // released player still held in mPlayer.
                                    wordHandler.removeCallbacks(wordUpdateTimeTask);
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
                                wordHandler.removeCallbacks(wordUpdateTimeTask);
                                return false;
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        // Any setup exception releases the player, clears the flag and drops
                        // queued word polls, leaving the card ready for another tap.
                        mPlayer.release();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        wordHandler.removeCallbacks(wordUpdateTimeTask);
                    } catch (IllegalStateException e) {
                        mPlayer.release();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        wordHandler.removeCallbacks(wordUpdateTimeTask);
                    } catch (IOException e) {
                        mPlayer.release();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        wordHandler.removeCallbacks(wordUpdateTimeTask);
                    } catch (SecurityException e) {
                        mPlayer.release();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        wordHandler.removeCallbacks(wordUpdateTimeTask);
                    } catch (RuntimeException r) {
                        mPlayer.release();
                        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                        wordHandler.removeCallbacks(wordUpdateTimeTask);
                    }
                }

            }
        });
    }
}
