/*
 * Runs a premium promotion popup in which a ViewPager, fed by PremiumPopupAdapter, shows the pages
 * and a row of circles under lnListCircle marks the current one. onCreate creates the two circle
 * lists before addControls fills them from the layout, and addEvents then attaches the page
 * listener and both button handlers. On each page change every circle is reset to 10dp at alpha
 * 0.7, and the selected one is raised to alpha 1.0. The premium button opens PremiumActivity and
 * closes the popup, while the continue button only closes it.
 */
package com.solvolor.voca.Controller.PremiumPopupActivity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseAdapter.PremiumPopupAdapter;
import com.solvolor.voca.Controller.PremiumActivity.PremiumActivity;
import com.solvolor.voca.R;

import java.util.ArrayList;

public class PremiumPopupActivity extends BaseActivity {

    ViewPager viewPager;
    PremiumPopupAdapter premiumPopupAdapter;
    /**
     * Parallel lists in which index i holds the i-th circle container and its TextView, so list
     * index equals page position.
     */
    ArrayList<LinearLayout> arrayListLinearLayoutCircle;
    ArrayList<TextView> arrListTextViewCircle;
    LinearLayout lnListCircle;
    RelativeLayout rlPremium, rlContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.premium_popup_activity);

        // Created before addControls, because its loop adds to them.
        arrayListLinearLayoutCircle = new ArrayList<>();
        arrListTextViewCircle = new ArrayList<>();

        addControls();
        addEvents();
    }

    private void addControls() {
        viewPager = findViewById(R.id.viewPager);
        rlPremium = findViewById(R.id.rlPremium);
        rlContinue = findViewById(R.id.rlContinue);
        lnListCircle = findViewById(R.id.lnListCircle);

        premiumPopupAdapter = new PremiumPopupAdapter(getSupportFragmentManager());

        viewPager.setAdapter(premiumPopupAdapter);

        // Each child of lnListCircle is cast to a layout whose first child must be a TextView. The
        // child order gives the page order.
        for (int i = 0; i < lnListCircle.getChildCount(); i++) {
            ViewGroup linearLayout = (ViewGroup) lnListCircle.getChildAt(i);
            TextView circleText = (TextView) linearLayout.getChildAt(0);
            arrListTextViewCircle.add(circleText);
            arrayListLinearLayoutCircle.add((LinearLayout)linearLayout);
        }
    }

    private void addEvents() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Resets all circles first so the previously selected one loses its highlight.
                    // Only alpha tells them apart, since both paths size them at 10dp.
                    setWidthHeightStartToogle();

                    // The position indexes the circle list directly. The adapter must therefore
                    // have no more pages than lnListCircle has children, or get() throws. Before
                    // any page change, the circles keep their look from the layout.
                    arrListTextViewCircle.get(position).getLayoutParams().width = (int) helperFunction.convertDpToPixel(10, PremiumPopupActivity.this);
                    arrListTextViewCircle.get(position).getLayoutParams().height = (int) helperFunction.convertDpToPixel(10, PremiumPopupActivity.this);
                    arrListTextViewCircle.get(position).setAlpha((float) 1.0);
                    arrListTextViewCircle.get(position).requestLayout();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        rlPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PremiumPopupActivity.this, PremiumActivity.class);
                // Slides PremiumActivity in from the right while this screen stays still.
                // Finishing the popup afterwards keeps Back from returning to it.
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.anim_in_right,
                        R.anim.anim_static);
                Bundle bundle = options.toBundle();
                startActivity(intent, bundle);
                PremiumPopupActivity.this.finish();
            }
        });

        rlContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called right after finish so that the closing uses the static and zoom-out
                // animations instead of the default.
                overridePendingTransition(R.anim.anim_static, R.anim.anim_zoom_out);
            }
        });
    }

    /**
     * Converts 10dp to pixels for each circle and marks it for re-layout. For example, at a
     * density of 2.0 this gives 20px, assuming helperFunction scales by the density.
     */
    public void setWidthHeightStartToogle() {

        for (int i = 0; i < arrListTextViewCircle.size(); i++) {
            arrListTextViewCircle.get(i).getLayoutParams().width = (int) helperFunction.convertDpToPixel(10, this);
            arrListTextViewCircle.get(i).getLayoutParams().height = (int) helperFunction.convertDpToPixel(10, this);
            arrListTextViewCircle.get(i).setAlpha((float) 0.7);
            arrListTextViewCircle.get(i).requestLayout();
        }
    }
}
