/*
 * Gives AxisProvider a new UpdateService each time an IUpdateService is built.
 */
package com.dorvarex.callme.update

import tv.athena.core.axis.AxisProvider

class `IUpdateService$$AxisBinder` : AxisProvider<IUpdateService> {

    override fun buildAxisPoint(serviceClass: Class<IUpdateService>): IUpdateService {
        return UpdateService()
    }
}
