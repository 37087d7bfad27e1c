/*
 * Shows a list of words the learner can tick, each row with a tappable sound icon that streams the
 * word's audio. getView paints each row's checked or unchecked look from WordModel.isChecked, and
 * addEvents attaches a sound handler and a toggle handler. The toggle writes straight into the
 * WordModel, so the selection lives in the list the caller passed in. Playback is gated by an
 * isPlaying flag on VocaApplication: the constructor clears it and the MediaPlayer callbacks set
 * and clear it.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class LearningChooseWordAdapter extends ArrayAdapter<WordModel> {

    Activity mActivity;
    int resource;
    ArrayList<WordModel> arrayListWordModel;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    /**
     * Holds the most recently created player; each sound tap that passes the flag check replaces
     * it with a new one.
     */
    MediaPlayer mPlayer;

    /**
     * Creating the adapter resets the app-wide playing flag to false, so a flag left true
     * elsewhere does not block every sound tap in this list.
     */
    public LearningChooseWordAdapter(Activity activity, int resource, ArrayList<WordModel> arrayListWordModel) {
        super(activity, resource, arrayListWordModel);
        this.mActivity = activity;
        this.resource = resource;
        this.arrayListWordModel = arrayListWordModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(this.mActivity);
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(resource, null);
            viewHolder = new ViewHolder();
            viewHolder.rlBoxItem = (RelativeLayout) convertView.findViewById(R.id.rlBoxItem);
            viewHolder.rlContentBg = (RelativeLayout) convertView.findViewById(R.id.rlContentBg);
            viewHolder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            viewHolder.tvWord = (TextView) convertView.findViewById(R.id.tvWord);
            viewHolder.imgSound = (GifView) convertView.findViewById(R.id.imgSound);
            viewHolder.radButton = (ImageView) convertView.findViewById(R.id.radButton);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon is reset to the idle gif on every bind, because a recycled row may still show
        // the active gif from an earlier playback.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);
        final WordModel wordModel = arrayListWordModel.get(position);
        // These checked and unchecked looks must match the toggle in addEvents, which paints the
        // same drawables.
        if (wordModel.isChecked()) {
            viewHolder.radButton.setImageResource(R.drawable.radio_square_checked);
            viewHolder.rlContentBg.setBackgroundResource(R.drawable.blue_medium_radius_15);
            viewHolder.rlContent.setBackgroundResource(R.drawable.blue_lighter_radius_15);
        } else {
            viewHolder.radButton.setImageResource(R.drawable.radio_square_gray);
            viewHolder.rlContentBg.setBackgroundResource(R.drawable.gray_radius_15);
            viewHolder.rlContent.setBackgroundResource(R.drawable.white_radius_15);
        }
        viewHolder.tvWord.setText(wordModel.getWord());
        addEvents(viewHolder, wordModel);
        return convertView;
    }

    /**
     * Listeners are replaced on each bind so that they capture this row's WordModel and holder
     * rather than those of a previous row.
     */
    private void addEvents(final ViewHolder viewHolder, final WordModel wordModel) {
        viewHolder.imgSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only one sound may play at a time across the app
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    // A new MediaPlayer is built for each accepted tap. setDataSource takes the
                    // word's sound URL, and prepareAsync loads it without blocking the UI thread,
                    // so playback starts only in onPrepared.
                    mPlayer = null;
                    mPlayer = new MediaPlayer();
                    try {
                        mPlayer.setDataSource(wordModel.getSoundUrl());
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            public void onPrepared(MediaPlayer mp) {
                                // The shared flag becomes true only once playback has begun, and
                                // the icon switches to the active gif at the same moment.
                                mp.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // At the end of playback the player is reset and released, the
                                // flag is cleared so another sound may play, and the icon returns
                                // to idle.
                                if (mediaPlayer != null) {
                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                }
                            }
                        });
                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // An error takes the same cleanup path as completion, so a failed
                                // stream leaves the flag false and the icon idle.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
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
                    } catch (final RuntimeException e) {
                        e.printStackTrace();
                        mPlayer.release();
                    }
                }
            }
        });
        viewHolder.rlBoxItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the model's checked state and repaints the row to match without notifying
                // the adapter; the state kept in the WordModel is what getView reapplies when this
                // row is bound again.
                if (wordModel.isChecked()) {
                    wordModel.setChecked(false);
                    viewHolder.radButton.setImageResource(R.drawable.radio_square_gray);
                    viewHolder.rlContentBg.setBackgroundResource(R.drawable.gray_radius_15);
                    viewHolder.rlContent.setBackgroundResource(R.drawable.white_radius_15);
                } else {
                    wordModel.setChecked(true);
                    viewHolder.radButton.setImageResource(R.drawable.radio_square_checked);
                    viewHolder.rlContentBg.setBackgroundResource(R.drawable.blue_medium_radius_15);
                    viewHolder.rlContent.setBackgroundResource(R.drawable.blue_lighter_radius_15);
                }
            }
        });
    }

    /**
     * Caches a row's views; imgSound is a GifView so that the idle and active sound icons can be
     * animated gifs.
     */
    static class ViewHolder {
        RelativeLayout rlBoxItem, rlContentBg, rlContent;
        TextView tvWord;
        ImageView radButton;
        GifView imgSound;
    }
}
