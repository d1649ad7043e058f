/*
 * Answers every leave-room check with false, so leaving the room is refused.
 */
package com.dorvarex.live2

import tv.athena.live.basesdk.thunderblotwrapper.LeaveRoomInterceptor

class LeaveRoomBlocker internal constructor() : LeaveRoomInterceptor {
    override fun canLeaveRoom(): Boolean {
        return false
    }
}
