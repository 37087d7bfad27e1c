/*
 * Shows a list of SampleModel rows, each with a word and its pronunciation, and plays that item's
 * sound from its URL when the row's sample area is tapped. getView inflates the given layout only
 * when no row is recycled and caches its views in a ViewHolder tag. It then fills both texts and
 * calls addEvents to attach the tap handler. The playing flag on the VocaApplication object is
 * shared state: it is checked before a player is created and cleared again by the completion,
 * error and catch paths.
 */
package com.solvolor.voca.BaseAdapter.Pronunciation;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.Pronunciation.SampleModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.io.IOException;
import java.util.ArrayList;

public class TheorySampleAdapter extends ArrayAdapter<SampleModel> {
    LayoutInflater layoutInflater;
    int resource;
    Activity mActivity;
    ArrayList<SampleModel> arrayListSampleModel;
    HelperFunction helperFunction;
    /**
     * Holds the player created by the latest tap; a later tap overwrites it, and the first catch
     * releases whatever it references at that moment.
     */
    MediaPlayer mPlayer;

    public TheorySampleAdapter(Activity mActivity, int resource, ArrayList<SampleModel> arrayListSampleModel) {
        super(mActivity, resource, arrayListSampleModel);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListSampleModel = arrayListSampleModel;
        this.helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Caches the row's view lookups in the row's tag, so a recycled row skips findViewById on
     * every bind.
     */
    public static class ViewHolder {
        TextView tvWord, tvPronounce;
        LinearLayout lnSample;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(mActivity);
            // Passing the parent with attachToRoot false lets the row root use its layout
            // parameters without being added to the list twice.
            final View view = inflater.inflate(resource, parent, false);

            holder.tvWord = (TextView) view.findViewById(R.id.tvWord);
            holder.tvPronounce = (TextView) view.findViewById(R.id.tvPronounce);

            holder.lnSample = (LinearLayout) view.findViewById(R.id.lnSample);

            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the same list handed to super, so the count the list view uses
        // matches this lookup.
        final SampleModel sampleModel = arrayListSampleModel.get(position);

        holder.tvWord.setText(sampleModel.getWord());
        holder.tvPronounce.setText(sampleModel.getPronounce());

        // The listener is set again on every bind, because a recycled row would otherwise still
        // play the sound of the item it showed before.
        addEvents(holder, sampleModel);

        return convertView;
    }

    private void addEvents(final ViewHolder holder, final SampleModel sampleModel) {

        holder.lnSample.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The app-wide playing flag makes a tap while another sample plays do nothing. It
                // turns true as soon as a tap creates a player and goes back to false on
                // completion, on error or on a thrown exception.
                if (!((VocaApplication) mActivity.getApplication()).getIsPlaying()) {
                    try {
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                        mPlayer = new MediaPlayer();
                        mPlayer.setDataSource(sampleModel.getSoundUrl());
                        // Preparation runs in the background, and the listeners below are
                        // registered right after it in the same click handler, which runs on the
                        // UI thread. The prepared callback is delivered through that thread's
                        // message loop after this handler returns, so the listeners are already in
                        // place.
                        mPlayer.prepareAsync();
                        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                ((VocaApplication) mActivity.getApplication()).setIsPlaying(true);
                            }
                        });
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // A released player cannot be used again, so each tap builds a new
                                // one. Clearing the flag here is what lets the next tap play.
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                    ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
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
                                return false;
                            }
                        });
                    } catch (IllegalArgumentException | IllegalStateException | IOException | SecurityException e) {
                        // Failures from setDataSource or prepareAsync land here; the player is
                        // released and the flag cleared so a later tap can try again.
                        if (mPlayer != null) {
                            mPlayer.release();
                        }
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    } catch (RuntimeException e) {
                        ((VocaApplication) mActivity.getApplication()).setIsPlaying(false);
                    }
                }
            }
        });
    }
}
