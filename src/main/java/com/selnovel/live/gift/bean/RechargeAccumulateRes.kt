/*
 * Holds a recharge accumulation response: user id, time window, accumulated amount, currency,
 * activity URL and prize list.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep

@Keep
data class RechargeAccumulateRes(
    var uid: Long = 0,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var accAmount: Double = 0.0,
    var currencyUnit: String? = "",
    var actUrl: String? = "",
    var prizeList: MutableList<RechargeAccumulateBean>? = null
)
