/*
 * Adapts a list of TopicModel items to list rows showing each topic's name, word count and image.
 * getView inflates the given layout only when no recycled view is passed in. It caches the
 * looked-up views in a ViewHolder stored as the view's tag and then fills them from the model at
 * that position. Unlike ProductLessonRecycleAdapter, it loads the image on every call with no
 * scrolling check.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.TopicModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ProductNotLearnTopicAdapter extends ArrayAdapter<TopicModel> {
    int resource;
    ArrayList<TopicModel> arrayListTopicModel;
    Activity mActivity;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;

    public ProductNotLearnTopicAdapter(Activity activity, int resource, ArrayList<TopicModel> arrayList) {
        super(activity, resource, arrayList);
        mActivity = activity;
        this.resource = resource;
        arrayListTopicModel = arrayList;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TopicModel topicModel;
        // A recycled convertView already carries its holder in the tag, so only newly inflated
        // rows pay for findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tvName);
            holder.tvDescription = convertView.findViewById(R.id.tvDescription);
            holder.imgFeature = convertView.findViewById(R.id.imgFeature);
            holder.rlTopic = convertView.findViewById(R.id.rlTopic);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        topicModel = arrayListTopicModel.get(position);
        holder.tvName.setText(topicModel.getName());
        // The count is turned into text before formatting: a word quantity of 12 puts "12" into
        // the word_quantity string.
        holder.tvDescription.setText(String.format(mActivity.getResources().getString(R.string.word_quantity), String.valueOf(topicModel.getWordQuantity())));
        // The image is requested on every getView, because a recycled row may still show the
        // previous topic's picture.
        helperFunction.loadImage(mActivity, holder.imgFeature, topicModel.getImgUrl(), 0, 0, false, 10);

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName, tvDescription;
        ImageView imgFeature;
        RelativeLayout rlTopic;
        String imgUrl = "";

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
