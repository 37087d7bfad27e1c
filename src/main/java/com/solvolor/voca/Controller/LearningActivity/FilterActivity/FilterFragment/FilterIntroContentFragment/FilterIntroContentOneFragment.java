/*
 * Inflates the first static page of the filter introduction from its layout; it reads no arguments
 * and has no fields or handlers, so all of its content comes from the XML resource.
 */
package com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterIntroContentFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class FilterIntroContentOneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.filter_intro_content_one_fragment, container, false);

        return view;
    }

}
