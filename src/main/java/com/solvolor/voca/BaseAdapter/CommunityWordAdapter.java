/*
 * Binds CommunityWordModel items into vocabulary rows that show the word, word type, sample,
 * definition and image. When the row's sound area is tapped, it plays the word audio and then the
 * sample sentence audio. getView recycles rows through ViewHolder, fills every shown field for the
 * current item and then calls addEvents, so each bind attaches a listener for that item. Playback
 * is gated by the isPlaying flag on VocaApplication, which is shared with any other adapter that
 * reads it. The constructor clears the flag, a tap sets it, and completion, error and
 * releaseAfterFailure clear it.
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

import androidx.annotation.NonNull;

import com.solvolor.voca.BaseModel.CommunityWordModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class CommunityWordAdapter extends ArrayAdapter<CommunityWordModel> {

    Activity mActivity;
    LayoutInflater layoutInflater;
    int resource;
    /**
     * getView reads items from arrayListWordModel, which is the same list object passed to super.
     */
    ArrayList<CommunityWordModel> arrayListWordModel;
    HelperFunction helperFunction;
    /**
     * Holds the player from the most recent tap; releaseAfterFailure receives it when that tap's
     * setup throws.
     */
    MediaPlayer mPlayer;

    /**
     * Clears the shared playing flag at creation, so a flag left true by an earlier screen does
     * not block taps here.
     */
    public CommunityWordAdapter(@NonNull Activity activity, int resource, @NonNull ArrayList<CommunityWordModel> objects) {
        super(activity, resource, objects);
        this.mActivity = activity;
        this.resource = resource;
        this.arrayListWordModel = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);
        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Delegates to ArrayAdapter, which reports a single view type, so every row shares one
     * recycled layout and getView sets every displayed field on each bind.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        CommunityWordAdapter.ViewHolder viewHolder = null;
        // Inflates a row only when no recycled view is offered, and caches its child lookups in a
        // ViewHolder kept as the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new CommunityWordAdapter.ViewHolder();

            viewHolder.tvWord = (TextView) convertView.findViewById(R.id.tvWord);
            viewHolder.tvWordType = (TextView) convertView.findViewById(R.id.tvWordType);
            viewHolder.imgWord = (ImageView) convertView.findViewById(R.id.imgWord);
            viewHolder.imgSound = (ImageView) convertView.findViewById(R.id.imgSound);
            viewHolder.tvSampleEn = (TextView) convertView.findViewById(R.id.tvSampleEn);
            viewHolder.tvDefinitionVi = (TextView) convertView.findViewById(R.id.tvDefinitionVi);
            viewHolder.rlVocabulary  = (RelativeLayout) convertView.findViewById(R.id.rlVocabulary);
            viewHolder.rlSound  = (RelativeLayout) convertView.findViewById(R.id.rlSound);

            viewHolder.tvQuantity = convertView.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The item is fetched by position from the backing list, so position must be within its
        // size.
        final CommunityWordModel contactItem = arrayListWordModel.get(position);
        final String imgUrl = contactItem.getImgUrl();

        viewHolder.tvWord.setText(contactItem.getWord());
        viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(contactItem.getSample()));
        viewHolder.tvDefinitionVi.setText(contactItem.getDefinitionVi());
        // getWordType must not be null. For "verb" the label reads "(verb)"; for "" it is cleared
        // so a recycled row drops the old label.
        if ((contactItem.getWordType()).isEmpty()) {
            viewHolder.tvWordType.setText("");
        } else {
            viewHolder.tvWordType.setText("(" + contactItem.getWordType() + ")");
        }
        viewHolder.setImgUrl(imgUrl);
        // The image is loaded into imgWord on every bind, replacing whatever a recycled row
        // showed.
        helperFunction.loadImage(mActivity, viewHolder.imgWord, imgUrl, 0, 0, false, 10);

        // The listener is set again on each bind so a recycled row plays the item it now shows,
        // not the previous one.
        addEvents(viewHolder, contactItem);
        return convertView;
    }

    /**
     * Only rlSound takes the tap here, not the whole row. Nothing starts while the shared flag is
     * true. The flag turns true when a tap starts a clip and false when it completes or fails.
     */
    private void addEvents(final ViewHolder viewHolder, final CommunityWordModel wordModel) {

        viewHolder.rlSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                    try {
                        // Each tap makes a new player, which is released in its own completion or
                        // error callback, or at once if its setup fails.
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(wordModel.getSoundUrl());
                        // prepareAsync returns at once; start and the switch to the playing
                        // drawable happen in onPrepared.
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);

                                viewHolder.imgSound.setImageResource(R.drawable.sound_small_playing);
                            }
                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The word player is freed and the flag cleared before the sample
                                // player is built, so only the sample clip remains to load.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();

                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                                    // After the word sound, play the sample sentence sound
                                    final MediaPlayer mSamplePlayer = new MediaPlayer();
                                    // The sample clip starts only if the flag is still false here.
                                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                                        try {
                                            mSamplePlayer.setDataSource(wordModel.getSampleSoundUrl());
                                            mSamplePlayer.prepareAsync();
                                        } catch (IOException e) {
                                            // If the sample URL cannot be set, the player is
                                            // released, the icon is reset, and the callback
                                            // returns before any listener is attached. The flag
                                            // stays false from the step above.
                                            e.printStackTrace();
                                            mSamplePlayer.release();
                                            viewHolder.imgSound.setImageResource(R.drawable.sound_small);
                                            return;
                                        }
                                        mSamplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer player) {
                                                mSamplePlayer.start();
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);

                                                viewHolder.imgSound.setImageResource(R.drawable.sound_small_playing);
                                            }
                                        });
                                        mSamplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // When the sample finishes, its player is freed, the
                                                // flag is cleared and the icon returns to the still
                                                // drawable, which ends the chain.
                                                if (mp != null) {
                                                    mp.reset();
                                                    mp.release();

                                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                                    viewHolder.imgSound.setImageResource(R.drawable.sound_small);
                                                }
                                            }
                                        });
                                        mSamplePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                            @Override
                                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                                // On a sample error, the player is freed, the flag
                                                // is cleared and the icon is reset so a later tap
                                                // can play.
                                                if (mediaPlayer != null) {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.release();
                                                }
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                                viewHolder.imgSound.setImageResource(R.drawable.sound_small);
                                                return false;
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                // On a word-clip error the cleanup is the same, and the sample
                                // clip is never attempted.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                viewHolder.imgSound.setImageResource(R.drawable.sound_small);
                                return false;
                            }
                        });
                    } catch (IllegalStateException e) {
                        // Each catch logs the failure and hands the player to releaseAfterFailure,
                        // which also clears the flag set at the start of the tap.
                        e.printStackTrace();
                        releaseAfterFailure(mPlayer);
                    } catch (IOException e) {
                        e.printStackTrace();
                        releaseAfterFailure(mPlayer);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        releaseAfterFailure(mPlayer);
                    }
                }
            }
        });
    }

    /**
     * Frees the player if one exists and clears the shared flag, so a failed setup does not leave
     * every later tap ignored. The null check covers mPlayer never having been assigned.
     */
    private void releaseAfterFailure(MediaPlayer player) {
        if (player != null) {
            player.release();
        }
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Caches a row's child views so getView avoids repeated lookups. imgUrl holds the URL last
     * stored by setImgUrl and starts as "".
     */
    public static class ViewHolder{
        TextView tvWord;
        TextView tvWordType;
        ImageView imgWord;
        ImageView imgSound;
        TextView tvSampleEn;
        TextView  tvDefinitionVi;
        RelativeLayout rlVocabulary;
        RelativeLayout rlSound;

        TextView tvTitle;
        TextView tvQuantity;

        String imgUrl = "";

        public void setImgUrl(String url){            imgUrl = url;
        }
        public String getImgUrl(){
            return imgUrl;
        }
    }
}
