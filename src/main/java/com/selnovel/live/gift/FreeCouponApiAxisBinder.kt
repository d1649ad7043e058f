/*
 * Provides FreeCouponApi through AxisProvider: each buildAxisPoint call returns a fresh
 * FreeCouponServiceImpl, ignoring the Class argument.
 */
package com.selnovel.live.gift

import com.selnovel.live.gift.impl.FreeCouponServiceImpl
import tv.athena.core.axis.AxisProvider

/**
 * Funtion: 免费券接口
 *
 */
class `FreeCouponApi$$AxisBinder` : AxisProvider<FreeCouponApi> {

    override fun buildAxisPoint(c: Class<FreeCouponApi>): FreeCouponApi {
        return FreeCouponServiceImpl()
    }
}
