/*
 * Maps each of three pager indexes to a newly created intro fragment, in order one to three, and
 * getCount fixes how many indexes the pager asks for. Pages dropped off-screen are rebuilt by
 * calling getItem again, with their saved state put back.
 */
package com.solvolor.voca.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterIntroContentFragment.FilterIntroContentOneFragment;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterIntroContentFragment.FilterIntroContentThreeFragment;
import com.solvolor.voca.Controller.LearningActivity.FilterActivity.FilterFragment.FilterIntroContentFragment.FilterIntroContentTwoFragment;

/**
 * Pager with the three fixed pages that explain screening before the first card.
 */
public class FilterIntroAdapter extends FragmentStatePagerAdapter {

    public FilterIntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Adding a page needs a new case here and a higher count in getCount, kept in step.
        switch (position) {
            case 0:
                return new FilterIntroContentOneFragment();
            case 1:
                return new FilterIntroContentTwoFragment();
            case 2:
                return new FilterIntroContentThreeFragment();
        }
        // Positions outside 0–2 return null. getCount keeps the pager within that range.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
