/*
 * Provides IGiftService through AxisProvider: each buildAxisPoint call returns a new
 * GiftServiceImpl.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.GiftServiceImpl
import tv.athena.core.axis.AxisProvider

class `IGiftService$$AxisBinder` : AxisProvider<IGiftService> {

    override fun buildAxisPoint(c: Class<IGiftService>): IGiftService {
        return GiftServiceImpl()
    }


}
