/*
 * Shows one web page in a WebView under a title, both taken from the "web_link" and "title" intent
 * extras, and closes with a zoom-out animation.
 */
package com.solvolor.voca.Controller.WebpageActivity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

public class WebpageActivity extends BaseActivity {
    RelativeLayout rlClose;
    TextView tvTitle;
    WebView wvContent;

    String title;
    String webLink = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webpage_activity);

        // A missing web_link extra leaves "", which is passed to loadUrl as is.
        webLink = getIntent().getExtras().getString("web_link", "");
        title = getIntent().getExtras().getString("title", "");

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvTitle = findViewById(R.id.tvTitle);
        wvContent = findViewById(R.id.wvContent);
        tvTitle.setText(title);

        WebSettings webSettings = wvContent.getSettings();
        // Scripts run on the page, and a text zoom of 100 keeps its text at the page's own size
        // whatever the system font scale.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        wvContent.loadUrl(webLink);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called right after finish so the closing screen zooms out while the one beneath
                // stays still.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }
}
