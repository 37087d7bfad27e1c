/*
 * Shows user comment cards in a RecyclerView. onCreateViewHolder inflates vip_user_comment_item,
 * and the ViewHolder looks up its views once. onBindViewHolder fills avatar, content, career,
 * level and name from the comment at that position. The card colour comes from the position alone,
 * so an index always gets the same colour however often its view is recycled.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.VIPUserCommentModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class VIPUserCommentRecycleAdapter extends RecyclerView.Adapter<VIPUserCommentRecycleAdapter.ViewHolder> {

    private ArrayList<VIPUserCommentModel> arrayListUserComment;
    Activity mActivity;
    HelperFunction helperFunction;

    public VIPUserCommentRecycleAdapter(Activity mActivity, ArrayList<VIPUserCommentModel> arrayListUserComment) {
        this.arrayListUserComment = arrayListUserComment;
        this.mActivity = mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but with attachToRoot false, because the
        // RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_user_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VIPUserCommentModel vipUserCommentModel = arrayListUserComment.get(position);
        // A new HelperFunction is created and stored in the field on each bind; it loads the
        // avatar string into imgAvatar.
        helperFunction = new HelperFunction();
        final String avatar = vipUserCommentModel.getAvatar();
        helperFunction.loadImage(mActivity, holder.imgAvatar, avatar, 0, 0, false, 10);
        holder.tvContent.setText(vipUserCommentModel.getContent());
        holder.tvCareer.setText(vipUserCommentModel.getCareer());
        holder.tvLevel.setText(vipUserCommentModel.getLevel());
        holder.tvUserName.setText(vipUserCommentModel.getUserName());
        // Multiples of 3 are tested first, so positions 0 to 5 come out green, blue, orange,
        // green, orange, blue, and that six-step pattern repeats. Each branch sets all three
        // backgrounds, so a rebound holder never keeps an old colour.
        if (position % 3 == 0) {
            holder.rlContent.setBackgroundResource(R.drawable.green_radius_15);
            holder.rlUserNameBg.setBackgroundResource(R.drawable.green_radius_15);
            holder.rlUserName.setBackgroundResource(R.drawable.green_dark_radius_15);
        } else if (position % 2 == 0) {
            holder.rlContent.setBackgroundResource(R.drawable.orange_radius_15);
            holder.rlUserNameBg.setBackgroundResource(R.drawable.orange_radius_15);
            holder.rlUserName.setBackgroundResource(R.drawable.orange_dark_radius_15);
        } else {
            holder.rlContent.setBackgroundResource(R.drawable.blue_radius_15);
            holder.rlUserNameBg.setBackgroundResource(R.drawable.blue_radius_15);
            holder.rlUserName.setBackgroundResource(R.drawable.blue_dark_radius_15);
        }
    }

    @Override
    public int getItemCount() {
        return arrayListUserComment.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvContent, tvUserName, tvCareer, tvLevel;
        ImageView imgAvatar;
        RelativeLayout rlUserName, rlUserNameBg, rlContent;

        /**
         * Runs once per created holder, so these lookups are not repeated when the holder is
         * rebound to another position.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            rlUserName = (RelativeLayout) itemView.findViewById(R.id.rlUserName);
            rlUserNameBg = (RelativeLayout) itemView.findViewById(R.id.rlUserNameBg);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rlContent);
            tvUserName = (TextView) itemView.findViewById(R.id.tvUserName);
            tvCareer = (TextView) itemView.findViewById(R.id.tvCareer);
            tvLevel = (TextView) itemView.findViewById(R.id.tvLevel);
        }
    }
}
