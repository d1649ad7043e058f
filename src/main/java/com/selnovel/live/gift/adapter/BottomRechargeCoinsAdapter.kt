package com.selnovel.live.gift.adapter

import com.selnovel.live.gift.GiftResources

/**
 * Supplies only the row layout; both base constructor arguments are null.
 */
class BottomRechargeCoinsAdapter protected constructor() : CoinsGridBaseAdapter(null, null) {
    override fun getLayoutId(): Int {
        return GiftResources.Layouts.bottom_recharge_coins_item
    }
}
