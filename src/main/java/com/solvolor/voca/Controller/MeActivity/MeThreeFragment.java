/*
 * Fragment that only inflates its fixed layout and returns it, with no controls or listeners;
 * false leaves attaching the view to the fragment system.
 */
package com.solvolor.voca.Controller.MeActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class MeThreeFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.me_three_fragment, container, false);

        return root;
    }
}
