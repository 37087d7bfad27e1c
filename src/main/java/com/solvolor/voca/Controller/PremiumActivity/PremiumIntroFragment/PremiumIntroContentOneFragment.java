/*
 * Shows the first premium intro page: its title is set from the intro_payment string resource,
 * passed through the base class's fromHtml, when the view is created.
 */
package com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class PremiumIntroContentOneFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_intro_content_one_fragment, container, false);
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        // The layout must contain tvTitle. Otherwise findViewById gives null and setText throws.
        tvTitle.setText(fromHtml(getString(R.string.intro_payment)));
    }

    private void addEvents() {

    }
}
