/*
 * A confirmation screen shown after a suggestion is sent. The close icon and the close button do
 * the same thing: each one finishes the screen with a zoom-out. That zoom-out mirrors the zoom-in
 * the form screens use to open this screen, and it returns the user to the suggestion menu.
 */
package com.solvolor.voca.Controller.SuggestActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

public class SuggestSuccessActivity extends BaseActivity {

    RelativeLayout rlClose;
    Button btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_success_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        btnClose  =findViewById(R.id.btnClose);
    }

    private void addEvents() {
        rlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Keeps the screen beneath still while this one zooms out.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

}
