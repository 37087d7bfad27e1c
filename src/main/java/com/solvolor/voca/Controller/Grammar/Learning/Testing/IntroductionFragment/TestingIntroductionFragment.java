/*
 * Hosts the testing introduction: reads lesson details from the fragment arguments, shows the
 * lesson name, fills a ViewPager from TestingIntroductionAdapter and keeps a row of page
 * indicators in step with the selected page. onCreateView must run addControls before
 * addViewPagerContent and addEvents, because both use the views and indicator lists that
 * addControls fills. The learn and ready buttons hand control to the hosting TestingActivity, so
 * the fragment only works inside that activity.
 */
package com.solvolor.voca.Controller.Grammar.Learning.Testing.IntroductionFragment;

import android.annotation.SuppressLint;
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

import com.solvolor.voca.BaseAdapter.Grammar.TestingIntroductionAdapter;
import com.solvolor.voca.Controller.Grammar.GrammarLearningBaseFragment;
import com.solvolor.voca.Controller.Grammar.Learning.Testing.TestingActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class TestingIntroductionFragment extends GrammarLearningBaseFragment {
    //region Views

    ArrayList<TextView> arrayListTvIndicator;
    /**
     * Parallel lists built from lnIndicator's children: index i holds the i-th child container and
     * its first TextView, and ViewPager page position i selects entry i of both.
     */
    ArrayList<LinearLayout> arrayListLnIndicator;

    RelativeLayout rlClose;
    TextView tvName;
    LinearLayout lnIndicator;
    ViewPager viewPager;
    RelativeLayout rlLearn;
    RelativeLayout rlReady;
    Button btnLearn;
    Button btnReady;

    //endregion

    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.grammar_testing_introduction_fragment, container, false);

        // set Data
        Bundle mArgs = getArguments();
        // The fragment needs arguments to be set by its creator; any missing key yields an empty
        // string rather than null.
        productLink = mArgs.getString("product_link","");
        lessonLink = mArgs.getString("lesson_link","");
        lessonName = mArgs.getString("lesson_name","");
        spCourseLink = mArgs.getString("sp_course_link","");
        spPartLink = mArgs.getString("sp_part_link","");
        spSystemType = mArgs.getString("sp_system_type","");

        addControls(view);
        addViewPagerContent();
        addEvents();

        return view;
    }

    private void addControls(View view){
        arrayListTvIndicator = new ArrayList<TextView>();
        arrayListLnIndicator = new ArrayList<LinearLayout>();

        rlClose = view.findViewById(R.id.rlClose);
        tvName = view.findViewById(R.id.tvName);
        lnIndicator = view.findViewById(R.id.lnIndicator);
        viewPager = view.findViewById(R.id.viewPager);
        rlLearn = view.findViewById(R.id.rlLearn);
        rlReady = view.findViewById(R.id.rlReady);
        btnLearn = view.findViewById(R.id.btnLearn);
        btnReady = view.findViewById(R.id.btnReady);

        tvName.setText(lessonName);

        // Each child of lnIndicator must be a LinearLayout whose first child is a TextView, or the
        // casts throw. Both lists grow together, so they always have equal length, which
        // updateIndicatorSize relies on.
        for(int i = 0; i < lnIndicator.getChildCount(); i++){
            ViewGroup tmpLn = (ViewGroup) lnIndicator.getChildAt(i);
            TextView tvTmp = (TextView) tmpLn.getChildAt(0);

            arrayListTvIndicator.add(tvTmp);
            arrayListLnIndicator.add((LinearLayout) tmpLn);
        }
    }

    private void addViewPagerContent(){
        TestingIntroductionAdapter introductionAdapter = new TestingIntroductionAdapter(getChildFragmentManager());

        viewPager.setAdapter(introductionAdapter);
    }

    private void addEvents(){
        learningClose(mActivity, rlClose,true, false, null);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All indicators are reset first and then only the selected one is highlighted, so
                // exactly one stands out. A page count larger than the number of indicator
                // children would make get(position) throw. Before the first page change, the
                // indicators keep the look the layout gives them.
                updateIndicatorSize();
                arrayListTvIndicator.get(position).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(position).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both click handlers cast mActivity to TestingActivity, so hosting this fragment in any
        // other activity throws ClassCastException on the first click.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestingActivity)mActivity).learning();
            }
        });

        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestingActivity)mActivity).readyTesting();
            }
        });

        buttonPressedAnimation(btnReady, rlReady, "green", "green", 45);
    }

    /**
     * Resets every indicator to the unselected look: a light-blue circle on each TextView and a
     * white background on its container. onPageSelected then overrides this for the chosen page.
     */
    public void updateIndicatorSize(){
        for(int i = 0 ; i < arrayListTvIndicator.size(); i++){
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        }
    }


}
