/*
 * An ArrayAdapter that shows each benefit string in its own row. getView inflates a row only when
 * there is no recycled view, keeps the row's text view in a tagged holder and sets the text for
 * the requested position.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvolor.voca.R;

public class VIPPackageAdapter extends ArrayAdapter<String> {
    Activity mActivity;
    LayoutInflater layoutInflater;
    String[] arrListBenefit;
    int resource;

    /**
     * The array is passed to super for counting and is also kept to look up each row's text.
     */
    public VIPPackageAdapter(Activity mActivity, int resource, String[] arrListBenefit) {
        super(mActivity, resource, arrListBenefit);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrListBenefit = arrListBenefit;
        layoutInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup listParent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Rows always use the vip_benefit_item layout, whatever resource id was given to the
            // constructor.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.vip_benefit_item, listParent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvBenefit = (TextView) convertView.findViewById(R.id.tvBenefit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each position maps directly to the array element at that index.
        viewHolder.tvBenefit.setText(arrListBenefit[position]);
        return convertView;
    }

    static class ViewHolder {
        TextView tvBenefit;
    }
}
