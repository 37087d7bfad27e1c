/*
 * Supplies the intro pager with nine fixed pages, creating a new page Fragment for each position
 * from 0 to 8 in order. FragmentStatePagerAdapter calls getItem only when it needs a page it does
 * not already hold, so pages may be rebuilt as the user swipes. When pages are added or removed,
 * getCount and the switch cases must change together.
 */
package com.solvolor.voca.BaseAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageEight;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageFive;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageFour;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageNine;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageOne;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageSeven;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageSix;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageThree;
import com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent.IntroFragmentContentPageTwo;

public class IntroAdapter extends FragmentStatePagerAdapter {

    public IntroAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the first page and 8 the last; the default null is not reached while
        // getCount returns 9, because the pager only asks for positions below the count.
        switch (position) {
            case 0:
                return new IntroFragmentContentPageOne();
            case 1:
                return new IntroFragmentContentPageTwo();
            case 2:
                return new IntroFragmentContentPageThree();
            case 3:
                return new IntroFragmentContentPageFour();
            case 4:
                return new IntroFragmentContentPageFive();
            case 5:
                return new IntroFragmentContentPageSix();
            case 6:
                return new IntroFragmentContentPageSeven();
            case 7:
                return new IntroFragmentContentPageEight();
            case 8:
                return new IntroFragmentContentPageNine();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of non-default cases in getItem.
        return 9;
    }
}
