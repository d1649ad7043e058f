/*
 * Wraps a nullable list of per-user gold totals, which defaults to null.
 */
package com.dorvarex.live2.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class MultiRoomGoldResult (
    var data: List<MultiRoomGoldInfo>? = null,
)
