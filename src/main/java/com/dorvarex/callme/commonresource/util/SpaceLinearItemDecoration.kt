/*
 * Spaces RecyclerView items by spaceDp in pixels on left, right and bottom, adding top space only
 * above adapter position 0.
 */
package com.dorvarex.callme.commonresource.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.athena.util.common.SizeUtils

class SpaceLinearItemDecoration : RecyclerView.ItemDecoration() {
    private var spaceDp = 0f
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = SizeUtils.dp2px(spaceDp)
        outRect.right = SizeUtils.dp2px(spaceDp)
        outRect.bottom = SizeUtils.dp2px(spaceDp)
        // Other items get no top offset, so the previous item's bottom offset is the only gap
        // between two items.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = SizeUtils.dp2px(spaceDp)
        } else {
            outRect.top = 0
        }
    }
}
