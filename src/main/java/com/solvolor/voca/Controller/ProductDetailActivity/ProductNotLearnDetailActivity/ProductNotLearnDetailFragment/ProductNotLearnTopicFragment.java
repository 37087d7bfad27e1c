/*
 * Lists a product's topics in a ListView, parsed from the "children" array of the JSON passed
 * under "js_info". onCreateView binds the list, attaches the scroll listener and then fills the
 * adapter. The listener keeps the static isScrolling flag current. Once scrolling stops, it loads
 * the feature image of each visible row from the URL held in that row's
 * ProductNotLearnTopicAdapter.ViewHolder tag.
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.ProductNotLearnTopicAdapter;
import com.solvolor.voca.BaseModel.TopicModel;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductNotLearnTopicFragment extends BaseFragment {
    ListView lvTopic;
    /**
     * Static, so every instance of this fragment shares one value, readable as
     * ProductNotLearnTopicFragment.isScrolling; it is true from the first non-idle scroll state
     * until the list is idle again.
     */
    public static boolean isScrolling = false;
    String jsInfo;

    ArrayList<TopicModel> arrayListTopics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.product_not_learn_topic_fragment, container, false);

        jsInfo = getArguments().getString("js_info", "");

        addControls(view);
        addEvents();
        updateContent(jsInfo);

        return view;
    }

    private void addControls(View view) {
        lvTopic = view.findViewById(R.id.lvTopic);
    }

    private void addEvents() {
        lvTopic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops, clear the flag; otherwise set it
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    // Load the images of the visible rows
                    for (int i = 0; i < view.getChildCount(); i++) {
                        // Get the child view
                        View itemView = view.getChildAt(i);
                        // The cast expects rows built by ProductNotLearnTopicAdapter with its
                        // ViewHolder as the tag. getChildCount covers only rows now on screen, so
                        // 6 visible rows out of 40 topics means 6 image loads.
                        ProductNotLearnTopicAdapter.ViewHolder viewHolder = (ProductNotLearnTopicAdapter.ViewHolder) itemView.getTag();

                        ImageView imgFeature = itemView.findViewById(R.id.imgFeature);

                        // Rows with no holder or no URL are skipped and keep whatever their
                        // ImageView shows.
                        if(viewHolder != null && viewHolder.getImgUrl() != null) {
                            displayImage(imgFeature, viewHolder.getImgUrl(), 0, 0, true);
                        }
                    }
                } else
                    isScrolling = true;
            }
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    private void updateContent(String jsInfo) {
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);

            if(jsonObject.has("children")) {
                String children = jsonObject.getString("children");
                updateArrayListTopics(children);

                // An empty or unparsable children array leaves the ListView without an adapter.
                if(arrayListTopics.size() > 0) {
                    ProductNotLearnTopicAdapter topicAdapter = new ProductNotLearnTopicAdapter(mActivity, R.layout.product_not_learn_topic_item, arrayListTopics);
                    lvTopic.setAdapter(topicAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list from the children JSON text in array order, copying each key only when
     * present. A JSONException, such as a non-numeric "count" or "is_final", stops the loop and
     * keeps the entries already added, so the list is never null after this call.
     */
    private void updateArrayListTopics(String children) {
        arrayListTopics = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(children);

            if(jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    TopicModel topicModel = new TopicModel();

                    if(jsonObject.has("topicid")) {
                        topicModel.setTopicId(jsonObject.getString("topicid"));
                    }

                    if(jsonObject.has("name")) {
                        topicModel.setName(jsonObject.getString("name"));
                    }

                    if(jsonObject.has("feature_image")) {
                        topicModel.setImgUrl(jsonObject.getString("feature_image"));
                    }

                    if(jsonObject.has("short_description")) {
                        topicModel.setDescription(jsonObject.getString("short_description"));
                    }

                    if(jsonObject.has("count")) {
                        topicModel.setWordQuantity(jsonObject.getInt("count"));
                    }

                    if(jsonObject.has("is_final")) {
                        topicModel.setIsFinal(jsonObject.getInt("is_final"));
                    }

                    arrayListTopics.add(topicModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
