package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveRoomExposedImpl
import tv.athena.core.axis.AxisProvider

internal class `ILiveRoomExposed$$AxisBinder` : AxisProvider<ILiveRoomExposed> {
    override fun buildAxisPoint(clazz: Class<ILiveRoomExposed>): ILiveRoomExposed {
        // Returns a new LiveRoomExposedImpl on every buildAxisPoint call.
        return LiveRoomExposedImpl()
    }
}
