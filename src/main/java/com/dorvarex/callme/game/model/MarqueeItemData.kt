/*
 * Mutable per-mic marquee flags and position, partly filled in from a RoomPositionData.
 */
package com.dorvarex.callme.game.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class MarqueeItemData{
    var isPlayGame: Boolean = false
    var isShowMarquee: Boolean = false
    var isFinal: Boolean = false
    var micPosition: Int = 0

    /**
     * Copies only isPlayGame and micIndex, so isShowMarquee and isFinal keep their current values.
     */
    fun setRoomPositionData(roomPositionData: RoomPositionData){
        this.isPlayGame = roomPositionData.isPlayGame
        this.micPosition = roomPositionData.micIndex
    }

}
