/*
 * Lets Axis hand out PersonalPageServiceImpl for IPersonalPageService requests; the returned
 * object is newly constructed per call, regardless of the Class passed.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.PersonalPageServiceImpl
import tv.athena.core.axis.AxisProvider

class `IPersonalPageService$$AxisBinder` : AxisProvider<IPersonalPageService> {
    override fun buildAxisPoint(c: Class<IPersonalPageService>): IPersonalPageService {
        return PersonalPageServiceImpl()
    }
}
