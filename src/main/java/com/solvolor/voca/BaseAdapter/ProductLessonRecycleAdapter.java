/*
 * Binds TopicModel items to RecyclerView rows that show each topic's name, word count and image.
 * onCreateViewHolder inflates lesson_item, and the ViewHolder finds its views once.
 * onBindViewHolder then fills them from the list given to the constructor, which is read directly,
 * so callers that change it must notify the adapter. Image loading is skipped while
 * ProductNotLearnTopicFragment.isScrolling is set.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseModel.TopicModel;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailFragment.ProductNotLearnTopicFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ProductLessonRecycleAdapter extends RecyclerView.Adapter<ProductLessonRecycleAdapter.ViewHolder> {
    private ArrayList<TopicModel> listTopics;
    Activity mActivity;
    HelperFunction helperFunction;

    public ProductLessonRecycleAdapter(Activity context, ArrayList<TopicModel> listTopics) {
        this.listTopics = listTopics;
        this.mActivity = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDescription;
        ImageView imgFeature;
        RelativeLayout rlTopic;
        String imgUrl = "";

        /**
         * Views are found once when the holder is created, so each bind only sets their content.
         */
        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvDescription = view.findViewById(R.id.tvDescription);
            imgFeature = view.findViewById(R.id.imgFeature);
            rlTopic = view.findViewById(R.id.rlTopic);
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lesson_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopicModel topic = listTopics.get(position);
        // A new HelperFunction is created on every bind and stored in the field, which is used
        // only for loadImage.
        helperFunction = new HelperFunction();
        holder.tvName.setText(topic.getName());
        // The count is turned into text before formatting: a word quantity of 25 puts "25" into
        // the word_quantity string.
        holder.tvDescription.setText(String.format(mActivity.getResources().getString(R.string.word_quantity), String.valueOf(topic.getWordQuantity())));
        String imgUrl = topic.getImgUrl();
        // The URL is stored on the holder even when loading is skipped, so it stays reachable from
        // the holder.
        holder.setImgUrl(imgUrl);
        if (!ProductNotLearnTopicFragment.isScrolling)
            helperFunction.loadImage(mActivity, holder.imgFeature, imgUrl, 0, 0, false, 10);
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, so the row count follows the same list object that
        // onBindViewHolder indexes.
        return listTopics.size();
    }
}
