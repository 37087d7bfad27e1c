/*
 * Supplies one static page of the intro sequence by inflating its fixed layout, keeping no state
 * between calls.
 */
package com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class IntroFragmentContentPageThree extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.intro_fragment_content_page_three, container, false);
        addControls(view);
        return view;
    }

    private void addControls(View view) {
    }
}
