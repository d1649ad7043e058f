/*
 * Axis provider for ILiveGlobalService: every buildAxisPoint call returns a fresh
 * LiveGlobalServiceImpl, and clazz is not used.
 */
package com.dorvarex.live.api

import com.dorvarex.live.impl.LiveGlobalServiceImpl
import tv.athena.core.axis.AxisProvider

internal class `ILiveGlobalService$$AxisBinder` : AxisProvider<ILiveGlobalService> {
    override fun buildAxisPoint(clazz: Class<ILiveGlobalService>): ILiveGlobalService {
        return LiveGlobalServiceImpl()
    }
}
