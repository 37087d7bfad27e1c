/*
 * Shows a page with two icons that slide in from opposite sides each time the fragment is made
 * menu-visible, and hides them when it stops being so. onCreateView inflates the layout and has
 * addControls find the icons, load both animations from mActivity and pick a night background.
 * setMenuVisibility then calls imgIconAnimation or hides the icons. The icon and animation fields
 * are null until onCreateView has run, which is why both paths test them first.
 */
package com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

import java.util.Calendar;

public class PremiumIntroContentThreeFragment extends BaseFragment {

    ImageView imgAnimIcon1, imgAnimIcon2;

    Animation animLeftRight, animRightLeft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_intro_content_three_fragment, container, false);
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        imgAnimIcon1 = (ImageView) view.findViewById(R.id.imgAnimIcon1);
        imgAnimIcon2 = (ImageView) view.findViewById(R.id.imgAnimIcon2);

        animLeftRight = AnimationUtils.loadAnimation(mActivity, R.anim.anim_left_to_right);
        animRightLeft = AnimationUtils.loadAnimation(mActivity, R.anim.anim_right_to_left);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs 0 to 23, so night means 18:00 through 05:59: hour 5 or 18 gets the dark
        // blue circle, while hour 6 or 17 keeps the layout's own background.
        if( hour < 6 || hour >=18){
            LinearLayout lnBoxImg = (LinearLayout) view.findViewById(R.id.lnBoxImg);
            lnBoxImg.setBackgroundResource(R.drawable.shape_circle_dark_blue);
        }
    }

    private void imgIconAnimation(){
        // Image Icon 1 Animation
        if( imgAnimIcon1 != null && animLeftRight != null) {
            // The icon is hidden before its slide, and only the listener below shows it again when
            // the animation ends, so it stays in place afterwards. Each call sets a new listener
            // on the same shared Animation, replacing the last one.
            imgAnimIcon1.setVisibility(View.INVISIBLE);
            imgAnimIcon1.startAnimation(animLeftRight);
            animLeftRight.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation a) {
                }

                public void onAnimationRepeat(Animation a) {
                }

                public void onAnimationEnd(Animation a) {
                    imgAnimIcon1.setVisibility(View.VISIBLE);
                }
            });
        }
        //Image icon 2 Animation
        if( imgAnimIcon2 != null && animRightLeft != null) {
            imgAnimIcon2.setVisibility(View.INVISIBLE);
            imgAnimIcon2.startAnimation(animRightLeft);
            animRightLeft.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation a) {
                }

                public void onAnimationRepeat(Animation a) {
                }

                public void onAnimationEnd(Animation a) {
                    imgAnimIcon2.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void addEvents() {
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if(visible){
            imgIconAnimation();
        } else {
            // Both icons are hidden only when both have been found; this branch can also run
            // before the view exists, when the fields are still null.
            if( imgAnimIcon1 != null && imgAnimIcon2 != null) {
                imgAnimIcon1.setVisibility(View.INVISIBLE);
                imgAnimIcon2.setVisibility(View.INVISIBLE);
            }
        }
    }
}
