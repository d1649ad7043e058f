/*
 * buildAxisPoint returns a new LoginServiceImpl on each call and ignores its class argument, so
 * ServiceAxis can supply ILoginService.
 */
package com.dorvarex.callme.login

import com.dorvarex.callme.login.service.LoginServiceImpl
import tv.athena.core.axis.AxisProvider

class `ILoginService$$AxisBinder` : AxisProvider<ILoginService> {

    override fun buildAxisPoint(serviceClass: Class<ILoginService>): ILoginService {
        return LoginServiceImpl()
    }

}
