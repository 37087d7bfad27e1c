// Stands in for com.glide.slider.library.SliderLayout (glide-slider library, served by no registry
// here), written from the calls of ProductCatesAdapter: addSlider, setDuration,
// setCustomIndicator, and use by full name in layouts.
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;

/**
 * A pager of slides. Once setDuration has given a time (in seconds), the slides turn on their
 * own, one step each time it runs out, back to the first after the last.
 */
public class SliderLayout extends RelativeLayout {

    private ViewPager viewPager;
    private ArrayList<BaseSliderView> sliders = new ArrayList<>();
    private long duration;

    private Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (sliders.size() > 0) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % sliders.size());
            }
            postDelayed(this, duration * 1000);
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sliders.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = sliders.get(position).getView();
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addSlider(BaseSliderView slider) {
        sliders.add(slider);
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        indicator.setViewPager(viewPager);
    }

    public void setDuration(long duration) {
        this.duration = duration;
        removeCallbacks(cycle);
        if (duration > 0) {
            postDelayed(cycle, duration * 1000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (duration > 0) {
            removeCallbacks(cycle);
            postDelayed(cycle, duration * 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}
