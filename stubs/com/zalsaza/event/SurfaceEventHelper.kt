// Stand-in for the maker's media SDK (com.zalsaza camera/recorder, not served by any registry): a device.
package com.zalsaza.event

import android.view.MotionEvent

/** Hands the preview surface's touches and size to the effect renderer; with no renderer it takes none. */
class SurfaceEventHelper private constructor() {
    fun onTouch(event: MotionEvent): Boolean = false

    fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {}

    companion object {
        private val instance = SurfaceEventHelper()

        @JvmStatic
        fun getInstance(): SurfaceEventHelper = instance
    }
}
