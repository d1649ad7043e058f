package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveRoomExposedDelegate
import tv.athena.core.axis.AxisProvider

internal class `ILiveRoomExposed$$AxisBinder` : AxisProvider<ILiveRoomExposed> {
    override fun buildAxisPoint(clazz: Class<ILiveRoomExposed>): ILiveRoomExposed {
        // Returns a new LiveRoomExposedDelegate on every buildAxisPoint call.
        return LiveRoomExposedDelegate()
    }
}
