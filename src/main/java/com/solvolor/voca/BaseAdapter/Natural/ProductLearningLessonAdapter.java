/*
 * Renders each lesson of a product as a list row and opens the lesson when its row is tapped.
 * getView reuses row views through a ViewHolder kept in the view tag. It then binds the lesson
 * name, a style picked from the lesson's status and its current and locked flags, an optional
 * completion bar, and the feature image. At the end of every bind it calls addEvents, which
 * attaches the click handler. That handler checks the expiry flag given to the constructor, then
 * either asks the hosting ProductLearningActivity to show its renew dialog or starts
 * IntroductionActivity with the product and lesson links.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.Natural.ProductLessonModel;
import com.solvolor.voca.Controller.Natural.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Natural.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ProductLearningLessonAdapter extends ArrayAdapter<ProductLessonModel> {
    Activity mActivity;
    int resource;
    /**
     * Expiry flag; a value of 1 blocks opening every lesson except the one in the first row.
     */
    int isExpired;
    ArrayList<ProductLessonModel> arrayListProductLessonModel;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    String productName = "";
    String productLink = "";
    /**
     * Full width of the progress track in dp; each row converts it to pixels and scales it by the
     * lesson's completion rate.
     */
    int progressWidth = 0;

    public ProductLearningLessonAdapter(Activity context, int resource,
                              ArrayList<ProductLessonModel> arrayListProductLessonModel, int isExpired, String productName, String productLink, int progress) {
        // The same list is handed to ArrayAdapter and kept here, so getView reads by position from
        // the items the adapter counts.
        super(context, resource, arrayListProductLessonModel);
        this.mActivity = context;
        this.resource = resource;
        this.isExpired = isExpired;
        this.arrayListProductLessonModel = arrayListProductLessonModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
        this.productName = productName;
        this.productLink = productLink;
        this.progressWidth = progress;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups; imgUrl keeps
     * the image URL last bound to the row.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvName2;
        TextView tvFinish;
        ImageView imgFeature;
        RelativeLayout rlLesson;
        RelativeLayout rlLine;
        ImageView imgNarrow;
        RelativeLayout rlProgressBg;
        RelativeLayout rlProgress;
        String imgUrl = "";

        public void setImgUrl(String imgUrl){
            this.imgUrl = imgUrl;
        }

        public String getImgUrl(){
            return this.imgUrl;
        }
    }


    /**
     * Row views are recycled, so every attribute a branch below changes has to be set again on
     * each bind, or a row would keep the look of the lesson it showed before.
     */
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            // Passing the parent with false gives the row layout params from the list without
            // adding it; the list attaches the returned view itself.
            view = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.tvName = view.findViewById(R.id.tvName);
            holder.tvName2 = view.findViewById(R.id.tvName2);
            holder.tvFinish = view.findViewById(R.id.tvFinish);
            holder.imgFeature = view.findViewById(R.id.imgFeature);
            holder.rlLesson = view.findViewById(R.id.rlLesson);
            holder.rlLine = view.findViewById(R.id.rlLine);
            holder.imgNarrow = view.findViewById(R.id.imgNarrow);
            holder.rlProgressBg = view.findViewById(R.id.rlProgressBg);
            holder.rlProgress = view.findViewById(R.id.rlProgress);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ProductLessonModel productLessonModel = arrayListProductLessonModel.get(position);
        // Both name views get the same uppercased text; the status branches below show one of them
        // and hide the other.
        holder.tvName.setText(productLessonModel.getLessonName().toUpperCase());
        holder.tvName2.setText(productLessonModel.getLessonName().toUpperCase());
        holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));


        //****Set status
        int lessonStatus = productLessonModel.getLessonStatus();
        int isLocked = productLessonModel.getIsLocked();
        int isCurrent = productLessonModel.getIsCurrent();
        // Reset the divider to gray first; the branches that need a white divider overwrite it.
        holder.rlLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppGray));
        // Statuses 4 and 3 take priority over the current and locked flags; any other status
        // checks isCurrent first, then isLocked, then the status again.
        if(lessonStatus == 4){
            //Complete
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
            holder.rlLesson.setBackgroundResource(R.drawable.border_gray_radius_9);
            holder.rlLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorAppGray));
            holder.imgNarrow.setImageResource(R.drawable.arrow_right_gray);

            holder.tvName2.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.VISIBLE);
        }else if(lessonStatus == 3){
            //Wait pass
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            holder.rlLesson.setBackgroundResource(R.drawable.green_radius_9);
            holder.rlLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            holder.imgNarrow.setImageResource(R.drawable.arrow_right_white);

            holder.tvName2.setVisibility(View.GONE);
            holder.tvName.setVisibility(View.VISIBLE);
        }else{
            // A current lesson is drawn green with white text even when its locked flag is set.
            if(isCurrent == 1){
                //Current Learning
                holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                holder.rlLesson.setBackgroundResource(R.drawable.green_radius_9);
                holder.rlLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                holder.imgNarrow.setImageResource(R.drawable.arrow_right_white);

                holder.tvName2.setVisibility(View.VISIBLE);
                holder.tvName.setVisibility(View.GONE);
                holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            }else if (isLocked == 0){
                //Not locked
                holder.rlLesson.setBackgroundResource(R.drawable.border_gray_radius_9);
                holder.imgNarrow.setImageResource(R.drawable.arrow_right_gray);
                holder.tvName2.setVisibility(View.VISIBLE);
                holder.tvName.setVisibility(View.GONE);
                holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
            }else{
                // Locked lessons: status 0 gets a light gray box with a lock icon, while 1, 2 and
                // any other value share the same green style.
                if(lessonStatus == 0){
                    //Wait learn
                    holder.rlLesson.setBackgroundResource(R.drawable.gray_light_radius_9);
                    holder.imgNarrow.setImageResource(R.drawable.ic_lock);
                    holder.tvName2.setVisibility(View.VISIBLE);
                    holder.tvName.setVisibility(View.GONE);
                }else if(lessonStatus == 1){
                    //Learning
                    holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    holder.rlLesson.setBackgroundResource(R.drawable.green_radius_9);
                    holder.rlLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    holder.imgNarrow.setImageResource(R.drawable.arrow_right_white);

                    holder.tvName2.setVisibility(View.VISIBLE);
                    holder.tvName.setVisibility(View.GONE);
                    holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                } else if(lessonStatus == 2){
                    //Learned
                    holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    holder.rlLesson.setBackgroundResource(R.drawable.green_radius_9);
                    holder.rlLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    holder.imgNarrow.setImageResource(R.drawable.arrow_right_white);

                    holder.tvName2.setVisibility(View.VISIBLE);
                    holder.tvName.setVisibility(View.GONE);
                    holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                }else{
                    //Other
                    holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    holder.rlLesson.setBackgroundResource(R.drawable.green_radius_9);
                    holder.rlLine.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                    holder.imgNarrow.setImageResource(R.drawable.arrow_right_white);

                    holder.tvName2.setVisibility(View.VISIBLE);
                    holder.tvName.setVisibility(View.GONE);
                    holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                }
            }
        }

        //****Set progress
        holder.tvFinish.setVisibility(View.GONE);
        // Hide the count and the bar and zero the bar width before deciding, so a recycled row
        // that showed progress does not keep it.
        holder.rlProgressBg.setVisibility(View.GONE);
        holder.rlProgress.getLayoutParams().width = 0;
        // Progress appears only for statuses 4 and 3, and only when the lesson has a total
        // quantity above zero.
        if(lessonStatus == 4 || lessonStatus == 3){
            if(productLessonModel.getTotalQuantity() > 0){
                holder.tvFinish.setVisibility(View.VISIBLE);
                holder.rlProgressBg.setVisibility(View.VISIBLE);

                // The format string receives the completed and total quantities as strings, for
                // example "12" and "20".
                String txtFinsh = String.format(mActivity.getResources().getString(R.string.natural_lesson_finish), String.valueOf(productLessonModel.getCompletedQuantity()),  String.valueOf(productLessonModel.getTotalQuantity()));
                holder.tvFinish.setText(txtFinsh);

                if(lessonStatus == 3){
                    holder.tvFinish.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                }else{
                    holder.tvFinish.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGrayText));
                }

                //Progress
                float progressFullWidth = HelperFunction.convertDpToPixel(progressWidth, mActivity);
                // Example: if progressWidth converts to 600 px and the completed rate is 45, the
                // bar is (int)(45 / 100.0 * 600) = 270 px; the int cast drops any fraction.
                int progressLessonWidth = (int)(productLessonModel.getCompletedRate() / 100.0 * progressFullWidth);
                holder.rlProgress.getLayoutParams().width = progressLessonWidth;
                // The bar turns orange only when the completed rate is at least 80 and the
                // remember rate is at least 100; for example, completed 90 with remember 95 stays
                // green.
                if(productLessonModel.getCompletedRate() < 80 || productLessonModel.getRememberRate() < 100 ){
                    holder.rlProgress.setBackgroundResource(R.drawable.green_dark_border_radius_9);
                }else{
                    holder.rlProgress.setBackgroundResource(R.drawable.orange_dark_border_radius_9);
                }
            }else{
                holder.tvFinish.setVisibility(View.GONE);
                holder.rlProgressBg.setVisibility(View.GONE);
                holder.rlProgress.getLayoutParams().width = 0;
            }
        }

        String imageUrl = productLessonModel.getImageUrl();
        holder.setImgUrl(imageUrl);
        helperFunction.loadImage(mActivity, holder.imgFeature, imageUrl, 0, 0, false, 10);

        // The listener is attached again on every bind, so a recycled row's click acts on the
        // position and lesson it shows now.
        addEvents(holder, position, productLessonModel);

        return view;
    }

    //************************************************
    // Add Events
    //************************************************
    private void addEvents(ViewHolder holder, final int position, final ProductLessonModel productLessonModel){
        // This replaces any listener the row had; position and productLessonModel are captured as
        // finals, so the handler uses the values from this bind.
        holder.rlLesson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Check expired
                if(isExpired == 1 && position > 0){
                    ((ProductLearningActivity)mActivity).displayRenewDialog(mActivity);
                    return;
                }

                String lessonLink = productLessonModel.getLessonLink();
                String lessonName = productLessonModel.getLessonName();

                // A status-0 lesson ignores the tap; any positive status opens the introduction
                // screen.
                if(productLessonModel.getLessonStatus() > 0){
                    Intent intent = new Intent(mActivity, IntroductionActivity.class);
                    // The product link comes from the constructor; the lesson link and name come
                    // from the tapped row's model.
                    intent.putExtra("product_link", productLink);
                    intent.putExtra("lesson_link", lessonLink);
                    intent.putExtra("lesson_name", lessonName);
                    // The options bundle makes the new screen slide in from the right while this
                    // one slides out to the left.
                    Bundle bundle = ActivityOptions.makeCustomAnimation(
                            mActivity.getApplicationContext(),
                            R.anim.anim_in_right, R.anim.anim_out_left
                    ).toBundle();
                    mActivity.startActivity(intent, bundle);
                    // Finishing after startActivity removes this lesson list from the back stack,
                    // so going back from the introduction does not return here.
                    mActivity.finish();
                }
            }
        });
    }
}
