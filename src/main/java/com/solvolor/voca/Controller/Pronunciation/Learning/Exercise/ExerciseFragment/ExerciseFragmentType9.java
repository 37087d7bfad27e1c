/*
 * Inflates the type 9 exercise layout and returns it unchanged, with no views looked up and no
 * listeners attached.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

public class ExerciseFragmentType9 extends PronunciationLearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type9, container, false);
        Bundle bundle = getArguments();

        return view;
    }
}
