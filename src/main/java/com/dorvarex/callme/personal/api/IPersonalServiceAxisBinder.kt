/*
 * Supplies PersonalServiceImpl for IPersonalService lookups through Axis; the result does not
 * depend on clz, and each buildAxisPoint call constructs a new instance.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.PersonalServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * [IPersonalService] Axis Binder
 */
class `IPersonalService$$AxisBinder` : AxisProvider<IPersonalService> {
    override fun buildAxisPoint(clz: Class<IPersonalService>): IPersonalService {
        return PersonalServiceImpl()
    }
}
