/*
 * Binds IAppFlyerService for Axis lookup, returning a fresh AppsFlyerServiceImpl on every
 * buildAxisPoint call.
 */
package com.dorvarex.callme

import tv.athena.core.axis.AxisProvider

class `IAppFlyerService$$AxisBinder` : AxisProvider<IAppFlyerService> {

    override fun buildAxisPoint(c: Class<IAppFlyerService>): IAppFlyerService {
        return AppsFlyerServiceImpl()
    }
}
