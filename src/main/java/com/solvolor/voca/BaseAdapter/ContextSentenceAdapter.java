/*
 * Binds ContextSentenceModel items into rows that show two sample texts parsed as HTML, and plays
 * the item's sound clip when the row is tapped. getView recycles rows through ViewHolder, fills
 * them and calls addEvents to attach a listener for the current item. Playback is gated by the
 * isPlaying flag on VocaApplication, which is shared with other adapters; the constructor clears
 * it and the player callbacks set and clear it. The sound icon is a GifView swapped between a
 * still and an active animation.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.ContextSentenceModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ContextSentenceAdapter extends ArrayAdapter<ContextSentenceModel> {

    Activity mActivity;
    LayoutInflater layoutInflater;
    int resource;
    /**
     * getView reads items from arrayListSentence, which is the same list object passed to super.
     */
    ArrayList<ContextSentenceModel> arrayListSentence;
    HelperFunction helperFunction;
    /**
     * Holds the player created by the most recent tap; the catch blocks release it when setup
     * throws.
     */
    MediaPlayer mPlayer;

    /**
     * Clears the shared playing flag at creation so a flag left true elsewhere does not block taps
     * in this list.
     */
    public ContextSentenceAdapter(@NonNull Activity activity, int resource, @NonNull ArrayList<ContextSentenceModel> objects) {
        super(activity, resource, objects);
        this.mActivity = activity;
        this.resource = resource;
        this.arrayListSentence = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);
        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Delegates to ArrayAdapter's single view type, so each row may be recycled into any position
     * and getView resets per-position state.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ContextSentenceAdapter.ViewHolder viewHolder = null;
        // Inflates a row only when none is recycled, and caches its child views in a ViewHolder
        // stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ContextSentenceAdapter.ViewHolder();

            viewHolder.tvSampleEn = (TextView) convertView.findViewById(R.id.tvSampleEn);
            viewHolder.tvSampleVi = (TextView) convertView.findViewById(R.id.tvSampleVi);
            viewHolder.imgSound = (GifView) convertView.findViewById(R.id.imgSound);
            viewHolder.rlVocabulary  = (RelativeLayout) convertView.findViewById(R.id.rlVocabulary);

            viewHolder.rlLine = (RelativeLayout) convertView.findViewById(R.id.rlLine);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ContextSentenceModel contactItem = arrayListSentence.get(position);
        // rlLine is hidden on the first row and shown on every other one. For example, position 0
        // hides it while positions 1 and 2 show it, and the else branch restores it on recycled
        // rows.
        if(position == 0){
            viewHolder.rlLine.setVisibility(View.GONE);
        }else{
            viewHolder.rlLine.setVisibility(View.VISIBLE);
        }
        // Both texts go through HelperFunction.fromHtml, so any markup in them is rendered rather
        // than shown as raw tags.
        viewHolder.tvSampleVi.setText(HelperFunction.fromHtml(contactItem.getSampleVi()));
        viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(contactItem.getSampleEn()));
        viewHolder.rlVocabulary.setVisibility(View.VISIBLE);
        // Resets the icon to the still image, since a recycled row may still show the active
        // animation.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);
        // The listener is set again on each bind so a recycled row plays the item it now shows.
        addEvents(viewHolder, contactItem);
        return convertView;
    }

    /**
     * Tapping plays one clip from getSoundUrl, with no follow-up clip. Nothing starts while the
     * shared flag is true; the flag turns true only in onPrepared and false on completion or
     * error.
     */
    private void addEvents(final ViewHolder viewHolder, final ContextSentenceModel contextSentenceModel) {

        viewHolder.rlVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    try {
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(contextSentenceModel.getSoundUrl());
                        // prepareAsync returns at once; playback and the active icon begin in
                        // onPrepared.
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);

                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // On completion the player is reset and released, the flag is
                                // cleared and the icon is reset, which readies the row for another
                                // tap.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();

                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                }
                            }
                        });
                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // On error the same cleanup runs, so the flag does not stay true
                                // after a failed clip.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                return false;
                            }
                        });
                    } catch (IllegalStateException e) {
                        // These catches log setup failures from setDataSource or prepareAsync and
                        // release the player this tap created.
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
    }

    /**
     * Caches a row's child views so getView skips repeated findViewById calls.
     */
    public static class ViewHolder{
        TextView tvSampleEn;
        TextView  tvSampleVi;
        GifView imgSound;
        RelativeLayout rlLine;
        RelativeLayout rlVocabulary;
    }
}
