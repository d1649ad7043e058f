/*
 * Selects a tab once scrolling of the tab strip stops. onScrolled adds every horizontal delta to a
 * running total. When the list becomes idle, the sign of that total picks a scan direction over
 * the visible items, and the item crossing the strip's horizontal center is passed to selectTab.
 * The casts in onScrollStateChanged need a LinearLayoutManager, and the RecyclerView must itself
 * be a RecyclerTabLayout, or they throw.
 */
package com.dorvarex.callme.framework.widget.recyclertablayout

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerTabLayout 滑动监听
 */
class RecyclerTabScrollListener : RecyclerView.OnScrollListener() {

    /**
     * Net horizontal scroll summed over all onScrolled calls; only its sign is read, to choose the
     * scan direction when scrolling stops.
     */
    private var totalDx: Int = 0
    /**
     * Assigned on each idle state before either select helper runs, so the helpers can read it
     * safely.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var tabLayout: RecyclerTabLayout

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        totalDx += dx
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            layoutManager = recyclerView.layoutManager as LinearLayoutManager
            tabLayout = recyclerView as RecyclerTabLayout
            // A total of exactly zero takes the left-scan branch.
            if (totalDx > 0) {
                selectTabOnScrollRight()
            } else {
                selectTabOnScrollLeft()
            }
        }
    }

    /**
     * Scans visible items from first to last and selects the first whose right edge (left + width)
     * reaches the center; e.g. width 1000 gives center 500, an item at left 300 width 150 (right
     * 450) is skipped and one at left 450 width 150 (right 600) is chosen.
     */
    private fun selectTabOnScrollRight() {
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
        val center = tabLayout.width / 2
        if (firstVisiblePos <= lastVisiblePos) {
            for (i in firstVisiblePos..lastVisiblePos) {
                val itemView = layoutManager.findViewByPosition(i)
                // Positions with no laid-out view are skipped rather than selected.
                if (itemView != null && itemView.left + itemView.width >= center) {
                    tabLayout.selectTab(i)
                    break
                }
            }
        }
    }

    /**
     * Scans visible items from last to first and selects the first whose left edge is at or before
     * the center; e.g. with center 500, an item at left 600 is skipped and one at left 450 is
     * chosen.
     */
    private fun selectTabOnScrollLeft() {
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
        val center = tabLayout.width / 2
        if (lastVisiblePos >= firstVisiblePos) {
            var i = lastVisiblePos
            while (i >= firstVisiblePos) {
                val itemView = layoutManager.findViewByPosition(i)
                if (itemView != null && itemView.left <= center) {
                    tabLayout.selectTab(i)
                    break
                } else
                    i--
            }
        }
    }

}
