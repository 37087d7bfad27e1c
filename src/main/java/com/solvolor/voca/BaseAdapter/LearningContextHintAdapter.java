/*
 * Feeds a four-page hint pager for one word, each page a Fragment that receives part of the word's
 * data as String arguments in a Bundle. Page 0 gets "word_type" and "definition_en", and page 1
 * gets "definition_vi" and "img_url". Page 2 gets "sample_vi", and page 3 gets "sound_url", filled
 * from the sample sound URL. Every page reads from the single WordModel given to the constructor.
 */
package com.solvolor.voca.BaseAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment.LearningContextHintFourFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment.LearningContextHintOneFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment.LearningContextHintThreeFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningContextActivity.LearningContextFragment.LearningContextHintTwoFragment;

public class LearningContextHintAdapter extends FragmentStatePagerAdapter {

    /**
     * getItem reads this field for every page; only the two-argument constructor sets it, so pages
     * can only be built by an adapter created that way.
     */
    WordModel wordModel;

    public LearningContextHintAdapter(FragmentManager fm, WordModel wordModel) {
        super(fm);
        this.wordModel = wordModel;
    }

    public LearningContextHintAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Data is passed through setArguments rather than constructor parameters, because a
        // Fragment recreated after its state is saved gets the same Bundle back.
        switch (position) {
            case 0:
                LearningContextHintOneFragment learningContextHintOneFragment = new LearningContextHintOneFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("word_type", wordModel.getWordType());
                bundle1.putString("definition_en", wordModel.getDefinitionEn());
                learningContextHintOneFragment.setArguments(bundle1);
                return learningContextHintOneFragment;
            case 1:
                LearningContextHintTwoFragment learningContextHintTwoFragment = new LearningContextHintTwoFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("definition_vi", wordModel.getDefinitionVi());
                bundle2.putString("img_url", wordModel.getImgUrl());
                learningContextHintTwoFragment.setArguments(bundle2);
                return learningContextHintTwoFragment;
            case 2:
                LearningContextHintThreeFragment learningContextHintThreeFragment = new LearningContextHintThreeFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putString("sample_vi", wordModel.getSampleVi());
                learningContextHintThreeFragment.setArguments(bundle3);
                return learningContextHintThreeFragment;
            case 3:
                LearningContextHintFourFragment learningContextHintFourFragment = new LearningContextHintFourFragment();
                Bundle bundle4 = new Bundle();
                // The key is "sound_url", but the value is the sample's sound URL, not the word's
                // own sound URL used elsewhere.
                bundle4.putString("sound_url", wordModel.getSampleSoundUrl());
                learningContextHintFourFragment.setArguments(bundle4);
                return learningContextHintFourFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must match the four cases in getItem; the default null is not requested while the count
        // stays 4.
        return 4;
    }
}
