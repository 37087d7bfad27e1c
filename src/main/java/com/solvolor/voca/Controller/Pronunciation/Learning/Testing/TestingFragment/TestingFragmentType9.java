/*
 * Shows the type-9 exercise screen from its layout alone, adding no views, listeners or countdown
 * of its own.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingFragmentType9 extends PronunciationLearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment manager attaches the returned view
        // to container.
        View root = inflater.inflate(R.layout.pronunciation_exercise_fragment_type9, container, false);

        getArguments();

        return root;
    }
}
