/*
 * Copies the animated value into sweepOffset without invalidating, so it shows only on a redraw
 * started elsewhere.
 */
package com.dorvarex.live.widget;

import android.animation.ValueAnimator;

class SweepOffsetUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    CircularProgressView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.sweepOffset = (float) animator.getAnimatedValue();
    }
}
