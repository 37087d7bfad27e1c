/*
 * Inflates sentence_testing_introduction_fragment2 and returns it as is, reading no arguments and
 * attaching no listeners, so this page shows only what that layout defines.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroductionFragment2 extends SentenceLearningBaseFragment {
    public TestingIntroductionFragment2() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_testing_introduction_fragment2, container, false);
        return view;
    }
}
