/*
 * Lists the child topics of a VIP item, read from the children array in the js_info argument,
 * through a ProductNotLearnTopicAdapter. onCreateView finds the list, attaches the scroll listener
 * and then builds the topic list and adapter, in that order, since addEvents needs lvTopic already
 * found. While the list moves, the static isScrolling flag is true. When it comes to rest, the
 * listener reloads the feature image of every row on screen from the URL held in that row's
 * ViewHolder tag.
 */
package com.solvolor.voca.Controller.PremiumActivity.VIPDetailFragment;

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

public class VIPProductsFragment extends BaseFragment {

    // Controls
    ListView lvTopic;
    /**
     * Static and public, so it is one flag shared by every instance and readable from other
     * classes; it holds the last scroll state reported by lvTopic.
     */
    public static boolean isScrolling;

    //Data
    ArrayList<TopicModel> arrayListTopics;
    String jsInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_products_fragment, container, false);
        jsInfo = getArguments().getString("js_info", "");

        addControls(view);
        addEvents();
        updateContent(jsInfo);
        return view;
    }

    private void addControls(View view){
        lvTopic = (ListView) view.findViewById(R.id.lvTopic);
    }

    private void addEvents(){
        lvTopic.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    isScrolling = false;
                    int visibleChildCount = view.getChildCount();
                    // Only the children currently on screen are visited; rows whose tag is missing
                    // or holds no image URL are skipped.
                    for(int i = 0; i < visibleChildCount; i++) {
                        View listItem = view.getChildAt(i);
                        ProductNotLearnTopicAdapter.ViewHolder mHolder = (ProductNotLearnTopicAdapter.ViewHolder) listItem.getTag();
                        ImageView imgFeature = (ImageView) listItem.findViewById(R.id.imgFeature);
                        if(mHolder != null && mHolder.getImgUrl() != null)
                            displayImage(imgFeature, mHolder.getImgUrl(), 0, 0, true);
                    }
                } else {
                    isScrolling = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void updateContent(String jsInfo){
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);

            if( jsonObject.has("children")){

                updateArrayListTopics(jsonObject.getString("children"));
                // The adapter is set only for a non-empty list; with an empty children array,
                // lvTopic keeps whatever adapter it had, or none.
                if( arrayListTopics.size() > 0){
                    ProductNotLearnTopicAdapter adapter = new ProductNotLearnTopicAdapter(mActivity, R.layout.product_not_learn_topic_item, arrayListTopics);
                    lvTopic.setAdapter(adapter);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each array element becomes one TopicModel with only the keys it contains copied in, e.g.
     * {"topicid":"7","count":12} gives id "7", word quantity 12 and no name, image or description.
     * A fresh list is made on every call. A JSONException part-way, such as an element that is not
     * an object or a count that is not a number, ends the loop and keeps the topics added before
     * it.
     */
    private void updateArrayListTopics(String strJSArray){
        arrayListTopics = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(strJSArray);
            if( jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TopicModel mTopic = new TopicModel();
                    if( jsonObject.has("topicid"))
                        mTopic.setTopicId(jsonObject.getString("topicid"));
                    if( jsonObject.has("name"))
                        mTopic.setName(jsonObject.getString("name"));
                    if( jsonObject.has("feature_image"))
                        mTopic.setImgUrl(jsonObject.getString("feature_image"));
                    if( jsonObject.has("short_description"))
                        mTopic.setDescription(jsonObject.getString("short_description"));
                    if( jsonObject.has("count"))
                        mTopic.setWordQuantity(jsonObject.getInt("count"));
                    if( jsonObject.has("is_final"))
                        mTopic.setIsFinal(jsonObject.getInt("is_final"));

                    arrayListTopics.add(mTopic);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
