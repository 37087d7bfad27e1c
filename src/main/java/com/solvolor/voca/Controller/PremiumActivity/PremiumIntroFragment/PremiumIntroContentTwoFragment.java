/*
 * Shows a page whose single icon drops in from the top each time the fragment is made menu-visible
 * and is hidden again when it is not, with a dark blue circle behind it at night. onCreateView
 * fills the icon and animation fields through addControls, and setMenuVisibility, which may run
 * before those fields exist, drives imgIconAnimation.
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

public class PremiumIntroContentTwoFragment extends BaseFragment {

    ImageView imgAnimIcon;
    Animation animTopToBottom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_intro_content_two_fragment, container, false);
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        imgAnimIcon = (ImageView) view.findViewById(R.id.imgAnimIcon);
        animTopToBottom = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_to_bottom);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Night is hour 18 through 5 of the 0 to 23 clock; at 18:30 the hour is 18 and the dark
        // circle is used.
        if( hour < 6 || hour >=18){
            LinearLayout lnBoxImg = (LinearLayout) view.findViewById(R.id.lnBoxImg);
            lnBoxImg.setBackgroundResource(R.drawable.shape_circle_dark_blue);
        }
    }

    private void imgIconAnimation(){
        if( imgAnimIcon != null && animTopToBottom != null){
            // Hiding the icon first and showing it in onAnimationEnd leaves it visible once the
            // drop ends; the listener replaces any set by an earlier call.
            imgAnimIcon.setVisibility(View.INVISIBLE);
            imgAnimIcon.startAnimation(animTopToBottom);
            animTopToBottom.setAnimationListener(new Animation.AnimationListener() {

                public void onAnimationStart(Animation a) {
                }

                public void onAnimationRepeat(Animation a) {
                }

                public void onAnimationEnd(Animation a) {
                    imgAnimIcon.setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void addEvents() {
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if(visible) {
            imgIconAnimation();
        } else {
            if( imgAnimIcon != null)
                imgAnimIcon.setVisibility(View.INVISIBLE);
        }
    }
}
