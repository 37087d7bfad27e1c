/*
 * Opens the learning-method page of the site in a WebView under the methodology title, and closes
 * with a zoom-out when the close button is tapped.
 */
package com.solvolor.voca.Controller.IntroActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

/**
 * Shows the learning-method page of the web site, the page the guide's method: link opens.
 */
public class MethodActivity extends BaseActivity {
    RelativeLayout rlClose;
    TextView tvTitle;
    WebView wvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_activity);

        rlClose = findViewById(R.id.rlClose);
        tvTitle = findViewById(R.id.tvTitle);
        wvContent = findViewById(R.id.wvContent);
        tvTitle.setText(getResources().getString(R.string.methodology));

        // JavaScript is enabled for the page, and a text zoom of 100 keeps the system font-size
        // setting from scaling it. mobile_info=1 and course_new=1 go as query parameters on
        // config.baseURL.
        wvContent.getSettings().setJavaScriptEnabled(true);
        wvContent.getSettings().setTextZoom(100);
        wvContent.loadUrl(config.baseURL + "method?mobile_info=1&course_new=1");

        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Opened with a zoom-in, so it closes with a zoom-out.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }
}
