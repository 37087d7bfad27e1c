/*
 * Shows payment promotion codes with their descriptions and marks the one whose model is checked.
 * Rows are recycled through a ViewHolder kept in each view's tag. Each model's checked flag
 * decides both whether the check icon is visible and what color the code text uses.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.PaymentPromotionModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class PromotionAdapter extends ArrayAdapter<PaymentPromotionModel> {
	Activity mActivity;
	LayoutInflater layoutInflater;
	int resource;
	ArrayList<PaymentPromotionModel> arrListPromotions;
	HelperFunction helperFunction;

	public PromotionAdapter(Activity mActivity, int resource, ArrayList<PaymentPromotionModel> arrListPromotions) {
		super(mActivity, resource, arrListPromotions);
		this.mActivity = mActivity;
		this.resource = resource;
		this.arrListPromotions = arrListPromotions;
		layoutInflater = LayoutInflater.from(mActivity);
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		// Child views are looked up only when a new row is inflated from the constructor's layout;
		// a recycled row brings its holder back through getTag.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(resource, arg2, false);
			holder = new ViewHolder();
			holder.imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
			holder.tvCode = (TextView) view.findViewById(R.id.tvCode);
			holder.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
			holder.tvChooseCode = (TextView) view.findViewById(R.id.tvChooseCode);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		PaymentPromotionModel paymentPromotionModel = arrListPromotions.get(position);
		holder.tvCode.setText(paymentPromotionModel.getCode());
		holder.tvDescription.setText(paymentPromotionModel.getDescription());

		// Both branches set the icon visibility and the text color, because a recycled row may
		// still look like a previously checked promotion. For example, a checked item shows the
		// icon with lighter code text, while an unchecked one hides the icon and uses green.
		if (paymentPromotionModel.isChecked()) {
			holder.imgCheck.setVisibility(View.VISIBLE);
			holder.tvCode.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
		} else {
			holder.imgCheck.setVisibility(View.GONE);
			holder.tvCode.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
		}
		return view;
	}

	public static class ViewHolder {
		ImageView imgCheck;
		TextView tvCode, tvDescription, tvChooseCode;
	}
}
