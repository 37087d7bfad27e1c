/*
 * A RecyclerView adapter that shows each user's name, product name and avatar from a shared list.
 * onCreateViewHolder inflates the row layout and records the newest row and holder in fields,
 * which getView exposes. onBindViewHolder looks up the row's views on each bind, fills the text,
 * stores the image URL in the holder and then loads or clears the avatar.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.UserVIPModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class UserVIPAdapter extends RecyclerView.Adapter<UserVIPAdapter.ViewHolder> {
    Activity mActivity;
    ArrayList<UserVIPModel> arrListUsers;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    /**
     * Both this and view are overwritten on each onCreateViewHolder call, so they refer only to
     * the most recently created row.
     */
    ViewHolder holder = null;
    int resource;
    View view;

    public UserVIPAdapter(Activity mActivity, int resource, ArrayList<UserVIPModel> arrListUsers) {
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrListUsers = arrListUsers;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        view = layoutInflater.inflate(resource, viewGroup, false);
        holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Returns the most recently inflated row, or null before any row has been created.
     */
    public View getView() {
        return view;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The views are looked up again on every bind rather than once in the holder's
        // constructor.
        viewHolder.imgAvatar = (ImageView) viewHolder.itemView.findViewById(R.id.imgAvatar);
        viewHolder.tvName = (TextView) viewHolder.itemView.findViewById(R.id.tvName);
        viewHolder.tvProductName = (TextView) viewHolder.itemView.findViewById(R.id.tvProductName);
        UserVIPModel userVIPModel = arrListUsers.get(position);
        viewHolder.tvName.setText(userVIPModel.getUserName());
        viewHolder.tvProductName.setText(userVIPModel.getProductName());
        // Records which URL this holder was last bound to. It can be read back through getImgUrl.
        viewHolder.setImgUrl(userVIPModel.getImageUrl());
        // The avatar is requested only for a non-empty URL. With an empty one, the image view is
        // cleared.
        if(!userVIPModel.getImageUrl().isEmpty()){
            helperFunction.displayImage(mActivity, viewHolder.imgAvatar, userVIPModel.getImageUrl(), 0, 0, true);
        } else {
            viewHolder.imgAvatar.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so the caller has to notify the adapter after
        // changing that list.
        return arrListUsers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName, tvProductName;
        ImageView imgAvatar;
        String imgUrl = "";

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
