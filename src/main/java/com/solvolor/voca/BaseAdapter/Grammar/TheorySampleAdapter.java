/*
 * Binds sample sentences into list rows, each showing two HTML texts with a sound icon, and plays
 * the sample's audio when its row is tapped. getView recycles rows through a ViewHolder, strips
 * paragraph tags before rendering both texts, resets the icon and attaches a tap listener for the
 * current sample. Playback goes through one MediaPlayer field shared by all rows. It is gated by
 * the playing flag on VocaApplication, which the player callbacks set when audio starts and clear
 * when it ends or fails.
 */
package com.solvolor.voca.BaseAdapter.Grammar;

import android.app.Activity;
import android.media.MediaPlayer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cunoraz.gifview.library.GifView;
import com.solvolor.voca.BaseModel.Grammar.SampleModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class TheorySampleAdapter extends ArrayAdapter<SampleModel> {

    /**
     * One player serves every row; a new tap releases the previous instance before creating
     * another.
     */
    MediaPlayer mPlayer;
    Activity mActivity;
    int resource;
    HelperFunction helperFunction;
    ArrayList<SampleModel> arrayListSampleModel;
    LayoutInflater layoutInflater;

    /**
     * Clearing the application playing flag here lets taps start audio even if the flag was left
     * set before this adapter was created.
     */
    public TheorySampleAdapter(Activity context, int resource, ArrayList<SampleModel> arrayList) {
        super(context, resource, arrayList);
        this.mActivity = context;
        this.resource = resource;
        this.arrayListSampleModel = arrayList;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(context);
        ((VocaApplication) context.getApplication()).setIsPlaying(false);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater li = LayoutInflater.from(mActivity);
            view = li.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvSampleEn = (TextView) view.findViewById(R.id.tvSampleEn);
            viewHolder.tvSampleVi = (TextView) view.findViewById(R.id.tvSampleVi);
            viewHolder.imgSound = (GifView) view.findViewById(R.id.imgSound);
            viewHolder.rlSample = (RelativeLayout) view.findViewById(R.id.rlSample);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SampleModel sampleModel = arrayListSampleModel.get(position);
        // The idle icon is set on each bind because a recycled row may still show the active
        // animation from an earlier sample.
        viewHolder.imgSound.setGifResource(R.mipmap.audio);

        // Paragraph tags are removed before parsing so no paragraph line breaks are added around
        // either text.
        viewHolder.tvSampleVi.setText(Html.fromHtml(sampleModel.getSampleVi().replace("<p>", "").replace("</p>", ""), Html.FROM_HTML_MODE_COMPACT));
        viewHolder.tvSampleEn.setText(Html.fromHtml(sampleModel.getSampleEn().replace("<p>", "").replace("</p>", ""), Html.FROM_HTML_MODE_COMPACT));

        // The listener is replaced on every bind, so a recycled row plays the sample now at this
        // position.
        addEvents(viewHolder, sampleModel);
        return view;
    }

    // Plays the sample's audio on tap unless another sound is already playing
    private void addEvents(ViewHolder viewHolder, SampleModel sampleModel) {
        viewHolder.rlSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the flag is true, taps on any row are ignored until the current audio
                // completes or fails.
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    try {
                        if (mPlayer != null) {
                            mPlayer.release();
                        }
                        mPlayer = new MediaPlayer();

                        // A stored sound_type of "1", or an empty value, picks the US URL; any
                        // other value picks the UK URL.
                        String soundType = helperFunction.getDataString(mActivity, "sound_type");
                        if (soundType == "" || soundType.isEmpty()){
                            soundType = "1";
                        }

                        if (soundType.equalsIgnoreCase("1")) {
                            mPlayer.setDataSource( sampleModel.getSoundUs());
                        } else {
                            mPlayer.setDataSource(sampleModel.getSoundUk());
                        }

                        // Preparation runs asynchronously, and starting playback, setting the flag
                        // and showing the active icon happen only in onPrepared.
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
                                    // The finished player is reset and released here, and then the
                                    // flag is cleared so the next tap can play.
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
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }

                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                return false;
                            }
                        });

                    } catch (IllegalArgumentException  | IllegalStateException | IOException | SecurityException e){
                        // Setup failures, such as a bad data source or an invalid player state,
                        // release the player and restore the idle flag and icon so the row can be
                        // tapped again.
                        if (mPlayer != null) {
                            mPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        viewHolder.imgSound.setGifResource(R.mipmap.audio);

                    } catch (RuntimeException e){
                        // Any other runtime failure gets the same cleanup as the specific
                        // exceptions above.
                        if (mPlayer != null) {
                            mPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                        viewHolder.imgSound.setGifResource(R.mipmap.audio);
                    }
                }
            }
        });

    }
    /**
     * Caches one row's views; imgSound is also captured by the player callbacks to switch between
     * the idle and active icons.
     */
    public static class ViewHolder {
        TextView tvSampleEn;
        TextView tvSampleVi;
        GifView imgSound;
        RelativeLayout rlSample;

    }
}
