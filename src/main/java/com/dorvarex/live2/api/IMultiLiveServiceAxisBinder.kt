/*
 * Lets ServiceAxis build IMultiLiveService: each buildAxisPoint call returns a new
 * MultiLiveServiceImpl.
 */
package com.dorvarex.live2.api

import com.dorvarex.live2.service.MultiLiveServiceImpl
import tv.athena.core.axis.AxisProvider

internal class `IMultiLiveService$$AxisBinder` : AxisProvider<IMultiLiveService> {
    override fun buildAxisPoint(clazz: Class<IMultiLiveService>): IMultiLiveService {
        return MultiLiveServiceImpl()
    }
}
