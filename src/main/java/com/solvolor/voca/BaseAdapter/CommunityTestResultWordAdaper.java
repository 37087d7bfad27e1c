/*
 * Binds TestResultModel items into list rows that show either a vocabulary card or a title bar
 * with a count. When a card is tapped, it plays the word's audio and then the sample sentence
 * audio. getView recycles rows through ViewHolder, uses the item's type to choose which block to
 * fill and show, and then calls addEvents to attach a click listener for that item. Playback is
 * gated by the isPlaying flag on VocaApplication: the constructor clears it, and the MediaPlayer
 * callbacks set and clear it. Because the flag lives on the application object, every adapter that
 * reads it shares one gate.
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
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.TestResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

/**
 * getView reads items from arrayListTestResultModel, which is the same list object passed to
 * super, so items added or removed through the adapter appear there as well.
 */
public class CommunityTestResultWordAdaper extends ArrayAdapter<TestResultModel> {

    Activity mActivity;
    LayoutInflater layoutInflater;
    int resource;
    ArrayList<TestResultModel> arrayListTestResultModel;
    HelperFunction helperFunction;
    /**
     * Holds the player created by the most recent tap; each tap replaces it, and the catch blocks
     * release the player that the current tap created.
     */
    MediaPlayer mPlayer;

    /**
     * Clears the shared playing flag at creation, so a flag left true by an earlier screen does
     * not block taps in this list.
     */
    public CommunityTestResultWordAdaper(@NonNull Activity activity, int resource, @NonNull ArrayList<TestResultModel> objects) {
        super(activity, resource, objects);
        this.mActivity = activity;
        this.resource = resource;
        this.arrayListTestResultModel = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);
        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Delegates to ArrayAdapter, which reports a single view type, so any row can be recycled for
     * any other. getView must therefore reset everything that differs between the title layout and
     * the vocabulary layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        CommunityTestResultWordAdaper.ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is offered. Its child views are looked up
        // once and cached in a ViewHolder stored as the view's tag, which the else branch reads
        // back.
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout parameters but
            // leaves attaching the row to the ListView.
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new CommunityTestResultWordAdaper.ViewHolder();

            viewHolder.tvWord = (TextView) convertView.findViewById(R.id.tvWord);
            viewHolder.tvWordType = (TextView) convertView.findViewById(R.id.tvWordType);
            viewHolder.imgWord = (ImageView) convertView.findViewById(R.id.imgWord);
            viewHolder.imgSound = (GifView) convertView.findViewById(R.id.imgSound);
            viewHolder.tvSampleEn = (TextView) convertView.findViewById(R.id.tvSampleEn);
            viewHolder.tvDefinitionVi = (TextView) convertView.findViewById(R.id.tvDefinitionVi);
            viewHolder.rlVocabulary  = (RelativeLayout) convertView.findViewById(R.id.rlVocabulary);

            // The title-bar views sit in the same layout as the vocabulary card, and the
            // visibility calls in the switch decide which one appears.
            viewHolder.rlTitle = (RelativeLayout) convertView.findViewById(R.id.rlTitle);
            viewHolder.tvQuantity = convertView.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);

            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TestResultModel contactItem = arrayListTestResultModel.get(position);
        // Resets the sound icon to the still image on every bind, because a recycled row may still
        // show the active animation left by an earlier item.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);
        final String imgUrl = contactItem.getImgUrl();
        // Types 1 and 2 show the vocabulary card; they differ only in the word colour (red or
        // green) and in that only type 2 stores the image URL in the holder. Types 3 and 4 show
        // the title bar with the quantity in red or green. Any other type matches no case, so the
        // row keeps whatever text and visibility it had when it was recycled.
        switch(contactItem.getType()) {
            case 1:
                viewHolder.tvWord.setText(contactItem.getWord());
                viewHolder.tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(contactItem.getSample()));
                viewHolder.tvDefinitionVi.setText(contactItem.getDefinitionVi());
                // getWordType must not be null, since isEmpty is called on it. For "noun" the
                // label reads "(noun)"; for "" the label is cleared so a recycled row does not
                // keep the old one.
                if ((contactItem.getWordType()).isEmpty()) {
                    viewHolder.tvWordType.setText("");
                } else {
                    viewHolder.tvWordType.setText("(" + contactItem.getWordType() + ")");
                }
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlVocabulary.setVisibility(View.VISIBLE);
                // The image is loaded on every bind of a vocabulary row, replacing whatever image
                // the recycled view held.
                helperFunction.displayImage(mActivity, viewHolder.imgWord, imgUrl, 0, 0, false);

                break;
            case 2:
                viewHolder.tvWord.setText(contactItem.getWord());
                viewHolder.tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(contactItem.getSample()));
                viewHolder.tvDefinitionVi.setText(contactItem.getDefinitionVi());
                if ((contactItem.getWordType()).isEmpty()) {
                    viewHolder.tvWordType.setText("");
                } else {
                    viewHolder.tvWordType.setText("(" + contactItem.getWordType() + ")");
                }
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlVocabulary.setVisibility(View.VISIBLE);
                viewHolder.setImgUrl(imgUrl);
                helperFunction.displayImage(mActivity, viewHolder.imgWord, imgUrl, 0, 0, false);
                break;
            case 3:
                viewHolder.tvTitle.setText(contactItem.getWord());
                // The quantity is shown as plain digits, so 7 becomes "7"; String.valueOf is
                // needed because an int passed to setText would be taken as a resource id.
                viewHolder.tvQuantity.setText(String.valueOf(contactItem.getQuantity()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                break;
            case 4:
                viewHolder.tvTitle.setText(contactItem.getWord());
                viewHolder.tvQuantity.setText(String.valueOf(contactItem.getQuantity()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                break;
        }
        // The listener is set again on every bind so that a recycled row plays the item it now
        // shows. It is attached for title rows too, where the vocabulary block is hidden and
        // cannot be tapped.
        addEvents(viewHolder, contactItem);
        return convertView;
    }

    /**
     * Tapping the vocabulary block plays getSoundUrl, then plays getSampleSoundUrl in a new player
     * once the first clip completes. Nothing starts while the shared flag is true. Here the flag
     * turns true only when a clip is prepared and starting, and false when a clip completes or
     * fails.
     */
    private void addEvents(final ViewHolder viewHolder, final TestResultModel testResultModel) {

        viewHolder.rlVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    try {
                        // prepareAsync returns at once; playback begins in onPrepared, which also
                        // switches the icon to the active animation.
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(testResultModel.getSoundUrl());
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
                                // The word player is reset, released and the flag cleared before
                                // the sample player is created, so the first player's resources
                                // are freed before the second clip loads.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();

                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                                    // After the word sound, play the sample sentence sound
                                    final MediaPlayer mSamplePlayer = new MediaPlayer();
                                    // The sample clip is started only if the flag is still false
                                    // at this point; otherwise the newly made player is left
                                    // unused.
                                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                                        try {
                                            mSamplePlayer.setDataSource(testResultModel.getSampleSoundUrl());
                                            mSamplePlayer.prepareAsync();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            mSamplePlayer.release();
                                            viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                        }
                                        mSamplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer player) {
                                                mSamplePlayer.start();
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);

                                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                                            }
                                        });
                                        mSamplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                // When the sample finishes, its player is freed, the
                                                // flag is cleared and the icon returns to the still
                                                // image, which ends the chain.
                                                if (mp != null) {
                                                    mp.reset();
                                                    mp.release();

                                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                                }
                                            }
                                        });
                                        mSamplePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                            @Override
                                            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                                                // On a sample error the player is freed, the flag is
                                                // cleared and the icon is reset, so a later tap can
                                                // play again.
                                                if (mediaPlayer != null) {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.release();
                                                }
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                                viewHolder.imgSound.setGifResource(R.mipmap.audio);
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
                                // On a word-clip error the cleanup is the same as for the sample,
                                // and the sample clip is never attempted.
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
                        // These catches handle failures from setDataSource, prepareAsync or
                        // listener setup. Each one logs the error and releases the player this tap
                        // created; the flag is not touched, since it only turns true in
                        // onPrepared.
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
     * Caches a row's child views so getView avoids repeated findViewById calls. imgUrl holds
     * whatever setImgUrl last stored and starts as "".
     */
    public static class ViewHolder{
        TextView tvWord;
        TextView tvWordType;
        ImageView imgWord;
        GifView imgSound;
        TextView tvSampleEn;
        TextView  tvDefinitionVi;
        RelativeLayout rlVocabulary;

        RelativeLayout rlTitle;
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
