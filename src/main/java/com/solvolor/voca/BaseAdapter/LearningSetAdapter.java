/*
 * Lists learning sets, each with a name, category, remembered and missed word counts and an image.
 * Tapping a row opens the not-yet-learned or the learning detail screen depending on the set's
 * isStudied flag. Tapping the settings area opens a dialog that can toggle vocabulary reminders or
 * remove the set. Each action posts the user id, login token and vocabulary id from
 * HelperFunction.getDataUserInfo through a BaseAsyncTask. When the response reports isSuccess 1,
 * the model's reminder flag is flipped, or the set is taken out of the shared list and the list
 * redrawn.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.LearningSetModel;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductLearningDetailActivity.ProductLearningDetailActivity;
import com.solvolor.voca.Controller.ProductDetailActivity.ProductNotLearnDetailActivity.ProductNotLearnDetailActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningSetAdapter extends ArrayAdapter<LearningSetModel> {

    Activity mActivity;
    ArrayList<LearningSetModel> arrListLearningSet;
    int resource;

    LayoutInflater layoutInflater;

    HelperFunction helperFunction;

    public LearningSetAdapter(Activity mActivity, int resource, ArrayList<LearningSetModel> arrListLearningSet) {
        super(mActivity, resource, arrListLearningSet);

        this.mActivity = mActivity;
        this.arrListLearningSet = arrListLearningSet;
        this.resource = resource;

        helperFunction = new HelperFunction();

        layoutInflater = LayoutInflater.from(mActivity);
    }

    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView==null) {
            // The row layout is fixed here regardless of the resource argument, so
            // learning_set_item must hold every id looked up below.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.learning_set_item, parent, false);
            holder = new ViewHolder();
            holder.imgFeature = (ImageView)convertView.findViewById(R.id.imgFeature);
            holder.tvName = (TextView)convertView.findViewById(R.id.tvName);
            holder.tvCateName = (TextView)convertView.findViewById(R.id.tvCate);
            holder.tvFinish = (TextView)convertView.findViewById(R.id.tvFinish);
            holder.tvNotFinish = (TextView)convertView.findViewById(R.id.tvNotFinish);
            holder.rlLearningSet = (RelativeLayout)convertView.findViewById(R.id.rlLearningSet);
            holder.rlSetting = (RelativeLayout)convertView.findViewById(R.id.rlSetting);

            // The tag keeps the holder so that recycled rows reuse their looked-up views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // get learning set model
        LearningSetModel learningSetModel = arrListLearningSet.get(position);

        // set learning set properties to view holder
        holder.tvName.setText(learningSetModel.getName());
        holder.tvCateName.setText(learningSetModel.getCateName());

        // The remembered word count goes in tvFinish and the missed word count in tvNotFinish.
        holder.tvFinish.setText(String.valueOf(learningSetModel.getRemWords()));
        holder.tvNotFinish.setText(String.valueOf(learningSetModel.getMissWords()));

        // get image url
        String imgUrl = learningSetModel.getImgUrl();
        // Image loading goes through the shared helper, so recycled rows get this set's image on
        // every bind.
        helperFunction.displayImage(mActivity, holder.imgFeature, imgUrl, 0, 0, false);

        // add event to view holder
        addEvents(holder, learningSetModel, position);

        return convertView;
    }

    private void addEvents(ViewHolder holder, final LearningSetModel learningSetModel, final int index) {
        holder.rlLearningSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int isStudied = learningSetModel.getIsStudied();
                String topicId = String.valueOf(learningSetModel.getTopicId());
                String topicName = learningSetModel.getName();

                // Only an isStudied value of 0 leads to the not-learned screen; any other value
                // opens the learning screen, with the same extras either way.
                if (isStudied == 0) {
                    Intent intent = new Intent(mActivity, ProductNotLearnDetailActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("topic_name", topicName);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bndlanimation);
                } else {
                    Intent intent = new Intent(mActivity, ProductLearningDetailActivity.class);
                    intent.putExtra("topic_id", topicId);
                    intent.putExtra("topic_name", topicName);

                    Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();

                    mActivity.startActivity(intent, bndlanimation);
                }
            }
        });

        // The dialog gets the bound position, which it later uses to remove the set from the list.
        holder.rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayNotificationDialog(learningSetModel, index);
            }
        });
    }

    /**
     * A new dialog is built on every tap; its views and the topic id are final locals, so the
     * click and response callbacks below can capture them.
     */
    protected void displayNotificationDialog(final LearningSetModel learningSetModel, final int index) {
        // get topic id
        final int topicId = learningSetModel.getTopicId();

        // create new dialog
        final Dialog dialog = new Dialog(mActivity);
        // Window features must be requested before setContentView, so this call has to come first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vocabulary_notification_dialog);

        // get view by id
        final RelativeLayout rlNotification = (RelativeLayout) dialog.findViewById(R.id.rlNotification);
        final TextView tvNotification = (TextView) dialog.findViewById(R.id.tvNotification);
        final RelativeLayout rlRemove = (RelativeLayout) dialog.findViewById(R.id.rlRemove);
        final ImageView imgNotification = (ImageView) dialog.findViewById(R.id.imgNotification);
        final ImageView imgRemove = (ImageView) dialog.findViewById(R.id.imgRemove);


        // Sets that have never been studied get no reminder option, leaving only removal.
        if (learningSetModel.getIsStudied() == 0) {
            rlNotification.setVisibility(View.GONE);
        }

        String strLink = "";
        // A flag of 1 means reminders are on, so the option reads "stop" and posts to the hide
        // endpoint; any other value offers "receive" and posts to the visible endpoint.
        if (learningSetModel.getIsGetNotification() == 1) {
            tvNotification.setText(mActivity.getResources().getString(R.string.stop_notification));
            strLink = "https://api.learnapp.example/api/vocabulary/hide-vocabulary-remind";

        } else {
            tvNotification.setText(mActivity.getResources().getString(R.string.receive_notification));
            strLink = "https://api.learnapp.example/api/vocabulary/visible-vocabulary-remind";
        }

        // strLink is assigned twice above and so is not effectively final; this copy lets the
        // anonymous listener capture it.
        final String finalLink = strLink;
        rlNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons are never re-enabled. The dialog is dismissed once a response
                // arrives.
                rlNotification.setEnabled(false);
                // Disabling both options stops a second request from either option while this one
                // is pending.
                rlRemove.setEnabled(false);

                // set checked image to button
                imgNotification.setImageResource(R.drawable.circle_active);

                HashMap<String, String> params = new HashMap<>();
                HashMap<String, String> user = helperFunction.getDataUserInfo(mActivity);

                // The endpoint travels in the same map as the request fields, under the "url" key.
                params.put("url", finalLink);
                params.put("user_id", user.get("user_id").toString());
                params.put("login_token", user.get("login_token").toString());
                params.put("vocabulary_id", String.valueOf(topicId));

                BaseAsyncTask downloadData = new BaseAsyncTask(mActivity, false);
                downloadData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(data);
                            // The dialog is closed as soon as the response parses as JSON, even
                            // when isSuccess is not 1; in that case no toast is shown and the flag
                            // stays as it was.
                            dialog.dismiss();

                            if (jObj.has("isSuccess") && jObj.getInt("isSuccess") == 1) {
                                // change notification status
                                if (learningSetModel.getIsGetNotification() == 1) {
                                    // The local flag is flipped only once the server confirms the change.
                                    learningSetModel.setIsGetNotification(0);
                                } else {
                                    learningSetModel.setIsGetNotification(1);
                                }
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.update_success), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON still closes the dialog and shows
                            // a failure toast.
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(mActivity, "Update failed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                downloadData.execute(params);
            }
        });

        // Removal follows the same pattern as the reminder option but uses a fixed endpoint.
        rlRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlNotification.setEnabled(false);
                rlRemove.setEnabled(false);

                // set checked image to button
                imgRemove.setImageResource(R.drawable.circle_active);

                HashMap<String, String> params = new HashMap<>();
                HashMap<String, String> user = helperFunction.getDataUserInfo(mActivity);

                params.put("url", "https://api.learnapp.example/api/vocabulary/hide-vocabulary");
                params.put("user_id", user.get("user_id").toString());
                params.put("login_token", user.get("login_token").toString());
                params.put("vocabulary_id", String.valueOf(topicId));

                BaseAsyncTask downloadData = new BaseAsyncTask(mActivity, false);
                downloadData.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(data);
                            dialog.dismiss();

                            if (jObj.has("isSuccess") && jObj.getInt("isSuccess") == 1) {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                                // The set is removed by the position captured when the dialog was
                                // opened, then notifyDataSetChanged redraws the list from the
                                // shortened data.
                                arrListLearningSet.remove(index);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(mActivity, "Remove failed", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                downloadData.execute(params);
            }
        });

        // A dialog shown over an activity that is finishing can fail for lack of a valid window,
        // so it is shown only while the activity is alive.
        if (!mActivity.isFinishing()) {
            // set dialog animation
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogGeneralAnimation;

            // display the dialog
            dialog.show();
        }
    }

    public static class ViewHolder {
        ImageView imgFeature;
        String imgUrl = "";

        TextView tvName;
        TextView tvCateName;
        TextView tvFinish;
        TextView tvNotFinish;

        RelativeLayout rlLearningSet;
        RelativeLayout rlSetting;

        public void setImgUrl(String url) {
            this.imgUrl = url;
        }

        public String getImgUrl() {
            return this.imgUrl;
        }
    }
}
