/*
 * Mutable state of one display slot that is reused, not recreated: the view model fills it from a
 * queued gift and marks it busy, and release() sets it idle and clears its counters.
 */
package com.selnovel.live.gift.streamlight.model

import com.yy.mobile.framework.revenuesdk.gift.bean.GiftBroInfo

class StreamLightItem {
    var pos: Int = 1
    var uid: Long = 0
    var level: Int = 1
    var idle = true
    var delayTime: Long = 0
    var animationTimes = 1
    var effectKey: String = ""
    var slKey = ""
    private val tag: String = "StreamLightItem"
    var info: GiftBroInfo? = null

    fun releaseIf(shouldRelease: Boolean) {
        if (shouldRelease) {
            release()
        }
    }

    fun release() {
        markIdle()
    }

    /**
     * Leaves idle, pos, effectKey and info untouched, so a reset slot can still be busy.
     */
    fun reset() {
        level = 1
        uid = 0
        delayTime = 0
        animationTimes = 1
        slKey = ""
    }

    private fun markIdle() {
        idle = true
        reset()
    }

    override fun toString(): String {
        return "StreamLightItem(pos=$pos, uid=$uid, level=$level, idle=$idle, delayTime=$delayTime, animationTimes=$animationTimes, slKey='$slKey', info=$info"
    }
}
