/*
 * Renders the list of product categories, where row 0 can host an image slider instead of a
 * category box when isHasSlider is true. getView reuses row views through a holder tag and picks,
 * per position, whether to show the slider box or the category box and which background to use. It
 * then loads the category image and calls addEvents to wire the click. A slide click opens a topic
 * detail screen, a browser view of the slide's URL, or an activity named by class. A category
 * click opens the VIP screen for the promo row and the category library for the others.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.ProductCatesModel;
import com.solvolor.voca.BaseModel.SliderImageModel;
import com.solvolor.voca.Controller.LibraryActivity.VocaProductLibraryActivity;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;
import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.DefaultSliderView;

import java.util.ArrayList;

public class ProductCatesAdapter extends ArrayAdapter<ProductCatesModel> {
    Activity mActivity;
    int resource;

    ArrayList<ProductCatesModel> arrListProductCates;

    /**
     * When true, row 0 is the slider and row 1 becomes the VIP entry; when false, row 0 itself is
     * the VIP entry.
     */
    boolean isHasSlider;
    ArrayList<SliderImageModel> arrayListSliderImages;
    /**
     * Source image dimensions, used only to derive the slider height from the screen width;
     * imgWidth must be nonzero for that ratio to be meaningful.
     */
    int imgWidth, imgHeight;

    HelperFunction helperFunction;
    LayoutInflater layoutInflater;

    static class ViewHolder {
        public RelativeLayout rlProductCate, rlSlider;
        public ImageView imgFeature;
        public TextView tvName;
        public SliderLayout slider;
        public PagerIndicator indicator;
        /**
         * Starts false in every new holder. A recycled view keeps its holder, so its slider is not
         * refilled, while a newly inflated view bound at row 0 fills its own slider.
         */
        public boolean isSliderLoaded;
    }

    /**
     * arrayListSliderImages is read on each bind of row 0 while isHasSlider is true, so it must be
     * non-null in that case.
     */
    public ProductCatesAdapter(Activity activity, int resouece, ArrayList arrListProductCates, boolean isHasSlider, ArrayList arrayListSliderImages, int imgWidth, int imgHeight) {
        super(activity, resouece, arrListProductCates);
        this.mActivity = activity;
        this.resource = resouece;
        this.arrListProductCates = arrListProductCates;

        this.isHasSlider = isHasSlider;
        this.arrayListSliderImages = arrayListSliderImages;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;

        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(this.mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the default view type is reported, so a view recycled from any row may be bound at
        // row 0 and the reverse. This is why every branch below sets both boxes' visibility and
        // the background explicitly.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    resource, parent, false);

            mViewHolder = new ViewHolder();

            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvCateName);
            mViewHolder.imgFeature = (ImageView) convertView.findViewById(R.id.imgFeature);
            mViewHolder.rlProductCate = (RelativeLayout) convertView.findViewById(R.id.rlCate);
            mViewHolder.rlSlider = (RelativeLayout) convertView.findViewById(R.id.rlSlider);
            mViewHolder.slider = (SliderLayout) convertView.findViewById(R.id.slider);
            mViewHolder.indicator = (PagerIndicator) convertView.findViewById(R.id.indicator);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // The name is set even on a slider row, where the category box holding it is hidden.
        ProductCatesModel productCateModel = arrListProductCates.get(position);
        mViewHolder.tvName.setText(productCateModel.getCateName());

        if (position == 0) {
            if (isHasSlider) {
                mViewHolder.rlSlider.setVisibility(View.VISIBLE);
                mViewHolder.rlProductCate.setVisibility(View.GONE);

                // Each view's slider is filled only once, on its first bind
                if (arrayListSliderImages.size() > 0 && !mViewHolder.isSliderLoaded) {
                    mViewHolder.isSliderLoaded = true;
                    mViewHolder.slider.setDuration(5L);
                    for (int i = 0; i < arrayListSliderImages.size(); i++) {
                        // Held final per iteration so each slide's listener captures its own model
                        // rather than the loop variable.
                        final SliderImageModel sliderImageModel = arrayListSliderImages.get(i);
                        DefaultSliderView sliderView = new DefaultSliderView(mActivity);
                        sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                            @Override
                            public void onSliderClick(BaseSliderView slider) {
                                // The type decides the target. Type 1 opens a topic, choosing the
                                // learning or not-learned detail screen by whether the
                                // application's learning-topic list contains the id, and passes it
                                // as "topic_id".
                                String id = sliderImageModel.getId();
                                int type = sliderImageModel.getType();
                                if (type == 1) {
                                    if (!((VocaApplication) mActivity.getApplication()).getArrLearningTopic().contains(id)) {
                                        Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                                        intent.putExtra("topic_id", id);
                                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                                        mActivity.startActivity(intent, animation);
                                    } else {
                                        Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                                        intent.putExtra("topic_id", id);
                                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                                        mActivity.startActivity(intent, animation);
                                    }
                                } else if (type == 2) {
                                    // Type 2 opens the URL held by the clicked slide view with
                                    // ACTION_VIEW, leaving the handling app to the system.
                                    String url = slider.getUrl();
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    mActivity.startActivity(intent);
                                } else {
                                    try {
                                        // Any other type resolves the model's activity string as a
                                        // fully qualified class name by reflection; an unknown
                                        // name only prints the stack trace, and nothing opens.
                                        Intent intent = new Intent(mActivity, Class.forName(sliderImageModel.getActivity()));
                                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                                        mActivity.startActivity(intent, animation);
                                    } catch (ClassNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        mViewHolder.slider.addSlider(sliderView);
                    }
                    // The indicator is attached once all slides have been added.
                    mViewHolder.slider.setCustomIndicator(mViewHolder.indicator);

                    // Scale the slider height to the screen width, keeping the image ratio
                    DisplayMetrics metrics = new DisplayMetrics();
                    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int screenWidth = metrics.widthPixels;
                    // Example: a 1000×500 image on a 1080 px screen gives 1000/1080 ≈ 0.926, and
                    // 500/0.926 ≈ 540, truncated to an int height of 540 px.
                    mViewHolder.rlSlider.getLayoutParams().height = (int) (imgHeight / ((float) imgWidth / screenWidth));

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    // The indicator spans the parent, with its top margin set to 50 px above the
                    // slider box's computed bottom; for a 540 px slider that is a margin of 490.
                    params.setMargins(0, mViewHolder.rlSlider.getLayoutParams().height - 50, 0, 0);
                    mViewHolder.indicator.setLayoutParams(params);
                    mViewHolder.indicator.setGravity(Gravity.CENTER_HORIZONTAL);
                }

                mViewHolder.rlProductCate.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            } else {
                mViewHolder.rlSlider.setVisibility(View.GONE);
                mViewHolder.rlProductCate.setVisibility(View.VISIBLE);
                // Without a slider, row 0 is the VIP entry and shows the VIP library background.
                mViewHolder.rlProductCate.setBackgroundResource(R.drawable.vip_library_bg);
            }
        } else {
            mViewHolder.rlSlider.setVisibility(View.GONE);
            mViewHolder.rlProductCate.setVisibility(View.VISIBLE);
            // With a slider, row 1 takes over the VIP role and its background; every other row is
            // reset to white, so a recycled view never keeps a VIP background.
            if (position == 1 && isHasSlider) {
                mViewHolder.rlProductCate.setBackgroundResource(R.drawable.product_vip_bg);
            } else {
                mViewHolder.rlProductCate.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            }
        }

        String image = productCateModel.getCateImg();
        helperFunction.displayImage(mActivity, mViewHolder.imgFeature, image, 0, 0, false);

        // The listener is reattached on every bind because it captures this position and model,
        // replacing whatever listener a recycled view carried.
        addEvents(mViewHolder, productCateModel, position);

        return convertView;
    }

    /**
     * Click mapping: row 0 opens VIP only when there is no slider, row 1 opens VIP only when there
     * is one, and every other row opens its category library. With a slider, row 0's click does
     * nothing, and its category box is hidden anyway.
     */
    private void addEvents(ViewHolder mViewHolder, final ProductCatesModel productCatesModel, final int postion) {
        /** Click cate detail **/
        mViewHolder.rlProductCate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postion == 0) {
                    if (!isHasSlider) {
                        Intent intent = new Intent(mActivity, VIPActivity.class);
                        Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                        mActivity.startActivity(intent, animation);
                    }
                } else if (postion == 1 && isHasSlider) {
                    Intent intent = new Intent(mActivity, VIPActivity.class);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                } else {
                    // Row 1 without a slider also lands here, so it behaves like an ordinary
                    // category.
                    String cate_id = productCatesModel.getCateId();
                    String cate_name = productCatesModel.getCateName();

                    Intent intent = new Intent(mActivity, VocaProductLibraryActivity.class);
                    // The library screen receives the category id and name as the "cate_id" and
                    // "cate_name" extras.
                    intent.putExtra("cate_id", cate_id);
                    intent.putExtra("cate_name", cate_name);
                    Bundle animation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, animation);
                }
            }
        });
    }
}
