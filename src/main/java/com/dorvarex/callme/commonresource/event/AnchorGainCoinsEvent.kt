/*
 * Event data giving how many coins an anchor gained and the related uid; every field defaults to
 * zero.
 */
package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep

@Keep
data class AnchorGainCoinsEvent(
    var anchorId: Long = 0L,
    var uid: Long = 0L,
    var gainCnt: Int = 0
)
