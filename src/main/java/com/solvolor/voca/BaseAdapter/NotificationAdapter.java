/*
 * Binds each NotificationModel to a row with a title, a read-state dot and a notification icon.
 * getView inflates the layout resource given to the constructor and caches the child views in a
 * ViewHolder tag for recycled rows. On every bind it restyles all three views by whether the
 * notification has been viewed. A notification with an empty title is shown under the current
 * user's full name, read from HelperFunction's stored user info.
 */
package com.solvolor.voca.BaseAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solvolor.voca.BaseModel.NotificationModel;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<NotificationModel> {
    Activity mActivity;
    /**
     * Shared with the ArrayAdapter superclass; getView reads it by position.
     */
    ArrayList<NotificationModel> arrayListNotification;
    int resource;

    //User name
    String userName = "";

    //Helper function
    HelperFunction helperFunction;

    /**
     * Holds the looked-up child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout rlItem;
        TextView tvTitle;
        ImageView imgCheck;
        ImageView imgNotification;
    }

    public NotificationAdapter(Activity mActivity, int resource, ArrayList<NotificationModel> arrayListNotification) {
        super(mActivity, resource, arrayListNotification);
        this.mActivity = mActivity;
        this.resource = resource;
        this.arrayListNotification = arrayListNotification;

        //Helper function
        helperFunction = new HelperFunction();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // Uses the resource passed to the constructor, so the caller chooses the row layout,
            // which must contain rlItem, tvTitle, imgCheck and imgNotification.
            convertView = LayoutInflater.from(mActivity).inflate(resource, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.rlItem = convertView.findViewById(R.id.rlItem);
            viewHolder.tvTitle = convertView.findViewById(R.id.tvTitle);
            viewHolder.imgCheck = convertView.findViewById(R.id.imgCheck);
            viewHolder.imgNotification = convertView.findViewById(R.id.imgNotification);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty title falls back to the first and last name, each trimmed and joined by one
        // space, so " A " and "B" become "A B". Only a viewed flag equal to 1 gives the gray dot,
        // gray text and gray icon; 0 or any other value gets the green dot, normal text color and
        // regular icon.
        final NotificationModel notificationModel = arrayListNotification.get(position);

        //Check notification title
        if(notificationModel.getTitle().equalsIgnoreCase("")){
            //Get user name
            String firstName = ((String) helperFunction.getDataUserInfo(mActivity).get("first_name")).trim();
            // User info is fetched again for the last name, and each value is cast to String
            // before trimming.
            String lastName = ((String) helperFunction.getDataUserInfo(mActivity).get("last_name")).trim();
            String userName = firstName+" "+lastName;
            viewHolder.tvTitle.setText(userName);
        }else{
            viewHolder.tvTitle.setText(notificationModel.getTitle());
        }

        //Set title color based on viewed status
        if(notificationModel.getIsViewed()==1){
            //Set check image
            viewHolder.imgCheck.setImageResource(R.drawable.circle_gray);
            //Set title color
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppGrayText));
            //Set notification image
            viewHolder.imgNotification.setImageResource(R.drawable.notification_icon_gray);
        }else{
            //Set check image
            viewHolder.imgCheck.setImageResource(R.drawable.circle_green);
            //Set title color
            viewHolder.tvTitle.setTextColor(ContextCompat.getColor(mActivity,R.color.colorAppNormalText));
            //Set notification image
            viewHolder.imgNotification.setImageResource(R.drawable.notification_icon);
        }

        // Whether recycled or newly inflated, the row returned has every bound view overwritten
        // for this position.
        return convertView;
    }
}
