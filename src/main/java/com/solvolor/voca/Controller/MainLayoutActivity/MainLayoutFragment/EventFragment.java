package com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutFragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.EventActivity.EventDetailActivity;
import com.solvolor.voca.Controller.MainLayoutActivity.MainLayoutActivity;
import com.solvolor.voca.Controller.PremiumActivity.PartnershipActivity;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.Controller.PremiumActivity.ScholarshipActivity;
import com.solvolor.voca.Controller.PremiumActivity.TeachershipActivity;
import com.solvolor.voca.HelperFunctions.Config;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

public class EventFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_fragment,container,false);
        addControls(view);
        return  view;
    }

    WebView wvContent;
    HelperFunction helperFunction;
    Config config;
    LoadingDialog loadingDialog;
    private void addControls(View view) {
        helperFunction = new HelperFunction();
        config = new Config();
        HashMap<String,Object> data=helperFunction.getDataUserInfo(mActivity);
        String user_id=data.get("user_id").toString();
        String login_token=data.get("login_token").toString();
        loadingDialog = new LoadingDialog();
        wvContent = view.findViewById(R.id.wvContent);
        wvContent.setVerticalScrollBarEnabled(false);
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl("https://www.studyhub.example/events?mobile_info=1&course_new=1&captcha=true&login_dialog=true&app=1&user_id="+user_id+"&login_token="+login_token);
        wvContent.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlRequest=request.getUrl().toString();
                if(urlRequest.equalsIgnoreCase("logout:")){
                    ((MainLayoutActivity)mActivity).logout();
                }
                else if(urlRequest.contains("login-message:")){
                    ((MainLayoutActivity)mActivity).loginDialog();
                }
                else if(urlRequest.equalsIgnoreCase("captcha-success:")){
                    ((MainLayoutActivity)mActivity).checkCaptchaRight();
                }
                else if(urlRequest.equalsIgnoreCase("premium:")){
                    Intent intent = new Intent(mActivity,PremiumActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent,bundle);
                }
                else if(urlRequest.equalsIgnoreCase("scholarship:")){
                    Intent intent = new Intent(mActivity,ScholarshipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent,bundle);
                }
                else if(urlRequest.equalsIgnoreCase("teachership:")){
                    Intent intent = new Intent(mActivity, TeachershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent,bundle);
                }
                else if(urlRequest.equalsIgnoreCase("partnership:")){
                    Intent intent = new Intent(mActivity, PartnershipActivity.class);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_zoom_in,R.anim.anim_static).toBundle();
                    startActivity(intent,bundle);
                }
                else if(urlRequest.contains("store-page:")){
                    TabLayout tabLayout = mActivity.findViewById(R.id.tabLayout);
                    tabLayout.getTabAt(2).select();
                }
                else if(urlRequest.contains("event")){
                    Intent intent = new Intent(mActivity, EventDetailActivity.class);
                    intent.putExtra("link",urlRequest);
                    Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(),R.anim.anim_in_right,R.anim.anim_static).toBundle();
                    mActivity.startActivity(intent, bundle);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }
}
