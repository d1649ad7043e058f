/*
 * Lets Axis provide UserStatusServiceImpl for IUserStatusService, whose queries return RxJava
 * Observables; buildAxisPoint creates a new instance on each call.
 */
package com.dorvarex.callme.personal.api

import com.dorvarex.callme.personal.impl.UserStatusServiceImpl
import tv.athena.core.axis.AxisProvider

class `IUserStatusService$$AxisBinder` : AxisProvider<IUserStatusService> {
    override fun buildAxisPoint(c: Class<IUserStatusService>): IUserStatusService {
        return UserStatusServiceImpl()
    }
}
