/*
 * Immutable pair of channel id and product id for a charge request.
 */
package com.selnovel.live.gift.bean

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
data class ChargeParam(
    val channelId: Int,
    val productId: String
)
