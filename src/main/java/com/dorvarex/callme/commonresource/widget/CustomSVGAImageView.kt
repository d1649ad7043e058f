package com.dorvarex.callme.commonresource.widget

import android.content.Context
import com.dorvarex.callme.framework.log.FrameworkLog
import com.opensource.svgaplayer.SVGAImageView

class CustomSVGAImageView: SVGAImageView {
    var shouldCancelAnim: Boolean = false

    constructor(context: Context?) : super(context)

    /**
     * Superclass detach handling runs only when shouldCancelAnim is true; it defaults to false, so
     * detaching alone leaves the SVGA state as it is.
     */
    override fun onDetachedFromWindow() {
        if(shouldCancelAnim){
            super.onDetachedFromWindow()
        }
    }

    fun destroyAnim() {
        FrameworkLog.log(TAG, "destroyAnim")
        stopAnimation()
    }

    companion object {
        private const val TAG = "CustomSVGAImageView"
    }
}
