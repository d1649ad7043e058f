/*
 * Keeps a peer's last chat timestamp and reports the minutes elapsed since it.
 */
package com.dorvarex.callme.commonresource.entity

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class LastChatTime(
    var peerUid: Long = 0L,
    var lastChatTime: Long = 0L,
) {
    val lastChat: Long
        get() {
            return ((System.currentTimeMillis() - lastChatTime) / 1000).let {
                when {
                    it < 1L -> 0L
                    // Seconds become whole minutes, so 150 seconds gives 2, while 1 to 60 seconds
                    // give 1 and negatives give 0.
                    it > 60L -> it / 60L
                    else -> 1L // 小于60L的最小单位是1分钟
                }
            }
        }
}
