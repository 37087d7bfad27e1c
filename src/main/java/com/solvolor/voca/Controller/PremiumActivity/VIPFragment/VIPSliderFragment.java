/*
 * Shows one slide of a VIP image slider: inflates its layout and loads the "image_url" argument
 * into the ImageView through the base fragment's loadImage.
 */
package com.solvolor.voca.Controller.PremiumActivity.VIPFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class VIPSliderFragment  extends BaseFragment{

    /**
     * Held as a field, though it is only set and used inside onCreateView.
     */
    ImageView imgSlider;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_slider_fragment, container, false);
        imgSlider = view.findViewById(R.id.imgSlider);
        Bundle bundle  = getArguments();

        // An absent or empty URL skips loading, so the layout's own image stays.
        String imageUrl = bundle.getString("image_url", "");
        if (!imageUrl.isEmpty()) {
            loadImage(mActivity, imgSlider, imageUrl, 0, 0, false, 0);
        }


        return view;
    }


}
