/*
 * Shows the end-of-theory screen for a lesson, with its name and three exits: close, repeat the
 * theory, or go to the exercises. onCreate copies the lesson and spaced-repetition extras into
 * fields inherited from SentenceLearningBaseActivity, then addControls and addEvents read them.
 * Closing and opening the exercises are handed to the base class's learningClose and
 * learningExercise.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Theory;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseActivity;
import com.solvolor.voca.R;

public class TheoryFinishActivity extends SentenceLearningBaseActivity {
    RelativeLayout rlClose;
    TextView tvName;
    Button btnLearning, btnExercise;

    /**
     * Comes from the is_learned_exercise extra and is 0 when the extra is absent; it is only
     * passed on to learningExercise.
     */
    int isLearnedExercise = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sentence_theory_finish_activity);
        //get extras
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");
        isLearnedExercise = getIntent().getExtras().getInt("is_learned_exercise", 0);
        //spaced repetition
        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");
        spPartLink = getIntent().getExtras().getString("sp_part_link", "");
        spSystemType = getIntent().getExtras().getString("sp_system_type", "");
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        tvName = (TextView) findViewById(R.id.tvName);
        btnLearning = (Button) findViewById(R.id.btnLearning);
        btnExercise = (Button) findViewById(R.id.btnExercise);
        tvName.setText(lessonName);
    }

    private void addEvents() {
        learningClose(TheoryFinishActivity.this, rlClose, true, false, null);
        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens TheoryActivity for the same lesson with the same links, name and
                // spaced-repetition extras. is_learned_exercise is not forwarded.
                Intent intent = new Intent(TheoryFinishActivity.this, TheoryActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);
                //spaced repetition
                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);
                //call next activity
                Bundle bundleAnimation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_left, R.anim.anim_out_right).toBundle();
                startActivity(intent, bundleAnimation);
                // finish drops this screen from the back stack once the theory screen has been
                // launched.
                finish();
            }
        });
        btnExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                learningExercise(TheoryFinishActivity.this, lessonLink, isLearnedExercise);
            }
        });
    }
}
