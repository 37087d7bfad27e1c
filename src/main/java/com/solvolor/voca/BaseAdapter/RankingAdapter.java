/*
 * Fills a leaderboard list in which each row shows a rank, a user name, a word count, a time and
 * an avatar. getView reuses rows through a ViewHolder kept in the view tag. It then calls
 * customLayout to style the row by its list position before writing the model's values. The first
 * three positions get their own background, text color and badge, and every other position is
 * reset to a plain white look.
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

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.RankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<RankingModel> {

    Activity mActivity;
    LayoutInflater layoutInflater;
    ArrayList<RankingModel> arrListRanking;
    HelperFunction helperFunction;
    int resource;

    public RankingAdapter(Activity mActivity, int resourceId, ArrayList<RankingModel> arrListRankings) {
        super(mActivity, resourceId, arrListRankings);
        this.mActivity = mActivity;
        this.arrListRanking = arrListRankings;
        resource = resourceId;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        // Creating an instance of ViewHolder class
        ViewHolder holder;
        if (view == null) {
            // Inflates the ranking_item layout for every new row, whatever resourceId was passed
            // to the constructor.
            view = LayoutInflater.from(mActivity).inflate(R.layout.ranking_item, arg2, false);

            holder = new ViewHolder();

            holder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            holder.tvRanking = (TextView) view.findViewById(R.id.tvRanking);
            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvWords = (TextView) view.findViewById(R.id.tvWords);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            holder.rlUser = (RelativeLayout) view.findViewById(R.id.rlUser);
            holder.rlAvatar = (RelativeLayout) view.findViewById(R.id.rlAvatar);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Styling is chosen from the list position, not from the model's rank value, so the colors
        // follow the order of the list the adapter was given.
        customLayout(holder, position);
        // get the ranking model on given position
        RankingModel rankingModel = arrListRanking.get(position);
        // set the data to views
        holder.tvRanking.setText(String.valueOf(rankingModel.getRank()));
        holder.tvName.setText(rankingModel.getUserName());
        // Each count is turned into text with String.valueOf and inserted into a format string
        // resource, which needs one string placeholder; for example, a count of 25 fills it with
        // "25".
        holder.tvWords.setText(String.format(mActivity.getResources().getString(R.string.word_right), String.valueOf(rankingModel.getWords())));
        holder.tvTime.setText(String.format(mActivity.getResources().getString(R.string.word_right_time), String.valueOf(rankingModel.getTime())));
        helperFunction.loadImage(mActivity, holder.imgAvatar, rankingModel.getAvatar(), 0, 0, true, 0);

        return view;
    }

    /**
     * Sets four properties on every call: the row background, the name color, the rank color and
     * the avatar background. The default branch resets all four, so a view recycled from the top
     * three does not keep its highlight at a lower position. For example, position 1 gets the
     * light blue background, blue name and rank text and the ic_ranking_2 badge, while position 5
     * gets a white row, light text and a white avatar background.
     */
    private void customLayout(ViewHolder holder, int position) {
        // With a null holder, nothing is styled.
        if (holder != null) {
            switch (position) {
                case 0:
                    holder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppOrangeLight));
                    holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                    holder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                    holder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_1);
                    break;
                case 1:
                    holder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppBlueLight));
                    holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                    holder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                    holder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_2);
                    break;
                case 2:
                    holder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppRedLight));
                    holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    holder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    holder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_3);
                    break;
                default:
                    holder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                    holder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                    holder.rlAvatar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    break;
            }
        }
    }

    /**
     * Holds the child views of one row, so the lookups by id happen once per inflated view.
     */
    static class ViewHolder {
        TextView tvName, tvWords, tvTime, tvRanking;
        ImageView imgAvatar;
        RelativeLayout rlUser, rlAvatar;
    }
}
