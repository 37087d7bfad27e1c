/*
 * Shows the third side of a sentence flash card, built from the TheoryModel passed in the
 * arguments, with two conversation texts and a conversation row. onCreateView reads the model,
 * addControls fills the views and hides the row when needed, and addEvents wires two taps. One tap
 * asks whichever parent pager fragment hosts the card to move; the other starts the conversation
 * screen with the model. The parent is found at tap time through getParentFragment, so the same
 * card works under TheoryFragment or any of the ten exercise fragment types.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseModel.Sentence.TheoryModel;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType1;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType10;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType2;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType3;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType4;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType5;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType6;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType7;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType8;
import com.solvolor.voca.Controller.Sentence.Learning.Exercise.Fragment.ExerciseFragmentType9;
import com.solvolor.voca.Controller.Sentence.Learning.Theory.TheoryContextActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

/**
 * Third side of a theory card: the conversation the sentence comes from. Tapping the conversation
 * opens it in TheoryContextActivity; tapping the card turns the pager back to the first side.
 */
public class FlashCardThreeFragment extends SentenceLearningBaseFragment {
    /**
     * rlRotate is the tap area that turns the pager; rlContext is the row that opens the
     * conversation and is hidden when the model has no conversation.
     */
    RelativeLayout rlRotate, rlContext;
    TextView tvNameEn, tvNameVi;
    /**
     * Read by addControls and later by the conversation listener, which sends this same object on
     * in the intent.
     */
    TheoryModel theoryModel;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sentence_flash_card_three_fragment, container, false);
        theoryModel = getArguments().getParcelable("theory_model");
        // addControls runs first because addEvents attaches listeners to rlRotate and rlContext,
        // which are only looked up there; the reverse order would leave them null.
        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View rootView) {
        rlRotate = (RelativeLayout) rootView.findViewById(R.id.rlRotate);
        rlContext = (RelativeLayout) rootView.findViewById(R.id.rlContext);
        tvNameEn = (TextView) rootView.findViewById(R.id.tvNameEn);
        tvNameVi = (TextView) rootView.findViewById(R.id.tvNameVi);
        // Both texts are filled before the count check, so they are set even when the row is then
        // hidden.
        tvNameEn.setText(theoryModel.getContextEn());
        tvNameVi.setText(theoryModel.getContextVi());
        // A sentence without a conversation shows no conversation row.
        if (theoryModel.getContextQuantity() <= 0) {
            // A count of zero or below removes the row from the layout, so its click listener can
            // never fire for such a sentence.
            rlContext.setVisibility(View.GONE);
        }
    }

    private void addEvents() {
        rlRotate.setOnClickListener(new View.OnClickListener() {

            // Only the cast matching the parent pager fragment succeeds; the others are ignored.
            public void onClick(View view) {
                // Every cast below is tried on each tap, and each one that does not match throws
                // and is swallowed. Under TheoryFragment the index 3 is unused and the pager
                // scrolls smoothly to page 4, which that fragment's listener swaps for page 1 once
                // scrolling stops. A new parent type needs its own try block here, or taps under
                // it do nothing.
                try {
                    ((TheoryFragment) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType1) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType2) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType3) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType4) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType5) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType6) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType7) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType8) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType9) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType10) getParentFragment()).setPagerFragment(3, 4);
                } catch (ClassCastException ex) {
                }
            }
        });

        rlContext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The model's parcel leaves out its JSON arrays, so the lines go as a JSON string.
                Intent intent = new Intent(mActivity, TheoryContextActivity.class);
                intent.putExtra("theory_model", theoryModel);
                // The list goes as its toString text under "context", alongside the whole model
                // under "theory_model".
                intent.putExtra("context", theoryModel.getArrayListContext().toString());
                // The new screen zooms in while the current one stays still.
                Bundle bundle = ActivityOptions.makeCustomAnimation(mActivity.getApplicationContext(), R.anim.anim_zoom_in, R.anim.anim_static).toBundle();
                startActivity(intent, bundle);
            }
        });
    }
}
