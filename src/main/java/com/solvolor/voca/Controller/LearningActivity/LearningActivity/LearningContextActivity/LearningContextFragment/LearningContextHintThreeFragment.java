/*
 * Displays the string passed under sample_vi in one text view.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.R;

public class LearningContextHintThreeFragment extends LearningBaseFragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.learning_context_hint_three_fragment, container, false);
        TextView tvSampleVi = view.findViewById(R.id.tvSampleVi);
        Bundle bundle = getArguments();
        // Because of the default, a missing key sets empty text rather than leaving the layout's
        // text.
        String sampleVi = bundle.getString("sample_vi","");
        tvSampleVi.setText(sampleVi);
        return view;
    }
}
