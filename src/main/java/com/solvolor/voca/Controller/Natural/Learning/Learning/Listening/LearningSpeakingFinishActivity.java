/*
 * Closes a speaking lesson by showing its name and letting the learner either go through the
 * learning again or move on to the listening test. Lesson identifiers read from the intent go into
 * fields inherited from NaturalLearningBaseActivity and are forwarded to whichever screen is
 * picked.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Listening;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.R;

public class LearningSpeakingFinishActivity extends NaturalLearningBaseActivity {

    RelativeLayout rlClose;
    TextView tvName;
    Button btnLearning, btnTesting;

    /**
     * Filled from the intent and shown in tvName; it is "" when the extra is missing.
     */
    String lessonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_learning_speaking_finish_activity);

        // Get bundle
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // Runs after the extras are read, because addControls writes lessonName into tvName.
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvName = findViewById(R.id.tvName);
        btnLearning = findViewById(R.id.btnLearning);
        btnTesting = findViewById(R.id.btnTesting);
        tvName.setText(lessonName);
    }

    private void addEvents() {
        // Wires the close button through the inherited learningClose helper.
        learningClose(this, rlClose, true, false, null);

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the lesson identifiers to the inherited chooseListeningLearning helper;
                // this screen is not finished here.
                chooseListeningLearning(LearningSpeakingFinishActivity.this, productLink, lessonLink, lessonName);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the test with the same lesson extras this screen received, then finishes
                // so Back skips the finish screen.
                Intent intent = new Intent(LearningSpeakingFinishActivity.this, TestingListeningActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bndlanimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bndlanimation);
                finish();
            }
        });
    }
}
