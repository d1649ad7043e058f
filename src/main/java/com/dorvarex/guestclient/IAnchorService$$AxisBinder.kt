/*
 * Provider for IAnchorService, where each buildAxisPoint call returns a new AnchorServiceImpl.
 */
package com.dorvarex.guestclient

import tv.athena.core.axis.AxisProvider

class `IAnchorService$$AxisBinder`: AxisProvider<IAnchorService> {
    override fun buildAxisPoint(sClass: Class<IAnchorService>): IAnchorService {
        return AnchorServiceImpl()
    }
}
