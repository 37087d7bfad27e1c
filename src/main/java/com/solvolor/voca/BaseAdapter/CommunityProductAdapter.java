/*
 * Lists community vocabulary products. Each row shows the name, word count, learner count, author
 * and a feature image, plus a button whose label and color reflect the product's progress. getView
 * binds this data, then addEvents attaches click handlers to both the row and the button. Both
 * handlers pick the next screen by the product's test id, pass the status, id and name, and finish
 * this activity. Image loading is skipped while the static
 * LVocabularyCommunityFragment.isScrolling is set, so that flag decides when real images are
 * requested.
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

import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityDetailActivity.LibraryCommunityDetailActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingResultActivity.LibraryCommunityTestingResultActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment.LVocabularyCommunityFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class CommunityProductAdapter extends ArrayAdapter<CommunityProductModel> {
    Activity mActivity;
    int resource;
    LayoutInflater layoutInflater;
    ArrayList<CommunityProductModel> arrListProducts;

    HelperFunction helperFunction;

    /**
     * The list also goes to ArrayAdapter, so the base class's getCount uses the same object that
     * getView indexes.
     */
    public CommunityProductAdapter(Activity mActivity, int resource, ArrayList<CommunityProductModel> arrListProductsModel) {
        super(mActivity, resource, arrListProductsModel);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrListProducts = arrListProductsModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with the parent but attachToRoot false, so the item's layout
            // params apply and the ListView adds the view itself.
            convertView = LayoutInflater.from(mActivity).inflate(resource, viewGroup, false);

            holder = new ViewHolder();
            holder.imgFeature = convertView.findViewById(R.id.imgFeature);
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvUserName = convertView.findViewById(R.id.tvUserName);
            holder.tvQuantity = convertView.findViewById(R.id.tvQuantity);
            holder.tvUserLearn = convertView.findViewById(R.id.tvUserLearn);
            holder.rlProduct = convertView.findViewById(R.id.rlProduct);
            holder.btnLearn = convertView.findViewById(R.id.btnLearn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommunityProductModel communityProductsModel = arrListProducts.get(position);

        // Set data
        holder.tvName.setText(communityProductsModel.getName());
        // The counts are wrapped in String.valueOf because passing an int straight to setText
        // would treat it as a string resource id.
        holder.tvQuantity.setText(String.valueOf(communityProductsModel.getQuantity()));
        holder.tvUserLearn.setText(String.valueOf(communityProductsModel.getUserQuantity()));
        // The label is styled gray through inline HTML. The user name is appended as is, so any
        // markup in it is rendered too.
        holder.tvUserName.setText(HelperFunction.fromHtml("<span style='color: #898989;'>Author: </span> " + communityProductsModel.getUserName()));

        int testId = communityProductsModel.getTestId();
        int isFilter = communityProductsModel.getIsFilter();
        // The test id takes priority over the filter value. A test id above -1 gives the green
        // improve button. Otherwise a filter value above -1 gives the yellow continue button, and
        // anything else the blue view-now button. For example, testId -1 with isFilter 0 gives
        // yellow, and testId 0 gives green whatever isFilter is.
        if (testId > -1) {
            holder.btnLearn.setText(mActivity.getResources().getString(R.string.learn_improve));
            holder.btnLearn.setBackgroundResource(R.drawable.btn_green);
        } else if (isFilter > -1) {
            holder.btnLearn.setText(mActivity.getResources().getString(R.string.learn_continue));
            holder.btnLearn.setBackgroundResource(R.drawable.btn_yellow);
        } else {
            holder.btnLearn.setText(mActivity.getResources().getString(R.string.view_now));
            holder.btnLearn.setBackgroundResource(R.drawable.btn_blue);
        }

        String imgUrl = communityProductsModel.getImgUrl();
        // The URL is stored on the holder even when loading is skipped, so it stays readable
        // through getImgUrl.
        holder.setImgUrl(imgUrl);
        // While the list is scrolling, only the bundled default image is set, which avoids a
        // displayImage call for every row that scrolls past. Every bind sets an image either way,
        // so a recycled row never shows the previous product's picture.
        if (!LVocabularyCommunityFragment.isScrolling) {
            helperFunction.displayImage(mActivity, holder.imgFeature, imgUrl, 0, 0, false);
        } else {
            holder.imgFeature.setImageResource(R.drawable.default_vocabulary);
        }

        // Add events
        addEvents(holder, communityProductsModel);

        return convertView;
    }

    /**
     * The listeners are set again on every bind, so a recycled row captures the model it currently
     * shows.
     */
    private void addEvents(final ViewHolder holder, final CommunityProductModel productsModel) {
        holder.rlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = productsModel.getStatus();
                String productId = productsModel.getProductId();
                String productName = productsModel.getName();

                int testId = productsModel.getTestId();

                // Only a test id above 0 opens the testing result screen; 0 or below opens the
                // detail screen. For example, testId 5 opens the result screen, while testId 0
                // opens the detail screen even though getView gave that row the green improve
                // button.
                if (testId <= 0) {
                    Intent intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("product_name", productName);

                    // The options bundle applies the anim_in_right and anim_static animations to
                    // the transition.
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    // Finishing right after startActivity removes this list screen from the back
                    // stack, so Back from the opened screen does not return here.
                    mActivity.finish();

                } else {
                    Intent intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("product_name", productName);

                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);

                    mActivity.finish();

                }

            }
        });

        // The button repeats the row's navigation exactly, so tapping the button or the rest of
        // the row behaves the same. Any change to one handler has to be copied to the other.
        holder.btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int status = productsModel.getStatus();
                String productId = productsModel.getProductId();
                String productName = productsModel.getName();
                int testId = productsModel.getTestId();

                if (testId <= 0) {
                    Intent intent = new Intent(mActivity, LibraryCommunityDetailActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("product_name", productName);
                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);
                    mActivity.finish();

                } else {
                    Intent intent = new Intent(mActivity, LibraryCommunityTestingResultActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("product_id", productId);
                    intent.putExtra("product_name", productName);

                    Bundle bndlanimation =
                            ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bndlanimation);

                    mActivity.finish();

                }
            }
        });


    }

    public static class ViewHolder {
        ImageView imgFeature;
        TextView tvName;
        TextView tvUserName;
        TextView tvQuantity;
        TextView tvUserLearn;
        Button btnLearn;

        /**
         * The empty default means getImgUrl returns a non-null value until the first bind sets the
         * URL.
         */
        String imgUrl = "";
        RelativeLayout rlProduct;

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

}
