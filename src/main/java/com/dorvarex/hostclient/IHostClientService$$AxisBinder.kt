/*
 * Gives the axis framework a HostClientServiceImpl whenever IHostClientService is requested.
 */
package com.dorvarex.hostclient

import tv.athena.core.axis.AxisProvider

class `IHostClientService$$AxisBinder`: AxisProvider<IHostClientService> {
    override fun buildAxisPoint(c: Class<IHostClientService>): IHostClientService {
        return HostClientServiceImpl()
    }
}
