/*
 * Shows the end-of-exercise screen for one lesson and offers either to go back to the learning
 * choices or to move on to the testing activity. onCreate reads the same product, lesson and
 * course extras that ExerciseActivity sends. addControls then shows the lesson name, and addEvents
 * wires the close control and the two buttons.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.R;

public class ExerciseFinishActivity extends PronunciationLearningBaseActivity {
    RelativeLayout rlClose;
    TextView tvName;
    Button btnLearning, btnTesting;

    /**
     * Declared here, so it hides the inherited lessonName; the code in this class reads this copy.
     */
    String lessonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pronunciation_exercise_finish_activity);

        // A missing key falls back to an empty string.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // lessonName must be read before addControls, which puts it into tvName.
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
        learningClose(ExerciseFinishActivity.this, rlClose, true, false, null);

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the product and lesson links and the lesson name to the base-class
                // learning chooser.
                chooseLearning(ExerciseFinishActivity.this, productLink, lessonLink, lessonName);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same session extras on to testing, and finish() removes this screen
                // from the back stack.
                Intent intent = new Intent(ExerciseFinishActivity.this, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left);
                startActivity(intent, options.toBundle());
                finish();
            }
        });
    }
}
