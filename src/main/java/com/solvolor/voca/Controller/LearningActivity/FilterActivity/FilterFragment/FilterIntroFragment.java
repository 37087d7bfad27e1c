/*
 * Shows a topic's name with a start button before the screening pass begins. onCreateView reads
 * the topic name and link values from the fragment arguments, addControls puts the name in the
 * title, and addEvents wires the buttons. A tap on the start button hands control to the host
 * activity through hideIntroPageContent.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterActivity;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

public class FilterIntroFragment extends LearningBaseFragment {
    HelperFunction helperFunction;

    String topicName;

    Button btnLearn;
    RelativeLayout rlClose;
    TextView tvName;
    RelativeLayout rlContent;
    RelativeLayout rlBtnLearn;

    public FilterIntroFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.filter_intro_fragment, container, false);

        Bundle bundle = getArguments();
        // The keys default to empty strings, so a missing topic_name leaves the title blank.
        vocabularyId = bundle.getString("parent_id", "");
        topicName = bundle.getString("topic_name", "");
        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        addControls(v);
        addEvents();

        return v;
    }

    private void addControls(View view) {
        helperFunction = new HelperFunction();

        rlClose = view.findViewById(R.id.rlClose);
        tvName = view.findViewById(R.id.tvName);
        btnLearn = view.findViewById(R.id.btnLearn);
        rlContent = view.findViewById(R.id.rlContent);
        rlBtnLearn = view.findViewById(R.id.rlBtnLearn);

        tvName.setText(topicName);
    }

    private void addEvents() {
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank title blocks the start and shows a short toast instead. This covers the
                // case where topic_name was missing from the arguments.
                if (tvName.getText().toString().isEmpty()) {
                    Toast.makeText(mActivity, "Vui lòng chờ trong giây lát", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The cast assumes the host activity is a FilterActivity. Any other host makes
                // this tap throw a ClassCastException.
                FilterActivity filterActivity = (FilterActivity) mActivity;
                filterActivity.hideIntroPageContent(btnLearn);
            }
        });

        // The close area uses the shared close handling, keyed by the parent id read from the
        // arguments.
        learningClose(rlClose, vocabularyId);
    }

    public void updateIndicatorSize() {

    }
}
