/*
 * Edits the layout params a view already has and sets them back on it. A null view, or one without
 * params, is left alone.
 */
package com.dorvarex.callme.framework.util

import android.view.View
import android.view.ViewGroup

/** Sets a view's size or margins on its existing layout params and asks for a new layout. */
object ViewSpacingUtils {

    @JvmStatic
    fun setViewSize(view: View?, width: Int, height: Int) {
        val params = view?.layoutParams ?: return
        params.width = width
        params.height = height
        // Setting the params again, even the same object, is what requests a new layout; changing
        // the fields alone does not.
        view.layoutParams = params
    }

    /**
     * Float sizes are truncated toward zero, so 12.9f becomes 12.
     */
    @JvmStatic
    fun setViewSize(view: View?, width: Float, height: Float) = setViewSize(view, width.toInt(), height.toInt())

    @JvmStatic
    fun setSize(view: View?, width: Int, height: Int) = setViewSize(view, width, height)

    @JvmStatic
    fun setSpacing(view: View?, width: Int, height: Int) = setViewSize(view, width, height)

    @JvmStatic
    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // Params without margins are skipped silently.
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.layoutParams = params
    }
}
