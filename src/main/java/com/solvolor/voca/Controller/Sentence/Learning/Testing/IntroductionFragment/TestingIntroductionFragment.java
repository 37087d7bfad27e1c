/*
 * Shows the introduction screen before a sentence test. It holds a ViewPager of intro pages with a
 * row of dot indicators, the lesson title, a close control and two buttons that hand control back
 * to the host TestingActivity. onCreateView copies the lesson arguments into inherited fields,
 * then calls addControls, addViewPagerContent and addEvents in that order. addControls finds the
 * views and fills the indicator lists, addViewPagerContent attaches the pages, and addEvents wires
 * the page listener and the buttons. The page listener reads the indicator lists by page index, so
 * those lists must be filled before any page change.
 */
package com.solvolor.voca.Controller.Sentence.Learning.Testing.IntroductionFragment;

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

import com.solvolor.voca.BaseAdapter.Sentence.TestingIntroductionAdapter;
import com.solvolor.voca.Controller.Sentence.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Sentence.SentenceLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TestingIntroductionFragment extends SentenceLearningBaseFragment {
    RelativeLayout rlClose, rlLearn, rlReady;

    // View Pager 1
    Button btnLearn, btnReady;
    ViewPager viewPager;
    TextView tvName;

    //ArrayList View
    ArrayList<TextView> arrayListTvIndicator;
    /**
     * Parallel to arrayListTvIndicator: entry i is the outer LinearLayout of indicator i, and the
     * TextView at the same index is its first child.
     */
    ArrayList<LinearLayout> arrayListLnIndicator;

    //Layout Indicator
    LinearLayout lnIndicator;

    public TestingIntroductionFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sentence_testing_introduction_fragment, container, false);
        // The caller must set arguments, because a null Bundle fails on the first getString; a
        // missing key falls back to an empty string.
        Bundle bundle = getArguments();

        // productLink, lessonLink, lessonName and the sp* fields are inherited from
        // SentenceLearningBaseFragment rather than declared here.
        productLink = bundle.getString("product_link", "");
        lessonLink = bundle.getString("lesson_link", "");
        lessonName = bundle.getString("lesson_name", "");

        spCourseLink = bundle.getString("sp_course_link", "");
        spPartLink = bundle.getString("sp_part_link", "");
        spSystemType = bundle.getString("sp_system_type", "");

        // Order matters: addControls assigns viewPager and fills the indicator lists that
        // addViewPagerContent and addEvents then use.
        addControls(view);
        addViewPagerContent();
        addEvents();

        return view;
    }

    private void addControls(View view) {
        arrayListTvIndicator = new ArrayList<>();
        arrayListLnIndicator = new ArrayList<>();

        rlClose = view.findViewById(R.id.rlClose);
        tvName = view.findViewById(R.id.tvName);

        lnIndicator = view.findViewById(R.id.lnIndicator);
        viewPager = view.findViewById(R.id.viewPager);

        rlLearn = view.findViewById(R.id.rlLearn);
        rlReady = view.findViewById(R.id.rlReady);
        btnLearn = view.findViewById(R.id.btnLearn);
        btnReady = view.findViewById(R.id.btnReady);

        tvName.setText(lessonName);

        //add indicator
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            // Each child of lnIndicator must be a LinearLayout whose first child is a TextView, or
            // these casts throw ClassCastException.
            LinearLayout lnLinearLayout = (LinearLayout) lnIndicator.getChildAt(i);
            TextView tvChildren = (TextView) lnLinearLayout.getChildAt(0);
            arrayListTvIndicator.add(tvChildren);
            arrayListLnIndicator.add(lnLinearLayout);
        }
    }

    private void addEvents() {
        // Hooks rlClose to the inherited learningClose helper, passing the host activity and the
        // fixed flags shown.
        learningClose(mActivity, rlClose, true, false, null);

        // ViewPager 1 Controller
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every indicator is reset first so only the new page stays highlighted; for
                // example, moving from page 0 to page 2 clears 0 and marks 2.
                updateIndicatorSize();
                // i is the page position, so lnIndicator needs at least as many children as the
                // adapter has pages, or get(i) throws.
                arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Both buttons cast mActivity to TestingActivity, so this fragment only works inside that
        // host.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestingActivity) mActivity).learning();
            }
        });

        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TestingActivity) mActivity).readyTesting();
            }
        });

        // Only the Ready button gets the inherited pressed animation, passing green for both
        // colors and 45.
        buttonPressedAnimation(btnReady, rlReady,  "green", "green", 45);
    }

    /**
     * Puts every indicator back in its unselected look: a light circle dot on a white outer
     * background.
     */
    public void updateIndicatorSize () {
        for (int i = 0;  i < arrayListTvIndicator.size(); i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        }
    }

    //End Controller View Pager 1

    private void addViewPagerContent() {
        // Uses the child fragment manager because the pages are fragments nested inside this one.
        TestingIntroductionAdapter adapter = new TestingIntroductionAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }
}
