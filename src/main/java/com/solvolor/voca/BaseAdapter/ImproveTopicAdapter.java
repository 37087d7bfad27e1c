/*
 * Shows each reminder topic as a list row with its name, a message built from its quantity and an
 * image, and turns a tap on the row into a two-choice dialog. getView inflates or recycles a row,
 * fills it from the RemindTopicModel at that position and calls addEvents. The click listener that
 * addEvents binds passes the topic id to displayLearningTopicDialog. Each of the dialog's two
 * buttons starts a different screen with that id under the "topic_id" extra and then finishes the
 * hosting Activity, so the list screen is not on the back stack afterwards.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.RemindTopicModel;
import com.solvolor.voca.Controller.LearningActivity.ResultActivity.TestingResultActivity;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class ImproveTopicAdapter extends ArrayAdapter<RemindTopicModel> {

    Activity mActivity;
    int resource;
    ArrayList<RemindTopicModel> arrayListRemindTopicModel;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;

    /**
     * The adapter keeps the same list reference it hands to ArrayAdapter, so getView reads rows
     * from arrayListRemindTopicModel and the count comes from that same list.
     */
    public ImproveTopicAdapter(Activity activity, int resource, ArrayList<RemindTopicModel> arrayListRemindTopicModel) {
        super(activity, resource, arrayListRemindTopicModel);
        this.mActivity = activity;
        this.resource = resource;
        this.arrayListRemindTopicModel = arrayListRemindTopicModel;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(this.mActivity);
    }

    /**
     * Delegates to ArrayAdapter, which reports a single view type, so every recycled row has the
     * same layout and the same kind of ViewHolder tag.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle: the layout is inflated against
        // parent without being attached, and the looked-up views are cached in a ViewHolder stored
        // as the view's tag. A recycled view gets its holder back from that tag instead of
        // repeating findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            convertView = inflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
            viewHolder.imgFeature = (ImageView) convertView.findViewById(R.id.imgFeature);
            viewHolder.rlTopic = (RelativeLayout) convertView.findViewById(R.id.rlTopic);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows still carry the previous row's contents, so every field below is set again
        // from the model at this position.
        RemindTopicModel remindTopicModel = arrayListRemindTopicModel.get(position);

        viewHolder.tvName.setText(remindTopicModel.getName());
        int quantity = remindTopicModel.getQuantity();
        // The quantity is turned into text and formatted into the improve_vocabulary_msg resource
        // before HelperFunction.fromHtml; for a quantity of 7, the string "7" fills the resource's
        // placeholder.
        viewHolder.tvMsg.setText(HelperFunction.fromHtml(mActivity.getResources().getString(R.string.improve_vocabulary_msg, String.valueOf(quantity))));
        String sImgUrl = remindTopicModel.getImgUrl();
        helperFunction.displayImage(mActivity, viewHolder.imgFeature, sImgUrl, 0, 0, true);
        // Listeners are rebound on each call because a recycled row would otherwise still open the
        // dialog for the topic it showed before.
        addEvents(viewHolder, remindTopicModel);
        return convertView;
    }

    private void addEvents(ViewHolder viewHolder, final RemindTopicModel remindTopicModel) {
        viewHolder.rlTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayLearningTopicDialog(mActivity, remindTopicModel.getId());
            }
        });
    }

    /**
     * Builds a new Dialog on every call; the parameter mActivity shadows the field, so the dialog
     * and both launched screens use whichever Activity is passed in.
     */
    public void displayLearningTopicDialog(final Activity mActivity, final String topicId) {
        final Dialog dialog = new Dialog(mActivity);
        // The title feature must be requested before setContentView, because a window rejects
        // feature requests once its content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_learning_test_dialog);
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button btnView = (Button) dialog.findViewById(R.id.btnView);
        final Button btnTest = (Button) dialog.findViewById(R.id.btnTest);
        // The window animation style is set before show so it applies when the dialog appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;
        dialog.show();
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before its Activity is finished a few lines below, so it
                // is not left attached to a finishing window.
                dialog.dismiss();
                Intent intent = new Intent(mActivity, TestingResultActivity.class);
                intent.putExtra("topic_id", topicId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                // The custom animation slides the new screen in from the right while this one
                // slides out to the left; finish then drops the current screen so back navigation
                // skips it.
                mActivity.startActivity(intent, bundle);
                mActivity.finish();
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same flow as the view button, except that TestingActivity is opened for the
                // topic instead of TestingResultActivity.
                Intent intent = new Intent(mActivity, TestingActivity.class);
                intent.putExtra("topic_id", topicId);
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),
                        R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                mActivity.startActivity(intent, bundle);
                mActivity.finish();
            }
        });
    }

    /**
     * Caches a row's child views; the fields are package-private so getView and addEvents can read
     * them directly.
     */
    static class ViewHolder {
        TextView tvName, tvMsg;
        ImageView imgFeature;
        RelativeLayout rlTopic;
    }
}
