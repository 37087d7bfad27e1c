/*
 * Builds the personal library screen: it inflates the layout, looks up the tab strip, avatar and
 * content container, and restyles the tabs. The tab styling walks the TabLayout's first child,
 * which holds one view group per tab. Into each tab it inserts a small layout holding a white
 * badge that shows the tab's index, lifted above the tab by a negative top margin. It then removes
 * font padding from the tab's text children and pads its image children. addControls needs
 * setContentView to have run first, because every lookup reads the inflated layout.
 */
package com.solvolor.voca.Controller.PersonalLibraryActivity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.BaseView.TextView.LinotteRegularTextView;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

public class PersonalLibraryActivity extends BaseActivity {
    TabLayout tabLayout;
    ImageView imgAvatar;
    RelativeLayout rlContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_library_activity);
        addControls();
        addEvents();
    }

    private void addControls() {
        tabLayout = findViewById(R.id.tabLayout);
        tabLayoutCustom(tabLayout);
        imgAvatar = findViewById(R.id.imgAvatar);
        rlContent = findViewById(R.id.rlContent);
    }

    private void addEvents() {

    }

    // Adds a numbered badge above each tab and tightens the tab's own title and icon spacing
    private void tabLayoutCustom(TabLayout tabLayout) {
        // All sizes are given in dp and turned into pixels by the helper; the int cast drops any
        // fraction.
        int topMargin = (int) HelperFunction.convertDpToPixel(32, this);
        int bottomMargin = (int) HelperFunction.convertDpToPixel(15, this);
        int leftMargin = (int) HelperFunction.convertDpToPixel(12, this);
        int tabSize = (int) HelperFunction.convertDpToPixel(15, this);
        int topMarginCustom = (int) HelperFunction.convertDpToPixel(4, this);

        // Child 0 of the TabLayout is cast as the strip of tabs, and each tab is cast to a
        // ViewGroup; a child of another type would throw ClassCastException.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);

            //add layout
            LinearLayout layout = new LinearLayout(PersonalLibraryActivity.this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
//      set on the corner
            lp.setMargins(leftMargin, -topMargin, 0, bottomMargin);
            layout.setLayoutParams(lp);

            LinotteRegularTextView tab_badge_text = new LinotteRegularTextView(PersonalLibraryActivity.this);
            // The badge shows the tab's zero-based index, so the first tab reads "0".
            tab_badge_text.setText("" + j);
            tab_badge_text.setTextSize(8);
            // Only the tabs at indices 2 and 4 get the badge background drawable; the others show
            // bare white text.
            if (j == 2 || j == 4) {
                tab_badge_text.setBackgroundResource(R.drawable.tab_badge);
            }

            int horizontalPadding = (int) HelperFunction.convertDpToPixel(4, this);
            tab_badge_text.setGravity(Gravity.CENTER);
            // The 15dp minimum width and height keep a one-digit badge square; longer text widens
            // it, with 4dp padding on each side.
            tab_badge_text.setMinWidth(tabSize);
            tab_badge_text.setMinHeight(tabSize);
            tab_badge_text.setPadding(horizontalPadding, 0, horizontalPadding, 0);

            tab_badge_text.setTextColor(getResources().getColor(R.color.colorWhite));

            layout.addView(tab_badge_text);
            // Index 1 places the badge after the tab's first child. The loop below counts children
            // after this insert, so it also visits the badge layout, but it changes nothing there:
            // that layout is a LinearLayout, and the badge text sits inside it rather than as a
            // direct child.
            vgTab.addView(layout, 1);

            int tabChildsCount = vgTab.getChildCount();
            // Every text child of this tab shares this one LayoutParams object; its 4dp negative
            // top margin pulls the title upward.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp1.setMargins(0, -topMarginCustom, 0, 0);
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setIncludeFontPadding(false);
                    tabViewChild.setLayoutParams(lp1);
                }
                if (tabViewChild instanceof ImageView) {
                    // Image children get 3dp of padding on each side, 7dp on top and none at the
                    // bottom.
                    int horizontalMargin = (int) HelperFunction.convertDpToPixel(3, this);
                    int verticalMargin = (int) HelperFunction.convertDpToPixel(7, this);
                    ((ImageView) tabViewChild).setPadding(horizontalMargin, verticalMargin, horizontalMargin, 0);
                }
            }
        }
    }
}
