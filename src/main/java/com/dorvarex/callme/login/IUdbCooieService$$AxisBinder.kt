package com.dorvarex.callme.login

import com.dorvarex.callme.login.impl.UdbCookieServiceImpl
import tv.athena.core.axis.AxisProvider

class `IUdbCooieService$$AxisBinder` : AxisProvider<IUdbCooieService> {

    /**
     * Builds a new UdbCookieServiceImpl on every call.
     */
    override fun buildAxisPoint(serviceClass: Class<IUdbCooieService>): IUdbCooieService {
        return UdbCookieServiceImpl()
    }

}
