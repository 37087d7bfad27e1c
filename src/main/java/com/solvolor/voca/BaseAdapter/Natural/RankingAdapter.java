/*
 * Shows a leaderboard in which each row gives a user's rank, name, avatar and one score. getView
 * always inflates natural_lesson_ranking_item and reuses rows through a ViewHolder kept in the
 * view tag. Before filling the text it calls customLayout, which colors the row by its list
 * position. The type passed to the constructor picks the score: 1 shows a lesson count through a
 * format string, and any other value shows the remember quantity as a percentage.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.Natural.RankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<RankingModel> {
    Activity mActivity;
    int resource;
    /**
     * Score mode: 1 selects the lesson count, any other value the remember percentage.
     */
    int type;
    ArrayList<RankingModel> arrListRanking;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    public RankingAdapter(Activity context, int resource,
                          ArrayList<RankingModel> arrListRanking, int type) {
        super(context, resource, arrListRanking);
        this.mActivity = context;
        this.arrListRanking = arrListRanking;
        this.resource = resource;
        this.type = type;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        ImageView imgAvatar;
        TextView tvRanking;
        TextView tvName;
        RelativeLayout rlUser;
        RelativeLayout rlAvatar;
        TextView tvLesson;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.natural_lesson_ranking_item, parent, false);
            holder = new ViewHolder();
            holder.imgAvatar = view.findViewById(R.id.imgAvatar);
            holder.tvRanking = view.findViewById(R.id.tvRanking);
            holder.tvName = view.findViewById(R.id.tvName);
            holder.tvLesson = view.findViewById(R.id.tvLesson);
            holder.rlUser = view.findViewById(R.id.rlUser);
            holder.rlAvatar = view.findViewById(R.id.rlAvatar);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Styling follows the row's position in the list, not the ranking value in the model, so
        // the top three colors match ranks 1 to 3 only if the list is ordered by rank.
        customLayout(holder, position);

        final RankingModel rankingModel = arrListRanking.get(position);

        holder.tvRanking.setText(String.valueOf(rankingModel.getRanking()));
        holder.tvName.setText(rankingModel.getUserName());

        // The format string receives the lesson quantity as a string.
        if(type == 1) {
            holder.tvLesson.setText(String.format(mActivity.getResources().getString(R.string.lesson_right),  String.valueOf(rankingModel.getLessonQuantity())));
        }else{
            // A remember quantity of 85, for example, is shown as "85%".
            holder.tvLesson.setText(rankingModel.getRememberQuantity() + "%");
        }

        //Handle avatar
        helperFunction.loadImage(mActivity, holder.imgAvatar, rankingModel.getUserAvatar(), 0, 0, true, 0);

        return view;

    }

    /**
     * Every branch sets all four styled views, which matters because recycled rows move between
     * positions. The default case also replaces any medal drawable left on the avatar frame with a
     * plain white background.
     */
    private void customLayout(ViewHolder holder, int position){
        if(holder != null){
            switch (position){
                // Positions 0, 1 and 2 get orange, blue and red styles, each with its matching
                // ranking icon behind the avatar.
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
}
