/*
 * Shows the user's finished community vocabulary topics in a swipeable list and lets each one be
 * deleted on the server. onCreateView reads the "js_info" argument, and getProducts parses it. The
 * top-level values go into public fields, and updateArrayListProducts keeps only the entries whose
 * is_finished is true; the adapter is then created or refreshed. addControls must run before
 * getProducts and addEvents because both use lvProducts. Swiping a row reveals one delete item;
 * confirming in the dialog sends the topic id, and the row leaves arrayListProducts only when the
 * reply carries status_code 1.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryVocabularyCommunityActivity.LibraryVocabularyCommunityFragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.UserProductAdapter;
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

public class LVocabularyUserFinishFragment extends BaseFragment {

    /**
     * Backs the adapter directly, because the adapter is built on this same list, so any change
     * here shows after notifyDataSetChanged.
     */
    public ArrayList<CommunityProductModel> arrayListProducts;
    UserProductAdapter productsAdapter;
    SwipeMenuListView lvProducts;
    HelperFunction helperFunction;

    /**
     * start is the offset of the next page and grows by limit on each end-of-list hit (0, then
     * 20). load gates those hits and is cleared before each load, so repeated onScroll calls start
     * only one.
     */
    int start = 0, limit = 20;
    boolean load = true;

    /**
     * Becomes true on the first finger drag; until then, reaching the end of a short list that
     * fits on screen does not trigger paging.
     */
    public boolean scrollContinue = false;
    public static boolean isScrolling;

    /**
     * Copied from js_info in getProducts only when the matching key exists, so -1, 0 and "" remain
     * when it is absent.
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
        v = inflater.inflate(R.layout.lvocabulary_user_finish_fragment, container, false);
        helperFunction = new HelperFunction();
        // getArguments() must be non-null here. A missing key gives "", and any js_info that does
        // not parse as a JSON object makes getProducts catch a JSONException and leave the list
        // without an adapter.
        jsInfo = getArguments().getString("js_info", "");
        config = new Config();
        arrayListProducts = new ArrayList<>();

        // The order matters: getProducts and addEvents both use lvProducts, which addControls
        // sets.
        addControls(v);
        getProducts();
        addEvents();

        return v;
    }

    private void addControls(View v) {
        lvProducts = v.findViewById(R.id.lvProducts);

        // create "delete" item
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity.getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
                        63, 37)));
                //delete item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        lvProducts.setMenuCreator(creator);
    }

    /**
     * applyDimension returns a float that the cast truncates: 90 dp at density 1.5 gives exactly
     * 135 px, while 45 dp gives 67.5, which becomes 67.
     */
    private int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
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
                // Fires when the last row is visible after the user has dragged. With 25 entries
                // in js_info of which 3 are finished, load stays true. Reaching the end then sets
                // start to 20, clears load and reparses; updateArrayListProducts returns early and
                // the same three rows are refreshed.
                if(firstVisibleItem+visibleItemCount==totalItemCount && load && scrollContinue){
                    start = start + limit;
                    load = false;
                    getProducts();
                }
            }
        });

        lvProducts.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0 :
                        // The id is read when the dialog opens. The row itself is kept so the
                        // row can be removed after the server confirms.
                        final String topicId = arrayListProducts.get(position).getProductId();
                        final CommunityProductModel swipedProduct = arrayListProducts.get(position);
                        final Dialog dialogRemove = new Dialog(mActivity);
                        // requestFeature has to come before setContentView, or Android throws.
                        dialogRemove.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialogRemove.setContentView(R.layout.library_community_remove_word_dialog);
                        dialogRemove.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // The full-screen window with a transparent background makes rlRemove
                        // cover the whole screen as a tap-to-close backdrop around
                        // rlRemoveContent.
                        dialogRemove.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                        RelativeLayout rlRemove = dialogRemove.findViewById(R.id.rlRemove);
                        RelativeLayout rlRemoveContent = dialogRemove.findViewById(R.id.rlRemoveContent);

                        Button btnClose = dialogRemove.findViewById(R.id.btnClose);
                        final Button btnRemove = dialogRemove.findViewById(R.id.btnRemove);

                        TextView tvMsg = dialogRemove.findViewById(R.id.tvMsg);
                        tvMsg.setText(mActivity.getResources().getString(R.string.remove_vocabulary_note));

                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button is disabled before the dialog is dismissed, so a fast
                                // second tap cannot send a second removal request.
                                btnRemove.setEnabled(false);
                                dialogRemove.dismiss();

                                HashMap<String, String> dataToPost = new HashMap<>();

                                HashMap<String, String> dataUserInfo = helperFunction.getDataUserInfo(mActivity);
                                String API_END_POINT_REMOVE_WORD = "https://home.voca.example/api/vocabulary/remove-vocabulary-community";
                                // The endpoint goes into the same map under "url", next to the
                                // user_id, login_token and product_id fields, and BaseAsyncTask
                                // receives the whole map.
                                dataToPost.put("url", API_END_POINT_REMOVE_WORD);
                                dataToPost.put("user_id", dataUserInfo.get("user_id").toString());
                                dataToPost.put("login_token", dataUserInfo.get("login_token").toString());
                                dataToPost.put("product_id", topicId);

                                BaseAsyncTask mAsyncTaskWebServices = new BaseAsyncTask(mActivity, false);
                                mAsyncTaskWebServices.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                                    @Override
                                    public void dataDownloadedSuccessfully(String data) {
                                        try {
                                            JSONObject jsData = new JSONObject(data);
                                            // Only status_code 1 counts as success. Any other
                                            // reply, or a missing code, leaves the row in place
                                            // with no message, and unparsable data is only
                                            // printed.
                                            if(jsData.has("status_code") && jsData.getInt("status_code") == 1) {
                                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                                                // remove(Object) drops the first element equal to
                                                // the swiped model instead of using position, which
                                                // may point at another row by the time the reply
                                                // arrives.
                                                arrayListProducts.remove(swipedProduct);
                                                productsAdapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                mAsyncTaskWebServices.execute(dataToPost);
                            }
                        });

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogRemove.dismiss();
                            }
                        });

                        rlRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogRemove.dismiss();
                            }
                        });

                        // The empty listener makes the content box clickable, so taps inside it
                        // are consumed and never reach rlRemove, which would close the dialog.
                        rlRemoveContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        // Set before show so that the animation applies to the window as it
                        // appears.
                        dialogRemove.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;


                        dialogRemove.show();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Reparses the whole js_info on every call, so the top-level fields are overwritten each time
     * with the same values.
     */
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
            }

            // An empty result hides the list, and a hidden list gets no scroll events, so no
            // further load is triggered.
            if (arrayListProducts.size() > 0) {

                // The adapter is created once; later calls only notify it, because it already
                // holds arrayListProducts.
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
     * Refills arrayListProducts from the text of the "products" JSON array, keeping only the
     * finished entries.
     */
    private void updateArrayListProducts(String sJsonArrayResult) {
        try {
            // js_info holds one page only, so once it is shown there is nothing more to parse.
            if (start > 0) {
                load = false;
                return;
            }
            arrayListProducts.clear();
            JSONArray arrayResult = new JSONArray(sJsonArrayResult);
            // load follows the raw array length, not the count of finished entries, so 20 or more
            // entries keep load true however few are finished.
            if (arrayResult.length() < limit) {
                load = false;
            } else {
                load = true;
            }
            if (arrayResult.length() > 0) {
                for (int i = 0; i < arrayResult.length(); i++) {
                    JSONObject productObject = arrayResult.getJSONObject(i);

                    // Entries without is_finished, or with false, are skipped. A value that cannot
                    // be read as a boolean throws and ends the loop, keeping the rows already
                    // added.
                    if (productObject.has("is_finished") && productObject.getBoolean("is_finished")){
                        CommunityProductModel product = new CommunityProductModel();
                        product.setFinished(productObject.getBoolean("is_finished"));

                        // Each field is set only when its key exists, so an absent key keeps the
                        // model's default for that field.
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
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
