/*
 * Lists the user's own community vocabulary topics, read from the js_info argument rather than
 * fetched, with a swipe-to-delete menu on every row. onCreateView reads js_info, builds the swipe
 * menu, parses the rows through getProducts and updateArrayListProducts, and then attaches the
 * scroll and menu listeners. getProducts also stores is_trial, limit_product, product_id and the
 * raw community list string in public fields. Deleting opens a confirmation dialog, sends a
 * removal request, and on status_code 1 removes the row from arrayListProducts and refreshes the
 * adapter.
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

public class LVocabularyUserAllFragment extends BaseFragment {
    SwipeMenuListView lvProducts;

    /**
     * Raw JSON argument; when it is empty, getProducts fails to parse it and the list gets no
     * adapter.
     */
    String jsInfo = "";
    /**
     * Shared by the adapter, the parser and the delete handler, so any change to it must be
     * followed by notifyDataSetChanged.
     */
    public ArrayList<CommunityProductModel> arrayListProducts;
    UserProductAdapter productsAdapter;
    HelperFunction helperFunction;
    Config config;

    /**
     * Paging state as in a fetched list; a scroll past the end calls getProducts again, which
     * re-reads jsInfo.
     */
    int start = 0;
    int limit = 20;
    boolean load = true;

    public boolean scrollContinue = false;

    /**
     * Stays -1 when js_info has no is_trial key.
     */
    public int isTrial = -1;
    public int limitProduct = 0;
    public String productId = "";
    public String sProduct = "";


    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        View view = paramLayoutInflater.inflate(R.layout.lvocabulary_user_all_fragment, paramViewGroup, false);
        this.helperFunction = new HelperFunction();
        this.jsInfo = getArguments().getString("js_info", "");
        this.config = new Config();
        this.arrayListProducts = new ArrayList();
        addControls(view);
        getProducts();
        addEvents();
        return view;
    }


    private void addControls(View paramView) {
        this.lvProducts = ((SwipeMenuListView) paramView.findViewById(R.id.lvProducts));

        // Every row gets the same single-item menu, so the delete button is always index 0, the
        // only case onMenuItemClick handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity.getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)
                ));
                // Width is given in dp so the button keeps the same physical size on every screen
                // density.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        this.lvProducts.setMenuCreator(creator);
    }

    /**
     * Converts dp to pixels with the current display metrics and truncates the float, e.g. 90 dp
     * at density 2.0 gives 180 px and at 2.625 gives 236 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    private void addEvents() {
        this.lvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a touch scroll arms loading, so the onScroll call from the initial layout
                // cannot trigger getProducts.
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL){
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Clearing load stops the repeated onScroll calls from calling getProducts again.
                // updateArrayListProducts leaves it cleared, as js_info holds one page only.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && load && scrollContinue) {
                    start += limit;
                    load = false;
                    getProducts();
                }
            }
        });

        this.lvProducts.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // Index 0 is the delete item; any other index falls through and just closes the
                // menu.
                switch (index) {
                    case 0:{
                        // The id for the request and the model to remove later are both captured
                        // now, when the tap happens.
                        final String topicId = arrayListProducts.get(position).getProductId();
                        final CommunityProductModel swipedProduct = arrayListProducts.get(position);
                        final Dialog dialogRemove = new Dialog(mActivity);
                        // requestFeature has to come before setContentView, or the window rejects
                        // it once content exists.
                        dialogRemove.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialogRemove.setContentView(R.layout.library_community_remove_word_dialog);
                        // A transparent, full-screen window lets the layout draw its own backdrop,
                        // rlRemove, which closes the dialog when tapped.
                        dialogRemove.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialogRemove.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

                        RelativeLayout rlRemove = (RelativeLayout) dialogRemove.findViewById(R.id.rlRemove);
                        RelativeLayout rlRemoveContent = (RelativeLayout)dialogRemove.findViewById(R.id.rlRemoveContent);

                        Button btnClose = (Button)dialogRemove.findViewById(R.id.btnClose);
                        final Button btnRemove = (Button)dialogRemove.findViewById(R.id.btnRemove);

                        TextView tvMsg = (TextView) dialogRemove.findViewById(R.id.tvMsg);
                        tvMsg.setText(mActivity.getResources().getString(R.string.remove_vocabulary_note));

                        btnRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Disabling the button stops a second tap from sending a duplicate
                                // request before the dismiss takes effect.
                                btnRemove.setEnabled(false);

                                dialogRemove.dismiss();
                                HashMap<String,String> hmParams = new HashMap<>();
                                HashMap<String,String> userInfo = helperFunction.getDataUserInfo(mActivity);
                                hmParams.put("url","https://api.service.example/api/vocabulary/remove-vocabulary-community");
                                hmParams.put("user_id",userInfo.get("user_id").toString());
                                hmParams.put("login_token",userInfo.get("login_token").toString());
                                // The removal request identifies the row by its m_topic_id value.
                                hmParams.put("product_id",topicId);

                                BaseAsyncTask task = new BaseAsyncTask(mActivity,false);

                                task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                                    @Override
                                    public void
                                    dataDownloadedSuccessfully(String data) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(data);

                                            // Only status_code 1 counts as success; any other code
                                            // or a missing key leaves the row in place with no
                                            // message.
                                            if (jsonObject.has("status_code")) {
                                                if (jsonObject.getInt("status_code") == 1) {
                                                    Toast.makeText(mActivity,mActivity.getResources().getString(R.string.delete_success),Toast.LENGTH_LONG).show();
                                                    // The row is removed by the item captured when
                                                    // the menu was tapped.
                                                    arrayListProducts.remove(swipedProduct);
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
                        });

                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogRemove.dismiss();
                            }
                        });

                        // Tapping the backdrop outside the content dismisses the dialog without
                        // deleting.
                        rlRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogRemove.dismiss();
                            }
                        });

                        // Swallows taps so that touching the content does not close the dialog
                        rlRemoveContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });



                        // The animation style is set before show so the opening transition already
                        // uses it.
                        dialogRemove.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                        dialogRemove.show();
                        break;
                    }
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });
    }

    /**
     * Reads everything from jsInfo, not the network: the trial flag, product limit, product id and
     * raw community list go into public fields, then the products array becomes rows. A
     * scroll-triggered call repeats this, but updateArrayListProducts returns at once because
     * start is then above 0.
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
            // Without a products key no rows are parsed, so on the first call the list stays empty
            // and is hidden below.
            if (jsonObject.has("products")) {
                updateArrayListProducts(jsonObject.getString("products"));
            }

            // An empty result hides the ListView entirely; once rows exist, later calls only
            // refresh the adapter.
            if (arrayListProducts.size() > 0) {
                if (productsAdapter == null) {
                    productsAdapter = new UserProductAdapter(mActivity, R.layout.library_community_user_product_item, arrayListProducts);
                    lvProducts.setAdapter(productsAdapter);
                } else {
                    productsAdapter.notifyDataSetChanged();
                }
            } else {
                lvProducts.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the products array into models for arrayListProducts, only while start is 0, and sets
     * load from the page length.
     */
    private void updateArrayListProducts(String data) {
        try {
            // js_info holds one page only, so once it is shown there is nothing more to parse.
            if (start > 0) {
                load = false;
                return;
            }
            // Clearing makes a parse at start 0 replace the list contents rather than append to
            // them.
            arrayListProducts.clear();
            JSONArray array = new JSONArray(data);

            // A page shorter than the limit means there is nothing more to load
            if (array.length() < limit) {
                // E.g. 12 rows clear load; 20 rows keep it set, which allows one scroll that moves
                // start to 20 and then ends in the start > 0 branch above.
                load = false;
            } else {
                load = true;
            }

            if (array.length() > 0) {
                // Each key is copied only when present; this list also carries is_finished,
                // is_tested and the remember and miss ratios.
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

                    if (jsonProduct.has("m_user_learn")) {
                        product.setUserQuantity(jsonProduct.getInt("m_user_learn"));
                    }

                    if (jsonProduct.has("m_topic_cate_name")) {
                        product.setCateName(jsonProduct.getString("m_topic_cate_name"));
                    }

                    if (jsonProduct.has("is_finished")) {
                        // getBoolean accepts a JSON boolean or the strings true and false; an
                        // integer such as 1 throws JSONException, which ends the loop and keeps
                        // only the rows added before it.
                        product.setFinished(jsonProduct.getBoolean("is_finished"));
                    }

                    if (jsonProduct.has("is_tested")) {
                        product.setTested(jsonProduct.getBoolean("is_tested"));
                    }

                    if (jsonProduct.has("m_remember_ratio")) {
                        product.setRemember(jsonProduct.getInt("m_remember_ratio"));
                    }

                    if (jsonProduct.has("m_miss_ratio")) {
                        product.setMiss(jsonProduct.getInt("m_miss_ratio"));
                    }

                    arrayListProducts.add(product);
                }
            }
        } catch (JSONException e) {
            // On a parse failure the rows already added stay in the list and load keeps the value
            // set above.
            e.printStackTrace();
        }
    }

}
