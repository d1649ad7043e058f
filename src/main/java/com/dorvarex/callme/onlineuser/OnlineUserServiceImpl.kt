/*
 * Publishes the online-user fragment class through the service registry and forwards outside
 * refresh requests to whichever fragment view is registered.
 */
package com.dorvarex.callme.onlineuser

import com.dorvarex.callme.onlineuser.api.IOnlineUserService
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = IOnlineUserService::class)
class OnlineUserServiceImpl : IOnlineUserService {

    override fun onlineUserCls(): Class<*> {
        return OnlineUserFragment::class.java
    }

    override fun refreshOnlineUserList() {
        // Does nothing when no fragment view is registered.
        OnlineUserTool.refreshListener?.needRefresh()
    }
}
