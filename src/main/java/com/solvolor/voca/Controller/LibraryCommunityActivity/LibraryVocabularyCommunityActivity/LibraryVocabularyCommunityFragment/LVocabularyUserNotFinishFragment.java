/*
 * Shows the user's unfinished community vocabulary topics, read from a JSON string passed in the
 * fragment arguments under js_info, in a swipeable list whose single swipe action deletes a topic
 * on the server. onCreateView reads the arguments, builds the list controls, fills the list
 * through getProducts and only then wires the listeners. getProducts reads the top-level values
 * and passes the products array to updateArrayListProducts, which rebuilds arrayListProducts, the
 * list the adapter is built over. The start, limit and load fields form a paging gate that the
 * scroll listener checks before calling getProducts again. After a confirmed delete, the matching
 * row is removed from that same list.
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

public class LVocabularyUserNotFinishFragment extends BaseFragment {

    HelperFunction helperFunction;
    SwipeMenuListView lvProducts;
    UserProductAdapter productsAdapter;

    /**
     * Offset of the page being requested. The scroll listener adds limit to it, so with the
     * default limit of 20 the second request uses start 20.
     */
    int start = 0;
    int limit = 20;
    /**
     * Paging gate: true only while the last parsed products array had at least limit entries, and
     * cleared before each scroll-triggered load.
     */
    boolean load = true;
    public ArrayList<CommunityProductModel> arrayListProducts;
    /**
     * Stays false until the user first drags the list, so onScroll calls that happen before any
     * drag cannot trigger paging. Nothing here sets it back to false.
     */
    public boolean scrollContinue = false;
    /**
     * isTrial, limitProduct, productId and sProduct are filled by getProducts from js_info when
     * those keys are present, and keep these defaults otherwise.
     */
    public int isTrial = -1;
    public int limitProduct = 0;
    public String productId = "";
    public String sProduct = "";
    String jsInfo = "";
    String cateId = "0";
    Config config;
    public static boolean isScrolling;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.lvocabulary_user_not_finish_fragment, container, false);

        helperFunction = new HelperFunction();
        // getArguments() must return a bundle here. A missing js_info key yields an empty string,
        // which getProducts then fails to parse as JSON.
        jsInfo = this.getArguments().getString("js_info", "");

        config = new Config();

        arrayListProducts = new ArrayList<>();

        // Order matters: addControls assigns lvProducts, which getProducts needs for setAdapter or
        // setVisibility, and the listeners are attached only after the first page is in place.
        addControls(root);
        getProducts();
        addEvents();

        return root;
    }

    private void addControls(View v) {

        lvProducts = (SwipeMenuListView) v.findViewById(R.id.lvProducts);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mActivity.getApplicationContext());
                // The single red delete item sits at index 0, the index onMenuItemClick switches
                // on.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // The width is given in dp and converted, so the button has the same physical size
                // on every screen density.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };

        lvProducts.setMenuCreator(creator);
    }

    private int dp2px(int dp) {
        // Converts density-independent pixels to pixels for this display and truncates the result;
        // for example 90 dp at a density of 2.0 gives 180, and at 1.5 gives 135.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void addEvents() {

        lvProducts.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Only a finger drag sets the flag; programmatic scrolling and the initial layout
                // leave it unchanged.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // load the next page once the last item becomes visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && load && scrollContinue) {
                    // With limit 20, the first trigger moves start from 0 to 20, which makes
                    // updateArrayListProducts keep the current list instead of parsing it again.
                    start += limit;
                    // load is cleared before getProducts so repeated onScroll calls for the same
                    // frame cannot start a second load. updateArrayListProducts leaves it cleared,
                    // as js_info holds one page only.
                    load = false;
                    getProducts();
                }
            }
        });

        lvProducts.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Both values are read now, at click time, because the delete callback
                        // runs later, when positions in the list may have shifted.
                        final String topicId = arrayListProducts.get(position).getProductId();
                        final CommunityProductModel swipedProduct = arrayListProducts.get(position);

                        final Dialog dialogRemove = new Dialog(mActivity);
                        dialogRemove.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialogRemove.setContentView(R.layout.library_community_remove_word_dialog);
                        dialogRemove.getWindow().setBackgroundDrawable(new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
                        // Both sides are MATCH_PARENT, so the transparent rlRemove layer
                        // covers the whole screen and a tap outside the content closes the dialog.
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
                                // Disabled before dismissing so a second quick tap cannot send a
                                // second remove request.
                                btnRemove.setEnabled(false);

                                dialogRemove.dismiss();

                                HashMap<String, String> param = new HashMap();
                                // The request is authenticated with user_id and login_token taken
                                // from the stored user info.
                                HashMap<String, Object> map = helperFunction.getDataUserInfo(mActivity);

                                BaseAsyncTask task = null;

                                param.put("url", "https://api.learning.example/api/vocabulary/remove-vocabulary-community");
                                param.put("user_id", map.get("user_id").toString());
                                param.put("login_token", map.get("login_token").toString());
                                param.put("product_id", topicId);

                                task = new BaseAsyncTask(mActivity, false);

                                task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {


                                    @Override
                                    public void dataDownloadedSuccessfully(String data) {
                                        try {
                                            JSONObject object = new JSONObject(data);

                                            // Only status_code 1 removes the row. Any other code,
                                            // or a reply without one, leaves the list unchanged
                                            // with no message, and a reply that is not JSON is
                                            // only logged.
                                            if (object.has("status_code") && object.getInt("status_code") == 1) {
                                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();

                                                // The row captured when the swipe menu was
                                                // clicked, the one topicId was read from.
                                                arrayListProducts.remove(swipedProduct);
                                                // productsAdapter is non-null here, because a row
                                                // can only be swiped after getProducts has created
                                                // the adapter.
                                                productsAdapter.notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                task.execute(param);

                            }
                        });
                        btnClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogRemove.dismiss();
                            }
                        });
                        rlRemove.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialogRemove.dismiss();
                            }
                        });
                        // The empty listener makes the content panel consume its own taps, so
                        // tapping inside it does not reach rlRemove's listener and close the
                        // dialog.
                        rlRemoveContent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });

                        // Set before show() so the animation already applies when the dialog
                        // opens.
                        dialogRemove.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
                        dialogRemove.show();

                        break;
                }
                // Returning false lets the swipe list close the open menu after the click.
                return false;
            }
        });
    }

    /**
     * Parses the whole js_info string again on every call, including scroll-triggered calls, so
     * the top-level fields are overwritten with the same values each time.
     */
    private void getProducts() {
        try {
            // An unparsable js_info, such as the empty default, throws here. The exception is only
            // printed, so the list is neither filled nor hidden.
            JSONObject object = new JSONObject(jsInfo);

            if (object.has("is_trial")) {
                isTrial = object.getInt("is_trial");
            }
            if (object.has("limit_product")) {
                limitProduct = object.getInt("limit_product");
            }
            if (object.has("product_id")) {
                productId = object.getString("product_id");
            }
            if (object.has("list_community_products")) {
                sProduct = object.getString("list_community_products");
            }
            if (object.has("products")) {
                updateArrayListProducts(object.getString("products"));
            }
            // An empty result hides the list instead of showing it empty. The adapter is created
            // once, and later calls only notify it that arrayListProducts changed.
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
     * Rebuilds arrayListProducts from the products JSON array, keeping only unfinished topics, and
     * sets load according to the size of the page.
     */
    private void updateArrayListProducts(String products) {
        try {
            // js_info holds one page only, so once it is shown there is nothing more to parse.
            if (start > 0) {
                load = false;
                return;
            }
            // Clearing first keeps repeated first-page parses from duplicating rows.
            arrayListProducts.clear();
            JSONArray array = new JSONArray(products);

            // The page-size test counts every entry, finished ones included. So an array of 25
            // entries of which 10 are unfinished still sets load to true, while only 10 rows are
            // shown.
            if (array.length() < limit) {
                load = false;
            } else {
                load = true;
            }
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    CommunityProductModel model;

                    // Entries without is_finished, or with it set to true, are skipped. Each key
                    // below is optional and leaves the model's default when absent, but a present
                    // key of the wrong type throws, which stops parsing for the rest of the array
                    // while keeping the rows already added.
                    if (object.has("is_finished") && !object.getBoolean("is_finished")) {
                        model = new CommunityProductModel();

                        model.setFinished(object.getBoolean("is_finished"));

                        if (object.has("m_topic_id")) {
                            model.setProductId(object.getString("m_topic_id"));
                        }

                        if (object.has("m_topic_name")) {
                            model.setName(object.getString("m_topic_name"));
                        }

                        if (object.has("m_quantity")) {
                            model.setQuantity(object.getInt("m_quantity"));
                        }

                        if (object.has("image_url")) {
                            model.setImgUrl(object.getString("image_url"));
                        }

                        if (object.has("m_limit_quantity")) {
                            model.setLimitQuantity(object.getInt("m_limit_quantity"));
                        }

                        if (object.has("m_is_filter")) {
                            model.setIsFilter(object.getInt("m_is_filter"));
                        }

                        if (object.has("m_test_history_id")) {
                            model.setTestId(object.getInt("m_test_history_id"));
                        }

                        if (object.has("m_topic_status")) {
                            model.setStatus(object.getInt("m_topic_status"));
                        }

                        if (object.has("m_user_learn")) {
                            model.setUserQuantity(object.getInt("m_user_learn"));
                        }

                        if (object.has("m_topic_cate_name")) {
                            model.setCateName(object.getString("m_topic_cate_name"));
                        }

                        if (object.has("is_tested")) {
                            model.setTested(object.getBoolean("is_tested"));
                        }

                        if (object.has("m_remember_ratio")) {
                            model.setRemember(object.getInt("m_remember_ratio"));
                        }

                        if (object.has("m_miss_ratio")) {
                            model.setMiss(object.getInt("m_miss_ratio"));
                        }

                        // Only models built in this branch are added, so the list holds unfinished
                        // topics in the order they appear in the array.
                        arrayListProducts.add(model);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
