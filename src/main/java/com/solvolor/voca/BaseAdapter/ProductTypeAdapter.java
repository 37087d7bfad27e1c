/*
 * Lists ProductTypeModel items as selectable price cards, binding the same price, discount, type
 * label and highlight as ProductPinTypeAdapter, but titled with the item's product type name
 * rather than its duration. getView inflates a row only when it gets no recycled view, keeps the
 * looked-up child views in a ViewHolder set as the row's tag, and overwrites every shown field on
 * each bind. The static selectItem, shared by all instances of this class and starting at position
 * 1, decides which card gets the green shadow and check icon.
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

public class ProductTypeAdapter extends ArrayAdapter<ProductTypeModel> {
    Activity mActivity;
    /**
     * Starts at 1, so the second card is highlighted until other code changes it; a negative value
     * leaves all cards unselected.
     */
    public static int selectItem=1;
    ArrayList<ProductTypeModel> arrListProducts;
    LayoutInflater layoutInflater;
    /**
     * Formats whole amounts with thousands grouping from the default locale, so 990000 prints as
     * 990,000 where the comma is the separator.
     */
    DecimalFormat formatter =new DecimalFormat("#,###,###");
    HelperFunction helperFunction;
    int resource;

    public ProductTypeAdapter(Activity _mActivity, int _resource, ArrayList<ProductTypeModel> _list) {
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
        // Inflation and the findViewById lookups happen once per row view; later binds of the same
        // view read the cached holder from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName=(TextView) convertView.findViewById(R.id.tvMonth);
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
        // Both the selected and unselected cases set the icon and the shadow explicitly so a
        // reused row does not keep the look of another position.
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
        // The title is the type's own name, where the pin adapter builds it from learnTime.
        viewHolder.tvName.setText(item.getProductTypeName());
        int learnTime=item.getLearnTime();
        // The shown price is the total divided by learnTime, e.g. 600000 over 6 shows đ 100,000.
        viewHolder.tvPrice.setText("đ "+formatter.format(item.getPrice()/learnTime));
        viewHolder.tvRegister.setText(String.format(mActivity.getResources().getString(R.string.product_register),formatter.format(item.getPrice())));
        // A discount badge appears only when the price is lower than the store price; otherwise
        // the badge is hidden and the normal text color restored for reused rows.
        if (item.getPrice()<item.getPriceStore())
        {
            viewHolder.tvPrice.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppGreen));
            viewHolder.tvDiscount.setVisibility(View.VISIBLE);
            float price=item.getPrice();
            float priceStore=item.getPriceStore();
            // Float math keeps the fraction before rounding: 75000 against 90000 gives 16.67
            // percent, which rounds to 17 and shows as -17%.
            int percent=Math.round(((priceStore-price)/priceStore)*100);
            viewHolder.tvDiscount.setText("-"+percent+"%");
        }
        else
        {
            viewHolder.tvPrice.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppNormalText));
            viewHolder.tvDiscount.setVisibility(View.GONE);
        }
        int type=item.getType();
        // Only 0 and 2 have their own cases; every other type, 1 included, takes the default
        // most-popular label and background.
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
     * Caches the card's views for reuse; its tvName field holds the view found under the tvMonth
     * id.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvBestValue;
        TextView tvDiscount;
        TextView tvPrice;
        TextView tvRegister;
        RelativeLayout rlProduct;
        RelativeLayout rlShadow;
        ImageView imgCheck;
    }
}
