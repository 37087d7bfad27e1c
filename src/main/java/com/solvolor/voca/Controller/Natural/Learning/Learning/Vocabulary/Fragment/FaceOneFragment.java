/*
 * Shows one face of a vocabulary flashcard: the En definition, the word type, the synonyms and the
 * word's image, all taken from a VocabularyModel in the fragment arguments. onCreateView reads the
 * model first, then addControls binds and fills the views, then addEvents wires the rlRotate tap,
 * which passes control to the parent fragment.
 */
package com.solvolor.voca.Controller.Natural.Learning.Learning.Vocabulary.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.Natural.VocabularyModel;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

public class FaceOneFragment extends NaturalLearningBaseFragment {

    ImageView imgWord;
    RelativeLayout rlRotate;
    TextView tvDefinition;
    TextView tvWordType;
    TextView tvSynonym;

    VocabularyModel vocabularyModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.natural_face_one_fragment, container, false);

        // The fragment must be created with arguments holding a parcelable under
        // "vocabulary_model"; with no arguments the bundle is null and this step throws.
        Bundle bundle = this.getArguments();
        vocabularyModel = bundle.getParcelable("vocabulary_model");

        addControls(rootView);
        addEvents();

        return rootView;
    }

    private void addControls(View view) {
        rlRotate = (RelativeLayout) view.findViewById(R.id.rlRotate);
        imgWord = (ImageView) view.findViewById(R.id.imgWord);
        tvDefinition = (TextView) view.findViewById(R.id.tvDefinition);
        tvWordType = (TextView) view.findViewById(R.id.tvWordType);
        tvSynonym = (TextView) view.findViewById(R.id.tvSynonym);

        tvDefinition.setText(vocabularyModel.getDefinitionEn());
        // An empty word type hides the view with GONE, so it also gives up its space in the
        // layout.
        if (!vocabularyModel.getWordType().isEmpty()) {
            tvWordType.setText(vocabularyModel.getWordType());
        }
        else {
            tvWordType.setVisibility(View.GONE);
        }
        if (!vocabularyModel.getSynonym().isEmpty()) {
            // The text gets a prefix: a synonym value of "large" shows as the synonyms string
            // resource, a space, then "large".
            tvSynonym.setText(mActivity.getResources().getString(R.string.synonyms) + " " + vocabularyModel.getSynonym());
        }
        else {
            tvSynonym.setVisibility(View.GONE);
        }
        loadImage(mActivity, imgWord, vocabularyModel.getImageUrl(), 0, 0, false, 10);
    }

    private void addEvents() {

        rlRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only a FlashcardFragment parent receives the call with 1 and 2; any other
                    // parent type makes the cast throw ClassCastException, which is caught so the
                    // tap does nothing.
                    FlashcardFragment flashcardFragment = (FlashcardFragment ) getParentFragment();
                    flashcardFragment.setPagerFragment(1, 2);
                } catch (ClassCastException cce) {}
            }
        });
    }
}
