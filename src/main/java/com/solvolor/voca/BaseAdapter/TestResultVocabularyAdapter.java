/*
 * Shows a test-result list whose rows are either vocabulary entries (types 1 and 2) or section
 * headers with a count (types 3 and 4). Every row uses one layout and switches which of two
 * containers is visible. getView fills a cached ViewHolder from a TestResultModel, then addEvents
 * makes a tap on the vocabulary container play audio. Playback is serialized through an isPlaying
 * flag on VocaApplication: the constructor clears it, an accepted tap sets it, and the completion,
 * error and setup-failure paths clear it again. A tap plays the word sound and, after it
 * completes, the sample sound, switching the speaker GIF between idle and active.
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

import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.TestResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class TestResultVocabularyAdapter extends ArrayAdapter<TestResultModel> {

    Activity mActivity;
    int resource;
    /**
     * The same list is handed to the ArrayAdapter superclass and is read here by position in
     * getView.
     */
    ArrayList<TestResultModel> arrayListTestResultModel;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    public TestResultVocabularyAdapter(Activity context, int resource, ArrayList<TestResultModel> objects) {
        super(context, resource, objects);
        this.mActivity = context;
        this.resource = resource;
        this.arrayListTestResultModel = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(context);

        // ket thuc am thanh dang phat
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
    }

    /**
     * Delegating to the superclass gives every row the same view type, so a view built for a
     * header can be recycled for a vocabulary row; that is why each case below sets the visibility
     * of both rlTitle and rlVocabulary.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder;
        // Child views are looked up once per inflated row and cached in a ViewHolder stored as the
        // view's tag; a recycled convertView reuses that holder.
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the parent's layout
            // params while leaving attachment to the list.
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

        TestResultModel testResultModel = arrayListTestResultModel.get(position);
        // The icon is reset to the idle GIF on every bind so a recycled row does not keep the
        // active animation from an earlier item.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);
        String imgUrl = testResultModel.getImgUrl();
        // Types 1 and 2 fill the vocabulary container identically, and types 3 and 4 show the
        // header with the count tinted red or green. Any other value matches no case and leaves
        // the row's views as they were.
        switch (testResultModel.getType()) {
            case 1:
                viewHolder.tvWord.setText(testResultModel.getWord());
                viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(testResultModel.getSample()));
                viewHolder.tvDefinitionVi.setText(testResultModel.getDefinitionVi());
                // A word type such as noun is shown as (noun); an empty one clears the text so a
                // recycled row drops the previous value.
                if (testResultModel.getWordType().isEmpty()) {
                    viewHolder.tvWordType.setText("");
                } else {
                    viewHolder.tvWordType.setText("(" + testResultModel.getWordType() + ")");
                }
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlVocabulary.setVisibility(View.VISIBLE);

                helperFunction.displayImage(mActivity, viewHolder.imgWord, imgUrl, 0,
                        0, false);

                break;
            case 2:
                viewHolder.tvWord.setText(testResultModel.getWord());
                viewHolder.tvSampleEn.setText(HelperFunction.fromHtml(testResultModel.getSample()));
                viewHolder.tvDefinitionVi.setText(testResultModel.getDefinitionVi());
                if (testResultModel.getWordType().isEmpty()) {
                    viewHolder.tvWordType.setText("");
                } else {
                    viewHolder.tvWordType.setText("(" + testResultModel.getWordType() + ")");
                }
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlVocabulary.setVisibility(View.VISIBLE);

                helperFunction.displayImage(mActivity, viewHolder.imgWord, imgUrl, 0,
                        0, false);

                break;
            case 3:
                viewHolder.tvTitle.setText(testResultModel.getWord());
                // The int count is shown as text, for example 7 becomes "7".
                viewHolder.tvQuantity.setText(String.valueOf(testResultModel.getQuantity()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));

                break;
            case 4:
                viewHolder.tvTitle.setText(testResultModel.getWord());
                viewHolder.tvQuantity.setText(String.valueOf(testResultModel.getQuantity()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlVocabulary.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));

                break;
        }

        // The listener is re-attached on every bind, so a recycled row's tap uses the model it now
        // shows, not the one it held before.
        addEvents(viewHolder, testResultModel);

        return view;
    }

    /**
     * Holds one inflated row's child views, found again through the view's tag.
     */
    public static class ViewHolder {
        TextView tvWord, tvWordType, tvSampleEn, tvDefinitionVi, tvQuantity, tvTitle;
        ImageView imgWord;
        GifView imgSound;
        RelativeLayout rlVocabulary, rlTitle;

        String imgUrl = "";

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * One player field shared by all rows. Each accepted tap replaces it, and the isPlaying flag
     * keeps another tap from starting a second player while one is active.
     */
    MediaPlayer mPlayer;

    /**
     * Wires the vocabulary container so that a tap plays the model's sound URL and then its sample
     * sound URL, updating the holder's icon and the shared flag at each stage.
     */
    private void addEvents(ViewHolder viewHolder, TestResultModel testResultModel) {
        viewHolder.rlVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag becomes true as soon as a tap starts a player, so further taps are
                // ignored while it prepares. Completion or error sets it back to false.
                if (((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    // ko lam gi ca
                } else {
                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                    try {
                        // A new player is created for each tap. prepareAsync returns at once, and
                        // start happens only in the prepared callback, so loading the URL does not
                        // block the UI thread.
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(testResultModel.getSoundUrl());
                        mPlayer.prepareAsync();

                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mPlayer.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                // The active GIF appears only once playback has actually started,
                                // not at tap time.
                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // The word player is reset and released and the flag is cleared
                                // before the sample stage; the sample player sets the flag true
                                // again once it is prepared.
                                if (mediaPlayer != null) {
                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    // Second stage: the sample's sound is played after the word's
                                    // sound finishes.
                                    final MediaPlayer mSamplePlayer = new MediaPlayer();
                                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                                        try {
                                            mSamplePlayer.setDataSource(testResultModel.getSampleSoundUrl());
                                            mSamplePlayer.prepareAsync();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            // If the sample source cannot be set, the player is
                                            // released and the flag and icon are restored so the
                                            // row can be tapped again.
                                            releaseFailedPlayer(mSamplePlayer, viewHolder);
                                        }

                                        mSamplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mediaPlayer) {
                                                mSamplePlayer.start();
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                                            }
                                        });

                                        mSamplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mediaPlayer) {
                                                // The icon returns to idle only when the sample
                                                // finishes, which ends the two-stage sequence.
                                                if (mediaPlayer != null) {
                                                    mediaPlayer.reset();
                                                    mediaPlayer.release();
                                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                                }
                                            }
                                        });

                                        // A playback error releases the sample player and restores
                                        // the idle flag and icon so a later tap is accepted.
                                        mSamplePlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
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
                                    }
                                }
                            }
                        });

                        // A playback error in the word stage releases this player and restores the
                        // idle flag and icon, so the sample stage is not reached.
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
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        releaseFailedPlayer(mPlayer, viewHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                        releaseFailedPlayer(mPlayer, viewHolder);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        releaseFailedPlayer(mPlayer, viewHolder);
                    }
                }
            }
        });
    }

    /**
     * Shared cleanup for setup failures: it releases the player if there is one, tolerates null,
     * clears the shared flag and restores the idle icon.
     */
    private void releaseFailedPlayer(MediaPlayer player, ViewHolder viewHolder) {
        if (player != null) {
            player.release();
        }
        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
        viewHolder.imgSound.setGifResource(R.mipmap.audio);
    }
}
