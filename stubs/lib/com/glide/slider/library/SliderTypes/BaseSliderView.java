// Stands in for com.glide.slider.library.SliderTypes.BaseSliderView (glide-slider library, served
// by no registry here), written from the calls of ProductCatesAdapter: setOnSliderClickListener,
// OnSliderClickListener, getUrl.
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;

/**
 * One slide. A press on the slide's view calls its OnSliderClickListener with the slide.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected Context context;
    private String url;
    private OnSliderClickListener onSliderClickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    /**
     * The slide's image address; the app sets none, so this is null.
     */
    public String getUrl() {
        return url;
    }

    public void setOnSliderClickListener(OnSliderClickListener onSliderClickListener) {
        this.onSliderClickListener = onSliderClickListener;
    }

    public abstract View getView();

    protected void bindClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSliderClickListener != null) {
                    onSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
    }
}
