/*
 * A pager adapter that creates one VIPBenefitFragment per benefit in the list. Each fragment
 * receives the benefit's image URL and text as arguments under the keys image_url and content.
 */
package com.solvolor.voca.BaseAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.BaseModel.VIPBenefitModel;
import com.solvolor.voca.Controller.PremiumActivity.VIPFragment.VIPBenefitFragment;

import java.util.ArrayList;

public class VIPBenefitAdapter extends FragmentStatePagerAdapter {

    ArrayList<VIPBenefitModel> arrayListVIPBenefit;

    /**
     * Leaves the list unset. getItem and getCount read it, so it has to be supplied through the
     * other constructor before paging.
     */
    public VIPBenefitAdapter(FragmentManager fm) {
        super(fm);
    }
    public VIPBenefitAdapter(FragmentManager fm, ArrayList<VIPBenefitModel> arrayListVIPBenefit) {
        super(fm);
        this.arrayListVIPBenefit = arrayListVIPBenefit;
    }

    @Override
    public Fragment getItem(int position) {
        VIPBenefitFragment vipBenefitFragment = new VIPBenefitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_url", arrayListVIPBenefit.get(position).getImageUrl());
        bundle.putString("content", arrayListVIPBenefit.get(position).getContent());
        vipBenefitFragment.setArguments(bundle);
        return vipBenefitFragment;
    }

    @Override
    public int getCount() {
        // The page count equals the number of benefits in the list.
        return arrayListVIPBenefit.size();
    }
}
