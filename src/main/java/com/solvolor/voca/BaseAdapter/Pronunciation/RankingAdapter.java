/*
 * Binds ranking rows into a list. Each getView call reuses or inflates a row, keeps its child
 * views in a ViewHolder stored as the view's tag, restyles the row by position, then fills rank,
 * name, a count line and the avatar from the RankingModel at that position. Positions 0 to 2 get
 * their own colors and badge drawables and every later position gets a plain style, so the styling
 * follows list order rather than any model field. The constructor's type decides which count is
 * shown.
 */
package com.solvolor.voca.BaseAdapter.Pronunciation;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.Pronunciation.RankingModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RankingAdapter extends ArrayAdapter<RankingModel> {
    Activity mActivity;
    ArrayList<RankingModel> arrListRanking;
    /**
     * type picks the count line in getView: 1 shows the lesson count, and any other value shows
     * the remembered-sentence count.
     */
    int type, resource;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    /**
     * Keeps the child views found once at inflation, so a recycled row skips the findViewById
     * lookups; it is stored with setTag and read back with getTag.
     */
    static class ViewHolder {
        TextView tvRanking, tvName, tvLesson;
        ImageView imgAvatar;
        RelativeLayout rlUser, rlAvatar;
    }

    public RankingAdapter(Activity mActivity, int resource, ArrayList<RankingModel> arrListRanking, int type) {
        super(mActivity, resource, arrListRanking);
        this.mActivity = mActivity;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so one is inflated with
        // attachToRoot false, because the ListView adds the row itself.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(R.layout.grammar_product_ranking_item, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.imgAvatar = convertView.findViewById(R.id.imgAvatar);
            viewHolder.tvRanking = convertView.findViewById(R.id.tvRanking);
            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            viewHolder.tvLesson = convertView.findViewById(R.id.tvLesson);
            viewHolder.rlUser = convertView.findViewById(R.id.rlUser);
            viewHolder.rlAvatar = convertView.findViewById(R.id.rlAvatar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();


        }

        //customview
        customLayout(viewHolder, position);

        RankingModel rankingModel = this.arrListRanking.get(position);

        viewHolder.tvRanking.setText(String.valueOf(rankingModel.getRanking()));
        viewHolder.tvName.setText(rankingModel.getUserName());
        // Example: with type 1 and a lessonQuantity of 12, the string "12" is formatted into
        // lesson_right; with type 2 the rememberQuantity goes into sentence_right instead.
        if (type == 1) {
            viewHolder.tvLesson.setText(String.format(mActivity.getResources().getString(R.string.lesson_right), String.valueOf(rankingModel.getLessonQuantity())));
        } else {
            viewHolder.tvLesson.setText(String.format(mActivity.getResources().getString(R.string.sentence_right), String.valueOf(rankingModel.getRememberQuantity())));
        }

        // A new avatar load is requested on every bind with this model's avatar value, so a reused
        // row is pointed at the current user's image.
        helperFunction.loadImage(mActivity, viewHolder.imgAvatar, rankingModel.getUserAvatar(), 0, 0, true, 0);


        return convertView;
    }

    /**
     * Styles a row by list position: 0, 1 and 2 each get a light background, a matching name and
     * rank color, and the badge ic_ranking_1 to ic_ranking_3. The default branch sets all four
     * properties again because a row recycled from one of the first three positions would
     * otherwise keep its colors and badge. Example: a view first used at position 0 and reused at
     * position 7 falls to default and returns to a colorWhite background and colorTextLight text.
     */
    private void customLayout(ViewHolder viewHolder, int position) {

        if (viewHolder != null) {
            switch (position) {
                case 0:
                    viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppOrangeLight));
                    viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                    viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppOrange));
                    viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_1);
                    break;
                case 1:
                    viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppBlueLight));
                    viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                    viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                    viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_2);
                    break;

                case 2:
                    viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppRedLight));
                    viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
                    viewHolder.rlAvatar.setBackgroundResource(R.drawable.ic_ranking_3);
                    break;

                default:
                    viewHolder.rlUser.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                    viewHolder.tvRanking.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));
                    viewHolder.rlAvatar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    break;
            }
        }
    }
}
