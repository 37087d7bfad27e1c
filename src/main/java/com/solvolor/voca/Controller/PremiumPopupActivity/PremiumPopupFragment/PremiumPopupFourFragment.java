/*
 * Shows one static page of the premium popup pager by inflating premium_popup_four_fragment.
 * addControls receives the root before it is returned, and its body is empty, so the layout
 * appears exactly as inflated.
 */
package com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class PremiumPopupFourFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_popup_four_fragment, container, false);
        addControls(view);

        return view;
    }

    private void addControls(View view) {
    }
}
