/*
 * One page of the testing introduction pager; it inflates its own layout and shows the first
 * testing rule from string resources in tvContent.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Testing.IntroductionFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroductionFragment1 extends GrammarLearningBaseFragment {
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.grammar_testing_introduction_fragment1, container, false);

        TextView tvContent = view.findViewById(R.id.tvContent);
        String rule1 = mActivity.getResources().getString(R.string.grammar_testing_rule_content_1);
        // The rule text goes through the base class fromHtml, so its markup is rendered as styled
        // text instead of appearing literally.
        tvContent.setText(fromHtml(rule1));

        return view;
    }
}
