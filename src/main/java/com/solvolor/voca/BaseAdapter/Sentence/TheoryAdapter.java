/*
 * Supplies a fixed five-page pager of flash-card fragments, all given the same TheoryModel and
 * type. The pages cycle through three fragment classes in the order Three, One, Two, Three, One.
 * Each new instance gets its own Bundle with the model under "theory_model" and the type under
 * "type". As a FragmentStatePagerAdapter, it has getItem create a fresh fragment whenever a page
 * needs one, so these arguments are where each fragment finds its data.
 */
package com.solvolor.voca.BaseAdapter.Sentence;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.FlashCardOneFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.FlashCardThreeFragment;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment.FlashCardTwoFragment;

public class TheoryAdapter extends FragmentStatePagerAdapter {
    /**
     * This constructor sets type to 1 and leaves theoryModel null, so every page receives a null
     * "theory_model" argument.
     */
    public TheoryAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.type = 1;
    }

    public TheoryAdapter(FragmentManager fragmentManager, TheoryModel theoryModel, int type) {
        super(fragmentManager);
        this.theoryModel = theoryModel;
        this.type = type;
    }

    TheoryModel theoryModel;
    int type;

    /**
     * Position 3 yields a new FlashCardThreeFragment, the same class as position 0 but a separate
     * instance with its own Bundle. Positions 1 and 4 pair up the same way with
     * FlashCardOneFragment.
     */
    public Fragment getItem(int i) {
        switch (i) {
            case 0:
                FlashCardThreeFragment flashCardThreeFragment = new FlashCardThreeFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("theory_model", this.theoryModel);
                bundle.putInt("type", this.type);
                flashCardThreeFragment.setArguments(bundle);
                return flashCardThreeFragment;
            case 1:
                FlashCardOneFragment flashCardOneFragment = new FlashCardOneFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("theory_model", this.theoryModel);
                bundle2.putInt("type", this.type);
                flashCardOneFragment.setArguments(bundle2);
                return flashCardOneFragment;
            case 2:
                FlashCardTwoFragment flashCardTwoFragment = new FlashCardTwoFragment();
                Bundle bundle3 = new Bundle();
                bundle3.putParcelable("theory_model", this.theoryModel);
                bundle3.putInt("type", this.type);
                flashCardTwoFragment.setArguments(bundle3);
                return flashCardTwoFragment;
            case 3:
                FlashCardThreeFragment flashCardThreeFragment2 = new FlashCardThreeFragment();
                Bundle bundle4 = new Bundle();
                bundle4.putParcelable("theory_model", this.theoryModel);
                bundle4.putInt("type", this.type);
                flashCardThreeFragment2.setArguments(bundle4);
                return flashCardThreeFragment2;
            case 4:
                FlashCardOneFragment flashCardOneFragment2 = new FlashCardOneFragment();
                Bundle bundle5 = new Bundle();
                bundle5.putParcelable("theory_model", this.theoryModel);
                bundle5.putInt("type", this.type);
                flashCardOneFragment2.setArguments(bundle5);
                return flashCardOneFragment2;
            // Since getCount is 5, the pager only asks for positions 0 to 4, and null comes back
            // only for calls outside that range.
            default:
                return null;
        }
    }

    /**
     * The fixed count must stay in step with the cases above. Raising it without adding cases
     * would make getItem return null for the new pages.
     */
    public int getCount() {
        return 5;
    }
}
