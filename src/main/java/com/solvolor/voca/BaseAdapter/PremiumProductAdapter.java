/*
 * Binds a list of premium products into list rows, reusing recycled row views through a holder
 * kept in each view's tag. Each row shows the product name, and its price field shows the model's
 * time string in a color parsed from the model. The first row gets a different icon from every
 * later row.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.PremiumProductModel;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class PremiumProductAdapter extends ArrayAdapter<PremiumProductModel> {
    Activity mActivity;
    int resource;

    /**
     * The same list handed to the superclass; getView reads items from it directly by position.
     */
    ArrayList<PremiumProductModel> arrayListProducts;

    static class ViewHolder {
        public RelativeLayout rlBoxItem;
        public ImageView imgProduct;
        public TextView tvName;
        public TextView tvPrice;
        public TextView tvQuantity;
    }

    public PremiumProductAdapter(Activity mActivity, int resource, ArrayList<PremiumProductModel> arr) {
        super(mActivity, resource, arr);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListProducts = arr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        PremiumProductModel premiumProductModel;

        premiumProductModel = arrayListProducts.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    resource, parent, false);

            mViewHolder = new ViewHolder();

            mViewHolder.rlBoxItem = (RelativeLayout) convertView.findViewById(R.id.rlBoxItem);
            mViewHolder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            mViewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            mViewHolder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);

            // Storing the holder as the tag lets a recycled view skip the findViewById lookups on
            // later binds.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tvName.setText(premiumProductModel.getProductName());
        mViewHolder.tvPrice.setText(premiumProductModel.getsTime());
        // getsTimeColor must return a string that Color.parseColor accepts, such as "#RRGGBB"; any
        // other string makes parseColor throw IllegalArgumentException and the bind fails.
        mViewHolder.tvPrice.setTextColor(Color.parseColor(premiumProductModel.getsTimeColor()));

        // The icon is set on every bind, not only on inflation, so a view recycled from row 0 into
        // a later row drops icon_premium_1.
        if (position == 0) {
            mViewHolder.imgProduct.setImageResource(R.drawable.icon_premium_1);
        } else {
            mViewHolder.imgProduct.setImageResource(R.drawable.icon_premium_2);
        }

        return convertView;
    }
}
