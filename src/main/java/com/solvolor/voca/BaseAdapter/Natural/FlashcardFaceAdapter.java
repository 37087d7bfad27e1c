/*
 * Feeds a fragment pager five flashcard faces built from one vocabulary item and an int type flag.
 * The pager asks getItem for a position when it needs a page, and each call creates a new fragment
 * with its own Bundle. Pages 0 to 4 are FaceThree, FaceOne, FaceTwo, FaceThree, FaceOne, so the
 * last two pages repeat the faces of the first two. Every page gets the same model under
 * "vocabulary_model" and the same type under "type".
 */
package com.solvolor.voca.BaseAdapter.Natural;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment.FaceOneFragment;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment.FaceThreeFragment;
import com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment.FaceTwoFragment;

public class FlashcardFaceAdapter extends FragmentStatePagerAdapter {

    VocabularyModel vocabularyModel;
    /**
     * Defaults to 1 when the single-argument constructor is used, and vocabularyModel then stays
     * null, so each bundle carries a null parcelable.
     */
    int type = 1;

    /**
     * Leaves vocabularyModel null and type at 1.
     */
    public FlashcardFaceAdapter(FragmentManager fm) {
        super(fm);
    }

    public FlashcardFaceAdapter(FragmentManager fm, VocabularyModel vocabularyModel, int type) {
        super(fm);
        this.vocabularyModel = vocabularyModel;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {

        // Position maps to face class: 0 and 3 give FaceThreeFragment, 1 and 4 give
        // FaceOneFragment, and 2 gives FaceTwoFragment.
        switch (position) {
            case 0:
                FaceThreeFragment tab31 = new FaceThreeFragment();
                Bundle bundle31 = new Bundle();
                // The keys "vocabulary_model" and "type" are spelled the same in every case, and
                // the receiving fragments read their arguments by these names.
                bundle31.putParcelable("vocabulary_model", vocabularyModel);
                bundle31.putInt("type", type);
                tab31.setArguments(bundle31);
                return tab31;
            case 1:
                FaceOneFragment tab11 = new FaceOneFragment();
                Bundle bundle11 = new Bundle();
                bundle11.putParcelable("vocabulary_model", vocabularyModel);
                bundle11.putInt("type", type);
                tab11.setArguments(bundle11);
                return tab11;
            case 2:
                FaceTwoFragment tab21 = new FaceTwoFragment();
                Bundle bundle21 = new Bundle();
                bundle21.putParcelable("vocabulary_model", vocabularyModel);
                bundle21.putInt("type", type);
                tab21.setArguments(bundle21);
                return tab21;
            case 3:
                FaceThreeFragment tab32 = new FaceThreeFragment();
                Bundle bundle32 = new Bundle();
                bundle32.putParcelable("vocabulary_model", vocabularyModel);
                bundle32.putInt("type", type);
                tab32.setArguments(bundle32);
                return tab32;
            case 4:
                FaceOneFragment tab12 = new FaceOneFragment();
                Bundle bundle12 = new Bundle();
                bundle12.putParcelable("vocabulary_model", vocabularyModel);
                bundle12.putInt("type", type);
                tab12.setArguments(bundle12);
                return tab12;
            // getCount caps the pager at five pages, so positions past 4 are not requested in
            // normal use.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of handled cases (0 through 4), or the pager will ask for
        // a page that returns null.
        return 5;
    }
}
