package com.selnovel.live.gift.streamlight.model

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo

/**
 * A gift broadcast waiting for a free stream-light slot. Items with the same sender, gift, count
 * and level share a key and merge; a higher level is shown first.
 */
class StreamLightQueueItem(val level: Int, val giftBroInfo: GiftBroInfo) : Comparable<StreamLightQueueItem> {
    var count: Int = 1

    val key: String
        get() = "${giftBroInfo.senderuid}_${giftBroInfo.propsId}_${giftBroInfo.count}_$level"

    override fun compareTo(other: StreamLightQueueItem): Int = other.level.compareTo(level)

    override fun toString(): String = "StreamLightQueueItem(key=$key, level=$level, count=$count)"
}
