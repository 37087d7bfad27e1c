/*
 * End-of-theory screen that shows the lesson name and offers to go through the theory again or
 * move on to the exercises. Both choices forward the same six lesson extras it received, start the
 * next screen with a slide animation, and finish this one.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Theory;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseActivity;
import com.solvolor.voca.Controller.Grammar.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.R;

public class TheoFinishActivity extends GrammarLearningBaseActivity {
    RelativeLayout rlClose;
    TextView tvName;
    Button btnLearning, btnExercise;
    String lessonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grammar_theo_finish_activity);

        // getExtras() must be non-null; any missing key falls back to an empty string. These
        // fields are inherited from the base activity.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        tvName = findViewById(R.id.tvName);
        btnLearning = findViewById(R.id.btnLearning);
        btnExercise = findViewById(R.id.btnExercise);
        tvName.setText(lessonName);
    }

    private void addEvents() {
        // Closing is left to the base class helper with these fixed flags.
        learningClose(this, rlClose, true, false, null);
        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to the theory slides in from the left. The other button slides in
                // from the right, which marks the direction of travel.
                Intent i = new Intent(TheoFinishActivity.this, TheoryActivity.class);
                i.putExtra("product_link", productLink);
                i.putExtra("lesson_link", lessonLink);
                i.putExtra("lesson_name", lessonName);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(i, bundle);
                // Finishing keeps this screen off the back stack, so Back from the next screen
                // does not return here.
                finish();
            }
        });
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TheoFinishActivity.this, ExerciseActivity.class);
                i.putExtra("product_link", productLink);
                i.putExtra("lesson_link", lessonLink);
                i.putExtra("lesson_name", lessonName);
                i.putExtra("sp_course_link", spCourseLink);
                i.putExtra("sp_part_link", spPartLink);
                i.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(i, bundle);
                // As with the theory button, this screen is removed once the exercises start.
                finish();
            }
        });
    }
}
