/*
 * Binds a list of products to rows that show a name, a description, a word-count label and a
 * feature image, and opens a detail screen when a row is tapped. getView reuses recycled rows
 * through a ViewHolder stored as the view's tag, so child views are looked up by id only when a
 * row is first inflated. Image loading is skipped while the library screen reports that the list
 * is scrolling, and a default drawable is shown in its place.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.ProductsModel;
import com.solvolor.voca.Controller.LibraryActivity.VocaProductLibraryActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPDeailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductsVIPAdapter extends ArrayAdapter<ProductsModel> {

	Activity mActivity;
	LayoutInflater layoutInflater;
	int resource;
	ArrayList<ProductsModel> arrListProducts;
	DecimalFormat formatter = new DecimalFormat("#,###,###");
	HelperFunction helperFunction;
	ArrayList<String> arrLearningTopic;

	public ProductsVIPAdapter(Activity mActivity, int resource, ArrayList<ProductsModel> arrListProducts) {
		super(mActivity, resource, arrListProducts);
		this.mActivity = mActivity;
		this.resource = resource;
		this.arrListProducts = arrListProducts;
		helperFunction = new HelperFunction();
		layoutInflater = LayoutInflater.from(mActivity);
		// The cast requires the activity's Application object to be a VocaApplication; any other
		// type throws ClassCastException here.
		arrLearningTopic = ((VocaApplication) mActivity.getApplication()).getArrLearningTopic();

	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Creating an instance of ViewHolder class
		ViewHolder holder;
		// With no recycled row, the constructor's layout is inflated and its child views are
		// cached in a new holder; otherwise the holder saved in the tag is reused.
		if (view == null) {
			view = LayoutInflater.from(mActivity).inflate(resource, arg2, false);
			holder = new ViewHolder();
			holder.imgFeature = (ImageView) view.findViewById(R.id.imgFeature);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
			holder.tvWords = (TextView) view.findViewById(R.id.tvWords);
			holder.rlProduct = (RelativeLayout) view.findViewById(R.id.rlProduct);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ProductsModel productsModel = arrListProducts.get(position);

		holder.tvName.setText(productsModel.getProductName());
		holder.tvDescription.setText(productsModel.getProductDescription());
		int wordQuantity = productsModel.getWordQuantity();
		// The word quantity is passed as a format argument to the sets string resource, so that
		// resource must contain one placeholder for it.
		holder.tvWords.setText(mActivity.getResources().getString(R.string.sets, String.valueOf(wordQuantity)));

		productsModel.getUseTime();

		String imageUrl = productsModel.getImgUrl();

		holder.setImgUrl(imageUrl);
		// The library activity's static scrolling flag is read at bind time. While it is true, the
		// row shows the default vocabulary drawable, which also replaces any image left over from
		// the row's previous product.
		if (!VocaProductLibraryActivity.isScrolling) {
			helperFunction.displayImage(mActivity, holder.imgFeature, imageUrl, 0, 0, false);
		} else {
			holder.imgFeature.setImageResource(R.drawable.default_vocabulary);
		}
		addEvents(holder, productsModel);
		return view;
	}

	private void addEvents(ViewHolder holder, ProductsModel productsModel) {
		// The listener is set again on each bind, so a recycled row opens the product it currently
		// shows.
		holder.rlProduct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String topicId = productsModel.getTopicId();
				String productName = productsModel.getProductName();
				Intent intent = new Intent(mActivity, VIPDeailActivity.class);
				// The keys topic_id and topic_name must match the keys the detail activity reads.
				intent.putExtra("topic_id", topicId);
				intent.putExtra("topic_name", productName);
				// Slides the new screen in from the right while the current one stays in place.
				Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
						R.anim.anim_in_right, R.anim.anim_static).toBundle();
				mActivity.startActivity(intent, bndlanimation);
			}
		});
	}

	public static class ViewHolder {
		ImageView imgFeature;
		TextView tvName, tvDescription, tvTime, tvWords, tvPrice;
		RelativeLayout rlProduct;
		Button btnView;
		String imgUrl = "";

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getImgUrl() {
			return imgUrl;
		}
	}
}
