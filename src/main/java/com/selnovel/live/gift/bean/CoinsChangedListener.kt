package com.selnovel.live.gift.bean

/**
 * The callback receives only the resulting coin balance, not the balance before the change.
 */
interface CoinsChangedListener {
    fun onChanged(coins: Long)
}
