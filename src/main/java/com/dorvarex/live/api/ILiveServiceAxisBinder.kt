/*
 * Axis provider that builds a new LiveServiceImpl on each buildAxisPoint call and ignores clazz.
 */
package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveServiceImpl
import tv.athena.core.axis.AxisProvider

internal class `ILiveService$$AxisBinder` : AxisProvider<ILiveService> {
    override fun buildAxisPoint(clazz: Class<ILiveService>): ILiveService {
        return LiveServiceImpl()
    }
}
