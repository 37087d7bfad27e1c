/*
 * Supplies eight fixed premium introduction pages to a ViewPager. getItem builds a new fragment
 * for positions 0 to 7, and getCount reports 8. Adding a page needs both a new switch case and a
 * higher count.
 */
package com.solvolor.voca.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentEightFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentFiveFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentFourFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentOneFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentSevenFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentSixFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentThreeFragment;
import com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment.PremiumIntroContentTwoFragment;

public class PremiumIntroAdapter extends FragmentStatePagerAdapter {
    public PremiumIntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this when it needs a page it does not hold, so each call returns a new
        // instance; the null default is reached only for a position outside 0 to 7.
        switch (position){
            case 0:
                return new PremiumIntroContentOneFragment();
            case 1:
                return new PremiumIntroContentTwoFragment();
            case 2:
                return new PremiumIntroContentThreeFragment();
            case 3:
                return new PremiumIntroContentFourFragment();
            case 4:
                return new PremiumIntroContentFiveFragment();
            case 5:
                return new PremiumIntroContentSixFragment();
            case 6:
                return new PremiumIntroContentSevenFragment();
            case 7:
                return new PremiumIntroContentEightFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of switch cases in getItem.
        return 8;
    }
}
