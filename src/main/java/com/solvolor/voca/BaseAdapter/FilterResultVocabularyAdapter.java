/*
 * Lists vocabulary filter results, section headers and word entries alike, in one shared row
 * layout, and plays a word's audio and then its sample audio when a word row is tapped. getView
 * picks the header half or the word half of the layout by the model's type and fills it; addEvents
 * then attaches the tap handler. Playback chains two MediaPlayer instances: the first plays
 * getSoundUrl, and its completion listener releases it and starts a second one for
 * getSampleSoundUrl. Each end path resets the sound icon and the application-wide playing flag.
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
import com.solvolor.voca.BaseModel.FilterDataResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class FilterResultVocabularyAdapter extends ArrayAdapter<FilterDataResultModel> {

    Activity mActivity;
    int resource;
    ArrayList<FilterDataResultModel> arrayListFilterDataResultModel;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;

    /**
     * Clears the application-wide playing flag on creation, so playback state starts as not
     * playing.
     */
    public FilterResultVocabularyAdapter(Activity activity, int layoutResource, ArrayList<FilterDataResultModel> objects) {
        super(activity, layoutResource, objects);
        mActivity = activity;
        resource = layoutResource;
        arrayListFilterDataResultModel = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);

        ((VocaApplication) activity.getApplication()).setIsPlaying(false);
    }

    /**
     * Returns ArrayAdapter's single view type, so headers and word entries share one layout and a
     * recycled row may come from either kind. That is why each type case below sets the visibility
     * of both rlTitle and rlVocabulary.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tvWord = view.findViewById(R.id.tvWord);
            viewHolder.tvWordType = view.findViewById(R.id.tvWordType);
            viewHolder.imgWord = view.findViewById(R.id.imgWord);
            viewHolder.imgSound = view.findViewById(R.id.imgSound);
            viewHolder.tvSampleEn = view.findViewById(R.id.tvSampleEn);
            viewHolder.tvDefinitionVi = view.findViewById(R.id.tvDefinitionVi);
            viewHolder.rlVocabulary = view.findViewById(R.id.rlVocabulary);
            viewHolder.rlTitle = view.findViewById(R.id.rlTitle);
            viewHolder.tvQuantity = view.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = view.findViewById(R.id.tvTitle);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final FilterDataResultModel filterDataResultModel = arrayListFilterDataResultModel.get(position);

        // Resets the sound icon to its idle animation on every bind, so a recycled row never keeps
        // the active icon from an earlier playback.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);
        String imgUrl = filterDataResultModel.getImgUrl();

        // Types 1 and 2 are word entries, and 3 and 4 are headers. A type outside 1 to 4 matches
        // no case, so a recycled row keeps whatever it last showed.
        switch (filterDataResultModel.getType()) {
            // Word entries
            case 1:
            case 2:
                viewHolder.tvWord.setText(filterDataResultModel.getWord());
                viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(filterDataResultModel.getSample()));
                viewHolder.tvDefinitionVi.setText(filterDataResultModel.getDefinitionVi());
                // An empty word type shows nothing rather than empty parentheses; for example,
                // "noun" shows as "(noun)". getWordType must not return null here, or isEmpty
                // throws.
                if (filterDataResultModel.getWordType().isEmpty())
                    viewHolder.tvWordType.setText("");
                else
                    viewHolder.tvWordType.setText("("+filterDataResultModel.getWordType()+")");

                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlVocabulary.setVisibility(View.VISIBLE);

                helperFunction.displayImage(mActivity, viewHolder.imgWord, imgUrl, 0, 0, false);
                break;
            // Unknown words header
            case 3:
                // Headers reuse the word field as their title and show the count in tvQuantity.
                // The unknown header shows it in red on one badge drawable; the known header, in
                // case 4, shows it in green on another.
                viewHolder.tvTitle.setText(filterDataResultModel.getWord());
                viewHolder.tvQuantity.setText(String.valueOf(filterDataResultModel.getQuantity()));

                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);

                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                viewHolder.tvQuantity.setBackgroundResource(R.drawable.unknow_bg);
                break;
            // Known words header
            case 4:
                viewHolder.tvTitle.setText(filterDataResultModel.getWord());
                viewHolder.tvQuantity.setText(String.valueOf(filterDataResultModel.getQuantity()));

                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);

                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                viewHolder.tvQuantity.setBackgroundResource(R.drawable.know_bg);
                break;
        }

        addEvents(viewHolder, filterDataResultModel);

        return view;
    }

    /**
     * The listener is on rlVocabulary, which header rows hide, so only word entries start
     * playback.
     */
    private void addEvents(@NonNull final ViewHolder viewHolder, final FilterDataResultModel filterDataResultModel) {
        viewHolder.rlVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap creates a fresh player and stores it in the shared mPlayer field,
                    // replacing the reference to any player still running from an earlier tap.
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(filterDataResultModel.getSoundUrl());
                    // prepareAsync returns at once. Playback starts in onPrepared, which also
                    // marks the application as playing and switches the icon to its active
                    // animation.
                    mPlayer.prepareAsync();

                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                            viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                        }
                    });
                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp != null) {
                                // The word player is reset and released before the sample player
                                // is prepared, so the two players from one tap never play at the
                                // same time.
                                mp.reset();
                                mp.release();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                                final MediaPlayer mSamplePlayer = new MediaPlayer();
                                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                                    // If setting the sample source throws IOException, the sample
                                    // player is released, the idle icon is restored, and the
                                    // return skips attaching its listeners.
                                    try {
                                        mSamplePlayer.setDataSource(filterDataResultModel.getSampleSoundUrl());
                                        mSamplePlayer.prepareAsync();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        mSamplePlayer.release();
                                        viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                        return;
                                    }
                                    mSamplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mSamplePlayer.start();
                                            ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                            viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                                        }
                                    });
                                    // When the sample finishes, the chain ends: the player is
                                    // released, the flag is cleared and the icon goes back to
                                    // idle.
                                    mSamplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            if (mp != null) {
                                                mp.reset();
                                                mp.release();
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                                viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                            }
                                        }
                                    });
                                    // An error in the sample player releases it, clears the flag
                                    // and restores the idle icon, the same as the word player's
                                    // error path below.
                                    mSamplePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            if (mp != null) {
                                                mp.reset();
                                                mp.release();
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
                    // Setup failures (a bad source, a wrong player state or another runtime error)
                    // release the new player. Only the first two print a trace, and the icon and
                    // flag are left as they were because onPrepared never ran.
                    if (mPlayer != null) mPlayer.release();
                    e.printStackTrace();
                } catch (IOException e) {
                    if (mPlayer != null) mPlayer.release();
                    e.printStackTrace();
                } catch (RuntimeException e1) {
                    if (mPlayer != null) mPlayer.release();
                }
            }
        });
    }

    /**
     * Holds the child views of both halves of the shared layout: the header title and count, and
     * the word fields.
     */
    static class ViewHolder {
        TextView tvWord;
        TextView tvWordType;
        ImageView imgWord;
        GifView imgSound;
        TextView tvSampleEn;
        TextView tvDefinitionVi;
        RelativeLayout rlVocabulary;
        RelativeLayout rlTitle;
        TextView tvQuantity;
        TextView tvTitle;
    }
}
