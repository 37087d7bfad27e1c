/*
 * Supplies one fixed page of the test introduction: it only inflates
 * natural_testing_vocabulary_introduction_fragment3 and returns it, reading no arguments and
 * attaching no listeners.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingVocabularyIntroductionFragment3 extends NaturalLearningBaseFragment {

    public TestingVocabularyIntroductionFragment3() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_introduction_fragment3, container, false);

        return view;
    }
}
