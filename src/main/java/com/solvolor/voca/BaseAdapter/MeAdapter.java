package com.solvolor.voca.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.MeActivity.MeFiveFragment;
import com.solvolor.voca.Controller.MeActivity.MeFourFragment;
import com.solvolor.voca.Controller.MeActivity.MeOneFragment;
import com.solvolor.voca.Controller.MeActivity.MeThreeFragment;
import com.solvolor.voca.Controller.MeActivity.MeTwoFragment;

/**
 * Pager for the five fixed "me" pages. The state pager may destroy off-screen pages and ask for
 * them again, so each call returns a new fragment.
 */
public class MeAdapter extends FragmentStatePagerAdapter {
    public MeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new MeOneFragment();
            case 1:
                return new MeTwoFragment();
            case 2:
                return new MeThreeFragment();
            case 3:
                return new MeFourFragment();
            case 4:
                return new MeFiveFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem.
        return 5;
    }
}
