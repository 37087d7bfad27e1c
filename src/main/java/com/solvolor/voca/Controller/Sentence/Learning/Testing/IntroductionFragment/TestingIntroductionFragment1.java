/*
 * Inflates the fixed layout sentence_testing_introduction_fragment1 and returns it unchanged, with
 * no arguments read, no data bound and no listeners, so the page is purely static content.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroductionFragment1 extends SentenceLearningBaseFragment {
    public TestingIntroductionFragment1() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_testing_introduction_fragment1, container, false);
        return view;
    }
}
