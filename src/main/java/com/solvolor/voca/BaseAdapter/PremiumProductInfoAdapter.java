/*
 * Builds list rows from three parallel string arrays, one row per entry in the image array, each
 * row showing an image, a title and a content text. A promotion flag moves the pink title from row
 * 0 to row 1 and restyles row 0 with three color strings given at construction: background, title
 * and content. Images are loaded through HelperFunction.displayImage.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

public class PremiumProductInfoAdapter extends BaseAdapter {
    Activity mActivity;
    String[] introImg, introTitle, introContent;
    LayoutInflater layoutInflater;

    /**
     * Promotion mode is on only when this equals 1; any other value gives the normal layout.
     */
    int isPromotion;
    String promotionColor, promotionTitleColor, promotionContentColor;

    HelperFunction helperFunction;

    static class ViewHolder {
        public ImageView imgIntro;
        public RelativeLayout rlBoxItem;
        public TextView tvTitle;
        public TextView tvContent;
    }

    public PremiumProductInfoAdapter(Activity mActivity, String[] introImg, String[] introTitle, String[] introContent, int isPromotion, String promotionColor, String promotionTitleColor, String promotionContentColor) {
        this.mActivity = mActivity;
        this.introImg = introImg;
        this.introTitle = introTitle;
        this.introContent = introContent;

        this.isPromotion = isPromotion;
        this.promotionColor = promotionColor;
        this.promotionTitleColor = promotionTitleColor;
        this.promotionContentColor = promotionContentColor;

        this.layoutInflater = LayoutInflater.from(this.mActivity);

        helperFunction = new HelperFunction();
    }

    @Override
    public int getCount() {
        // The row count comes from introImg alone, while getView also reads introTitle[i] and
        // introContent[i], so those arrays need at least as many entries or binding throws
        // ArrayIndexOutOfBoundsException.
        return introImg.length;
    }

    @Override
    public Object getItem(int i) {
        // No item objects exist; getView reads the arrays by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder;
        // In promotion mode a fresh row is inflated on every call rather than reusing convertView.
        // Row 0's custom background is never reset in any other branch, so reusing its view could
        // carry that background into another row.
        if (convertView == null || isPromotion == 1) {
            convertView = layoutInflater.inflate(R.layout.premium_product_info_item, null);

            mViewHolder = new ViewHolder();
            mViewHolder.imgIntro = (ImageView) convertView.findViewById(R.id.imgIntro);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            mViewHolder.rlBoxItem = (RelativeLayout) convertView.findViewById(R.id.rlBoxItem);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.tvTitle.setText(introTitle[i]);
        mViewHolder.tvContent.setText(introContent[i]);

        // Example: with isPromotion 1, row 1 is pink and rows 0, 2, 3… are blue. Otherwise row 0
        // is pink and the rest are blue. In promotion mode row 0's blue is overwritten just below.
        if (isPromotion == 1) {
            if (i == 1) {
                mViewHolder.tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppPink));
            } else {
                mViewHolder.tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
            }
        } else {
            if (i == 0) {
                mViewHolder.tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppPink));
            } else {
                mViewHolder.tvTitle.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppBlue));
            }
        }

        // Each of the three color strings must be parseable by Color.parseColor, or this row
        // throws when it is bound.
        if (isPromotion == 1 && i == 0) {
            mViewHolder.rlBoxItem.setBackgroundColor(Color.parseColor(promotionColor));
            mViewHolder.tvTitle.setTextColor(Color.parseColor(promotionTitleColor));
            mViewHolder.tvContent.setTextColor(Color.parseColor(promotionContentColor));
        }

        // Loads the image named by introImg[i] into the row's ImageView through the shared helper;
        // it runs for every row.
        helperFunction.displayImage(mActivity, mViewHolder.imgIntro, introImg[i], 0, 0, true);

        return convertView;
    }
}
