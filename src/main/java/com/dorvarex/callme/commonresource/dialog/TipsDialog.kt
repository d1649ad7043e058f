/*
 * Shows a text bubble in a PopupWindow placed on the activity's decor view. The activity is found
 * by unwrapping ContextWrappers. If there is no activity, or it is finishing or destroyed, nothing
 * is shown and null comes back. The auto-close is a delayed dismiss posted on the bubble's own
 * view.
 */
package com.dorvarex.callme.commonresource.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small tip bubble shown at a screen position (x, y: its top-left corner). A touch outside
 * closes it; with dismissDelayMs > 0 it also closes by itself after that time.
 */
object TipsDialog {

    @JvmStatic
    @JvmOverloads
    fun show(context: Context, x: Int, y: Int, text: String, dismissDelayMs: Long = 3000L): PopupWindow? {
        val activity = findActivity(context) ?: return null
        if (activity.isFinishing || activity.isDestroyed) return null
        val density = context.resources.displayMetrics.density
        // Sizes scale with density: at 2.0, the padding is 16 px and the corner radius 12 px.
        val pad = (8 * density).toInt()
        val view = TextView(context).apply {
            this.text = text
            setTextColor(Color.WHITE)
            textSize = 12f
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setColor(0xCC000000.toInt())
                cornerRadius = 6 * density
            }
        }
        // focusable false leaves input with the activity. isOutsideTouchable together with a
        // non-null background lets an outside touch dismiss the bubble; older Android versions
        // close on outside touches only when a background is set.
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        popup.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.START, x, y)
        if (dismissDelayMs > 0) {
            // The isShowing check skips the dismiss if an outside touch already closed the bubble.
            // A dismissDelayMs of 0 or less leaves it open until touched outside.
            view.postDelayed({ if (popup.isShowing) popup.dismiss() }, dismissDelayMs)
        }
        return popup
    }

    private fun findActivity(context: Context): Activity? {
        var c: Context? = context
        // For example, a ContextThemeWrapper around an Activity yields that Activity, while the
        // application context yields null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
