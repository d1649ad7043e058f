/*
 * Mutable open flag and end time, kept from shrinking by @Keep.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep

@Keep
data class NewCashVO(
    var isOpen:Boolean,
    var endTime:Long
)
