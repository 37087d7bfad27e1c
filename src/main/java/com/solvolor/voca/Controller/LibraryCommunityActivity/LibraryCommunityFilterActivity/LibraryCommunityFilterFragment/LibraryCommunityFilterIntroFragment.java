/*
 * Shows the introduction screen that comes before a community filter session: a ViewPager of intro
 * pages with a row of indicator dots, the product name, a close control and a start button. The
 * dot views are taken from the children of `lnIndicator` in order, so dot i belongs to page i.
 * Selecting a page resets every dot and then highlights the selected one. The start button hands
 * control back to the hosting LibraryCommunityFilterActivity.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterFragment;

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

import com.solvolor.voca.BaseAdapter.FilterIntroAdapter;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityFilterActivity.LibraryCommunityFilterActivity;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class LibraryCommunityFilterIntroFragment extends LibraryCommunityLearningBaseFragment {

    RelativeLayout rlClose;
    TextView tvName;
    Button btnLearn;
    RelativeLayout rlContent;
    LinearLayout lnIndicator;
    ViewPager viewPager;
    HelperFunction helperFunction;
    String productName;
    /**
     * Inner TextView of each indicator dot, kept in the same order as the pages.
     */
    ArrayList<TextView> arrayListTvIndicator;
    /**
     * Outer LinearLayout of each indicator dot, at the same index as its TextView.
     */
    ArrayList<LinearLayout> arrayListLnIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.library_community_filter_intro_fragment,container,false);

        // Reads the product id and display name supplied by the hosting activity. A missing key
        // falls back to an empty string.
        Bundle bundle = getArguments();
        vocabularyId = bundle.getString("product_id", "");
        productName = bundle.getString("product_name", "");

        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        helperFunction = new HelperFunction();
        arrayListTvIndicator = new ArrayList<>();
        arrayListLnIndicator = new ArrayList<>();

        rlClose = view.findViewById(R.id.rlClose);
        tvName = view.findViewById(R.id.tvName);
        btnLearn = view.findViewById(R.id.btnLearn);
        rlContent = view.findViewById(R.id.rlContent);
        lnIndicator = view.findViewById(R.id.lnIndicator);
        viewPager = view.findViewById(R.id.viewPager);

        FilterIntroAdapter adapter = new FilterIntroAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Each child of lnIndicator must be a LinearLayout whose first child is a TextView.
        // Otherwise the casts throw.
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) lnIndicator.getChildAt(i);
            TextView textView = (TextView) child.getChildAt(0);
            arrayListTvIndicator.add(textView);
            arrayListLnIndicator.add((LinearLayout) child);
        }

        tvName.setText(productName);
    }

    private void addEvents() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Every dot is reset before the selected one is styled, so only one dot is
                // highlighted at a time.
                updateIndicatorSize();
                // A selected dot has a blue_circle inner view and a blue_light_circle outer view.
                arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((LibraryCommunityFilterActivity) mActivity).hideIntroPageContent(btnLearn);
            }
        });

        learningClose(rlClose,vocabularyId,true);
    }

    /**
     * Restores every dot to the unselected style, a blue_light_circle inner view on a white outer
     * view. Despite the method name, this changes backgrounds only and not sizes.
     */
    public void updateIndicatorSize() {
        for (int i = 0; i < arrayListTvIndicator.size();i++) {
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity,R.color.colorWhite));
        }
    }
}
