/*
 * Binds IMyPersonService to MyPersonServiceImpl for Axis; buildAxisPoint ignores its argument and
 * constructs a new implementation each time.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.MyPersonServiceImpl
import tv.athena.core.axis.AxisProvider

class `IMyPersonService$$AxisBinder` : AxisProvider<IMyPersonService> {
    override fun buildAxisPoint(c: Class<IMyPersonService>): IMyPersonService {
        return MyPersonServiceImpl()
    }

}
