/*
 * buildAxisPoint returns a new UdbCookieService on each call and ignores its class argument, so
 * ServiceAxis can supply IUdbCooieService.
 */
package com.dorvarex.callme.login

import com.dorvarex.callme.login.service.UdbCookieService
import tv.athena.core.axis.AxisProvider

class `IUdbCooieService$$AxisBinder` : AxisProvider<IUdbCooieService> {

    override fun buildAxisPoint(serviceClass: Class<IUdbCooieService>): IUdbCooieService {
        return UdbCookieService()
    }

}
