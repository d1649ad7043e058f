/*
 * Defines a callback that receives the Boolean VIP state when it is notified of a change.
 */
package com.selnovel.live.gift.bean

interface VipChangedListener {
    fun onChanged(isVip: Boolean)
}
