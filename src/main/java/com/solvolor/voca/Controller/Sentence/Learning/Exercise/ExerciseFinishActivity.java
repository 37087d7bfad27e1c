/*
 * Shows the end-of-exercise screen: it reads the lesson and course identifiers passed from
 * ExerciseActivity and shows the lesson name. It offers two ways on: one button passes the
 * identifiers to the base class chooseLearning, and the other starts TestingActivity with the same
 * extras and closes this screen.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Exercise;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.R;

public class ExerciseFinishActivity extends SentenceLearningBaseActivity {
    RelativeLayout rlClose;
    TextView tvName;
    Button btnLearning, btnTesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_exercise_finish_activity);

        // lấy data
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");

        // addControls writes lessonName into tvName, so the extras must be read before it runs.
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
        // close
        learningClose(this, rlClose, true, false, null);

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the testing button, this handler does not call finish itself.
                chooseLearning(ExerciseFinishActivity.this, productLink, lessonLink, lessonName, 1);
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same six extras that arrived are passed on, so TestingActivity keeps the
                // lesson and course context, and finish removes this screen from the back stack.
                Intent intent = new Intent(ExerciseFinishActivity.this, TestingActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                Bundle bundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, bundle);
                finish();
            }
        });
    }
}
