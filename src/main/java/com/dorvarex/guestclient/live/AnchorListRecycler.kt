/*
 * Configures the anchor list as a two-column grid with an adapter, Glide image preloading, a
 * scroll listener that asks for more anchors near the end, and a spacing decoration. The adapter
 * must be stored on the fragment before the preloader and listeners are made, because both read it
 * back through anchorListAdapter. Spacing is 10dp on outer edges and 5dp above, below and between
 * cells. The gap between the two columns, 5dp plus 5dp, therefore matches the outer margin.
 */
package com.dorvarex.guestclient.live

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.dorvarex.callme.framework.util.isRtl
import com.dorvarex.guestclient.live.adapter.AnchorListAdapter
import com.dorvarex.guestclient.live.adapter.IAnchorClickListener
import com.dorvarex.guestclient.live.adapter.IGroupCLickListener
import com.dorvarex.guestclient.utils.DisplayUtils

object AnchorListRecycler {

    private var smallSpacing = DisplayUtils.dpToPx(5f)
    private var largeSpacing = DisplayUtils.dpToPx(10f)

    fun initRecyclerViewBase(activity: AnchorListFragment) {
        val manager = GridLayoutManager(activity.context!!, 2)
        activity.rvAnchorList.layoutManager = manager
        activity.anchorListAdapter = AnchorListAdapter(activity.context!!,
            activity.lifecycle,
            activity as IAnchorClickListener,
            groupClickListener = activity as IGroupCLickListener)
        // The adapter serves as both model provider and size provider, and up to 100 items ahead
        // are preloaded.
        val preloader = RecyclerViewPreloader(
            activity,
            activity.anchorListAdapter!!,
            activity.anchorListAdapter!!,
            100
        )
        activity.rvAnchorList.addOnScrollListener(preloader)

        activity.rvAnchorList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With no footer there is no load-more, so scrolling never triggers paging.
                activity.refreshLayout.refreshFooter ?: return
                val last =
                    (recyclerView.layoutManager as? GridLayoutManager)?.findLastVisibleItemPosition()
                // Loads once the last visible position is within 8 of the end, for example 40
                // items with position 32 visible, and fires again on every scroll event in that
                // range.
                if (last != null && last > 0 && last >= activity.anchorListAdapter!!.itemCount - 8) {
                    activity.loadAnchorsAllowRefresh()
                }
            }
        })
        activity.rvAnchorList.adapter = activity.anchorListAdapter

        // 间距处理
        val normalSpacing = smallSpacing
        val isRtl = isRtl()
        // Decoration offsets are absolute left and right, so in right-to-left layouts the two
        // sizes are swapped to keep 10dp on the screen edge of each column.
        val smallSpacing = if (isRtl) AnchorListRecycler.largeSpacing else AnchorListRecycler.smallSpacing
        val largeSpacing = if (isRtl) AnchorListRecycler.smallSpacing else AnchorListRecycler.largeSpacing
        activity.rvAnchorList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State,
            ) {
                val position = parent.getChildAdapterPosition(view)
                val count = parent.adapter?.itemCount ?: 0
                // Views being removed, or holding a stale position, get no offsets, so the span
                // and view-type lookups are only asked about real items.
                if (position == RecyclerView.NO_POSITION || position >= count) {
                    return
                }

                val spanSize = manager.spanSizeLookup.getSpanSize(position)

                var left = smallSpacing
                var right = smallSpacing

                // A full-width cell gets 10dp on both sides in either direction, because in
                // right-to-left the swapped local smallSpacing is 10dp.
                if (spanSize == 2) { // 占满整行
                    left = if (isRtl) smallSpacing else largeSpacing
                    right = left
                } else {
                    // 是否存在群聊
                    val hasGroupItem = parent.adapter?.getItemViewType(0) == 30
                    if (isLeftColumn(position, hasGroupItem)) {
                        left = largeSpacing
                        right = smallSpacing
                    } else if (isRightColumn(position, hasGroupItem)) {
                        left = smallSpacing
                        right = largeSpacing
                    }
                }

                outRect.set(
                    left,
                    normalSpacing, //上间距
                    right,
                    normalSpacing
                )

            }

            /**
             * 是否左侧列
             */
            private fun isLeftColumn(position: Int, hasGroupItem: Boolean): Boolean {
                return if (hasGroupItem) {
                    position % 2 != 0
                } else {
                    position % 2 == 0
                }
            }

            private fun isRightColumn(position: Int, hasGroupItem: Boolean): Boolean {
                return if (hasGroupItem) {
                    position % 2 == 0
                } else {
                    position % 2 != 0
                }
            }
        })
    }
}
