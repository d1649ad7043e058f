/*
 * Keeps an activity's content view above the soft keyboard by adding bottom padding. attach
 * creates a helper that records the content child's starting bottom padding and the current
 * keyboard height. A global layout listener then recomputes the height on each layout pass and,
 * when it changes, resets the padding to the starting value plus the covered bottom inset.
 */
package com.dorvarex.callme.commonresource.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.dorvarex.callme.commonresource.widget.ScreenUtils

class KeyboardPaddingHelper private constructor(private val activity: Activity) {

    private var keyboardHeight = 0
    init {
        listenForLayoutChanges(activity)
    }

    private fun listenForLayoutChanges(activity: Activity) {
        val layout = activity.findViewById<FrameLayout>(android.R.id.content)
        // The first child of android.R.id.content must already exist, so attach has to run after
        // the activity's content view is set.
        val contentViewChild = layout.getChildAt(0)
        // Captured once so that each change adds the inset to the original padding instead of
        // stacking on padding added earlier.
        val bottomPadding = contentViewChild.paddingBottom
        keyboardHeight = computeKeyboardHeight(activity)
        layout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val newKeyboardHeight = computeKeyboardHeight(activity)
                if (keyboardHeight != newKeyboardHeight) {
                    contentViewChild.setPadding(
                        contentViewChild.paddingLeft,
                        contentViewChild.paddingTop,
                        contentViewChild.paddingRight,
                        bottomPadding + computeBottomInset(activity)
                    )
                    keyboardHeight = newKeyboardHeight
                }
            }
        })
    }

    // keyboard height, in pixels
    private fun computeKeyboardHeight(activity: Activity): Int {
        val current = activity.findViewById<View>(android.R.id.content)?.let { content ->
            val displayFrame = Rect()
            content.getWindowVisibleDisplayFrame(displayFrame)
            Math.abs(content.bottom - displayFrame.bottom)
        } ?: return keyboardHeight
        // Gaps no taller than status bar plus navigation bar count as no keyboard: with 24 + 48 =
        // 72px, a 72px gap gives 0 and a 700px gap gives 700.
        return if(current <= (ScreenUtils.getStatusBarHeight() + ScreenUtils.getNavigationBarHeight(activity))){
            0
        } else {
            current
        }
    }

    // height covered at the bottom of the window minus the navigation bar, in pixels
    private fun computeBottomInset(activity: Activity): Int {
        val content = activity.window.decorView
        val displayFrame = Rect()
        content?.run {
            this.getWindowVisibleDisplayFrame(displayFrame)
            return Math.abs(content.bottom - displayFrame.bottom) -  ScreenUtils.getNavigationBarHeight(activity)
        }
        return 0
    }


    companion object {
        fun attach(activity: Activity) {
            KeyboardPaddingHelper(activity)
        }
    }
}
