// Stands in for com.glide.slider.library.SliderTypes.DefaultSliderView (glide-slider library,
// served by no registry here), written from the calls of ProductCatesAdapter:
// new DefaultSliderView(Context).
package com.glide.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A slide that is a single full-size image.
 */
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bindClick(imageView);
        return imageView;
    }
}
