/*
 * Hands the axis framework a HostHeartBeatServiceImpl for IHostHeartBeatService lookups.
 */
package com.dorvarex.hostclient

import tv.athena.core.axis.AxisProvider

class `IHostHeartBeatService$$AxisBinder` : AxisProvider<IHostHeartBeatService> {
    override fun buildAxisPoint(c: Class<IHostHeartBeatService>): IHostHeartBeatService {
        return HostHeartBeatServiceImpl()
    }
}
