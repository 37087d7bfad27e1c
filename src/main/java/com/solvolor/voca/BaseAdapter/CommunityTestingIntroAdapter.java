/*
 * Supplies the pages of a four-step pager: getCount fixes the page count, and getItem maps each
 * index to a newly built intro fragment, first to fourth in order. The state pager calls getItem
 * whenever it needs a page it does not hold, including one it destroyed earlier and restores from
 * saved state, so a fresh instance on each call is expected.
 */
package com.solvolor.voca.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingIntroFragment.LibraryCommunityTestingIntroFourFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingIntroFragment.LibraryCommunityTestingIntroOneFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingIntroFragment.LibraryCommunityTestingIntroThreeFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingIntroFragment.LibraryCommunityTestingIntroTwoFragment;

/**
 * Pager with the four fixed rule pages shown before a vocabulary list's test.
 */
public class CommunityTestingIntroAdapter extends FragmentStatePagerAdapter {

    public CommunityTestingIntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Index order is page order, so swapping two cases swaps the pages the user swipes
        // through.
        switch (position) {
            case 0:
                return new LibraryCommunityTestingIntroOneFragment();
            case 1:
                return new LibraryCommunityTestingIntroTwoFragment();
            case 2:
                return new LibraryCommunityTestingIntroThreeFragment();
            case 3:
                return new LibraryCommunityTestingIntroFourFragment();
        }
        // Positions outside 0–3 return null. getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
