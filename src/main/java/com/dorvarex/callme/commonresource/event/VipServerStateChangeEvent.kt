package com.dorvarex.callme.commonresource.event

import androidx.annotation.Keep
import tv.athena.core.sly.SlyMessage

/**
 *  Des:  Vip 状态变更
 */
@Keep
data class VipServerStateChangeEvent(
        var uid: Long,
        var vip: Int = 0,
        var vipEndTime: Long = 0L
) : SlyMessage
