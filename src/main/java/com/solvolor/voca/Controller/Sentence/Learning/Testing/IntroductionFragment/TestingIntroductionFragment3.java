/*
 * Inflates sentence_testing_introduction_fragment3 and returns it untouched, with no arguments,
 * data binding or listeners, so all of its content comes from that layout.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroductionFragment3 extends SentenceLearningBaseFragment {
    public TestingIntroductionFragment3() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_testing_introduction_fragment3, container, false);
        return view;
    }
}
