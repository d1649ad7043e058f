/*
 * Lays the adapter's rows out horizontally and paints an indicator bar under the row at the
 * adapter's currentIndex. setCurrentItem stores the index in the adapter, rebinds every row,
 * scrolls to it and redraws, and onDraw finds that row's view to place the bar.
 */
package com.dorvarex.callme.framework.widget.recyclertablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorvarex.callme.framework.R

/**
 * A horizontal strip of tabs built from a [BaseTabAdapter], with an indicator under the current
 * tab. Moving the current tab rebinds the rows (the adapters style the current one) and scrolls it
 * into view.
 */
class RecyclerTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val indicatorPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.tab_indicator_color) }
    private val indicatorHeight = resources.getDimensionPixelSize(R.dimen.tab_indicator_height)
    /**
     * Kept with its tab type, since RecyclerView's own adapter field does not expose currentIndex.
     */
    private var tabAdapter: BaseTabAdapter<*>? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Without this the view group may skip onDraw, and the indicator would never be painted.
        setWillNotDraw(false)
    }

    fun setTabAdapter(adapter: BaseTabAdapter<*>) {
        tabAdapter = adapter
        this.adapter = adapter
    }

    @JvmOverloads
    fun setCurrentItem(position: Int, smoothScroll: Boolean = true) {
        val adapter = tabAdapter ?: return
        // Out-of-range positions and calls made before setTabAdapter are ignored.
        if (position < 0 || position >= adapter.itemCount) return
        adapter.currentIndex = position
        // Rebinds every row so each adapter can restyle both the old and the new current tab.
        adapter.notifyDataSetChanged()
        if (smoothScroll) smoothScrollToPosition(position) else scrollToPosition(position)
        invalidate()
    }

    fun selectTab(position: Int) = setCurrentItem(position, true)

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        // If the current tab is scrolled off screen it has no view, and no bar is drawn.
        val tab = layoutManager?.findViewByPosition(tabAdapter?.currentIndex ?: return) ?: return
        // The bar spans the tab's width along the bottom; with height 48 and indicatorHeight 4 it
        // covers y 44 to 48.
        c.drawRect(tab.left.toFloat(), (height - indicatorHeight).toFloat(), tab.right.toFloat(), height.toFloat(), indicatorPaint)
    }
}
