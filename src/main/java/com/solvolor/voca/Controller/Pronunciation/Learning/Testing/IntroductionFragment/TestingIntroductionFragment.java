/*
 * Shows the introduction screen before a pronunciation test. It copies lesson and course values
 * from the fragment arguments, fills a ViewPager with intro pages, and keeps a row of dot
 * indicators in step with the selected page. The learn and ready buttons hand control back to the
 * hosting TestingActivity. Setup runs in a fixed order: arguments, then views, then adapter, then
 * listeners, because later steps read what earlier ones set.
 */
package com.solvolor.voca.Controller.Pronunciation.Learning.Testing.IntroductionFragment;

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

import com.solvolor.voca.BaseAdapter.Pronunciation.TestingIntroductionAdapter;
import com.solvolor.voca.Controller.Pronunciation.Learning.Testing.TestingActivity;
import com.solvolor.voca.Controller.Pronunciation.PronunciationLearningBaseFragment;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TestingIntroductionFragment extends PronunciationLearningBaseFragment {
    RelativeLayout rlClose;
    TextView tvName;
    ViewPager viewPager;
    LinearLayout lnIndicator;
    RelativeLayout rlLearn, rlReady;
    Button btnLearn, btnReady;
    /**
     * Parallel lists filled from lnIndicator's children: index i holds the dot TextView and its
     * wrapping LinearLayout for page i.
     */
    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pronunciation_testing_introduction_fragment, container, false);

        // Missing keys fall back to empty strings. These are read before addControls because
        // tvName is filled from lessonName there.
        Bundle arguments = getArguments();
        productLink = arguments.getString("product_link", "");
        lessonLink = arguments.getString("lesson_link", "");
        lessonName = arguments.getString("lesson_name", "");
        spCourseLink = arguments.getString("sp_course_link", "");
        spPartLink = arguments.getString("sp_part_link", "");
        spSystemType = arguments.getString("sp_system_type", "");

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

        // Each child of lnIndicator must be a LinearLayout whose first child is the dot TextView,
        // or the casts throw. Both lists gain one entry per child, so their indexes stay aligned.
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) lnIndicator.getChildAt(i);
            TextView indicator = (TextView) viewGroup.getChildAt(0);
            arrayListTvIndicator.add(indicator);
            arrayListLnIndicator.add((LinearLayout) viewGroup);
        }
    }

    private void addViewPagerContent() {
        TestingIntroductionAdapter adapter = new TestingIntroductionAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void addEvents() {
        learningClose(mActivity, rlClose, true, false, null);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // All dots are reset first and the selected one is recolored after, so the
                // highlight isn't wiped. Page i indexes the lists directly, so the layout needs at
                // least as many indicator children as the adapter has pages.
                updateIndicatorSize();
                arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
        // Both buttons cast mActivity to TestingActivity, which throws if the fragment is hosted
        // by any other activity.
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
        buttonPressedAnimation(btnReady, rlReady, "green", "green", 45);
    }

    /**
     * Set lại màu cho các indicator
     */
    public void updateIndicatorSize(){
        // Sets every dot to the light circle and every wrapper to plain white, the unselected look
        // that onPageSelected then overrides for one page.
        for (int i = 0; i < arrayListTvIndicator.size(); i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        }
    }
}
