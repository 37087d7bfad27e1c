package com.solvolor.voca.HelperFunctions.HelperClass;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar smoothly from one value to another; the caller sets the duration and
 * starts it on the bar.
 */
public class ProgressLearningAnimation extends Animation {

    private ProgressBar progressBar;

    private float from;

    private float to;

    public ProgressLearningAnimation(ProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);
    }
}
