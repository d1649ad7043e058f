/*
 * Data class with one mutable id, kept by @Keep from shrinking and renaming.
 */
package com.selnovel.live.gift.bean

import androidx.annotation.Keep

@Keep
data class AccumulatePrizeReceiveRes(
    var id: Int
)
