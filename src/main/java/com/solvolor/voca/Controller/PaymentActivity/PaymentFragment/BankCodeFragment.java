/*
 * Shows a grid of banks passed in through the fragment arguments and hands the chosen bank's id to
 * the hosting PaymentActivity to start an online banking payment. One list, read from the
 * "array_list_bank_code" argument, feeds both the BankCodeAdapter and the click handler. A flag
 * lets only the first tap through.
 */
package com.solvolor.voca.Controller.PaymentActivity.PaymentFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.BankCodeAdapter;
import com.solvolor.voca.BaseModel.BankCodeModel;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class BankCodeFragment extends BaseFragment{

    GridView gvBanking;

    ArrayList<BankCodeModel> arrayListBankCodes;

    /**
     * Set on the first tap and not cleared anywhere in this class, so later taps are ignored for
     * the life of this fragment instance.
     */
    boolean isClicked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unchecked cast: the caller must store an ArrayList of BankCodeModel under this key, and
        // getArguments() must not be null.
        arrayListBankCodes = (ArrayList<BankCodeModel>) getArguments().getSerializable("array_list_bank_code");

        // add view
        View view = inflater.inflate(R.layout.bank_code_fragment, container, false);

        // addControls
        gvBanking = view.findViewById(R.id.gvBanking);

        BankCodeAdapter bankCodeadapter = new BankCodeAdapter(mActivity,arrayListBankCodes);
        gvBanking.setAdapter(bankCodeadapter);

        gvBanking.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!isClicked){
                    isClicked = true;

                    // The grid position is used directly as an index into the list the adapter was
                    // built from.
                    String bank_id =  arrayListBankCodes.get(position).getId();

                    ((PaymentActivity) mActivity).onlineBankingPayment(bank_id);
                }
            }
        });

        return view;
    }


}
