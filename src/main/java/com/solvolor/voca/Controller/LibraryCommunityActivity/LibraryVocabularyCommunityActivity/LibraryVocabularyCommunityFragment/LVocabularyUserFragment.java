/*
 * Builds the list of community topics from the "js_info" argument. onCreateView finds the list,
 * getProducts parses the argument, and updateArrayListProducts turns each entry of its "products"
 * array into a CommunityProductModel. The adapter is made once over arrayListProducts and
 * afterwards only notified, while an empty result hides the list. A scroll listener asks for the
 * next page, but getProducts clears load whenever it reaches a "products" key, so paging can fire
 * only when that step was not reached.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.UserProductAdapter;
import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every community topic from the "js_info" argument without filtering. The argument holds
 * every product, so scrolling to the end parses nothing more.
 */
public class LVocabularyUserFragment extends BaseFragment {

    /**
     * Shared with the adapter, which is built on this same list.
     */
    public ArrayList<CommunityProductModel> arrayListProducts;
    UserProductAdapter productsAdapter;
    ListView lvProducts;
    HelperFunction helperFunction;

    /**
     * start grows by limit on each end-of-list hit, so it goes from 0 to 20 and then to 40.
     */
    int start = 0, limit = 20;
    boolean load = true;

    /**
     * Becomes true on the first finger drag, so onScroll calls made while a list that fits the
     * screen is laid out do not count as reaching the end.
     */
    public boolean scrollContinue = false;
    public static boolean isScrolling;

    /**
     * Copied from js_info when the key is present; otherwise these defaults remain.
     */
    public int isTrial = -1;
    public int limitProduct = 0;
    public String productId = "";
    public String sProduct = "";

    String jsInfo = "", cateId = "0";

    Config config;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.lvocabulary_user_fragment, container, false);
        helperFunction = new HelperFunction();
        // getArguments() must be non-null. A missing "js_info" gives "", and any value that does
        // not parse as a JSON object ends getProducts in its catch block with no adapter set.
        jsInfo = getArguments().getString("js_info", "");
        config = new Config();
        arrayListProducts = new ArrayList<>();

        // addControls must run first because getProducts and addEvents both use lvProducts.
        addControls(v);
        getProducts();
        addEvents();

        return v;
    }

    private void addControls(View v) {
        lvProducts = v.findViewById(R.id.lvProducts);
    }

    private void addEvents() {

        lvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Triggers when the last row is visible. Clearing load first stops the repeated
                // onScroll calls from starting more loads.
                if(firstVisibleItem+visibleItemCount==totalItemCount && load && scrollContinue){
                    start = start + limit;
                    load = false;
                    getProducts();
                }
            }
        });
    }

    private void getProducts() {
        try {
            JSONObject jsonObject = new JSONObject(jsInfo);

            if (jsonObject.has("is_trial")) {
                isTrial = jsonObject.getInt("is_trial");
            }
            if (jsonObject.has("limit_product")) {
                limitProduct = jsonObject.getInt("limit_product");
            }
            if (jsonObject.has("product_id")) {
                productId = jsonObject.getString("product_id");
            }
            if (jsonObject.has("list_community_products")) {
                sProduct = jsonObject.getString("list_community_products");
            }
            if (jsonObject.has("products")) {
                updateArrayListProducts(jsonObject.getString("products"));
                // The argument holds every product, so there is no further page to parse.
                load = false;
            }

            // An empty list hides the ListView instead of showing no rows.
            if (arrayListProducts.size() > 0) {

                // The adapter is created once; later calls only notify it, since it already holds
                // arrayListProducts.
                if (productsAdapter == null) {
                    productsAdapter = new UserProductAdapter(mActivity, R.layout.library_community_user_product_item, arrayListProducts);
                    lvProducts.setAdapter(productsAdapter);
                } else {
                    productsAdapter.notifyDataSetChanged();
                }
            }else{
                lvProducts.setVisibility(View.GONE);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one model per array entry without clearing the list first, so each call adds to
     * whatever earlier calls left.
     */
    private void updateArrayListProducts(String sJsonArrayResult) {
        try {
            JSONArray arrayResult = new JSONArray(sJsonArrayResult);
            // A batch of 19 or fewer ends paging. getProducts then clears load in any case.
            if (arrayResult.length() < limit) {
                load = false;
            } else {
                load = true;
            }
            if (arrayResult.length() > 0) {
                for (int i = 0; i < arrayResult.length(); i++) {
                    // getJSONObject throws when an entry is not an object, which stops the loop
                    // and keeps the models already added.
                    JSONObject productObject = arrayResult.getJSONObject(i);

                    // There is no filter here, so finished and unfinished topics are both added.
                    CommunityProductModel product = new CommunityProductModel();

                    // Each key is optional on its own, and an absent key leaves the model's
                    // default for that field.
                    if (productObject.has("m_topic_id")) {
                        product.setProductId(productObject.getString("m_topic_id"));
                    }

                    if (productObject.has("m_topic_name")) {
                        product.setName(productObject.getString("m_topic_name"));
                    }

                    if (productObject.has("m_quantity")) {
                        product.setQuantity(productObject.getInt("m_quantity"));
                    }

                    if (productObject.has("image_url")) {
                        product.setImgUrl(productObject.getString("image_url"));
                    }

                    if (productObject.has("m_limit_quantity")) {
                        product.setLimitQuantity(productObject.getInt("m_limit_quantity"));
                    }

                    if (productObject.has("m_is_filter")) {
                        product.setIsFilter(productObject.getInt("m_is_filter"));
                    }

                    if (productObject.has("m_test_history_id")) {
                        product.setTestId(productObject.getInt("m_test_history_id"));
                    }

                    if (productObject.has("m_topic_status")) {
                        product.setStatus(productObject.getInt("m_topic_status"));
                    }

                    if (productObject.has("m_user_learn")) {
                        product.setUserQuantity(productObject.getInt("m_user_learn"));
                    }

                    if (productObject.has("m_topic_cate_name")) {
                        product.setCateName(productObject.getString("m_topic_cate_name"));
                    }

                    if (productObject.has("is_finished")){
                        product.setFinished(productObject.getBoolean("is_finished"));
                    }

                    if(productObject.has("is_tested")){
                        product.setTested(productObject.getBoolean("is_tested"));
                    }

                    if (productObject.has("m_remember_ratio")){
                        product.setRemember(productObject.getInt("m_remember_ratio"));
                    }

                    if (productObject.has("m_miss_ratio")){
                        product.setMiss(productObject.getInt("m_miss_ratio"));
                    }

                    arrayListProducts.add(product);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
