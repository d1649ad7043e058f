/*
 * Shows a list of GiftInfo through one GiftItemDelegate registered in init, so every row uses the
 * gift layout; setData replaces the backing list and redraws all rows, and getDataList returns the
 * list currently shown.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import com.dorvarex.callme.framework.commonadapter.MultiItemTypeAdapter
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

class AskGiftAdapter(context: Context, list: List<GiftInfo>) : MultiItemTypeAdapter<GiftInfo>(context, list) {

    private val itemDelegate = GiftItemDelegate(this)

    init {
        addItemViewDelegate(itemDelegate)
    }

    // Gives the item delegate access to the inherited protected click listener.
    internal val itemClickListener get() = mOnItemClickListener

    fun setData(list: List<GiftInfo>) {
        mDatas = list
        notifyDataSetChanged()
    }

    fun getDataList(): List<GiftInfo> = mDatas
}
