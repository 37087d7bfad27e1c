/*
 * Supplies the four introduction pages of the listening test pager: index 0 to 3 maps to fragment
 * 1 to 4, each built new on every call. getCount's four is what keeps requests inside that range,
 * so the count and the cases must change together.
 */
package com.solvolor.voca.BaseAdapter.Natural;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.IntroductionFragment.TestingListeningIntroductionFragment1;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.IntroductionFragment.TestingListeningIntroductionFragment2;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.IntroductionFragment.TestingListeningIntroductionFragment3;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.IntroductionFragment.TestingListeningIntroductionFragment4;

/**
 * Pager with the 4 fixed introduction pages shown before a listening test.
 */
public class TestingListeningIntroductionAdapter extends FragmentStatePagerAdapter {

    public TestingListeningIntroductionAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls getItem only for a page it does not currently hold, such as one first
        // scrolled near or one it dropped off-screen, and restores any saved state into the new
        // fragment.
        switch (position) {
            case 0:
                return new TestingListeningIntroductionFragment1();
            case 1:
                return new TestingListeningIntroductionFragment2();
            case 2:
                return new TestingListeningIntroductionFragment3();
            case 3:
                return new TestingListeningIntroductionFragment4();
        }
        // getCount keeps the pager within 0–3.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
