/*
 * Shows a paged list of community vocabulary topics fetched from a remote endpoint. onCreateView
 * resets the paging state, binds the list, requests the first page and then attaches the scroll
 * listener. Each response is parsed by updateArrayListProducts into CommunityProductModel objects
 * appended to arrayListProducts; the adapter is created on the first non-empty result and only
 * notified after that. The fields start, limit, load and scrollContinue are shared by the scroll
 * listener, getProducts and updateArrayListProducts, and together they decide when the next page
 * may be requested.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.CommunityProductAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CommunityProductModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LVocabularyCommunityFragment extends BaseFragment {
    ListView lvProducts;

    ArrayList<CommunityProductModel> arrayListProducts;
    CommunityProductAdapter productsAdapter;
    HelperFunction helperFunction;
    Config config;

    public static boolean isScrolling = false;
    /**
     * Offset of the page being requested; each scroll-triggered load advances it by limit, giving
     * 0, 20, 40 and so on.
     */
    int start = 0;
    int limit = 20;
    /**
     * Gate for the next page: cleared while a request is pending or after a short page, and set
     * again by updateArrayListProducts when a full page arrives.
     */
    boolean load = true;

    /**
     * Becomes true only once the user starts a touch scroll, so the onScroll call made when the
     * list first lays out, with every row visible, does not request a page.
     */
    public boolean scrollContinue = false;

    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.lvocabulary_community_fragment, paramViewGroup, false);
        this.helperFunction = new HelperFunction();
        this.config = new Config();
        // Paging state is reset here because onCreateView can run again on the same fragment
        // instance; without the reset, start would continue from the old offset.
        this.arrayListProducts = new ArrayList();
        this.productsAdapter = null;
        this.start = 0;
        this.load = true;
        this.scrollContinue = false;
        addControls(view);
        // Requests the first page at start 0; the rows arrive later through the download listener.
        getProducts();
        addEvents();
        return view;
    }


    private void addControls(View paramView) {
        this.lvProducts = ((ListView) paramView.findViewById(R.id.lvProducts));
    }

    private void addEvents() {
        this.lvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible, e.g. first 15 + visible 5 == total 20; load
                // is cleared before the request so the repeated onScroll calls of the same gesture
                // do not send that page twice.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && load && scrollContinue) {
                    start += limit;
                    load = false;
                    getProducts();
                }
            }
        });
    }

    private void getProducts() {

        if (checkInternetConnection(mActivity) == false) {
            // With no connection nothing is sent; a scroll-triggered call rolls start back by
            // limit and reopens load so the same page is tried on the next scroll, e.g. start 20
            // returns to 0.
            if (start > 0) {
                start -= limit;
                load = true;
            }
            return;
        }

        HashMap<String,String> hmParams = new HashMap<>();
        HashMap<String,String> userInfo = helperFunction.getDataUserInfo(mActivity);
        hmParams.put("url", "https://api.service.example/api/vocabulary/community-vocabulary");
        hmParams.put("user_id",userInfo.get("user_id").toString());
        hmParams.put("login_token",userInfo.get("login_token").toString());
        // The page window goes to the server as start and limit in decimal strings.
        hmParams.put("start",String.valueOf(start));
        hmParams.put("limit",String.valueOf(limit));

        BaseAsyncTask task = new BaseAsyncTask(mActivity,false);

        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void
            dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // A response without a products key adds no rows and leaves load as it was.
                    if (jsonObject.has("products")) {
                        updateArrayListProducts(jsonObject.getString("products"));
                    }

                    // The adapter wraps arrayListProducts itself, so later pages only need
                    // notifyDataSetChanged; while no rows exist the list has no adapter.
                    if (arrayListProducts.size() > 0) {
                        if (productsAdapter == null) {
                            productsAdapter = new CommunityProductAdapter(mActivity, R.layout.library_community_product_item, arrayListProducts);
                            lvProducts.setAdapter(productsAdapter);
                        } else {
                            productsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(hmParams);
    }

    /**
     * Parses one page array, appends one model per element to arrayListProducts and sets load for
     * the scroll listener.
     */
    private void updateArrayListProducts(String data) {
        try {
            JSONArray array = new JSONArray(data);

            // A page shorter than the limit means there is nothing more to load
            if (array.length() < limit) {
                // With limit 20, a page of 7 rows clears load and a page of 20 keeps it set, so a
                // last page of exactly 20 still allows one more request, which returns an empty
                // array.
                load = false;
            } else {
                load = true;
            }

            if (array.length() > 0) {
                // Each key is copied only when present, so absent fields keep the model's
                // defaults.
                for (int i = 0; i < array.length(); i ++) {
                    JSONObject jsonProduct = array.getJSONObject(i);
                    CommunityProductModel product = new CommunityProductModel();

                    if (jsonProduct.has("m_topic_id")) {
                        product.setProductId(jsonProduct.getString("m_topic_id"));
                    }

                    if (jsonProduct.has("m_topic_name")) {
                        product.setName(jsonProduct.getString("m_topic_name"));
                    }

                    if (jsonProduct.has("m_quantity")) {
                        product.setQuantity(jsonProduct.getInt("m_quantity"));
                    }

                    if (jsonProduct.has("image_url")) {
                        product.setImgUrl(jsonProduct.getString("image_url"));
                    }

                    if (jsonProduct.has("m_limit_quantity")) {
                        product.setLimitQuantity(jsonProduct.getInt("m_limit_quantity"));
                    }

                    if (jsonProduct.has("m_is_filter")) {
                        product.setIsFilter(jsonProduct.getInt("m_is_filter"));
                    }

                    if (jsonProduct.has("m_test_history_id")) {
                        product.setTestId(jsonProduct.getInt("m_test_history_id"));
                    }

                    if (jsonProduct.has("m_topic_status")) {
                        product.setStatus(jsonProduct.getInt("m_topic_status"));
                    }

                    if (jsonProduct.has("m_topic_cate_name")) {
                        product.setCateName(jsonProduct.getString("m_topic_cate_name"));
                    }

                    if (jsonProduct.has("avatar")) {
                        product.setAvatar(jsonProduct.getString("avatar"));
                    }

                    if (jsonProduct.has("m_user_learn")) {
                        product.setUserQuantity(jsonProduct.getInt("m_user_learn"));
                    }

                    // The display name is set only when both parts exist, joined by one space.
                    if (jsonProduct.has("first_name") && jsonProduct.has("last_name")) {
                        product.setUserName(jsonProduct.getString("first_name") + " " + jsonProduct.getString("last_name"));
                    }

                    arrayListProducts.add(product);
                }
            }
        } catch (JSONException e) {
            // A malformed element ends parsing; models added before it stay in the list and load
            // keeps the value set above.
            e.printStackTrace();
        }
    }

}
