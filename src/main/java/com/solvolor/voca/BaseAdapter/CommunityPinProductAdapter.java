/*
 * Binds a list of plan models to rows built from the layout id given at construction, filling each
 * row's name and price views. getView reuses the row view the list hands back when there is one,
 * so inflation and view lookups happen once per row view, and later calls only rebind the text for
 * the new position.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.CommunityPinProductModel;
import com.solvolor.voca.R;

import java.util.ArrayList;

/**
 * Plans offered in the buy dialog when the word-list limit is reached. Each row shows the plan's
 * name and price; the dialog itself marks the row that is tapped.
 */
public class CommunityPinProductAdapter extends ArrayAdapter<CommunityPinProductModel> {
    Activity mActivity;
    ArrayList<CommunityPinProductModel> arrayListProducts;
    int resource;

    public CommunityPinProductAdapter(Activity mActivity, int resource, ArrayList<CommunityPinProductModel> arrayListProducts) {
        super(mActivity, resource, arrayListProducts);

        this.mActivity = mActivity;
        this.arrayListProducts = arrayListProducts;
        this.resource = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means there is no row to recycle. The row is inflated with
        // attachToRoot false so the list attaches it, and the holder is stored in its tag for the
        // next reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position stays within this list's size, because the ArrayAdapter counts items from the
        // same list passed to super.
        CommunityPinProductModel communityPinProductModel = arrayListProducts.get(position);

        holder.tvName.setText(communityPinProductModel.getName());
        holder.tvPrice.setText(communityPinProductModel.getPrice());

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName;
        TextView tvPrice;
    }
}
