/*
 * Shows the screen that ends a learning round of a community vocabulary set. onCreate reads the
 * product id, name, two flags, test history id, status and learning type from the launching
 * intent's extras, then builds the screen in two steps: addControls shows the title, description
 * and image for the learning type, and addEvents wires the close, learn and test controls to
 * base-class helpers. The inherited vocabularyId, testId and status are assigned in onCreate
 * before addEvents attaches those helpers.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFinishActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseActivity;
import com.solvolor.voca.R;

public class LibraryCommunityLearningFinishActivity extends LibraryCommunityLearningBaseActivity {
    String productId;
    String name;
    /**
     * isLearnContext starts at 1, but onCreate always overwrites it with the is_learn_context
     * extra, which defaults to 0 when absent.
     */
    int isUnknow, isLearnContext = 1;
    int learningType = 1;

    ImageView imgFinish;
    TextView tvLearningType, tvDescription, tvName;
    Button btnLearn, btnTest;
    RelativeLayout rlClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.library_community_learning_finish_activity);

        // getExtras() is used without a null check, so this activity must be started with an
        // extras bundle, as the flashcard screen does.
        productId = getIntent().getExtras().getString("product_id", "");
        vocabularyId = productId;
        name = getIntent().getExtras().getString("product_name", "");
        isUnknow = getIntent().getExtras().getInt("is_unknow", 0);
        isLearnContext = getIntent().getExtras().getInt("is_learn_context", 0);
        testId = getIntent().getExtras().getInt("test_history_id", 0);
        status = getIntent().getExtras().getInt("status", 0);
        learningType = getIntent().getExtras().getInt("learning_type", 1);

        addControls();
        addEvents();
    }

    private void addControls() {
        rlClose = (RelativeLayout) findViewById(R.id.rlClose);
        imgFinish = (ImageView) findViewById(R.id.imgFinish);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvLearningType = (TextView) findViewById(R.id.tvLearningType);
        tvName = (TextView) findViewById(R.id.tvName);
        btnLearn = (Button) findViewById(R.id.btnLearn);
        btnTest = (Button) findViewById(R.id.btnTest);

        tvName.setText(name);
        // Mapping of learning_type to content: 1 guess, 2 writing, 3 speaking; any other value,
        // including the 4 sent by the flashcard screen or an unexpected 0, shows the flashcard
        // content.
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
        learningClose(LibraryCommunityLearningFinishActivity.this, rlClose, true, false, null);
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Learning again passes the product id and the two flags received in the extras on
                // to the base class's chooser.
                chooseLearning(LibraryCommunityLearningFinishActivity.this, productId, isUnknow, isLearnContext);
            }
        });

        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Testing needs only the product id; testId and status were already stored in
                // inherited fields in onCreate.
                testing(LibraryCommunityLearningFinishActivity.this, productId);
            }
        });
    }
}
