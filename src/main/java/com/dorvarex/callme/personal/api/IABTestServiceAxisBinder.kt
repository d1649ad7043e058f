/*
 * Lets Axis resolve IABTestService to ABTestServiceImpl; the result does not depend on the Class
 * argument, and each call constructs a new instance.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.ABTestServiceImpl
import tv.athena.core.axis.AxisProvider

class `IABTestService$$AxisBinder` : AxisProvider<IABTestService> {
    override fun buildAxisPoint(c: Class<IABTestService>): IABTestService {
        return ABTestServiceImpl()
    }
}
