// Stands in for me.kungfucat.viewpagertransformers.CubeOutTransformer (viewpager-transformers
// library, served by no registry here), written from the app's calls:
// viewPager.setPageTransformer(true, new CubeOutTransformer()).
package me.kungfucat.viewpagertransformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages like the outer faces of a cube: each page swings about its edge that touches
 * the neighbouring page, by 90 degrees per page of offset. Pages off screen are hidden.
 */
public class CubeOutTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
            page.setRotationY(0f);
        } else {
            page.setAlpha(1f);
            page.setPivotX(position < 0f ? page.getWidth() : 0f);
            page.setPivotY(page.getHeight() * 0.5f);
            page.setRotationY(90f * position);
        }
    }
}
