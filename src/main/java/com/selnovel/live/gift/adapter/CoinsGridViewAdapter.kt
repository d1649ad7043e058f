/*
 * Binds recharge products to grid cells, each a GoldCoinsView showing the coin count, the price
 * and an optional icon. Subclasses supply only the layout. getView inflates it for new cells and
 * keeps the coin view in a ViewHolder stored as the view tag for recycled ones. Taps are reported
 * by position to itemClickListener.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.RechargeProductItem
import com.selnovel.live.gift.view.GoldCoinsView

/**
 * Description : 充值页面的老板币流水
 */
abstract class CoinsGridViewAdapter(
        context: Context?,
        private val list: List<RechargeProductItem>
) : BaseAdapter() {
    private val inflater: LayoutInflater? = LayoutInflater.from(context)

    /**
     * The layout needs a view with id GiftResources.Ids.goldCoinsView; otherwise coinsView stays
     * null and binding is skipped for that cell.
     */
    @get:LayoutRes
    abstract val layoutId: Int
    var itemClickListener: ((position: Int) -> Unit)? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        var holder: ViewHolder? = null
        if (convertView == null) {
            convertView = if (inflater != null) inflater.inflate(layoutId, null) else null
            if (convertView != null) {
                holder = ViewHolder()
                holder.coinsView = convertView.findViewById(GiftResources.Ids.goldCoinsView)

                convertView!!.tag = holder
            }
        } else {
            holder = convertView.tag as ViewHolder
        }
        val item = list[position]
        holder?.coinsView?.apply {
            setGoldText(item.coinsCount.toString() + "")
            // A price of 9.99 with symbol "$" shows as "9.99$" when currencySymbolAfter is true,
            // otherwise as "$9.99".
            if (item.currencySymbolAfter) {
                setPriceText(item.price.toString() + item.currencySymbol)
            } else {
                setPriceText(item.currencySymbol + item.price.toString())
            }
            item.picUrl?.trim()?.let { setGoldIcon(it) }
            // Set again on every bind so that a recycled cell reports its current position.
            setOnClickListener { v -> itemClickListener?.invoke(position) }
        }
        return convertView
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return 0

    }

    override fun getCount(): Int {
        return list.size
    }

    internal inner class ViewHolder {
        var coinsView: GoldCoinsView? = null
    }
}
