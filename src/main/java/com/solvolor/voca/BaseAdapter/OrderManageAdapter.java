/*
 * Shows each OrderManageModel as an expandable order row. A top bar holds the product name and an
 * arrow, and a bottom section holds the order id, date, payment status, quantity and a price
 * breakdown of grouped amounts in đ. The expanded state lives on the model, so getView restores it
 * when a row is recycled. The top-bar listener from addEvents flips both the model flag and the
 * visible views. A payment button, shown only when the model allows it, opens PaymentActivity for
 * that order.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.OrderManageModel;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * ArrayAdapter supplies the count and item lookup from the same list, while getView does all row
 * binding.
 */
public class OrderManageAdapter extends ArrayAdapter<OrderManageModel> {
    Activity mActivity;
    int resource;
    ArrayList<OrderManageModel> arrayListOrder;
    //Adapter layout inflater
    LayoutInflater layoutInflater;
    //Decimal formatter
    DecimalFormat formatter;
    //Helper function
    HelperFunction helperFunction;

    //View
    public static class ViewHolder {
        /**
         * lnTop takes the expand and collapse click, and imgArrow shows the current direction.
         */
        TextView tvName;
        LinearLayout lnTop;
        LinearLayout lnBottom;
        ImageView imgArrow;

        /**
         * Order detail and price breakdown fields, each overwritten on every bind.
         */
        TextView tvOrderId;
        TextView tvBuyDate;
        TextView tvStatus;
        TextView tvQuantity;
        TextView tvPrice;
        TextView tvTemporary;
        TextView tvDiscountTotal;
        TextView tvDiscountDefault;
        TextView tvDiscountPromotion;
        TextView tvDiscountCoin;
        TextView tvFeeShip;
        TextView tvTotalValue;

        /**
         * rlBtnPayment is the view whose visibility is toggled, while btnPayment carries the click
         * listener.
         */
        Button btnPayment;
        RelativeLayout rlBtnPayment;
    }

    //Constructor
    public OrderManageAdapter(Activity mActivity, int resource, ArrayList<OrderManageModel> arrayListOrder) {
        // The list goes to ArrayAdapter for the count. The pattern "#,###,###" groups digits in
        // threes with no decimals and uses the default locale's symbols, so 1250000 becomes
        // 1,250,000 under an English locale.
        super(mActivity, resource, arrayListOrder);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListOrder = arrayListOrder;

        //Decimal format
        formatter = new DecimalFormat("#,###,###");
        //Helper function
        helperFunction = new HelperFunction();
        //Adapter layout inflater
        layoutInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Delegates to the base class, so all rows share one view type and any recycled row fits any
     * order.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The constructor's resource is inflated only for a new row; a recycled row gets its
        // cached holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            viewHolder.lnTop = convertView.findViewById(R.id.lnTop);
            viewHolder.lnBottom = convertView.findViewById(R.id.lnBottom);
            viewHolder.imgArrow = convertView.findViewById(R.id.imgArrow);

            viewHolder.tvOrderId = convertView.findViewById(R.id.tvOrderId);
            viewHolder.tvBuyDate = convertView.findViewById(R.id.tvBuyDate);
            viewHolder.tvStatus = convertView.findViewById(R.id.tvStatus);
            viewHolder.tvQuantity = convertView.findViewById(R.id.tvQuantity);
            viewHolder.tvPrice = convertView.findViewById(R.id.tvPrice);
            viewHolder.tvTemporary = convertView.findViewById(R.id.tvTemporary);
            viewHolder.tvDiscountTotal = convertView.findViewById(R.id.tvDiscountTotal);
            viewHolder.tvDiscountDefault = convertView.findViewById(R.id.tvDiscountDefault);
            viewHolder.tvDiscountPromotion = convertView.findViewById(R.id.tvDiscountPromotion);
            viewHolder.tvDiscountCoin = convertView.findViewById(R.id.tvDiscountCoin);
            viewHolder.tvFeeShip = convertView.findViewById(R.id.tvFeeShip);
            viewHolder.tvTotalValue = convertView.findViewById(R.id.tvTotalValue);

            viewHolder.btnPayment = convertView.findViewById(R.id.btnPayment);
            viewHolder.rlBtnPayment = convertView.findViewById(R.id.rlBtnPayment);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every text below is rewritten on each bind, so a recycled row never keeps another
        // order's values.
        final OrderManageModel orderManageModel = arrayListOrder.get(position);

        viewHolder.tvName.setText(orderManageModel.getProductName());
        // String.valueOf makes the numbers display as text rather than going to setText(int),
        // which would treat them as resource ids.
        viewHolder.tvOrderId.setText(String.valueOf(orderManageModel.getOrderId()));
        viewHolder.tvQuantity.setText(String.valueOf(orderManageModel.getProductQuantity()));
        // Each amount is formatted with digit grouping and suffixed with " đ".
        viewHolder.tvPrice.setText(formatter.format(orderManageModel.getPrice())+" đ");
        viewHolder.tvTemporary.setText(formatter.format(orderManageModel.getTemporary())+" đ");
        viewHolder.tvDiscountTotal.setText(formatter.format(orderManageModel.getDiscountTotal())+" đ");
        viewHolder.tvDiscountDefault.setText(formatter.format(orderManageModel.getDiscountDefault())+" đ");
        viewHolder.tvDiscountPromotion.setText(formatter.format(orderManageModel.getDiscountPromotion())+" đ");
        viewHolder.tvDiscountCoin.setText(formatter.format(orderManageModel.getDiscountCoin())+" đ");
        viewHolder.tvFeeShip.setText(formatter.format(orderManageModel.getFeeShip())+" đ");
        viewHolder.tvTotalValue.setText(formatter.format(orderManageModel.getTotalValue())+" đ");
        viewHolder.tvBuyDate.setText(orderManageModel.getBuyDate());

        //Check order status
        if(orderManageModel.isPayment()){
            // Paid orders show fixed Vietnamese paid wording in green, and unpaid orders show
            // unpaid wording in red.
            viewHolder.tvStatus.setText("Đã thanh toán");
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppGreen));
        }else{
            viewHolder.tvStatus.setText("Chưa thanh toán");
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppRed));
        }

        //Check payment button enable
        if(orderManageModel.isPaymentVisible()){
            // Button visibility depends only on isPaymentVisible, separately from the paid status
            // above; GONE also removes its space from the layout.
            viewHolder.rlBtnPayment.setVisibility(View.VISIBLE);
        }else{
            viewHolder.rlBtnPayment.setVisibility(View.GONE);
        }

        //Display opened status
        if(!orderManageModel.isOpened()){
            // Restores the expand state saved on the model, so a recycled row matches this order
            // rather than the previous one.
            viewHolder.imgArrow.setImageResource(R.drawable.arrow_gray_down);
            viewHolder.lnBottom.setVisibility(View.GONE);
        }else{
            viewHolder.imgArrow.setImageResource(R.drawable.arrow_gray_up);
            viewHolder.lnBottom.setVisibility(View.VISIBLE);
        }

        //Add events
        addEvents(viewHolder,orderManageModel);
        return convertView;
    }

    /**
     * Runs on every bind, so the new listeners replace those from the row's previous order; the
     * final parameters let them act on this order's model and holder.
     */
    private void addEvents(final ViewHolder viewHolder, final OrderManageModel orderManageModel) {
        //Open bottom
        viewHolder.lnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the model flag, then updates the arrow and bottom section directly without
                // notifyDataSetChanged; getView reads the flag when the row is rebound after
                // scrolling.
                if(orderManageModel.isOpened()){
                    orderManageModel.setOpened(false);
                    viewHolder.imgArrow.setImageResource(R.drawable.arrow_gray_down);
                    viewHolder.lnBottom.setVisibility(View.GONE);
                }else{
                    orderManageModel.setOpened(true);
                    viewHolder.imgArrow.setImageResource(R.drawable.arrow_gray_up);
                    viewHolder.lnBottom.setVisibility(View.VISIBLE);
                }
            }
        });

        //Go to payment activity
        viewHolder.btnPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //--->PaymentActivity
                Intent intent = new Intent(mActivity, PaymentActivity.class);
                // The extra comes from getsOrderId, a different getter from the getOrderId shown
                // in the row, and the type is always "premium".
                intent.putExtra("order_id",orderManageModel.getsOrderId());
                intent.putExtra("type","premium");
                // anim_in_right is the enter animation for PaymentActivity and anim_static the
                // exit animation for the current screen.
                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        mActivity.getApplicationContext(),R.anim.anim_in_right,R.anim.anim_static).toBundle();
                mActivity.startActivity(intent,bundle);
            }
        });
    }
}
