/*
 * Inflates the type-13 exercise layout and returns it without binding views, reading the exercise
 * model or starting a timer.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingFragmentType13 extends PronunciationLearningBaseFragment {
    /**
     * Empty public constructor, which the framework needs to recreate the fragment from saved
     * state.
     */
    public TestingFragmentType13() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_exercise_fragment_type13,container,false);


        getArguments();

        return view;
    }
}
