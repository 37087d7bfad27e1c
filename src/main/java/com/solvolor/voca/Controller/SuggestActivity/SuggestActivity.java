/*
 * A menu screen with a close control and two buttons. One button opens the vocabulary-suggestion
 * form and the other opens the idea-suggestion form. Both forms slide in from the right over this
 * screen, which stays open underneath. A form finishes itself after a successful send, so closing
 * the success screen comes back here.
 */
package com.solvolor.voca.Controller.SuggestActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.R;

public class SuggestActivity extends BaseActivity {

    RelativeLayout rlClose;
    Button btnSuggestVocabulary, btnSuggestIdea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suggest_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        btnSuggestVocabulary = findViewById(R.id.btnSuggestVocabulary);
        btnSuggestIdea = findViewById(R.id.btnSuggestIdea);
    }

    private void addEvents() {
        // The close behaviour for rlClose comes from BaseActivity.closePage, the same call both
        // form screens use.
        closePage(rlClose);

        btnSuggestVocabulary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SuggestActivity.this, SuggestVocabularyActivity.class);
                // Slides the form in from the right and leaves this menu still, so leaving the
                // form reveals the menu again.
                Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, options);
            }
        });

        btnSuggestIdea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SuggestActivity.this, SuggestIdeaActivity.class);
                Bundle options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_static).toBundle();
                startActivity(intent, options);
            }
        });
    }
}
