/*
 * Per-user gift count and gold totals, where every field may be null.
 */
package com.dorvarex.live2.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class MultiRoomGoldInfo(
    var totalGiftCount: Long?,
    var totalGiftGold: Long?,
    var uid: Long?,
)
