/*
 * Binds each ProductLessonModel of a grammar product to a list row and sends taps to the next
 * learning screen. getView inflates or recycles a row through ViewHolder, styles it from the
 * lesson status, loads its image and then calls addEvents, which attaches click listeners that
 * capture that row's position and model. The status code drives both the look in getView and the
 * target in the rlTopic listener, so the two switches need to stay in step. The listeners cast the
 * host activity to ProductLearningActivity, and every screen launch passes product_link,
 * lesson_link and lesson_name, then finishes the host.
 */
package com.solvolor.voca.BaseAdapter.Grammar;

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

import com.solvolor.voca.BaseModel.Grammar.ProductLessonModel;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Grammar.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

/**
 * getView reads items from the same list that is handed to the superclass, so a position indexes
 * both the adapter and arrayListProductLessonModel.
 */
public class ProductLearningLessonAdapter extends ArrayAdapter<ProductLessonModel> {

    Activity mActivity;
    int resource;
    /**
     * Expiry flag: when it is 1, a tap on rlTopic in any row except the first opens the renew
     * dialog instead of a lesson.
     */
    int isExpired;
    ArrayList<ProductLessonModel> arrayListProductLessonModel;
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    String productName = "";
    /**
     * Product identifier forwarded as the product_link extra to every launched screen and to the
     * host activity's chooser methods.
     */
    String productLink = "";
    /**
     * Full progress bar width in dp; getView converts it to pixels and scales it by each tested
     * lesson's remembered share.
     */
    int progressWidth = 0;

    public ProductLearningLessonAdapter(Activity activity, int _resource, ArrayList<ProductLessonModel> objects, int _isExpired, String _productName, String _productLink, int _progressWidth) {
        super(activity, _resource, objects);
        this.mActivity = activity;
        this.resource = _resource;
        this.isExpired = _isExpired;
        this.arrayListProductLessonModel = objects;
        this.helperFunction = new HelperFunction();
        this.layoutInflater = LayoutInflater.from(activity);
        this.productName = _productName;
        this.productLink = _productLink;
        this.progressWidth = _progressWidth;
    }

    /**
     * Keeps ArrayAdapter's single view type, so any recycled row may be rebound to a lesson of any
     * status.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Reuses convertView when it is given and takes its ViewHolder from the tag; otherwise it
     * inflates resource and caches the child views in a new ViewHolder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder viewHolder;

        if (rowView == null) {
            rowView = LayoutInflater.from(mActivity).inflate(resource, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.tvName = rowView.findViewById(R.id.tvName);
            viewHolder.tvName2 = rowView.findViewById(R.id.tvName2);
            viewHolder.tvFinish = rowView.findViewById(R.id.tvFinish);
            viewHolder.imgFeature = rowView.findViewById(R.id.imgFeature);
            viewHolder.rlTopic = rowView.findViewById(R.id.rlTopic);
            viewHolder.imgNarrow = rowView.findViewById(R.id.imgNarrow);
            viewHolder.rlResult = rowView.findViewById(R.id.rlResult);
            viewHolder.rlTested = rowView.findViewById(R.id.rlTested);
            viewHolder.rlProgressBg = rowView.findViewById(R.id.rlProgressBg);
            viewHolder.rlProgress = rowView.findViewById(R.id.rlProgress);

            rowView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)rowView.getTag();
        }

        ProductLessonModel productLessonModel = arrayListProductLessonModel.get(position);

        // Both title views get the same upper-cased English name, and the status switch then shows
        // exactly one of them.
        viewHolder.tvName.setText(productLessonModel.getNameEn().toUpperCase());
        viewHolder.tvName2.setText(productLessonModel.getNameEn().toUpperCase());

        // Status codes: 1 locked, 8 testing, 7/9 tested, anything else open
        switch (productLessonModel.getStatus()) {
            // Every branch sets the visibility of every toggled view, plus the background and text
            // colours, because a recycled row keeps whatever the previous lesson's status left on
            // it.
            case 7:
            case 9:
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvName2.setVisibility(View.GONE);
                viewHolder.rlTopic.setBackgroundResource(R.drawable.border_gray_radius_6);
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                viewHolder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                // sentence_finish receives the remembered count and then the total; remember 3 and
                // miss 1 give "3" and "4".
                viewHolder.tvFinish.setText(String.format(mActivity.getResources().getString(R.string.sentence_finish), String.valueOf(productLessonModel.getRememberQuantity()), String.valueOf(productLessonModel.getMissQuantity() + productLessonModel.getRememberQuantity())));
                viewHolder.tvFinish.setVisibility(View.VISIBLE);
                viewHolder.imgNarrow.setVisibility(View.GONE);
                viewHolder.rlTested.setVisibility(View.VISIBLE);
                viewHolder.rlProgressBg.setVisibility(View.VISIBLE);

                // Bar width is remember / (miss + remember) times the pixel width of progressWidth
                // dp, so remember 3 and miss 1 fill 0.75 of it. With both counts at zero the
                // double division is NaN, and the int cast yields 0.
                int progressWidth1 = (int) (((double) productLessonModel.getRememberQuantity() / (double)(productLessonModel.getMissQuantity() + productLessonModel.getRememberQuantity())) * HelperFunction.convertDpToPixel(this.progressWidth, mActivity));
                viewHolder.rlProgress.getLayoutParams().width = progressWidth1;
                break;
            // Shown with the bordered background and a dark arrow; a tap on this row opens
            // TestingActivity.
            case 8:
                viewHolder.tvName.setVisibility(View.GONE);
                viewHolder.tvName2.setVisibility(View.VISIBLE);
                viewHolder.rlTopic.setBackgroundResource(R.drawable.border_gray_radius_6);
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                viewHolder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                viewHolder.tvFinish.setVisibility(View.GONE);
                viewHolder.imgNarrow.setImageResource(R.drawable.narrow_right);
                viewHolder.imgNarrow.setVisibility(View.VISIBLE);
                viewHolder.rlTested.setVisibility(View.GONE);
                viewHolder.rlProgressBg.setVisibility(View.GONE);
                break;
            // Locked look: grey fill, lighter text and a lock icon. The rlTopic listener ignores
            // taps for this status.
            case 1:
                viewHolder.tvName.setVisibility(View.GONE);
                viewHolder.tvName2.setVisibility(View.VISIBLE);
                viewHolder.rlTopic.setBackgroundResource(R.drawable.gray_radius_6);
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                viewHolder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                viewHolder.tvFinish.setVisibility(View.GONE);
                viewHolder.imgNarrow.setImageResource(R.drawable.ic_lock);
                viewHolder.imgNarrow.setVisibility(View.VISIBLE);
                viewHolder.rlTested.setVisibility(View.GONE);
                viewHolder.rlProgressBg.setVisibility(View.GONE);
                break;
            // Any other status, including 2 to 5, gets the blue filled style with a white arrow.
            default:
                viewHolder.tvName.setVisibility(View.GONE);
                viewHolder.tvName2.setVisibility(View.VISIBLE);
                viewHolder.rlTopic.setBackgroundResource(R.drawable.blue_radius_6);
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                viewHolder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                viewHolder.tvFinish.setVisibility(View.GONE);
                viewHolder.imgNarrow.setImageResource(R.drawable.narrow_right_white);
                viewHolder.imgNarrow.setVisibility(View.VISIBLE);
                viewHolder.rlTested.setVisibility(View.GONE);
                viewHolder.rlProgressBg.setVisibility(View.GONE);
                break;
        }

        // The url is recorded on the holder before loading, so the row keeps the address of the
        // image it currently shows.
        String imgUrl = productLessonModel.getImgUrl();
        viewHolder.setImgUrl(imgUrl);
        helperFunction.loadImage(this.mActivity, viewHolder.imgFeature, imgUrl, 0, 0, false, 10);

        // Listeners are rebuilt on every bind because a recycled row must act on its new position
        // and model; setOnClickListener replaces the previous listener.
        addEvents(viewHolder, position, productLessonModel);

        return rowView;
    }

    /**
     * Attaches three listeners. rlTopic dispatches on status and honours the expiry lock, while
     * rlResult and rlTested always open ResultActivity and TestingActivity without checking expiry
     * or status.
     */
    private void addEvents(final ViewHolder viewHolder, final int position, final ProductLessonModel productLessonModel) {
        viewHolder.rlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 stays open even when the product is expired. Other rows hand off to
                // the host's renew dialog, which requires the host to be a
                // ProductLearningActivity.
                if (isExpired == 1 && position > 0) {
                    ((ProductLearningActivity)mActivity).displayRenewDialog(mActivity);
                    return;
                }

                String lessonLink = productLessonModel.getLessonLink();
                String lessonName = productLessonModel.getNameEn();
                productLessonModel.getLessonType();
                // Status is read at tap time, so a model that changes after binding is routed by
                // its new value.
                int status = productLessonModel.getStatus();

                switch (status) {
                    // Locked lessons do nothing on tap.
                    case 1:
                        break;
                    case 8:
                        Intent testIntent = new Intent(mActivity, TestingActivity.class);
                        testIntent.putExtra("product_link", productLink);
                        testIntent.putExtra("lesson_link", lessonLink);
                        testIntent.putExtra("lesson_name", lessonName);
                        Bundle optionsBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(testIntent, optionsBundle);
                        // The host is finished right after each launch, so it is not left on the
                        // back stack beneath the new screen.
                        mActivity.finish();
                        break;
                    case 7:
                    case 9:
                        Intent resultIntent = new Intent(mActivity, ResultActivity.class);
                        resultIntent.putExtra("product_link", productLink);
                        resultIntent.putExtra("lesson_link", lessonLink);
                        resultIntent.putExtra("lesson_name", lessonName);
                        Bundle optionsBundle3 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(resultIntent, optionsBundle3);
                        mActivity.finish();
                        break;
                    case 2:
                    case 3:
                        Intent introIntent = new Intent(mActivity, IntroductionActivity.class);
                        introIntent.putExtra("product_link", productLink);
                        introIntent.putExtra("lesson_link", lessonLink);
                        introIntent.putExtra("lesson_name", lessonName);
                        Bundle optionsBundle2 = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                        mActivity.startActivity(introIntent, optionsBundle2);
                        mActivity.finish();
                        break;
                    // Statuses 4 and 5 let the host decide the learning route instead of launching
                    // a screen here.
                    case 4:
                    case 5:
                        ((ProductLearningActivity)mActivity).chooseLearning(mActivity, productLink, lessonLink, lessonName);
                        break;
                    // Remaining statuses, such as 0 or 6, go through the host's
                    // chooseTestingLearning.
                    default:
                        ((ProductLearningActivity)mActivity).chooseTestingLearning(mActivity, productLink, lessonLink, lessonName);
                        break;
                }
            }
        });

        // Opens the result screen for this lesson with the same extras and slide animation as the
        // status 7 and 9 path.
        viewHolder.rlResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lessonLink = productLessonModel.getLessonLink();
                String lessonName = productLessonModel.getNameEn();
                Intent resultIntent = new Intent(mActivity, ResultActivity.class);
                resultIntent.putExtra("product_link", productLink);
                resultIntent.putExtra("lesson_link", lessonLink);
                resultIntent.putExtra("lesson_name", lessonName);
                Bundle optionsBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(resultIntent, optionsBundle);
                mActivity.finish();
            }
        });

        // Tappable while rlTested is visible, which getView allows only for statuses 7 and 9; it
        // opens TestingActivity for this lesson.
        viewHolder.rlTested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lessonLink = productLessonModel.getLessonLink();
                String lessonName = productLessonModel.getNameEn();
                Intent testIntent = new Intent(mActivity, TestingActivity.class);
                testIntent.putExtra("product_link", productLink);
                testIntent.putExtra("lesson_link", lessonLink);
                testIntent.putExtra("lesson_name", lessonName);
                Bundle optionsBundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(testIntent, optionsBundle);
                mActivity.finish();
            }
        });
    }

    /**
     * Holds the row's child views, found once at inflation and stored as the row tag, so rebinding
     * skips the view lookups.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvName2;
        TextView tvFinish;
        RelativeLayout rlTopic, rlTested, rlReview, rlResult, rlProgressBg, rlProgress;
        ImageView imgFeature, imgNarrow;
        String imgUrl = "";

        /**
         * Stores the url bound in getView; it stays empty until the first bind.
         */
        public void setImgUrl(String _imgUrl) {
            imgUrl = _imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
