/*
 * Lays out the group's visible children as a flow: left to right, with a new row started when the
 * next child, margins included, would overflow the width inside the padding. onMeasure and
 * onLayout run the same row-breaking walk. The first finds the widest row and the summed row
 * heights, and the second places each child at its row offset. A change to the wrapping rule must
 * therefore be made in both, or children land outside the measured size.
 */
package com.dorvarex.guestclient.evaluteanchor

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioGroup

/** A RadioGroup that lays its buttons out left to right and wraps them onto new rows. */
class AutoFixRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Rows may use the spec width minus horizontal padding. Under an UNSPECIFIED spec the size
        // can be 0, and then every child after the first in a row wraps.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            // Each child is measured against the parent's own specs with no space counted as used.
            // The cast below relies on the child's params being MarginLayoutParams, which
            // RadioGroup's LayoutParams are.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // A row wraps only when it already holds a child, so a child wider than maxWidth gets
            // a row of its own instead of leaving an empty row. Example: with maxWidth 300 and
            // three children 120 wide, the first two share row 0 (x reaches 240). The third gives
            // 360 > 300, so it starts row 1 with y set to row 0's height.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight
                x = 0
                rowHeight = 0
            }
            x += w
            widest = maxOf(widest, x)
            rowHeight = maxOf(rowHeight, h)
        }
        // resolveSize lets an EXACTLY or AT_MOST parent cap the content size. The height is all
        // finished rows plus the tallest child of the last row.
        val width = resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec)
        val height = resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val h = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight
                x = 0
                rowHeight = 0
            }
            // The child is placed after its own left and top margin, while the full margin totals
            // in w and h move the cursor on.
            val left = paddingLeft + x + lp.leftMargin
            val top = paddingTop + y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += w
            rowHeight = maxOf(rowHeight, h)
        }
    }
}
