package com.dorvarex.callme.commonresource.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.athena.util.common.SizeUtils

/**
 * @param spanCount   列数
 * @param spaceSize   分割线宽度
 * @param includeEdge 是否包括两边边缘
 */
class SpaceGridItemDecoration(private val spanCount: Int, private val spaceSize: Float, private val includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Assumes each item occupies one span, so the column is the adapter position modulo
        // spanCount.
        val spanIndex = itemPosition % spanCount //每项Item位于固定Span的位置

        val realSpaceSize = SizeUtils.dp2px(spaceSize)
        // With 3 columns and 30px, edge mode gives left 30/20/10 and right 10/20/30. Otherwise it
        // gives left 0/10/20 and right 20/10/0. Either way, every gap between columns totals 30px.
        if (includeEdge) {
            //分割线宽度 - 第N列 * 分割线宽度 / 总列数
            outRect.left = realSpaceSize - spanIndex * realSpaceSize / spanCount
            //(N + 1) * 分割线宽度 / 总列数
            outRect.right = (spanIndex + 1) * realSpaceSize / spanCount

            //第一行 顶部加间距
            if (itemPosition < spanCount) {
                outRect.top = realSpaceSize
            }
            //底部加间距
            outRect.bottom = realSpaceSize
        } else {
            //第N列 * 分割线宽度 / 总列数
            outRect.left = spanIndex * realSpaceSize / spanCount
            //分割线宽度 - (N + 1) * 分割线宽度 / 总列数
            outRect.right = realSpaceSize - (spanIndex + 1) * realSpaceSize / spanCount

            //非第一行 顶部加间距
            if (itemPosition >= spanCount) {
                outRect.top = realSpaceSize
            }
        }
    }
}
