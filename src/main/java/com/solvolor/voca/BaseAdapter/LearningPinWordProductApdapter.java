/*
 * Binds product rows for a single-choice list: each row shows the product name and a
 * "quantity/limit" label, and the row whose position equals selectedIndex is drawn in blue with a
 * checked square, while every other row is gray. The selection lives only as an index in this
 * adapter. setSelectedIndex does not refresh anything by itself, so the new highlight appears only
 * when rows are bound again through getView. Views are reused through a ViewHolder kept in each
 * row's tag.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class LearningPinWordProductApdapter extends ArrayAdapter<CommunityProductModel> {
    Activity mActivity;
    ArrayList<CommunityProductModel> arrayListProducts;
    int resource;
    /**
     * -1 marks "nothing selected", since no list position can equal it.
     */
    int selectedIndex = -1;

    LayoutInflater layoutInflater;

    HelperFunction helperFunction;

    public LearningPinWordProductApdapter(Activity mActivity, int resource, ArrayList<CommunityProductModel> arrayListProducts) {
        super(mActivity, resource, arrayListProducts);

        this.mActivity = mActivity;
        this.arrayListProducts = arrayListProducts;
        this.resource = resource;

        helperFunction = new HelperFunction();

        layoutInflater = LayoutInflater.from(mActivity);
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Only the index is stored; visible rows keep their old colors until the list is redrawn.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView==null) {
            // Unlike the other adapters, this one inflates the layout id passed to the
            // constructor, so that layout must contain every id looked up below.
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.imgProduct = (ImageView)convertView.findViewById(R.id.imgProduct);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvProductName);
            holder.rlProduct = (RelativeLayout)convertView.findViewById(R.id.rlProduct);
            holder.tvQuantity = (TextView)convertView.findViewById(R.id.tvQuantity);
            holder.rlContentBg = (RelativeLayout)convertView.findViewById(R.id.rlContentBg);
            holder.rlContent = (RelativeLayout)convertView.findViewById(R.id.rlContent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // get product model
        CommunityProductModel communityProductModel = arrayListProducts.get(position);

        // set product properties to view holder
        holder.tvName.setText(communityProductModel.getName());
        // For example, a quantity of 5 with a limit of 20 shows "5/20" followed by the fixed word
        // after it.
        holder.tvQuantity.setText(communityProductModel.getQuantity() + "/" + communityProductModel.getLimitQuantity() + " từ");

        // highlight the selected product
        if (selectedIndex == position) {
            // change title to blue color
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));

            // change image to checked
            holder.imgProduct.setImageResource(R.drawable.square_blue_checked);

            // change background and bordered color
            holder.rlContentBg.setBackgroundResource(R.drawable.blue_medium_radius_15);
            holder.rlContent.setBackgroundResource(R.drawable.blue_lighter_radius_15);
        } else {
            // change title to gray color
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLight));

            // change image to unchecked
            holder.imgProduct.setImageResource(R.drawable.square_gray);

            // change background and bordered color
            holder.rlContentBg.setBackgroundResource(R.drawable.gray_radius_15);
            holder.rlContent.setBackgroundResource(R.drawable.white_radius_15);
        }

        return convertView;
    }

    public static class ViewHolder {
        ImageView imgProduct;

        TextView tvName;
        TextView tvQuantity;

        RelativeLayout rlProduct;
        RelativeLayout rlContentBg;
        RelativeLayout rlContent;
    }
}
