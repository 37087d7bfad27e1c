/*
 * Shown once the theory cards are done: it displays the lesson name and offers two ways on, either
 * replaying the theory in TheoryActivity, which slides in from the left, or going to
 * ExerciseActivity, which slides in from the right. Both buttons pass on the same product, lesson
 * and course extras they received and then close this screen, so it never stays in the back stack
 * behind the next one.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Theory;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseActivity;
import com.solvolor.voca.R;

public class TheoryFinishActivity extends PronunciationLearningBaseActivity {

    RelativeLayout rlClose;
    TextView tvName;
    Button btnLearning, btnExercise;

    /**
     * Declared here, so it hides the base class field of the same name; this class reads and
     * writes only this one.
     */
    String lessonName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pronunciation_theory_finish_activity);

        // The intent must carry extras, since getExtras() is used without a check; a missing key
        // becomes an empty string.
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
        learningClose(this, rlClose, true, false, null);

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the theory again with the same lesson link, so TheoryActivity downloads
                // the cards anew from the first one.
                Intent intentClicked = new Intent(TheoryFinishActivity.this, TheoryActivity.class);
                intentClicked.putExtra("product_link", productLink);
                intentClicked.putExtra("lesson_link", lessonLink);
                intentClicked.putExtra("lesson_name", lessonName);

                intentClicked.putExtra("sp_course_link", spCourseLink);
                intentClicked.putExtra("sp_part_link", spPartLink);
                intentClicked.putExtra("sp_system_type", spSystemType);
                Bundle tranBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intentClicked, tranBundle);

                finish();
            }
        });

        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the same six extras TheoryActivity sends here, so the exercise screen
                // works on the same lesson and course part.
                Intent intentClicked = new Intent(TheoryFinishActivity.this, ExerciseActivity.class);
                intentClicked.putExtra("product_link", productLink);
                intentClicked.putExtra("lesson_link", lessonLink);
                intentClicked.putExtra("lesson_name", lessonName);

                intentClicked.putExtra("sp_course_link", spCourseLink);
                intentClicked.putExtra("sp_part_link", spPartLink);
                intentClicked.putExtra("sp_system_type", spSystemType);

                Bundle tranBundle = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intentClicked, tranBundle);

                finish();
            }
        });
    }
}
