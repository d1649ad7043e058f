/*
 * Copies the animated value into the view's sweepLength and requests a redraw for each frame.
 */
package com.dorvarex.live.widget;

import android.animation.ValueAnimator;

class SweepLengthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    CircularProgressView view;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.sweepLength = (float) animator.getAnimatedValue();
        view.invalidate();
    }
}
