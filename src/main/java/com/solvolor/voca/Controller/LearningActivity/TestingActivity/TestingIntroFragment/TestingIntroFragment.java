/*
 * Shows the introduction before a test: the topic name, a swipeable pager of rule pages with a dot
 * indicator, and buttons to go back to learning or start the test. onCreateView copies the
 * arguments into fields, then binds views, builds the pager and wires events. The topic JSON
 * decides which buttons appear. Page changes restyle the indicator dots, and both buttons hand
 * control to TestingActivity.
 */
package com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingIntroFragment;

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

import com.solvolor.voca.BaseAdapter.TestingIntroAdapter;
import com.solvolor.voca.Controller.LearningActivity.LearningBaseFragment;
import com.solvolor.voca.Controller.LearningActivity.TestingActivity.TestingActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TestingIntroFragment extends LearningBaseFragment {
    RelativeLayout rlClose, rlLearn, rlReady;
    ViewPager viewPager;
    TextView tvName;
    String sTopicInfo, me, meTime;
    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;
    LinearLayout lnIndicator;
    Button btnLearn, btnReady;
    int isUnknow;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.testing_intro_fragment, container, false);
        Bundle bundle = getArguments();
        // vocabularyId and the sp* fields are not declared here; they come from
        // LearningBaseFragment and are filled from the arguments before any later step uses them.
        vocabularyId = bundle.getString("vocabulary_id", "");
        me = bundle.getString("me", "");
        meTime = bundle.getString("me_time", "");
        isUnknow = bundle.getInt("is_unknow", 0);
        sTopicInfo = bundle.getString("topic_info", "");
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

        rlClose = view.findViewById(R.id.rlClose);
        tvName = view.findViewById(R.id.tvName);
        lnIndicator = view.findViewById(R.id.lnIndicator);
        viewPager = view.findViewById(R.id.viewPager);
        rlLearn = view.findViewById(R.id.rlLearn);
        rlReady = view.findViewById(R.id.rlReady);
        btnLearn = view.findViewById(R.id.btnLearn);
        btnReady = view.findViewById(R.id.btnReady);
        // Both buttons start hidden, so they appear only if the topic JSON has an "is_final" key.
        rlLearn.setVisibility(View.GONE);
        rlReady.setVisibility(View.GONE);

        try {
            JSONObject jsonObject = new JSONObject(sTopicInfo);
            if (jsonObject.has("name")) {
                tvName.setText(jsonObject.getString("name"));
            }
            if (jsonObject.has("is_final")) {
                // If is_final is 0, both the learn and ready buttons are shown. Any other value
                // hides learn and centers ready horizontally on its own.
                if (jsonObject.getInt("is_final") == 0) {
                    rlReady.setVisibility(View.VISIBLE);
                    rlLearn.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams)rlReady.getLayoutParams();
                    relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    rlReady.setLayoutParams(relParams);
                    rlLearn.setVisibility(View.GONE);
                    rlReady.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each child of lnIndicator is expected to be a LinearLayout whose first child is a
        // TextView. The two lists stay index-aligned, so list index i is the dot for pager page i.
        for (int i=0; i<lnIndicator.getChildCount(); i++) {
            ViewGroup ln = (ViewGroup) lnIndicator.getChildAt(i);
            TextView tv = (TextView) ln.getChildAt(0);
            arrayListTvIndicator.add(tv);
            arrayListLnIndicator.add((LinearLayout) ln);
        }
    }

    private void addViewPagerContent() {
        // The adapter receives me and meTime from the arguments.
        TestingIntroAdapter testingIntroAdapter = new TestingIntroAdapter(getChildFragmentManager(), me, meTime);
        viewPager.setAdapter(testingIntroAdapter);
    }

    private void addEvents() {
        // learningClose is passed rlClose and vocabularyId.
        learningClose(rlClose, vocabularyId);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset first and then only the selected page's dot is marked. This
                // relies on lnIndicator having at least as many children as the pager has pages,
                // or get(position) throws.
                updateIndicatorSize();

                arrayListTvIndicator.get(position).setBackgroundResource(R.drawable.gray_light_circle);
                arrayListLnIndicator.get(position).setBackgroundResource(R.drawable.gray_circle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestingActivity) mActivity).learning();
            }
        });

        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TestingActivity) mActivity).readyTesting();
            }
        });

        // The pressed-state animation is set up only for the ready button, not for the learn
        // button.
        buttonPressedAnimation(btnReady, rlReady, "blue", "blue", 49);
    }

    /**
     * Despite its name, it changes no sizes: it gives each dot's TextView the gray circle and its
     * container a white background, clearing any earlier highlight.
     */
    public void updateIndicatorSize() {
        for (int i=0; i<arrayListTvIndicator.size(); i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.gray_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        }
    }

}
