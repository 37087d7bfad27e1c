/*
 * Shows the signed-in user's orders in three switchable lists: all orders, unpaid orders and paid
 * orders. onCreateView reads an order id from the fragment arguments, binds the views, starts one
 * network request and then wires the three tab labels. When the request succeeds,
 * updateArrayListOrders parses the order array into three lists that share the same model objects,
 * and the callback gives each non-empty list its own adapter. The tab handlers only swap colors,
 * backgrounds and which ListView is visible; they never reload data.
 */
package com.solvolor.voca.Controller.CourseManageActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.OrderManageAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.OrderManageModel;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManageFragment extends BaseFragment {
    TextView tvAll, tvNotPay, tvPaid;
    ListView lvAll, lvNotPay, lvPaid;
    ArrayList<OrderManageModel> arrayListOrders;
    ArrayList<OrderManageModel> arrayListOrdersNotPay;
    ArrayList<OrderManageModel> arrayListOrdersPaid;
    HelperFunction helperFunction;
    Config config;
    /**
     * Id of the order whose item gets marked as opened; stays 0 when the argument is absent.
     */
    int currentOrderId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myFragmentView = inflater.inflate(R.layout.order_manage_fragment, container, false);
        helperFunction = new HelperFunction();
        config = new Config();
        // The fragment must be created with an arguments bundle, because getArguments() returns
        // null otherwise. A bundle without "order_id" gives 0.
        currentOrderId = getArguments().getInt("order_id", 0);
        addControls(myFragmentView);
        // The request is asynchronous, so the lists fill in later while the tab handlers wired
        // next already work.
        getData();
        addEvents();
        return myFragmentView;
    }

    private void addControls(View view) {
        lvAll = view.findViewById(R.id.lvAll);
        lvNotPay = view.findViewById(R.id.lvNotPay);
        lvPaid = view.findViewById(R.id.lvPaid);
        tvAll = view.findViewById(R.id.tvAll);
        tvNotPay = view.findViewById(R.id.tvNotPay);
        tvPaid = view.findViewById(R.id.tvPaid);
    }

    /**
     * Each handler gives its own label white text on the blue background, greys the other two and
     * shows only its matching ListView. The three handlers mirror each other, so a new tab needs
     * edits in every one of them.
     */
    private void addEvents() {
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAll.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                tvAll.setBackgroundResource(R.drawable.blue_radius_10);
                tvNotPay.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                tvNotPay.setBackgroundResource(R.drawable.gray_radius_9);
                tvPaid.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                tvPaid.setBackgroundResource(R.drawable.gray_radius_9);
                lvAll.setVisibility(View.VISIBLE);
                lvNotPay.setVisibility(View.GONE);
                lvPaid.setVisibility(View.GONE);
            }
        });

        tvNotPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvNotPay.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                tvNotPay.setBackgroundResource(R.drawable.blue_radius_10);
                tvAll.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                tvAll.setBackgroundResource(R.drawable.gray_radius_9);
                tvPaid.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                tvPaid.setBackgroundResource(R.drawable.gray_radius_9);
                lvAll.setVisibility(View.GONE);
                lvNotPay.setVisibility(View.VISIBLE);
                lvPaid.setVisibility(View.GONE);
            }
        });

        tvPaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvPaid.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                tvPaid.setBackgroundResource(R.drawable.blue_radius_10);
                tvAll.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                tvAll.setBackgroundResource(R.drawable.gray_radius_9);
                tvNotPay.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextLighter));
                tvNotPay.setBackgroundResource(R.drawable.gray_radius_9);
                lvAll.setVisibility(View.GONE);
                lvNotPay.setVisibility(View.GONE);
                lvPaid.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getData() {
        String url;
        // With no connection the method returns silently, and the ListViews keep no adapter.
        if (checkInternetConnection(mActivity) == false)
            return;
        // One raw map carries both the target url under the key "url" and the two request fields
        // handed to BaseAsyncTask.
        HashMap argument = new HashMap();
        HashMap<String, String> userInfo = helperFunction.getDataUserInfo(mActivity);
        url = "https://app-host.example/api/user-order";
        argument.put("url", url);
        // Both keys must be present in the stored user info, since calling toString() on a missing
        // value throws a NullPointerException.
        argument.put("user_id", userInfo.get("user_id").toString());
        argument.put("login_token", userInfo.get("login_token").toString());
        BaseAsyncTask asyncTask = new BaseAsyncTask(mActivity, false);
        asyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject objData = new JSONObject(data);
                    // Only status_code 1 together with a list_orders key fills the lists; any
                    // other response changes nothing. A response without status_code makes getInt
                    // throw, which lands in the catch below.
                    if (objData.getInt("status_code") == 1 && objData.has("list_orders")) {
                        updateArrayListOrders(objData.getString("list_orders"));
                        // An adapter is set only for a non-empty list, so an empty category leaves
                        // its ListView without an adapter.
                        if (arrayListOrders.size() > 0) {
                            OrderManageAdapter adapter = new OrderManageAdapter(mActivity, R.layout.order_manage_item, arrayListOrders);
                            lvAll.setAdapter(adapter);
                        }
                        if (arrayListOrdersNotPay.size() > 0) {
                            OrderManageAdapter adapter = new OrderManageAdapter(mActivity, R.layout.order_manage_item, arrayListOrdersNotPay);
                            lvNotPay.setAdapter(adapter);
                        }
                        if (arrayListOrdersPaid.size() > 0) {
                            OrderManageAdapter adapter = new OrderManageAdapter(mActivity, R.layout.order_manage_item, arrayListOrdersPaid);
                            lvPaid.setAdapter(adapter);
                        }

                    }

                } catch (JSONException e) {
                    // A parse failure is only printed, and the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });
        asyncTask.execute(argument);
    }

    /**
     * All three lists are recreated first, so they are non-null after this runs, even when the
     * JSON cannot be parsed.
     */
    private void updateArrayListOrders(String jsonOrders) {
        arrayListOrders = new ArrayList<>();
        arrayListOrdersNotPay = new ArrayList<>();
        arrayListOrdersPaid = new ArrayList<>();
        try {
            // jsonOrders is the string form of list_orders, so it is parsed a second time here.
            JSONArray array = new JSONArray(jsonOrders);
            if (array.length() > 0) {
                JSONObject objData;
                for (int i = 0; i < array.length(); i++) {
                    objData = array.getJSONObject(i);
                    OrderManageModel item = new OrderManageModel();
                    // Each field is set only when its key exists; absent keys leave the model's
                    // own defaults. A value of the wrong type makes the getter throw, which ends
                    // the whole loop.
                    if (objData.has("order_id"))
                        item.setOrderId(objData.getInt("order_id"));
                    if (objData.has("order_sid"))
                        item.setsOrderId(objData.getString("order_sid"));
                    if (objData.has("product_name"))
                        item.setProductName(objData.getString("product_name"));
                    if (objData.has("product_quantity"))
                        item.setProductQuantity(objData.getInt("product_quantity"));
                    if (objData.has("total"))
                        item.setTotal(objData.getInt("total"));
                    if (objData.has("total_value"))
                        item.setTotalValue(objData.getInt("total_value"));
                    if (objData.has("discount"))
                        item.setDiscount(objData.getInt("discount"));
                    if (objData.has("fee_ship"))
                        item.setFeeShip(objData.getInt("fee_ship"));
                    // is_payment 0 marks the order unpaid, and any other integer, such as 1 or 2,
                    // marks it paid. The else belongs to the inner if, which gives exactly this
                    // split.
                    if (objData.has("is_payment"))
                        if (objData.getInt("is_payment") == 0)
                            item.setPayment(false);
                        else
                            item.setPayment(true);
                    if (objData.has("payment_visible"))
                        item.setPaymentVisible(objData.getBoolean("payment_visible"));
                    if (objData.has("buy_date_format"))
                        item.setBuyDate(objData.getString("buy_date_format"));
                    if (objData.has("price"))
                        item.setPrice(objData.getInt("price"));
                    if (objData.has("temporary"))
                        item.setTemporary(objData.getInt("temporary"));
                    if (objData.has("discount_total"))
                        item.setDiscountTotal(objData.getInt("discount_total"));
                    if (objData.has("discount_default"))
                        item.setDiscountDefault(objData.getInt("discount_default"));
                    if (objData.has("discount_promotion"))
                        item.setDiscountPromotion(objData.getInt("discount_promotion"));
                    if (objData.has("discount_coin"))
                        item.setDiscountCoin(objData.getInt("discount_coin"));
                    // For example, an argument order_id of 57 marks the order with id 57 as
                    // opened, so its row can be shown expanded.
                    if (item.getOrderId() == currentOrderId)
                        item.setOpened(true);
                    // Every order goes into the all list, and the same object goes into exactly
                    // one of the paid or unpaid lists, so a change to an item shows in both
                    // places.
                    arrayListOrders.add(item);
                    if(item.isPayment()){
                        arrayListOrdersPaid.add(item);
                    } else {
                        arrayListOrdersNotPay.add(item);
                    }

                }
            }
        } catch (JSONException e) {
            // Orders parsed before a malformed element stay in the lists; that element and all
            // later ones are dropped.
            e.printStackTrace();
        }
    }

}
