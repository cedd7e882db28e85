package com.fast.eyemakeup.steps.Utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Card-flip transitions for a ViewAnimator: the shown child turns away about the vertical axis
 * in the first half, and the other child turns in during the second half.
 */
public class AnimationFactory {

    public enum FlipDirection { LEFT_RIGHT, RIGHT_LEFT }

    private static final long DEFAULT_FLIP_DURATION = 500L;

    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir) {
        flipTransition(viewAnimator, dir, DEFAULT_FLIP_DURATION);
    }

    /**
     * Flips to the next child, wrapping to the first after the last, so with two children it
     * always shows the other one.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection dir, long durationMs) {
        float turn = dir == FlipDirection.LEFT_RIGHT ? 90f : -90f;
        viewAnimator.setOutAnimation(new FlipAnimation(0f, turn, durationMs / 2, 0L));
        viewAnimator.setInAnimation(new FlipAnimation(-turn, 0f, durationMs / 2, durationMs / 2));
        viewAnimator.setDisplayedChild((viewAnimator.getDisplayedChild() + 1) % viewAnimator.getChildCount());
    }

    private static class FlipAnimation extends Animation {
        private final float fromDegrees, toDegrees;
        private final Camera camera = new Camera();
        private float centerX, centerY;

        FlipAnimation(float fromDegrees, float toDegrees, long duration, long startOffset) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            setDuration(duration);
            setStartOffset(startOffset);
            setInterpolator(new AccelerateDecelerateInterpolator());
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            camera.save();
            camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
