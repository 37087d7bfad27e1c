/*
 * Renders each ProductTypeModel as a price card in a list, showing its duration, price per
 * learnTime unit, total price, an optional discount badge and a label chosen by the item's type.
 * getView inflates the row layout only when no recycled view is given, caches the child views in a
 * ViewHolder kept as the view's tag, and then rebinds every field from the item at that position.
 * Which card is highlighted depends only on the static selectItem, which is one value shared by
 * every instance of this class and is not changed here, so a new selection shows only when rows
 * are bound again.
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

import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductPinTypeAdapter extends ArrayAdapter<ProductTypeModel> {
    Activity mActivity;
    /**
     * Position of the highlighted card: 0 highlights the first item at start, and any negative
     * value leaves every card gray.
     */
    public static int selectItem=0;
    ArrayList<ProductTypeModel> arrListProducts;
    LayoutInflater layoutInflater;
    /**
     * Groups digits by thousands with the default locale's separator and prints no decimals, so
     * 1250000 becomes 1,250,000 in a locale that uses commas.
     */
    DecimalFormat formatter =new DecimalFormat("#,###,###");
    HelperFunction helperFunction;
    int resource;

    public ProductPinTypeAdapter(Activity _mActivity, int _resource, ArrayList<ProductTypeModel> _list) {
        super(_mActivity, _resource, _list);
        this.mActivity =_mActivity;
        this.resource=_resource;
        arrListProducts=_list;
        helperFunction =new HelperFunction();
        layoutInflater = LayoutInflater.from(_mActivity);
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views looked up once; recycled rows take the holder from their tag instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvMonth=(TextView) convertView.findViewById(R.id.tvMonth);
            viewHolder.tvBestValue=(TextView) convertView.findViewById(R.id.tvBestValue);
            viewHolder.tvDiscount=(TextView) convertView.findViewById(R.id.tvDiscount);
            viewHolder.tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
            viewHolder.tvRegister=(TextView) convertView.findViewById(R.id.tvRegister);
            viewHolder.rlProduct=(RelativeLayout) convertView.findViewById(R.id.rlProduct);
            viewHolder.rlShadow=(RelativeLayout) convertView.findViewById(R.id.rlShadow);
            viewHolder.imgCheck=(ImageView) convertView.findViewById(R.id.imgProduct);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets both the check icon and the shadow, because a recycled row may still
        // show the highlight of the position it displayed before.
        if(selectItem>-1)
        {
            if(selectItem==position)
            {
                viewHolder.imgCheck.setImageResource(R.drawable.product_type_check_icon);
                viewHolder.rlShadow.setBackgroundResource(R.drawable.shadow_green);
            }
            else
            {
                viewHolder.imgCheck.setImageResource(R.drawable.img_check);
                viewHolder.rlShadow.setBackgroundResource(R.drawable.shadow_gray);
            }
        }
        else
        {
            viewHolder.imgCheck.setImageResource(R.drawable.img_check);
            viewHolder.rlShadow.setBackgroundResource(R.drawable.shadow_gray);
        }
        final ProductTypeModel item=arrListProducts.get(position);
        int learnTime=item.getLearnTime();
        // The product_type string is filled with learnTime as text, so a learnTime of 12 puts 12
        // in its placeholder.
        viewHolder.tvMonth.setText(String.format(mActivity.getResources().getString(R.string.product_type),String.valueOf(learnTime)));
        // Shows the price spread over learnTime, so a price of 1200000 over 12 prints as đ 100,000
        // with the formatter's grouping.
        viewHolder.tvPrice.setText("đ "+formatter.format(item.getPrice()/learnTime));
        viewHolder.tvRegister.setText(String.format(mActivity.getResources().getString(R.string.product_register),formatter.format(item.getPrice())));
        // The discount path runs only when the sale price is below the store price; the else
        // branch hides the badge and resets the color, undoing what a recycled row may still show.
        if (item.getPrice()<item.getPriceStore())
        {
            viewHolder.tvPrice.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppGreen));
            viewHolder.tvDiscount.setVisibility(View.VISIBLE);
            float price=item.getPrice();
            float priceStore=item.getPriceStore();
            // Worked in float so the ratio keeps its fraction: price 75000 against a store price
            // of 90000 gives (15000/90000)*100 = 16.67, which Math.round makes 17 and shows as
            // -17%.
            int percent=Math.round(((priceStore-price)/priceStore)*100);
            viewHolder.tvDiscount.setText("-"+percent+"%");
        }
        else
        {
            viewHolder.tvPrice.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppNormalText));
            viewHolder.tvDiscount.setVisibility(View.GONE);
        }
        int type=item.getType();
        // Type 0 gives the plain card and type 2 the best-value card; any other type, such as 1,
        // falls to default and gets the most-popular label. Placing default before case 2 does not
        // change matching, since type 2 still selects case 2.
        switch (type)
        {
            case 0:
                viewHolder.tvBestValue.setVisibility(View.GONE);
                viewHolder.rlProduct.setBackgroundResource(R.drawable.product_type_normal_bg);
                break;
            default:
                viewHolder.tvBestValue.setVisibility(View.VISIBLE);
                viewHolder.tvBestValue.setText(mActivity.getResources().getString(R.string.most_popular));
                viewHolder.rlProduct.setBackgroundResource(R.drawable.most_popular_bg);
                break;
            case 2:
                viewHolder.tvBestValue.setVisibility(View.VISIBLE);
                viewHolder.tvBestValue.setText(mActivity.getResources().getString(R.string.best_value));
                viewHolder.rlProduct.setBackgroundResource(R.drawable.best_value_bg);
                break;
        }
        return convertView;
    }

    /**
     * Holds one row's child views so a recycled row is rebound without new lookups; each instance
     * is stored only as the tag of the view it was built for.
     */
    public static class ViewHolder {
        TextView tvMonth;
        TextView tvBestValue;
        TextView tvDiscount;
        TextView tvPrice;
        TextView tvRegister;
        RelativeLayout rlProduct;
        RelativeLayout rlShadow;
        ImageView imgCheck;
    }
}
