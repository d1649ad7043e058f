/*
 * Adds spacing between grid cells: every item gets leading-side and bottom spacing, only the last
 * column also gets trailing spacing, and every row after the first gets topSpacing. The leading
 * side is the right side in RTL and the left side otherwise.
 */
package com.selnovel.live.gift.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.LayoutDirectionUtils

class GiftItemDecoration(private val spacing: Int, private val topSpacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets( outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        when {
            LayoutDirectionUtils.isRtl() -> outRect.right = spacing
            else -> outRect.left = spacing
        }
        outRect.bottom = spacing
        // With spanCount 4, positions 3, 7 and 11 are last in their rows and get the trailing gap.
        if (parent.getChildLayoutPosition(view) % spanCount == spanCount - 1) {
            when {
                LayoutDirectionUtils.isRtl() -> outRect.left = spacing
                else -> outRect.right = spacing
            }
        }
        // With spanCount 4, positions 0 to 3 have a quotient of 0 and get no top gap; position 4
        // onward does.
        if (parent.getChildLayoutPosition(view) / spanCount > 0) {
            outRect.top = topSpacing
        }
    }
}
