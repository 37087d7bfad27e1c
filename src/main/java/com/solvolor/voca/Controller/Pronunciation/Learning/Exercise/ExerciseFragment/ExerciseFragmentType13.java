/*
 * Inflates the type-13 exercise layout and returns it with no model data bound and no listeners
 * attached, so the screen shows only what the layout itself defines.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

public class ExerciseFragmentType13 extends PronunciationLearningBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type13, container, false);

        Bundle bundle = getArguments();

        return view;
    }
}
