/*
 * Leaves the shared gift cell as the layout defines it, because styleItemView here does nothing.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import android.view.View
import com.yy.mobile.framework.revenuesdk.gift.bean.GiftInfo

/**
 * 送礼物RecyclerView Item适配器
 *
 */
class GiftItemAdapterNormal(giftInfos: List<GiftInfo>, currentSelect: Int, currentPage: Int, context: Context, type: Int)
    : GiftItemAdapter(giftInfos, currentSelect, currentPage, context, type) {

    override fun styleItemView(view: View) {
    }
}
