package com.dorvarex.callme.framework.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing for a linear list: `space` pixels between items along the orientation
 * (0 horizontal, 1 vertical), and before the first and after the last item when includeEdge.
 */
class LinearLayoutSpacesItemDecoration(
    private val space: Int,
    private val orientation: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = (parent.adapter?.itemCount ?: 0) - 1
        val before = if (position == 0) (if (includeEdge) space else 0) else space / 2
        val after = if (position == last) (if (includeEdge) space else 0) else space - space / 2
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = before
            outRect.bottom = after
        } else {
            outRect.left = before
            outRect.right = after
        }
    }
}
