/*
 * Gives the testing pager four rule pages, turning index n from 0 to 3 into a new instance of
 * fragment n + 1, while getCount's four bounds the requested indexes.
 */
package com.solvolor.voca.BaseAdapter.Pronunciation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment.TestingIntroductionFragment1;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment.TestingIntroductionFragment2;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment.TestingIntroductionFragment3;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment.TestingIntroductionFragment4;

/**
 * Pager with the 4 fixed rule pages shown before a test.
 */
public class TestingIntroductionAdapter extends FragmentStatePagerAdapter {

    public TestingIntroductionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each request builds a fresh fragment because the state pager may have destroyed the
        // earlier one and now hands its saved state to the replacement; reordering the cases
        // reorders the pages.
        switch (position) {
            case 0:
                return new TestingIntroductionFragment1();
            case 1:
                return new TestingIntroductionFragment2();
            case 2:
                return new TestingIntroductionFragment3();
            case 3:
                return new TestingIntroductionFragment4();
        }
        // getCount keeps the pager within 0–3.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
