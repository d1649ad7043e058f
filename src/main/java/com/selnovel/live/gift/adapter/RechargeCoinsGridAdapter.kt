/*
 * The recharge-page grid adapter takes all of its binding from CoinsGridViewAdapter and only
 * selects the recharge_coins_item cell layout.
 */
package com.selnovel.live.gift.adapter

import android.content.Context
import com.selnovel.live.gift.GiftResources
import com.selnovel.live.gift.bean.RechargeProductItem

/**
 * Description : 充值页面
 */
class RechargeCoinsGridAdapter(
        context: Context?,
        list: List<RechargeProductItem>
) : CoinsGridViewAdapter(context,list) {
    override val layoutId: Int
        get() = GiftResources.Layouts.recharge_coins_item
}
