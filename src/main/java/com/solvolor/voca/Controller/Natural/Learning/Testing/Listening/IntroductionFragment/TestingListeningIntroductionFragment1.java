/*
 * Inflates the first introduction page layout and returns it unchanged. It reads no arguments and
 * sets up no views or listeners, so all of the page's content comes from that layout.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

public class TestingListeningIntroductionFragment1 extends NaturalLearningBaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_listening_introduction_fragment1, container, false);



        return view;
    }
}
