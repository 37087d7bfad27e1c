/*
 * Binds RankingModel entries to the rows of a leaderboard list. getView inflates
 * grammar_product_ranking_item or recycles a row with its ViewHolder, calls customLayout to colour
 * the row by its list position, then fills in the rank, user name, a score line and the avatar.
 * The score line depends on the type fixed at construction: 1 shows the lesson count, and any
 * other value shows the remembered-sentence count.
 */
package com.solvolor.voca.BaseAdapter.Grammar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.Grammar.RankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<RankingModel> {

    Activity mActivity;
    int resource;
    ArrayList<RankingModel> arrListRanking;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    int type = 0;

    public RankingAdapter(Activity activity, int _resource, ArrayList<RankingModel> objects, int _type) {
        super(activity, _resource, objects);
        this.mActivity = activity;
        this.arrListRanking = objects;
        this.resource = _resource;
        this.type = _type;
        this.helperFunction = new HelperFunction();
        this.layoutInflater = LayoutInflater.from(activity);
    }

    /**
     * Keeps ArrayAdapter's single view type, so any row can be recycled into any position and must
     * be fully restyled.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder viewHolder;

        if (rowView == null) {
            // The row layout is fixed here; the resource given to the constructor is passed to the
            // superclass and stored, but it is not used for inflation.
            rowView = LayoutInflater.from(mActivity).inflate(R.layout.grammar_product_ranking_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.imgAvatar = rowView.findViewById(R.id.imgAvatar);
            viewHolder.tvRanking = rowView.findViewById(R.id.tvRanking);
            viewHolder.tvName = rowView.findViewById(R.id.tvName);
            viewHolder.tvLesson = rowView.findViewById(R.id.tvLesson);
            viewHolder.rlUser = rowView.findViewById(R.id.rlUser);
            viewHolder.rlAvatar = rowView.findViewById(R.id.rlAvatar);

            rowView.setTag(viewHolder);
        }
        else {
            viewHolder =(ViewHolder)rowView.getTag();
        }

        // Styling runs before the data is bound and depends only on position, not on getRanking.
        // Highlighting therefore follows the order of arrListRanking, and the rank number shown
        // can differ from position + 1 if the list is not in rank order.
        customLayout(viewHolder, position);

        RankingModel rankingModel = arrListRanking.get(position);

        viewHolder.tvRanking.setText(String.valueOf(rankingModel.getRanking()));
        viewHolder.tvName.setText(rankingModel.getUserName());

        if (this.type == 1) {
            viewHolder.tvLesson.setText(String.format(mActivity.getResources().getString(R.string.lesson_right), String.valueOf(rankingModel.getLessonQuantity())));
        } else {
            viewHolder.tvLesson.setText(String.format(mActivity.getResources().getString(R.string.sentence_right), String.valueOf(rankingModel.getRememberQuantity())));
        }

        this.helperFunction.loadImage(this.mActivity, viewHolder.imgAvatar, rankingModel.getUserAvatar(), 0, 0, true, 0);
        return rowView;
    }

    /**
     * Positions 0, 1 and 2 get orange, blue and red tints with the ic_ranking_1 to ic_ranking_3
     * medal backgrounds. Every other position resets to a white background and colorTextLight
     * text. The default branch sets every property the top three change, because a recycled row
     * may previously have been a top row.
     */
    private void customLayout(ViewHolder viewHolder, int position){

        if (viewHolder == null)
            return;

        // Defaults used only by the default branch; the top three cases overwrite both before
        // using them.
        int color = R.color.colorWhite;
        int colorText = R.color.colorTextLight;

        switch (position) {
            case 0:
                color = R.color.colorAppOrangeLight;
                colorText = R.color.colorAppOrange;

                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, color));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, colorText));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, colorText));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_1);

                break;
            case 1:
                color = R.color.colorAppBlueLight;
                colorText = R.color.colorAppBlue;

                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, color));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, colorText));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, colorText));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_2);
                break;
            case 2:
                color = R.color.colorAppRedLight;
                colorText = R.color.colorAppRed;

                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, color));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, colorText));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, colorText));
                viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_3);
                break;
            default:
                viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, color));
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, colorText));
                viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, colorText));
                // A plain colour replaces any medal drawable left on a recycled avatar holder, so
                // position 5, for example, ends up white here.
                viewHolder.rlAvatar.setBackgroundColor(ContextCompat.getColor(mActivity, color));
                break;
        }
    }

    /**
     * Child views are looked up once at inflation and kept as the row tag for reuse.
     */
    static class ViewHolder {
        TextView tvRanking;
        TextView tvName;
        TextView tvLesson;
        ImageView imgAvatar;
        RelativeLayout rlUser, rlAvatar;
    }
}
