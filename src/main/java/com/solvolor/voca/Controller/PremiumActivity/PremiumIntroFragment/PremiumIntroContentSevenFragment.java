/*
 * Shows a premium intro page whose icon slides down from the top each time the page becomes
 * visible, over a background that turns dark at night. The view creation path stores the icon view
 * and one loaded animation. setMenuVisibility then plays or hides the icon through those fields,
 * and it leaves them alone while they are still null, before onCreateView has run.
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

public class PremiumIntroContentSevenFragment extends BaseFragment {
    ImageView imgAnimIcon;
    /**
     * One Animation per view, restarted on each showing.
     */
    Animation animation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_intro_content_seven_fragment, container, false);
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        imgAnimIcon = view.findViewById(R.id.imgAnimIcon);

        animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_top_to_bottom);

        // Checked once at inflation. Hours below 6 or from 18 on get the dark circle: 4 and 20 do,
        // and 10 does not.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 6 || hour >= 18){
            LinearLayout lnBoxImg = view.findViewById(R.id.lnBoxImg);
            lnBoxImg.setBackgroundResource(R.drawable.shape_circle_dark_blue);
        }

    }

    private void addEvents() {

    }

    private void imgIconAnimation() {
        if (imgAnimIcon != null && animation != null){
            // The icon is invisible until the end callback sets it visible, so it shows up only
            // once the slide has finished.
            imgAnimIcon.setVisibility(View.INVISIBLE);
            imgAnimIcon.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imgAnimIcon.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // A visible page replays the slide. An invisible page hides the icon, ready for the next
        // replay.
        if (visible) {
            imgIconAnimation();
        } else {
            if (imgAnimIcon != null){
                imgAnimIcon.setVisibility(View.INVISIBLE);
            }
        }
    }
}
