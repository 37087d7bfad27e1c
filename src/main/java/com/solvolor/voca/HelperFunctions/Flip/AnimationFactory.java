package com.solvolor.voca.HelperFunctions.Flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewFlipper;

/**
 * Turns a ViewFlipper over like a card: the shown child rotates away to the edge, then the next
 * child rotates in from the other edge.
 */
public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT;

        // Degrees the current child turns through on its way out
        public float getEndDegreeForFirstView() {
            return this == LEFT_RIGHT ? 90 : -90;
        }

        // Degrees the next child starts from on its way in
        public float getStartDegreeForSecondView() {
            return this == LEFT_RIGHT ? -90 : 90;
        }
    }

    private static final long DURATION = 500;

    public static void flipTransition(final ViewFlipper viewFlipper, FlipDirection dir) {
        // Half the time for each side, the second half starting where the first ends
        Animation outFlip = new FlipAnimation(0, dir.getEndDegreeForFirstView());
        outFlip.setDuration(DURATION / 2);
        outFlip.setFillAfter(true);
        outFlip.setInterpolator(new AccelerateInterpolator());

        Animation inFlip = new FlipAnimation(dir.getStartDegreeForSecondView(), 0);
        inFlip.setDuration(DURATION / 2);
        inFlip.setStartOffset(DURATION / 2);
        inFlip.setFillAfter(true);
        inFlip.setInterpolator(new DecelerateInterpolator());

        viewFlipper.setOutAnimation(outFlip);
        viewFlipper.setInAnimation(inFlip);
        viewFlipper.showNext();
    }

    /**
     * Rotates a view around its vertical centre line.
     */
    private static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
