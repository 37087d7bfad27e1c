package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.BaseAdapter.NotificationAdapter;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.BaseModel.NotificationModel;
import com.solvolor.voca.Controller.NotificationActivity.NotificationContentActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_fragment,container,false);
        helperFunction = new HelperFunction();
        config = new Config();
        arrayListNotifications= new ArrayList<>();
        notificationAdapter = null;
        start = 0;
        totalQuantity = 0;
        addControls(view);
        getNotificationContent();
        addEvents();
        return view;
    }

    private boolean scrollContinue=false;
    boolean load=true;
    int start=0;
    int notification=0;
    int quantity=20;
    int totalQuantity=0;
    ListView lvNotification;
    TextView tvNotification;
    ImageView imgNotification;
    ArrayList<NotificationModel> arrayListNotifications;
    NotificationAdapter notificationAdapter;
    HelperFunction helperFunction;
    Config config;
    private void addControls(View view) {
        lvNotification = view.findViewById(R.id.lvNotification);
        tvNotification = view.findViewById(R.id.tvNotification);
        imgNotification = view.findViewById(R.id.imgNotification);
    }

    private void addEvents() {
        lvNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NotificationModel notificationModel = arrayListNotifications.get(position);
                if(notificationModel.getIsViewed()==0){
                    notification= notification-1;
                    notificationModel.setIsViewed(1);
                    arrayListNotifications.set(position,notificationModel);
                    updateNotificationQuantity(notification);
                    notificationAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(mActivity, NotificationContentActivity.class);
                intent.putExtra("notification_id",notificationModel.getId());
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                startActivityForResult(intent,100,bundle);
            }
        });
        lvNotification.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    scrollContinue = true;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(firstVisibleItem+visibleItemCount==totalItemCount && load==true&& scrollContinue) {
                    start = start + quantity;
                    load=false;
                    getNotificationContent();
                }
            }
        });
    }
    private void getNotificationContent(){
        HashMap<String, String> param = new HashMap<>();
        HashMap<String,Object> data=helperFunction.getDataUserInfo(mActivity);
        param.put("url","https://home.studyhub.example/api/vocabulary/notification");
        param.put("user_id",data.get("user_id").toString());
        param.put("login_token",data.get("login_token").toString());
        param.put("start",String.valueOf(start));
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(mActivity,false);
        baseAsyncTask.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener(){
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if(jsonObject.has("notification")){
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("notification"));
                        totalQuantity=totalQuantity+jsonArray.length();
                        if(jsonArray.length()<quantity){
                            load =false;
                        }else{
                            load=true;
                        }
                        if(jsonArray.length()>0){
                            for(int i=0;i<jsonArray.length();i++){
                                NotificationModel notificationModel = new NotificationModel();
                                JSONObject jsonObjectNotifications = jsonArray.getJSONObject(i);
                                if(jsonObjectNotifications.has("type")){
                                    notificationModel.setType(jsonObjectNotifications.getInt("type"));
                                }
                                if(jsonObjectNotifications.has("notify_content")){
                                    notificationModel.setContent(jsonObjectNotifications.getString("notify_content"));
                                }
                                if(jsonObjectNotifications.has("title")){
                                    notificationModel.setTitle(jsonObjectNotifications.getString("title"));
                                }
                                if(jsonObjectNotifications.has("button_name")){
                                    notificationModel.setBtnName(jsonObjectNotifications.getString("button_name"));
                                }
                                if(jsonObjectNotifications.has("button_type")){
                                    notificationModel.setBtnType(jsonObjectNotifications.getInt("button_type"));
                                }
                                if(jsonObjectNotifications.has("button_link")){
                                    notificationModel.setBtnLink(jsonObjectNotifications.getString("button_link"));
                                }
                                if(jsonObjectNotifications.has("button_id")){
                                    notificationModel.setBtnId(jsonObjectNotifications.getString("button_id"));
                                }
                                if(jsonObjectNotifications.has("button_visible")){
                                    notificationModel.setBtnVisible(jsonObjectNotifications.getInt("button_visible"));
                                }
                                if(jsonObjectNotifications.has("is_viewed")){
                                    notificationModel.setIsViewed(jsonObjectNotifications.getInt("is_viewed"));
                                }
                                if(jsonObjectNotifications.has("notification_id")){
                                    notificationModel.setId(jsonObjectNotifications.getInt("notification_id"));
                                }
                                arrayListNotifications.add(notificationModel);
                            }
                            if(notificationAdapter==null){
                                notificationAdapter= new NotificationAdapter(mActivity,R.layout.notification_item,arrayListNotifications);
                                lvNotification.setAdapter(notificationAdapter);
                            }
                            else{
                                notificationAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    if(jsonObject.has("userNotification")){
                        notification = jsonObject.getInt("userNotification");
                        updateNotificationQuantity(notification);
                    }
                    if(totalQuantity<=0){
                        tvNotification.setVisibility(View.VISIBLE);
                        imgNotification.setVisibility(View.VISIBLE);
                        lvNotification.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        baseAsyncTask.execute(param);
    }
    // Updates the badge inside the third tab of the activity's TabLayout
    private void updateNotificationQuantity(int notification){
        TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
        ViewGroup tab = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup tabChild = (ViewGroup) tab.getChildAt(2);
        ViewGroup linearLayout = (ViewGroup)tabChild.getChildAt(1);
        TextView textView = (TextView) linearLayout.getChildAt(0);
        textView.setText(String.valueOf(notification));
        if(notification<=0){
            linearLayout.setVisibility(View.INVISIBLE);
        }else{
            linearLayout.setVisibility(View.VISIBLE);
        }
    }
}
