/*
 * Binds each lesson of a product to a list row whose look depends on the lesson's status code, and
 * sends taps on that row to the screen that fits the status. getView inflates or recycles the row,
 * caches its views in a ViewHolder, styles it by status, loads the lesson image and calls
 * addEvents. addEvents sets three click listeners. Each one either opens an activity with the
 * product link, lesson link and lesson name as extras and then finishes the current activity, or
 * hands the same values to the host. The host must be a ProductLearningActivity, because the
 * adapter casts to it for the renew dialog and the learning choices.
 */
package com.solvolor.voca.BaseAdapter.Pronunciation;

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

import com.solvolor.voca.BaseModel.Pronunciation.ProductLessonModel;
import com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroductionActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Result.ResultActivity;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.Product.Learning.ProductLearningActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ProductLearningLessonAdapter extends ArrayAdapter<ProductLessonModel> {

    /**
     * A value of 1 marks the product as expired, which leaves only the first row's body tappable
     * for lessons; any other value leaves every row open.
     */
    int isExpired;
    Activity mActivity;
    int resource;
    ArrayList<ProductLessonModel> arrayListProductLessonModel;        // Lessons of the product.
    HelperFunction helperFunction;
    LayoutInflater layoutInflater;
    String productName = "";
    /**
     * Sent as the product_link extra with every navigation and passed to the host's learning
     * methods.
     */
    String productLink = "";
    /**
     * Full width of the progress track in dp. getView converts it to pixels and scales it by each
     * finished lesson's remembered share.
     */
    int progressWidth = 0;

    public ProductLearningLessonAdapter(Activity activity, int resource, ArrayList<ProductLessonModel> arrayListProductLessonModel, int isExpired, String productName, String productLink, int progressWidth) {
        super(activity, resource, arrayListProductLessonModel);
        this.mActivity = activity;
        this.resource = resource;
        this.isExpired = isExpired;
        this.arrayListProductLessonModel = arrayListProductLessonModel;
        this.helperFunction = new HelperFunction();
        this.layoutInflater = LayoutInflater.from(activity);
        this.productName = productName;
        this.productLink = productLink;
        this.progressWidth = progressWidth;
    }

    /**
     * Defers to ArrayAdapter, which reports a single view type for the one layout every row uses.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // With no recycled row available, the layout is inflated and its views are cached in the
        // tag; a reused row reads them back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvName = convertView.findViewById(R.id.tvName);
            viewHolder.tvName2 = convertView.findViewById(R.id.tvName2);
            viewHolder.tvFinish = convertView.findViewById(R.id.tvFinish);
            viewHolder.imgFeature = convertView.findViewById(R.id.imgFeature);
            viewHolder.rlTopic = convertView.findViewById(R.id.rlTopic);
            viewHolder.imgNarrow = convertView.findViewById(R.id.imgNarrow);
            viewHolder.rlResult = convertView.findViewById(R.id.rlResult);
            viewHolder.rlTested = convertView.findViewById(R.id.rlTested);
            viewHolder.rlProgressBg = convertView.findViewById(R.id.rlProgressBg);
            viewHolder.rlProgress = convertView.findViewById(R.id.rlProgress);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProductLessonModel productLessonModel = arrayListProductLessonModel.get(position);

        viewHolder.tvName.setText(productLessonModel.getNameEn());
        // Both name views get the same text. The status switch below shows exactly one of them:
        // tvName for statuses 7 and 9, and tvName2 for every other status.
        viewHolder.tvName2.setText(productLessonModel.getNameEn());

        // Status control quality of product name in case of lock lesson or unlock lesson.
        int status = productLessonModel.getStatus();
        switch (status) {
            // Status 1 is a locked lesson: gray background and a lock icon, with the score line,
            // the tested button and the progress bar hidden.
            case 1: {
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
            }
            break;
            case 7:             // Color for learned case
            case 9: {
                // Statuses 7 and 9 show the name in blue, a score line of remembered out of
                // remembered plus missed, the tested button and the progress bar. For example, 6
                // remembered and 4 missed pass "6" and "10" to sentence_finish.
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvName2.setVisibility(View.GONE);

                viewHolder.rlTopic.setBackgroundResource(R.drawable.border_gray_radius_6);
                viewHolder.tvName.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                viewHolder.tvName2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
                viewHolder.tvFinish.setText(String.format(mActivity.getResources().getString(R.string.sentence_finish), (String.valueOf(productLessonModel.getRememberQuantity())), String.valueOf(productLessonModel.getMissQuantity() + productLessonModel.getRememberQuantity())));
                viewHolder.tvFinish.setVisibility(View.VISIBLE);
                viewHolder.imgNarrow.setVisibility(View.GONE);
                viewHolder.rlTested.setVisibility(View.VISIBLE);
                viewHolder.rlProgressBg.setVisibility(View.VISIBLE);

                // Set value progressbar.
                int progressMax = productLessonModel.getRememberQuantity();
                int progressTotal = productLessonModel.getMissQuantity() + productLessonModel.getRememberQuantity();
                // The remembered share of all answered items, computed in double to keep the
                // fraction. With 6 remembered and 4 missed it is 0.6, and a progressWidth that
                // converts to 300 px gives a bar 180 px wide. If both counts are zero the division
                // yields NaN and the int cast gives 0.
                double progressRate = (double) progressMax / (double) progressTotal;
                int progress = (int) (progressRate * HelperFunction.convertDpToPixel(progressWidth, mActivity));
                // The existing layout params are changed in place. Every bind of a finished lesson
                // sets the width again, so a recycled row does not keep another lesson's width;
                // rows of other statuses hide the bar instead.
                viewHolder.rlProgress.getLayoutParams().width = progress;
                break;
            }
            // Status 8 uses a bordered row with the name in the normal text colour and a right
            // arrow; tapping it opens the Testing screen.
            case 8: {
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
            }
            // Every other status, including 2 to 5, which lead to learning screens, gets the blue
            // filled row with white text and a white arrow.
            default: {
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
        }

        // The URL is stored on the holder as well as passed to loadImage, which draws it into
        // imgFeature.
        String imgUrl = productLessonModel.getImgUrl();
        viewHolder.setImgUrl(imgUrl);
        helperFunction.loadImage(mActivity, viewHolder.imgFeature, imgUrl, 0, 0, false, 10);

        // Add events.
        addEvents(viewHolder, position, productLessonModel);

        return convertView;
    }

    /**
     * Runs on every bind, so a recycled row's listeners are replaced and capture the current
     * position and model instead of those of the row's earlier item.
     */
    private void addEvents(final ViewHolder viewHolder, final int position, final ProductLessonModel productLessonModel) {
        viewHolder.rlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If product is expired, only the first lesson is open; others show the renew dialog.
                if (isExpired == 1 && position > 0) {
                    ((ProductLearningActivity) mActivity).displayRenewDialog(mActivity);
                } else {
                    // Get lesson information.
                    String lessonLink = productLessonModel.getLessonLink();
                    String lessonName = productLessonModel.getNameEn();
                    productLessonModel.getLessonType();
                    int lessonStatus = productLessonModel.getStatus();
                    // Tap routing uses the same status codes as the styling in getView: 1 does
                    // nothing, 7 and 9 open Result, 8 opens Testing, 2 and 3 open Introduction, 4
                    // and 5 go to the host's chooseLearning, and anything else goes to
                    // chooseTestingLearning.
                    switch (lessonStatus) {
                        case 1:
                            // Lesson lock. Can't click.
                            break;
                        case 7:                     // Finished with remember or miss quantity
                        case 9: {
                            // Navigate to Result screen.
                            Intent intent = new Intent(mActivity, ResultActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("lesson_link", lessonLink);
                            intent.putExtra("lesson_name", lessonName);
                            // The animation bundle slides the new screen in from the right and the
                            // current one out to the left. Calling finish right after the start
                            // closes this list once the new screen has been launched.
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                            mActivity.finish();

                            break;
                        }
                        case 8: {
                            // Navigate to Testing screen.
                            Intent intent = new Intent(mActivity, TestingActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("lesson_link", lessonLink);
                            intent.putExtra("lesson_name", lessonName);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                            mActivity.finish();

                            break;
                        }
                        case 2:
                        case 3: {
                            // Navigate to Introduction screen.
                            Intent intent = new Intent(mActivity, IntroductionActivity.class);
                            intent.putExtra("product_link", productLink);
                            intent.putExtra("lesson_link", lessonLink);
                            intent.putExtra("lesson_name", lessonName);
                            Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                            mActivity.startActivity(intent, bndlAnimation);
                            mActivity.finish();

                            break;
                        }
                        case 4:
                        case 5: {
                            ((ProductLearningActivity) mActivity).chooseLearning(mActivity, productLink, lessonLink, lessonName);
                            break;
                        }
                        default: {
                            ((ProductLearningActivity) mActivity).chooseTestingLearning(mActivity, productLink, lessonLink, lessonName);
                            break;
                        }
                    }
                }

            }
        });

        // Opens Result for this lesson whatever its status and without the expiry check used on
        // the row body. The visibility of rlResult is not set in this class, so the layout alone
        // decides when it can be tapped.
        viewHolder.rlResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get lesson information.
                String lessonLink = productLessonModel.getLessonLink();
                String lessonName = productLessonModel.getNameEn();

                // Navigate to Result screen.
                Intent intent = new Intent(mActivity, ResultActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, bndlAnimation);
                mActivity.finish();
            }
        });

        // This button is visible only for statuses 7 and 9, so it can be tapped only on finished
        // lessons. It opens Testing without the expiry check.
        viewHolder.rlTested.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get lesson information.
                String lessonLink = productLessonModel.getLessonLink();
                String lessonName = productLessonModel.getNameEn();

                // Navigate to Testing screen.
                Intent intent = new Intent(mActivity, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                Bundle bndlAnimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, bndlAnimation);
                mActivity.finish();
            }
        });
    }

    /**
     * Holds the views of one row, looked up once in getView and kept as the row's tag. The image
     * URL stored here is the one most recently bound to the row.
     */
    public static class ViewHolder {
        String imgUrl = "";

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }

        TextView tvName, tvName2, tvFinish;
        RelativeLayout rlTopic, rlProgressBg, rlProgress, rlReview, rlResult, rlTested;
        ImageView imgFeature, imgNarrow;

        public ViewHolder() {

        }
    }
}
