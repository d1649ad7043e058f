/*
 * Shows a two-column grid of GoddessSelectBean items and tracks which ones are selected. setData
 * hands the list to GoddessListAdapter, and taps go to selectItem. selectItem flips the isSelect
 * flags on the stored beans, redraws the list and enables tv_continue. getSelectAnswer reads the
 * same beans back as id strings.
 */
package com.dorvarex.guestclient.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorvarex.callme.framework.util.isRtl
import com.dorvarex.guestclient.R
import com.dorvarex.guestclient.bean.GoddessSelectBean
import com.dorvarex.guestclient.live.adapter.GoddessListAdapter
import com.dorvarex.guestclient.utils.DisplayUtils
import kotlinx.android.synthetic.main.page_goddess_select.view.*

class GoddessSelectPage : FrameLayout {

    private lateinit var goddessAdapter: GoddessListAdapter
    private var beans: List<GoddessSelectBean>? = null
    private var wideSpacing = DisplayUtils.dpToPx(20F)
    private var narrowSpacing = DisplayUtils.dpToPx(10F)
    // Read on every tap: true toggles items one by one, false keeps exactly one selected.
    var multiSelect: Boolean = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupView(context)
    }


    private fun setupView(context: Context) {

        LayoutInflater.from(context).inflate(R.layout.page_goddess_select, this, true)
        goddessAdapter = GoddessListAdapter()
        goddessAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            selectItem(position)
        }
        rv_goddess.adapter = goddessAdapter
        val layoutManager = GridLayoutManager(context, 2)
        rv_goddess.layoutManager = layoutManager

        // Captured before the RTL swap, so the top and bottom padding stays at the narrow 10dp.
        val halfSpacing = narrowSpacing

        // Mirror the horizontal spacing in right-to-left layouts
        if (isRtl()) {
            val tmp = narrowSpacing
            narrowSpacing = wideSpacing
            wideSpacing = tmp
        }

        rv_goddess.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                val itemCount = adapter?.itemCount ?: 0
                // Views with no adapter position, such as rows being removed, get no offsets.
                if (position == RecyclerView.NO_POSITION || position >= itemCount) return

                // In LTR, position 0 gets 20dp left and 10dp right, and position 1 gets 10dp left
                // and 20dp right. In RTL the swap reverses this, matching the mirrored columns.
                var left = narrowSpacing
                var right = narrowSpacing

                when {
                    isEvenPosition(position) -> {
                        left = wideSpacing
                        right = narrowSpacing
                    }
                    isOddPosition(position) -> {
                        left = narrowSpacing
                        right = wideSpacing
                    }
                }

                outRect.set(left, halfSpacing, right, halfSpacing)
            }

            private fun isEvenPosition(position: Int) = position % 2 == 0
            private fun isOddPosition(position: Int) = position % 2 != 0
        })
    }


    // A null list clears beans, so taps do nothing and getSelectAnswer returns null, while the
    // adapter keeps its old rows.
    fun setData(goddessList: List<GoddessSelectBean>?) {
        beans = goddessList
        beans?.let {
            goddessAdapter.setNewData(it)
        }
    }

    private fun selectItem(position: Int) {
        beans?.let {

            // Continue is enabled only while at least one bean is selected, so deselecting the
            // last chosen item disables it.
            if (multiSelect) {
                it[position].isSelect = !it[position].isSelect
                goddessAdapter.notifyItemChanged(position)
                var hasSelect = false
                for (i in 0 until it.size) {
                    if (it[i].isSelect) {
                        hasSelect = true
                        break
                    }
                }
                tv_continue.isEnabled = hasSelect
                return
            }
            // Every bean except the tapped one is cleared, so the whole list is redrawn.
            for (i in 0 until it.size) {
                it[i].isSelect = i == position
            }
            goddessAdapter.notifyDataSetChanged()
            tv_continue.isEnabled = true
        }
    }


    // Returns an empty list if nothing is selected, or null before any list is set.
    fun getSelectAnswer() = beans?.filter { it.isSelect }?.map { "${it.id}" }

    companion object
}
