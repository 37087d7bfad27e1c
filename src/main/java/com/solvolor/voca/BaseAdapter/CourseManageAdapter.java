/*
 * Shows one list row per course with its name, learning length, registration and activation dates
 * and an activated or not-activated status, and lets the user activate a course or open the renew
 * screen. getView binds a new or recycled row through a ViewHolder, then calls addEvents, which
 * wires the switch image and renew button to that row's model. Tapping the switch on an inactive
 * course opens activateMessageDialog. Its Activate button sends the course license with the stored
 * user id and login token through BaseAsyncTask. A status_code of 1 flips the model to activated
 * and calls notifyDataSetChanged, so getView redraws the row.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.CourseManageModel;
import com.solvolor.voca.Controller.PremiumActivity.VIPActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.solvolor.voca.VocaApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseManageAdapter extends ArrayAdapter<CourseManageModel> {

    Activity mActivity;
    int resource;
    ArrayList<CourseManageModel> arrayListCourse;
    LayoutInflater layoutInflater;
    HelperFunction helperFunction;
    MediaPlayer mPlayer;

    /**
     * Passes the caller's list to ArrayAdapter and keeps it as arrayListCourse, so getView and the
     * base class read the same items. It also clears the application-wide playing flag when the
     * adapter is created.
     */
    public CourseManageAdapter(Activity activity, int layoutResource, ArrayList<CourseManageModel> objects) {
        super(activity, layoutResource, objects);
        mActivity = activity;
        resource = layoutResource;
        arrayListCourse = objects;
        helperFunction = new HelperFunction();
        layoutInflater = LayoutInflater.from(activity);

        ((VocaApplication) activity.getApplication()).setIsPlaying(false);
    }

    /**
     * Delegates to ArrayAdapter, so all rows report one view type and any recycled convertView can
     * be rebound for any position.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Reuses convertView when one is given and reads its ViewHolder from the tag, so findViewById
     * runs only when a row is first inflated. Every bound field is set on each call because the
     * view may still hold another course's values.
     */
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        ViewHolder viewHolder = null;

        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.tvName = view.findViewById(R.id.tvName);
            viewHolder.tvActivateDate = view.findViewById(R.id.tvActivate);
            viewHolder.tvLearningTime = view.findViewById(R.id.tvLearningTime);
            viewHolder.tvRegisterDate = view.findViewById(R.id.tvRegister);
            viewHolder.tvStatus = view.findViewById(R.id.tvStatus);
            viewHolder.tvMsg = view.findViewById(R.id.tvMsg);

            viewHolder.imgSwitchStatus = view.findViewById(R.id.imgSwitchStatus);

            viewHolder.rlCourse = view.findViewById(R.id.rlCourse);
            viewHolder.rlRenew = view.findViewById(R.id.rlRenew);

            viewHolder.btnRenew = view.findViewById(R.id.btnRenew);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final CourseManageModel courseManageModel = arrayListCourse.get(position);

        viewHolder.tvName.setText(courseManageModel.getName());
        // Appends a space and the month string to the stored length; for example, a learning time
        // of 6 shows as "6 " followed by that string.
        viewHolder.tvLearningTime.setText(courseManageModel.getLearningTime()+" "+mActivity.getResources().getString(R.string.month));
        viewHolder.tvRegisterDate.setText(courseManageModel.getRegisterDate());

        // Both branches set the same six properties (message visibility, switch image, activate
        // date, renew block, status text and its color), so a recycled row never keeps the other
        // state's look. An inactive course shows "---" as its date and hides the renew block.
        if (courseManageModel.isActivated()) {
            viewHolder.tvMsg.setVisibility(View.GONE);
            viewHolder.imgSwitchStatus.setImageResource(R.drawable.switch_on_gray);
            viewHolder.tvActivateDate.setText(courseManageModel.getActivateDate());
            viewHolder.rlRenew.setVisibility(View.VISIBLE);
            viewHolder.tvStatus.setText("đã kích hoạt");
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppGreen));
        }
        else {
            viewHolder.tvMsg.setVisibility(View.VISIBLE);
            viewHolder.imgSwitchStatus.setImageResource(R.drawable.switch_off_green);
            viewHolder.tvActivateDate.setText("---");
            viewHolder.rlRenew.setVisibility(View.GONE);
            viewHolder.tvStatus.setText("chưa kích hoạt");
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mActivity, R.color.colorAppRed));
        }

        // Listeners are set again on every bind because the row may be recycled, and the closures
        // must capture this position's model rather than the one the view was first built for.
        addEvents(viewHolder, courseManageModel);

        return view;
    }

    private void addEvents(@NonNull final ViewHolder viewHolder, final CourseManageModel courseManageModel) {
        viewHolder.imgSwitchStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already activated courses ignore the tap, so the dialog can only start an
                // activation and never undo one.
                if (!courseManageModel.isActivated()) {
                    activateMessageDialog(courseManageModel);
                }
            }
        });

        viewHolder.btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renewal is the same for every course: it opens VIPActivity with a zoom-in entry
                // animation and passes no course data.
                Intent intent = new Intent(mActivity, VIPActivity.class);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                mActivity.startActivity(intent, bndlanimation);
            }
        });
    }

    private void activateMessageDialog(final CourseManageModel courseManageModel) {
        final Dialog dialog = new Dialog(mActivity);
        // requestFeature must run before setContentView, because the window rejects feature
        // requests once content has been added. The transparent background lets the layout's own
        // shape show, and the style gives the window its entry animation.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activate_message_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogBottomAnimation;
        dialog.show();

        RelativeLayout rlActivateMsgDialog = dialog.findViewById(R.id.rlActivateMsgDialog);
        // Tapping this container closes the dialog without sending anything.
        rlActivateMsgDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnActivate = dialog.findViewById(R.id.btnActivate);
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the map that BaseAsyncTask receives: the endpoint under "url", the user
                // id and login token from the stored user info, and the course license under
                // "code".
                HashMap<String, String> params = new HashMap<>();

                Config config = new Config();
                HashMap<String, Object> userHashMap = helperFunction.getDataUserInfo(mActivity);

                params.put("url", "https://home.learnwords.example/api/active-license");
                params.put("user_id", userHashMap.get("user_id").toString());
                params.put("login_token", userHashMap.get("login_token").toString());
                params.put("code", courseManageModel.getLicense());

                // The response arrives later through dataDownloadedSuccessfully, after this dialog
                // has already been dismissed.
                BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity, true);
                baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
                    @Override
                    public void dataDownloadedSuccessfully(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getInt throws JSONException when status_code is missing or not
                            // numeric; that lands in the catch and shows no toast at all. Any
                            // number other than 1 shows the failure toast.
                            Integer status_code = jsonObject.getInt("status_code");

                            if (status_code == 1) {
                                // Only an accepted activation switches the row to the activated look.
                                courseManageModel.setActivated(true);
                                notifyDataSetChanged();
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.activate_card_success_content), Toast.LENGTH_LONG).show();
                            }
                            else {
                                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.activate_card_fail), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                baseAsyncTask.execute(params);

                // The dialog closes as soon as the request starts, not when it finishes. The
                // listener still holds the model, so a later success still updates the row.
                dialog.dismiss();
            }
        });
    }

    /**
     * Holds one row's child views so getView can rebind them without searching the layout again.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvActivateDate;
        TextView tvLearningTime;
        TextView tvRegisterDate;
        TextView tvStatus;
        TextView tvMsg;
        ImageView imgSwitchStatus;

        RelativeLayout rlCourse;
        RelativeLayout rlRenew;

        Button btnRenew;
    }
}
