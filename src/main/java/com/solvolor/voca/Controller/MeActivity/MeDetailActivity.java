/*
 * Shows an explanatory text built from an HTML-formatted string resource, with a close button that
 * ends the screen. Controls must be bound before their click handler is attached.
 */
package com.solvolor.voca.Controller.MeActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

public class MeDetailActivity extends BaseActivity {
    RelativeLayout rlClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_detail_activity);

        addControls();
        addEvents();
    }

    private void addControls(){
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);

        TextView tvWhatIsMeContent = findViewById(R.id.tvWhatIsMeContent);

        // The string resource holds HTML markup, so it is converted into styled text before
        // display.
        tvWhatIsMeContent.setText(fromHtml(getResources().getString(R.string.what_is_me_content)));
    }

    private void addEvents(){
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The exit animation is applied right after finish so it replaces the default
                // transition.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }
}
