/*
 * Supplies the five pages of a flashcard pager for one word, cycling through three card fragments
 * in the order Three, One, Two, Three, One. Each page gets a new fragment whose argument bundle
 * carries the same word under "word_model" and the same type under "type". A fragment that the
 * state adapter recreates from saved state can therefore read both values back.
 */
package com.solvolor.voca.BaseAdapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardOneFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardThreeFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment.FlashCardTwoFragment;

public class FlashcardFaceAdapter extends FragmentStatePagerAdapter {

    /**
     * Stays null when the one-argument constructor is used, in which case putSerializable stores
     * null for every page.
     */
    WordModel wordModel;
    /**
     * The one-argument constructor leaves this at 1, so every page then receives type 1.
     */
    int type = 1; // Default type

    public FlashcardFaceAdapter(FragmentManager fm) {
        super(fm);
    }

    public FlashcardFaceAdapter(FragmentManager fm, WordModel wordModel, int type) {
        super(fm);

        this.wordModel = wordModel;
        this.type = type;
    }

    /**
     * Positions 0 and 3 build FlashCardThreeFragment, and positions 1 and 4 build
     * FlashCardOneFragment, so each of those pairs shows the same card face with the same data.
     * Any position outside 0 to 4 returns null.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                FlashCardThreeFragment flashCardThreeFragment = new FlashCardThreeFragment();
                Bundle args = new Bundle();

                args.putSerializable("word_model", wordModel);
                args.putInt("type", type);

                flashCardThreeFragment.setArguments(args);

                return flashCardThreeFragment;
            }
            case 1: {
                FlashCardOneFragment flashCardOneFragment = new FlashCardOneFragment();
                Bundle args = new Bundle();

                args.putSerializable("word_model", wordModel);
                args.putInt("type", type);

                flashCardOneFragment.setArguments(args);

                return flashCardOneFragment;
            }
            case 2: {
                FlashCardTwoFragment flashCardTwoFragment = new FlashCardTwoFragment();
                Bundle args = new Bundle();

                args.putSerializable("word_model", wordModel);
                args.putInt("type", type);

                flashCardTwoFragment.setArguments(args);

                return flashCardTwoFragment;
            }
            case 3: {
                FlashCardThreeFragment flashCardThreeFragment = new FlashCardThreeFragment();
                Bundle args = new Bundle();

                args.putSerializable("word_model", wordModel);
                args.putInt("type", type);

                flashCardThreeFragment.setArguments(args);

                return flashCardThreeFragment;
            }
            case 4: {
                FlashCardOneFragment flashCardOneFragment = new FlashCardOneFragment();
                Bundle args = new Bundle();

                args.putSerializable("word_model", wordModel);
                args.putInt("type", type);

                flashCardOneFragment.setArguments(args);

                return flashCardOneFragment;
            }
        }

        return null;
    }

    /**
     * Fixed at 5 to match the five cases in getItem, so the pager never asks for the null case;
     * adding a page means changing both.
     */
    @Override
    public int getCount() {
        return 5;
    }
}
