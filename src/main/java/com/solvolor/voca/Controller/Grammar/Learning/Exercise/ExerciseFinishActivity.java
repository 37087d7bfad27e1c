/*
 * Shows the end-of-exercise screen for a lesson and offers two ways forward. onCreate reads the
 * product, lesson and course-path values from the launching intent, then addControls shows the
 * lesson name and addEvents wires the buttons. One button hands the values to the base class's
 * chooseLearning. The other opens TestingActivity with the same values and closes this screen.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Exercise;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.R;

public class ExerciseFinishActivity extends GrammarLearningBaseActivity {

    RelativeLayout rlClose;

    TextView tvName;

    Button btnLearning, btnTesting;

    String lessonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.grammar_exercise_finish_activity);
        // The launching intent must carry an extras bundle; each key that is missing becomes an
        // empty string.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name","");

        // The three sp_* values are not shown on this screen; they are kept only to be forwarded
        // to TestingActivity.
        spCourseLink = getIntent().getExtras().getString("sp_course_link","");
        spPartLink = getIntent().getExtras().getString("sp_part_link","");
        spSystemType = getIntent().getExtras().getString("sp_system_type","");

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

        // Close handling for rlClose is delegated to the shared base-class helper, so this screen
        // sets no click listener of its own on it.
        learningClose(this, rlClose, true, false, null);

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLearning(ExerciseFinishActivity.this,
                        productLink,
                        lessonLink,
                        lessonName
                );
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExerciseFinishActivity.this, TestingActivity.class);
                // All six values are forwarded under the same keys they were read from, so the
                // testing screen gets the same lesson context this screen received.
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                // The new screen slides in from the right while this one slides out to the left.
                ActivityOptions options =
                        ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                startActivity(intent, options.toBundle());
                // Finishing here removes this screen from the back stack, so pressing back from
                // the test does not return to it.
                finish();
            }
        });
    }



}
