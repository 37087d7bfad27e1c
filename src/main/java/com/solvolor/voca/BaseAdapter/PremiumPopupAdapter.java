package com.solvolor.voca.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupFragment.PremiumPopupFiveFragment;
import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupFragment.PremiumPopupFourFragment;
import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupFragment.PremiumPopupOneFragment;
import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupFragment.PremiumPopupThreeFragment;
import com.solvolor.voca.Controller.PremiumPopupActivity.PremiumPopupFragment.PremiumPopupTwoFragment;

/**
 * Pager for the five premium popup pages. The state pager may destroy off-screen pages and ask for
 * them again, so each call returns a new fragment.
 */
public class PremiumPopupAdapter extends FragmentStatePagerAdapter {
    public PremiumPopupAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new PremiumPopupOneFragment();
            case 1:
                return new PremiumPopupTwoFragment();
            case 2:
                return new PremiumPopupThreeFragment();
            case 3:
                return new PremiumPopupFourFragment();
            case 4:
                return new PremiumPopupFiveFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem, and the popup needs one dot per page.
        return 5;
    }
}
