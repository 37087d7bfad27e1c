/*
 * Maps the pager's indexes 0, 1 and 2 to new instances of the first, second and third introduction
 * fragments, and reports three pages so the pager never asks past index 2. A new fragment on each
 * call lets the state pager rebuild any page it has dropped.
 */
package com.solvolor.voca.BaseAdapter.Grammar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroFragment.IntroductionOneFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroFragment.IntroductionThreeFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Intro.IntroFragment.IntroductionTwoFragment;

/**
 * Pager with the 3 fixed pages of a lesson's introduction.
 */
public class IntroductionAdapter extends FragmentStatePagerAdapter {

    public IntroductionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Index equals page order as the user swipes.
        switch (position) {
            case 0:
                return new IntroductionOneFragment();
            case 1:
                return new IntroductionTwoFragment();
            case 2:
                return new IntroductionThreeFragment();
        }
        // getCount keeps the pager within 0–2.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
