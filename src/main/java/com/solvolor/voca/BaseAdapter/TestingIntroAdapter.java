/*
 * Supplies the four pages of the testing intro pager and creates a new fragment for each requested
 * position. Only the fourth page receives data: the me and meTime strings from the constructor go
 * into its argument bundle under "me" and "me_time". With the one-argument constructor both
 * strings stay null and are passed on as null.
 */
package com.solvolor.voca.BaseAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment.TestingIntroContentFourFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment.TestingIntroContentOneFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment.TestingIntroContentThreeFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment.TestingIntroContentTwoFragment;

public class TestingIntroAdapter extends FragmentStatePagerAdapter {

    String me, meTime;

    public TestingIntroAdapter(FragmentManager fm) {
        super(fm);
    }

    public TestingIntroAdapter(FragmentManager fm, String me, String meTime) {
        super(fm);
        this.me = me;
        this.meTime = meTime;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 map to the four intro fragments. getCount limits the pager to these
        // positions, so the null return is reached only outside that range.
        switch (position) {
            case 0:
                return new TestingIntroContentOneFragment();
            case 1:
                return new TestingIntroContentTwoFragment();
            case 2:
                return new TestingIntroContentThreeFragment();
            case 3:
                TestingIntroContentFourFragment testingIntroContentFourFragment = new TestingIntroContentFourFragment();
                Bundle bundle = new Bundle();
                bundle.putString("me", this.me);
                bundle.putString("me_time", this.meTime);
                testingIntroContentFourFragment.setArguments(bundle);

                return testingIntroContentFourFragment;

        }
        return null;
    }

    @Override
    public int getCount() {
        // This count must match the cases handled in getItem.
        return 4;
    }
}
