package com.selnovel.live.gift.adapter

import android.content.Context
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.RechargeProductItem

/**
 * Supplies only the row layout of the bottom recharge grid.
 */
class BottomRechargeCoinsAdapter(context: Context?, list: List<RechargeProductItem>) : CoinsGridViewAdapter(context, list) {
    override val layoutId: Int
        get() = GiftResources.Layouts.bottom_recharge_coins_item
}
