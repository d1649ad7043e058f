/*
 * A VideoView whose size comes only from the parent's measure spec, with 90 by 150 dp as the
 * fallback. onMeasure splits each spec into mode and size and passes them to resolveSize, which
 * picks the final value per axis.
 */
package com.dorvarex.guestclient.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.VideoView
import tv.athena.util.common.SizeUtils

/**
 * defaultWidth = SizeUtils.dp2px(90f)
 * defaultHeight = SizeUtils.dp2px(150f)
 */
class CVideoView : VideoView {
    private var defaultWidth = SizeUtils.dp2px(90f)
    private var defaultHeight = SizeUtils.dp2px(150f)

    constructor(context: Context, attributeSet: AttributeSet?) :
            this(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) :
            super(context, attributeSet, defStyle)

    /**
     * super.onMeasure is never called, so only the spec and the defaults decide the measured size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

        var width = resolveSize(widthSpecMode, widthSpecSize, defaultWidth)
        var height = resolveSize(heightSpecMode, heightSpecSize, defaultHeight)

        setMeasuredDimension(width, height)
    }

    /**
     * EXACTLY uses the parent's size. AT_MOST uses the smaller of the default and the limit, so a
     * 200 px limit with a 270 px default gives 200. UNSPECIFIED uses the default.
     */
    private fun resolveSize(mode: Int, specSize: Int, defaultSize: Int): Int {
        return when (mode) {
            MeasureSpec.EXACTLY -> specSize
            MeasureSpec.AT_MOST -> {
                if (defaultSize > specSize) {
                    specSize
                } else {
                    defaultSize
                }
            }
            else -> {
                defaultSize
            }
        }
    }
}
