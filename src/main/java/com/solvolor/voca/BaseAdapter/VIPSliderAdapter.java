/*
 * Feeds a paged slider. getCount reports the list size, and getItem builds a new VIPSliderFragment
 * for each page, handing it only that entry's image URL under the "image_url" argument key.
 * Because FragmentStatePagerAdapter may destroy and later re-create pages, the URL is carried in
 * the arguments bundle, which the fragment keeps when its state is restored.
 */
package com.solvolor.voca.BaseAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.BaseModel.VIPSliderModel;
import com.solvolor.voca.Controller.PremiumActivity.VIPFragment.VIPSliderFragment;

import java.util.ArrayList;

public class VIPSliderAdapter extends FragmentStatePagerAdapter {
    ArrayList<VIPSliderModel> arrayListVIPSlider;

    public VIPSliderAdapter(FragmentManager fm) {
        super(fm);
    }

    public VIPSliderAdapter(FragmentManager fm, ArrayList<VIPSliderModel> arrayListVIPSlider) {
        super(fm);
        this.arrayListVIPSlider = arrayListVIPSlider;
    }

    @Override
    public Fragment getItem(int position) {
        final Fragment fragment = new VIPSliderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_url", arrayListVIPSlider.get(position).getImageUrl());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return arrayListVIPSlider.size();
    }
}
