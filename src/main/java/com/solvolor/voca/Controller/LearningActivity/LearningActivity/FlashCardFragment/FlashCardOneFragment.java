/*
 * Shows the definition side of a flash card for one word. onCreateView reads a serialized
 * WordModel from the fragment arguments and fills the definition, synonym and image views from it.
 * Tapping rlRotate asks the parent fragment to switch pages by calling its setPagerFragment with 1
 * and 2, trying each known parent type in turn.
 */
package com.solvolor.voca.Controller.LearningActivity.LearningActivity.FlashCardFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.WordModel;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningFlashcardActivity.LearningFlashcardFragment.LearningFlashcardFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningGuessActivity.LearningGuessFragment.LearningGuessFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningActivity.LearningWritingActivity.LearningWritingFragment.LearningWritingFragment;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningFlashcardActivity.LibraryCommunityLearningFlashcardFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningGuessActivity.LibraryCommunityLearningGuessFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningActivity.LibraryCommunityLearningWritingActivity.LibraryCommunityLearningWritingFragment;
import com.solvolor.voca.R;

public class FlashCardOneFragment extends LearningBaseFragment
{
    ImageView imgWord;
    RelativeLayout rlRotate;
    TextView tvDefinition,tvSynonym;
    WordModel wordModel;
    /**
     * Android recreates fragments through a public no-argument constructor, so the word comes from
     * the arguments bundle instead.
     */
    public FlashCardOneFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.flash_card_one_fragment, container, false);
        // The arguments must hold a WordModel under "word_model"; every view below is filled from
        // it.
        wordModel = (WordModel) getArguments().getSerializable("word_model");

        addControls(rootView);
        addEvents();

        return rootView;
    }
    private void addControls(View rootView)
    {
        rlRotate = (RelativeLayout) rootView.findViewById(R.id.rlRotate);
        imgWord = (ImageView) rootView.findViewById(R.id.imgWord);
        tvDefinition = (TextView) rootView.findViewById(R.id.tvDefinition);
        tvSynonym = (TextView) rootView.findViewById(R.id.tvSynonym);

        // A word type is put before the definition in parentheses: type "n" with definition "a
        // fruit" shows "(n) a fruit".
        if(!wordModel.getWordType().isEmpty())
        {
            tvDefinition.setText("(" + wordModel.getWordType() + ") " + wordModel.getDefinitionEn());
        }
        else
        {
            tvDefinition.setText(wordModel.getDefinitionEn());
        }

        // The synonyms follow a fixed label; when there are none the view is set to GONE so it
        // takes no layout space.
        if(!wordModel.getSynonyms().isEmpty())
        {
            tvSynonym.setText("Từ đồng nghĩa: " + wordModel.getSynonyms());
        }
        else
        {
            tvSynonym.setVisibility(View.GONE);
        }

        loadImage(mActivity,imgWord,wordModel.getImgUrl(),0,0,false,10);
    }
    private void addEvents()
    {
        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The host fragment may be any of these pager types; each cast is tried in turn
                try
                {
                    // A cast that does not match the parent's type throws ClassCastException,
                    // which the empty catch ignores, so control moves on to the next block.
                    LearningGuessFragment fragment = (LearningGuessFragment) getParentFragment();
                    fragment.setPagerFragment(1,2);
                }catch (ClassCastException e)
                {
                }

                try
                {
                    LearningWritingFragment fragment = (LearningWritingFragment) getParentFragment();
                    fragment.setPagerFragment(1,2);
                }catch (ClassCastException e)
                {
                }

                try
                {
                    LearningFlashcardFragment fragment = (LearningFlashcardFragment) getParentFragment();
                    fragment.setPagerFragment(1,2);
                }catch (ClassCastException e)
                {
                }

                try
                {
                    // The remaining three blocks cover the library community learning screens,
                    // which have their own pager fragment types.
                    LibraryCommunityLearningGuessFragment fragment = (LibraryCommunityLearningGuessFragment) getParentFragment();
                    fragment.setPagerFragment(1,2);
                }catch (ClassCastException e)
                {
                }

                try
                {
                    LibraryCommunityLearningWritingFragment fragment = (LibraryCommunityLearningWritingFragment) getParentFragment();
                    fragment.setPagerFragment(1,2);
                }catch (ClassCastException e)
                {
                }

                try
                {
                    LibraryCommunityLearningFlashcardFragment fragment = (LibraryCommunityLearningFlashcardFragment) getParentFragment();
                    fragment.setPagerFragment(1,2);
                }catch (ClassCastException e)
                {
                }
            }
        });
    }
}
