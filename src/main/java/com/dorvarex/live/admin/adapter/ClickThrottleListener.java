/*
 * Filters double clicks: a click goes to onClickAccepted only if more than 800 ms of
 * elapsedRealtime have passed since the last accepted click; others go to onClickRejected.
 */
package com.dorvarex.live.admin.adapter;

import android.os.SystemClock;
import android.view.View;

public abstract class ClickThrottleListener implements View.OnClickListener {
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        long currentClickTime = SystemClock.elapsedRealtime();
        if (currentClickTime - lastClickTime > 800) {
            onClickAccepted(v);
            // Only accepted clicks move the window, so a burst of rejected taps cannot postpone
            // the next accepted one.
            lastClickTime = currentClickTime;
        } else
            onClickRejected();
    }
    protected abstract void onClickAccepted(View v);
    protected abstract void onClickRejected();
}
