/*
 * Sets the horizontal spacing around effect items: 15dp on each side, and 30dp on the outer edge
 * of the first and last items. That outer edge is left or right depending on layout direction.
 */
package com.dorvarex.callme.videobeauty.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.util.LayoutDirectionUtils
import tv.athena.util.common.SizeUtils

internal class BeautyEffectItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = SizeUtils.dp2px(15f)
        outRect.left = SizeUtils.dp2px(15f)

        if (parent.getChildLayoutPosition(view) == 0) {
            if (LayoutDirectionUtils.isRtl()) {
                outRect.right = SizeUtils.dp2px(30f)
            } else {
                outRect.left = SizeUtils.dp2px(30f)
            }
        }

        // With a single item both checks match, so it gets 30dp on both sides.
        if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
            if (LayoutDirectionUtils.isRtl()) {
                outRect.left = SizeUtils.dp2px(30f)
            } else {
                outRect.right = SizeUtils.dp2px(30f)
            }
        }

    }
}
