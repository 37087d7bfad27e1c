/*
 * Binds VIP product rows in a list. getView inflates or recycles a row, caches its child views in
 * a ViewHolder, and fills the row from the VIPProductModel at that position: name, duration,
 * member count, card colour, a monthly price, and a nested VIPPackageAdapter list of the product's
 * intro items. addEvents then attaches click handlers that capture that same model. The choose
 * button opens PaymentInfoActivity for the product. The more area flips the model's displayBenefit
 * flag and calls notifyDataSetChanged, so the next getView pass shows or hides the benefit block;
 * that flag lives on the shared model objects, not on the views.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.VIPProductModel;
import com.solvolor.voca.Controller.PaymentActivity.PaymentInfoActivity;
import com.solvolor.voca.HelperFunctions.HelperClass.ListViewHelper;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The same list is handed to super, so get(position) here reads the items the ArrayAdapter counts.
 */
public class VIPProductAdapter extends ArrayAdapter<VIPProductModel> {

    Activity mActivity;
    int resource;
    MediaPlayer mPlayer;
    ArrayList<VIPProductModel> arrayListVipProductModel;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    public VIPProductAdapter(Activity mActivity, int resource, ArrayList<VIPProductModel> arrayListVipProductModel) {
        super(mActivity, resource, arrayListVipProductModel);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListVipProductModel = arrayListVipProductModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // children are looked up once; recycled rows reuse the holder stored in the tag.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(resource, null);
            holder = new ViewHolder();
            holder.btnChoose = (Button) convertView.findViewById(R.id.btnChoose);
            holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.rlHeader = (RelativeLayout) convertView.findViewById(R.id.rlHeader);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.imgPlus = (ImageView) convertView.findViewById(R.id.imgPlus);
            holder.imgPlusCheck = (ImageView) convertView.findViewById(R.id.imgPlusCheck);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.rlSave = (RelativeLayout) convertView.findViewById(R.id.rlSave);
            holder.tvSave = (TextView) convertView.findViewById(R.id.tvSave);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.rlBenefit = (RelativeLayout) convertView.findViewById(R.id.rlBenefit);
            holder.lvBenefit = (ListView) convertView.findViewById(R.id.lvBenefit);
            holder.rlMore = (RelativeLayout) convertView.findViewById(R.id.rlMore);
            holder.tvMember = (TextView) convertView.findViewById(R.id.tvMember);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VIPProductModel vipProductModel = arrayListVipProductModel.get(position);
        // set product name
        holder.tvName.setText(vipProductModel.getProductName());
        holder.tvTime.setText(vipProductModel.getLearningTime() + " " + mActivity.getResources().getString(R.string.month));
        // Both plus icons are set in each branch because a recycled row may still carry the
        // previous product's visibility.
        if (vipProductModel.isVipPlus()) {
            holder.imgPlus.setVisibility(View.VISIBLE);
            holder.imgPlusCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgPlus.setVisibility(View.GONE);
            holder.imgPlusCheck.setVisibility(View.GONE);
        }
        // set product member
        holder.tvMember.setText(String.format(mActivity.getResources().getString(R.string.vip_member_register), String.valueOf(vipProductModel.getProductMember())));
        // Product type picks the card colours: 1 is orange, 2 is blue, and any other value,
        // including 0, is gray; header and body are always set as a pair.
        if (vipProductModel.getProductType() == 1) {
            holder.rlContent.setBackgroundResource(R.drawable.orange_dark_radius_10);
            holder.rlHeader.setBackgroundResource(R.drawable.orange_dark_radius_top_10);
        } else if (vipProductModel.getProductType() == 2) {
            holder.rlContent.setBackgroundResource(R.drawable.blue_radius_10);
            holder.rlHeader.setBackgroundResource(R.drawable.blue_radius_top_10);
        } else {
            holder.rlContent.setBackgroundResource(R.drawable.gray_dark_radius_10);
            holder.rlHeader.setBackgroundResource(R.drawable.gray_dark_radius_top_10);
        }
        // convert money to string
        DecimalFormat df = new DecimalFormat("#,###,###");
        // Divides the price by the number of months, then divides by 1000, rounds and multiplies
        // back, giving a multiple of one thousand. For example, a price of 1,200,000 over 12
        // months gives 100,000, then 100, then 100,000, shown as "100,000" with the locale's
        // grouping separator.
        holder.tvPrice.setText(String.valueOf(df.format(Math.round(vipProductModel.getPrice() / vipProductModel.getLearningTime() / 1000) * 1000)));
        // A fresh nested adapter is built on every bind over getProductIntro, so a recycled row
        // never keeps the previous product's benefits.
        VIPPackageAdapter adapter = new VIPPackageAdapter(mActivity, R.layout.vip_benefit_item, vipProductModel.getProductIntro());
        holder.lvBenefit.setAdapter(adapter);
        // The benefit block and the more area are shown one at a time;
        // ListViewHelper.getListViewSize is given the nested list only in the branch where it
        // becomes visible.
        if (vipProductModel.isDisplayBenefit()) {
            holder.rlBenefit.setVisibility(View.VISIBLE);
            holder.rlMore.setVisibility(View.GONE);
            ListViewHelper.getListViewSize(holder.lvBenefit);
        } else {
            holder.rlBenefit.setVisibility(View.GONE);
            holder.rlMore.setVisibility(View.VISIBLE);
        }

        // Listeners are re-attached on every bind, so they capture this position's model rather
        // than the model the recycled row was last bound to.
        addEvents(holder, vipProductModel);
        return convertView;
    }

    private void addEvents(final ViewHolder holder, final VIPProductModel vipProductModel) {
        holder.btnChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, PaymentInfoActivity.class);
                // The product is passed to PaymentInfoActivity under the keys "product_id",
                // "product_link" and "product_name".
                intent.putExtra("product_id", vipProductModel.getProductId());
                intent.putExtra("product_link", vipProductModel.getProductLink());
                intent.putExtra("product_name", vipProductModel.getProductName());
                Bundle bndlanimation =
                    ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right,
                            R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, bndlanimation);
            }
        });
        holder.rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag on the model itself; notifyDataSetChanged makes the list call
                // getView again, which reads the flag and swaps the benefit and more visibility.
                if (vipProductModel.isDisplayBenefit()) {
                    vipProductModel.setDisplayBenefit(false);
                } else {
                    vipProductModel.setDisplayBenefit(true);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        TextView tvName, tvSave, tvPrice, tvTime, tvMember;
        Button btnChoose;
        RelativeLayout rlContent, rlHeader, rlSave, rlBenefit, rlMore;
        ListView lvBenefit;
        ImageView imgPlus, imgPlusCheck;
    }
}
