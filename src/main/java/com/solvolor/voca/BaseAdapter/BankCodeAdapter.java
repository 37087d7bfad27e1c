/*
 * Shows one row per BankCodeModel, each as a bank icon with a check mark on the chosen bank. The
 * icon's drawable name is built from "bank_" plus the model id. The check mark shows when that id
 * matches the static PaymentActivity.bankCode, ignoring case. The adapter adds no click handling,
 * and the marks are set only in getView. So whatever changes bankCode must also call
 * notifyDataSetChanged for the marks to move.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseModel.BankCodeModel;
import com.solvolor.voca.Controller.PaymentActivity.PaymentActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class BankCodeAdapter extends BaseAdapter {

    Activity context;
    ArrayList<BankCodeModel> arrayListBankCode;
    LayoutInflater layoutInflater;
    String[] arrBankImg = new String[10];


    public BankCodeAdapter(Activity context, ArrayList<BankCodeModel> arrayListFeeModel) {
        this.context = context;
        this.arrayListBankCode = arrayListFeeModel;
        arrBankImg = context.getResources().getStringArray(R.array.bank_file_name); // Bank image file names
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayListBankCode.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return fixed placeholders; rows are told apart only by their
        // position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        BankCodeAdapter.ViewHolder holder;
        if (convertView == null) {
            // The layout is inflated with a null parent, so layout params on the item's root
            // element are ignored.
            convertView = layoutInflater.inflate(R.layout.bank_code_item, null);
            holder = new BankCodeAdapter.ViewHolder();
            holder.imgBanking = (ImageView) convertView.findViewById(R.id.imgBanking);
            holder.rlBanking = (RelativeLayout) convertView.findViewById(R.id.rlBanking);
            holder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);

            // Bind
            convertView.setTag(holder);

        } else {
            holder = (BankCodeAdapter.ViewHolder) convertView.getTag();
        }

        BankCodeModel bankCodeModel = arrayListBankCode.get(position);
        // For example, an id of "12" resolves the drawable bank_12. An id with no matching
        // drawable makes getIdentifier return 0.
        int imgId = context.getResources().getIdentifier("bank_" + bankCodeModel.getId(),
                "drawable", context.getPackageName());
        holder.imgBanking.setImageResource(imgId);

        // Mark the currently selected bank
        if(bankCodeModel.getId().equalsIgnoreCase(PaymentActivity.bankCode)){
            // equalsIgnoreCase returns false when bankCode is null, so no row is marked until a
            // bank is chosen. A null model id would throw here instead.
            holder.imgCheck.setVisibility(View.VISIBLE);
        }
        else{
            // Both branches set the visibility so a recycled row never keeps a stale mark. GONE,
            // unlike INVISIBLE, also releases the mark's layout space.
            holder.imgCheck.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView imgBanking;
        RelativeLayout rlBanking;
        ImageView imgCheck;
    }
}
