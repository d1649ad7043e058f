/*
 * Groups an Int drawable id, a result SVGA string and a list of per-mic position data.
 */
package com.dorvarex.callme.game.model

import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
class MarqueeData(
    var marqueeDrawableId: Int,
    var gameResultSvga: String,
    var roomPositionData: List<RoomPositionData>
)
