/*
 * Binds leaderboard rows, each showing the model's rank number, user name, level name and avatar.
 * The first three list positions get their own rank colors and medal backgrounds behind the
 * avatar. getView inflates a row once, keeps its views in a ViewHolder tag and rebinds every field
 * on each call, because rows are recycled between positions.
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

import com.solvolor.voca.BaseModel.EptRankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class EptRankingAdapter extends ArrayAdapter<EptRankingModel> {

    Activity mActivity;
    int resource;
    ArrayList<EptRankingModel> arrayListRanking;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;

    /**
     * Keeps the caller's list as arrayListRanking, and getView reads items from it by position.
     */
    public EptRankingAdapter(Activity activity, int layoutResource, ArrayList<EptRankingModel> objects) {
        super(activity, layoutResource, objects);
        mActivity = activity;
        resource = layoutResource;
        arrayListRanking = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Returns ArrayAdapter's single view type, so any recycled row can serve any position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.imgAvatar = view.findViewById(R.id.imgAvatar);
            viewHolder.tvRanking = view.findViewById(R.id.tvRanking);
            viewHolder.tvName = view.findViewById(R.id.tvName);
            viewHolder.tvLevel = view.findViewById(R.id.tvLevel);
            viewHolder.rlUser = view.findViewById(R.id.rlUser);
            viewHolder.rlAvatar = view.findViewById(R.id.rlAvatar);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final EptRankingModel eptRankingModel = arrayListRanking.get(position);

        // The displayed number comes from getRank, while the styling below depends on the list
        // position. The two agree only when the list is ordered with rank 1 at position 0, rank 2
        // at position 1 and so on.
        viewHolder.tvRanking.setText(String.valueOf(eptRankingModel.getRank()));
        switch (position) {
            case 0:
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_1);
                break;
            case 1:
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_2);
                break;
            case 2:
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_3);
                break;
            // Positions from 3 onward replace the background with plain white. This also clears
            // any medal drawable left on a recycled row that last showed position 0, 1 or 2.
            default:
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                viewHolder.rlAvatar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                break;
        }
        viewHolder.tvName.setText(eptRankingModel.getUserName());
        viewHolder.tvLevel.setText(eptRankingModel.getLevelName());
        // Loads the avatar on every bind, so a recycled row's image is replaced by this user's;
        // the extra arguments go to HelperFunction.loadImage as given.
        helperFunction.loadImage(mActivity, viewHolder.imgAvatar, eptRankingModel.getAvatar(), 0, 0, true, 0);

        return view;
    }

    /**
     * Holds one row's child views so rebinding skips findViewById.
     */
    static class ViewHolder {
        TextView tvRanking;
        TextView tvName;
        TextView tvLevel;
        ImageView imgAvatar;
        RelativeLayout rlUser;
        RelativeLayout rlAvatar;
    }
}
