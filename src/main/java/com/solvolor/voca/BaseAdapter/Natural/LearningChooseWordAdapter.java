/*
 * Shows a list of vocabulary words as rows, each with the word, a radio-style image mirroring the
 * model's checked flag, and a speaker gif that streams the word's sound URL. Tapping a row flips
 * isChecked on the model itself, so the selection lives in the shared list rather than in the
 * adapter. Playback is gated by an application-wide isPlaying flag on VocaApplication. The
 * constructor clears it, a prepared player sets it, and completion or error clears it again. A tap
 * that arrives while the flag is true does nothing. getView builds or reuses a ViewHolder, binds
 * the data, then calls addEvents to attach fresh listeners for that row's model.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class LearningChooseWordAdapter extends ArrayAdapter<VocabularyModel> {

    /**
     * Used both to inflate rows and to reach the VocaApplication that holds the shared isPlaying
     * flag.
     */
    Activity mActivity;
    /**
     * Same list instance the ArrayAdapter was given, so checked flags toggled here are seen by
     * whoever owns the list.
     */
    ArrayList<VocabularyModel> arrayListWordModel;
    int resource;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    /**
     * Holds only the player from the most recent speaker tap; each accepted tap replaces it.
     */
    MediaPlayer mPlayer;


    /**
     * Caches a row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        RelativeLayout rlBoxItem;
        GifView imgSound;
        TextView tvWord;
        ImageView radButton;

    }

    /**
     * Clears the shared isPlaying flag on construction, so a flag left true by an earlier screen
     * cannot block playback here.
     */
    public LearningChooseWordAdapter(Activity mActivity, int resource, ArrayList<VocabularyModel> objects) {
        super(mActivity, resource, objects);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListWordModel = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        View row = convertView;

        final LearningChooseWordAdapter.ViewHolder viewHolder;
        if (row == null) {
            row = mActivity.getLayoutInflater().inflate(resource, null);
            viewHolder = new LearningChooseWordAdapter.ViewHolder();
            viewHolder.rlBoxItem = (RelativeLayout) row.findViewById(R.id.rlBoxItem);
            viewHolder.tvWord = (TextView) row.findViewById(R.id.tvWord);
            viewHolder.imgSound = (GifView) row.findViewById(R.id.imgSound);
            viewHolder.radButton = (ImageView) row.findViewById(R.id.radButton);
            // The tag is what the else branch reads back when the list hands in a recycled row.
            row.setTag(viewHolder);
        } else {
            viewHolder = (LearningChooseWordAdapter.ViewHolder) row.getTag();
        }
        // Reset on every bind because a recycled row may still show the active gif from another
        // word's playback.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);

        final VocabularyModel wordModel = arrayListWordModel.get(position);

        // Both branches set the image because a recycled row keeps whatever radio image it last
        // showed.
        if (wordModel.isChecked()) {
            viewHolder.radButton.setImageResource(R.drawable.radio_circle_blue_check);
        } else {
            viewHolder.radButton.setImageResource(R.drawable.radio_circle_gray);
        }
        viewHolder.tvWord.setText(wordModel.getWord());

        // Listeners are reattached on each bind, replacing the previous ones, so they capture this
        // position's model and holder instead of the recycled row's old item.
        addEvents(viewHolder, wordModel);

        return row;
    }

    /**
     * Attaches two handlers. The speaker handler streams the word's sound and drives the shared
     * flag and gif. The row handler toggles the model's checked state and its radio image.
     */
    private void addEvents(final ViewHolder viewHolder, final VocabularyModel wordModel) {
        //----Speaker
        viewHolder.imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the shared flag is true, a tap on any speaker is ignored.
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    // The previous reference is dropped here. That player is released only by its
                    // own completion or error callback.
                    mPlayer = null;
                    mPlayer = new MediaPlayer();

                    try {
                        mPlayer.setDataSource(wordModel.getSoundUrl());

                        mPlayer.prepareAsync();
                        // The flag goes true and the icon turns active only once preparation
                        // finishes and playback starts, not at the moment of the tap.
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });
                        // On normal end, the player is reset and released, the flag is cleared,
                        // and the idle gif comes back.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                }
                            }
                        });
                        // The error path does the same cleanup, and it clears the flag and icon
                        // even when the player argument is null.
                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.reset();
                                    mediaPlayer.release();

                                }
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio);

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
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        mPlayer.release();
                    }

                }
            }
        });

        // The radio image is updated in place without notifyDataSetChanged, since only this row
        // displays the toggled model.
        viewHolder.rlBoxItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wordModel.isChecked()) {
                    wordModel.setChecked(false);
                    viewHolder.radButton.setImageResource(R.drawable.radio_circle_gray);
                } else {
                    wordModel.setChecked(true);
                    viewHolder.radButton.setImageResource(R.drawable.radio_circle_blue_check);
                }
            }
        });
    }
}
