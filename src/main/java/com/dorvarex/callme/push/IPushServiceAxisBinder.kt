/*
 * Binds IPushService to PushService; each buildAxisPoint call constructs a new instance.
 */
package com.dorvarex.callme.push

import tv.athena.core.axis.AxisProvider

class `IPushService$$AxisBinder` : AxisProvider<IPushService> {

    override fun buildAxisPoint(clazz: Class<IPushService>): IPushService {
        return PushService()
    }
}
