/*
 * Builds the intro screen shown before a community test: it reads a product id, a topic info JSON
 * string and the is_unknow value from the fragment arguments, shows the topic name, and pages
 * through intro content in a ViewPager whose dots track the current page. onCreateView runs
 * addControls, addViewPagerContent and addEvents in that order, because the listeners added last
 * use the views and indicator lists filled first. The parsed test id and status go into fields
 * inherited from the base fragment. The Learn and Ready buttons hand control back to the hosting
 * testing activity.
 */
package com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingIntroFragment;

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

import com.solvolor.voca.BaseAdapter.CommunityTestingIntroAdapter;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityLearningBaseFragment;
import com.solvolor.voca.Controller.LibraryCommunityActivity.LibraryCommunityTestingActivity.LibraryCommunityTestingActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LibraryCommunityTestingIntroFragment extends LibraryCommunityLearningBaseFragment{

    ViewPager viewPager;
    TextView tvName;
    LinearLayout lnIndicator;
    /**
     * Parallel lists built from the children of lnIndicator: index i holds the inner text view and
     * the wrapping layout of the same dot, so both can be restyled for one page position.
     */
    ArrayList<TextView> arrayListTvIndicator;
    ArrayList<LinearLayout> arrayListLnIndicator;
    RelativeLayout rlClose;

    RelativeLayout rlLearn;
    Button btnLearn;
    RelativeLayout rlReady;
    Button btnReady;

    int isUnknow;
    String sTopicInfo;

    public LibraryCommunityTestingIntroFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.library_community_testing_intro_fragment, container, false);
        // getArguments must return a bundle here, and missing keys fall back to an empty string or
        // 0.
        Bundle b = getArguments();
        vocabularyId = b.getString("product_id", "");
        isUnknow = b.getInt("is_unknow", 0);
        sTopicInfo = b.getString("topic_info", "");

        addControls(layoutView);
        addViewPagerContent();
        addEvents();
        return layoutView;
    }

    private void addControls(View v){
        arrayListTvIndicator = new ArrayList<>();
        arrayListLnIndicator = new ArrayList<>();

        rlClose = (RelativeLayout) v.findViewById(R.id.rlClose);
        tvName = (TextView) v.findViewById(R.id.tvName);
        lnIndicator = (LinearLayout) v.findViewById(R.id.lnIndicator);
        viewPager = (ViewPager) v.findViewById(R.id.viewPager);

        rlLearn = (RelativeLayout) v.findViewById(R.id.rlLearn);
        rlReady = (RelativeLayout) v.findViewById(R.id.rlReady);

        btnLearn = (Button) v.findViewById(R.id.btnLearn);
        btnReady = (Button) v.findViewById(R.id.btnReady);


        // Both action rows start hidden and become visible only after the topic info parses, so an
        // empty product id or malformed JSON leaves them hidden.
        rlLearn.setVisibility(View.GONE);
        rlReady.setVisibility(View.GONE);
        if("".equals(vocabularyId)){
            rlLearn.setVisibility(View.GONE);
            rlReady.setVisibility(View.GONE);
        }
        else {
            JSONObject obj = null;
            try {
                // Each key is read only when present, so
                // {"m_topic_name":"Animals","m_topic_status":1} sets the title and status but
                // leaves testId unchanged. A non-numeric m_test_history_id makes getInt throw,
                // which skips the visibility lines below.
                obj = new JSONObject(sTopicInfo);
                if(obj.has("m_topic_name")){
                    tvName.setText(obj.getString("m_topic_name"));
                }

                if(obj.has("m_test_history_id")){
                    testId = obj.getInt("m_test_history_id");
                }

                if(obj.has("m_topic_status")){
                    status = obj.getInt("m_topic_status");
                }

                rlReady.setVisibility(View.VISIBLE);
                rlLearn.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        // Each child of lnIndicator must be a LinearLayout whose first child is a TextView, or the
        // casts throw. The order of the children gives the page position each dot stands for.
        for (int i = 0; i < lnIndicator.getChildCount(); i++) {
            ViewGroup childView = (ViewGroup) lnIndicator.getChildAt(i);
            TextView tvItem = (TextView) childView.getChildAt(0);
            arrayListTvIndicator.add(tvItem);

            arrayListLnIndicator.add((LinearLayout)childView);

        }

    }

    private void addViewPagerContent() {
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        CommunityTestingIntroAdapter introAdapter = new CommunityTestingIntroAdapter(getChildFragmentManager());

        viewPager.setAdapter(introAdapter);
    }

    private void addEvents() {

        // Close handling is passed to the inherited learningClose helper along with the product
        // id.
        learningClose(rlClose, vocabularyId, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset first so that only the new page's dot is highlighted. Because
                // position indexes the lists directly, there must be at least as many dots as
                // pages. For example, selecting page 2 returns every dot to a light circle on
                // white, and then dot 2 gets a blue circle on a light-circle background.
                updateIndicatorSize();
                arrayListTvIndicator.get(position).setBackgroundResource(R.drawable.blue_circle);
                arrayListLnIndicator.get(position).setBackgroundResource(R.drawable.blue_light_circle);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Both buttons cast mActivity to LibraryCommunityTestingActivity, so this fragment must be
        // hosted by that activity or a click throws ClassCastException.
        btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LibraryCommunityTestingActivity)mActivity).learning();
            }
        });

        btnReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LibraryCommunityTestingActivity)mActivity).readyTesting();
            }
        });
    }

    /**
     * Restores every dot to its unselected look: a light circle for the inner text view and plain
     * white behind its wrapper. It reads mActivity for the color, so the fragment must be attached
     * when it is called.
     */
    public void updateIndicatorSize() {
        for(int i=0; i<arrayListTvIndicator.size(); i++){
            arrayListTvIndicator.get(i).setBackgroundResource(R.drawable.blue_light_circle);
            arrayListLnIndicator.get(i).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
        }

    }
}
