/*
 * Lists a product's lessons as rows whose look and tap target depend on each lesson's status code
 * and on whether the product has expired. getView fills a ViewHolder-cached row and picks one of
 * four styles by status: 7 or 9 shows a score and progress bar, 1 is locked, 8 has its own style,
 * and anything else is blue. It then loads the feature image and calls addEvents. The click
 * handlers start the Result, Testing or Introduction activity with the product link, lesson link
 * and lesson name as extras and then finish the host. Otherwise they call back into the host,
 * which the casts require to be a ProductLearningActivity.
 */
package com.solvolor.voca.BaseAdapter.Sentence;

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

import com.solvolor.voca.BaseModel.Sentence.ProductLessonModel;
import com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ProductLearningLessonAdapter extends ArrayAdapter<ProductLessonModel> {
    LayoutInflater layoutInflater;
    int resource;
    Activity mActivity;
    ArrayList<ProductLessonModel> arrayListProductLessonModel;
    HelperFunction helperFunction;
    /**
     * productLink is shared by all rows and sent as the "product_link" extra on every navigation
     * from this adapter.
     */
    String productName = "", productLink = "";
    /**
     * Full width of the progress bar in dp; it is converted to pixels per row and scaled by the
     * lesson's score.
     */
    int progressWidth = 0;
    /**
     * Only the value 1 is checked; it locks every lesson except the first behind the renew dialog.
     */
    int isExpired;

    public ProductLearningLessonAdapter(Activity mActivity, int resource, ArrayList<ProductLessonModel> arrayListProductLessonModel,
                                        int isExpired, String productName, String productLink, int progressWidth) {
        super(mActivity, resource, arrayListProductLessonModel);
        this.mActivity = mActivity;
        this.resource = resource;
        this.isExpired = isExpired;
        this.arrayListProductLessonModel = arrayListProductLessonModel;
        this.helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);

        this.productName = productName;
        this.productLink = productLink;
        this.progressWidth = progressWidth;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class ViewHolder {
        RelativeLayout rlReview, rlTopic, rlResult, rlTested, rlProgress, rlProgressBg;
        ImageView imgNarrow, imgFeature;
        TextView tvName, tvName2, tvFinish;

        /**
         * Records the image URL last bound to this row.
         */
        String imgUrl = "";

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            final LayoutInflater inflater = LayoutInflater.from(mActivity);
            final View view = inflater.inflate(resource, parent, false);

            holder.tvName = (TextView) view.findViewById(R.id.tvName);
            holder.tvName2 = (TextView) view.findViewById(R.id.tvName2);
            holder.tvFinish = (TextView) view.findViewById(R.id.tvFinish);
            holder.imgFeature = (ImageView) view.findViewById(R.id.imgFeature);
            holder.rlTopic = (RelativeLayout) view.findViewById(R.id.rlTopic);
            holder.imgNarrow = (ImageView) view.findViewById(R.id.imgNarrow);

            holder.rlResult = (RelativeLayout) view.findViewById(R.id.rlResult);

            holder.rlTested = (RelativeLayout) view.findViewById(R.id.rlTested);
            holder.rlProgressBg = (RelativeLayout) view.findViewById(R.id.rlProgressBg);
            holder.rlProgress = (RelativeLayout) view.findViewById(R.id.rlProgress);


            view.setTag(holder);
            convertView = view;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductLessonModel productLessonModel = arrayListProductLessonModel.get(position);

        // The same uppercased name goes into both text views; each status branch below shows
        // exactly one of them.
        holder.tvName.setText(productLessonModel.getNameEn().toUpperCase());
        holder.tvName2.setText(productLessonModel.getNameEn().toUpperCase());

        // Every branch sets the visibility of the name views, finish text, arrow, tested area and
        // progress background, and the topic background and text colors, because a recycled row
        // still carries the settings of its previous lesson.
        int statusNow = productLessonModel.getStatus();
        if (statusNow == 7 || statusNow == 9) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.tvName2.setVisibility(View.GONE);

            holder.rlTopic.setBackgroundResource(R.drawable.border_gray_radius_6);
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
            holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));

            // remembered / total count
            int missQuantity = productLessonModel.getMissQuantity();
            int rememberQuantity = productLessonModel.getRememberQuantity();

            // Formats remembered and total counts; for example, 6 remembered and 2 missed passes
            // "6" and "8".
            holder.tvFinish.setText(String.format(mActivity.getResources().getString(R.string.sentence_finish), String.valueOf(rememberQuantity), String.valueOf(missQuantity + rememberQuantity)));
            holder.tvFinish.setVisibility(View.VISIBLE);

            holder.imgNarrow.setVisibility(View.GONE);

            holder.rlTested.setVisibility(View.VISIBLE);

            holder.rlProgressBg.setVisibility(View.VISIBLE);
            // Width is the remembered share of the bar in pixels; for example, 6 of 8 with a 200
            // px bar gives 150. If both counts are 0, the division yields NaN and the int cast
            // turns it into 0.
            int progressNumber = (int) ((double) rememberQuantity / (rememberQuantity + missQuantity)
                    * HelperFunction.convertDpToPixel(progressWidth, mActivity));
            holder.rlProgress.getLayoutParams().width = progressNumber;

        } else if (statusNow == 1) { //locked
            holder.tvName.setVisibility(View.GONE);
            holder.tvName2.setVisibility(View.VISIBLE);

            holder.rlTopic.setBackgroundResource(R.drawable.gray_radius_6);
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
            holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));

            holder.tvFinish.setVisibility(View.GONE);

            // Locked rows show a lock icon in place of the arrow and hide the score, tested area
            // and bar.
            holder.imgNarrow.setImageResource(R.drawable.ic_lock);
            holder.imgNarrow.setVisibility(View.VISIBLE);

            holder.rlTested.setVisibility(View.GONE);
            holder.rlProgressBg.setVisibility(View.GONE);

        } else if (statusNow == 8) {
            holder.tvName.setVisibility(View.GONE);
            holder.tvName2.setVisibility(View.VISIBLE);

            holder.rlTopic.setBackgroundResource(R.drawable.border_gray_radius_6);
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
            holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));

            holder.tvFinish.setVisibility(View.GONE);


            // Status 8 keeps the bordered background like finished rows but shows a dark arrow and
            // no score.
            holder.imgNarrow.setImageResource(R.drawable.narrow_right);
            holder.imgNarrow.setVisibility(View.VISIBLE);

            holder.rlTested.setVisibility(View.GONE);
            holder.rlProgressBg.setVisibility(View.GONE);
        } else {
            holder.tvName.setVisibility(View.GONE);
            holder.tvName2.setVisibility(View.VISIBLE);

            holder.rlTopic.setBackgroundResource(R.drawable.blue_radius_6);
            holder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
            holder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));

            holder.tvFinish.setVisibility(View.GONE);

            holder.imgNarrow.setImageResource(R.drawable.narrow_right_white);
            holder.imgNarrow.setVisibility(View.VISIBLE);

            holder.rlTested.setVisibility(View.GONE);
            holder.rlProgressBg.setVisibility(View.GONE);
        }


        String imgUrl = productLessonModel.getImgUrl();
        holder.setImgUrl(imgUrl);
        helperFunction.loadImage(mActivity, holder.imgFeature, imgUrl, 0, 0, false, 10);

        // Listeners are re-attached on each bind so they capture this row's position and model and
        // not a recycled row's.
        addEvents(holder, position, productLessonModel);

        return convertView;
    }

    private void addEvents(final ViewHolder holder, final int position, final ProductLessonModel productLessonModel) {

        holder.rlTopic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // an expired product only keeps the first lesson open
                if ((isExpired == 1) && (position > 0)) {
                    ((ProductLearningActivity) mActivity).displayRenewDialog(mActivity);
                } else {
                    final String lessonLink = productLessonModel.getLessonLink();
                    final String lessonName = productLessonModel.getNameEn();
                    int lessonType = productLessonModel.getLessonType();
                    int statusLesson = productLessonModel.getStatus();

                    // Routing follows the display: 7 or 9 open results, 8 opens testing, and 1
                    // does nothing. After that, any lessonType above 1 opens testing, whatever the
                    // remaining status.
                    if (statusLesson == 7 || statusLesson == 9) {
                        Intent resultIntent = new Intent(mActivity, ResultActivity.class);
                        resultIntent.putExtra("product_link", productLink);
                        resultIntent.putExtra("lesson_link", lessonLink);
                        resultIntent.putExtra("lesson_name", lessonName);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left);
                        Bundle bundle = options.toBundle();
                        mActivity.startActivity(resultIntent, bundle);
                        // Finishing after the start removes this list from the back stack, so
                        // leaving the next screen does not return here.
                        mActivity.finish();
                    } else if (statusLesson == 8) {
                        Intent testingIntent = new Intent(mActivity, TestingActivity.class);
                        testingIntent.putExtra("product_link", productLink);
                        testingIntent.putExtra("lesson_link", lessonLink);
                        testingIntent.putExtra("lesson_name", lessonName);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left);
                        Bundle bundle = options.toBundle();
                        mActivity.startActivity(testingIntent, bundle);
                        mActivity.finish();
                    } else if (statusLesson == 1) {
                        // locked lesson: no action
                    } else if (lessonType > 1) {
                        Intent testingIntent = new Intent(mActivity, TestingActivity.class);
                        testingIntent.putExtra("product_link", productLink);
                        testingIntent.putExtra("lesson_link", lessonLink);
                        testingIntent.putExtra("lesson_name", lessonName);

                        ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                R.anim.anim_in_right, R.anim.anim_out_left);
                        Bundle bundle = options.toBundle();
                        mActivity.startActivity(testingIntent, bundle);
                        mActivity.finish();
                    } else {
                        // Only lessons with lessonType 1 or below reach this point; statuses 2 and
                        // 3 open the introduction.
                        if (statusLesson == 2 || statusLesson == 3) {
                            Intent introIntent = new Intent(mActivity, IntroductionActivity.class);
                            introIntent.putExtra("product_link", productLink);
                            introIntent.putExtra("lesson_link", lessonLink);
                            introIntent.putExtra("lesson_name", lessonName);

                            ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                                    R.anim.anim_in_right, R.anim.anim_out_left);
                            Bundle bundle = options.toBundle();
                            mActivity.startActivity(introIntent, bundle);
                            mActivity.finish();

                        } else if (statusLesson == 4 || statusLesson == 5) {
                            ((ProductLearningActivity) mActivity).chooseLearning(mActivity, productLink, lessonLink, lessonName, 1);
                        } else {
                            ((ProductLearningActivity) mActivity).chooseTestingLearning(mActivity, productLink, lessonLink, lessonName);
                        }
                    }
                }
            }
        });

        // Opens results for this lesson whatever its status, and without the expiry check used on
        // the topic tap.
        holder.rlResult.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String lessonLink = productLessonModel.getLessonLink();
                final String lessonName = productLessonModel.getNameEn();

                Intent resultIntent = new Intent(mActivity, ResultActivity.class);
                resultIntent.putExtra("product_link", productLink);
                resultIntent.putExtra("lesson_link", lessonLink);
                resultIntent.putExtra("lesson_name", lessonName);

                ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle bundle = options.toBundle();
                mActivity.startActivity(resultIntent, bundle);
                mActivity.finish();
            }
        });

        // This area is visible only on rows with status 7 or 9; it opens testing without the
        // expiry check.
        holder.rlTested.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String lessonLink = productLessonModel.getLessonLink();
                final String lessonName = productLessonModel.getNameEn();

                Intent testingIntent = new Intent(mActivity, TestingActivity.class);
                testingIntent.putExtra("product_link", productLink);
                testingIntent.putExtra("lesson_link", lessonLink);
                testingIntent.putExtra("lesson_name", lessonName);

                ActivityOptions options = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left);
                Bundle bundle = options.toBundle();
                mActivity.startActivity(testingIntent, bundle);
                mActivity.finish();
            }
        });
    }
}
