/*
 * Lets ServiceAxis build ICallmeMomentService, returning a new CallmeMomentServiceImpl on each
 * call.
 */
package com.dorvarex.callme.moment

import tv.athena.core.axis.AxisProvider

class `ICallmeMomentService$$AxisBinder`: AxisProvider<ICallmeMomentService> {
    override fun buildAxisPoint(clazz: Class<ICallmeMomentService>): ICallmeMomentService {
        return CallmeMomentServiceImpl()
    }
}
