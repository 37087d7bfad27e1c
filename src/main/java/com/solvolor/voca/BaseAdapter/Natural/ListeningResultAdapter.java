/*
 * Renders a listening-test result list in which each ListeningResultModel's type selects what a
 * single row layout shows. Types 1 and 3 show a header block with the question and the item id,
 * coloured red for 1 and green for 3. Types 2 and 4 show a detail block with the question title,
 * question text and right answer. Type 2 also shows the user's answer as the wrong one. Tapping a
 * detail block streams the question audio and then, from inside its completion callback, a second
 * clip from getSoundUrl, so the two play strictly one after the other. Both clips are gated by the
 * application-wide isPlaying flag on VocaApplication, which the constructor clears.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Natural.ListeningResultModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class ListeningResultAdapter extends ArrayAdapter<ListeningResultModel> {

    Activity mActivity;
    /**
     * Same list instance passed to the ArrayAdapter, indexed directly by position in getView.
     */
    ArrayList<ListeningResultModel> arrayListResult;
    int resource;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    /**
     * Player for the question clip of the most recent accepted tap. The follow-up clip uses its
     * own local player.
     */
    MediaPlayer mPlayer;


    /**
     * Holds both the header views and the detail views, because one inflated layout serves every
     * result type and visibility picks the block.
     */
    public static class ViewHolder {
        TextView tvQuantity;
        TextView tvTitle;
        TextView tvQuestionTitle;
        GifView imgSound;
        TextView tvContent;
        TextView tvRightAnswer;
        TextView tvRightAnswerText;
        TextView tvWrongAnswerText;
        TextView tvWrongAnswer;
        RelativeLayout rlTitle;
        RelativeLayout rlDetail;
    }

    /**
     * Clears the shared isPlaying flag so a value left true elsewhere does not block taps in this
     * list.
     */
    public ListeningResultAdapter(Activity mActivity, int resource, ArrayList<ListeningResultModel> objects) {
        super(mActivity, resource, objects);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListResult = objects;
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

        final ViewHolder viewHolder;
        if (row == null) {
            // Inflated against the parent with attachToRoot false, so the row picks up the list's
            // layout params without being added to it here.
            row = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvQuestionTitle = (TextView) row.findViewById(R.id.tvQuestionTitle);
            viewHolder.tvContent = (TextView) row.findViewById(R.id.tvContent);
            viewHolder.tvRightAnswerText = (TextView) row.findViewById(R.id.tvRightAnswerText);
            viewHolder.tvRightAnswer = (TextView) row.findViewById(R.id.tvRightAnswer);
            viewHolder.tvWrongAnswerText = (TextView) row.findViewById(R.id.tvWrongAnswerText);
            viewHolder.tvWrongAnswer = (TextView) row.findViewById(R.id.tvWrongAnswer);
            viewHolder.rlDetail = (RelativeLayout) row.findViewById(R.id.rlDetail);
            viewHolder.rlTitle = (RelativeLayout) row.findViewById(R.id.rlTitle);
            viewHolder.tvQuantity = (TextView) row.findViewById(R.id.tvQuantity);
            viewHolder.tvTitle = (TextView) row.findViewById(R.id.tvTitle);
            viewHolder.imgSound = (GifView) row.findViewById(R.id.imgSound);
            // The tag is read back in the else branch when the list passes in a recycled row.
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }


        // The icon is reset because a recycled row may show another item's active gif.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);

        // Position indexes the same list the ArrayAdapter holds, so it is within range for the
        // list's item count.
        final ListeningResultModel resultModel = arrayListResult.get(position);

        // The content text and both wrong-answer views are hidden before the switch, so a row
        // recycled from a type 2 item does not leak them. Only the cases that need them make them
        // visible again.
        viewHolder.tvContent.setVisibility(View.GONE);

        viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
        viewHolder.tvWrongAnswer.setVisibility(View.GONE);


        // A type outside 1 to 4 matches no case, so the row keeps whatever block visibility and
        // texts it had from its previous item.
        switch (resultModel.getType()) {
            case 1:
                viewHolder.tvTitle.setText(resultModel.getQuestion());
                // The int id goes through String.valueOf, because setText with a raw int would be
                // treated as a string resource id.
                viewHolder.tvQuantity.setText(String.valueOf(resultModel.getId()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlDetail.setVisibility(View.GONE);
                // The colour is set on every header bind because rows are reused between red type
                // 1 items and green type 3 items.
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                break;
            case 2:
                //True answer
                viewHolder.tvQuestionTitle.setText(resultModel.getQuestionTitle());
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(resultModel.getQuestion());
                viewHolder.tvRightAnswer.setText(resultModel.getRightAnswer());

                //Wrong answer
                viewHolder.tvWrongAnswerText.setVisibility(View.VISIBLE);
                viewHolder.tvWrongAnswer.setVisibility(View.VISIBLE);
                // For type 2, the user's answer fills the wrong-answer slot next to the right
                // answer, for example showing what was picked instead of the correct word.
                viewHolder.tvWrongAnswer.setText(resultModel.getUserAnswer());

                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlDetail.setVisibility(View.VISIBLE);
                break;
            case 3:
                viewHolder.tvTitle.setText(resultModel.getQuestion());
                viewHolder.tvQuantity.setText(String.valueOf(resultModel.getId()));
                viewHolder.rlTitle.setVisibility(View.VISIBLE);
                viewHolder.rlDetail.setVisibility(View.GONE);
                viewHolder.tvQuantity.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
                break;
            case 4:
                //True answer
                viewHolder.tvQuestionTitle.setText(resultModel.getQuestionTitle());
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(resultModel.getQuestion());
                viewHolder.tvRightAnswer.setText(resultModel.getRightAnswer());

                //Wrong answer
                viewHolder.tvWrongAnswerText.setVisibility(View.GONE);
                viewHolder.tvWrongAnswer.setVisibility(View.GONE);

                // Type 4 shows the same detail block as type 2 but without the user's answer.
                viewHolder.rlTitle.setVisibility(View.GONE);
                viewHolder.rlDetail.setVisibility(View.VISIBLE);
                break;
        }

        // Listeners are rebound on each call so they capture this position's model and holder, not
        // the recycled row's earlier item.
        addEvents(viewHolder, resultModel);

        return row;
    }

    /**
     * Only rlDetail gets a click handler, so header rows (types 1 and 3), which hide rlDetail,
     * offer no playback. The chain runs: tap, then the question clip, then on its completion the
     * sample clip, then on that clip's completion the idle icon.
     */
    private void addEvents(final ViewHolder viewHolder, final ListeningResultModel resultModel) {

        viewHolder.rlDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap is ignored while the shared flag is true, including during either clip of
                // an ongoing chain.
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    try {
                        // Created inside the try so that any failure in setDataSource or
                        // prepareAsync reaches the catch blocks, which release this player.
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(resultModel.getQuestionSoundUrl());

                        mPlayer.prepareAsync();
                        // The flag goes true and the icon turns active only once the question clip
                        // actually starts.
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });
                        // When the question clip ends, its player is released and the flag is
                        // cleared. The icon is left active here, so it keeps animating across the
                        // gap until the sample clip ends or fails.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if (mediaPlayer != null) {
                                    mediaPlayer.reset();
                                    mediaPlayer.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                    // Declared final so the anonymous prepared listener below can
                                    // start it through the captured reference.
                                    final MediaPlayer mSamplePlayer = new MediaPlayer();
                                    // The flag was cleared just above, so this check normally lets
                                    // the sample clip follow.
                                    if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                                        try {
                                            mSamplePlayer.setDataSource(resultModel.getSoundUrl());
                                            mSamplePlayer.prepareAsync();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            mSamplePlayer.release();
                                            viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                        }

                                        // Starting the sample sets the flag true again, which
                                        // blocks new taps until this second clip finishes.
                                        mSamplePlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                            @Override
                                            public void onPrepared(MediaPlayer mediaPlayer) {
                                                mSamplePlayer.start();
                                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                                            }
                                        });
                                        // The end of the sample clip ends the whole chain:
                                        // release, clear the flag, and restore the idle gif.
                                        mSamplePlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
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
                                        // A sample error cleans up the same way as its completion,
                                        // so the row returns to idle and accepts taps again.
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
                        // A question-clip error clears the flag and icon, and the sample clip is
                        // never created, because that only happens in the completion callback.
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
                    } catch (IOException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        viewHolder.imgSound.setGifResource(R.mipmap.audio);

                    } catch (RuntimeException e) {
                        mPlayer.release();
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        viewHolder.imgSound.setGifResource(R.mipmap.audio);

                    }
                }
            }
        });
    }
}
