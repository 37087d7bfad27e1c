/*
 * Binds a list of AvatarModel entries to a RecyclerView. onCreateViewHolder inflates avatar_item
 * and caches its image and name views in a ViewHolder. onBindViewHolder fills those views from the
 * entry at the given position, and getItemCount reports the list size. The adapter holds the
 * caller's list by reference, so after the caller changes that list it must call a RecyclerView
 * notify method before the rows update.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.AvatarModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder> {
    private ArrayList<AvatarModel> listAvatar;
    Activity mActivity;
    HelperFunction helperFunction;

    /**
     * Holds the two child views found once per inflated row, so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.imgAvatar);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }

    public AvatarAdapter(Activity activity, ArrayList<AvatarModel> arrListAvatar3DModel) {
        listAvatar = arrListAvatar3DModel;
        mActivity=activity;
        helperFunction=new HelperFunction();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.avatar_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        AvatarModel avatarModel=listAvatar.get(position);
        viewHolder.tvName.setText(avatarModel.getName());
        // The image comes from the model's link and is loaded through HelperFunction.loadImage;
        // the numeric and boolean arguments are passed as they are, and loadImage defines what
        // they mean.
        helperFunction.loadImage(mActivity,viewHolder.imgAvatar,avatarModel.getLink(),0,0,true,0);
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so an empty list gives no rows.
        return listAvatar.size();
    }

}
