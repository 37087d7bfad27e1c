/*
 * A pronunciation intro page with no logic of its own: onCreateView only inflates the
 * pronunciation_introduction_two_fragment layout.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Intro.IntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

public class IntroductionTwoFragment extends PronunciationLearningBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself; passing container still lets the layout's root parameters apply.
        return inflater.inflate(R.layout.pronunciation_introduction_two_fragment, container, false);
    }

}
