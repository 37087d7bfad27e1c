/*
 * Shows the end-of-session screen for one topic and learning mode. onCreate reads the topic, mode,
 * story and course values from the launching Intent's extras. addControls then fills the title,
 * mode label, description and image from topicName and learningType. addEvents wires the close
 * area and the learn and test buttons. The order matters: the extras must be read before
 * addControls uses them, and addControls must find the views before addEvents attaches listeners
 * to them.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFinishActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseActivity;
import com.solvolor.voca.R;

//..Hiện thị kết thúc học thành công và cho các lựa chọn tiếp theo: : các lựa chọn cho học tiếp và làm bài kiểm tra
public class LearningFinishActivity extends LearningBaseActivity {

    RelativeLayout rlClose;
    ImageView imgFinish;
    TextView tvName, tvLearningType, tvDescription;
    Button btnLearn, btnTest;

    /**
     * Read from the "is_unknow" extra (0 when absent) and only passed on unchanged to
     * chooseLearning when the learn button is tapped.
     */
    int isUnknow;
    String name;
    String topicId;
    String topicName;
    int isLearnContext = 0;
    String storyContent = "";
    String storyContentTranscript = "";
    String urlMusic = "";
    String urlVideo = "";

    // 1 = guess, 2 = writing, 3 = speaking, otherwise flashcard
    int learningType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_finish_activity);

        //.........nhận tham số from activities............. Receive parameters from activities
        vocabularyId = getIntent().getExtras().getString("vocabulary_id", "");

        topicId = getIntent().getExtras().getString("topic_id", "");

        name = getIntent().getExtras().getString("name", "");
        topicName = getIntent().getExtras().getString("topic_name", "");

        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);

        urlMusic = getIntent().getExtras().getString("url_music", "");

        urlVideo = getIntent().getExtras().getString("url_video", "");

        storyContent = getIntent().getExtras().getString("story_content", "");

        storyContentTranscript = getIntent().getExtras().getString("story_content_transcript", "");

        isLearnContext = getIntent().getExtras().getInt("is_learn_context", 0);

        // Defaults to 1 when the extra is missing, so an Intent without "learning_type" shows the
        // guess texts and image.
        learningType = getIntent().getExtras().getInt("learning_type", 1);

        spCourseLink = getIntent().getExtras().getString("sp_course_link", "");

        spPartLink = getIntent().getExtras().getString("sp_part_link", "");

        spSystemType = getIntent().getExtras().getString("sp_system_type", "");


        // addControls must run first because addEvents calls setOnClickListener on btnLearn and
        // btnTest, which stay null until findViewById has run.
        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = findViewById(R.id.rlClose);
        imgFinish = findViewById(R.id.imgFinish);
        tvName = findViewById(R.id.tvName);
        btnLearn = findViewById(R.id.btnLearn);
        btnTest = findViewById(R.id.btnTest);
        tvDescription = findViewById(R.id.tvDescription);
        tvLearningType = findViewById(R.id.tvLearningType);

        // The title shows the topic name, not the "name" extra stored in name.
        tvName.setText(topicName);

        // Any value other than 1, 2 or 3, for example 0 or 4, falls through to the flashcard texts
        // and image.
        if (learningType == 1) {
            tvLearningType.setText(getResources().getString(R.string.guess));
            tvDescription.setText(getResources().getString(R.string.learning_finish_guess));

            imgFinish.setImageResource(R.drawable.finish_guess);
        } else if (learningType == 2) {
            tvLearningType.setText(getResources().getString(R.string.writing));
            tvDescription.setText(getResources().getString(R.string.learning_finish_writing));

            imgFinish.setImageResource(R.drawable.finish_writing);
        } else if (learningType == 3) {
            tvLearningType.setText(getResources().getString(R.string.speaking));
            tvDescription.setText(getResources().getString(R.string.learning_finish_speaking));

            imgFinish.setImageResource(R.drawable.finish_speaking);
        } else {
            tvLearningType.setText(getResources().getString(R.string.flashcard));
            tvDescription.setText(getResources().getString(R.string.learning_finish_flashcard));

            imgFinish.setImageResource(R.drawable.finish_flashcard);
        }
    }

    private void addEvents() {
        // The close handling for rlClose is delegated to the inherited learningClose rather than a
        // local listener.
        learningClose(this, rlClose, false,
                false, null);

        //......................sự kiện... event....................
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inherited chooseLearning receives this activity together with the topic and
                // flag values read in onCreate.
                chooseLearning(LearningFinishActivity.this, topicId, isUnknow, isLearnContext);
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The test flow needs only the topic id.
                testing(LearningFinishActivity.this, topicId);
            }
        });
    }
}
