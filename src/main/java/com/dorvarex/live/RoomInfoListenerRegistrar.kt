/*
 * Installs handlers on a RoomInfoV2Listener. Live status and channel info changes are ignored. A
 * business type change to 1 while the model is in match mode sets matchType to 1, clears isInMatch
 * and empties liveEndEvent.
 */
package com.dorvarex.live

import com.dorvarex.callme.framework.log.LogHelper
import tv.athena.live.api.wath.RoomInfoV2Listener

internal class RoomInfoListenerRegistrar(private val model: LiveViewModel) {

    operator fun invoke(receiver: RoomInfoV2Listener) {
        receiver.onLiveStatusChange {}
        receiver.onChannelInfoChange { }
        receiver.onLiveBzTypeChange {
            LogHelper.logError("LiveViewModel", "onLiveBzTypeChange: $it")
            if (it == 1) {
                if (model.isMatchMode()) {
                    model.matchType = 1
                    model.isInMatch = false
                    model.liveEndEvent.clear()
                }
            }
        }
    }

}
