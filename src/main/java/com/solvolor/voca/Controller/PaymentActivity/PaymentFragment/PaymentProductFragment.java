/*
 * Lists the product types passed in the arguments in a ListView. Tapping a row writes that
 * product's price into the host PaymentActivity's price field, so the host must be a
 * PaymentActivity. A later tap replaces the earlier price.
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.ProductTypeAdapter;
import com.solvolor.voca.BaseModel.ProductTypeModel;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class PaymentProductFragment extends BaseFragment {
    public PaymentProductFragment() {
    }

    ListView lvProducts;
    ArrayList<ProductTypeModel> arrayListProductType;
    String productId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.payment_product_fragment, container, false);
        arrayListProductType = (ArrayList<ProductTypeModel>) getArguments().getSerializable("array_list_product_type");
        productId = getArguments().getString("product_id", "");
        addControls(v);
        addEvents();
        return v;
    }

    private void addControls(View view) {
        lvProducts = view.findViewById(R.id.lvProducts);
        // The adapter is given the same list, so a click position indexes arrayListProductType
        // directly.
        ProductTypeAdapter adapter = new ProductTypeAdapter(mActivity, R.layout.product_type_item, arrayListProductType);
        lvProducts.setAdapter(adapter);
    }

    private void addEvents() {
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index within arrayListProductType, e.g. the third row gives
                // index 2.
                ProductTypeModel item = arrayListProductType.get(position);
                ((PaymentActivity)mActivity).price = item.getPrice();
            }
        });
    }
}
