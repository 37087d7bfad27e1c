/*
 * Asks the server for the vocabulary guide, sending the user's id and login token, and shows the
 * "guide" HTML from the reply in a WebView. onCreate wires the close button and starts the
 * request, and nothing else updates the page afterwards.
 */
package com.solvolor.voca.Controller.IntroActivity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAsyncTask.BaseAsyncTask;
import com.solvolor.voca.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the vocabulary guide fetched from the server as HTML in a WebView, as TermActivity does
 * for the terms.
 */
public class VocaGuideActivity extends BaseActivity {
    RelativeLayout rlClose;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);

        rlClose = findViewById(R.id.rlClose);
        wvContent = findViewById(R.id.wvContent);
        closePage(rlClose);

        getGuideContent();
    }

    private void getGuideContent() {
        // Without a connection the request is skipped and the page stays blank.
        if (!checkInternetConnection(this)) {
            return;
        }
        HashMap<String, Object> dataUserInfo = helperFunction.getDataUserInfo(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("url", config.getVocaGuideUrl);
        params.put("user_id", dataUserInfo.get("user_id").toString());
        params.put("login_token", dataUserInfo.get("login_token").toString());
        BaseAsyncTask task = new BaseAsyncTask(this, false);
        task.setDataDownloadListener(new BaseAsyncTask.DataDownloadListener() {
            @Override
            public void dataDownloadedSuccessfully(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Only a reply with a "guide" key loads content. Any other reply leaves the
                    // page empty, and so does one that fails to parse; that case only prints the
                    // JSONException's stack trace.
                    if (jsonObject.has("guide")) {
                        wvContent.getSettings().setJavaScriptEnabled(true);
                        wvContent.getSettings().setTextZoom(100);
                        // The asset base URL lets the page use the app's fonts.
                        wvContent.loadDataWithBaseURL("file:///android_asset/", jsonObject.getString("guide"), "text/html", "utf-8", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.execute(params);
    }
}
