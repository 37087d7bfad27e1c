/*
 * Inflates sentence_testing_introduction_fragment4 and returns it without reading arguments or
 * wiring events, so the page is entirely defined by that static layout.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroductionFragment4 extends SentenceLearningBaseFragment {
    public TestingIntroductionFragment4() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_testing_introduction_fragment4, container, false);
        return view;
    }
}
