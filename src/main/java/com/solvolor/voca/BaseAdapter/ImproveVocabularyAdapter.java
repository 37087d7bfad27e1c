/*
 * Lists reminder groups, each row showing a name and a message built from its quantity, and opens
 * the topic screen for a group when its row is tapped. getView inflates or recycles a row through
 * the ViewHolder tag, fills it from the RemindModel at that position and calls addEvents to bind
 * the tap. Unlike the topic list, tapping here does not finish the current Activity, so back
 * returns to this list.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.RemindModel;
import com.solvolor.voca.Controller.TaskActivity.ImproveTopicActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ImproveVocabularyAdapter extends ArrayAdapter<RemindModel> {

    Activity mActivity;
    int resource;
    ArrayList<RemindModel> arrayListRemindModel;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;

    public ImproveVocabularyAdapter(Activity activity, int resource, ArrayList<RemindModel> arrayListRemindModel) {
        super(activity, resource, arrayListRemindModel);
        this.mActivity = activity;
        this.resource = resource;
        this.arrayListRemindModel = arrayListRemindModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(this.mActivity);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and cached only when no recycled row is offered; otherwise the holder
        // comes back from the view's tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
            viewHolder.rlVocabulary = (RelativeLayout) convertView.findViewById(R.id.rlVocabulary);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RemindModel remindModel = arrayListRemindModel.get(position);

        viewHolder.tvName.setText(remindModel.getName());
        int quantity = remindModel.getQuantity();
        // Uses the same message resource as the topic rows: a quantity of 3 becomes "3" in the
        // formatted string before it goes through HelperFunction.fromHtml.
        viewHolder.tvMsg.setText(HelperFunction.fromHtml(mActivity.getResources().getString(R.string.improve_vocabulary_msg, String.valueOf(quantity))));
        // Rebinding on every call keeps a recycled row from launching the group it displayed
        // earlier.
        addEvents(viewHolder, remindModel);
        return convertView;
    }

    private void addEvents(ViewHolder viewHolder, final RemindModel remindModel) {
        viewHolder.rlVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ImproveTopicActivity.class);
                // The group's id is sent under the "topic_id" extra.
                intent.putExtra("topic_id", remindModel.getId());
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, bundle);
            }
        });
    }

    static class ViewHolder {
        TextView tvName, tvMsg;
        RelativeLayout rlVocabulary;
    }
}
