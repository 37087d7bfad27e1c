/*
 * Renders pinned community words in a list. For each position, getView reuses or inflates the row
 * layout passed to the constructor and sets its text from the model's HTML content. The same list
 * is handed to the ArrayAdapter base class, which keeps a reference to it. So the base class's
 * count and its add and remove calls act on the same objects that getView reads by index.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.CommunityPinWordModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class CommunityPinWordAdapter extends ArrayAdapter<CommunityPinWordModel> {
    Activity mActivity;
    int resource;
    String productId;
    LayoutInflater layoutInflater;
    ArrayList<CommunityPinWordModel> arrayListWordModel;

    HelperFunction helperFunction;
    /**
     * The resource id given here is the layout that getView inflates for every row.
     */
    public CommunityPinWordAdapter(Activity context, int resource, ArrayList<CommunityPinWordModel> arrayListWordModel, String productId) {
        super(context, resource, arrayListWordModel);
        this.mActivity = context;
        this.resource = resource;
        this.arrayListWordModel = arrayListWordModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(context);
        this.productId = productId;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with the parent but attachToRoot false, so the item's layout
            // params apply and the ListView adds the view itself.
            convertView = LayoutInflater.from(mActivity).inflate(resource, viewGroup, false);

            holder = new ViewHolder();
            holder.tvContent = convertView.findViewById(R.id.tvContent);
            holder.rlWord = convertView.findViewById(R.id.rlWord);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in the tag, so findViewById runs only when
            // a row is first inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        CommunityPinWordModel communityPinWordModel = arrayListWordModel.get(position);


        // The content goes through HelperFunction.fromHtml, so markup in it is rendered as
        // formatting rather than shown as literal tags.
        holder.tvContent.setText(HelperFunction.fromHtml(communityPinWordModel.getContent()));

        // Add events
        addEvents(holder, communityPinWordModel);

        return convertView;
    }

    private void addEvents(final ViewHolder holder, final CommunityPinWordModel communityPinWordModel) {

    }

    /**
     * The holder is stored in each row's tag and reused when the row is recycled.
     */
    public static class ViewHolder {

        TextView tvContent;
        RelativeLayout rlWord;
    }


}
