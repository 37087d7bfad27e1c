/*
 * Shows one VIP benefit: inflates its layout, loads the "image_url" argument into the image
 * through the base fragment's loadImage, and puts the "content" argument into the text view.
 */
package com.solvolor.voca.Controller.PremiumActivity.VIPFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvolor.voca.BaseActivity.BaseFragment;
import com.solvolor.voca.R;

public class VIPBenefitFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vip_benefit_fragment, container, false);
        ImageView imgBenefit = view.findViewById(R.id.imgBenefit);
        TextView tvContent = view.findViewById(R.id.tvContent);
        Bundle bundle  = getArguments();

        // A missing key yields an empty string, which skips loading and leaves the image the
        // layout defines.
        String imageUrl = bundle.getString("image_url", "");
        if (!imageUrl.isEmpty()) {
            loadImage(mActivity, imgBenefit, imageUrl, 0, 0, false, 0);
        }


        // Missing content sets empty text rather than failing.
        tvContent.setText(bundle.getString("content", ""));


        return view;
    }
}
