/*
 * Shows the second side of a sentence flash card: the transcript and the usage text from the
 * TheoryModel passed in the arguments. onCreateView reads the model, addControls fills the two
 * text views, and addEvents makes a card tap ask the hosting pager fragment, found at tap time, to
 * turn to the next page. It follows the same pattern as the third-side card, differing only in its
 * views and in the page numbers it sends.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Theory.Fragment;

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
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

/**
 * Second side of a theory card: the sentence's Vietnamese meaning and how it is used. Tapping the
 * card turns the pager on to the third side.
 */
public class FlashCardTwoFragment extends SentenceLearningBaseFragment {
    /**
     * rlRotate is the only tap target; this side has no conversation row.
     */
    RelativeLayout rlRotate;
    TextView tvTranscript, tvUsage;
    /**
     * Read once from the arguments; the views are filled from it and nothing here changes it.
     */
    TheoryModel theoryModel;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sentence_flash_card_two_fragment, container, false);
        theoryModel = getArguments().getParcelable("theory_model");
        // addControls must run before addEvents, which sets a listener on the rlRotate found
        // there.
        addControls(rootView);
        addEvents();
        return rootView;
    }

    private void addControls(View rootView) {
        rlRotate = (RelativeLayout) rootView.findViewById(R.id.rlRotate);
        tvTranscript = (TextView) rootView.findViewById(R.id.tvTranscript);
        tvUsage = (TextView) rootView.findViewById(R.id.tvUsage);
        tvTranscript.setText(theoryModel.getTranscript());
        // Unlike the transcript, the usage text goes through the base fragment's fromHtml before
        // display.
        tvUsage.setText(fromHtml(theoryModel.getUsage()));
    }

    private void addEvents() {
        // The listener is attached once per view creation and looks up the parent on every tap
        // rather than keeping it.
        rlRotate.setOnClickListener(new View.OnClickListener() {

            // Only the cast matching the parent pager fragment succeeds; the others are ignored.
            public void onClick(View view) {
                // Each cast is attempted in turn, and a mismatch's ClassCastException is ignored.
                // Under TheoryFragment the index 2 is unused and the pager scrolls smoothly to
                // page 3; if it rests there for 1.5 s, that fragment's page listener plays the
                // sentence audio.
                try {
                    ((TheoryFragment) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType1) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType2) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType3) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType4) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType5) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType6) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType7) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType8) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                try {
                    ((ExerciseFragmentType9) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
                // The last case; if the parent is none of these eleven types, the tap changes
                // nothing.
                try {
                    ((ExerciseFragmentType10) getParentFragment()).setPagerFragment(2, 3);
                } catch (ClassCastException ex) {
                }
            }
        });
    }
}
