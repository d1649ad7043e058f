/*
 * Axis provider that returns a new OnlineUserServiceImpl from every buildAxisPoint call for
 * IOnlineUserService.
 */
package com.dorvarex.callme.onlineuser.api

import com.dorvarex.callme.onlineuser.OnlineUserServiceImpl
import tv.athena.core.axis.AxisProvider

class `IOnlineUserService$$AxisBinder` : AxisProvider<IOnlineUserService> {

    override fun buildAxisPoint(axis: Class<IOnlineUserService>): IOnlineUserService {
        return OnlineUserServiceImpl()
    }

}
