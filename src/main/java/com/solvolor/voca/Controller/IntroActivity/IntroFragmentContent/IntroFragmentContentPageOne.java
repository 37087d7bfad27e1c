/*
 * Builds the first intro page. It inflates the layout, records the screen size in pixels from the
 * host activity's display, and looks up the logo and intro image views. imgIconAnimation then runs
 * two animations in sequence: it fades and slides the logo up and, once that ends, zooms the intro
 * image in. It relies on addControls having run first so that both image fields are set.
 */
package com.solvolor.voca.Controller.IntroActivity.IntroFragmentContent;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.HelperFunctions.HelperFunction;
import com.solvolor.voca.R;

public class IntroFragmentContentPageOne extends BaseFragment {
    ImageView imgLogo, imgIntro;
    HelperFunction helperFunction;
    /**
     * Screen width and height in pixels, both 0 until onCreateView reads the display metrics.
     */
    int widthScreen = 0, heightScreen = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.intro_fragment_content_page_one, container, false);
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics from the default display of the hosting activity's window, so both sizes
        // are that display's pixel dimensions.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        heightScreen = metrics.heightPixels;
        widthScreen = metrics.widthPixels;
        helperFunction = new HelperFunction();
        addControls(view);
        return view;
    }

    private void addControls(View view) {
        imgLogo = view.findViewById(R.id.imgLogo);
        imgIntro = view.findViewById(R.id.imgIntro);
    }

    private void imgIconAnimation() {
        // The whole sequence is skipped while imgLogo is still null, for example before
        // onCreateView has run.
        if (imgLogo != null) {
            Animation animSlideFadeInSlideUp = AnimationUtils.loadAnimation(mActivity, R.anim.anim_fade_in_and_slide_up);
            imgLogo.startAnimation(animSlideFadeInSlideUp);
            animSlideFadeInSlideUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Marks the logo visible as soon as its animation finishes, then starts the
                    // intro image's zoom from this callback, so the two stages run one after the
                    // other and never overlap.
                    imgLogo.setVisibility(View.VISIBLE);
                    Animation animZoomIn = AnimationUtils.loadAnimation(mActivity, R.anim.anim_zoom_in);
                    imgIntro.startAnimation(animZoomIn);
                    animZoomIn.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The intro image is set visible only after its zoom ends, which
                            // closes the two-stage sequence.
                            imgIntro.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }
}
