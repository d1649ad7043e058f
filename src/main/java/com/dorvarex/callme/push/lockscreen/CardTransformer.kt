/*
 * Scales each pager page by its distance from the center, so neighboring cards look smaller than
 * the selected one.
 */
package com.dorvarex.callme.push.lockscreen

import android.view.View
import androidx.viewpager.widget.ViewPager

class CardTransformer : ViewPager.PageTransformer {
    private var pagePosition: Float = 0f
    override fun transformPage(page: View, position: Float) {
        // Positions outside [-1, 1] are clamped, so far-off pages stay at 0.8; for example,
        // position 0.5 gives 0.8 + 0.5 × 0.2 ≈ 0.9.
        pagePosition = position
        if (pagePosition < -1) {
            pagePosition = -1f
        } else if (pagePosition > 1) {
            pagePosition = 1f
        }
        // Scale from 0.8 at the edges up to 1.0 for the centered page
        val scaleFactor = 0.8f + (1 - Math.abs(pagePosition)) * 0.19999999f
        page.scaleX = scaleFactor
        page.scaleY = scaleFactor

    }
}
