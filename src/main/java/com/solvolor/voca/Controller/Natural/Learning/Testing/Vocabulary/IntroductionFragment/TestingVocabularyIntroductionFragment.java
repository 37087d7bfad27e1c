/*
 * Shows the introduction screen before a vocabulary test. It reads the lesson details from its
 * arguments, shows the lesson name, fills a ViewPager from TestingVocabularyIntroductionAdapter,
 * and keeps a row of indicator dots in step with the selected page. onCreateView calls
 * addControls, addViewPagerContent and addEvents in that order, because the listeners need the
 * views and indicator lists that addControls creates. The Learn and Ready buttons hand control
 * back to the host activity through learning() and readyTesting().
 */
package com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.IntroductionFragment;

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

import com.solvolor.voca.BaseAdapter.Natural.TestingVocabularyIntroductionAdapter;
import com.solvolor.voca.Controller.Natural.Learning.Testing.Vocabulary.TestingVocabularyActivity;
import com.solvolor.voca.Controller.Natural.NaturalLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TestingVocabularyIntroductionFragment extends NaturalLearningBaseFragment {
    RelativeLayout rlClose;
    TextView tvName;
    LinearLayout lnIndicator;
    ViewPager viewPager;
    RelativeLayout rlLearn;
    RelativeLayout rlReady;
    Button btnLearn;
    Button btnReady;

    /**
     * These lists run in parallel: index i holds the i-th indicator container and its first
     * TextView, so one page position addresses both.
     */
    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;

    public TestingVocabularyIntroductionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.natural_testing_vocabulary_introduction_fragment, container, false);

        // getArguments must have been set by whoever created the fragment. Any missing key falls
        // back to an empty string, so the lesson name shows blank rather than null.
        Bundle bundle = getArguments();
        productLink = bundle.getString("product_link", "");
        lessonLink = bundle.getString("lesson_link", "");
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

        // Each child of lnIndicator is expected to be a LinearLayout whose first child is a
        // TextView; any other view type there makes the cast throw ClassCastException.
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            LinearLayout lnChild = (LinearLayout) lnIndicator.getChildAt(i);
            TextView tvChild = (TextView) lnChild.getChildAt(0);
            arrayListTvIndicator.add(tvChild);
            arrayListLnIndicator.add(lnChild);
        }
    }

    private void addViewPagerContent() {
        TestingVocabularyIntroductionAdapter adapter = new TestingVocabularyIntroductionAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void addEvents() {
        learningClose(mActivity, rlClose, true, false, null);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset first and only then is the selected one highlighted, so just
                // one dot carries the blue styling. The position indexes both lists, so the
                // indicator row needs at least as many children as the adapter has pages, or get
                // throws IndexOutOfBoundsException.
                updateIndicatorSize();
                arrayListTvIndicator.get(position).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(position).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast assumes the host is TestingVocabularyActivity; any other host throws
                // ClassCastException on the tap.
                TestingVocabularyActivity testingVocabularyActivity = (TestingVocabularyActivity) mActivity;
                testingVocabularyActivity.learning();
            }
        });

        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TestingVocabularyActivity testingVocabularyActivity = (TestingVocabularyActivity) mActivity;
                testingVocabularyActivity.readyTesting();
            }
        });

        buttonPressedAnimation(btnReady, rlReady, "green", "green", 45);
    }

    /**
     * Returns every indicator to its unselected look, with a light circle on the dot and a plain
     * white background on its container.
     */
    public void updateIndicatorSize() {
        for (int i = 0; i < arrayListTvIndicator.size(); i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        }
    }
}
