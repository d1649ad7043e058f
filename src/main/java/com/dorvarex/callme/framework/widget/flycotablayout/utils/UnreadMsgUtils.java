/*
 * Turns a count into the badge's visibility and text, so callers can pass any count unchecked.
 */
package com.dorvarex.callme.framework.widget.flycotablayout.utils;

import android.view.View;

import com.dorvarex.callme.framework.widget.flycotablayout.widget.MsgView;

/**
 * Shows an unread count on a badge: hidden at zero, "99+" above 99.
 */
public class UnreadMsgUtils {
    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        // A negative count hides the badge, the same as zero.
        if (num <= 0) {
            msgView.setVisibility(View.GONE);
            return;
        }
        msgView.setVisibility(View.VISIBLE);
        msgView.setText(num > 99 ? "99+" : String.valueOf(num));
    }
}
