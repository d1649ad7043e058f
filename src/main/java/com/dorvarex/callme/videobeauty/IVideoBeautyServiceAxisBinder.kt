/*
 * ServiceAxis uses this provider for IVideoBeautyService, and it returns a new
 * VideoBeautyServiceImpl each time it builds one.
 */
package com.dorvarex.callme.videobeauty

import tv.athena.core.axis.AxisProvider

class `IVideoBeautyService$$AxisBinder` : AxisProvider<IVideoBeautyService> {

    override fun buildAxisPoint(clazz: Class<IVideoBeautyService>): IVideoBeautyService {
        return VideoBeautyServiceImpl()
    }

}
