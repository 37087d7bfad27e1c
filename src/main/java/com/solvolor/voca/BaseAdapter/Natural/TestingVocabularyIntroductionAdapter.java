/*
 * Supplies the three introduction pages of the vocabulary test pager: index 0 to 2 maps to
 * fragment 1 to 3, each created fresh on every call, and getCount's three bounds the indexes asked
 * for.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.IntroductionFragment.TestingVocabularyIntroductionFragment1;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.IntroductionFragment.TestingVocabularyIntroductionFragment2;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.IntroductionFragment.TestingVocabularyIntroductionFragment3;

/**
 * Pager with the 3 fixed introduction pages shown before a vocabulary test.
 */
public class TestingVocabularyIntroductionAdapter extends FragmentStatePagerAdapter {

    public TestingVocabularyIntroductionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Adding a fourth page means a new case here and a count of four, since the two must stay
        // equal.
        switch (position) {
            case 0:
                return new TestingVocabularyIntroductionFragment1();
            case 1:
                return new TestingVocabularyIntroductionFragment2();
            case 2:
                return new TestingVocabularyIntroductionFragment3();
        }
        // getCount keeps the pager within 0–2.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
