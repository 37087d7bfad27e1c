/*
 * Shows a product's overview from the JSON text passed in the fragment arguments under "js_info".
 * onCreateView binds the views in addControls before calling updateContent, because updateContent
 * writes into those views. updateContent reads the "parent" object for the HTML description, name,
 * short description and image, and passes the "children" array to updateArrayListTopics, which
 * turns it into TopicModel entries for a horizontal lesson list and a lesson count. A JSON error
 * is printed, and any views filled before it stay filled.
 */
package com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.ProductLessonRecycleAdapter;
import com.solvolor.voca.BaseModel.TopicModel;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductNotLearnOverviewFragment extends BaseFragment {
    WebView wvContent;
    RecyclerView rcLesson;
    String jsInfo;

    TextView tvProductName, tvLessonQuantity, tvDescription;
    ImageView imgProduct;

    /**
     * Replaced on each updateArrayListTopics call; its size sets both the lesson count text and
     * whether the RecyclerView gets an adapter.
     */
    ArrayList<TopicModel> arrayListTopics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.product_not_learn_overview_fragment, container, false);

        // A missing key gives "", which makes the JSONObject constructor in updateContent throw;
        // that exception is caught there, so the views keep their layout defaults.
        jsInfo = getArguments().getString("js_info", "");

        addControls(view);
        updateContent(jsInfo);

        return view;
    }

    private void addControls(View view) {
        wvContent = view.findViewById(R.id.wvContent);
        rcLesson = view.findViewById(R.id.rcLesson);
        tvProductName = view.findViewById(R.id.tvProductName);
        tvLessonQuantity = view.findViewById(R.id.tvLessonQuantity);
        tvDescription = view.findViewById(R.id.tvDescription);
        imgProduct = view.findViewById(R.id.imgProduct);
    }

    private void addEvents() {

    }

    private void updateContent(String jsInfo) {
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);

            if(jsonObject.has("parent")) {
                // getString returns the JSON text of the value, so "parent" parses here whether it
                // arrives as a nested object or as a JSON-encoded string.
                JSONObject parentObject = new JSONObject(jsonObject.getString("parent"));

                if(parentObject.has("product_description")) {
                    // Wraps the server HTML in a page whose style forces images to full width with
                    // proportional height, fixes iframes at 250px high and puts the prompt font on
                    // body, p and span; the font url is relative and resolves against the base URL
                    // given to loadDataWithBaseURL below.
                    String description = "<!DOCTYPE html><head><style>" +
                            "@font-face {font-family: 'prompt';src: url('fonts/prompt_regular.ttf');}" +
                            " img{width: 100%!important; height: auto!important;} " +
                            "iframe{width: 100%!important; height: 250px!important;} p{ font-family: prompt!important;} span{ font-family: prompt!important;} </style></head>" +
                            "<html><body style='padding-left: 0px; padding-right: 0px; font-family: prompt!important; text-align: justify; '>" +
                            parentObject.getString("product_description") +
                            "</body></html>";
                    wvContent.getSettings().setJavaScriptEnabled(true);
                    wvContent.getSettings().setAllowFileAccess(false);
                    wvContent.getSettings().setAllowFileAccessFromFileURLs(false);
                    wvContent.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    // Fixes text scaling at 100 percent, so the system font size setting does not
                    // enlarge the page text.
                    wvContent.getSettings().setTextZoom(100);
                    wvContent.setHorizontalScrollBarEnabled(false);
                    wvContent.setVerticalScrollBarEnabled(false);
                    wvContent.loadDataWithBaseURL("file:///android_asset/", description, "text/html", "utf-8", null);
                }

                if(parentObject.has("name")) {
                    tvProductName.setText(parentObject.getString("name"));
                }

                if(parentObject.has("short_description")) {
                    tvDescription.setText(parentObject.getString("short_description"));
                }

                if(parentObject.has("feature_image")) {
                    loadImage(mActivity, imgProduct, parentObject.getString("feature_image"), 0, 0, false, 0);
                }
            }

            if(jsonObject.has("children")) {
                // Read as text and parsed again in updateArrayListTopics, the same way as "parent"
                // above.
                String children = jsonObject.getString("children");
                updateArrayListTopics(children);

                // Set even when the list is empty, so a product with no children shows "0". The
                // value is the number of entries parsed, which is lower than the array length if
                // parsing stopped early.
                tvLessonQuantity.setText(String.valueOf(arrayListTopics.size()));

                // With zero topics no adapter is attached and the RecyclerView stays empty.
                if(arrayListTopics.size() > 0) {
                    ProductLessonRecycleAdapter productLessonRecycleAdapter = new ProductLessonRecycleAdapter(mActivity, arrayListTopics);
                    // Horizontal and not reversed, so lessons scroll sideways in array order.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false);
                    rcLesson.setLayoutManager(linearLayoutManager);
                    rcLesson.setAdapter(productLessonRecycleAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the children JSON text into TopicModel entries in array order. The list is replaced
     * first, so an unparsable string still leaves an empty, non-null list for the caller's size()
     * check. Each key is copied only if present, and a missing key leaves the model default. A
     * JSONException stops the loop and keeps the topics added before it. For example, a "count" of
     * "abc" that getInt cannot convert ends parsing at that entry.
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
