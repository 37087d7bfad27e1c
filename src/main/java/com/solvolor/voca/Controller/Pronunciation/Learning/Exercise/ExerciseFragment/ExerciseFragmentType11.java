/*
 * Only inflates the type-11 exercise layout and returns it, with no views bound and no listeners
 * set, so the screen shows what the layout itself defines.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Exercise.ExerciseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

public class ExerciseFragmentType11 extends PronunciationLearningBaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pronunciation_exercise_fragment_type11, container, false);
        getArguments();
        return rootView;
    }
}
