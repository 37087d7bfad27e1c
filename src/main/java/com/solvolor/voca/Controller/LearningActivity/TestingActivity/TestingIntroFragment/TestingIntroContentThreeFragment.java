/*
 * Shows the third test rule page by rendering the test_rule_content_3 string resource as HTML in
 * the layout's tvContent view.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroContentThreeFragment extends LearningBaseFragment {

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_intro_content_three_fragment, container, false);
        TextView tvContent = view.findViewById(R.id.tvContent);
        // fromHtml renders any HTML tags in the string resource as styling instead of showing them
        // as text.
        tvContent.setText(fromHtml(mActivity.getResources().getString(R.string.test_rule_content_3)));
        return view;
    }
}
