/*
 * Loads the app's overview from the server once and shows it in whichever tab the user picks.
 * onCreate wires the close button and the tab listener, then getOverviewData sends the request. A
 * successful reply is kept as a raw string in jsInfo, which displayTab reads each time a tab is
 * shown. Until that reply arrives, tab changes show nothing.
 */
package com.solvolor.voca.Controller.IntroActivity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.Controller.Dialog.LoadingDialog;
import com.solvolor.voca.Controller.IntroActivity.VocaOverviewFragment.VocaOverviewTab1Fragment;
import com.solvolor.voca.Controller.IntroActivity.VocaOverviewFragment.VocaOverviewTab2Fragment;
import com.solvolor.voca.Controller.IntroActivity.VocaOverviewFragment.VocaOverviewTab3Fragment;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's overview in three tabs. Each tab's fragment gets the overview answer as "js_info".
 */
public class IntroVocaActivity extends BaseActivity {
    RelativeLayout rlClose;
    TabLayout tabLayout;
    LoadingDialog loadingDialog;
    /**
     * Stays empty until a reply with status_code 1 arrives, and displayTab shows nothing while it
     * is empty.
     */
    String jsInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_voca_activity);

        rlClose = findViewById(R.id.rlClose);
        tabLayout = findViewById(R.id.tabLayout);
        closePage(rlClose);
        customTabLayout(tabLayout);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                displayTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        getOverviewData();
    }

    private void getOverviewData() {
        // Without a connection the method returns before the loading dialog opens, and no tab is
        // ever filled.
        if (!checkInternetConnection(this)) {
            return;
        }
        loadingDialog = new LoadingDialog();
        loadingDialog.loadingScreenDialog(this, 1);
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", config.getVocaOverviewUrl);
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                // The dialog is hidden first, so it closes whatever the reply holds, even when
                // parsing fails.
                loadingDialog.hideLoadingScreenDialog(IntroVocaActivity.this);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // An is_robot of 1 takes priority and opens the captcha page; a missing
                    // is_robot key falls through to status_code. Any status_code other than 1
                    // sends the user to login. A missing status_code throws JSONException, which
                    // is only printed.
                    if (jsonObject.has("is_robot") && jsonObject.getInt("is_robot") == 1) {
                        createCaptchaWebView();
                    } else if (jsonObject.getInt("status_code") == 1) {
                        jsInfo = data;
                        // Shows the tab that is selected when the reply arrives, because tab
                        // selections made before then returned without showing anything.
                        displayTab(tabLayout.getSelectedTabPosition());
                    } else {
                        redirectLogin(IntroVocaActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }

    // Replaces the content with a new fragment of the tab, built from the overview answer
    private void displayTab(int position) {
        if (jsInfo.isEmpty()) {
            return;
        }
        Fragment fragment;
        // Position 1 shows tab 2 and position 2 shows tab 3; position 0 and any other value fall
        // back to tab 1.
        if (position == 1) {
            fragment = new VocaOverviewTab2Fragment();
        } else if (position == 2) {
            fragment = new VocaOverviewTab3Fragment();
        } else {
            fragment = new VocaOverviewTab1Fragment();
        }
        Bundle bundle = new Bundle();
        // Each call builds a new fragment and gives it the whole reply string.
        bundle.putString("js_info", jsInfo);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even when it runs after the activity
        // has saved its state, as a late network reply can.
        getSupportFragmentManager().beginTransaction().replace(R.id.rlContent, fragment).commitAllowingStateLoss();
    }
}
