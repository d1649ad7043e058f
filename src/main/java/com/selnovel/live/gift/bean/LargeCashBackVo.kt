/*
 * Immutable cash-back switch with its begin and end times.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class LargeCashBackVo(
    val isOpen:Boolean,
    val beginTime:Long,
    val endTime:Long
)
