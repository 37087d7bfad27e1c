/*
 * Supplies a static intro page: the layout is inflated without attaching to the container, since
 * the fragment framework adds the returned view itself, and no code touches its contents.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingIntroductionFragment4 extends PronunciationLearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_testing_introduction_fragment4, container, false);
        return view;
    }
}
