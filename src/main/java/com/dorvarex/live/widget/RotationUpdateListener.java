/*
 * Moves the arc's start angle to the animated value and shortens sweepLength by the same amount,
 * so the arc's end stays at startSweep plus extraSweep.
 */
package com.dorvarex.live.widget;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    CircularProgressView view;
    float startSweep;
    float extraSweep;

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        view.rotationAngle = (float) animator.getAnimatedValue();
        // Example: startSweep 100, extraSweep 20, rotation 30 gives sweepLength 90, so the end
        // sits at 30 + 90 = 120.
        view.sweepLength = startSweep - view.rotationAngle + extraSweep;
        view.invalidate();
    }
}
