/*
 * Supplies IABTestService to Axis lookup, building a new ABTestServiceImpl on each buildAxisPoint
 * call.
 */
package com.dorvarex.callme

import com.dorvarex.callme.abtest.ABTestServiceImpl
import tv.athena.core.axis.AxisProvider

class `IABTestService$$AxisBinder` : AxisProvider<IABTestService> {
    override fun buildAxisPoint(c: Class<IABTestService>): IABTestService {
        return ABTestServiceImpl()
    }
}
