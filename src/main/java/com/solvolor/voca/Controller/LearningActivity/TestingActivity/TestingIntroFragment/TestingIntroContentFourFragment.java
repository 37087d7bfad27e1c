/*
 * Shows the fourth test rule page: the test_rule_content_4 string is formatted with the "me" and
 * "me_time" arguments, with a fixed "100%" between them, and rendered as HTML.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroContentFourFragment extends LearningBaseFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_intro_content_four_fragment, container, false);
        Bundle bundle = getArguments();
        TextView tvContent = view.findViewById(R.id.tvContent);
        // The format arguments are filled in order: "me", then "100%", then "me_time". A missing
        // bundle key is replaced by an empty string.
        tvContent.setText(fromHtml(String.format(mActivity.getResources().getString(R.string.test_rule_content_4), bundle.getString("me", ""), "100%", bundle.getString("me_time", ""))));
        return view;
    }
}
