/*
 * Binds RankingModel entries to list rows that show a rank, a user name, a word count, a time and
 * an avatar. getView reuses rows through a ViewHolder kept in the view tag. It then fills each
 * text field from the model, placing the word count and time into string-resource formats, and
 * loads the avatar through HelperFunction.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.RankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ResultRankingAdapter extends ArrayAdapter<RankingModel> {

    LayoutInflater layoutInflater;
    Activity mActivity;
    int resource;
    ArrayList<RankingModel> arrListRanking;
    HelperFunction helperFunction;

    /**
     * The resource id given here is the layout getView inflates. It must contain tvRanking,
     * tvName, tvWords and tvTime, or setText is called on a null view.
     */
    public ResultRankingAdapter(Activity mActivity, int resource, ArrayList<RankingModel> arrListRanking) {
        super(mActivity, resource, arrListRanking);
        this.mActivity = mActivity;
        this.arrListRanking = arrListRanking;
        this.resource = resource;

        this.helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultRankingAdapter.ViewHolder holder;
        // A null convertView means a fresh row: its views are looked up once and the holder is
        // stored in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity)
                    .inflate(resource, parent, false);
            holder = new ResultRankingAdapter.ViewHolder();
            holder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
            holder.tvRanking = (TextView) convertView.findViewById(R.id.tvRanking);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvWords = (TextView) convertView.findViewById(R.id.tvWords);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.rlUser = (RelativeLayout) convertView.findViewById(R.id.rlUser);
            holder.rlAvatar = (RelativeLayout) convertView.findViewById(R.id.rlAvatar);

            convertView.setTag(holder);
        } else {
            holder = (ResultRankingAdapter.ViewHolder) convertView.getTag();
        }

        // Throws IndexOutOfBoundsException for a position outside arrListRanking, so the
        // superclass count and this list must match.
        RankingModel rankingModel = arrListRanking.get(position);
        holder.tvRanking.setText(String.valueOf(rankingModel.getRank()));
        holder.tvName.setText(rankingModel.getUserName());
        // Each value is passed as a String, so word_right and word_right_time must take a string
        // placeholder such as %s. A %d there would throw IllegalFormatConversionException.
        holder.tvWords.setText(String.format(mActivity.getResources().getString(R.string.word_right), String.valueOf(rankingModel.getWords())));
        holder.tvTime.setText(String.format(mActivity.getResources().getString(R.string.word_right_time), String.valueOf(rankingModel.getTime())));

        // Called on every bind, so a reused row's avatar is replaced with the current user's.
        helperFunction.loadImage(mActivity, holder.imgAvatar, rankingModel.getAvatar(), 0, 0, true, 0);

        return convertView;
    }

    /**
     * Caches the row's child views between getView calls for the same recycled row.
     */
    static class ViewHolder {
        TextView tvRanking, tvName, tvWords, tvTime;
        ImageView imgAvatar;
        RelativeLayout rlUser, rlAvatar;
    }


}
