/*
 * Provider for IGuestClientService, where each buildAxisPoint call returns a new
 * GuestClientServiceImpl.
 */
package com.dorvarex.guestclient

import tv.athena.core.axis.AxisProvider

class `IGuestClientService$$AxisBinder`: AxisProvider<IGuestClientService> {
    override fun buildAxisPoint(sClass: Class<IGuestClientService>): IGuestClientService {
        return GuestClientServiceImpl()
    }
}
