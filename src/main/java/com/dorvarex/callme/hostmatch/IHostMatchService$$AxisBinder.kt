/*
 * Supplies IHostMatchService to the axis lookup with a new HostMatchServiceImpl on each call.
 */
package com.dorvarex.callme.hostmatch

import tv.athena.core.axis.AxisProvider

class `IHostMatchService$$AxisBinder` : AxisProvider<IHostMatchService> {
    override fun buildAxisPoint(clazz: Class<IHostMatchService>): IHostMatchService {
        return HostMatchServiceImpl()
    }
}
