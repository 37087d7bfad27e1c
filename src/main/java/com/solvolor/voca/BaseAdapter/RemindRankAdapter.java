/*
 * Binds a list of RemindRankModel entries to RecyclerView items, each showing a quantity and a
 * type icon whose drawable and text colour are chosen by the model's id. The RecyclerView calls
 * onCreateViewHolder to inflate remind_rank_item and cache its two views, then onBindViewHolder
 * per position. getItemCount limits positions to the list size.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.RemindRankModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class RemindRankAdapter extends RecyclerView.Adapter<RemindRankAdapter.ViewHolder> {

    private ArrayList<RemindRankModel> listRanks;
    Activity mActivity;
    HelperFunction helperFunction;

    /**
     * Keeps the caller's list by reference; getItemCount reads its size on each call, so list
     * changes show once this adapter is notified.
     */
    public RemindRankAdapter(Activity mActivity, ArrayList<RemindRankModel> listRanks) {
        this.listRanks = listRanks;
        this.mActivity = mActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View listItem = inflater.inflate(R.layout.remind_rank_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(listItem);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Throws IndexOutOfBoundsException if position is past the list, which cannot happen while
        // getItemCount tracks the same list.
        RemindRankModel remindRankModel = listRanks.get(position);
        holder.tvQuantity.setText(String.valueOf(remindRankModel.getQuantity()));
        int id = remindRankModel.getId();

        // Every branch sets both the icon and the colour, so a recycled holder never keeps the
        // previous item's look. Ids 1 to 4 have their own pair, e.g. id 3 shows remind_type_3 in
        // #FFCF33.
        if (id == 1) {
            holder.imgType.setImageResource(R.drawable.remind_type_1);
            holder.tvQuantity.setTextColor(Color.parseColor("#D33131"));

        } else if (id == 2) {
            holder.imgType.setImageResource(R.drawable.remind_type_2);
            holder.tvQuantity.setTextColor(Color.parseColor("#FF9600"));

        } else if (id == 3) {
            holder.imgType.setImageResource(R.drawable.remind_type_3);
            holder.tvQuantity.setTextColor(Color.parseColor("#FFCF33"));
        } else if (id == 4) {
            holder.imgType.setImageResource(R.drawable.remind_type_4);
            holder.tvQuantity.setTextColor(Color.parseColor("#1CB0F6"));
        } else {
            // id 5 and any other value
            holder.imgType.setImageResource(R.drawable.remind_type_5);
            holder.tvQuantity.setTextColor(Color.parseColor("#58CC02"));
        }

    }

    @Override
    public int getItemCount() {
        return listRanks.size();
    }

    /**
     * Looks up imgType and tvQuantity once, when the item view is created, so binding does no view
     * searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgType;
        TextView tvQuantity;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgType = (ImageView) itemView.findViewById(R.id.imgType);
            this.tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);

        }
    }


}
