/*
 * Gives each RecyclerView item insets so that a grid of fixed-width items gets equal horizontal
 * gaps and chosen vertical padding. The column count is a GridLayoutManager's span count, or 1 for
 * any other layout manager. Positions are counted after subtracting headerCount, so header items
 * get negative positions and zero vertical insets. The row decides the top and bottom padding, and
 * the column decides how the spare width is split.
 */
package com.dorvarex.callme.framework.commonadapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 控制item 上下左右间距
 * @param topPadding 列表第一行距离顶部的距离
 * @param bottomPadding 列表最后一行距离底部的距离
 * @param centerVerticalPadding item之间的上下间距
 * @param itemWidth item宽度
 * @param leftOffset item左侧偏移量
 * @param rightOffset item右侧偏移量
 * @param headerCount 头部view个数(设置头部view为FullLookup，这个值需要设置为item个数)
 * @param footerCount 尾部view个数(设置尾部view为FullLookup，这个值需要设置为item个数)
 *
 */
class ItemSpacingDecoration(private val topPadding:Int,
                            private val bottomPadding:Int,
                            private val centerVerticalPadding:Int,
                            private val itemWidth:Int,
                            private var leftOffset:Int = 0,
                            private var rightOffset:Int = 0,
                            private var headerCount:Int = 0,
                            private var footerCount:Int = 0) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        val gridLayoutManager = parent.layoutManager as? GridLayoutManager?
        val cols = gridLayoutManager?.spanCount?:1

        val position: Int = parent.getChildAdapterPosition(view)-headerCount // 当前 item 在整个列表中的位置
        val totalCount = parent.layoutManager!!.itemCount - headerCount
        val totalRows = (totalCount / cols) + if (totalCount % cols > 0) 1 else 0 // 总行数

        // Positions 0 through cols-1 form the first row, and the same value is the last column
        // index checked further down.
        val maxRow = cols - 1 // 因为行列在 [0, ~] 的范围之内，所以我们的最大值作差一处理
        if(position in 0 .. maxRow) outRect.top = this.topPadding //首行
        else if((totalRows-1)*cols<=position && totalRows*cols>position){
            outRect.top = this.centerVerticalPadding
            outRect.bottom = this.bottomPadding //末行
        } else if(position<0) {
            outRect.top = 0
            outRect.bottom = 0
        } else outRect.top = this.centerVerticalPadding

        val offsetLR = parent.width-this.leftOffset-this.rightOffset // 根据 offset 进行调整
        val col = position % cols // 列序号
        val offsetWidth = (offsetLR - this.itemWidth * cols) // 根据 offset 进行调整
        // With width 1080, no offsets, itemWidth 300 and 3 columns, the spare width is 180 and
        // maxOffsetWidth is 45. Columns 0, 1 and 2 get left/right insets of 45/15, 30/30 and
        // 15/45, so both edges and both inner gaps are each 45.
        val maxOffsetWidth = offsetWidth / (cols + 1) // 除以 (cols+1) 主要为了是将多余的控件空间给平均分配到每个间隔中（即 cols+1 个区间）

        if(position>=0) {
            // 该处将左边的多余空间均分到除第一个元素的左边，然后右边剩余，为了均分到右边
            outRect.left = maxOffsetWidth - (col * maxOffsetWidth / cols)

            outRect.right = (col + 1) * maxOffsetWidth / cols
        }
        if(col == 0 && this.leftOffset != 0)  outRect.left += this.leftOffset
        else outRect.left = outRect.left
        if(col == maxRow && this.rightOffset != 0)  outRect.right += this.rightOffset
        else outRect.right = outRect.right

    }

}
