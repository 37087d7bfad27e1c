/*
 * Shows the introduction screen of the listening test: a lesson title, a swipeable pager whose
 * pages come from an adapter, and a row of dot indicators that follow the selected page.
 * onCreateView copies the arguments into inherited fields, then runs addControls,
 * addViewPagerContent and addEvents in that order. The later two depend on the views and lists
 * that addControls sets up. The two buttons hand control back to the hosting
 * TestingListeningActivity.
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.IntroductionFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseAdapter.Natural.TestingListeningIntroductionAdapter;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Listening.TestingListeningActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TestingListeningIntroductionFragment extends NaturalLearningBaseFragment {
    RelativeLayout rlClose;
    TextView tvName;
    LinearLayout lnIndicator;
    ViewPager viewPager;
    Button btnLearn, btnReady;
    RelativeLayout rlLearn, rlReady;

    /**
     * Parallel lists filled in addControls: index i holds the inner dot and the wrapping layout of
     * the i-th indicator child, so both lists always have the same size.
     */
    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_listening_introduction_fragment, container, false);

        // Arguments must have been set on the fragment before it is shown; each missing key falls
        // back to an empty string, so tvName shows an empty title when lesson_name is absent.
        Bundle bundle = getArguments();
        productLink = bundle.getString("product_link","");
        lessonLink = bundle.getString("lesson_link","");
        lessonName = bundle.getString("lesson_name", "");
        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        addControls(view);
        addViewPagerContent();
        addEvents();

        return view;
    }

    private void addControls(View view) {
        arrayListTvIndicator = new ArrayList<>();
        arrayListLnIndicator = new ArrayList<>();

        rlClose = (RelativeLayout) view.findViewById(R.id.rlClose);
        tvName = (TextView) view.findViewById(R.id.tvName);
        lnIndicator = (LinearLayout) view.findViewById(R.id.lnIndicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        rlLearn = (RelativeLayout) view.findViewById(R.id.rlLearn);
        rlReady = (RelativeLayout) view.findViewById(R.id.rlReady);
        btnLearn = (Button) view.findViewById(R.id.btnLearn);
        btnReady = (Button) view.findViewById(R.id.btnReady);

        tvName.setText(lessonName);

        // Each indicator child is a LinearLayout wrapping a TextView dot
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            // Every child of lnIndicator must be a ViewGroup that is also a LinearLayout, with a
            // TextView as its first child, or these casts throw ClassCastException.
            ViewGroup viewGroup = (ViewGroup) lnIndicator.getChildAt(i);
            TextView textView = (TextView) viewGroup.getChildAt(0);
            arrayListTvIndicator.add(textView);
            arrayListLnIndicator.add((LinearLayout) viewGroup);
        }
    }

    private void addViewPagerContent() {
        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        TestingListeningIntroductionAdapter introductionAdapter = new TestingListeningIntroductionAdapter(getChildFragmentManager());
        viewPager.setAdapter(introductionAdapter);
    }

    private void addEvents() {
        learningClose(mActivity, rlClose, true, false, null);

        // Only page selection is handled. The listener does not fire for the page shown at start,
        // so the first indicator keeps its look from the layout until the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every dot first, then highlights only the chosen one; swiping from page 0
                // to page 2 clears dot 0 and marks dot 2. position indexes the indicator lists
                // directly, so the pager must not have more pages than lnIndicator has children.
                updateIndicatorSize();
                arrayListTvIndicator.get(position).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(position).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both buttons assume the host activity is a TestingListeningActivity; with any other host
        // the cast throws when the button is clicked.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestingListeningActivity)mActivity).learning();
            }
        });

        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestingListeningActivity)mActivity).readyTesting();
            }
        });

        // Only the ready button gets the inherited press animation, and it is tied to its wrapper
        // rlReady.
        buttonPressedAnimation(btnReady, rlReady, "green", "green", 45);
    }

    /**
     * Restores every indicator to its unselected look, a light dot on a white wrapper, so that the
     * dot selected before is cleared ahead of the new highlight.
     */
    public void updateIndicatorSize(){
        for (int i = 0; i < arrayListTvIndicator.size(); i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        }
    }
}
