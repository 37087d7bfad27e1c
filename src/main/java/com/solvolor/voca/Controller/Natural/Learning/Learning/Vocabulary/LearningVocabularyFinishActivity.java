/*
 * Shown after the last vocabulary card, this screen displays the lesson name and offers two ways
 * to continue, each forwarding the same product, lesson and course identifiers it received. One
 * button opens VocabularyStoryActivity and the other opens TestingVocabularyActivity. Both buttons
 * finish this screen after starting the next one, so it does not stay on the back stack.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseActivity;
import com.solvolor.voca.R;

public class LearningVocabularyFinishActivity extends NaturalLearningBaseActivity {

    // controls
    RelativeLayout rlClose;
    Button btnLearning, btnTesting;
    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.natural_learning_vocabulary_finish_activity);

        // Extras default to empty strings, and all six are passed on unchanged by both buttons.
        productLink = getIntent().getExtras().getString("product_link", "");
        lessonLink = getIntent().getExtras().getString("lesson_link", "");
        lessonName = getIntent().getExtras().getString("lesson_name", "");

        spCourseLink =  getIntent().getExtras().getString("sp_course_link", "");
        spPartLink =  getIntent().getExtras().getString("sp_part_link", "");
        spSystemType =  getIntent().getExtras().getString("sp_system_type", "");

        addControls();
        addEvents();
    }

    private void addControls(){
        rlClose = findViewById(R.id.rlClose);
        tvName = findViewById(R.id.tvName);
        btnLearning = findViewById(R.id.btnLearning);
        btnTesting = findViewById(R.id.btnTesting);

        // lessonName is already read in onCreate before addControls runs, so the title shows the
        // received name, or "" if none was sent.
        tvName.setText(lessonName);
    }

    private void addEvents(){
        learningClose(LearningVocabularyFinishActivity.this, rlClose, true, false, null);

        btnLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues to the story step for the same lesson, sliding in from the right.
                Intent intent = new Intent(LearningVocabularyFinishActivity.this, VocabularyStoryActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle story = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, story);
                finish();
            }
        });

        btnTesting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves on to the vocabulary test for this lesson with the same forward slide.
                Intent intent = new Intent(LearningVocabularyFinishActivity.this, TestingVocabularyActivity.class);
                intent.putExtra("product_link", productLink);
                intent.putExtra("lesson_link", lessonLink);
                intent.putExtra("lesson_name", lessonName);

                intent.putExtra("sp_course_link", spCourseLink);
                intent.putExtra("sp_part_link", spPartLink);
                intent.putExtra("sp_system_type", spSystemType);

                Bundle animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right, R.anim.anim_out_left).toBundle();
                startActivity(intent, animation);
                finish();
            }
        });
    }
}
