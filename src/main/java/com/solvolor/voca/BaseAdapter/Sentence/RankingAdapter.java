/*
 * Binds a list of RankingModel entries to rows of a fixed ranking item layout, showing rank, user
 * name, a count line and an avatar for each. getView inflates a new row or reuses a recycled one
 * through its ViewHolder. customLayout then restyles the row from its list position, and the
 * model's values are written in after that. The type passed to the constructor decides, for every
 * row, whether the count line shows the lesson quantity or the remembered-sentence quantity.
 */
package com.solvolor.voca.BaseAdapter.Sentence;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.Sentence.RankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<RankingModel> {
    /**
     * A type of 1 makes getView show lesson counts, and any other value shows remembered-sentence
     * counts. getView reads rows straight from arrListRanking by position.
     */
    public RankingAdapter(Activity activity, int layout, ArrayList<RankingModel> arrayList, int type) {
        super(activity, layout, arrayList);
        this.mActivity = activity;
        this.arrListRanking = arrayList;
        this.resource = layout;
        this.type = type;
        this.helperFunction = new HelperFunction();
        this.layoutInflater = LayoutInflater.from(this.mActivity);
    }

    Activity mActivity;
    ArrayList<RankingModel> arrListRanking;
    HelperFunction helperFunction;
    int resource;
    LayoutInflater layoutInflater;
    int type;

    /**
     * Keeps the default single view type, so a recycled row can come back for any position and
     * must be fully restyled, which customLayout does.
     */
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View rowView;
        ViewHolder viewHolder;
        // A new row is inflated from the ranking item layout, and its child views are looked up
        // once and cached in a ViewHolder stored as the view's tag. Recycled rows get the holder
        // back from that tag.
        if (view == null) {
            rowView = LayoutInflater.from(this.mActivity).inflate(R.layout.sentence_product_ranking_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.imgAvatar = rowView.findViewById(R.id.imgAvatar);
            viewHolder.tvRanking = rowView.findViewById(R.id.tvRanking);
            viewHolder.tvName = rowView.findViewById(R.id.tvName);
            viewHolder.tvLesson = rowView.findViewById(R.id.tvLesson);
            viewHolder.rlUser = rowView.findViewById(R.id.rlUser);
            viewHolder.rlAvatar = rowView.findViewById(R.id.rlAvatar);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            rowView = view;
        }
        // Styling runs on every bind because a recycled row still carries the colours and medal of
        // the position it showed before.
        customLayout(viewHolder, i);
        RankingModel rankingModel = this.arrListRanking.get(i);
        viewHolder.tvRanking.setText(String.valueOf(rankingModel.getRanking()));
        viewHolder.tvName.setText(rankingModel.getUserName());
        // With a lesson quantity of 12, the number becomes "12" and is substituted into the
        // lesson_right format string. The sentence_right path does the same with the remember
        // quantity.
        if (this.type == 1) {
            viewHolder.tvLesson.setText(String.format(this.mActivity.getResources().getString(R.string.lesson_right), new Object[]{String.valueOf(rankingModel.getLessonQuantity())}));
        } else {
            viewHolder.tvLesson.setText(String.format(this.mActivity.getResources().getString(R.string.sentence_right), new Object[]{String.valueOf(rankingModel.getRememberQuantity())}));
        }
        // The avatar named by the model is loaded into the row's image view through the helper on
        // each bind.
        helperFunction.loadImage(this.mActivity, viewHolder.imgAvatar, rankingModel.getUserAvatar(), 0, 0, true, 0);
        return rowView;
    }

    /**
     * Styles by list position, not by the rank stored in the model. Position 0 gets orange colours
     * and the first medal, 1 gets blue and the second, 2 gets red and the third, and every later
     * position gets a white background with light text. Each branch sets all four properties, so
     * nothing from a previously shown position survives.
     */
    private void customLayout(ViewHolder viewHolder, int i) {
        if (viewHolder != null) {
            if (i == 0) {
                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppOrangeLight));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_1);
            } else if (i == 1) {
                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppBlueLight));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_2);
            } else if (i != 2) {
                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                // The avatar frame gets a plain white colour here, which replaces any medal
                // drawable left on a recycled top-three row.
                viewHolder.rlAvatar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            } else {
                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppRedLight));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_3);
            }
        }
    }

    static class ViewHolder {
        ImageView imgAvatar;
        RelativeLayout rlAvatar;
        RelativeLayout rlUser;
        TextView tvLesson;
        TextView tvName;
        TextView tvRanking;

        ViewHolder() {
        }
    }
}
