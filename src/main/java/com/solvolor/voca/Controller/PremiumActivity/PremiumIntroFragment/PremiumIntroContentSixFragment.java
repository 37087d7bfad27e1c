/*
 * Shows a premium intro page with three icons that zoom in one after another whenever the page
 * becomes visible. addControls stores the three image views. Each visible call to
 * setMenuVisibility runs imgIconAnimation, which loads three new zoom animations with staggered
 * start offsets. Each animation's listener reveals its own image when that animation ends, so the
 * icons appear in order. Hiding the page makes all three invisible again. Unlike the other intro
 * pages, this one has no night background.
 */
package com.solvolor.voca.Controller.PremiumActivity.PremiumIntroFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class PremiumIntroContentSixFragment extends BaseFragment {
    ImageView imgOne, imgTwo, imgThree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_intro_content_six_fragment, container, false);
        addControls(view);
        addEvents();
        return view;
    }

    private void addControls(View view) {
        imgOne = view.findViewById(R.id.imgOne);
        imgTwo = view.findViewById(R.id.imgTwo);
        imgThree = view.findViewById(R.id.imgThree);
    }

    private void addEvents() {

    }
    public void imgIconAnimation() {
        // All three views must be present. If any of them is null, as happens before onCreateView
        // has run, nothing happens.
        if (imgOne != null && imgTwo != null && imgThree != null){
            imgOne.setVisibility(View.INVISIBLE);
            imgTwo.setVisibility(View.INVISIBLE);
            imgThree.setVisibility(View.INVISIBLE);
            // Three separate objects, so that each can carry its own start offset and its own end
            // listener. They are reloaded on every call, which means the offsets do not carry over
            // between showings.
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_in);
            Animation animationTwo = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_in);
            Animation animationThree = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_in);

            // The first zoom starts at once, the second waits 400 ms and the third waits 800 ms,
            // so the three icons enter left to right in sequence.
            animationTwo.setStartOffset(400);
            animationThree.setStartOffset(800);
            imgOne.startAnimation(animation);
            imgTwo.startAnimation(animationTwo);
            imgThree.startAnimation(animationThree);

            // Each listener reveals only the image it belongs to, so an image stays invisible
            // until its own zoom, including the offset delay, has finished.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imgOne.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationTwo.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imgTwo.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animationThree.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    imgThree.setVisibility(View.VISIBLE);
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
        // A visible page restarts the whole staggered sequence. On a false call all three icons
        // are hidden together, but only when all three references exist.
        if (visible) {
            imgIconAnimation();
        } else {
            if (imgOne != null && imgTwo != null && imgThree != null){
                imgOne.setVisibility(View.INVISIBLE);
                imgTwo.setVisibility(View.INVISIBLE);
                imgThree.setVisibility(View.INVISIBLE);
            }

        }
    }
}
