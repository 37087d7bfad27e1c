/*
 * Shows vocabulary entries in one row layout with word, word type, sample sentence, definition and
 * image, and plays the entry's pronunciation when its row is tapped. getView fills a reused
 * ViewHolder and calls addEvents. addEvents replaces the row's click listener, so a recycled view
 * always plays its current entry's sound. Playback uses the adapter's own MediaPlayer field but is
 * gated by the application-wide playing flag. The constructor clears that flag, and the player
 * callbacks set and clear it while the speaker GIF shows its active image.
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
import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class VocabularyAdapter extends ArrayAdapter<VocabularyModel>{

    /**
     * Most recently created player; each accepted tap replaces it with a new instance, and the
     * catch blocks release whatever it holds.
     */
    MediaPlayer mPlayer;
    LayoutInflater layoutInflater;
    Activity mActivity;
    HelperFunction helperFunction;
    ArrayList<VocabularyModel> arrayListVocabularyModel;
    int resource;

    public VocabularyAdapter(Activity mActivity, int resource, ArrayList<VocabularyModel> arrayListVocabularyModel) {
        super(mActivity, resource, arrayListVocabularyModel);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListVocabularyModel = arrayListVocabularyModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
        ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
    }


    @Override
    public int getItemViewType(int position) {
        // Defers to ArrayAdapter, which reports one view type, so every row shares the single
        // layout passed as resource.
        return super.getItemViewType(position);

    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.tvWord = convertView.findViewById(R.id.tvWord);
            holder.tvWordType = convertView.findViewById(R.id.tvWordType);
            holder.imgWord = convertView.findViewById(R.id.imgWord);
            holder.imgSound = convertView.findViewById(R.id.imgSound);
            holder.tvSampleEn = convertView.findViewById(R.id.tvSampleEn);
            holder.tvDefinitionVi = convertView.findViewById(R.id.tvDefinitionVi);
            holder.rlVocabulary = convertView.findViewById(R.id.rlVocabulary);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        VocabularyModel vocabularyModel = arrayListVocabularyModel.get(position);
        String url = vocabularyModel.getImageUrl();
        holder.tvWord.setText(vocabularyModel.getWord());
        holder.tvWord.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        // The sample sentence is parsed as HTML, so its markup is rendered; word type and
        // definition are set as plain text.
        holder.tvSampleEn.setText(HelperFunction.fromHtml(vocabularyModel.getSampleEn()));
        holder.tvDefinitionVi.setText(vocabularyModel.getDefinitionVi());

        holder.tvWordType.setText(vocabularyModel.getWordType());
        holder.rlVocabulary.setVisibility(View.VISIBLE);

        helperFunction.displayImage(mActivity, holder.imgWord, url, 0, 0, false);

        // Resets the speaker to its idle image on every bind, since a recycled view may still show
        // the active one.
        holder.imgSound.setGifResource(R.mipmap.audio);

        // Called on every bind so the listener captures this position's model rather than one from
        // an earlier use of the recycled view.
        addEvents(holder, vocabularyModel);

        return convertView;
    }

    private void addEvents(final ViewHolder viewHolder, final VocabularyModel vocabularyModel){
        viewHolder.rlVocabulary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Here the flag becomes true only in onPrepared, once playback starts, and is
                // cleared again on completion or error.
                if (! ((VocaApplication)mActivity.getApplication()).getIsPlaying())
                {
                    try
                    {
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(vocabularyModel.getSoundUrl());
                        mPlayer.prepareAsync();

                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                        {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer)
                            {
                                mediaPlayer.start();
                                ((VocaApplication)mActivity.getApplication()).setIsPlaying(true);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio_active);
                            }
                        });

                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                        {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null) {
                                    // Each player serves one sound and is released here; the next
                                    // tap builds a fresh one.
                                    mp.reset();
                                    mp.release();
                                    ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                                    viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                }
                            }
                        });

                        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra)
                            {
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                }
                                ((VocaApplication)mActivity.getApplication()).setIsPlaying(false);
                                viewHolder.imgSound.setGifResource(R.mipmap.audio);
                                return false;
                            }
                        });

                    }
                    catch (IllegalStateException ex)
                    {
                        ex.printStackTrace();
                    }
                    catch (IOException e)
                    {
                        // setDataSource throws this for an unreadable source; mPlayer was assigned
                        // just before, so it is not null here.
                        e.printStackTrace();
                        mPlayer.release();
                    }
                    catch (RuntimeException rex)
                    {
                        rex.printStackTrace();
                        if (mPlayer != null) {
                            mPlayer.release();
                        }
                    }
                }

            }
        });
    }

    /**
     * Child views of one row, stored as the row view's tag so recycled rows skip the findViewById
     * lookups.
     */
    public static class ViewHolder {

        TextView tvWord;
        TextView tvSampleEn;
        TextView tvWordType;
        TextView tvDefinitionVi;
        ImageView imgWord;
        GifView imgSound;
        RelativeLayout rlVocabulary;

        String imgUrl = "";

        public void setImgUrl(String imgUrl){
            this.imgUrl = imgUrl;
        }

        public String getImgUrl(){
            return imgUrl;
        }
    }
}
