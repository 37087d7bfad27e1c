/*
 * Shows the word face of a vocabulary flashcard: the word, its pronunciation, word type, Vi
 * definition and image, with a sound icon for the word's audio and an optional collocation popup.
 * onCreateView reads a VocabularyModel and an int type from the arguments before addControls fills
 * the views and addEvents wires the rotate, collocation and sound taps. The collocation tap wraps
 * the model's collocation text in an HTML page and shows it in a WebView inside a full-screen
 * dialog. Playback uses the same VocaApplication is-playing flag as FaceThreeFragment: true once a
 * player starts, false after it completes or errors.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;

public class FaceTwoFragment extends NaturalLearningBaseFragment {

    GifView imgSound;
    ImageView imgWord;
    RelativeLayout rlRotate;
    RelativeLayout rlCollocation;
    TextView tvDefinitionVi;
    TextView tvWord;
    TextView tvPronounce;
    TextView tvWordType;

    VocabularyModel vocabularyModel;

    int type = 1;

    MediaPlayer mPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.natural_face_two_fragment, container, false);

        Bundle bundle = this.getArguments();
        vocabularyModel = bundle.getParcelable("vocabulary_model");
        // type falls back to 1 when absent and decides below whether the collocation section is
        // shown.
        type = bundle.getInt("type", 1);

        addControls(rootView);
        addEvents();

        return rootView;
    }

    private void addControls(View view) {
        rlRotate = (RelativeLayout) view.findViewById(R.id.rlRotate);
        rlCollocation = (RelativeLayout) view.findViewById(R.id.rlCollocation);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        tvDefinitionVi = (TextView) view.findViewById(R.id.tvDefinitionVi);
        tvWord = (TextView) view.findViewById(R.id.tvWord);
        tvWordType = (TextView) view.findViewById(R.id.tvWordType);
        tvPronounce = (TextView) view.findViewById(R.id.tvPronounce);
        imgSound = (GifView) view.findViewById(R.id.imgSound);

        // The icon starts on the idle audio GIF and playSound swaps it to audio_active while
        // playing.
        imgSound.setGifResource(R.mipmap.audio);

        tvWord.setText(vocabularyModel.getWord());
        tvPronounce.setText(vocabularyModel.getPronounce());
        tvWordType.setText(vocabularyModel.getWordType());
        // Hidden when the model has no collocation or when type is 2; with type 2 the section is
        // hidden even if a collocation exists, so its tap cannot be reached.
        if (vocabularyModel.getCollocation().isEmpty() || type == 2)
            rlCollocation.setVisibility(View.GONE);
        tvDefinitionVi.setText(vocabularyModel.getDefinitionVi());

        loadImage(mActivity, imgWord, vocabularyModel.getImageUrl(), 0, 0, false, 10);

    }

    private void addEvents() {

        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A parent that is not a FlashcardFragment makes the cast fail and the tap is
                    // ignored; otherwise it is called with 2 and 3.
                    FlashcardFragment flashcardFragment = (FlashcardFragment ) getParentFragment();
                    flashcardFragment.setPagerFragment(2, 3);
                } catch (ClassCastException cce) {}
            }
        });
        rlCollocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayCollocationDialog();
            }
        });
        imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new player and stores it in the field; playSound releases it at
                // once when another sound is already playing.
                mPlayer = new MediaPlayer();
                playSound(mPlayer, vocabularyModel.getSoundUrl(), "", imgSound, false);
            }
        });
    }

    private void displayCollocationDialog() {
        final Dialog collocationDlg = new Dialog(mActivity, R.style.full_screen);
        // requestFeature has to come before setContentView, because Android rejects window
        // features once content has been set.
        collocationDlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        collocationDlg.setContentView(R.layout.collocation_dialog);
        // The transparent window background leaves only the dialog layout visible, and TOP gravity
        // pins it to the top of the screen.
        collocationDlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        collocationDlg.getWindow().setGravity(Gravity.TOP);

        RelativeLayout rlClose = (RelativeLayout) collocationDlg.findViewById(R.id.rlClose);
        WebView wvContent = (WebView) collocationDlg.findViewById(R.id.wvContent);

        String rawCollocationStr = vocabularyModel.getCollocation();
        // The raw collocation goes between the body tags as-is, so any markup in it is rendered.
        // The style block declares the balootamma font and forces it at 17px on p and span
        // elements.
        String collocationStr = "<!DOCTYPE html>" +
                "<head><style> @font-face {font-family: 'balootamma';" +
                "src: url('fonts/balootamma_regular.ttf');}  p{ font-family: balootamma!important; font-size: 17px!important;} " +
                "span{ font-family: balootamma!important; font-size: 17px!important;} " +
                "</style></head>" +
                "<html><body style='padding-left: 10px; padding-right: 10px; padding-bottom: 10px;font-family: balootamma;'>"
                + rawCollocationStr + "</body></html>";

        wvContent.setHorizontalScrollBarEnabled(false);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.loadDataWithBaseURL("file:///android_asset/", collocationStr, "text/html", "utf-8", null);

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collocationDlg.dismiss();
            }
        });

        // The animation style is written into the window's attributes before show is called.
        WindowManager.LayoutParams lp = collocationDlg.getWindow().getAttributes();
        lp.windowAnimations = R.style.dialogGeneralAnimation;
        collocationDlg.show();
    }

    /**
     * Single-sound playback: completion always returns the icon to idle and starts nothing
     * further. The mPlayer parameter shadows the field, so all listeners act on the player passed
     * in.
     */
    protected void playSound(MediaPlayer mPlayer, String soundUrl, final String sampleSoundUrl, final GifView imgSound, final boolean isPlaySample) {
        boolean isPlaying = ((VocaApplication) mActivity.getApplication()).getIsPlaying();
        // With the shared flag true, the new player is released unused and the tap has no effect.
        if (isPlaying) {
            mPlayer.release();
            return;
        }
        try {
            mPlayer.setDataSource(soundUrl);
            // Preparation is asynchronous, so starting, raising the flag and switching to the
            // active icon all wait for onPrepared.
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
                        // Releasing the finished player and clearing the flag lets the next tap on
                        // either face play.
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
                    // On error the player is released, the flag cleared and the icon reset, so a
                    // later tap can retry.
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
            // A failure while setting the data source is logged and the player released. isPlaying
            // stays false, so the next tap can retry.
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
}
