/*
 * Inflates the grammar_introduction_three_fragment layout, without attaching it to the container,
 * and returns it as the fragment's whole view, adding no data, state or listeners.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class IntroductionThreeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.grammar_introduction_three_fragment, container, false);

        return view;
    }
}
