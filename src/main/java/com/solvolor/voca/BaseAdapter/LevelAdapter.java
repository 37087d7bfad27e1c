/*
 * RecyclerView adapter for the signup level choices: each item shows a level name and image. Items
 * whose LevelModel reports isSelected get a blue background, the normal text color and a fully
 * opaque image. Other items get a gray background, light text and an image at 57% opacity.
 * Selection state is read from the models on each bind, so the adapter draws whatever flags they
 * carry.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.LevelModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {
    private ArrayList<LevelModel> listLevel;

    Activity mActivity;

    HelperFunction helperFunction;

    public LevelAdapter(Activity activity, ArrayList<LevelModel> listLevel) {
        this.listLevel = listLevel;
        this.mActivity = activity;

        helperFunction = new HelperFunction();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Views are inflated with the parent's context and not attached, as RecyclerView attaches
        // item views itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.signup_level_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LevelModel levelModel = listLevel.get(position);

        // set level name
        holder.tvLevel.setText(levelModel.getName());

        // check select and change background
        if (levelModel.isSelected()) {
            holder.rlLevelBg.setBackgroundResource(R.drawable.blue_radius_21);
            holder.tvLevel.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));

            holder.imgLevel.setAlpha(1f);
        } else {
            holder.rlLevelBg.setBackgroundResource(R.drawable.gray_radius_21);
            holder.tvLevel.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));

            holder.imgLevel.setAlpha(0.57f);

        }

        // load image
        helperFunction.loadImage(mActivity, holder.imgLevel, levelModel.getImageUrl(), 0, 0, false, 0);
    }

    @Override
    public int getItemCount() {
        // The count is read live from the list, so changes to it need a notify call before the
        // view shows them.
        return listLevel.size();
    }

    /**
     * Each holder looks up its views once when created, and onBindViewHolder then only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLevel;

        TextView tvLevel;

        RelativeLayout rlLevelBg;
        RelativeLayout rlLevel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgLevel = (ImageView) itemView.findViewById(R.id.imgLevel);

            tvLevel = (TextView) itemView.findViewById(R.id.tvLevel);

            rlLevelBg = (RelativeLayout) itemView.findViewById(R.id.rlLevelBg);
            rlLevel = (RelativeLayout) itemView.findViewById(R.id.rlLevel);
        }
    }
}
