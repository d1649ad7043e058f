/*
 * Drives a row of indicator dots, one per promotion, with a single selected index that decides
 * which of two mask views each dot shows. The caller sets a list of at least two entries, then
 * pushes the current page through setSelectedPosition, which rebinds every dot.
 */
package com.dorvarex.guestclient.live.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.dorvarex.callme.framework.bean.Promotion
import com.dorvarex.guestclient.R
import java.util.Collections

class BannerPointListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var promotions: List<Promotion> = Collections.emptyList()
    private var selectedPosition: Int = 0

    override fun getItemCount(): Int {
        return promotions.size
    }

    /**
     * 创建其中一个 banner 指示点的 view
     */
    fun createItemView(
            parent: ViewGroup,
            position: Int
    ): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_banner_point, parent, false)

       return BaseViewHolder(view)
    }

    /**
     * 根据当前选中位置切换指示点的显示状态
     */
    fun bindItem(
            holder: BaseViewHolder,
            position: Int
    ) {
        // Exactly one mask is visible per dot: mask2 on the selected dot and mask1 on the rest.
        holder.setGone(R.id.mask1, position == selectedPosition)
        holder.setGone(R.id.mask2, position != selectedPosition)
    }

    fun setPromotions(promotions: List<Promotion>) {
        // A list with zero or one promotion is ignored, and the current list stays as it is.
        if (promotions.size < 2) {
            return
        }

        if (this@BannerPointListAdapter.promotions == promotions) {
            return
        }


        this@BannerPointListAdapter.promotions = promotions
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Any index is accepted. One outside 0 until itemCount leaves every dot unselected.
        this.selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemView(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as BaseViewHolder, position)
    }
}
