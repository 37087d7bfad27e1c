/*
 * Shows a list of vocabulary results in which each item is either a heading row or a word row,
 * chosen by the item's type, and plays a word's audio followed by its sample sentence when its row
 * is tapped. getView inflates or recycles a row, caches its views in a ViewHolder, fills it and
 * then attaches the tap listener through addEvents. Playback relies on a busy flag kept on
 * VocaApplication and shared by every row: the constructor clears it, a tap is ignored while it is
 * set, and each player's completion or error handler clears it again. The word player is kept in
 * the field mPlayer so that releaseWordPlayer can free it when setup fails.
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

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.VocabularyResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class VocabularyResultAdapter extends ArrayAdapter<VocabularyResultModel> {
    Activity mActivity;
    int resource;
    ArrayList<VocabularyResultModel> arrayListResult;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    /**
     * Player for the word sound from the latest tap, shared by all rows; each tap overwrites it,
     * and releaseWordPlayer frees whichever instance it holds at that moment.
     */
    MediaPlayer mPlayer;

    /**
     * The shared playing flag is cleared here, so a new list starts with taps enabled even if the
     * application-wide flag was left set.
     */
    public VocabularyResultAdapter(Activity activity, int resource, ArrayList<VocabularyResultModel> arrayListResult) {
        super(activity, resource, arrayListResult);
        this.mActivity = activity;
        this.resource = resource;
        this.arrayListResult = arrayListResult;
        this.helperFunction = new HelperFunction();
        this.layoutInflater = LayoutInflater.from(activity);

        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Defers to ArrayAdapter, which reports a single view type; this matches the one layout
     * resource that every row is inflated from and recycled into.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once and stored in the tag. A reused row gets them back from the
        // tag, which works only because every row was built by this branch.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvWord = convertView.findViewById(R.id.tvWord);
            viewHolder.tvWordType = convertView.findViewById(R.id.tvWordType);
            viewHolder.imgWord = convertView.findViewById(R.id.imgWord);
            viewHolder.imgSound = convertView.findViewById(R.id.imgSound);
            viewHolder.tvSampleEn = convertView.findViewById(R.id.tvSampleEn);
            viewHolder.tvDefinitionVi = convertView.findViewById(R.id.tvDefinitionVi);
            viewHolder.rlVocabulary = convertView.findViewById(R.id.rlVocabulary);
            viewHolder.rlTitle = convertView.findViewById(R.id.rlTitle);
            viewHolder.tvQuantity = convertView.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position is supplied by the list view and must lie within arrayListResult.
        final VocabularyResultModel vocabularyResultModel = arrayListResult.get(position);

        // Every bind resets the sound icon to idle, so a recycled row does not keep the active
        // icon left over from an earlier item's playback.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);

        // Display vocabulary image.
        String vocaImgUrl = vocabularyResultModel.getImageUrl();

        // Layout by type: title row (1, 3) or word row (2, 4); red for 1 and 2, green for 3 and 4.
        switch (vocabularyResultModel.getType()){
            // Title rows show the model's word as the heading text and its id as the count beside
            // it, hide the word layout and load no image. A type outside 1 to 4 matches no case,
            // so a reused row keeps the texts and visibility it last had.
            case 1:
                viewHolder.tvTitle.setText(vocabularyResultModel.getWord());
                viewHolder.tvQuantity.setText(String.valueOf(vocabularyResultModel.getId()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                break;
            // Word rows fill the word, the sample sentence rendered from HTML by
            // HelperFunction.fromHtml, the definition and the word type, then show the word layout
            // and load the image from the model's URL. Cases 2 and 4 differ only in the word
            // colour, just as 1 and 3 differ only in the count colour.
            case 2:
                viewHolder.tvWord.setText(vocabularyResultModel.getWord());
                viewHolder.tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(vocabularyResultModel.getSampleEn()));
                viewHolder.tvDefinitionVi.setText(vocabularyResultModel.getDefinitionVi());
                viewHolder.tvWordType.setText(vocabularyResultModel.getWordType());
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlVocabulary.setVisibility(View.VISIBLE);
                helperFunction.displayImage(mActivity, viewHolder.imgWord, vocaImgUrl, 0, 0, false);
                break;
            case 3:
                viewHolder.tvTitle.setText(vocabularyResultModel.getWord());
                viewHolder.tvQuantity.setText(String.valueOf(vocabularyResultModel.getId()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                break;
            case 4:
                viewHolder.tvWord.setText(vocabularyResultModel.getWord());
                viewHolder.tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(vocabularyResultModel.getSampleEn()));
                viewHolder.tvDefinitionVi.setText(vocabularyResultModel.getDefinitionVi());
                viewHolder.tvWordType.setText(vocabularyResultModel.getWordType());
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlVocabulary.setVisibility(View.VISIBLE);
                helperFunction.displayImage(mActivity, viewHolder.imgWord, vocaImgUrl, 0, 0, false);
                break;
        }

        // Add events
        addEvents(viewHolder, vocabularyResultModel);


        // The returned view carries the listener just attached, which replaces any listener left
        // from the item this view showed before.
        return convertView;
    }

    /**
     * Set events for components.
     */
    private void addEvents(final ViewHolder viewHolder, final VocabularyResultModel testResultModel) {
        // Click on a word to play its sound, then its sample sentence.
        viewHolder.rlVocabulary.setOnClickListener(new View.OnClickListener() {
            // Only word rows can start playback, because title rows hide this layout.
            public void onClick(View v) {
                // If sound is complete (not sound is playing).
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    // The flag is set before the asynchronous prepare begins, so further taps on
                    // any row are ignored until a completion, an error or a setup failure clears
                    // it.
                    try {
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        // Each tap builds a fresh player and stores it in the adapter-wide field,
                        // replacing the previous reference.
                        mPlayer = new MediaPlayer();
                        // An unusable source makes setDataSource throw IOException while the flag
                        // is already set; the catch clauses below then release the player and
                        // clear the flag.
                        mPlayer.setDataSource(testResultModel.getSoundUrl());
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The flag is set at the tap; the active icon is set only once
                                // playback starts.
                                mPlayer.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });
                        // Play sound sample sentence after play sound word.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // The finished word player is freed and the flag cleared before
                                // the sample player is built. The icon is not touched here, so it
                                // stays active across the gap until the sample player's own
                                // callbacks change it.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);

                                    // The sample player is a final local so its own listeners can
                                    // start it. It is freed by its completion or error listener,
                                    // or in the catch below.
                                    final MediaPlayer mSamplePlayer = new MediaPlayer();

                                    // If sound word complete and sound sample not playing.
                                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                                        try {
                                            // An IOException here is logged, the sample player
                                            // freed and the icon set back to idle.
                                            mSamplePlayer.setDataSource(testResultModel.getSampleSoundUrl());
                                            mSamplePlayer.prepareAsync();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // The flag was already cleared above, so on failure
                                            // only the player and the icon need resetting before
                                            // returning.
                                            mSamplePlayer.release();
                                            viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                            return;
                                        }
                                        mSamplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mpSample) {
                                                // Starting the sample sets the flag again, so taps
                                                // stay blocked while the sentence plays.
                                                mSamplePlayer.start();
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                                            }
                                        });
                                        // After sound sample complete.
                                        mSamplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mpSample) {
                                                // This ends the whole sequence: the sample player is
                                                // freed, taps are enabled again and the icon returns
                                                // to idle.
                                                if (mpSample != null) {
                                                    mpSample.reset();
                                                    mpSample.release();
                                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                                }
                                            }
                                        });

                                        mSamplePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                            @Override
                                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                                // A sample playback error restores the same idle
                                                // state as a normal completion.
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
                                // This mirrors the sample player's error handler. Each player
                                // needs its own handler because each reports only its own errors.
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
                        // IllegalStateException is a RuntimeException, so its catch must stay
                        // before the RuntimeException clause below, or the code no longer
                        // compiles. Any failure from the setup is logged and the player freed.
                        e.printStackTrace();
                        releaseWordPlayer();
                    } catch (IOException e) {
                        e.printStackTrace();
                        releaseWordPlayer();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        releaseWordPlayer();
                    }
                }
            }
        });
    }

    /**
     * Frees whichever player mPlayer holds, which is the one from the latest tap, and clears the
     * shared flag so the next tap can play. It is called only from the setup catch clauses in
     * addEvents.
     */
    private void releaseWordPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
        }
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Holds the views of one row, looked up once in getView and stored as the row's tag so that a
     * recycled row skips the findViewById calls.
     */
    public static class ViewHolder {
        String imgUrl = "";

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        TextView tvQuantity, tvTitle, tvWord, tvWordType, tvSampleEn, tvDefinitionVi;
        GifView imgSound;
        RelativeLayout rlTitle, rlVocabulary;
        ImageView imgWord;


        public ViewHolder() {
        }
    }
}
