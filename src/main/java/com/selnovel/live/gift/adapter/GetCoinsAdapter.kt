package com.selnovel.live.gift.adapter

import com.selnovel.live.gift.bean.RechargeProductItem
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter

/**
 * Passes a null context and list to MultiItemTypeAdapter and registers no delegate itself.
 */
class GetCoinsAdapter constructor() : MultiItemTypeAdapter<RechargeProductItem>(null, null) {

    // Gives the item delegate access to the inherited protected click listener.
    internal val itemClickListener get() = mOnItemClickListener

    fun setData(items: List<RechargeProductItem>) {
        mDatas = items
        notifyDataSetChanged()
    }
}
