/*
 * Supplies the view for one page of the sentence introduction by inflating
 * sentence_introduction_three_fragment. Passing false leaves attaching to the fragment manager,
 * and the fragment reads no arguments and holds no state of its own.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Intro.IntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class IntroductionThreeFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sentence_introduction_three_fragment,container,false);
    }
}
