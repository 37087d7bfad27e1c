/*
 * Hosts order management, course management and card activation as three fragments in one
 * container, switched by a TabLayout. Each fragment is created on its first visit and after that
 * only shown or hidden, so it keeps its view and loaded data. Intent extras steer the start:
 * order_id is passed to the order fragment, and a type of 2 selects the second tab. onCreate runs
 * addControls, customTabLayout and addEvents before that tab selection. The tab listener therefore
 * already exists when the selection fires and can hide the order fragment and build the course
 * fragment.
 */
package com.solvolor.voca.Controller.CourseManageActivity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.solvolor.voca.BaseActivity.BaseActivity;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;
import com.google.android.material.tabs.TabLayout;

public class CourseManageActivity extends BaseActivity {
    TabLayout tabLayout;
    RelativeLayout rlClose, rlContent, rlTab;

    HelperFunction helperFunction;

    CourseManageFragment courseManageFragment;
    OrderManageFragment orderManageFragment;
    ActivateCardFragment activateCardFragment;

    /**
     * Stays 0 when the intent carries no order_id or no extras at all.
     */
    int currentOrderId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_manage_activity);

        helperFunction = new HelperFunction();

        try{
            // getExtras returns null when the intent has no extras, and the catch then leaves
            // currentOrderId at 0.
            currentOrderId = getIntent().getExtras().getInt("order_id", 0);
        }
        catch (NullPointerException e){
        }

        addControls();

        customTabLayout(tabLayout);

        addEvents();

        // Selecting tab 1 makes TabLayout report tab 0 as unselected, which hides the order
        // fragment, and then tab 1 as selected, which adds the course fragment. A missing type
        // defaults to 1, so the order tab stays.
        if(getIntent().getExtras() != null && getIntent().getExtras().getInt("type", 1) == 2){
            tabLayout.getTabAt(1).select();
        }
    }

    private void addControls() {
        rlClose = (RelativeLayout)findViewById(R.id.rlClose);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        // All hide, show and add steps for the initial state are collected in one transaction and
        // applied together by the single commit below.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Fragments restored by the fragment manager after recreation are reused instead of added again.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // A restored order fragment is not hidden because it belongs to the default first tab
            // and is shown below.
            if (fragment instanceof OrderManageFragment) {
                orderManageFragment = (OrderManageFragment) fragment;
            } else if (fragment instanceof CourseManageFragment) {
                courseManageFragment = (CourseManageFragment) fragment;
                fragmentTransaction.hide(fragment);
            } else if (fragment instanceof ActivateCardFragment) {
                activateCardFragment = (ActivateCardFragment) fragment;
                fragmentTransaction.hide(fragment);
            }
        }

        // On a fresh start the order fragment receives the order id through its arguments bundle.
        if (orderManageFragment == null) {
            orderManageFragment = new OrderManageFragment();
            Bundle itemBundle = new Bundle();
            itemBundle.putInt("order_id", currentOrderId);
            orderManageFragment.setArguments(itemBundle);

            fragmentTransaction.add(R.id.rlContent, orderManageFragment);
        } else {
            fragmentTransaction.show(orderManageFragment);
        }
        fragmentTransaction.commit();
    }

    private void addEvents() {
        closePage(rlClose);

        // Tab positions map to fragments as 0 for orders, 1 for courses and any other position for
        // card activation. Selection adds or shows the matching fragment, and unselection hides
        // it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                if(tab.getPosition() == 0){
                    if(orderManageFragment == null){
                        orderManageFragment = new OrderManageFragment();
                        Bundle itemBundle = new Bundle();
                        itemBundle.putInt("order_id", currentOrderId);
                        orderManageFragment.setArguments(itemBundle);
                        // The order fragment is created here only if it is still missing when its
                        // tab is selected, with the same order_id argument as in addControls.
                        fragmentTransaction.add(R.id.rlContent, orderManageFragment);
                    }

                    else{
                        fragmentTransaction.show(orderManageFragment);
                    }
                }
                else if(tab.getPosition() == 1){
                    if(courseManageFragment == null){
                        courseManageFragment = new CourseManageFragment();
                        fragmentTransaction.add(R.id.rlContent, courseManageFragment);
                    }
                    else{
                        fragmentTransaction.show(courseManageFragment);
                    }
                }
                else{
                    if(activateCardFragment == null){
                        activateCardFragment = new ActivateCardFragment();
                        fragmentTransaction.add(R.id.rlContent, activateCardFragment);
                    }
                    else{
                        fragmentTransaction.show(activateCardFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            // Each hide is guarded because the tab's fragment may never have been created.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

                if(tab.getPosition() == 0){
                    if(orderManageFragment != null){
                        fragmentTransaction.hide(orderManageFragment);
                    }
                }
                else if(tab.getPosition() == 1){
                    if(courseManageFragment != null){
                        fragmentTransaction.hide(courseManageFragment);
                    }
                }
                else{
                    if(activateCardFragment != null){
                        fragmentTransaction.hide(activateCardFragment);
                    }
                }
                fragmentTransaction.commit();
            }

            // Reselecting a tab does nothing because its fragment is already visible.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }
}
